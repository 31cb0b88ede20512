/*
 * Serves as both the tree model and the table model of a tree table, so one set of nodes drives
 * both views. Table rows are not stored here: the row count and the node of each row come from the
 * JTree that the owning tree table returns as its tree renderer, so expanding or collapsing a
 * branch changes the table's size. Every column of a row yields the same node, and the column
 * class sends the tree column to the tree renderer. Table listeners are kept in the tree model's
 * own listener list. Messages can be passed down to every node.
 */
package com.zenbelio.ui.controls.treetables;

import com.zenbelio.archive.IArchive;
import com.zenbelio.attrs.CAttr;
import com.zenbelio.dragdrop.CDndMsg;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CUpdateDynamicBtns;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model and table model in one. The table's rows are the rows of the tree renderer (a JTree
 * over this model): the nodes of the expanded branches, in order, and every cell of a row holds
 * that row's node for the renderers to draw.
 */
public class CRhinoTreeTableModel extends DefaultTreeModel implements TableModel
{
	public static boolean DEBUG = CAttr.DEBUG;

	protected String[] m_asColHeaders;

	private CRhinoTreeTable m_rTreeTable;

	public CRhinoTreeTableModel(CRhinoTreeTable rTreeTable)
	{
		// The root starts as null and is set later through SetRootNode; until then GetRootNode
		// gives null and OnMessage does nothing.
		super(null);

		_CRhinoTreeTableModel(rTreeTable);
	}

	private void _CRhinoTreeTableModel(CRhinoTreeTable rTreeTable)
	{
		m_rTreeTable = rTreeTable;

		// The column count is the length of m_asColHeaders, so a subclass that overrides
		// InitTableHeaders sets its own columns; the override runs from the constructor, before
		// the subclass's own field initializers.
		InitTableHeaders();
	}

	// Two columns: the tree and the node's text
	protected void InitTableHeaders()
	{
		m_asColHeaders = new String[] { CString.LoadString("IDS_TABLE_HEADER_NAME"), "" };
	}

	protected int GetColIndexTree()
	{
		return 0;
	}

	public CRhinoTreeTable GetTreeTable()
	{
		return m_rTreeTable;
	}

	public JTree GetTree()
	{
		// Null when no tree table was given; getRowCount then reports 0, so IsValidRow rejects
		// every row and GetTreeNode(int) never reaches the tree.
		JTree rTree = null;
		if (m_rTreeTable != null)
			rTree = m_rTreeTable.GetTreeRenderer();
		return rTree;
	}

	public IArchive GetArchive()
	{
		IArchive rArchive = null;
		if (m_rTreeTable != null)
			rArchive = m_rTreeTable.GetArchive();
		return rArchive;
	}

	protected CRhinoTreeNode GetRootNode()
	{
		return (CRhinoTreeNode) getRoot();
	}

	public void SetRootNode(CRhinoTreeNode rRoot)
	{
		// setRoot notifies tree listeners of the new structure before the root's path is
		// initialised.
		setRoot(rRoot);

		if (rRoot != null)
			rRoot.InitTreePath();
	}

	/**
	 * A node that does not insert itself (CRhinoTreeNode.Add gives false) is appended here.
	 */
	protected boolean AddChild(CRhinoTreeNode rParentNode, CRhinoTreeNode rChildNode, boolean bAppend)
	{
		boolean bAdded = false;

		if (rParentNode != null && rChildNode != null)
		{
			// Add reports whether the node placed itself; only when it did not is the node
			// appended after the parent's last child, with insertNodeInto notifying listeners. In
			// both cases the child's tree path is initialised afterwards. The result is false only
			// when either argument is null.
			bAdded = rChildNode.Add(rParentNode, bAppend);
			if (!bAdded)
			{
				insertNodeInto(rChildNode, rParentNode, rParentNode.getChildCount());
				bAdded = true;
			}

			rChildNode.InitTreePath();
		}

		return bAdded;
	}

	public CRhinoTreeNode GetTreeNode(int nRow)
	{
		CRhinoTreeNode rNode = null;
		// With 3 visible rows, rows 0 to 2 map to nodes, while -1 or 3 give null without asking
		// the tree.
		if (IsValidRow(nRow))
			rNode = GetTreeNode(GetTree().getPathForRow(nRow));
		return rNode;
	}

	public CRhinoTreeNode GetTreeNode(TreePath rTreePath)
	{
		CRhinoTreeNode rNode = null;
		// A path that ends in any other kind of node also gives null.
		if (rTreePath != null && rTreePath.getLastPathComponent() instanceof CRhinoTreeNode)
			rNode = (CRhinoTreeNode) rTreePath.getLastPathComponent();
		return rNode;
	}

	public boolean IsValidRow(int nRow)
	{
		return nRow >= 0 && nRow < getRowCount();
	}

	public boolean IsSelected(CRhinoTreeNode rNode)
	{
		// True only when the full path from the root to the node is selected in the tree renderer.
		return GetTree() != null && rNode != null && GetTree().isPathSelected(new TreePath(rNode.getPath()));
	}

	// Redraws the node's row, if the node is shown
	public void RepaintRow(CRhinoTreeNode rNode)
	{
		if (GetTree() != null && rNode != null)
		{
			// JTree gives -1 when the path is not shown, for example under a collapsed parent, so
			// hidden nodes send no event.
			int nRow = GetTree().getRowForPath(new TreePath(rNode.getPath()));
			if (nRow >= 0)
				fireTableRowsUpdated(nRow, nRow);
		}
	}

	public void StartRefreshTimer()
	{
		if (m_rTreeTable != null)
			m_rTreeTable.StartRefreshTimer();
	}

	public CUpdateDynamicBtns CreateUpdateDynamicBtnMsg()
	{
		return new CUpdateDynamicBtns(m_rTreeTable);
	}

	public void InitUpdateDynamicBtnMsg(CUpdateDynamicBtns rMsg)
	{
	}

	public void OnMessage(CAttrMsg rMsg)
	{
		OnMessage(rMsg, true);
	}

	// The message goes on to every node when bRelayToNodes is true
	public void OnMessage(CAttrMsg rMsg, boolean bRelayToNodes)
	{
		if (rMsg != null && bRelayToNodes && GetRootNode() != null)
		{
			// Nodes in the enumeration that are not CRhinoTreeNode are skipped.
			Enumeration<TreeNode> eNodes = GetRootNode().depthFirstEnumeration();
			while (eNodes.hasMoreElements())
			{
				TreeNode rNext = eNodes.nextElement();
				if (rNext instanceof CRhinoTreeNode)
					((CRhinoTreeNode) rNext).OnMessage(rMsg);
			}
		}
	}

	public void OnDestroy()
	{
	}

	protected void OnLoadAttrs()
	{
	}

	protected void OnSaveAttrs()
	{
	}

	public void OnKeyDelete()
	{
	}

	protected void OnDnDInitDragData(CDndMsg rDndMsg)
	{
	}

	protected boolean OnDnDInitDropData(CDndMsg rDndMsg)
	{
		return false;
	}

	protected boolean OnDnDImportDropData(CDndMsg rDndMsg)
	{
		return false;
	}

	//--------------------------------------------------------
	// TableModel
	//
	@Override
	public int getRowCount()
	{
		int nRowCount = 0;
		if (GetTree() != null)
			nRowCount = GetTree().getRowCount();
		return nRowCount;
	}

	@Override
	public int getColumnCount()
	{
		return m_asColHeaders.length;
	}

	@Override
	public String getColumnName(int nCol)
	{
		return m_asColHeaders[nCol];
	}

	// The tree column is drawn by the tree renderer, registered for its class
	@Override
	public Class<?> getColumnClass(int nCol)
	{
		Class<?> rClass = Object.class;
		// Returning the renderer's class lets the table pick the renderer registered for that
		// class in the tree column; every other column reports Object.
		if (nCol == GetColIndexTree())
			rClass = CRhinoTreeTableTreeRenderer.class;
		return rClass;
	}

	@Override
	public boolean isCellEditable(int nRow, int nCol)
	{
		return false;
	}

	@Override
	public Object getValueAt(int nRow, int nCol)
	{
		// The column is ignored, so each cell in a row holds that row's node; an invalid row gives
		// null.
		return GetTreeNode(nRow);
	}

	@Override
	public void setValueAt(Object rValue, int nRow, int nCol)
	{
	}

	@Override
	public void addTableModelListener(TableModelListener rListener)
	{
		// listenerList is inherited from DefaultTreeModel. Table listeners are filed under their
		// own class, so tree listeners and table listeners do not receive each other's events.
		listenerList.add(TableModelListener.class, rListener);
	}

	@Override
	public void removeTableModelListener(TableModelListener rListener)
	{
		listenerList.remove(TableModelListener.class, rListener);
	}

	public void fireTableRowsUpdated(int nFirstRow, int nLastRow)
	{
		// The event covers rows nFirstRow to nLastRow in every column, and the listeners are
		// called on the caller's thread.
		TableModelEvent rEvent = new TableModelEvent(this, nFirstRow, nLastRow);
		for (TableModelListener rListener : listenerList.getListeners(TableModelListener.class))
			rListener.tableChanged(rEvent);
	}
}
