package com.zenbelio.ui.controls.trees;

/**
 * The node that holds search results; a file tree table shows it as the last child of its root.
 */
public class CSearchTreeNode extends CFileTreeNode
{
	public CSearchTreeNode()
	{
		// Starts with no source file, so it has no path to match.
		super();
	}
}
