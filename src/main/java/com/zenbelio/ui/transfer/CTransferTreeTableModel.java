/*
 * Runs a tree table of queued uploads, downloads and deletes. Each request becomes a numbered
 * parent-group node under the root, with one node per path, and folder nodes gain children when a
 * target-listing message reports their entries. A pool of worker threads is kept in an active
 * vector and a delete pile under one lock, sized from an attribute. Threads are matched to nodes
 * by a depth-first scan that picks the first node the listing rules allow, and every AddChild and
 * DetachThread runs that matching again. Worker messages arriving through OnMessage update node
 * status, progress and listings, raise confirmation or error dialogs, free the thread and may
 * auto-remove finished nodes. Toolbar commands post a UI message with the tree table as source and
 * act on the selected rows only when that message comes back through OnMessage; the model also
 * sets button states and turns dropped local files into an add-upload message.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.archive.IArchive;
import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CBoolAttr;
import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.attrs.CIntAttr;
import com.zenbelio.attrs.CObjectAttr;
import com.zenbelio.dialogs.CConfirmDlg;
import com.zenbelio.dialogs.CConfirmMultiDeleteDlg;
import com.zenbelio.dialogs.CConfirmRelistDlg;
import com.zenbelio.dialogs.CRhinoOverwriteFileBtn;
import com.zenbelio.dragdrop.CDndFile;
import com.zenbelio.dragdrop.CDndMsg;
import com.zenbelio.dragdrop.CFilesDragDropData;
import com.zenbelio.dragdrop.CRhinoDragDropData;
import com.zenbelio.files.CFile;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAddUploadItemsMsg;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CDeleteMsg;
import com.zenbelio.messages.CDialogShowMsg;
import com.zenbelio.messages.CSUMsg;
import com.zenbelio.messages.CSUSourceMsg;
import com.zenbelio.messages.CThumbnailMsg;
import com.zenbelio.messages.CTransferMsg;
import com.zenbelio.messages.CTransferStatsMsg;
import com.zenbelio.messages.CUIMessage;
import com.zenbelio.messages.CUnknownMsg;
import com.zenbelio.messages.CUpdateDynamicBtns;
import com.zenbelio.messages.CUpdateTransferBtns;
import com.zenbelio.messages.CUploadMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;
import com.zenbelio.ui.controls.treetables.CRhinoTreeTableModel;
import com.zenbelio.utils.CSpeedTest;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The model is also the ActionListener of its own stats refresh timer, so actionPerformed must
 * check the event source before acting. All node lookups assume every node in the tree is a
 * CTransferNode, and the casts in GetTreeNode and the scanning code depend on that.
 */
public class CTransferTreeTableModel extends CRhinoTreeTableModel implements ActionListener
{
    /**
     * Debug switches that only change logging, assertions, message boxes or timing output.
     * DEBUG_UNKNOWN_MSG copies the inherited DEBUG value once, when the class is initialised. When
     * it is true, case 4204 in OnMessage pops a message box before it cancels the node.
     */
    public static boolean DEBUG_UNKNOWN_MSG = CTransferTreeTableModel.DEBUG;
    public static boolean DEBUG_REPAINT_IMMEDIATELY = false;
    /**
     * Read from CRhinoApp only once, during class initialisation. The static block below uses it
     * to widen COL_MAX, so changing this field later does not change the column count.
     */
    public static boolean DEBUG_SHOW_EXTRA_COLS = CRhinoApp.DEBUG_SHOW_EXTRA_XFER_COLS;
    public static boolean DEBUG_XFER_STATS_SIZE = false;
    public static boolean DEBUG_CHECK_NEXT_NODE = false;
    public static boolean DEBUG_ASSIGN_THREAD = false;
    public static boolean DEBUG_REMOVE_PARENTS = false;
    public static boolean DEBUG_WRONG_DLG_TYPE = false;
    public static boolean DEBUG_UPDATE_BTN_MSG = false;
    /**
     * Selects which node statuses a removal pass deletes; RemoveChildren compares each node's
     * status against the chosen value. COMPLETED matches DONE_GREEN, and each other named state
     * matches the node status with the same name. OVERRIDE has no case of its own, so it falls to
     * the default branch and removes the node whatever its status; the Remove command relies on
     * that.
     */
    private enum STATES_TO_REMOVE_ALL { OVERRIDE, COMPLETED, CANCELLED, SKIPPED, PAUSED, WAITING, STOPPED };


    /**
     * Column indices used by InitTableHeaders and by the base model. COL_NAME is the column that
     * draws the tree (see GetColIndexTree), and COL_STATUS is the column given the progress
     * renderer class in getColumnClass.
     */
    public static final int COL_OPERATION = 0;
    public static final int COL_NAME = 1;
    public static final int COL_STATUS = 2;
    public static final int COL_COMPLETION = 3;
    public static final int COL_PATH_SOURCE = 4;
    public static final int COL_PATH_TARGET = 5;

    /**
     * Not final because the static block may raise it. By default it is 6, covering columns 0 to
     * 5. With extra columns enabled it becomes COL_MAX_DEBUG, 38, so the debug columns from
     * COL_THREAD (6) to 37 follow straight after the visible ones.
     */
    public static int COL_MAX = COL_PATH_TARGET + 1;
    public static final int COL_THREAD = 6;
    
    public static final int COL_SOURCE_LISTED = 7;
    public static final int COL_TARGET_LISTED = 8;
    public static final int COL_NUM_LISTED = 9;
    public static final int COL_NUM_COMPLETE = 10;
    public static final int COL_NUM_CHILDREN = 11;
    public static final int COL_NUM_CHILD_DIRS = 12;
    public static final int COL_NUM_CHILD_FILES = 13;
    public static final int COL_CONFIRM_ERROR = 14;
    public static final int COL_CONFIRM_MERGE_FOLDER = 15;
    public static final int COL_CONFIRM_OVERWRITE = 16;
    public static final int COL_CONFIRM_DELETE_FOLDER = 17;
    public static final int COL_CONFIRM_DELETE_FILE = 18;
    public static final int COL_CONFIRM_MULTI_DELETE = 19;

    public static final int COL_ENABLE_CONFIRM_DELETES_FOLDER = 20;
    public static final int COL_ENABLE_CONFIRM_DELETES_FILE = 21;
    public static final int COL_ENABLE_CONFIRM_OVERWRITES_UPLOAD_FILE = 22;
    public static final int COL_ENABLE_CONFIRM_OVERWRITES_DOWNLOAD_FILE = 23;

    public static final int COL_ENABLE_STOP = 24;
    public static final int COL_ENABLE_SKIP = 25;
    public static final int COL_ENABLE_PAUSE = 26;
    public static final int COL_ENABLE_RESUME = 27;
    public static final int COL_ENABLE_START = 28;
    public static final int COL_ENABLE_RESTART = 29;
    public static final int COL_ENABLE_CANCEL = 30;
    public static final int COL_ENABLE_REMOVE = 31;
    public static final int COL_ENABLE_REMOVE_ALL_COMPLETED = 32;
    public static final int COL_ENABLE_REMOVE_ALL_CANCELLED = 33;
    public static final int COL_ENABLE_REMOVE_ALL_SKIPPED = 34;
    public static final int COL_ENABLE_REMOVE_ALL_PAUSED = 35;
    public static final int COL_ENABLE_REMOVE_ALL_WAITING = 36;
    public static final int COL_ENABLE_REMOVE_ALL_STOPPED = 37;
    public static final int COL_MAX_DEBUG = 38;

    // The extra debug columns are only shown when enabled
    static
    {
        if (DEBUG_SHOW_EXTRA_COLS)
            COL_MAX = COL_MAX_DEBUG;
    }


    private final static long CHECK_MODEL_INTERVAL = 500; // In Milliseconds
    private final static long CHANGE_PENDING_IMAGE_INTERVAL = 500; // In Milliseconds

    private final static int IDX_NUM_OF_DELETES = 0;
    private final static int IDX_NUM_OF_OVERWRITES = 1;
    private final static int IDX_NUM_OF_SEL_ROWS = 2;

    /**
     * Period of m_StatsRefreshTimer, which is passed to the Swing Timer in
     * _CTransferTreeTableModel. While the timer runs, it calls actionPerformed on the event thread
     * every 250 ms.
     */
    public final static int TIMER_INITIAL_DELAY = 0; // 0 Milliseconds
    public final static int TIMER_DELAY = 250; // 250 Milliseconds

    /**
     * Static, so the count is shared by every model instance and never goes down. Each
     * CreateTransferThread call uses the current value, then increments it, producing names
     * TransferWorker_0, TransferWorker_1 and so on. Reused threads from the delete pile keep their
     * old names.
     */
    private static int m_nWorkerNameIdx = 0;

    /**
     * Same object as the root handed to SetRootNode; GetRootNode returns this field rather than
     * the base class's root. Its children are expected to be parent-group nodes only, and
     * GetNextTransferTreeNode asserts on anything else.
     */
    private CTransferNode m_TransferRootNode;
    /**
     * A single connection-attributes object shared by every node created here and passed to each
     * worker with PostTransferItem. InitConnection and InitLocale change it in place, so nodes
     * created earlier hold the same object and see the new values.
     */
    private CConnectionAttrs m_ConnectionAttrs;

    /**
     * Taken from the application in InitAttrs and left null when there is no application. The
     * Get... accessors then fall back to defaults: auto-expand true, auto-start true, auto-remove
     * false and 4 threads.
     */
    private CBoolAttr m_rbAutoExpandNewTransfers;
    private CBoolAttr m_rbAutoStartNewTransfers;
    private CBoolAttr m_rbAutoRemoveCompletedTransfers;
    private CIntAttr m_rnNumOfTransferThreads;

    /**
     * Lock for both thread vectors; every read or change of m_aActiveThreads and m_aDeleteThreads
     * in this class happens inside a synchronized block on it.
     */
    private final Object m_TransferThreadVectorCrit = new Object();

    /**
     * Active threads are the only ones offered new nodes. Threads in the delete pile are flagged
     * SetDelete(true); they are reused by UpdateNumOfTransferThreads when the pool grows, or sent
     * PostQuit by OnDestroy. The constructor replaces both of these initial vectors with new empty
     * ones.
     */
    private Vector<CTransferThread> m_aActiveThreads = new Vector<>();
    private Vector<CTransferThread> m_aDeleteThreads = new Vector<>();

    /**
     * Created in _CTransferTreeTableModel but not started there. Only StartStatsRefreshTimer
     * starts it, and OnDestroy stops it.
     */
    private Timer m_StatsRefreshTimer;
    
    /**
     * One running counter per operation type, used by CreateTransferParentGroupNode to number new
     * parent groups. The first upload group gets 1 and the next gets 2, independent of the
     * download and delete counts; a type other than upload, download or delete uses the unknown
     * counter.
     */
    private long m_lNumOfParentGroup_Unknown = 0;
    private long m_lNumOfParentGroup_Delete = 0;
    private long m_lNumOfParentGroup_Upload = 0;
    private long m_lNumOfParentGroup_Download = 0;

    private String m_sWcpWorkingDir;

    /**
     * Drop gate checked at the end of OnDnDInitDropData. It is false until SetAllowDropData(true)
     * is called, so file drops are refused by default.
     */
    private boolean m_bAllowDropData = false;


    /**
     * The tree table goes to the base class first, because the initialisation that follows
     * installs the root node through the base class and resizes the thread pool.
     */
    public CTransferTreeTableModel(CTransferTreeTable rTreeTable)
    {
        super(rTreeTable);

        _CTransferTreeTableModel();
    }


    /**
     * The order matters. SetRootNode must come before UpdateNumOfTransferThreads, because that
     * ends in AssignThreads, which scans the root. InitAttrs must come before it too, otherwise
     * the pool is sized from the fallback of 4 instead of the attribute. The timer is built last,
     * so m_StatsRefreshTimer stays null until this method finishes.
     */
    private void _CTransferTreeTableModel()
    {
        m_TransferRootNode = new CTransferNodeRoot(this);
        SetRootNode(m_TransferRootNode);

        m_ConnectionAttrs = new CConnectionAttrs();

        m_aActiveThreads = new Vector<>();
        m_aDeleteThreads = new Vector<>();

        InitAttrs();

        UpdateNumOfTransferThreads();

        m_StatsRefreshTimer = new Timer(TIMER_DELAY, this);
    }
    
    
    /**
     * Attributes are only fetched when the application singleton exists. Without it the four
     * fields stay null, every getter falls back to its default, and SetNumOfTransferThreads cannot
     * store a count.
     */
    private void InitAttrs()
    {
        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            m_rnNumOfTransferThreads = CRhinoApp.GET_RHINO_APP().GetAttr_NumOfTransferThreads();
            m_rbAutoExpandNewTransfers = CRhinoApp.GET_RHINO_APP().GetAttr_AutoExpandNewTransfers();
            m_rbAutoStartNewTransfers = CRhinoApp.GET_RHINO_APP().GetAttr_AutoStartNewTransfers();
            m_rbAutoRemoveCompletedTransfers = CRhinoApp.GET_RHINO_APP().GetAttr_AutoRemoveCompletedTransfers();
        }
    }
    
    
    /**
     * Under the lock, each non-null thread in the delete pile and then in the active vector gets
     * PostQuit and is removed through its iterator, so both vectors end up empty apart from any
     * null entries. The stats timer is stopped after the lock is released, and the base class
     * cleans up last.
     */
    @Override
    public void OnDestroy()
    {
        synchronized (m_TransferThreadVectorCrit)
        {
            Iterator<CTransferThread> itr = m_aDeleteThreads.iterator();
            while (itr.hasNext())
            {
                CTransferThread rNextThread = itr.next();
                if (rNextThread != null)
                {
                    rNextThread.PostQuit();
                    itr.remove();
                }
            }

            itr = m_aActiveThreads.iterator();
            while (itr.hasNext())
            {
                CTransferThread rNextThread = itr.next();
                if (rNextThread != null)
                {
                    rNextThread.PostQuit();
                    itr.remove();
                }
            }
        }

        StopStatsRefreshTimer();
        super.OnDestroy();
    }


    /**
     * Column 1 (COL_NAME) draws the tree structure.
     */
    @Override
    protected int GetColIndexTree() { return COL_NAME; }

    /**
     * The header array length follows COL_MAX. The six visible headers come from string resources.
     * The 32 debug headers are plain literals and are filled only when the static block raised
     * COL_MAX to COL_MAX_DEBUG; otherwise indices 6 and up would lie outside the array.
     */
    @Override
    protected void InitTableHeaders()
    {
        m_asColHeaders = new String[COL_MAX];
        m_asColHeaders[COL_OPERATION] = CString.LoadString("IDS_TABLE_HEADER_THREAD_STATUS");
        m_asColHeaders[COL_NAME] = CString.LoadString("IDS_TABLE_HEADER_NAME");
        m_asColHeaders[COL_STATUS] = CString.LoadString("IDS_TABLE_HEADER_STATUS");
        m_asColHeaders[COL_COMPLETION] = CString.LoadString("IDS_TABLE_HEADER_COMPLETION");
        m_asColHeaders[COL_PATH_SOURCE] = CString.LoadString("IDS_TABLE_HEADER_PATH_FROM");
        m_asColHeaders[COL_PATH_TARGET] = CString.LoadString("IDS_TABLE_HEADER_PATH_TO");
        if (COL_MAX == COL_MAX_DEBUG)
        {
            m_asColHeaders[COL_THREAD] = "Thread ID";
            m_asColHeaders[COL_SOURCE_LISTED] = "Has Source Listing";
            m_asColHeaders[COL_TARGET_LISTED] = "Has Target Listing";
            m_asColHeaders[COL_NUM_LISTED] = "Num Listed";
            m_asColHeaders[COL_NUM_COMPLETE] = "Num Complete";
            m_asColHeaders[COL_NUM_CHILDREN] = "Num Children";
            m_asColHeaders[COL_NUM_CHILD_DIRS] = "Num Dirs";
            m_asColHeaders[COL_NUM_CHILD_FILES] = "Num Files";
            m_asColHeaders[COL_CONFIRM_ERROR] = "Confirm Error";
            m_asColHeaders[COL_CONFIRM_MERGE_FOLDER] = "Confirm Merge Folder";
            m_asColHeaders[COL_CONFIRM_OVERWRITE] = "Confirm Overwrite";
            m_asColHeaders[COL_CONFIRM_DELETE_FOLDER] = "Confirm Delete Folder";
            m_asColHeaders[COL_CONFIRM_DELETE_FILE] = "Confirm Delete File";
            m_asColHeaders[COL_CONFIRM_MULTI_DELETE] = "Confirm Multi-Delete";
            m_asColHeaders[COL_ENABLE_CONFIRM_DELETES_FOLDER] = "Enable ConfirmDeletesFolder";
            m_asColHeaders[COL_ENABLE_CONFIRM_DELETES_FILE] = "Enable ConfirmDeletesFile";
            m_asColHeaders[COL_ENABLE_CONFIRM_OVERWRITES_UPLOAD_FILE] = "Enable ConfirmOverwrites UploadFile";
            m_asColHeaders[COL_ENABLE_CONFIRM_OVERWRITES_DOWNLOAD_FILE] = "Enable ConfirmOverwrites DownloadFile";
            m_asColHeaders[COL_ENABLE_STOP] = "Enable Stop";
            m_asColHeaders[COL_ENABLE_SKIP] = "Enable Skip";
            m_asColHeaders[COL_ENABLE_PAUSE] = "Enable Pause";
            m_asColHeaders[COL_ENABLE_RESUME] = "Enable Resume";
            m_asColHeaders[COL_ENABLE_START] = "Enable Start";
            m_asColHeaders[COL_ENABLE_RESTART] = "Enable Restart";
            m_asColHeaders[COL_ENABLE_CANCEL] = "Enable Cancel";
            m_asColHeaders[COL_ENABLE_REMOVE] = "Enable Remove";
            m_asColHeaders[COL_ENABLE_REMOVE_ALL_COMPLETED] = "Enable RemoveAllCompleted";
            m_asColHeaders[COL_ENABLE_REMOVE_ALL_CANCELLED] = "Enable RemoveAllCancelled";
            m_asColHeaders[COL_ENABLE_REMOVE_ALL_SKIPPED] = "Enable RemoveAllSkipped";
            m_asColHeaders[COL_ENABLE_REMOVE_ALL_PAUSED] = "Enable RemoveAllPaused";
            m_asColHeaders[COL_ENABLE_REMOVE_ALL_WAITING] = "Enable RemoveAllWaiting";
            m_asColHeaders[COL_ENABLE_REMOVE_ALL_STOPPED] = "Enable RemoveAllStopped";
        }
    }


    
    /**
     * Only the status column is overridden: it reports CTransferTreeTableProgressRenderer.class
     * instead of a data class, which lets the table pick a renderer by column class. Every other
     * column keeps the base class's answer.
     */
    @Override
    public Class<?> getColumnClass(int nColumnIndex)
    {
        Class rRet = super.getColumnClass(nColumnIndex);

        if (nColumnIndex == COL_STATUS)
            rRet = CTransferTreeTableProgressRenderer.class;

        return rRet;
    }


    /**
     * Narrowing overrides. Every node this model inserts is a CTransferNode, so callers get the
     * subclass without casting themselves.
     */
    @Override
    public CTransferNode GetTreeNode(int nRow) { return (CTransferNode)super.GetTreeNode(nRow); }

    @Override
    public CTransferNode GetTreeNode(TreePath rTreePath) { return (CTransferNode)super.GetTreeNode(rTreePath); }


    /**
     * Both arrays are flat pairs, [path0, isDir0, path1, isDir1, ...], and must have the same
     * length, which must be even because each step reads index nIdx + 1. Empty or mismatched input
     * returns with no group created (an assertion is logged under DEBUG). Otherwise one parent
     * group of the upload or download type is created, with one transfer node per pair.
     */
    protected void InitTransferItems(Object[] asAbsSourcePaths, Object[] asAbsTargetPaths, boolean bIsUpload, boolean bIgnoreNames)
    {
        if (asAbsSourcePaths == null || asAbsTargetPaths == null || asAbsSourcePaths.length <= 0 || asAbsTargetPaths.length <= 0)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTable.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args");

            return;
        }
        
        if (asAbsSourcePaths.length != asAbsTargetPaths.length)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTable.class.getName(), CDebugLog.GetLineNumber(), "Programming error, 'mismatch' between source and target paths");

            return;
        }
        
        CTransferNode.TYPE nType = CTransferNode.TYPE.DOWNLOAD;
        if (bIsUpload)
            nType = CTransferNode.TYPE.UPLOAD;

        
        // The group is created and attached under the root before any child exists, so its number
        // is used up even if the loop adds nothing. A null group ends the call with no items.
        CTransferNode rParentGroupNode = CreateTransferParentGroupNode(nType);
        if (rParentGroupNode == null)
            return;
        
        // Steps two entries at a time through both arrays in parallel. With four entries per
        // array, nIdx takes the values 0 and 2, giving two transfer nodes that read the source and
        // target paths at 0 and 2 and the directory flags at 1 and 3.
        for (int nIdx = 0; nIdx < asAbsSourcePaths.length; nIdx += 2)
        {
            String sAbsSourcePath = (String)asAbsSourcePaths[nIdx];
            Boolean bSourceIsDir = (Boolean)asAbsSourcePaths[nIdx + 1];
            String sAbsTargetPath = (String)asAbsTargetPaths[nIdx];
            Boolean bTargetIsDir = (Boolean)asAbsTargetPaths[nIdx + 1];

            // Append the source name to the target directory unless names are ignored...
            if (!bIgnoreNames)
            {
                // The target array holds destination folders, so the source's file name is
                // appended unless bIgnoreNames is set. For example, an upload of a source whose
                // name is report.txt to /in becomes /in/report.txt. If the name comes back null or
                // empty, the target path is used unchanged.
                String sName = CString.GetFileName(sAbsSourcePath);
                if (sName != null && !sName.isEmpty())
                {
                    // Downloads get the platform file separator and uploads get a forward slash
                    // before the name, so a target with no trailing separator does not get the
                    // name glued onto its last folder.
                    if (!bIsUpload)
                        sAbsTargetPath = CString.EnsureLastCharIsAFileSeparator(sAbsTargetPath);
                    else
                        sAbsTargetPath = CString.EnsureLastCharIsAForwardSlash(sAbsTargetPath);
                sAbsTargetPath += sName;
            }
            }
            
            // Each transfer node shares the model's connection attributes. AddChild is this
            // class's override, so every child is marked PENDING and AssignThreads runs before the
            // loop continues; a free thread can therefore start on an early item while later items
            // are still being added.
            CTransferNode rChildNode = new CTransferNodeTransfer(this, nType, m_ConnectionAttrs, sAbsSourcePath, bSourceIsDir, sAbsTargetPath, bTargetIsDir);

            AddChild(rParentGroupNode, rChildNode, false);
        }
        
        // The new group is expanded only when a tree exists and the auto-expand attribute is on;
        // the attribute defaults to true when it is missing.
        if (GetTree() != null && GetAutoExpandNewTransfers())
            GetTree().expandPath(rParentGroupNode.GetTreePath());
    }
    


    /**
     * Same pair layout as InitTransferItems, [path, isDir, ...], but only source paths are given.
     * A single confirmation dialog covers the whole request only when confirmation is wanted and
     * the selection mixes folders and files. Any dialog answer other than 0 creates no delete
     * nodes at all.
     */
    protected void InitDeleteItems(boolean bIsSourceLocal, Object[] asAbsSourcePaths)
    {
        if (asAbsSourcePaths == null || asAbsSourcePaths.length <= 0)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTable.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args");
            
            return;
        }
        
        
        // -5 means that no multi-delete dialog was shown
        int nUserConfirmDlgResult = -5;
        // Defaults to asking when there is no application or no attribute.
        boolean bUserWantsConfirmMultiDels = true;
        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            CBoolAttr rAttr = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmMultiDeletes();
            if (rAttr != null)
                bUserWantsConfirmMultiDels = rAttr.GetValue();
        }
        
        if (bUserWantsConfirmMultiDels)
        {
            // We have to determine if this is a multi-delete, or a single delete...  They are different dialogs.
            boolean bFoundDir = false;
            // The scan reads only the Boolean flags, at the odd indices 1, 3, 5 and so on, skips
            // null flags, and stops as soon as both kinds are seen. For [a, true, b, false], index
            // 1 sets bFoundDir and index 3 sets bFoundFile, then the loop breaks and the dialog is
            // shown.
            boolean bFoundFile = false;
            for (int nIdx = 1; nIdx < asAbsSourcePaths.length; nIdx += 2)
            {
                Boolean bSourceIsDir = (Boolean)asAbsSourcePaths[nIdx];
                if (bSourceIsDir != null)
                {
                    if (bSourceIsDir)
                        bFoundDir = true;
                    else
                        bFoundFile = true;
                }
                
                if (bFoundDir && bFoundFile)
                    break;
            }
            
            
            // A selection of only files or only folders leaves the result at -5, so no answer is
            // preset and each node's own confirmation settings apply when its worker asks.
            if (bFoundDir && bFoundFile)
            {
                // We have both dirs and files to delete, so ask once for the whole selection...
                
                Component rCenterTo = null;
                if (CRhinoApp.GET_RHINO_APP() != null)
                    rCenterTo = CRhinoApp.GET_RHINO_APP().GetMainWnd();
                // The item count is half the array length; four entries produce a count of 2. The
                // dialog is modal with setVisible(true), so GetResult is read only after the user
                // closes it.
                CConfirmMultiDeleteDlg rDlg = new CConfirmMultiDeleteDlg(CRhinoApp.GetParentWindow(rCenterTo), asAbsSourcePaths.length / 2);
                rDlg.setVisible(true);

                nUserConfirmDlgResult = rDlg.GetResult();
            }
        }
        else
        {
            // With multi-delete confirmation turned off, 0 is used as if the user had confirmed,
            // so the group and every child below get the preset answer.
            nUserConfirmDlgResult = 0;
        }

        // Both -5 (no dialog) and 0 (confirmed or not asked) build the delete group; any other
        // dialog result drops the whole request.
        if (nUserConfirmDlgResult == -5 || nUserConfirmDlgResult == 0)
        {
            CTransferNode rParentGroupNode = CreateTransferParentGroupNode(CTransferNode.TYPE.DELETE);
            if (rParentGroupNode == null)
                return;

            // Folders take the group's answer when they are added, so the group is preset too.
            if (nUserConfirmDlgResult == 0)
                rParentGroupNode.UpdateShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FOLDER, false, nUserConfirmDlgResult);

            // One CTransferNodeDelete per pair, all under the same DELETE parent group, each
            // carrying the local-or-remote flag given by the caller.
            for (int nIdx = 0; nIdx < asAbsSourcePaths.length; nIdx += 2)
            {
                String sAbsSourcePath = (String)asAbsSourcePaths[nIdx];
                Boolean bSourceIsDir = (Boolean)asAbsSourcePaths[nIdx + 1];

                CString.GetFileName(sAbsSourcePath);
                CTransferNode rChildNode = new CTransferNodeDelete(this, m_ConnectionAttrs, bIsSourceLocal, sAbsSourcePath, bSourceIsDir);

                // The deletes are already confirmed, so preset the answer on each child...
                if (nUserConfirmDlgResult == 0)
                {
                    // The node is marked with SetDontAutoSetUserConfirmations(true) and given the
                    // same answer for its own dialog type, chosen by the directory flag:
                    // DELETE_FOLDER for folders, DELETE_FILE otherwise. The flag is unboxed here,
                    // so a null directory flag cannot be used in this branch.
                    rChildNode.SetDontAutoSetUserConfirmations(true);
                    CConfirmDlg.TYPE nType = CConfirmDlg.TYPE.DELETE_FILE;
                    if (bSourceIsDir)
                        nType = CConfirmDlg.TYPE.DELETE_FOLDER;
                    rChildNode.UpdateShowConfirmDlg(nType, false, nUserConfirmDlgResult);
                }

                // Added after the preset, since adding it may start it.
                AddChild(rParentGroupNode, rChildNode, false);
            }

            if (GetTree() != null && GetAutoExpandNewTransfers())
                GetTree().expandPath(rParentGroupNode.GetTreePath());
        }
    }
    
    

    // A newly added node starts out pending and may get a free worker thread
    @Override
    protected boolean AddChild(CRhinoTreeNode rParentNode, CRhinoTreeNode rChildNode, boolean bAppend)
    {
        // The base class decides whether the child was inserted. Only a successful insert sets the
        // status and triggers thread assignment.
        boolean bAdded = super.AddChild(rParentNode, rChildNode, bAppend);

        // Once we added a new child node, then we need to decide if there is any threads available to assign to use for this node...
        if (bAdded)
        {
            // The status goes to PENDING before AssignThreads, so the row shows pending even when
            // every thread is busy. AssignThreads hands free threads to whichever eligible nodes
            // the scan finds first, which can be earlier nodes rather than this child.
            SetThreadStatus((CTransferNode)rChildNode, CTransferNode.STATUS.PENDING);
            AssignThreads();
        }
        
        return bAdded;
    }




    /**
     * Increments the counter for the requested type and numbers the new group with it. For
     * example, after two upload requests the next upload group is numbered 3 while the first
     * download group is still 1. The group is added under the root through the overriding
     * AddChild, so it too is marked PENDING and triggers AssignThreads.
     */
    public CTransferNode CreateTransferParentGroupNode(CTransferNode.TYPE nType)
    {
        long lNumOfParentGroupNodes = 1;
        if (nType == CTransferNode.TYPE.UPLOAD)
        {
            ++m_lNumOfParentGroup_Upload;
            lNumOfParentGroupNodes = m_lNumOfParentGroup_Upload;
        }
        else if (nType == CTransferNode.TYPE.DOWNLOAD)
        {
            ++m_lNumOfParentGroup_Download;
            lNumOfParentGroupNodes = m_lNumOfParentGroup_Download;
        }
        else if (nType == CTransferNode.TYPE.DELETE)
        {
            ++m_lNumOfParentGroup_Delete;
            lNumOfParentGroupNodes = m_lNumOfParentGroup_Delete;
        }
        else
        {
            ++m_lNumOfParentGroup_Unknown;
            lNumOfParentGroupNodes = m_lNumOfParentGroup_Unknown;
        }

        CTransferNode rParentNode = new CTransferNodeParentGroup(this, nType, lNumOfParentGroupNodes);
        if (rParentNode != null)
        {
            if (GetRootNode() != null)
                AddChild(GetRootNode(), rParentNode, true);
        }
        
        return rParentNode;
    }

    
    
    /**
     * The root is flagged as already listed as soon as it is installed, so code that checks
     * GetHasListing never treats the root itself as something waiting to be listed.
     */
    @Override
    public void SetRootNode(CRhinoTreeNode rRoot)
    {
        super.SetRootNode(rRoot);
        
        if (GetRootNode() != null)
            GetRootNode().SetHasListing(true);
    }

    
    @Override
    protected CTransferNode GetRootNode() { return m_TransferRootNode; }



    /**
     * Walks the active vector in order and returns the first non-null thread that is not
     * processing, or null when all are busy. Unlike AssignThreads it does not check whether the
     * thread already holds a tree node. It takes the lock itself; when called from AssignThreads
     * the lock is already held, and Java monitors are re-entrant.
     */
    private CTransferThread GetNextAvailableThread()
    {
        CTransferThread rNextAvailableThread = null;

        synchronized (m_TransferThreadVectorCrit)
        {
            Iterator<CTransferThread> itr = m_aActiveThreads.iterator();
            while (itr.hasNext() && rNextAvailableThread == null)
            {
                CTransferThread rNextThread = itr.next();
                if (rNextThread != null)
                {
                    if (DEBUG)
                    {
                        if (rNextThread.GetDelete())
                            CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error, a thread marked for deletion is not supposed to be in the active thread vector!");
                    }

                    if (!rNextThread.IsProcessing())
                        rNextAvailableThread = rNextThread;
                }
            }
        }

        return rNextAvailableThread;
    }



    /**
     * Offers work to every active thread that is idle and holds no tree node. The lock is held for
     * the whole pass, so the vector cannot change between the check and the assignment. Each
     * AssignThread call rescans the tree from the top; the node just given out is attached by
     * then, so CheckForNextNode skips it and the next idle thread gets a different node.
     */
    private void AssignThreads()
    {
        synchronized (m_TransferThreadVectorCrit)
        {
            Iterator<CTransferThread> itr = m_aActiveThreads.iterator();
            while (itr.hasNext())
            {
                CTransferThread rNextThread = itr.next();
                if (rNextThread != null)
                {
                    if (DEBUG)
                    {
                        if (rNextThread.GetDelete())
                            CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error, a thread marked for deletion is not supposed to be in the active thread vector!");
                    }


                    boolean bAssignThread = !rNextThread.IsProcessing() && rNextThread.GetTreeNode() == null;
                    if (bAssignThread)
                        AssignThread(rNextThread);
                }
            }
        }
    }
    


    /**
     * A null thread, or one flagged for deletion, is replaced by the first idle active thread. If
     * no thread is free or no node is eligible, nothing happens and the thread stays idle until
     * the next AssignThreads call.
     */
    private void AssignThread(CTransferThread rThread)
    {
        if (rThread == null || rThread.GetDelete())
            rThread = GetNextAvailableThread();

        if (rThread != null)
        {
            CTransferNode rNextTransferTreeNode = GetNextTransferTreeNode();
            if (rNextTransferTreeNode != null)
            {
                // Attach the thread to the tree node so the node can show the thread's status and progress...
                rNextTransferTreeNode.AttachThread(rThread);

                // Node and thread are linked both ways (AttachThread, then SetTreeNode) before the
                // item is posted, so both references exist by the time the post is made.
                rThread.SetTreeNode(rNextTransferTreeNode);

                if (DEBUG_ASSIGN_THREAD)
                    System.out.printf("Assigned tree node (%s) to a worker thread (%d)\r\n", rNextTransferTreeNode.GetDisplayText(), rThread.GetUniqueID());


                rThread.PostTransferItem(rNextTransferTreeNode, m_ConnectionAttrs);
            }
        }
    }


    // Scan all parent groups for the next node that still needs to be processed...
    private CTransferNode GetNextTransferTreeNode()
    {
        CTransferNode rNextTransferTreeNode = null;

        CTransferNode rRootNode = GetRootNode();
        if (rRootNode != null)
        {
            for (int nIdx = 0; nIdx < rRootNode.getChildCount() && rNextTransferTreeNode == null; ++nIdx)
            {
                CTransferNode rChild = (CTransferNode)rRootNode.getChildAt(nIdx);
                if (rChild.IsParentGroup())
                {
                    CTransferNodeParentGroup rParentGroup = (CTransferNodeParentGroup)rChild;

                    boolean bHasListingForAllChildren = rParentGroup.GetHasListingForAllChildren();
                    rNextTransferTreeNode = GetNextTransferTreeNode(rParentGroup, bHasListingForAllChildren);
                }
                else
                {
                    if (DEBUG)
                        CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Next TreeNode under root is not a ParentGroup!");
                }
            }
        }

        return rNextTransferTreeNode;
    }


    /**
     * Selection rules by kind. Delete nodes ignore listings: a delete node with children is
     * searched through its children, and one without children is a candidate itself. Any other
     * node that has no listing yet is a candidate, so it can be listed. A listed file is a
     * candidate only once its whole group is listed. A listed folder without a target listing is a
     * candidate only while the group listing is incomplete, and its children are searched after
     * it. Parent groups and folders whose target is listed are searched through their children.
     */
    private CTransferNode GetNextTransferTreeNode(CTransferNode rNode, boolean bParentGroupHasEntireListing)
    {
        CTransferNode rNextTransferTreeNode = null;

        if (rNode != null)
        {
            // Is this a delete node?
            if (rNode.IsDelete())
            {
                // A delete node with children is a folder delete node...

                if (rNode.getChildCount() > 0)
                {
                    for (int nIdx = 0; nIdx < rNode.getChildCount() && rNextTransferTreeNode == null; ++nIdx)
                    {
                        CTransferNode rChild = (CTransferNode)rNode.getChildAt(nIdx);
                        rNextTransferTreeNode = GetNextTransferTreeNode(rChild, bParentGroupHasEntireListing);
                    }
                }
                else
                {
                    rNextTransferTreeNode = CheckForNextNode(rNode);
                }
            }
            else
            {
                // The question is can this tree node get listed yet?  Its parent must be listed first before we can list this node...
                if (rNode.GetHasListing())
                {
                    // For example, in a group whose listing is incomplete, a listed file is
                    // skipped, while an unlisted sibling folder is still offered for listing. Once
                    // the group reports a full listing, the same file becomes a candidate.
                    if (!rNode.GetSourceIsDir() && !rNode.IsParentGroup())
                    {
                        // Files are only transferred once the whole parent group has been listed...
                        if (bParentGroupHasEntireListing)
                            rNextTransferTreeNode = CheckForNextNode(rNode);
                    }
                    else if (!rNode.GetHasListingForTarget() && !rNode.IsParentGroup())
                    {
                        // When the whole group is listed, this folder is no longer offered for its
                        // target listing in this branch, and only its children are searched.
                        if (!bParentGroupHasEntireListing)
                        {
                            rNextTransferTreeNode = CheckForNextNode(rNode);
                        }

                        // If we still haven't found a node, then continue to look at the child nodes...
                        if (rNextTransferTreeNode == null)
                        {
                            for (int nIdx = 0; nIdx < rNode.getChildCount() && rNextTransferTreeNode == null; ++nIdx)
                            {
                                CTransferNode rChild = (CTransferNode)rNode.getChildAt(nIdx);
                                rNextTransferTreeNode = GetNextTransferTreeNode(rChild, bParentGroupHasEntireListing);
                            }
                        }
                    }
                    else
                    {
                        // Just keep rolling down until we find a node that needs listing...
                        if (rNode.getChildCount() > 0)
                        {
                            // Children are checked in order, and the loop ends at the first
                            // non-null result, so earlier subtrees always take priority over later
                            // ones.
                            for (int nIdx = 0; nIdx < rNode.getChildCount() && rNextTransferTreeNode == null; ++nIdx)
                            {
                                CTransferNode rChild = (CTransferNode)rNode.getChildAt(nIdx);
                                rNextTransferTreeNode = GetNextTransferTreeNode(rChild, bParentGroupHasEntireListing);
                            }
                        }
                    }
                }
                else
                {
                    // An unlisted non-delete node, file or folder, is offered as a candidate so a
                    // worker can list it.
                    rNextTransferTreeNode = CheckForNextNode(rNode);
                }
            }
        }

        return rNextTransferTreeNode;
    }


    /**
     * A node is eligible only when it has no attached thread, is not marked as thread-done and is
     * not stopped. Paused, waiting and other statuses are not checked here. A null node returns
     * null.
     */
    private CTransferNode CheckForNextNode(CTransferNode rNode)
    {
        CTransferNode rNextTransferTreeNode = null;

        if (rNode != null)
        {
            boolean bStopped = rNode.GetStop();
            if (!rNode.IsThreadAttached() && !rNode.IsThreadDone() && !bStopped)
            {
                if (DEBUG_CHECK_NEXT_NODE)
                    System.out.println("(1) Get Listing for: " + rNode.GetDisplayText());

                rNextTransferTreeNode = rNode;
            }
        }

        return rNextTransferTreeNode;
    }




    /**
     * Falls back to 4 threads when the attribute is missing.
     */
    public int GetNumOfTransferThreads()
    {
        // Default used when the attribute is not available...
        int nNumOfThreads = 4;

        if (m_rnNumOfTransferThreads != null)
            nNumOfThreads = m_rnNumOfTransferThreads.GetValueInt();

        return nNumOfThreads;
    }
    

    /**
     * The attribute is written first because UpdateNumOfTransferThreads reads the target count
     * back through GetNumOfTransferThreads. With no attribute, the argument is ignored and the
     * pool is sized to the fallback of 4.
     */
    public void SetNumOfTransferThreads(int nNumOfWorkers)
    {
        if (m_rnNumOfTransferThreads != null)
            m_rnNumOfTransferThreads.SetValue(nNumOfWorkers);

        UpdateNumOfTransferThreads();
    }


    /**
     * Shrinking moves threads from the end of the active vector to the delete pile. Growing first
     * reuses threads from the delete pile, then creates new ones. For example, with 4 active and a
     * target of 2, the threads at indices 3 and 2 are moved. With 2 active, 1 in the pile and a
     * target of 4, one thread is reused and one is created.
     */
    private void UpdateNumOfTransferThreads()
    {
        synchronized (m_TransferThreadVectorCrit)
        {
            int nNextIdx;
            CTransferThread rNextThread;

            // If we have more active threads than there should be, then remove some and put them in the delete pile...
            if (m_aActiveThreads.size() > GetNumOfTransferThreads())
            {
                // Walks from the last index down to the target count, so each removal never shifts
                // an index still to be visited. Moved threads are flagged SetDelete(true) but are
                // not told to quit; they stay in the pile until reused or until OnDestroy.
                for (nNextIdx = m_aActiveThreads.size() - 1; nNextIdx >= GetNumOfTransferThreads(); --nNextIdx)
                {
                    rNextThread = m_aActiveThreads.get(nNextIdx);
                    if (rNextThread != null)
                    {
                        rNextThread.SetDelete(true);
                        if (m_aActiveThreads.remove(rNextThread))
                            m_aDeleteThreads.add(rNextThread);
                    }
                }
            }

            // If we have less active threads than there should be, reuse threads from the delete pile (most recently removed first), then create new ones...
            else if (m_aActiveThreads.size() < GetNumOfTransferThreads())
            {
                int nNeeded = GetNumOfTransferThreads() - m_aActiveThreads.size();

                // Takes from the end of the delete pile, the most recently moved thread first, and
                // clears its delete flag before making it active again. nNeeded drops only when
                // the removal from the pile succeeds.
                for (nNextIdx = m_aDeleteThreads.size() - 1; nNextIdx >= 0 && nNeeded > 0; --nNextIdx)
                {
                    rNextThread = m_aDeleteThreads.get(nNextIdx);
                    if (rNextThread != null)
                    {
                        rNextThread.SetDelete(false);
                        if (m_aDeleteThreads.remove(rNextThread))
                        {
                            m_aActiveThreads.add(rNextThread);
                            --nNeeded;
                        }
                    }
                }

                while (nNeeded > 0)
                {
                    // New threads are added only after the pile is exhausted, so the active vector
                    // reaches the target count exactly.
                    CTransferThread rNewThread = CreateTransferThread();
                    m_aActiveThreads.add(rNewThread);
                    --nNeeded;
                }
            }
        }

        // Runs after the lock is released. AssignThreads takes the lock again, so any idle thread,
        // new or reused, can pick up pending nodes at once.
        AssignThreads();
    }



    /**
     * Overridable factory. Each thread is named from the shared static counter and the counter is
     * advanced, so names do not repeat within one run of the program.
     */
    protected CTransferThread CreateTransferThread()
    {
        CTransferThread rTransferThread = new CTransferThread();
        rTransferThread.SetThreadName(String.format("TransferWorker_%d", m_nWorkerNameIdx++));
        return rTransferThread;
    }




    /**
     * Writes each value into the shared connection attributes without checking it. Later thread
     * posts, and every node holding this object, see the new values.
     */
    public void InitConnection(String sHost, long lServerPort, long lHeaderPort, String sUserAgent, String sEncSessionID, boolean bIsCaseSensitiveOS)
    {
        m_ConnectionAttrs.SetHost(sHost);
        m_ConnectionAttrs.SetServerPort(lServerPort);
        m_ConnectionAttrs.SetHeaderPort(lHeaderPort);
        m_ConnectionAttrs.SetUserAgent(sUserAgent);
        m_ConnectionAttrs.SetEncSessionID(sEncSessionID);
        m_ConnectionAttrs.SetCaseSensitiveOS(bIsCaseSensitiveOS);
    }



    public void InitLocale(String sLanguageCode, String sCountryCode)
    {
        m_ConnectionAttrs.SetLocaleCodes(sLanguageCode, sCountryCode);
    }





    /**
     * Formats host, server port, header port and session id, ending with CRLF. The user agent and
     * the case-sensitivity flag are not included.
     */
    public String toStringConnectionInfo()
    {
        return String.format("Host: %s | ServerPort: %d | HeaderPort: %d | EncSessionID: %s\r\n", m_ConnectionAttrs.GetHost(), m_ConnectionAttrs.GetServerPort(), m_ConnectionAttrs.GetHeaderPort(), m_ConnectionAttrs.GetEncSessionID());
    }


    /**
     * Formats the two locale codes stored in the shared connection attributes, ending with CRLF.
     */
    public String toStringLocale()
    {
        return String.format("LanguageCode: %s | CountryCode: %s\r\n", m_ConnectionAttrs.GetLanguageCode(), m_ConnectionAttrs.GetCountryCode());
    }



    /**
     * Resolves a worker-supplied attribute id through the global attribute registry. The result is
     * the node only when the id maps to a CObjectAttr whose object is a CTransferNode; an unknown
     * id gives null, and every handler below then does nothing.
     */
    protected CTransferNode GetTreeNode(long lAttrID)
    {
        CTransferNode rNode = null;
        CObjectAttr rObjAttr = (CObjectAttr)CAttr.FindGlobalAttr(lAttrID);
        if (rObjAttr != null && rObjAttr.GetObject() instanceof CTransferNode)
            rNode = (CTransferNode)rObjAttr.GetObject();
        return rNode;
    }


        
    /**
     * The base class sees every message first, with false as its second argument. The switch then
     * routes by message id: the 35xx ids run toolbar commands, the 42xx ids carry worker results,
     * 5016 shows a dialog, and the 53xx ids are the UI messages this model posted itself. Ids with
     * no case, such as 3508, fall to the default branch and are ignored.
     */
    @Override
    public void OnMessage(CAttrMsg rMsg)
    {
        super.OnMessage(rMsg, false);

        if (rMsg != null)
        {
            switch (rMsg.GetMsgID())
            {
                // Most of these command cases only post a UI message. The actual work happens
                // later in the matching 53xx case, except for 3517, 3519 and 3520, which act at
                // once.
                case 3500:
                    OnTransferStopAtNextFile();
                    break;

                case 3501:
                    OnTransferSkip();
                    break;

                case 3502:
                    OnTransferPause();
                    break;

                case 3503:
                    OnTransferResume();
                    break;

                case 3504:
                    OnTransferStart();
                    break;

                case 3505:
                    OnTransferRestart();
                    break;

                case 3506:
                    OnTransferCancel();
                    break;

                case 3507:
                    OnTransferRemove();
                    break;
                    
                case 3509:
                    OnTransferRemoveAll(STATES_TO_REMOVE_ALL.COMPLETED);
                    break;

                case 3510:
                    OnTransferRemoveAll(STATES_TO_REMOVE_ALL.CANCELLED);
                    break;

                case 3511:
                    OnTransferRemoveAll(STATES_TO_REMOVE_ALL.SKIPPED);
                    break;

                case 3512:
                    OnTransferRemoveAll(STATES_TO_REMOVE_ALL.PAUSED);
                    break;
                    
                case 3513:
                    OnTransferRemoveAll(STATES_TO_REMOVE_ALL.WAITING);
                    break;

                case 3514:
                    OnTransferRemoveAll(STATES_TO_REMOVE_ALL.STOPPED);
                    break;

                case 3515:
                    OnTransferRemoveAll();
                    break;

                // Give idle threads another tree node to work on...
                case 3517:
                    AssignThreads();
                    break;

                case 3519:
                    OnTransferOpen(false);
                    break;
                    
                case 3520:
                    OnTransferShowInFolder();
                    break;


                case 4201:
                {
                    // The thumbnail test comes first because CThumbnailMsg is a kind of
                    // CSUSourceMsg; thumbnail errors go to OnRecvError_Thumb, which only forwards
                    // to OnRecvThumbnail, while all other errors go through the confirmation path
                    // in OnRecvError.
                    CSUSourceMsg rSUSourceMsg = (CSUSourceMsg)rMsg;
                    if (rSUSourceMsg instanceof CThumbnailMsg)
                    {
                        CThumbnailMsg rThumbMsg = (CThumbnailMsg)rSUSourceMsg;
                        OnRecvError_Thumb(rThumbMsg);
                    }
                    else
                    {
                        OnRecvError(rSUSourceMsg);
                    }

                    // Update the button states.
                    if (GetTreeTable() != null)
                        GetTreeTable().StartUpdateBtnTimer();
                }
                break;


                case 4202:
                    // A worker is asking for confirmation. OnRecvConfirm either applies the node's
                    // stored answer or shows the dialog carried by the message.
                    OnRecvConfirm((CSUSourceMsg)rMsg);
                    break;


                case 4204:
                {
                    if (DEBUG_UNKNOWN_MSG)
                        JOptionPane.showMessageDialog(null, "ASSERT:  An unknown message has been received, please investigate!");

                    // If the unknown message wraps a source message from a worker thread, cancel its node...
                    CUnknownMsg rUnknownMsg = (CUnknownMsg) rMsg;
                    if (rUnknownMsg != null)
                    {
                        // Only an unknown message that wraps a worker source message can be traced
                        // back to a node. That node is cancelled and its thread is detached, which
                        // also lets AssignThreads hand the thread to the next node.
                        if (rUnknownMsg.GetSourceMsg() instanceof CSUSourceMsg)
                        {
                            CSUSourceMsg rSourceMsg = (CSUSourceMsg) rUnknownMsg.GetSourceMsg();
                            CTransferNode rNode = GetTreeNode(rSourceMsg.GetUISourceAttrID());
                            if (rNode != null)
                            {
                                rNode.SetThreadStatus(CTransferNode.STATUS.CANCELLED, false);
                                DetachThread(rNode);
                                RepaintRow(rNode);
                            }
                        }
                    }
                    break;
                }


                case 4224:
                    // A delete finished; OnRecvDelete marks the node done, frees its thread and
                    // may auto-remove it.
                    OnRecvDelete((CDeleteMsg)rMsg);
                    // Update the button states.
                    if (GetTreeTable() != null)
                        GetTreeTable().StartUpdateBtnTimer();
                    break;


                case 4226:
                case 4228:
                    // Both ids mean a transfer finished and share OnRecvTransfer.
                    OnRecvTransfer((CTransferMsg)rMsg);
                    // Update the button states.
                    if (GetTreeTable() != null)
                        GetTreeTable().StartUpdateBtnTimer();
                    break;


                case 4239:
                {
                    CThumbnailMsg rThumbMsg = (CThumbnailMsg)rMsg;
                    OnRecvThumbnail(rThumbMsg);
                    break;
                }


                case 4263:
                case 4264:
                case 4265:
                {
                    // For these three ids the message source is a boxed Long holding the node's
                    // attribute id, so the cast and unboxing assume that payload. The node is
                    // marked RUNNING and its row repainted.
                    CUIMessage rUIMsg = (CUIMessage)rMsg;
                    CTransferNode rNode = GetTreeNode((Long)rUIMsg.GetSource());
                    if (rNode != null)
                        SetThreadStatus(rNode, CTransferNode.STATUS.RUNNING);
                    break;
                }
                
                case 4266:
                {
                    // Progress update for a running transfer. Only bytes read and the current rate
                    // are taken from the message; the file total set at listing time is kept, and
                    // DEBUG_XFER_STATS_SIZE only asserts when the two totals differ.
                    CTransferStatsMsg rStatsMsg = (CTransferStatsMsg)rMsg;
                    CTransferNode rNode = GetTreeNode(rStatsMsg.GetUITransferID());
                    if (rNode != null)
                    {
                        if (DEBUG_XFER_STATS_SIZE)
                        {
                            if (rNode.GetFileTotal() != rStatsMsg.GetFileTotal())
                                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Somehow, the file size has changed from the time it was listed to when we are transferring it!");
                        }

                        // Passing false as the second argument here and in the other setters means
                        // the setters are not asked to do their extra work; rows are refreshed by
                        // the tree table's refresh timer instead, unless the debug repaint flag is
                        // set.
                        rNode.SetFileRead(rStatsMsg.GetFileRead(), false);
                        rNode.SetBytesPerSecond(rStatsMsg.GetBytesPerSecond());

                        // Push these stats up to the parent group and further up...
                        rNode.UpdateOverallStats();

                        if (DEBUG_REPAINT_IMMEDIATELY)
                            RepaintRow(rNode);

                        // Refresh the rows on a timer instead of repainting for every stats message...
                        if (GetTreeTable() != null)
                            GetTreeTable().StartRefreshTimer();
                    }
                    break;
                }
                
                
                case 4268:
                {
                    CTransferMsg rTransferMsg = (CTransferMsg) rMsg;
                    // A source listing finished. The node is flagged as listed and given the
                    // status its own GetAfterListingStatus chooses. A file is forced to WAITING
                    // instead when auto-start is off and it was not started by hand.
                    CTransferNode rNode = GetTreeNode(rTransferMsg.GetUISourceAttrID());
                    if (rNode != null)
                    {
                        rNode.SetHasListing(true);

                        CTransferNode.STATUS nStatus = rNode.GetAfterListingStatus();
                        if (!rNode.IsParentGroup() && !rNode.GetSourceIsDir() && !GetAutoStartNewTransfers() && !rNode.IsManualStart())
                            nStatus = CTransferNode.STATUS.WAITING;
                        rNode.SetThreadStatus(nStatus, false);
                        
                        // The manual-start flag is used once and cleared here, so a later listing
                        // of the same node follows the auto-start setting again.
                        rNode.SetIsManualStart(false);
                        rNode.SetFileTotal(rTransferMsg.GetFileTotal(), false);
                        rNode.SetFileRead(rTransferMsg.GetFileRead(), false);

                        rNode.UpdateOverallStats();

                        // Detaching after the stats update frees the thread and runs
                        // AssignThreads, so the freed thread can move on to the next eligible
                        // node, including this node's files once the group listing is complete.
                        DetachThread(rNode);
                        
                        RepaintRow(rNode);
                    }
                    
                    break;
                }
                
                case 4269:
                {
                    CTransferMsg rTransferMsg = (CTransferMsg) rMsg;
                    // A target listing finished. The node is flagged as having its target listed.
                    // For a folder source, its reported entries become child nodes; an empty
                    // folder is finished on the spot and may be auto-removed.
                    CTransferNode rNode = GetTreeNode(rTransferMsg.GetUISourceAttrID());
                    if (rNode != null)
                    {
                        rNode.SetHasListingForTarget(true);
                        
                        boolean bCanRemove_HasNoChildren = false;

                        if (rTransferMsg.IsDirSource())
                        {
                            CFile rListDir = rTransferMsg.GetSourceFile();
                            if (rListDir != null)
                            {
                                // With entries present, the folder stays PENDING while its
                                // children are processed, and each entry becomes a transfer node
                                // of the same direction as the message.
                                long lNumOfChildren = rListDir.GetNumOfChildFiles();
                                if (lNumOfChildren > 0)
                                {
                                    // The folder has children, so it stays pending while they are processed...
                                    rNode.SetThreadStatus(CTransferNode.STATUS.PENDING, false);
                                    
                                    boolean bIsUpload = rTransferMsg.IsUpload();

                                    // Add a child node for each listed entry...
                                    for (int nIdx = 0; nIdx < lNumOfChildren; ++nIdx)
                                    {
                                        // Null entries are skipped without stopping the loop, so
                                        // the remaining entries are still added.
                                        CFile fChild = rListDir.GetFile(nIdx);
                                        if (fChild != null)
                                        {
                                           
                                        
                                        String sAbsSourcePath = fChild.GetAbsPath();
                                        boolean bSourceIsDir = fChild.IsDirectory();
                                        

                                        // The child's target is the folder's target plus the child's name...
                                        String sAbsTargetPath = rNode.GetTargetPath();
                                            // The child target is the folder's target plus the
                                            // entry's name. For example, an upload with folder
                                            // target /in/photos and an entry named a.jpg gives
                                            // /in/photos/a.jpg; downloads use the platform
                                            // separator instead.
                                            if (bIsUpload)
                                                sAbsTargetPath = CString.EnsureLastCharIsAForwardSlash(sAbsTargetPath);
                                            else
                                                sAbsTargetPath = CString.EnsureLastCharIsAFileSeparator(sAbsTargetPath);
                                            sAbsTargetPath += CString.GetFileName(sAbsSourcePath);


                                        CTransferNode.TYPE nType = CTransferNode.TYPE.DOWNLOAD;
                                        if (bIsUpload)
                                            nType = CTransferNode.TYPE.UPLOAD;

                                        // The target's directory flag is copied from the source
                                        // entry, so a listed sub-folder maps to a target folder.
                                        // Each AddChild runs AssignThreads while this folder still
                                        // holds its own thread, so children can only start on
                                        // other idle threads.
                                        CTransferNode rChildNode = new CTransferNodeTransfer(this, nType, m_ConnectionAttrs, sAbsSourcePath, bSourceIsDir, sAbsTargetPath, bSourceIsDir);
                                        AddChild(rNode, rChildNode, false);
                                        }
                                    }
                                }
                                else
                                {
                                    // Empty folder, nothing left to do...
                                    rNode.SetThreadStatus(CTransferNode.STATUS.DONE_GREEN, false);
                                    // A folder with no entries has nothing left to transfer, so it
                                    // is marked DONE_GREEN here and flagged for auto-removal
                                    // below.
                                    bCanRemove_HasNoChildren = true;
                                }
                                
                                // The folder is expanded when auto-expand is on, whether or not
                                // children were added.
                                if (GetTree() != null && GetAutoExpandNewTransfers())
                                    GetTree().expandPath(rNode.GetTreePath());
                            }
                        }

                        rNode.SetFileTotal(rTransferMsg.GetFileTotal(), false);
                        rNode.SetFileRead(rTransferMsg.GetFileRead(), false);

                        rNode.UpdateOverallStats();
                        
                        // The thread is released only after the children exist, so the
                        // AssignThreads call inside DetachThread can already hand the freed thread
                        // to one of them.
                        DetachThread(rNode);
                        
                        RepaintRow(rNode);
                        
                        // Runs after the detach so the parent group's no-more-children check sees
                        // the folder's updated state.
                        CheckAllDone(rNode, true);

                        // Only the empty-folder case is auto-removed here; a folder that gained
                        // children is left in place.
                        if (bCanRemove_HasNoChildren && GetAutoRemoveCompletedTransfers())
                            RemoveNode(rNode, STATES_TO_REMOVE_ALL.COMPLETED, true);
                    }
                    break;
                }


                case 4270:
                {
                    CUIMessage rParams = (CUIMessage)rMsg;
                    
                    // The source is an Object[] of {Long node attribute id, String new target
                    // path}. The node's target is replaced and its row repainted; an unknown id
                    // changes nothing.
                    Object[] aItems = (Object[])rParams.GetSource();
                    
                    long lSourceAttrID = (Long)aItems[0];
                    String sAbsTargetPath = (String)aItems[1];

                    // We need to find the Tree Node for this source attribute ID and set the target path...                    
                    CTransferNode rNode = GetTreeNode(lSourceAttrID);
                    if (rNode != null)
                    {
                        rNode.SetTarget(sAbsTargetPath);
                        RepaintRow(rNode);
                    }

                    break;
                }


                case 5016:
                    // A dialog posted for display; OnShowDialog shows it only if it came from the
                    // main window or this tree table.
                    OnShowDialog((CDialogShowMsg)rMsg);
                    break;


                case 5300:
                {
                    // Each of these cases acts only when the message is a CUIMessage whose source
                    // is this model's tree table, the same object the posting methods put in the
                    // message; messages with any other source are ignored.
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferStopAtNextFile();
                    }
                    break;
                }


                case 5301:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferSkip();
                    }
                    break;
                }


                case 5302:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferPause();
                    }
                    break;
                }


                case 5303:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferResume();
                    }
                    break;
                }


                case 5304:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferStart();
                    }
                    break;
                }


                case 5305:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferRestart();
                    }
                    break;
                }


                case 5306:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferCancel();
                    }
                    break;
                }


                case 5307:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                            OnRecvTransferRemove();
                    }
                    break;
                }


                case 5308:
                {
                    if (rMsg instanceof CUIMessage)
                    {
                        CUIMessage rUIMsg = (CUIMessage)rMsg;
                        if (rUIMsg.GetSource() == GetTreeTable())
                        {
                            // The attached Object[] must be {STATES_TO_REMOVE_ALL, Boolean}, as
                            // built by OnTransferRemoveAll. A payload of any other shape throws
                            // inside the try, and the exception is logged only under DEBUG, so
                            // nothing is removed.
                            Object[] aObjs = (Object[])rUIMsg.GetAttachedObject();
                            if (aObjs != null)
                            {
                                try
                                {
                                    STATES_TO_REMOVE_ALL nState = (STATES_TO_REMOVE_ALL)aObjs[0];
                                    boolean bAssignThreads = (Boolean)aObjs[1];
                                    OnRecvTransferRemoveAll(nState, bAssignThreads);
                                }
                                catch (Exception e)
                                {
                                    if (DEBUG)
                                        CDebugLog.EXCEPTION(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.", true);
                                }
                            }
                        }
                    }
                    
                    break;
                }



                default:
                break;
            }
        }
    }



    /**
     * Searches only the active vector, under the lock, for the thread with the given unique id; a
     * thread in the delete pile is never found, and the result is null.
     */
    private CTransferThread GetTransferThread(long lThreadID)
    {
        CTransferThread rThread = null;

        synchronized (m_TransferThreadVectorCrit)
        {
            Iterator<CTransferThread> itr = m_aActiveThreads.iterator();
            while (itr.hasNext() && rThread == null)
            {
                CTransferThread rNextThread = itr.next();
                if (rNextThread != null && rNextThread.GetUniqueID() == lThreadID)
                    rThread = rNextThread;
            }
        }

        return rThread;
    }


    
    /**
     * With bRestart the timer's delay is reset even if it is running. Without it the timer is
     * started only when stopped, so repeated calls do not push back the next tick.
     */
    private void StartStatsRefreshTimer(boolean bRestart)
    {
        if (bRestart)
            m_StatsRefreshTimer.restart();
        else if (!m_StatsRefreshTimer.isRunning())
            m_StatsRefreshTimer.start();
    }

    
    /**
     * Stops the timer only when it is running. m_StatsRefreshTimer must already exist, which holds
     * once construction has finished.
     */
    private void StopStatsRefreshTimer()
    {
        if (m_StatsRefreshTimer.isRunning())
            m_StatsRefreshTimer.stop();
    }

    
    /**
     * Events from sources other than the stats timer are ignored. For the timer, one rows-updated
     * event is fired per row, from the last row to the first; three rows give events for rows 2, 1
     * and 0, so progress bars redraw without any change to the data.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        Object objSource = event.getSource();

        if (objSource == m_StatsRefreshTimer)
        {
            // Whenever this timer is firing, we are going to refresh ALL the rows so we can update the transfer stats (such as progress bars!)
            for (int nIdx = getRowCount() - 1; nIdx >= 0; --nIdx)
            {
                fireTableRowsUpdated(nIdx, nIdx);
            }
        }
    }
    

    /**
     * Routes the answer by the dialog type stored in the message: both delete types share one
     * handler, and multi-delete, overwrite, merge and error each have their own. The button timer
     * is restarted even for a null message, so the button states are always recomputed.
     */
    protected void OnConfirmDlgResult(int nResult, CSUMsg rMsg, boolean bWaitingForThumb)
    {
        if (rMsg != null)
        {
            CConfirmDlg.TYPE nDlgType = rMsg.GetConfirmDlgType();
            switch (nDlgType)
            {
                case DELETE_FOLDER:
                case DELETE_FILE:
                    OnConfirmDeleteFile(nResult, rMsg, bWaitingForThumb);
                    break;
                    
                case DELETE_MULTI:
                    OnConfirmMultiDelete(nResult, rMsg);
                    break;
                    
                case OVERWRITE_FILE:
                    OnConfirmOverwriteFile(nResult, rMsg, bWaitingForThumb);
                    break;
                    
                case MERGE_FOLDER:
                    OnConfirmMergeFolder(nResult, rMsg);
                    break;
                    
                case ERROR:
                    OnConfirmError(nResult, rMsg);
                    break;
                    
                
                default: break;
            }
        }
        
        if (GetTreeTable() != null)
            GetTreeTable().StartUpdateBtnTimer();
    }
    
    
    /**
     * The message id is reset before the message can be handed back to the worker, and the answer
     * is stored on the node for this dialog type. While waiting for a thumbnail, only the answer
     * is stored and the row repainted. Otherwise 0 marks the node PENDING and resends the message
     * to the thread found by its attribute id, 1 skips the node and other values cancel it, both
     * freeing the thread.
     */
    private void OnConfirmDeleteFile(int nResult, CSUMsg rMsg, boolean bWaitingForThumb)
    {
        if (rMsg == null)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Invalid argument.");
            return;
        }

        rMsg.ResetMsgID();

        CTransferNode rNode = GetTreeNode(rMsg.GetUISourceAttrID());
        if (rNode != null)
        {
            // Update the tree node with the user's response to the confirm dialog...
            rNode.UpdateShowConfirmDlg(rMsg.GetConfirmDlgType(), false, nResult);

            if (!bWaitingForThumb)
            {
                switch (nResult)
                {
                    case 0:
                    {
                        SetThreadStatus(rNode, CTransferNode.STATUS.PENDING);
                        CWorkerThread rThread = (CWorkerThread)CAttr.FindGlobalAttr(rMsg.GetThreadAttrID());
                        if (rThread != null)
                            rThread.NewMessage(rMsg);
                        break;
                    }

                    case 1:
                    {
                        SetThreadStatus(rNode, CTransferNode.STATUS.SKIPPED);
                        DetachThread(rNode);
                        break;
                    }

                    default:
                    {
                        SetThreadStatus(rNode, CTransferNode.STATUS.CANCELLED);
                        DetachThread(rNode);
                        break;
                    }
                }
            }

            RepaintRow(rNode);
        }
    }


    /**
     * Same answer handling as single deletes, but there is no thumbnail wait, so the answer is
     * always acted on at once.
     */
    private void OnConfirmMultiDelete(int nResult, CSUMsg rMsg)
    {
        if (rMsg == null)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Invalid argument.");
            return;
        }

        rMsg.ResetMsgID();

        CTransferNode rNode = GetTreeNode(rMsg.GetUISourceAttrID());
        if (rNode != null)
        {
            // Update the tree node with the user's response to the confirm dialog...
            rNode.UpdateShowConfirmDlg(rMsg.GetConfirmDlgType(), false, nResult);

            switch (nResult)
            {
                case 0:
                {
                    SetThreadStatus(rNode, CTransferNode.STATUS.PENDING);
                    CWorkerThread rThread = (CWorkerThread)CAttr.FindGlobalAttr(rMsg.GetThreadAttrID());
                    if (rThread != null)
                        rThread.NewMessage(rMsg);
                    break;
                }

                case 1:
                {
                    SetThreadStatus(rNode, CTransferNode.STATUS.SKIPPED);
                    DetachThread(rNode);
                    break;
                }

                default:
                {
                    SetThreadStatus(rNode, CTransferNode.STATUS.CANCELLED);
                    DetachThread(rNode);
                    break;
                }
            }

            RepaintRow(rNode);
        }
    }

    
    /**
     * Answer 0 resends the message, as for deletes. Skip and cancel first flag both listings as
     * done, so GetNextTransferTreeNode stops offering the folder for listing, then let the node's
     * own skip or cancel logic update it and its subtree before the thread is freed.
     */
    private void OnConfirmMergeFolder(int nResult, CSUMsg rMsg)
    {
        if (rMsg == null)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Invalid argument.");
            return;
        }

        rMsg.ResetMsgID();

        CTransferNode rNode = GetTreeNode(rMsg.GetUISourceAttrID());
        if (rNode != null)
        {
            // Update the tree node with the user's response to the confirm dialog...
            rNode.UpdateShowConfirmDlg(rMsg.GetConfirmDlgType(), false, nResult);

            switch (nResult)
            {
                case 0:
                {
                    SetThreadStatus(rNode, CTransferNode.STATUS.PENDING);
                    CWorkerThread rThread = (CWorkerThread)CAttr.FindGlobalAttr(rMsg.GetThreadAttrID());
                    if (rThread != null)
                        rThread.NewMessage(rMsg);
                    break;
                }

                case 1:
                {
                    rNode.SetHasListing(true);
                    rNode.SetHasListingForTarget(true);
                    rNode.OnTransferSkip();
                    DetachThread(rNode);
                    break;
                }

                default:
                {
                    rNode.SetHasListing(true);
                    rNode.SetHasListingForTarget(true);
                    rNode.OnTransferCancel();
                    DetachThread(rNode);
                    break;
                }
            }

            RepaintRow(rNode);
        }
    }

    
    /**
     * Beyond storing the answer, the node is marked with SetDontAutoSetUserConfirmations(true) and
     * its resume flag is cleared, so only answer 4 can set it again. Answers 0, 4 and 5 all end in
     * PENDING. The message is resent only when a thread is still attached, because
     * OnTransferResume also calls this method for nodes that may have none.
     */
    private void OnConfirmOverwriteFile(int nResult, CSUMsg rMsg, boolean bWaitingForThumb)
    {
        if (rMsg == null)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Invalid argument.");
            return;
        }

        rMsg.ResetMsgID();

        CTransferNode rNode = GetTreeNode(rMsg.GetUISourceAttrID());
        if (rNode != null)
        {
            // Update the tree node with the user's response to the confirm dialog...
            rNode.UpdateShowConfirmDlg(rMsg.GetConfirmDlgType(), false, nResult);
            rNode.SetDontAutoSetUserConfirmations(true);
            rNode.SetIsResume(false);

            if (!bWaitingForThumb)
            {
                switch (nResult)
                {
                    case 0:
                    case 4:
                    case 5:
                    {
                        // 5 renames the target, 4 resumes the transfer...
                        if (nResult == 5)
                        {
                            // The rename target is applied both to the node, for display, and to
                            // the message, so a resent message carries the new path.
                            if (rMsg instanceof CTransferMsg)
                            {
                                CTransferMsg rTransferMsg = (CTransferMsg)rMsg;
                                rNode.SetTarget(rTransferMsg.GetAbsRenameTargetTo());
                                rTransferMsg.SetTargetPath(rTransferMsg.GetAbsRenameTargetTo());
                            }
                        }
                        else if (nResult == 4)
                        {
                            // Resuming a file that is already complete restarts it instead: with
                            // 100 of 100 bytes read, the read count goes back to 0; with 40 of 100
                            // read, the resume flag is set so the transfer continues from 40.
                            if (rNode.GetFileRead() == rNode.GetFileTotal())
                                rNode.SetFileRead(0, true);
                            else
                                rNode.SetIsResume(true);
                        }

                        SetThreadStatus(rNode, CTransferNode.STATUS.PENDING);
                        if (rNode.IsThreadAttached())
                        {
                            CWorkerThread rThread = (CWorkerThread)CAttr.FindGlobalAttr(rMsg.GetThreadAttrID());
                            if (rThread != null)
                                rThread.NewMessage(rMsg);
                        }
                        break;
                    }

                    case 1:
                    {
                        SetThreadStatus(rNode, CTransferNode.STATUS.SKIPPED);
                        DetachThread(rNode);
                        break;
                    }

                    default:
                    {
                        SetThreadStatus(rNode, CTransferNode.STATUS.CANCELLED);
                        DetachThread(rNode);
                        break;
                    }
                }
            }

            RepaintRow(rNode);
        }
    }

    
    /**
     * Any answer first resets the bytes read to 0. Answer 0 retries by marking the node PENDING
     * and resending the message; 1 and other values let the node skip or cancel itself, then free
     * the thread.
     */
    private void OnConfirmError(int nResult, CSUMsg rMsg)
    {
        if (rMsg == null)
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Invalid argument.");
            return;
        }

        rMsg.ResetMsgID();

        CTransferNode rNode = GetTreeNode(rMsg.GetUISourceAttrID());
        if (rNode != null)
        {
            rNode.SetFileRead(0, false);
            switch (nResult)
            {
                case 0:
                {
                    SetThreadStatus(rNode, CTransferNode.STATUS.PENDING);
                    CWorkerThread rThread = (CWorkerThread)CAttr.FindGlobalAttr(rMsg.GetThreadAttrID());
                    if (rThread != null)
                        rThread.NewMessage(rMsg);
                    break;
                }

                case 1:
                {
                    rNode.OnTransferSkip();
                    DetachThread(rNode);
                    break;
                }

                default:
                {
                    rNode.OnTransferCancel();
                    DetachThread(rNode);
                    break;
                }
            }

            RepaintRow(rNode);
        }
    }
    
    

    
    /**
     * The four attributes are loaded from the archive, then the pool is resized so a loaded thread
     * count takes effect. The fields are used without null checks, so InitAttrs must have found
     * the application.
     */
    @Override
    protected void OnLoadAttrs()
    {
        super.OnLoadAttrs();
        
        IArchive rArchive = GetArchive();
        if (rArchive != null)
        {
            m_rnNumOfTransferThreads.Load(rArchive);
            m_rbAutoExpandNewTransfers.Load(rArchive);
            m_rbAutoStartNewTransfers.Load(rArchive);
            m_rbAutoRemoveCompletedTransfers.Load(rArchive);
        }
        
        UpdateNumOfTransferThreads();
    }
    
    
    /**
     * Saves the same four attributes that OnLoadAttrs reads, in the same order.
     */
    @Override
    protected void OnSaveAttrs()
    {
        super.OnSaveAttrs();
        
        IArchive rArchive = GetArchive();
        if (rArchive != null)
        {
            m_rnNumOfTransferThreads.Save(rArchive);
            m_rbAutoExpandNewTransfers.Save(rArchive);
            m_rbAutoStartNewTransfers.Save(rArchive);
            m_rbAutoRemoveCompletedTransfers.Save(rArchive);
        }
    }


    /**
     * Toolbar handlers follow one pattern: show the wait cursor, then post a CUIMessage with this
     * id and the tree table as source to the application. The posted id is the one OnMessage
     * answers by calling OnRecvTransferPause, which also ends the wait cursor. Without an
     * application nothing is posted, and the cursor is not reset here.
     */
    private void OnTransferPause()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();

        CUIMessage rUIMsg = new CUIMessage(5302, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }


    /**
     * Pauses each selected node through its own logic, then ends the wait cursor and refreshes the
     * buttons. AssignThreads then runs so threads freed by pausing move on to other nodes.
     */
    private void OnRecvTransferPause()
    {
        if (GetTreeTable() != null)
        {
            int[] anSelRows = GetTreeTable().getSelectedRows();
            for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
            {
                int nRow = anSelRows[nIdx];
                CTransferNode rNode = GetTreeNode(nRow);
                if (rNode != null)
                    rNode.OnTransferPause();
            }

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }

        AssignThreads();
    }


    /**
     * Resumes one row. Delete nodes are ignored, and folders and parent groups resume each child
     * recursively. A file is resumed only when it is not complete (bytes read below total, or a
     * total of 0) and is neither RUNNING nor waiting on a QUESTION. The resume reuses the
     * overwrite path with answer 4, passing the node's stored message; a null message stops there
     * with an assertion. For a total of 0, read equals total, so it restarts from 0.
     */
    private void OnTransferResume(CTransferNode rNode)
    {
        if (rNode != null && !rNode.IsDelete())
        {
            // Folders and parent groups resume each of their children...
            if (rNode.GetSourceIsDir() || rNode.IsParentGroup())
            {
                for (int nIdx = 0; nIdx < rNode.getChildCount(); ++nIdx)
                {
                    TreeNode rNext = rNode.getChildAt(nIdx);
                    if (rNext instanceof CTransferNode)
                        OnTransferResume((CTransferNode)rNext);
                }
            }
            else
            {
                // If we have already completed this transfer, then its done and cannot be resumed...
                if ((rNode.GetFileRead() < rNode.GetFileTotal() || rNode.GetFileTotal() == 0) && (rNode.GetThreadStatus() != CTransferNode.STATUS.QUESTION && rNode.GetThreadStatus() != CTransferNode.STATUS.RUNNING))
                    OnConfirmOverwriteFile(4, rNode.GetTransferMsg(), false);
            }
        }
    }
    


    /**
     * Posts the resume request; OnMessage handles the returned id by calling OnRecvTransferResume.
     */
    private void OnTransferResume()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();

        CUIMessage rUIMsg = new CUIMessage(5303, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }


    /**
     * Each selected row is passed to the recursive resume without a null check here, because
     * OnTransferResume checks for null itself.
     */
    private void OnRecvTransferResume()
    {
        if (GetTreeTable() != null)
        {
            int[] anSelRows = GetTreeTable().getSelectedRows();
            for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
            {
                int nRow = anSelRows[nIdx];
                CTransferNode rNode = GetTreeNode(nRow);
                OnTransferResume(rNode);
            }

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }

        AssignThreads();
    }

    
    /**
     * Posts the start request; OnMessage handles the returned id by calling OnRecvTransferStart.
     */
    private void OnTransferStart()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();

        CUIMessage rUIMsg = new CUIMessage(5304, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }


    /**
     * Each selected node starts through its own OnTransferStart, then AssignThreads lets idle
     * threads pick up any node that became eligible.
     */
    private void OnRecvTransferStart()
    {
        if (GetTreeTable() != null)
        {
            int[] anSelRows = GetTreeTable().getSelectedRows();
            for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
            {
                int nRow = anSelRows[nIdx];
                CTransferNode rNode = GetTreeNode(nRow);
                if (rNode != null)
                    rNode.OnTransferStart();
            }

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }

        AssignThreads();
    }


    /**
     * Posts the restart request; OnMessage handles the returned id by calling
     * OnRecvTransferRestart.
     */
    private void OnTransferRestart()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();

        CUIMessage rUIMsg = new CUIMessage(5305, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }


    /**
     * A restart that would relist folders may first need the user's confirmation, depending on the
     * application attribute, which defaults to asking. If the dialog returns anything other than
     * 0, no row is restarted, but the cursor, the buttons and thread assignment are still handled.
     */
    private void OnRecvTransferRestart()
    {
        int[] anSelRows = null;

        if (GetTreeTable() != null)
            anSelRows = GetTreeTable().getSelectedRows();

        if (anSelRows != null)
        {
            boolean bConfirmRelist = true;
            if (CRhinoApp.GET_RHINO_APP() != null)
            {
                CBoolAttr rAttr = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmTransferRelistDlg();
                if (rAttr != null)
                    bConfirmRelist = rAttr.GetValue();
            }
            
            
            // Only ask if the user want to be asked and we are doing a directory restart...
            if (bConfirmRelist)
            {
                // Asking becomes conditional: a selected folder row, or a parent group with more
                // than one child folder, requires the dialog. A group with exactly one child
                // folder and only file rows does not.
                bConfirmRelist = false;
                for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
                {
                    int nRow = anSelRows[nIdx];
                    CTransferNode rNode = GetTreeNode(nRow);
                    if (rNode != null)
                    {
                        // A restart that relists folders needs confirmation...
                        if (rNode.IsParentGroup())
                        {
                            if (rNode.GetChildCountDirs() > 1)
                                bConfirmRelist = true;
                        }
                        else if (rNode.GetSourceIsDir())
                        {
                            bConfirmRelist = true;
                        }
                    }
                }
            }
            
            
            int nResult = 0;
            if (bConfirmRelist)
            {
                CConfirmRelistDlg rDlg = new CConfirmRelistDlg(CRhinoApp.GetParentWindow(GetTreeTable()));
                rDlg.setVisible(true);
                
                nResult = rDlg.GetResult();
            }
            
            if (nResult == 0)
            {
                for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
                {
                    int nRow = anSelRows[nIdx];
                    CTransferNode rNode = GetTreeNode(nRow);
                    if (rNode != null)
                        rNode.OnTransferRestart();
                }
            }
            

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();

            AssignThreads();
        }
    }


    /**
     * Every status change made through the model repaints the row straight away.
     */
    protected void SetThreadStatus(CTransferNode rNode, CTransferNode.STATUS nStatus)
    {
        if (rNode != null)
        {
            rNode.SetThreadStatus(nStatus, false);
            RepaintRow(rNode);
        }
    }


    /**
     * Each detach made through the model runs AssignThreads, so a freed thread is offered the next
     * eligible node at once.
     */
    protected void DetachThread(CTransferNode rDetachFrom)
    {
        if (rDetachFrom != null)
        {
            rDetachFrom.DetachThread();
            AssignThreads();
        }
    }

    
    /**
     * IsValidOpenFileRow fills the array as {isDir, target path} and succeeds only for one
     * selected, completed download row that is not a parent group. A double-click on a folder row
     * opens nothing. Show-in-folder on a file opens its parent path, while a folder row opens the
     * folder itself either way.
     */
    private void OnTransferOpen(boolean bFromDoubleClick, boolean bIsShowInFolder)
    {
        Object[] arRetVals = new Object[2];
        if (IsValidOpenFileRow(arRetVals))
        {
            if (arRetVals != null)
            {
                Boolean bIsDir = (Boolean)arRetVals[0];
                String sAbsPath = (String)arRetVals[1];

                if (bIsDir != null && sAbsPath != null && !sAbsPath.isEmpty())
                {
                    boolean bAllowIt = true;
                    
                    // Double clicking a folder row does not open it; "show in folder" on a file opens the folder that contains it.
                    if (bIsDir)
                    {
                        if (bFromDoubleClick)
                            bAllowIt = false;
                    }
                    else if (bIsShowInFolder)
                    {
                        sAbsPath = CString.GetParentPath(sAbsPath, true);
                    }
                    
                    if (bAllowIt)
                        CLocalFileSystem.GetLocalFileSystem().OpenFile(sAbsPath);
                }
            }
        }
        arRetVals = null;
    }
    
    
    /**
     * Show-in-folder is never treated as a double-click.
     */
    protected void OnTransferShowInFolder()
    {
        OnTransferOpen(false, true);
    }
    
    
        
    /**
     * Opens the completed download itself, not its containing folder.
     */
    protected void OnTransferOpen(boolean bFromDoubleClick)
    {
        OnTransferOpen(bFromDoubleClick, false);
    }


    /**
     * Posts the stop request; OnMessage handles the returned id by calling
     * OnRecvTransferStopAtNextFile.
     */
    protected void OnTransferStopAtNextFile()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();
        
        CUIMessage rUIMsg = new CUIMessage(5300, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }


    protected void OnRecvTransferStopAtNextFile()
    {
        if (GetTreeTable() != null)
        {
            int[] anSelRows = GetTreeTable().getSelectedRows();

            // NOTE:  Selected rows in the same parent group only stop that parent group once.
            Vector<CTransferNodeParentGroup> aParentGroups = new Vector<>();
            
            // Collects distinct parent groups, so each group is stopped once. Three selected rows
            // in group 1 and one in group 2 give two OnTransferStop calls. Unlike the other
            // handlers, this one does not call AssignThreads afterwards.
            for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
            {
                int nRow = anSelRows[nIdx];
                CTransferNode rNode = GetTreeNode(nRow);
                if (rNode != null)
                {
                    CTransferNodeParentGroup rParentGroup = rNode.GetParentGroup();
                    if (rParentGroup != null && !aParentGroups.contains(rParentGroup))
                        aParentGroups.add(rParentGroup);
                }
            }
            
            
            Iterator<CTransferNodeParentGroup> itr = aParentGroups.iterator();
            while (itr.hasNext())
            {
                CTransferNodeParentGroup rParentGroup = itr.next();
                if (rParentGroup != null)
                    rParentGroup.OnTransferStop();
            }

            GetTreeTable().EndWaitCursor();
            
            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }
    }



    /**
     * Posts the skip request; OnMessage handles the returned id by calling OnRecvTransferSkip.
     */
    protected void OnTransferSkip()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();
        
        CUIMessage rUIMsg = new CUIMessage(5301, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }


    /**
     * Each selected node skips through its own logic, then AssignThreads reuses the threads freed
     * by skipping.
     */
    protected void OnRecvTransferSkip()
    {
        if (GetTreeTable() != null)
        {
            int[] anSelRows = GetTreeTable().getSelectedRows();
            for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
            {
                int nRow = anSelRows[nIdx];
                CTransferNode rNode = GetTreeNode(nRow);
                if (rNode != null)
                    rNode.OnTransferSkip();
            }

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }
        
        AssignThreads();
    }
    
    
    /**
     * Posts the cancel request; OnMessage handles the returned id by calling OnRecvTransferCancel.
     */
    protected void OnTransferCancel()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();
        
        CUIMessage rUIMsg = new CUIMessage(5306, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }

    
    /**
     * Each selected node cancels through its own logic, then AssignThreads reuses the threads
     * freed by cancelling.
     */
    protected void OnRecvTransferCancel()
    {
        if (GetTreeTable() != null)
        {
            int[] anSelRows = GetTreeTable().getSelectedRows();
            for (int nIdx = 0; nIdx < anSelRows.length; ++nIdx)
            {
                int nRow = anSelRows[nIdx];
                CTransferNode rNode = GetTreeNode(nRow);
                if (rNode != null)
                    rNode.OnTransferCancel();
            }

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }
        
        AssignThreads();
    }



    /**
     * Posts the remove request; the Delete key also comes here. OnMessage handles the returned id
     * by calling OnRecvTransferRemove.
     */
    protected void OnTransferRemove()
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();

        CUIMessage rUIMsg = new CUIMessage(5307, GetTreeTable());
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }

    
    protected void OnRecvTransferRemove()
    {
        if (GetTreeTable() != null)
        {
            int[] anSelRows = GetTreeTable().getSelectedRows();
            // Rows are taken from last to first, so removing a row and its subtree does not change
            // the row numbers of the earlier selected rows still to be read.
            for (int nIdx = anSelRows.length - 1; nIdx >= 0; --nIdx)
            {
                int nRow = anSelRows[nIdx];
                CTransferNode rNode = GetTreeNode(nRow);
                if (rNode != null)
                {
                    // If the user clicked Remove, we need to also cancel the transfer if its active...
                    rNode.OnTransferCancel();
                    // OVERRIDE removes the node whatever its status, after the cancel above has
                    // stopped any active work on it.
                    RemoveNode(rNode, STATES_TO_REMOVE_ALL.OVERRIDE);
                }
            }

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }
        
        AssignThreads();
    }


    /**
     * Removal started by the user, not by auto-remove.
     */
    private void RemoveNode(CTransferNode rRemoveNode, STATES_TO_REMOVE_ALL nStateToRemove)
    {
        RemoveNode(rRemoveNode, nStateToRemove, false);
    }

    
    /**
     * Removes the node's subtree from the bottom up, then walks up from its parent removing
     * ancestors left empty. A null node only logs an assertion under DEBUG.
     */
    private void RemoveNode(CTransferNode rRemoveNode, STATES_TO_REMOVE_ALL nStateToRemove, boolean bIsAutoRemove)
    {
        if (rRemoveNode != null)
        {
            CTransferNode rParentNode = rRemoveNode.GetParent();

            RemoveChildren(rParentNode, rRemoveNode, nStateToRemove, bIsAutoRemove);

            if (rParentNode != null)
                RemoveParents(rParentNode.GetParent(), rParentNode, nStateToRemove, bIsAutoRemove);
        }
        else
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.");
        }
    }
    

    /**
     * Post-order walk over children from last to first, so removals do not shift the indices still
     * to visit. After its children are handled, an empty parent group is removed whatever the
     * state. Any other node is removed when its status matches the requested state, or always for
     * OVERRIDE. A null parent or child only logs under DEBUG.
     */
    private void RemoveChildren(CTransferNode rParentNode, CTransferNode rChildNode, STATES_TO_REMOVE_ALL nStateToRemove, boolean bIsAutoRemove)
    {
        if (rParentNode != null && rChildNode != null)
        {
            for (int nIdx = rChildNode.getChildCount() - 1; nIdx >= 0; --nIdx)
            {
                CTransferNode rNextChild = (CTransferNode)rChildNode.getChildAt(nIdx);
                if (rNextChild != null)
                    RemoveChildren(rChildNode, rNextChild, nStateToRemove, bIsAutoRemove);
            }

    
            // Make sure if we have a parent group node and all of its children have been removed, then remove the parent group...
            if (rChildNode.IsParentGroup() && rChildNode.getChildCount() < 1)
                rChildNode.Remove(rParentNode, bIsAutoRemove);
            else
            {
                // For example, with COMPLETED, a file in DONE_GREEN is removed while a CANCELLED
                // sibling stays.
                switch (nStateToRemove)
                {
                    case COMPLETED:
                    {
                        if (rChildNode.GetThreadStatus() == CTransferNode.STATUS.DONE_GREEN)
                            rChildNode.Remove(rParentNode, bIsAutoRemove);
                        break;
                    }

                    case CANCELLED:
                    {
                        if (rChildNode.GetThreadStatus() == CTransferNode.STATUS.CANCELLED)
                            rChildNode.Remove(rParentNode, bIsAutoRemove);
                        break;
                    }

                    case SKIPPED:
                    {
                        if (rChildNode.GetThreadStatus() == CTransferNode.STATUS.SKIPPED)
                            rChildNode.Remove(rParentNode, bIsAutoRemove);
                        break;
                    }

                    case PAUSED:
                    {
                        if (rChildNode.GetThreadStatus() == CTransferNode.STATUS.PAUSED)
                            rChildNode.Remove(rParentNode, bIsAutoRemove);
                        break;
                    }

                    case STOPPED:
                    {
                        if (rChildNode.GetThreadStatus() == CTransferNode.STATUS.STOPPED)
                            rChildNode.Remove(rParentNode, bIsAutoRemove);
                        break;
                    }

                    case WAITING:
                    {
                        if (rChildNode.GetThreadStatus() == CTransferNode.STATUS.WAITING)
                            rChildNode.Remove(rParentNode, bIsAutoRemove);
                        break;
                    }

                    default: rChildNode.Remove(rParentNode, bIsAutoRemove); break;
                }
            }
        }
        else
        {
            if (DEBUG)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.");
        }
    }


    /**
     * Starting at the removed node's parent, each step considers a child that reports isLeaf()
     * false, has no children and is not the root. For COMPLETED it is removed only when its status
     * is DONE_GREEN; for other states it is removed regardless. The walk then moves one level up
     * and stops as soon as the condition fails or the parent is null.
     */
    private void RemoveParents(CTransferNode rParentNode, CTransferNode rChildNode, STATES_TO_REMOVE_ALL nStateToRemove, boolean bIsAutoRemove)
    {
        if (rParentNode != null && rChildNode != null)
        {
            // Remove emptied parents, walking up the tree...
            if (!rChildNode.isLeaf() && rChildNode.getChildCount() < 1 && !rChildNode.isRoot())
            {
                if (nStateToRemove == STATES_TO_REMOVE_ALL.COMPLETED)
                {
                    if (rChildNode.GetThreadStatus() == CTransferNode.STATUS.DONE_GREEN)
                        rChildNode.Remove(rParentNode, bIsAutoRemove);
                }
                else
                {
                    rChildNode.Remove(rParentNode, bIsAutoRemove);
                }

                RemoveParents(rParentNode.GetParent(), rParentNode, nStateToRemove, bIsAutoRemove);
            }
        }
        else
        {
            if (DEBUG_REMOVE_PARENTS)
                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.");
        }
    }



    /**
     * Posts one removal request per state. Only the last one asks for thread assignment, so
     * AssignThreads runs once, after the last of the six requests is handled.
     */
    protected void OnTransferRemoveAll()
    {
        OnTransferRemoveAll(STATES_TO_REMOVE_ALL.COMPLETED, false);
        OnTransferRemoveAll(STATES_TO_REMOVE_ALL.CANCELLED, false);
        OnTransferRemoveAll(STATES_TO_REMOVE_ALL.SKIPPED, false);
        OnTransferRemoveAll(STATES_TO_REMOVE_ALL.PAUSED, false);
        OnTransferRemoveAll(STATES_TO_REMOVE_ALL.WAITING, false);
        OnTransferRemoveAll(STATES_TO_REMOVE_ALL.STOPPED, true);
    }

    /**
     * A single-state removal always reassigns threads afterwards.
     */
    protected void OnTransferRemoveAll(STATES_TO_REMOVE_ALL nState)
    {
        OnTransferRemoveAll(nState, true);
    }

    /**
     * Packs {state, assign flag} as the attached object; case 5308 in OnMessage unpacks it in that
     * order.
     */
    protected void OnTransferRemoveAll(STATES_TO_REMOVE_ALL nState, boolean bAssignThreads)
    {
        if (GetTreeTable() != null)
            GetTreeTable().BeginWaitCursor();
        
        Object[] aObjs = new Object[2];
        aObjs[0] = nState;
        aObjs[1] = bAssignThreads;
        
        CUIMessage rUIMsg = new CUIMessage(5308, GetTreeTable(), aObjs);
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
    }

    
    /**
     * Visits every visible row from last to first and removes the nodes matching the state. Rows
     * inside collapsed branches are not visited by this loop, but RemoveChildren still reaches
     * them through the visible node they sit under.
     */
    protected void OnRecvTransferRemoveAll(STATES_TO_REMOVE_ALL nState, boolean bAssignThreads)
    {
        if (GetTreeTable() != null)
        {
            for (int nRow = GetTreeTable().getRowCount() - 1; nRow >= 0; --nRow)
            {
                CTransferNode rNode = GetTreeNode(nRow);
                if (rNode != null)
                    RemoveNode(rNode, nState);
            }

            GetTreeTable().EndWaitCursor();

            // Update the button states.
            GetTreeTable().StartUpdateBtnTimer();
        }
        
        if (bAssignThreads)
            AssignThreads();
    }
       
    
    
    /**
     * Defaults to true when the attribute is missing.
     */
    public boolean GetAutoExpandNewTransfers()
    {
        boolean bVal = true;
        
        if (m_rbAutoExpandNewTransfers != null)
            bVal = m_rbAutoExpandNewTransfers.GetValue();
        
        return bVal;
    }


    /**
     * Defaults to true when the attribute is missing; when off, listed files go to WAITING instead
     * of starting.
     */
    public boolean GetAutoStartNewTransfers()
    {
        boolean bVal = true;
        
        if (m_rbAutoStartNewTransfers != null)
            bVal = m_rbAutoStartNewTransfers.GetValue();
        
        return bVal;
    }

    
    /**
     * Defaults to false when the attribute is missing, so finished nodes stay visible.
     */
    public boolean GetAutoRemoveCompletedTransfers()
    {
        boolean bVal = false;
        
        if (m_rbAutoRemoveCompletedTransfers != null)
            bVal = m_rbAutoRemoveCompletedTransfers.GetValue();
        
        return bVal;
    }


  
    /**
     * If the node's settings say not to ask for this dialog type, the stored answer is applied at
     * once through OnConfirmDlgResult. Otherwise the node shows a QUESTION status and the message
     * shows its own confirmation.
     */
    private void OnRecvConfirm(CSUSourceMsg rSourceMsg)
    {
        if (rSourceMsg != null)
        {
            CTransferNode rNode = GetTreeNode(rSourceMsg.GetUISourceAttrID());
            if (rNode != null)
            {
                CConfirmDlg.TYPE nType = rSourceMsg.GetConfirmDlgType();

                // Use the stored answer if the user does not want to be asked, otherwise ask...
                boolean bShowConfirmDlg = rNode.GetUserWantsConfirmDlg(nType);
                if (!bShowConfirmDlg)
                {
                    int nResult = rNode.GetUserConfirmDlgResult(nType);
                    OnConfirmDlgResult(nResult, rSourceMsg, false);
                }
                else
                {
                    SetThreadStatus(rNode, CTransferNode.STATUS.QUESTION);

                    Component rCenterTo = null;
                    if (CRhinoApp.GET_RHINO_APP() != null)
                        rCenterTo = CRhinoApp.GET_RHINO_APP().GetMainWnd();

                    rSourceMsg.OnConfirm(GetTreeTable(), rCenterTo);
                }
            }
        }
    }
    

    /**
     * A stored answer short-circuits the dialog as in OnRecvConfirm. Otherwise a non-cancelled
     * error sets the ERROR status. The error dialog appears only when the message asks for error
     * confirmation and is not cancelled; in every other case the thread is freed at once so it can
     * take new work.
     */
    private void OnRecvError(CSUSourceMsg rSourceMsg)
    {
        if (rSourceMsg != null)
        {
            CTransferNode rNode = GetTreeNode(rSourceMsg.GetUISourceAttrID());
            if (rNode != null)
            {
                // Use the stored answer if the user does not want to be asked, otherwise ask...
                CConfirmDlg.TYPE nType = rSourceMsg.GetConfirmDlgType();
                boolean bShowConfirmDlg = rNode.GetUserWantsConfirmDlg(nType);
                if (!bShowConfirmDlg)
                {
                    int nResult = rNode.GetUserConfirmDlgResult(nType);
                    OnConfirmDlgResult(nResult, rSourceMsg, false);
                }
                else
                {
                    if (!rSourceMsg.GetCancel())
                        SetThreadStatus(rNode, CTransferNode.STATUS.ERROR);

                    if (rSourceMsg.GetConfirmError() && !rSourceMsg.GetCancel())
                    {

                        Component rCenterTo = null;
                        if (CRhinoApp.GET_RHINO_APP() != null)
                            rCenterTo = CRhinoApp.GET_RHINO_APP().GetMainWnd();

                        rSourceMsg.OnError(GetTreeTable(), rCenterTo);
                    }
                    else
                    {
                        DetachThread(rNode);
                        RepaintRow(rNode);
                    }
                }
            }
        }
    }
    
    
    
    /**
     * Consumed messages, and messages whose source is neither the main window nor this tree table,
     * are ignored. Only CConfirmDlg dialogs are handled; any other dialog type is only logged
     * under its debug flag.
     */
    private void OnShowDialog(CDialogShowMsg rDlgMsg)
    {
        if (rDlgMsg == null || rDlgMsg.IsConsumed())
            return;
        
        Component rCenterTo = null;
        if (CRhinoApp.GET_RHINO_APP() != null)
            rCenterTo = CRhinoApp.GET_RHINO_APP().GetMainWnd();

        if (rDlgMsg.GetSource() != rCenterTo && rDlgMsg.GetSource() != GetTreeTable())
            return;
        
        JDialog rDlg = rDlgMsg.GetDialog();
        if (rDlg != null)
        {
            if (rDlg instanceof CConfirmDlg)
            {
                CConfirmDlg rConfirmDlg = (CConfirmDlg)rDlg;
                CSUMsg rSourceMsg = rConfirmDlg.GetSUMsg();
                if (rSourceMsg != null)
                {
                    CConfirmDlg.TYPE nType = rSourceMsg.GetConfirmDlgType();

                    // Now get the tree node and process the message from it...
                    CTransferNode rNode = GetTreeNode(rSourceMsg.GetUISourceAttrID());
                    if (rNode != null)
                    {
                        CTransferNodeParentGroup rParentGroupNode = rNode.GetParentGroup();
                        if (rParentGroupNode != null)
                        {
                            // The stored preference and answer for this dialog type...
                            boolean bShowConfirmDlg = rNode.GetUserWantsConfirmDlg(nType);
                            // The stored answer is read up front, so it applies unchanged when the
                            // node does not want the dialog shown.
                            int nResult = rNode.GetUserConfirmDlgResult(nType);
                            boolean bWaitingForThumb = false;

                            // If we should actually show this dialog, then lets do it...
                            if (bShowConfirmDlg)
                            {
                                boolean bShowDoNotAskAgain = false;
                                
                                // The do-not-ask-again checkbox is shown only if the parent group
                                // allows it. The application's transfers-in-progress count is
                                // raised and lowered around the modal call, so it stays raised
                                // while the dialog is open.
                                bShowDoNotAskAgain = rParentGroupNode.GetShowDoNotAskAgain();
                                rConfirmDlg.SetVisible_DoNotAskAgain(bShowDoNotAskAgain);

                                if (CRhinoApp.GET_RHINO_APP() != null)
                                    CRhinoApp.GET_RHINO_APP().PostIncTransfersInProgress();
                                
                                rDlgMsg.DoModal();

                                if (CRhinoApp.GET_RHINO_APP() != null)
                                    CRhinoApp.GET_RHINO_APP().PostDecTransfersInProgress();

                                nResult = rConfirmDlg.GetResult();
                                boolean bDoNotAskAgain = rConfirmDlg.GetDoNotShowAgain();
                                // The wait-for-thumbnail choice is read only for answer 0, and
                                // makes the confirm handlers store the answer without acting on it
                                // yet.
                                if (nResult == 0)
                                    bWaitingForThumb = rConfirmDlg.GetWaitForThumb();

                                rConfirmDlg.GetDoNotShowAgain_ConfirmCloseDlg();


                                // Remember the answer on the parent group so its other children are not asked again...
                                if (bDoNotAskAgain && rSourceMsg != null)
                                {
                                    // Stored on the parent group under the dialog's own type, so
                                    // the group's other children take this answer instead of
                                    // asking again.
                                    rParentGroupNode.UpdateShowConfirmDlg(rConfirmDlg.GetType(), false, nResult);
                                }
                            }

                            // Apply the answer to the node...
                            OnConfirmDlgResult(nResult, rSourceMsg, bWaitingForThumb);
                        }
                        else
                        {
                            if (DEBUG)
                                CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "ParentGroupTreeNode is invalid.");
                        }
                    }
                    else
                    {
                        if (DEBUG)
                            CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Could not find tree node.");
                    }
                }
                else
                {
                    if (DEBUG)
                        CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "No source message in the dialog.");
                }
            }
            else
            {
                if (DEBUG_WRONG_DLG_TYPE)
                    CDebugLog.INFO(CTransferTreeTableModel.class.getName() + " failed to show the dialog.");
            }
        }
    }
    
    
    
    /**
     * A finished file gets its target-listed flag, while folders, groups and the root do not. The
     * node is marked DONE_GREEN and its thread freed before CheckAllDone runs. Auto-remove applies
     * only to file sources and re-checks that the status is still DONE_GREEN after the detach.
     */
    private void OnRecvTransfer(CTransferMsg rTransferMsg)
    {
        if (rTransferMsg != null)
        {
            CTransferNode rNode = GetTreeNode(rTransferMsg.GetUISourceAttrID());
            if (rNode != null)
            {
                if (!rNode.IsRoot() && !rNode.IsParentGroup() && !rNode.GetSourceIsDir())
                    rNode.SetHasListingForTarget(true);

                SetThreadStatus(rNode, CTransferNode.STATUS.DONE_GREEN);
                DetachThread(rNode);

                CheckAllDone(rNode, true);

                if (!rTransferMsg.IsDirSource() && GetAutoRemoveCompletedTransfers() && rNode.GetThreadStatus() == CTransferNode.STATUS.DONE_GREEN)
                    RemoveNode(rNode, STATES_TO_REMOVE_ALL.COMPLETED, true);
            }
        }
    }
    
    
    /**
     * Same completion steps as a transfer, but every delete node, file or folder, may be
     * auto-removed when still DONE_GREEN.
     */
    private void OnRecvDelete(CDeleteMsg rDeleteMsg)
    {
        if (rDeleteMsg != null)
        {
            CTransferNode rNode = GetTreeNode(rDeleteMsg.GetUISourceAttrID());
            if (rNode != null)
            {
                SetThreadStatus(rNode, CTransferNode.STATUS.DONE_GREEN);
                DetachThread(rNode);

                CheckAllDone(rNode, true);
                
                if (GetAutoRemoveCompletedTransfers() && rNode.GetThreadStatus() == CTransferNode.STATUS.DONE_GREEN)
                    RemoveNode(rNode, STATES_TO_REMOVE_ALL.COMPLETED, true);
            }
        }
    }
    



    /**
     * Returns false only when the node's parent group is not yet DONE_GREEN or DONE_YELLOW and the
     * node's delete or upload message names the same working directory as the application's
     * current one. For example, with a current directory of /docs, a running group and a message
     * directory of /docs, it returns false and posts nothing; with /pics it returns true and posts
     * the all-done notice.
     */
    private boolean CheckAllDone(CTransferNode rCurNode, boolean bAllowNotification)
    {
        boolean bAllDoneForCurWorkingDir = true;
        
        String sWorkingDirPage = null;
        if (CRhinoApp.GET_RHINO_APP() != null)
            sWorkingDirPage = CRhinoApp.GET_RHINO_APP().FetchCurWorkingDir(this);

        if (GetTreeTable() != null && rCurNode != null)
        {   
            // Find the parent group for this child...
            CTransferNodeParentGroup rParentGroup = rCurNode.GetParentGroup();
            // The group's own no-more-children check runs first, so its status is current before
            // it is compared.
            if (rParentGroup != null)
            {
                rParentGroup.CheckNoMoreChildrenToProcess();

                // If the parent group is not done yet, check whether it works on the current working directory...
                if (rParentGroup.GetThreadStatus() != CTransferNode.STATUS.DONE_GREEN && rParentGroup.GetThreadStatus() != CTransferNode.STATUS.DONE_YELLOW)
                {
                    if (sWorkingDirPage != null && !sWorkingDirPage.isEmpty() && rParentGroup.getChildCount() > 0)
                    {
                        CSUSourceMsg rSourceMsg = rCurNode.GetTransferMsg();
                        if (rSourceMsg != null)
                        {
                            // Only delete and upload messages carry a working directory; any other
                            // message leaves the node counted as done.
                            String sWorkingDirMsg = null;
                            if (rSourceMsg instanceof CDeleteMsg)
                                sWorkingDirMsg = ((CDeleteMsg) rSourceMsg).GetWorkingDir();
                            else if (rSourceMsg instanceof CUploadMsg)
                                sWorkingDirMsg = ((CUploadMsg) rSourceMsg).GetWorkingDir();

                            // Not done if the message's working dir is the current one...
                            if (sWorkingDirMsg != null && !sWorkingDirMsg.isEmpty() && sWorkingDirMsg.equals(sWorkingDirPage))
                                bAllDoneForCurWorkingDir = false;
                        }
                    }
                }
            }
        }

        if (bAllowNotification && bAllDoneForCurWorkingDir)
        {
            if (CRhinoApp.GET_RHINO_APP() != null)
                CRhinoApp.GET_RHINO_APP().PostTransferAllDoneInCurDir();
        }

        
        return bAllDoneForCurWorkingDir;
    }
    

    /**
     * Delegates to the tree table's refresh timer, not to this model's stats timer.
     */
    @Override
    public void StartRefreshTimer()
    {
        if (GetTreeTable() != null)
            GetTreeTable().StartRefreshTimer();
    }

    
    /**
     * The button message targets this model's tree table.
     */
    @Override
    public CUpdateTransferBtns CreateUpdateDynamicBtnMsg()
    {
        return new CUpdateTransferBtns(GetTreeTable());
    }
    
    
    
    /**
     * Every state starts from InitBtnStates(false, true). Each button is enabled when the root's
     * matching aggregate counter is above zero. Remove All is enabled when any of the six
     * remove-all counters is, and it is only ever set to true here.
     */
    @Override
    public void InitUpdateDynamicBtnMsg(CUpdateDynamicBtns rBtnMsg)
    {
        CSpeedTest sp = null;
        if (DEBUG_UPDATE_BTN_MSG)
        {
            sp = new CSpeedTest();
            sp.Start();
        }
        
        if (rBtnMsg != null && rBtnMsg instanceof CUpdateTransferBtns)
        {
            CUpdateTransferBtns rMsg = (CUpdateTransferBtns)rBtnMsg;

            rMsg.InitBtnStates(false, true);
            CTransferNode rRoot = GetRootNode();
            if (rRoot != null)
            {
                rMsg.SetEnabled_StopBtn(rRoot.GetEnableStop() > 0);
                rMsg.SetEnabled_SkipBtn(rRoot.GetEnableSkip() > 0);
                rMsg.SetEnabled_PauseBtn(rRoot.GetEnablePause() > 0);
                rMsg.SetEnabled_ResumeBtn(rRoot.GetEnableResume() > 0);
                rMsg.SetEnabled_StartBtn(rRoot.GetEnableStart() > 0);
                rMsg.SetEnabled_RestartBtn(rRoot.GetEnableRestart() > 0);
                rMsg.SetEnabled_CancelBtn(rRoot.GetEnableCancel() > 0);
                rMsg.SetEnabled_RemoveBtn(rRoot.GetEnableRemove() > 0);

                // For example, counters of completed 0, waiting 2 and the rest 0 enable only the
                // waiting button, and bEnableAll becomes true at the waiting step, enabling Remove
                // All.
                boolean bEnable = rRoot.GetEnableRemoveAllCompleted() > 0;
                boolean bEnableAll = bEnable;
                rMsg.SetEnabled_RemoveAllCompletedBtn(bEnable);
                bEnable = rRoot.GetEnableRemoveAllWaiting() > 0;
                if (!bEnableAll)
                    bEnableAll = bEnable;
                rMsg.SetEnabled_RemoveAllWaitingBtn(bEnable);
                bEnable = rRoot.GetEnableRemoveAllPaused() > 0;
                if (!bEnableAll)
                    bEnableAll = bEnable;
                rMsg.SetEnabled_RemoveAllPausedBtn(bEnable);
                bEnable = rRoot.GetEnableRemoveAllStopped() > 0;
                if (!bEnableAll)
                    bEnableAll = bEnable;
                rMsg.SetEnabled_RemoveAllStoppedBtn(bEnable);
                bEnable = rRoot.GetEnableRemoveAllCancelled() > 0;
                if (!bEnableAll)
                    bEnableAll = bEnable;
                rMsg.SetEnabled_RemoveAllCancelledBtn(bEnable);
                bEnable = rRoot.GetEnableRemoveAllSkipped() > 0;
                if (!bEnableAll)
                    bEnableAll = bEnable;
                rMsg.SetEnabled_RemoveAllSkippedBtn(bEnable);
                if (bEnableAll)
                    rMsg.SetEnabled_RemoveAllBtn(bEnableAll);
            }
            
            // Can we enable the open button?  It must be a file and have it be completed...
            Object[] arRetVals = new Object[1];
            // A one-slot array, so only the directory flag is returned. Show-in-folder is enabled
            // for any valid row, while Open is enabled only when that row is not a folder.
            if (IsValidOpenFileRow(arRetVals))
            {
                rMsg.SetEnabled_ShowInFolderBtn(true);
                Boolean rVal = (Boolean)arRetVals[0];
                if (rVal != null)
                {
                    boolean bIsDir = rVal.booleanValue();
                    rMsg.SetEnabled_OpenBtn(!bIsDir);
                }
            }
            
            
            if (CRhinoApp.GET_RHINO_APP() != null)
            {
                CBoolAttr rbConfirmDeletes_Folders = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmFolderDeletes();
                CBoolAttr rbConfirmDeletes_Files = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmFileDeletes();
                CBoolAttr rbConfirmOverwrite_UploadFile = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmUploadFileOverwrites();
                CBoolAttr rbConfirmOverwrite_DownloadFile = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmDownloadFileOverwrites();


                String sStartInfo = CString.LoadString("IDS_START_MENU");
                // Confirmation counting runs only when at least one of the four confirmation
                // attributes is on. It walks only the root's direct children, the parent groups,
                // and uses these attributes without null checks.
                if (rbConfirmDeletes_Folders.GetValue() || rbConfirmDeletes_Files.GetValue() || rbConfirmOverwrite_UploadFile.GetValue() || rbConfirmOverwrite_DownloadFile.GetValue())
                {
                    int nNumOfConfirmDeletes = 0;
                    int nNumOfConfirmOverwrites = 0;

                    for (int nIdx = 0; nIdx < rRoot.getChildCount(); ++nIdx)
                    {
                        TreeNode rChild = rRoot.getChildAt(nIdx);
                        if (rChild != null && rChild instanceof CTransferNode)
                        {
                            CTransferNode rNextChild = (CTransferNode)rChild;
                            
                            // A selected group counts itself once for its own pending
                            // confirmation, by operation type and, for deletes, by folder or file.
                            // Below, every group, selected or not, then adds its aggregate counts
                            // for the confirmation types that are turned on.
                            if (IsSelected(rNextChild))
                            {
                                // We have found a selected row...  Find out if this one is an overwrite or delete and increment it
                                if (rNextChild.IsDelete())
                                {
                                    if (rNextChild.GetSourceIsDir())
                                    {
                                        if (rbConfirmDeletes_Folders.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FOLDER))
                                            ++nNumOfConfirmDeletes;
                                    }
                                    else
                                    {
                                        if (rbConfirmDeletes_Files.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FILE))
                                            ++nNumOfConfirmDeletes;
                                    }
                                }
                                else if (rNextChild.IsUpload())
                                {
                                    if (rbConfirmOverwrite_UploadFile.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.OVERWRITE_FILE))
                                        ++nNumOfConfirmOverwrites;
                                }
                                else if (rNextChild.IsDownload())
                                {
                                    if (rbConfirmOverwrite_DownloadFile.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.OVERWRITE_FILE))
                                        ++nNumOfConfirmOverwrites;
                                }
                            }
                            
                            if (rbConfirmDeletes_Folders.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FOLDER))
                                nNumOfConfirmDeletes += rNextChild.GetEnableConfirmDeleteFolders();
                            if (rbConfirmDeletes_Files.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FILE))
                                nNumOfConfirmDeletes += rNextChild.GetEnableConfirmDeleteFiles();
                            if (rbConfirmOverwrite_UploadFile.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.OVERWRITE_FILE))
                                nNumOfConfirmOverwrites += rNextChild.GetEnableConfirmOverwriteUploadFiles();
                            if (rbConfirmOverwrite_DownloadFile.GetValue() && rNextChild.GetShowConfirmDlg(CConfirmDlg.TYPE.OVERWRITE_FILE))
                                nNumOfConfirmOverwrites += rNextChild.GetEnableConfirmOverwriteDownloadFiles();
                        }
                    }
                    
                    
                    // The description changes only when rows are selected. For example, 2 pending
                    // overwrites and 1 pending delete format the unconfirmed text with 3; zero of
                    // both uses the confirmed text.
                    if (GetTreeTable() != null && GetTreeTable().getSelectedRowCount() > 0)
                    {
                        if (nNumOfConfirmOverwrites > 0 || nNumOfConfirmDeletes > 0)
                            sStartInfo = String.format(CString.LoadString("IDS_FMT_TRANSFER_START_DESC_UNCONFIRMED"), nNumOfConfirmOverwrites + nNumOfConfirmDeletes);
                        else
                            sStartInfo = CString.LoadString("IDS_TRANSFER_START_DESC_CONFIRMED");
                    }
                }
                
                
                // Without selected rows, or with every confirmation attribute off, the plain
                // start-menu text is used.
                rMsg.SetStartBtnDesc(sStartInfo);
            }
        }
        
        if (sp != null)
        {
            sp.Stop();
            sp.PrintResults("InitUpdateDynamicBtnMsg");
        }
    }

    
   
    /**
     * Rows of this table cannot be dragged out; no drag data is prepared.
     */
    @Override
    protected void OnDnDInitDragData(CDndMsg rDndMsg)
    {

    }


    @Override
    protected boolean OnDnDInitDropData(CDndMsg rDndMsg)
    {
        // The drag data is told it can be imported, without a drop-location marker, whenever it is
        // file data. The allow flag is checked last, so a refused drop still gets these settings
        // on its drag data.
        boolean bCanImport = false;

        if (rDndMsg != null)
        {
            CRhinoDragDropData rData = rDndMsg.GetDragDropData();

            // Only file data can be imported...
            if (rData.GetType() == 1)
            {
                CFilesDragDropData rDragData = (CFilesDragDropData)rData;
                bCanImport = true;
                rDragData.SetCanImport(bCanImport);
                rDragData.SetShowDropLocation(false);
                
                rDragData.SetCursorState(1);
            }
        }
        
        
        if (!GetAllowDropData())
            bCanImport = false;

        return bCanImport;
    }


    /**
     * A drop is imported only when it is file data, has a drop point, comes from a local source
     * folder, the application reports a non-empty working directory, and at least one file is
     * present. The files are not queued here; an add-upload message for the working directory is
     * posted instead.
     */
    @Override
    protected boolean OnDnDImportDropData(CDndMsg rDndMsg)
    {
        boolean bImported = false;

        if (rDndMsg != null)
        {
            CRhinoDragDropData rData = rDndMsg.GetDragDropData();

            // Only supporting import file related data at this time...
            if (rData.GetType() == 1)
            {
                CFilesDragDropData rDragData = (CFilesDragDropData)rData;

                TransferHandler.TransferSupport rTransferSupport = rDndMsg.GetTransferSupport();
                if (rTransferSupport != null)
                {
                    TransferHandler.DropLocation rDropLocation = rTransferSupport.getDropLocation();
                    if (rDropLocation != null)
                    {
                        Point ptDropLoc = rDropLocation.getDropPoint();
                        if (ptDropLoc != null)
                        {
                            CDndFile rDragSourceDir = rDragData.GetDragSourceDir();
                            if (rDragSourceDir != null)
                            {
                                // We only support directories that are local at this time...
                                if (rDragSourceDir.IsLocal())
                                {
                                    String sWorkingDir = null;
                                    if (CRhinoApp.GET_RHINO_APP() != null)
                                        sWorkingDir = CRhinoApp.GET_RHINO_APP().FetchCurWorkingDir(this);

                                    if (sWorkingDir != null && !sWorkingDir.isEmpty())
                                    {
                                        if (rDragData.GetFileCount() > 0)
                                        {
                                            StringBuilder sbFileData = new StringBuilder();
                                            
                                            Object[] arAbsSourcePaths = new Object[rDragData.GetFileCount() * 2];
                                            int nPathIdx = 0;
                                            // The encoded list holds entries of URL-encoded path,
                                            // comma, then 1 for a folder or 0 for a file, with
                                            // commas between entries. A folder /a b and a file /c
                                            // give %2Fa+b,1,%2Fc,0. A null entry adds nothing but
                                            // still advances the pair index.
                                            for (int nIdx = 0; nIdx < rDragData.GetFileCount(); ++nIdx)
                                            {
                                                CDndFile rUploadFile = rDragData.GetFile(nIdx);
                                                if (rUploadFile != null)
                                                {
                                                    String sAbsPath = rUploadFile.GetAbsPath();
                                                    boolean bIsDir = rUploadFile.IsDir();

                                                    // For the msg, this needs to be a string that has the encoded sAbsPath, bIsDir...
                                                    arAbsSourcePaths[nPathIdx] = sAbsPath;
                                                    arAbsSourcePaths[nPathIdx + 1] = bIsDir;
                                                    sbFileData.append(java.net.URLEncoder.encode(sAbsPath, java.nio.charset.StandardCharsets.UTF_8));
                                                    sbFileData.append(',');
                                                    if (bIsDir)
                                                        sbFileData.append("1");
                                                    else
                                                        sbFileData.append("0");
                                                    
                                                    if (nIdx + 1 < rDragData.GetFileCount())
                                                        sbFileData.append(',');
                                                }
                                                
                                                nPathIdx += 2;
                                            }


                                            if (GetTreeTable() != null)
                                            {
                                                // Hand the upload request to the application...

                                                if (CRhinoApp.GET_RHINO_APP() != null)
                                                {
                                                    // The message is posted only with an application
                                                    // present, but the drop is reported as imported
                                                    // whenever the tree table exists.
                                                    CAddUploadItemsMsg rMsg = new CAddUploadItemsMsg(sbFileData.toString(), sWorkingDir);
                                                    CRhinoApp.GET_RHINO_APP().NewMessage(rMsg);
                                                }
                                                
                                                bImported = true;
                                                rDragData.SetHasImportedData(bImported);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (DEBUG)
                                            CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "We do not have a directory to upload to.");
                                    }
                                }
                                else
                                {
                                    if (DEBUG)
                                        CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  We do not support remote drag data.");
                                }
                            }
                        }
                    }
                }
            }
        }

        return bImported;
    }


    @Override
    public CTransferTreeTable GetTreeTable()
    {
        return (CTransferTreeTable)super.GetTreeTable();
    }
    
    
    /**
     * Only OnDnDInitDropData reads this flag.
     */
    public boolean GetAllowDropData() { return m_bAllowDropData; }
    public void SetAllowDropData(boolean bAllowDropData) { m_bAllowDropData = bAllowDropData; }


    /**
     * The Delete key runs the Remove command, which cancels and then removes the selected rows.
     */
    @Override
    public void OnKeyDelete()
    {
        OnTransferRemove();
    }


    /**
     * The node is found by the message's after-thumbnail source id, not its ordinary source id; an
     * unknown id does nothing.
     */
    protected void OnRecvThumbnail(CThumbnailMsg rThumbMsg)
    {
        if (CRhinoOverwriteFileBtn.DEBUG_AFTER_ACTION_THUMB)
            CDebugLog.ENTERING(CTransferTreeTableModel.class.getName(), "OnRecvThumbnail");
        
        if (rThumbMsg != null)
        {
            CTransferNode rNode = GetTreeNode(rThumbMsg.GetUISourceAttrID_AfterThumb());
            if (rNode != null)
            {
                rNode.OnRecvThumbnail(rThumbMsg);
            }
        }

        if (CRhinoOverwriteFileBtn.DEBUG_AFTER_ACTION_THUMB)
            CDebugLog.EXITING(CTransferTreeTableModel.class.getName(), "OnRecvThumbnail");
    }

    
    /**
     * Thumbnail errors take the same path as a received thumbnail; the node's OnRecvThumbnail
     * handles both cases.
     */
    private void OnRecvError_Thumb(CThumbnailMsg rThumbMsg)
    {
        if (CRhinoOverwriteFileBtn.DEBUG_AFTER_ACTION_THUMB)
            CDebugLog.ENTERING(CTransferTreeTableModel.class.getName(), "OnRecvError_Thumb");
        
        OnRecvThumbnail(rThumbMsg);
        
        if (CRhinoOverwriteFileBtn.DEBUG_AFTER_ACTION_THUMB)
            CDebugLog.EXITING(CTransferTreeTableModel.class.getName(), "OnRecvError_Thumb");
    }




    /**
     * Needs exactly one selected, valid row. The output slots (directory flag, then target path)
     * are filled for any such row, even one that fails the check. The return is true only for a
     * completed (DONE_GREEN) download that is not a parent group, so callers must check the return
     * before using the slots.
     */
    private boolean IsValidOpenFileRow(Object[] arRetVals)
    {
        boolean bIsValid = false;

        if (GetTreeTable() != null)
        {
            int nSelRowCount = GetTreeTable().getSelectedRowCount();
            if (nSelRowCount == 1)
            {
                int nRow = GetTreeTable().getSelectedRow();
                if (IsValidRow(nRow))
                {
                    CTransferNode rTransferNode = GetTreeNode(nRow);
                    if (rTransferNode != null)
                    {
                        if (rTransferNode.IsDownload() && rTransferNode.GetThreadStatus() == CTransferNode.STATUS.DONE_GREEN && !rTransferNode.IsParentGroup())
                            bIsValid = true;
                        
                        if (arRetVals != null)
                        {
                            if (arRetVals.length > 0)
                                arRetVals[0] = rTransferNode.GetSourceIsDir();
                            if (arRetVals.length > 1)
                                arRetVals[1] = rTransferNode.GetTargetPath();
                        }
                    }
                }
            }
        }

        return bIsValid;
    }

}
