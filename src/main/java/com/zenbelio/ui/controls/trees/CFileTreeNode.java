package com.zenbelio.ui.controls.trees;

import com.zenbelio.files.CFile;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * Tree node holding a file, its source; the node shows the file's display name and 16x16 icon and
 * is found by the file's absolute path.
 */
public class CFileTreeNode extends CRhinoTreeNode
{
	private CFile m_Source;

	/**
	 * The source stays null until SetSource; the path is then null and every file test is false.
	 */
	public CFileTreeNode()
	{
		super();
	}

	public CFileTreeNode(CFile fSource)
	{
		super();

		_CFileTreeNode(fSource);
	}

	private void _CFileTreeNode(CFile fSource)
	{
		SetSource(fSource);
	}

	public CFile GetSource()
	{
		return m_Source;
	}

	public void SetSource(CFile fSource)
	{
		m_Source = fSource;

		// A null source keeps the previous display text.
		if (fSource != null)
			SetDisplayText(fSource.GetDisplayName());
	}

	public String GetSourcePath()
	{
		String sAbsPath = null;
		if (m_Source != null)
			sAbsPath = m_Source.GetAbsPath();
		return sAbsPath;
	}

	public boolean GetSourceIsDir()
	{
		return (m_Source != null) && m_Source.IsDirectory();
	}

	public boolean GetSourceIsLocal()
	{
		return (m_Source != null) && m_Source.IsLocal();
	}

	/**
	 * True when the file is the root of its file system.
	 */
	public boolean IsRoot()
	{
		return (m_Source != null) && m_Source.IsRoot();
	}

	@Override
	public Icon GetDisplayIcon()
	{
		Icon icoIcon = super.GetDisplayIcon();
		// The parent's icon is used only when there is no source.
		if (m_Source != null)
			icoIcon = m_Source.GetIcon16();
		return icoIcon;
	}

	/**
	 * True when this node's file has exactly the given absolute path.
	 */
	public boolean Matches(String sAbsPath)
	{
		// Exact, case-sensitive comparison; a null path matches nothing, not even a node without a
		// source.
		return (sAbsPath != null) && sAbsPath.equals(GetSourcePath());
	}

	/**
	 * The direct child whose file has the given absolute path, or null.
	 */
	public CFileTreeNode GetChildNode(String sAbsPath)
	{
		CFileTreeNode rChildNode = null;

		for (int nIdx = 0; (nIdx < getChildCount()) && (rChildNode == null); nIdx++)
		{
			TreeNode rNext = getChildAt(nIdx);
			// Only direct children are checked; nodes of other types are skipped and the first
			// match wins.
			if ((rNext instanceof CFileTreeNode) && ((CFileTreeNode) rNext).Matches(sAbsPath))
				rChildNode = (CFileTreeNode) rNext;
		}

		return rChildNode;
	}
}
