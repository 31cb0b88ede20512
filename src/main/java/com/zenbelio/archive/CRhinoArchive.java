/*
 * Keeps the app's settings as text values in a java.util.Properties table that is filled once from
 * the file at construction and written back whole through Store on every Set or RemoveKey. Typed
 * getters read the text and fall back to the caller's default when a key is absent or its text
 * does not parse. Colors, sizes, points and int arrays are stored as comma-separated ints by
 * JoinInts and split again by GetInts. Storing a null value removes the key, so it reads back as
 * its default.
 */
package com.zenbelio.archive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's settings archive: a properties file, read when the archive is created and written
 * back on every change.
 */
public class CRhinoArchive implements IArchive
{
	private String m_sAbsFilePath;
	private Properties m_Properties;

	public CRhinoArchive(String sAbsFilePath)
	{
		_CRhinoArchive(sAbsFilePath);
	}

	private void _CRhinoArchive(String sAbsFilePath)
	{
		m_sAbsFilePath = sAbsFilePath;
		m_Properties = new Properties();

		// A missing file, or one that fails to read, leaves the table empty or partly filled, and
		// the read error is dropped, so every getter then answers with its default.
		if (new File(sAbsFilePath).isFile())
		{
			try (InputStream rIn = new FileInputStream(sAbsFilePath))
			{
				m_Properties.load(rIn);
			}
			catch (IOException e)
			{
			}
		}
	}

	//	Writes all values to the file; false when the file cannot be written.
	private synchronized boolean Store()
	{
		boolean bRet = false;

		// Each call rewrites the whole file from the table; synchronized keeps two writers from
		// interleaving their output on the same path.
		try (OutputStream rOut = new FileOutputStream(m_sAbsFilePath))
		{
			m_Properties.store(rOut, null);
			bRet = true;
		}
		catch (IOException e)
		{
		}

		return bRet;
	}

	//	The stored text of a key, or null when it is absent.
	private String Get(String sKey)
	{
		return m_Properties.getProperty(sKey);
	}

	private boolean Set(String sKey, String sValue)
	{
		// A null value removes the key instead of storing text, so later getters return their
		// defaults.
		if (sValue == null)
		{
			m_Properties.remove(sKey);
		}
		else
		{
			m_Properties.setProperty(sKey, sValue);
		}

		return Store();
	}

	//	Splits a stored list of ints; null when absent or not numbers.
	private int[] GetInts(String sKey)
	{
		int[] arRet = null;
		String sValue = Get(sKey);

		if (sValue != null)
		{
			try
			{
				// An empty text gives a zero-length array rather than one empty part; split also
				// drops trailing empty parts, so "1,2," gives {1, 2}, while "1,,2" fails on the
				// empty middle part and gives null.
				String[] asParts = sValue.isEmpty() ? new String[0] : sValue.split(",");
				arRet = new int[asParts.length];
				for (int nIdx = 0; nIdx < asParts.length; ++nIdx)
				{
					// Parts are trimmed, so "10, 20" gives {10, 20}; any part that is not an int,
					// such as "10,x", makes the whole result null.
					arRet[nIdx] = Integer.parseInt(asParts[nIdx].trim());
				}
			}
			catch (NumberFormatException e)
			{
				arRet = null;
			}
		}

		return arRet;
	}

	private static String JoinInts(int... arValue)
	{
		// Writes the form GetInts reads back, for example (255, 0, 0, 255) gives "255,0,0,255" and
		// no values give "".
		StringBuilder sJoined = new StringBuilder();

		for (int nIdx = 0; nIdx < arValue.length; ++nIdx)
		{
			if (nIdx > 0) sJoined.append(',');
			sJoined.append(arValue[nIdx]);
		}

		return sJoined.toString();
	}

	@Override
	public String GetValue(String sKey, String sDefault)
	{
		String sValue = Get(sKey);
		return (sValue != null) ? sValue : sDefault;
	}

	@Override
	public Boolean GetValueBool(String sKey, boolean bDefault)
	{
		String sValue = Get(sKey);
		// Boolean.valueOf is true only for "true" in any case; any other stored text, such as
		// "yes", gives false rather than the default.
		return (sValue != null) ? Boolean.valueOf(sValue) : bDefault;
	}

	@Override
	public Double GetValueDouble(String sKey, double dDefault)
	{
		try
		{
			// An absent key makes the default's own text be parsed back; stored text that is not a
			// number also returns the default.
			return Double.valueOf(GetValue(sKey, Double.toString(dDefault)));
		}
		catch (NumberFormatException e)
		{
			return dDefault;
		}
	}

	@Override
	public Integer GetValueInt(String sKey, int nDefault)
	{
		try
		{
			return Integer.valueOf(GetValue(sKey, Integer.toString(nDefault)));
		}
		catch (NumberFormatException e)
		{
			return nDefault;
		}
	}

	@Override
	public Color GetValueColor(String sKey, Color rDefault)
	{
		int[] arValue = GetInts(sKey);
		// Needs exactly red, green, blue and alpha, so a three-part "255,0,0" returns the default;
		// parts outside 0 to 255 make the Color constructor throw.
		return ((arValue != null) && (arValue.length == 4)) ? new Color(arValue[0], arValue[1], arValue[2], arValue[3]) : rDefault;
	}

	@Override
	public Dimension GetValueDimension(String sKey, Dimension rDefault)
	{
		int[] arValue = GetInts(sKey);
		return ((arValue != null) && (arValue.length == 2)) ? new Dimension(arValue[0], arValue[1]) : rDefault;
	}

	@Override
	public Point GetValuePoint(String sKey, Point rDefault)
	{
		int[] arValue = GetInts(sKey);
		return ((arValue != null) && (arValue.length == 2)) ? new Point(arValue[0], arValue[1]) : rDefault;
	}

	@Override
	public int[] GetValueInts(String sKey, int[] arDefault)
	{
		int[] arValue = GetInts(sKey);
		return (arValue != null) ? arValue : arDefault;
	}

	//	The default values are not used: every value is stored as given.
	@Override
	public boolean SetValue(String sKey, String sValue, String sDefault)
	{
		return Set(sKey, sValue);
	}

	@Override
	public boolean SetValue(String sKey, boolean bValue, boolean bDefault)
	{
		return Set(sKey, Boolean.toString(bValue));
	}

	@Override
	public boolean SetValue(String sKey, int nValue, int nDefault)
	{
		return Set(sKey, Integer.toString(nValue));
	}

	@Override
	public boolean SetValue(String sKey, double dValue, double dDefault)
	{
		return Set(sKey, Double.toString(dValue));
	}

	@Override
	public boolean SetValue(String sKey, Color rValue, Color rDefault)
	{
		// The color is stored with its alpha as the fourth part, matching the length check in
		// GetValueColor.
		return Set(sKey, (rValue != null) ? JoinInts(rValue.getRed(), rValue.getGreen(), rValue.getBlue(), rValue.getAlpha()) : null);
	}

	@Override
	public boolean SetValue(String sKey, Dimension rValue, Dimension rDefault)
	{
		return Set(sKey, (rValue != null) ? JoinInts(rValue.width, rValue.height) : null);
	}

	@Override
	public boolean SetValue(String sKey, Point rValue, Point rDefault)
	{
		return Set(sKey, (rValue != null) ? JoinInts(rValue.x, rValue.y) : null);
	}

	@Override
	public boolean SetValue(String sKey, int[] arValue, int[] arDefault)
	{
		return Set(sKey, (arValue != null) ? JoinInts(arValue) : null);
	}

	@Override
	public boolean RemoveKey(String sKey)
	{
		// When the key is absent nothing is written and false is returned; otherwise the result is
		// whether the file could be stored.
		return (m_Properties.remove(sKey) != null) && Store();
	}
}
