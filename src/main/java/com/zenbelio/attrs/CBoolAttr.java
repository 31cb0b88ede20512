/*
 * Holds a boolean with the default it falls back to, and copies it to or from an archive only when
 * an archive key was given. Load and Save do nothing with a null archive or no key, so an attr
 * built without a key lives in memory only.
 */
package com.zenbelio.attrs;

import com.zenbelio.archive.IArchive;

/**
 * A boolean value, loaded from and saved to an archive under its key when it has one.
 */
public class CBoolAttr extends CAttr
{
	private boolean m_bValue;
	private boolean m_bDefault;
	private String m_sArchiveKey;

	public CBoolAttr(boolean bValue, boolean bDefault)
	{
		_CBoolAttr(bValue, bDefault, null);
	}

	public CBoolAttr(boolean bValue, boolean bDefault, String sArchiveKey)
	{
		_CBoolAttr(bValue, bDefault, sArchiveKey);
	}

	private void _CBoolAttr(boolean bValue, boolean bDefault, String sArchiveKey)
	{
		m_bValue = bValue;
		m_bDefault = bDefault;
		m_sArchiveKey = sArchiveKey;
	}

	public boolean GetValue() { return m_bValue; }
	public void SetValue(boolean bValue) { m_bValue = bValue; }

	public void Load(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			// An absent key or text other than "true" in the archive replaces the current value,
			// with the default or false.
			m_bValue = rArchive.GetValueBool(m_sArchiveKey, m_bDefault);
		}
	}

	public void Save(IArchive rArchive)
	{
		if ((rArchive != null) && (m_sArchiveKey != null))
		{
			rArchive.SetValue(m_sArchiveKey, m_bValue, m_bDefault);
		}
	}
}
