package com.zenbelio.dragdrop;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Drag data of type 1: local files and folders, and the folder they were dragged from (the parent
 * of the first one).
 */
public class CFilesDragDropData extends CRhinoDragDropData
{
	private Vector<CDndFile> m_vFiles = new Vector<CDndFile>();
	private CDndFile m_rDragSourceDir = null;

	/**
	 * The files may be null while the drag is still over the table; they are read at the drop.
	 */
	public CFilesDragDropData(List<File> vFiles)
	{
		super(1);	//	files
		_CFilesDragDropData(vFiles);
	}

	private void _CFilesDragDropData(List<File> vFiles)
	{
		if (vFiles != null)
		{
			for (File fFile : vFiles)
			{
				m_vFiles.add(new CDndFile(fFile));
			}

			// Only the first file's parent is taken. It stays null when the list is null or empty,
			// or when the first file is a root. getAbsoluteFile lets a relative path yield a
			// parent.
			if (!vFiles.isEmpty() && (vFiles.get(0).getAbsoluteFile().getParentFile() != null))
			{
				m_rDragSourceDir = new CDndFile(vFiles.get(0).getAbsoluteFile().getParentFile());
			}
		}
	}

	public int GetFileCount() { return m_vFiles.size(); }
	public CDndFile GetFile(int nIdx) { return m_vFiles.get(nIdx); }
	public CDndFile GetDragSourceDir() { return m_rDragSourceDir; }
}
