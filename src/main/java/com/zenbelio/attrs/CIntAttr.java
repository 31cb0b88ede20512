/*
 * Holds an int with the default it falls back to, copied to or from an archive only when an
 * archive key was given, plus a helper that parses text leniently.
 */
package com.zenbelio.attrs;

import com.zenbelio.archive.IArchive;

/**
 * An int value, loaded from and saved to an archive under its key.
 */
public class CIntAttr extends CAttr
{
	private int m_nValue;
	private int m_nDefault;
	private String m_sArchiveKey;

	public CIntAttr(int nValue, int nDefault, String sArchiveKey)
	{
		_CIntAttr(nValue, nDefault, sArchiveKey);
	}

	private void _CIntAttr(int nValue, int nDefault, String sArchiveKey)
	{
		m_nValue = nValue;
		m_nDefault = nDefault;
		m_sArchiveKey = sArchiveKey;
	}

	/**
	 * Text that is not a number gives 0.
	 */
	public static int ConvertToInt(String sValue)
	{
		int nRet = 0;

		try
		{
			// Surrounding spaces are trimmed, so " 42 " gives 42, while "4.2" or "" are not ints
			// and give 0.
			nRet = Integer.parseInt(sValue.trim());
		}
		catch (NumberFormatException e)
		{
		}

		return nRet;
	}

	public int GetValueInt() { return m_nValue; }
	public void SetValue(int nValue) { m_nValue = nValue; }

	public void Load(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			// An absent key or text that is not an int gives the default.
			m_nValue = rArchive.GetValueInt(m_sArchiveKey, m_nDefault);
		}
	}

	public void Save(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			rArchive.SetValue(m_sArchiveKey, m_nValue, m_nDefault);
		}
	}
}
