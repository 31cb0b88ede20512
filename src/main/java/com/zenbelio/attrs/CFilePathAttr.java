/*
 * Holds a path string with the default it falls back to, and copies it to or from an archive only
 * when an archive key was given. Load and Save do nothing with a null archive or a null key.
 */
package com.zenbelio.attrs;

import com.zenbelio.archive.IArchive;

/**
 * A file path, loaded from and saved to an archive under its key.
 */
public class CFilePathAttr extends CAttr
{
	private String m_sValue;
	private String m_sDefault;
	private String m_sArchiveKey;

	public CFilePathAttr(String sValue, String sDefault, String sArchiveKey)
	{
		_CFilePathAttr(sValue, sDefault, sArchiveKey);
	}

	private void _CFilePathAttr(String sValue, String sDefault, String sArchiveKey)
	{
		m_sValue = sValue;
		m_sDefault = sDefault;
		m_sArchiveKey = sArchiveKey;
	}

	public String GetValue() { return m_sValue; }
	public void SetValue(String sValue) { m_sValue = sValue; }

	public void Load(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			// An absent key gives the default, which may be null; a null value saved back removes
			// the key from a CRhinoArchive.
			m_sValue = rArchive.GetValue(m_sArchiveKey, m_sDefault);
		}
	}

	public void Save(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			rArchive.SetValue(m_sArchiveKey, m_sValue, m_sDefault);
		}
	}
}
