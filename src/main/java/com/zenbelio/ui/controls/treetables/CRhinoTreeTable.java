/*
 * Builds its parts through the Create* methods, then links them: the tree renderer reads the same
 * model, the table uses the list model inside the tree's selection model, and model and expansion
 * events repaint or re-lay out the table. OnMessage handles a few IDs itself and hands every
 * message on to the tree renderer and the model. Column widths and order go to and come from the
 * app's archive under keys that subclasses name. Two one-shot Swing timers fold bursts of changes
 * into one button-state update and one repaint.
 */
package com.zenbelio.ui.controls.treetables;

import com.zenbelio.archive.IArchive;
import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CIntAttr;
import com.zenbelio.dragdrop.CDndMsg;
import com.zenbelio.dragdrop.CRhinoDragDropHandler;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CCacheMsg;
import com.zenbelio.messages.CUpdateDynamicBtns;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.controls.CTypeAhead;
import com.zenbelio.ui.controls.grids.CRhinoTable;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the rows of a tree: the tree column is drawn by a JTree renderer over the
 * same model, and clicking a row's expander opens or closes it. The table and the tree share one
 * selection, kept as tree paths, so a selected row follows its node when rows come and go.
 * Subclasses fill the right-click popup (LoadPopupMenu) and get the button states their model
 * works out (OnUpdateDynamicBtns) shortly after each change.
 */
public class CRhinoTreeTable extends CRhinoTable implements KeyListener
{
	public static boolean DEBUG = CAttr.DEBUG;

	private static final int DEFAULT_ROW_HEIGHT = 20;
	private static final int UPDATE_BTN_DELAY = 250;	// In Milliseconds
	private static final int REFRESH_DELAY = 250;		// In Milliseconds

	private CRhinoTreeTableModel m_Model;
	private CRhinoTreeTableTreeRenderer m_TreeRenderer;
	private CRhinoTreeTableTreeNodeRenderer m_TreeNodeRenderer;
	private CRhinoTreeTableCellRenderer m_TableCellRenderer;
	private CRhinoTreeTableHeaderRenderer m_HeaderRenderer;
	private CTreeTableSelModel m_SelModel;
	private CTypeAhead m_TypeAhead;
	private JPopupMenu m_PopupMenu;
	private Timer m_UpdateBtnTimer;
	private Timer m_RefreshTimer;
	/**
	 * Depth of nested BeginWaitCursor calls; the wait cursor shows while it is above zero.
	 */
	private int m_nWaitCursorCount;

	/**
	 * The tree's selection model, whose row selection is the table's selection model. Rows picked
	 * in the table become selected paths; when the tree's rows move, the layout resets the rows from
	 * the paths.
	 */
	private class CTreeTableSelModel extends DefaultTreeSelectionModel implements ListSelectionListener
	{
		/**
		 * Set while either direction is being synced, so rows set from paths don't rebuild the
		 * paths and paths set from rows don't reset the rows in turn.
		 */
		private boolean m_bUpdatingRows = false;

		public CTreeTableSelModel()
		{
			// listSelectionModel is the row model DefaultTreeSelectionModel keeps; listening to it
			// turns row changes made through the table into path changes.
			listSelectionModel.addListSelectionListener(this);
		}

		public ListSelectionModel GetListSelectionModel()
		{
			return listSelectionModel;
		}

		@Override
		public void resetRowSelection()
		{
			if (!m_bUpdatingRows)
			{
				m_bUpdatingRows = true;
				super.resetRowSelection();
				m_bUpdatingRows = false;
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent rEvent)
		{
			if (!m_bUpdatingRows)
			{
				m_bUpdatingRows = true;

				Vector<TreePath> vPaths = new Vector<TreePath>();
				int nMaxRow = listSelectionModel.getMaxSelectionIndex();
				// getMinSelectionIndex is -1 with nothing selected, so the loop is skipped and an
				// empty array clears the paths. With rows 2 and 4 selected, rows 2 to 4 are
				// checked and row 3 is left out.
				for (int nRow = listSelectionModel.getMinSelectionIndex(); nRow >= 0 && nRow <= nMaxRow; nRow++)
				{
					TreePath rPath = GetTreeRenderer().getPathForRow(nRow);
					if (rPath != null && listSelectionModel.isSelectedIndex(nRow))
						vPaths.add(rPath);
				}
				setSelectionPaths(vPaths.toArray(new TreePath[vPaths.size()]));

				m_bUpdatingRows = false;
			}
		}
	}

	public CRhinoTreeTable()
	{
		super();

		_CRhinoTreeTable();
	}

	private void _CRhinoTreeTable()
	{
		// These Create* calls run during construction, before a subclass's own field initializers,
		// so overrides must not rely on subclass fields.
		m_Model = CreateModel();
		m_TreeRenderer = CreateTreeRenderer();
		m_TreeNodeRenderer = CreateTreeNodeRenderer();
		m_TreeRenderer.setCellRenderer(m_TreeNodeRenderer);
		m_TreeRenderer.setShowsRootHandles(true);
		m_TableCellRenderer = CreateTableCellRenderer();

		setModel(m_Model);
		// JTable picks a renderer by column class, walking up superclasses, so a column of class
		// CRhinoTreeTableTreeRenderer gets the tree renderer, and other columns get the Object
		// renderer unless JTable has a built-in one for their class, such as Number or Boolean.
		setDefaultRenderer(CRhinoTreeTableTreeRenderer.class, m_TreeRenderer);
		setDefaultRenderer(Object.class, m_TableCellRenderer);
		m_HeaderRenderer = new CRhinoTreeTableHeaderRenderer();
		// Run here and again for message 3104, so the header follows the current look and feel.
		m_HeaderRenderer.UpdateUIRenderer();
		getTableHeader().setDefaultRenderer(m_HeaderRenderer);

		m_SelModel = new CTreeTableSelModel();
		m_TreeRenderer.setSelectionModel(m_SelModel);
		// The table must use the list model inside m_SelModel; replacing either selection model
		// later would cut the link between rows and paths.
		setSelectionModel(m_SelModel.GetListSelectionModel());
		m_SelModel.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent rEvent)
			{
				OnSelectionChanged();
			}
		});

		// Rows come and go with the tree: lay the table out again
		m_Model.addTreeModelListener(new TreeModelListener()
		{
			@Override
			public void treeNodesChanged(TreeModelEvent rEvent) { repaint(); }
			@Override
			public void treeNodesInserted(TreeModelEvent rEvent) { OnRowsChanged(); }
			@Override
			public void treeNodesRemoved(TreeModelEvent rEvent) { OnRowsChanged(); }
			@Override
			public void treeStructureChanged(TreeModelEvent rEvent) { OnRowsChanged(); }
		});
		m_TreeRenderer.addTreeExpansionListener(new TreeExpansionListener()
		{
			@Override
			public void treeExpanded(TreeExpansionEvent rEvent) { OnRowsChanged(); }
			@Override
			public void treeCollapsed(TreeExpansionEvent rEvent) { OnRowsChanged(); }
		});

		m_PopupMenu = new JPopupMenu();
		m_TypeAhead = CreateTypeAhead();

		CRhinoDragDropHandler rDragDropHandler = CreateDragDropHandler();
		if (rDragDropHandler != null)
		{
			setTransferHandler(rDragDropHandler);
			// Drops are taken below the last row too
			setFillsViewportHeight(true);
		}

		m_UpdateBtnTimer = new Timer(UPDATE_BTN_DELAY, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent rEvent)
			{
				UpdateDynamicBtns();
			}
		});
		// One-shot: each start fires once, and the timers are started again by StartUpdateBtnTimer
		// and StartRefreshTimer.
		m_UpdateBtnTimer.setRepeats(false);

		m_RefreshTimer = new Timer(REFRESH_DELAY, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent rEvent)
			{
				repaint();
			}
		});
		m_RefreshTimer.setRepeats(false);

		addKeyListener(this);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent rEvent)
			{
				// Popup triggers are checked on both press and release because platforms differ on
				// which event carries them.
				if (rEvent.isPopupTrigger())
					ShowPopupMenu(rEvent);
				else if (SwingUtilities.isLeftMouseButton(rEvent))
					OnLeftPressed(rEvent);
			}

			@Override
			public void mouseReleased(MouseEvent rEvent)
			{
				if (rEvent.isPopupTrigger())
					ShowPopupMenu(rEvent);
			}

			@Override
			public void mouseClicked(MouseEvent rEvent)
			{
				if (SwingUtilities.isLeftMouseButton(rEvent) && rEvent.getClickCount() == 2)
					OnLeftDoubleClick(rEvent);
			}
		});
	}

	//--------------------------------------------------------
	// Parts made by the subclasses
	//
	protected CRhinoTreeTableModel CreateModel()
	{
		return new CRhinoTreeTableModel(this);
	}

	protected CRhinoTreeTableTreeRenderer CreateTreeRenderer()
	{
		// Reads m_Model through GetModel(), so CreateModel must run first; likewise
		// CreateTreeNodeRenderer needs the tree renderer, which fixes the order in
		// _CRhinoTreeTable.
		return new CRhinoTreeTableTreeRenderer(GetModel(), this, GetDefaultRowHeight());
	}

	protected CRhinoTreeTableTreeNodeRenderer CreateTreeNodeRenderer()
	{
		return new CRhinoTreeTableTreeNodeRenderer(GetTreeRenderer(), this);
	}

	protected CRhinoTreeTableCellRenderer CreateTableCellRenderer()
	{
		return new CRhinoTreeTableCellRenderer(this);
	}

	protected CTypeAhead CreateTypeAhead()
	{
		return new CTypeAhead();
	}

	// No drag and drop unless a subclass hands in a handler
	protected CRhinoDragDropHandler CreateDragDropHandler()
	{
		return null;
	}

	public CRhinoTreeTableModel GetModel()
	{
		return m_Model;
	}

	public CRhinoTreeTableTreeRenderer GetTreeRenderer()
	{
		return m_TreeRenderer;
	}

	protected CRhinoTreeTableTreeNodeRenderer GetTreeNodeRenderer()
	{
		return m_TreeNodeRenderer;
	}

	protected CRhinoTreeTableCellRenderer GetTableCellRenderer()
	{
		return m_TableCellRenderer;
	}

	public JPopupMenu GetPopupMenu()
	{
		return m_PopupMenu;
	}

	public int GetDefaultRowHeight()
	{
		return DEFAULT_ROW_HEIGHT;
	}

	public IArchive GetArchive()
	{
		IArchive rArchive = null;
		if (CRhinoApp.GET_RHINO_APP() != null)
			rArchive = CRhinoApp.GET_RHINO_APP().GetArchive();
		return rArchive;
	}

	//--------------------------------------------------------
	// Row colors (the app's TransferRowColor attrs)
	//
	public boolean GetEnableRowColor()
	{
		// False when there is no app.
		return CRhinoApp.GET_RHINO_APP() != null && CRhinoApp.GET_RHINO_APP().GetAttr_TransferRowsEnableColor().GetValue();
	}

	public Color GetRowColorOdd()
	{
		return CRhinoApp.GET_RHINO_APP().GetAttr_TransferRowColorOdd().GetValue();
	}

	public Color GetRowColorEven()
	{
		return CRhinoApp.GET_RHINO_APP().GetAttr_TransferRowColorEven().GetValue();
	}

	public Color GetLeadSelectionColor()
	{
		// darker() scales each RGB part by 0.7, so a selection of 100,150,200 gives 70,105,140.
		return getSelectionBackground().darker();
	}

	//--------------------------------------------------------
	// Hooks
	//
	protected void OnCreate()
	{
	}

	// Fills GetPopupMenu(), the first time it is shown
	protected void LoadPopupMenu()
	{
	}

	protected void OnRecvCacheImage(String sFileName)
	{
	}

	protected void OnUpdateDynamicBtns(CUpdateDynamicBtns rBtnMsg)
	{
	}

	protected void OnLeftDoubleClick(MouseEvent rEvent)
	{
	}

	// Archive keys of a model column's view index and width; null keeps the column as it is
	protected String GetKeyColIndex(int nModelCol)
	{
		return null;
	}

	protected String GetKeyColWidth(int nModelCol)
	{
		return null;
	}

	protected int GetTypeAheadCol()
	{
		// A model column index; by default type-ahead searches the tree column's values.
		return GetModel().GetColIndexTree();
	}

	//--------------------------------------------------------
	// Messages
	//
	public void OnMessage(CAttrMsg rMsg)
	{
		if (rMsg != null)
		{
			switch (rMsg.GetMsgID())
			{
				// Look and feel changed
				case 3104:
					m_HeaderRenderer.UpdateUIRenderer();
					break;

				case 4004:
					OnLoadAttrs();
					break;

				case 4005:
					OnSaveAttrs();
					break;

				case 4020:
					OnCreate();
					break;

				case 4021:
					GetModel().OnDestroy();
					break;

				case 4235:
					// A 4235 message that isn't a CCacheMsg is still passed on below.
					if (rMsg instanceof CCacheMsg)
						OnRecvCacheImage(((CCacheMsg) rMsg).GetFileName());
					break;

				default:
					break;
			}

			// Runs after the switch for every non-null message, whatever its ID.
			GetTreeRenderer().OnMessage(rMsg);
			GetModel().OnMessage(rMsg);
		}
	}

	/**
	 * Column widths first, then the order: each saved view index, lowest first, is given to its
	 * column. Columns with no saved index keep their order after those.
	 */
	public void OnLoadAttrs()
	{
		IArchive rArchive = GetArchive();
		if (rArchive != null)
		{
			TableColumnModel rColModel = getColumnModel();
			int nColCount = rColModel.getColumnCount();

			for (int nIdx = 0; nIdx < nColCount; nIdx++)
			{
				TableColumn rCol = rColModel.getColumn(nIdx);
				// Each width attr starts at the column's current preferred width before loading
				// from the archive.
				CIntAttr rWidth = GetColAttr(GetKeyColWidth(rCol.getModelIndex()), rCol.getPreferredWidth());
				if (rWidth != null)
				{
					rWidth.Load(rArchive);
					rCol.setPreferredWidth(rWidth.GetValueInt());
				}
			}

			// For each view slot, the columns not yet placed are scanned and the first whose saved
			// index equals the slot is moved there. With saved indexes A=2, B=0, C=1 in order
			// A,B,C: slot 0 moves B (B,A,C), slot 1 moves C (B,C,A), slot 2 finds A in place.
			for (int nViewIdx = 0; nViewIdx < nColCount; nViewIdx++)
			{
				for (int nIdx = nViewIdx; nIdx < nColCount; nIdx++)
				{
					CIntAttr rIndex = GetColAttr(GetKeyColIndex(rColModel.getColumn(nIdx).getModelIndex()), -1);
					if (rIndex != null)
					{
						rIndex.Load(rArchive);
						if (rIndex.GetValueInt() == nViewIdx)
						{
							rColModel.moveColumn(nIdx, nViewIdx);
							break;
						}
					}
				}
			}
		}

		// The model loads its own attrs even when there is no archive.
		GetModel().OnLoadAttrs();
	}

	public void OnSaveAttrs()
	{
		IArchive rArchive = GetArchive();
		if (rArchive != null)
		{
			TableColumnModel rColModel = getColumnModel();
			for (int nIdx = 0; nIdx < rColModel.getColumnCount(); nIdx++)
			{
				TableColumn rCol = rColModel.getColumn(nIdx);
				// Saves the current view position and actual width, which OnLoadAttrs later reads
				// back as index and preferred width.
				CIntAttr rIndex = GetColAttr(GetKeyColIndex(rCol.getModelIndex()), nIdx);
				if (rIndex != null)
					rIndex.Save(rArchive);
				CIntAttr rWidth = GetColAttr(GetKeyColWidth(rCol.getModelIndex()), rCol.getWidth());
				if (rWidth != null)
					rWidth.Save(rArchive);
			}
		}

		GetModel().OnSaveAttrs();
	}

	private CIntAttr GetColAttr(String sKey, int nValue)
	{
		CIntAttr rAttr = null;
		// No key means no attr, and callers skip the column.
		if (sKey != null)
			rAttr = new CIntAttr(nValue, nValue, sKey);
		return rAttr;
	}

	//--------------------------------------------------------
	// Drag and drop, asked by the handler
	//
	public boolean OnDnDInitDropData(CDndMsg rDndMsg)
	{
		return GetModel().OnDnDInitDropData(rDndMsg);
	}

	public boolean OnDnDImportDropData(CDndMsg rDndMsg)
	{
		return GetModel().OnDnDImportDropData(rDndMsg);
	}

	//--------------------------------------------------------
	// Cursor and timers
	//
	public void BeginWaitCursor()
	{
		// Only the first of nested Begin calls sets the cursor; after Begin, Begin, End the wait
		// cursor still shows.
		if (++m_nWaitCursorCount == 1)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void EndWaitCursor()
	{
		// Extra End calls at zero are ignored, so the count can't go below zero.
		if (m_nWaitCursorCount > 0 && --m_nWaitCursorCount == 0)
			setCursor(Cursor.getDefaultCursor());
	}

	// The button states are worked out once, shortly after a burst of changes
	public void StartUpdateBtnTimer()
	{
		// A running timer isn't restarted, so the update fires UPDATE_BTN_DELAY (250 ms) after the
		// first change of a burst, not the last.
		if (!m_UpdateBtnTimer.isRunning())
			m_UpdateBtnTimer.start();
	}

	// Progress and stats are redrawn once, shortly after a burst of updates
	public void StartRefreshTimer()
	{
		// Same first-change timing as the button timer, for the repaint.
		if (!m_RefreshTimer.isRunning())
			m_RefreshTimer.start();
	}

	private void UpdateDynamicBtns()
	{
		CUpdateDynamicBtns rBtnMsg = GetModel().CreateUpdateDynamicBtnMsg();
		GetModel().InitUpdateDynamicBtnMsg(rBtnMsg);
		OnUpdateDynamicBtns(rBtnMsg);
	}

	private void OnRowsChanged()
	{
		// revalidate because a changed row count changes the preferred height; repaint for the
		// rows themselves.
		revalidate();
		repaint();
	}

	// The root counts the buttons of the selected nodes
	private void OnSelectionChanged()
	{
		CRhinoTreeNode rRoot = GetModel().GetRootNode();
		if (rRoot != null)
		{
			// The root's counts are cleared, then each selected node adds its buttons to them; the
			// timer then sends the result to OnUpdateDynamicBtns.
			rRoot.ResetDynamicButtonsForSelModel();

			TreePath[] arPaths = m_SelModel.getSelectionPaths();
			for (int nIdx = 0; arPaths != null && nIdx < arPaths.length; nIdx++)
			{
				CRhinoTreeNode rNode = GetModel().GetTreeNode(arPaths[nIdx]);
				if (rNode != null)
					rNode.UpdateDynamicButtonsForSelModel(rRoot, true);
			}
		}

		StartUpdateBtnTimer();
	}

	//--------------------------------------------------------
	// Mouse and keys
	//
	private void ShowPopupMenu(MouseEvent rEvent)
	{
		int nRow = rowAtPoint(rEvent.getPoint());
		// A right-click on an unselected row selects just that row; on a selected row the current
		// multi-selection is kept.
		if (nRow >= 0 && !isRowSelected(nRow))
			setRowSelectionInterval(nRow, nRow);

		// Loaded on first use; if LoadPopupMenu adds nothing, no menu shows and loading is tried
		// again next time.
		if (m_PopupMenu.getComponentCount() == 0)
			LoadPopupMenu();

		// Runs at once rather than through the timer, so the button states reflect the selection
		// just set before the menu opens.
		UpdateDynamicBtns();
		if (m_PopupMenu.getComponentCount() > 0)
			m_PopupMenu.show(this, rEvent.getX(), rEvent.getY());
	}

	// A press on a row's expander opens or closes the row
	private void OnLeftPressed(MouseEvent rEvent)
	{
		int nRow = rowAtPoint(rEvent.getPoint());
		int nCol = columnAtPoint(rEvent.getPoint());
		if (nRow >= 0 && nCol >= 0 && convertColumnIndexToModel(nCol) == GetModel().GetColIndexTree())
		{
			int[] anExpanderInfo = GetTreeRenderer().GetExpanderInfo(nRow);
			// The press counts only when its x lies in [info[2], info[1]); elsewhere in the tree
			// column it only selects.
			if (rEvent.getX() >= anExpanderInfo[2] && rEvent.getX() < anExpanderInfo[1])
			{
				if (GetTreeRenderer().isExpanded(nRow))
					GetTreeRenderer().collapseRow(nRow);
				else
					GetTreeRenderer().expandRow(nRow);
			}
		}
	}

	@Override
	public void keyPressed(KeyEvent rEvent)
	{
		if (rEvent.getKeyCode() == KeyEvent.VK_DELETE)
		{
			GetModel().OnKeyDelete();
			// Consumed so the table's own key bindings don't also act on Delete.
			rEvent.consume();
		}
	}

	@Override
	public void keyTyped(KeyEvent rEvent)
	{
		// Every typed character goes to the type-ahead, which ignores control characters.
		m_TypeAhead.OnKeyTyped(this, GetTypeAheadCol(), rEvent.getKeyChar());
	}

	@Override
	public void keyReleased(KeyEvent rEvent)
	{
	}
}
