package com.zenbelio.attrs;

import com.zenbelio.archive.IArchive;

import java.awt.Color;

/**
 * A color value, loaded from and saved to an archive under its key.
 */
public class CColorAttr extends CAttr
{
	private Color m_clrValue;
	private Color m_clrDefault;
	private String m_sArchiveKey;

	public CColorAttr(Color clrValue, Color clrDefault, String sArchiveKey)
	{
		_CColorAttr(clrValue, clrDefault, sArchiveKey);
	}

	private void _CColorAttr(Color clrValue, Color clrDefault, String sArchiveKey)
	{
		m_clrValue = clrValue;
		m_clrDefault = clrDefault;
		m_sArchiveKey = sArchiveKey;
	}

	/**
	 * A color is dark when its perceived brightness is below the middle of the range.
	 */
	public static boolean IsADarkColor(Color clr)
	{
		// A weighted sum of the channels, with alpha ignored. Example: pure red (255, 0, 0) gives
		// 76.2, which is dark; pure green gives 149.7, which is not.
		double dBrightness = (0.299 * clr.getRed()) + (0.587 * clr.getGreen()) + (0.114 * clr.getBlue());
		return dBrightness < 128;
	}

	public Color GetValue() { return m_clrValue; }

	public void Load(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			// A missing or unreadable stored color gives m_clrDefault.
			m_clrValue = rArchive.GetValueColor(m_sArchiveKey, m_clrDefault);
		}
	}

	public void Save(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			rArchive.SetValue(m_sArchiveKey, m_clrValue, m_clrDefault);
		}
	}
}
