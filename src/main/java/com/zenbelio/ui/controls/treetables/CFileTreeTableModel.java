/*
 * Tree model that mirrors a CFile hierarchy as CFileTreeNode nodes and keeps them in step with
 * file events. SetRootNode wraps the root file and recursively adds every listed child.
 * AddChildNode, UpdateChildNode, RemoveChildNode and RenameChildNode then find nodes by absolute
 * path through a depth-first search capped by GetMaxDepth, and fire the matching Swing model
 * events. A single CSearchTreeNode, created with the model, can be shown as the root's last child
 * or removed again.
 */
package com.zenbelio.ui.controls.treetables;

import com.zenbelio.dragdrop.CDndMsg;
import com.zenbelio.files.CFile;
import com.zenbelio.files.CLocalFile;
import com.zenbelio.threads.CFileSystem;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.ui.controls.trees.CFileTreeNode;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;
import com.zenbelio.ui.controls.trees.CSearchTreeNode;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CFileTreeTableModel extends CRhinoTreeTableModel
{
    /**
     * When true, exceptions swallowed by HideSearchNode are printed; the static block below sets
     * it to false.
     */
    public static boolean DEBUG_SEARCH_EXCEPTIONS;


    private CSearchTreeNode m_SearchNode;


    static
    {
        if (DEBUG)
        {
        }
        DEBUG_SEARCH_EXCEPTIONS = false;
    }


    public CFileTreeTableModel(CFileTreeTable rTreeTable)
    {
        super(rTreeTable);

        // One search node serves for the model's lifetime, so showing and hiding always reuse the
        // same instance.
        m_SearchNode = new CSearchTreeNode();
    }


    /**
     * Adds nothing when fParent has no node in the tree yet or when fChild is already a child of
     * that node.
     */
    public void AddChildNode(CFile fParent, CFile fChild)
    {
        if ((fParent != null) && (fChild != null))
        {
            CFileTreeNode rParentNode = FindNode(fParent);
            if (rParentNode != null)
            {
                AddChild(rParentNode, fChild, false);
            }
        }
    }
    

    /**
     * Only refreshes an existing child node; a child not yet in the tree is not inserted.
     */
    public void UpdateChildNode(CFile fParent, CFile fChild)
    {
        if ((fParent != null) && (fChild != null))
        {
            CFileTreeNode rParentNode = FindNode(fParent);
            if (rParentNode != null)
            {
                UpdateChild(rParentNode, fChild, false);
            }
        }
    }


    /**
     * Searches for sAbsPath with the depth cap computed from fFile; a null or empty path, or a
     * missing root, returns null.
     */
    public CFileTreeNode FindNode(CFile fFile, String sAbsPath)
    {
        CFileTreeNode rNode = null;

        if ( (sAbsPath != null) && (!sAbsPath.isEmpty()) && (GetRootNode() != null) )
        {
            int nMaxDepth = GetMaxDepth(fFile);
            rNode = GetNode(GetRootNode(), sAbsPath, 0, nMaxDepth);
        }

        return rNode;
    }

    /**
     * Searches depth-first from the root for the file's absolute path; returns null when the file
     * or root is missing or no node matches within the depth cap.
     */
    public CFileTreeNode FindNode(CFile fFile)
    {
        CFileTreeNode rNode = null;

        if ( (fFile != null) && (GetRootNode() != null) )
        {
            int nMaxDepth = GetMaxDepth(fFile);
            rNode = GetNode(GetRootNode(), fFile.GetAbsPath(), 0, nMaxDepth);
        }

        return rNode;
    }


    /**
     * Skips a child whose absolute path the parent already holds and returns null in that case, so
     * callers get a node only when one was created. The new node goes through the base AddChild
     * overload with bAppend passed on unchanged.
     */
    private CFileTreeNode AddChild(CFileTreeNode rParentNode, CFile fChild, boolean bAppend)
    {
        CFileTreeNode rChildNode = null;

        if ( (rParentNode != null) && (fChild != null) )
        {
            // Already exists ?
            //
            CFileTreeNode rExistingNode = rParentNode.GetChildNode(fChild.GetAbsPath());

            if (rExistingNode == null)
            {
                rChildNode = new CFileTreeNode(fChild);

                AddChild(rParentNode, rChildNode, bAppend);
            }
        }

        return rChildNode;
    }


    private CFileTreeNode UpdateChild(CFileTreeNode rParentNode, CFile fChild, boolean bAppend)
    {
        CFileTreeNode rChildNode = null;

        if ( (rParentNode != null) && (fChild != null) )
        {
            // Already exists ?
            //
            rChildNode = rParentNode.GetChildNode(fChild.GetAbsPath());

            if (rChildNode != null)
            {
                nodeChanged(rChildNode);
            }
        }

        return rChildNode;
    }
    

    /**
     * The child is searched for from the root by its own path, and fParent is only checked for
     * null. Removing the node takes its whole subtree out of the model with it.
     */
    public void RemoveChildNode(CFile fParent, CFile fChild)
    {
        if ((fParent != null) && (fChild != null))
        {
            CFileTreeNode rChildNode = FindNode(fChild);
            if (rChildNode != null)
            {
                removeNodeFromParent(rChildNode);
            }
        }
    }

    /**
     * fChild must already carry the new name, because the node is found by that path. Only a
     * nodeChanged event is fired, so nothing is moved or re-sorted.
     */
    public void RenameChildNode(CFile fParent, CFile fChild)
    {
        if ((fParent != null) && (fChild != null))
        {
            String sChildPath = fChild.GetAbsPath();
            
            CFileTreeNode rParentNode = FindNode(fParent);
            CFileTreeNode rChildNode = FindNode(fChild, sChildPath);
            if ( (rParentNode != null) && (rChildNode != null) )
            {
                // Refresh the renamed node
                //
                nodeChanged(rChildNode);
            }
        }        
    }


    /**
     * True when the root's file and fFile are both local or both non-local; false when fFile, the
     * root or the root's file is null.
     */
    public boolean IsSameFileSystem(CFile fFile)
    {
        boolean bIsSameFileSystem = false;

        if ( (GetRootNode() != null) && (fFile != null) )
        {
            CFile fRoot = GetRootNode().GetSource();

            if (fRoot != null)
            {
                if ( (fRoot.IsLocal() && fFile.IsLocal()) ||
                     ((fRoot.IsLocal() == false) && (fFile.IsLocal() == false)) )
                {
                    bIsSameFileSystem = true;
                }
            }
        }

        return bIsSameFileSystem;
    }


    @Override
	protected CFileTreeNode GetRootNode()
    {
        return (CFileTreeNode) super.GetRootNode();
    }


    /**
     * The root node is set before any children are added, so each insertion happens under a root
     * that is already in the model.
     */
    public void SetRootNode(CFile fRoot)
    {
        CFileTreeNode rRootNode = new CFileTreeNode(fRoot);
 
        SetRootNode(rRootNode);

        AddAllChildren(rRootNode);
    }
    
    
    /**
     * Walks the file hierarchy depth-first and appends each child with bAppend true. When AddChild
     * skips a duplicate it returns null, and the recursive call on null does nothing, so that
     * file's own children are not added either.
     */
    private void AddAllChildren(CFileTreeNode rParentNode)
    {
        if (rParentNode != null)
        {
            CFile fParent = rParentNode.GetSource();

            if (fParent != null)
            {
                for (int nIdx = 0;
                        nIdx < fParent.GetNumOfChildFiles();
                        nIdx++)
                {
                    CFile fChild = fParent.GetFile(nIdx);
                    if (fChild != null)
                    {
                        CFileTreeNode rChildNode = AddChild(rParentNode, fChild, true);
                        if (fChild.GetNumOfChildFiles() > 0)
                        {
                            AddAllChildren(rChildNode);
                        }
                    }
                }
            }
        }
    }

    
    /**
     * Preorder depth-first search that returns the first node whose Matches accepts sChildPath.
     * The root is depth 0, and nodes at depth nMaxDepth or deeper are not examined: with nMaxDepth
     * 3, the root, its children and its grandchildren are checked. Children that are not
     * CFileTreeNode are skipped together with their subtrees.
     */
    private CFileTreeNode GetNode(CFileTreeNode rParent, String sChildPath, int nCurDepth, int nMaxDepth)
    {
        CFileTreeNode rNode = null;

        if ((sChildPath != null) && (rParent != null))
        {
            if (nCurDepth < nMaxDepth)
            {
                if (rParent.Matches(sChildPath) )
                {            
                    rNode = rParent;
                }
                else
                {
                    // Not this node, so search its children
                       for (int nIdx = 0;
                            (nIdx < rParent.getChildCount()) && (rNode == null);
                            nIdx++)
                    {
                        TreeNode rNextNode = rParent.getChildAt(nIdx);
                        if (rNextNode instanceof CFileTreeNode)
                        {
                            CFileTreeNode rChildNode = (CFileTreeNode) rNextNode;

                            rNode = GetNode(rChildNode, sChildPath, 
                                            nCurDepth + 1, nMaxDepth);
                        }
                    }
                }
            }
        }

        return rNode;
    }

    /**
     * Returns 1 for a null file, which limits GetNode to the root alone. On Windows, a local file
     * whose CFileSystem depth is 4 gets 7.
     */
    public int GetMaxDepth(CFile fFile)
    {
        int nMaxDepth = 1;

        if (fFile != null)
        {
            nMaxDepth = CFileSystem.GetMaxDepth(fFile.GetAbsPath(), fFile.GetFileSeparator());

            if (fFile instanceof CLocalFile)
            {
                if (CLocalFileSystem.GetLocalFileSystem().IsWindows())
                {
                    // 1: Windows weirdness, C:\A....
                    // 2: Windows weirdness, \\serverxyz\
                    // 3: Windows weirdness, \\serverxyz\a....
                    //
                    nMaxDepth = nMaxDepth + 3;
                }
            }
        }

        return nMaxDepth;
    }


	public CSearchTreeNode GetSearchNode() 
	{
		return m_SearchNode;
	}
	
	
	public void SetSearchNodeVisible(boolean bVisible)
	{
		if (bVisible)
		{
			ShowSearchNode();
		}
		else
		{
			HideSearchNode();
		}
	}
	
	
	/**
	 * getIndexOfChild gives -1 when the node is not a child of the root, so the node is appended
	 * only once however often this runs.
	 */
	private void ShowSearchNode()
	{
		if (GetRootNode() != null)
		{
			int nIdx = getIndexOfChild(GetRootNode(), GetSearchNode());
			if ((nIdx < 0) || (nIdx >= GetRootNode().getChildCount()))
			{
				// Add it to the root as the last node
				//
				int nInsertIndex = GetRootNode().getChildCount();
				insertNodeInto(GetSearchNode(), GetRootNode(), nInsertIndex);			
			}
		}
	}
	
	
	/**
	 * The failure is ignored, so hiding a search node that is already hidden has no effect; the
	 * stack trace prints only with DEBUG_SEARCH_EXCEPTIONS.
	 */
	private void HideSearchNode()
	{
		try
		{
			// This throws if the search node is not in the tree
			//
			removeNodeFromParent(GetSearchNode());
		} catch (Exception e)
		{
			if (DEBUG_SEARCH_EXCEPTIONS)
			{
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Narrows the base lookup: a path ending at a node that is not a CFileTreeNode, or a null
	 * result from the base, gives null.
	 */
	@Override
	public CFileTreeNode GetTreeNode(TreePath rTreePath)
	{
		CFileTreeNode rNode = null;
		CRhinoTreeNode rRhinoNode = super.GetTreeNode(rTreePath);
		
		if (rRhinoNode instanceof CFileTreeNode)
		{
			rNode = (CFileTreeNode) rRhinoNode;
		}
		
		return rNode;
	}


	/**
	 * Drag-and-drop hooks: no drag data is set up, and both drop steps return false.
	 */
	@Override
	protected void OnDnDInitDragData(CDndMsg rDndMsg)
	{
		
	}


	@Override
	protected boolean OnDnDInitDropData(CDndMsg rDndMsg)
	{
		return false;
	}


	@Override
	protected boolean OnDnDImportDropData(CDndMsg rDndMsg)
	{
		return false;
	}
}
