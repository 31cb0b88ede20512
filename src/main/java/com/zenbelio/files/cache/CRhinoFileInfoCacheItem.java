package com.zenbelio.files.cache;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * The icons and type name the platform gives a file, read once when the item is created.
 */
public class CRhinoFileInfoCacheItem
{
	private Icon m_icoIcon16;
	private Icon m_icoIcon32;
	private String m_sType;

	public CRhinoFileInfoCacheItem(String sAbsPath)
	{
		_CRhinoFileInfoCacheItem(sAbsPath);
	}

	private void _CRhinoFileInfoCacheItem(String sAbsPath)
	{
		File fFile = new File(sAbsPath);
		FileSystemView rView = FileSystemView.getFileSystemView();

		// Read once here, so later changes to the file are not reflected. The sizes asked for are
		// 16 and 32 pixels.
		m_icoIcon16 = rView.getSystemIcon(fFile, 16, 16);
		m_icoIcon32 = rView.getSystemIcon(fFile, 32, 32);
		m_sType = rView.getSystemTypeDescription(fFile);
	}

	public Icon GetIcon16() { return m_icoIcon16; }
	public Icon GetIcon32() { return m_icoIcon32; }
	public String GetType() { return m_sType; }
}
