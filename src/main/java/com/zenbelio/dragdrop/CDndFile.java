package com.zenbelio.dragdrop;

import java.io.File;

/**
 * One file or folder of a drag, local to this machine.
 */
public class CDndFile
{
	private String m_sAbsPath;
	private boolean m_bIsDir;
	private boolean m_bIsLocal;

	public CDndFile(File fFile)
	{
		_CDndFile(fFile);
	}

	private void _CDndFile(File fFile)
	{
		m_sAbsPath = fFile.getAbsolutePath();
		// Read once here; a path that does not exist counts as a file, not a dir.
		m_bIsDir = fFile.isDirectory();
		// Always true in this constructor.
		m_bIsLocal = true;
	}

	public String GetAbsPath() { return m_sAbsPath; }
	public boolean IsDir() { return m_bIsDir; }
	public boolean IsLocal() { return m_bIsLocal; }
}
