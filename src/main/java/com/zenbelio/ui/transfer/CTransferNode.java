/*
 * Tree-table node for one queued transfer (upload, download or delete), and also the base for
 * directory and group nodes that contain other transfers. Byte counters, child counters and status
 * all flow upward: a file node pushes each byte delta to every ancestor, child-count changes
 * recurse to the top, and any status change can make ancestors recompute their status from their
 * children. Each status change also moves button-enable counters held on the model's root node,
 * and on the nearest parent group for the confirmation counters. Confirmation choices are resolved
 * from the nearest parent group, then this node, then the global app attributes, and are copied
 * into the CSUSourceMsg that InitTransferMsg prepares. Attaching a CTransferThread adds the node
 * to the active-transfer list of every ancestor; those lists feed average rates and the
 * "processing" strings.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CBoolAttr;
import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.attrs.CIntAttr;
import com.zenbelio.dialogs.CConfirmDlg;
import com.zenbelio.dialogs.CRhinoOverwriteFileBtn;
import com.zenbelio.files.CFile;
import com.zenbelio.files.CLocalFile;
import com.zenbelio.files.CRemoteFile;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CSUSourceMsg;
import com.zenbelio.messages.CThumbnailMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;
import com.zenbelio.ui.controls.trees.CFileTreeNode;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

//================================================================================
public class CTransferNode extends CFileTreeNode {
	/**
	 * Taken from the CAttr debug switch. When true it enables the CDebugLog assertions and stack
	 * traces in this class, and it also forces DEBUG_REPAINT_ROOT on.
	 */
	public static boolean DEBUG = CAttr.DEBUG;
	/**
	 * Local trace switches, all off. When on, SHOW_BYTES makes FormatPercentDone print raw "read
	 * of total" byte counts instead of the localized percent text.
	 */
	private static boolean DEBUG_PERCENT_DONE_SHOW_BYTES = false;
	private static boolean DEBUG_PERCENT_DONE_PRINT = false;
	private static boolean DEBUG_REMOVE_CHILD = false;
	private static boolean DEBUG_PARENT_CHILD_COUNT_TOTAL = false;
	private static boolean DEBUG_ADD_CHILD_AS_XFER = false;
	private static boolean DEBUG_INIT_XFER_MSG = false;
	private static boolean DEBUG_FILE_READ = false;
	private static boolean DEBUG_THREAD_ATTACH = false;
	/**
	 * When true, every change to a button counter repaints the root row; it is on whenever DEBUG
	 * is.
	 */
	private static boolean DEBUG_REPAINT_ROOT = false || DEBUG;

	//****************************************************************************

	public static final int THREAD_DETACHED = -1;

	//****************************************************************************
	public enum STATUS {
		/**
		 * Lifecycle states of a node. Each constant stores an explicit integer equal to its
		 * declaration position. UpdateParentStatus turns a set of child states into one parent
		 * state, with QUESTION and ERROR taking precedence over every other state.
		 */
		PENDING(0),
		WAITING(1),
		RUNNING(2),
		PAUSED(3),
		STOPPED(4),
		SKIPPED(5),
		CANCELLED(6),
		ERROR(7),
		QUESTION(8),
		/**
		 * DONE_GREEN is the only state that counts toward ancestors' ChildCountComplete.
		 * DONE_YELLOW is what UpdateParentStatus falls back to when children have finished in
		 * mixed non-active states; for example, two DONE_GREEN and one CANCELLED child give
		 * DONE_YELLOW.
		 */
		DONE_GREEN(9),
		DONE_YELLOW(10);

		private int m_nValue = 0;

		//----------------------------------------------------------------------------
		STATUS(int nVal) {
			m_nValue = nVal;
		}

		//----------------------------------------------------------------------------
		private int GetValue() {
			return m_nValue;
		}
	}

	//****************************************************************************
	public enum TYPE {
		/**
		 * The operation kind selects the message ID in InitTransferMsg, the status wording, and
		 * the global confirmation attributes that apply. UNKNOWN gets no message ID, a global show
		 * flag of true and a global result of 2.
		 */
		UNKNOWN,
		UPLOAD,
		DOWNLOAD,
		DELETE
	}

	//****************************************************************************
	private class CConfirmations {
		/**
		 * Holds one dialog type's pair of settings: whether to show the confirmation, and the
		 * result recorded for it. The value -5 is treated by GetUserConfirmDlgResult as "no
		 * result", which makes it fall back from the group to this node; ResetShowConfirmDlgs
		 * writes -5 back.
		 */
		private boolean m_bShowConfirmDlg = true;
		private int m_nConfirmDlgResult = -5;

		//----------------------------------------------------------------------------
		public CConfirmations(boolean bShowConfirmDlg, int nConfirmDlgResult) {
			// Both values are copied as given; the six instances below all start with show=true
			// and result 2.
			m_bShowConfirmDlg = bShowConfirmDlg;
			m_nConfirmDlgResult = nConfirmDlgResult;
		}

		//----------------------------------------------------------------------------
		public boolean GetShowConfirmDlg() {
			return m_bShowConfirmDlg;
		}

		//----------------------------------------------------------------------------
		public void SetShowConfirmDlg(boolean bShowConfirmDlg) {
			m_bShowConfirmDlg = bShowConfirmDlg;
		}

		//----------------------------------------------------------------------------
		public int GetConfirmDlgResult() {
			return m_nConfirmDlgResult;
		}

		//----------------------------------------------------------------------------
		public void SetConfirmDlgResult(int nConfirmDlgResult) {
			m_nConfirmDlgResult = nConfirmDlgResult;
		}
	}


	/**
	 * One holder per CConfirmDlg.TYPE handled in the Get/Set switches further down. Dialog types
	 * outside those switches read as show=true and result -5, and writes to them only reach the
	 * transfer message.
	 */
	private CConfirmations m_ConfirmDlg_Error = new CConfirmations(true, 2);
	private CConfirmations m_ConfirmDlg_MergeFolder = new CConfirmations(true, 2);
	private CConfirmations m_ConfirmDlg_Overwrite = new CConfirmations(true, 2);
	private CConfirmations m_ConfirmDlg_DeleteFolder = new CConfirmations(true, 2);
	private CConfirmations m_ConfirmDlg_DeleteFile = new CConfirmations(true, 2);
	private CConfirmations m_ConfirmDlg_MultiDelete = new CConfirmations(true, 2);

	/**
	 * Set by InitTarget or SetTarget. Deletes have no target, so FmtProcessingTargetPaths skips
	 * this field for them.
	 */
	private String m_sAbsTargetPath = null;
	private boolean m_bTargetIsDir = false;
	/**
	 * Changed only through SetThreadStatus. That setter keeps button counters, complete counts,
	 * the stop flag and parent status in step with this field.
	 */
	private STATUS m_nThreadStatus;
	private TYPE m_nType;
	/**
	 * Holds the value m_lFileRead had before its last change. SetFileRead uses it to compute the
	 * delta it pushes to the parent.
	 */
	private long m_lPrevFileRead = 0;
	/**
	 * For a file these are its own byte counts. For a directory or group they are sums built from
	 * the deltas that descendant files send through IncFileRead/IncFileTotal and their Dec
	 * counterparts.
	 */
	private long m_lFileRead = 0;
	private long m_lFileTotal = 0;
	/**
	 * m_bHasListing marks that the source was listed. m_bHasListingForTarget marks the target
	 * listing; for directories, that second flag is what counts toward ancestors' listed children.
	 */
	private boolean m_bHasListing = false;
	/**
	 * Records the status requested by pause, stop, skip or cancel while a thread is attached.
	 * AttachThread and DetachThread put it back to PENDING; it is read through
	 * GetAfterListingStatus.
	 */
	private STATUS m_nAfterListingStatus = STATUS.PENDING;
	private boolean m_bHasListingForTarget = false;
	private long m_lBytesPerSec = 0;
	/**
	 * FormatCompletionTxt subtracts this from the remaining bytes when estimating the time left.
	 */
	private long m_lResumeStartIndex = 0;
	/**
	 * Guards this node's byte and child counters. The Inc/Dec recursion calls into the parent
	 * while still holding the child's lock, so these locks are always taken from the leaf upward.
	 */
	private final Object m_ParentStatsCrit = new Object();
	/**
	 * Guards m_aActiveChildTransfers for every add, remove, size, iteration and rate average.
	 */
	private final Object m_ActiveChildCrit = new Object();
	/**
	 * Descendants at any depth that have a thread attached. A node is added to the list of every
	 * ancestor, so a group sees all its running items. Vector allows duplicate entries.
	 */
	private Vector<CTransferNode> m_aActiveChildTransfers = null;
	/**
	 * These count all descendants, not only direct children, because the Inc/DecParentChildCount*
	 * helpers recurse to the top. The root never counts anything because of its IsRoot guard.
	 */
	private int m_nChildCountComplete = 0;
	private int m_nChildCountListed = 0;
	private int m_nChildCountTotal = 0;
	private int m_nChildCountDirs = 0;
	private int m_nChildCountFiles = 0;
	private CTransferTreeTableModel m_rTransferTreeTableModel = null;
	/**
	 * The message sent for this node. Byte counts, the cancel flag and confirmation choices are
	 * mirrored into it. Setting it to null releases the previous message's connection.
	 */
	private CSUSourceMsg m_TransferMsg = null;
	private CTransferThread m_rTransferThread = null;
	/**
	 * Set when the status becomes STOPPED and cleared when it leaves STOPPED, both inside
	 * SetThreadStatus.
	 */
	private boolean m_bStop = false;
	/**
	 * Filled by InitGlobalAttrs from the running app. They stay null when no app instance exists,
	 * and the *_Global getters dereference them without checks.
	 */
	private CBoolAttr m_rbConfirmUploadFileOverwrites = null;
	private CIntAttr m_rnOptionUploadFileOverwrites = null;
	private CBoolAttr m_rbConfirmDownloadFileOverwrites = null;
	private CIntAttr m_rnOptionDownloadFileOverwrites = null;
	private CBoolAttr m_rbConfirmUploadFolderOverwrites = null;
	private CIntAttr m_rnOptionUploadFolderOverwrites = null;
	private CBoolAttr m_rbConfirmDownloadFolderOverwrites = null;
	private CIntAttr m_rnOptionDownloadFolderOverwrites = null;
	private CBoolAttr m_rbConfirmFileDeletes = null;
	private CBoolAttr m_rbConfirmFolderDeletes = null;
	/**
	 * One-shot flag. While set, the next InitTransferMsg leaves the message's confirmation
	 * settings untouched and then clears the flag.
	 */
	private boolean m_bDontAutoSetUserConfirmations = false;
	/**
	 * OnTransferStart and OnTransferRestart set this on file nodes they send back to PENDING; it
	 * is exposed through IsManualStart.
	 */
	private boolean m_bIsManualStart = false;
	/**
	 * Selects the "resumed" wording in FmtThreadStatus. For a group holding a single item,
	 * SetIsResume copies it to the group as well.
	 */
	private boolean m_bIsResume = false;
	/**
	 * Sized by IDX_ENABLE_MAX_SIZE; every IDX constant below must be less than it.
	 */
	private int[] m_anEnableBtns = new int[IDX_ENABLE_MAX_SIZE];

	//----------------------------------------------------------------------------
	public static final int IDX_ENABLE_CONFIRM_DELETE_FOLDERS = 0;
	/**
	 * Each index names one counter in m_anEnableBtns. The root's counters at indices 4 to 11
	 * change as selected rows change status, and indices 12 to 17 change for every row. Indices 0
	 * to 3 are raised on the parent group, and each GetEnable* getter returns the current count.
	 */
	public static final int IDX_ENABLE_CONFIRM_DELETE_FILES = 1;
	public static final int IDX_ENABLE_CONFIRM_OVERWRITE_UPLOAD_FILES = 2;
	public static final int IDX_ENABLE_CONFIRM_OVERWRITE_DOWNLOAD_FILES = 3;
	public static final int IDX_ENABLE_STOP = 4;
	public static final int IDX_ENABLE_SKIP = 5;
	public static final int IDX_ENABLE_PAUSE = 6;
	public static final int IDX_ENABLE_RESUME = 7;
	public static final int IDX_ENABLE_START = 8;
	public static final int IDX_ENABLE_RESTART = 9;
	public static final int IDX_ENABLE_CANCEL = 10;
	public static final int IDX_ENABLE_REMOVE = 11;
	public static final int IDX_ENABLE_REMOVE_ALL_COMPLETED = 12;
	public static final int IDX_ENABLE_REMOVE_ALL_CANCELLED = 13;
	public static final int IDX_ENABLE_REMOVE_ALL_SKIPPED = 14;
	public static final int IDX_ENABLE_REMOVE_ALL_PAUSED = 15;
	public static final int IDX_ENABLE_REMOVE_ALL_WAITING = 16;
	public static final int IDX_ENABLE_REMOVE_ALL_STOPPED = 17;
	/**
	 * Adding an action index means raising this size; 18 covers indices 0 to 17.
	 */
	public static final int IDX_ENABLE_MAX_SIZE = 18;	// Must be last

	//****************************************************************************

	//----------------------------------------------------------------------------
	protected CTransferNode(CTransferTreeTableModel rModel, TYPE nType) {
		// The base node is built first, and then every field is put into its starting state.
		super();

		// The private helper sets all fields and then calls InitGlobalAttrs. That method is
		// protected, so a subclass override of it runs before the subclass's own field
		// initializers.
		_CTransferNode(rModel, nType);
	}

	//----------------------------------------------------------------------------
	private void _CTransferNode(CTransferTreeTableModel rModel, TYPE nType) {
		m_nThreadStatus = STATUS.PENDING;
		m_nType = nType;
		m_bStop = false;
		m_bTargetIsDir = false;
		m_lPrevFileRead = 0;
		m_lFileRead = 0;
		m_lFileTotal = 0;
		m_bHasListing = false;
		m_bHasListingForTarget = false;
		m_nChildCountComplete = 0;
		m_nChildCountListed = 0;
		m_nChildCountTotal = 0;
		m_nChildCountDirs = 0;
		m_nChildCountFiles = 0;
		// Created per node. Every ancestor's list must exist before AttachThread can register a
		// descendant in it.
		m_aActiveChildTransfers = new Vector<CTransferNode>();
		m_rTransferTreeTableModel = rModel;
		m_bIsResume = false;
		// With no running app instance these attribute references stay null.
		InitGlobalAttrs();
	}

	//----------------------------------------------------------------------------
	@Override
	public void InitTreePath() {
		// Overridable
		super.InitTreePath();

		// Runs after the base class sets the tree path, because InitConfirmationInfo relies on
		// GetParentGroup, which walks the parent chain.
		InitConfirmationInfo();
	}

	//----------------------------------------------------------------------------
	private void InitConfirmationInfo() {
		// Use the parent group if available
		if (!IsParentGroup() && GetParentGroup() != null && GetSourceIsDir()) {
			// Only a directory node that sits under a group, and is not a group itself, copies the
			// group's choices. UpdateShowConfirmDlg writes them to this node and to all its
			// current descendants.
			CConfirmDlg.TYPE[] aTypes = CConfirmDlg.TYPE.values();
			for (int nIdx = 0; nIdx < aTypes.length; nIdx++) {
				CConfirmDlg.TYPE rType = aTypes[nIdx];
				if (rType == null) {
					continue;
				}

				boolean bShow = GetParentGroup().GetShowConfirmDlg(rType);
				int nResult = GetParentGroup().GetConfirmDlgResult(rType);
				UpdateShowConfirmDlg(rType, bShow, nResult);
			}
		}
	}

	//----------------------------------------------------------------------------
	public final TYPE GetType() {
		return m_nType;
	}

	//----------------------------------------------------------------------------
	public final boolean IsUpload() {
		return m_nType == TYPE.UPLOAD;
	}

	//----------------------------------------------------------------------------
	public final boolean IsDownload() {
		return m_nType == TYPE.DOWNLOAD;
	}

	//----------------------------------------------------------------------------
	public final boolean IsDelete() {
		return m_nType == TYPE.DELETE;
	}

	//----------------------------------------------------------------------------
	protected void InitSource(boolean bIsLocal, String sAbsSourcePath, boolean bIsDir) {
		// Wraps the path in a local or a remote CFile and stores it as the source.
		SetSource(CreateFile(bIsLocal, sAbsSourcePath, bIsDir));
	}

	//----------------------------------------------------------------------------
	private CFile CreateFile(boolean bIsLocal, String sAbsPath, boolean bIsDir) {
		// Chooses between the two file kinds by the bIsLocal flag alone.
		CFile fFile = null;
		if (bIsLocal) {
			fFile = CreateLocalFile(sAbsPath, bIsDir);
		} else {
			fFile = CreateRemoteFile(sAbsPath, bIsDir);
		}

		return fFile;
	}

	//----------------------------------------------------------------------------
	private CLocalFile CreateLocalFile(String sAbsPath, boolean bIsDir) {
		// bIsDir is not passed on for local entries; only the File built from the path reaches
		// CLocalFile.
		return new CLocalFile(new File(sAbsPath));
	}

	//----------------------------------------------------------------------------
	private CRemoteFile CreateRemoteFile(String sAbsPath, boolean bIsDir) {
		// Remote entries take the directory flag exactly as given.
		return new CRemoteFile(sAbsPath, bIsDir);
	}

	//----------------------------------------------------------------------------
	protected void InitTarget(String sAbsTargetPath, boolean bIsDir) {
		// InitTarget sets both the path and the directory flag, while SetTarget below changes only
		// the path.
		m_sAbsTargetPath = sAbsTargetPath;
		m_bTargetIsDir = bIsDir;
	}

	//----------------------------------------------------------------------------
	public void SetTarget(String sAbsTargetPath) {
		m_sAbsTargetPath = sAbsTargetPath;
	}

	//----------------------------------------------------------------------------
	public boolean IsParentGroup() {
		// Overridable...assume no one is a parent group
		return false;
	}

	//----------------------------------------------------------------------------
	private void SetTransferThread(CTransferThread rTransferThread) {
		// Get the previous, set the new, notify the new and
		// optionally notify the previous...
		CTransferThread rPrevThread = m_rTransferThread;
		// The new thread is registered before the old one is removed. When one thread replaces
		// another, an ancestor list goes from [n] to [n, n] after the add and back to [n] after
		// the remove, because Vector.remove drops only one entry.
		m_rTransferThread = rTransferThread;
		// Links the new thread back to this node and lists the node as active in every ancestor.
		if (rTransferThread != null) {
			rTransferThread.SetTreeNode(this);
			AddChildAsTransfer(GetParent(), this);
		}
		// Unlinks the previous thread and removes one entry for this node from every ancestor's
		// active list. The group also gets its CheckNoMoreChildrenToProcess call.
		if (rPrevThread != null) {
			rPrevThread.SetTreeNode(null);
			RemoveChildAsTransfer(GetParent(), this);
		}
	}

	//----------------------------------------------------------------------------
	public CTransferThread GetTransferThread() {
		return m_rTransferThread;
	}

	//----------------------------------------------------------------------------
	public void AttachThread(CTransferThread rTransferThread) {
		// rTransferThread is dereferenced here only when the trace switch is on.
		if (DEBUG_THREAD_ATTACH) {
			System.out.printf("AttachThread(%s) to: %s\r\n", rTransferThread.GetThreadName(), GetSourcePath());
		}

		// Each AttachThread raises the app's in-progress count, so it must be paired with one
		// DetachThread for that count to return to its earlier value.
		SetTransferThread(rTransferThread);
		// A fresh attachment starts with no pending pause, stop, skip or cancel request.
		SetAfterListingStatus(STATUS.PENDING);
		if (CRhinoApp.GET_RHINO_APP() != null) {
			CRhinoApp.GET_RHINO_APP().PostIncTransfersInProgress();
		}
	}

	//----------------------------------------------------------------------------
	public CTransferThread DetachThread() {
		// Returns whichever thread was attached, which is null if none was. The trace below
		// dereferences it when enabled.
		CTransferThread rDetachedThread = GetTransferThread();
		if (DEBUG_THREAD_ATTACH) {
			System.out.printf("DetachThread(%s) from: %s\r\n", rDetachedThread.GetThreadName(), GetSourcePath());
		}

		// Passing null runs only the removal half of SetTransferThread.
		SetTransferThread(null);
		SetAfterListingStatus(STATUS.PENDING);
		if (CRhinoApp.GET_RHINO_APP() != null) {
			CRhinoApp.GET_RHINO_APP().PostDecTransfersInProgress();
		}

		return rDetachedThread;
	}

	//----------------------------------------------------------------------------
	public boolean IsThreadAttached() {
		boolean bThreadIsAttached = false;

		if (GetTransferThread() != null) {
			bThreadIsAttached = true;
		}

		return bThreadIsAttached;
	}

	//----------------------------------------------------------------------------
	public boolean IsThreadDone() {
		// PENDING, RUNNING, ERROR and QUESTION count as not done. Every other state counts as
		// done, including PAUSED, STOPPED and WAITING.
		boolean bThreadIsDone = true;

		switch (m_nThreadStatus) {
		case PENDING:
		case RUNNING:
		case ERROR:
		case QUESTION:
			bThreadIsDone = false;
			break;
		default:
			break;
		}

		return bThreadIsDone;
	}

	//----------------------------------------------------------------------------
	public String GetTargetPath() {
		return m_sAbsTargetPath;
	}

	//----------------------------------------------------------------------------
	public boolean GetTargetIsDir() {
		return m_bTargetIsDir;
	}

	//----------------------------------------------------------------------------
	public String FmtThreadStatus() {
		// This starting text remains only for a RUNNING node whose type is UNKNOWN.
		String sStatus = CString.LoadString("IDS_TRANSFER_RUNNING");

		switch (m_nThreadStatus) {

		// RUNNING is refined in order: delete, then listing not yet complete for all children,
		// then upload or download with its resumed variant.
		case RUNNING:
			if (IsDelete()) {
				sStatus = CString.LoadString("IDS_TRANSFER_DELETING");
				break;
			}
			if (!GetHasListingForAllChildren()) {
				sStatus = CString.LoadString("IDS_TRANSFER_LISTING");
				break;
			}
			if (IsUpload()) {
				if (IsResume()) {
					sStatus = CString.LoadString("IDS_TRANSFER_UPLOADING_RESUMED");
				} else {
					sStatus = CString.LoadString("IDS_TRANSFER_UPLOADING");
				}
				break;
			}
			if (IsDownload()) {
				if (IsResume()) {
					sStatus = CString.LoadString("IDS_TRANSFER_DOWNLOADING_RESUMED");
				} else {
					sStatus = CString.LoadString("IDS_TRANSFER_DOWNLOADING");
				}
				break;
			}
			break;
		case ERROR:
			sStatus = CString.LoadString("IDS_TRANSFER_ERROR");
			break;
		case QUESTION:
			sStatus = CString.LoadString("IDS_TRANSFER_CONFIRMING");
			break;
		case DONE_GREEN:
		case DONE_YELLOW:
			sStatus = CString.LoadString("IDS_TRANSFER_COMPLETED");
			break;
		case CANCELLED:
			sStatus = CString.LoadString("IDS_TRANSFER_CANCELLED");
			break;
		case SKIPPED:
			sStatus = CString.LoadString("IDS_TRANSFER_SKIPPED");
			break;
		case WAITING:
			sStatus = CString.LoadString("IDS_TRANSFER_WAITING");
			break;
		case PAUSED:
			sStatus = CString.LoadString("IDS_TRANSFER_PAUSED");
			break;
		case STOPPED:
			sStatus = CString.LoadString("IDS_TRANSFER_STOPPED");
			break;
		// Only PENDING reaches here, since every other state has its own case.
		default:
			sStatus = CString.LoadString("IDS_TRANSFER_PENDING");
			break;
		}

		return sStatus;
	}

	//----------------------------------------------------------------------------
	public ImageIcon GetIconTransferStatus() {
		ImageIcon icoImage = null;

		// Stays the result only for a RUNNING node of type UNKNOWN.
		icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_PNG.GetFileName());

		switch (m_nThreadStatus) {

		case RUNNING:
			if (IsDelete()) {
				icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DELETING_PNG.GetFileName());
				break;
			}
			if (!GetHasListingForAllChildren()) {
				icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_LISTING_PNG.GetFileName());
				break;
			}
			if (IsUpload()) {
				icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_UPLOADING_PNG.GetFileName());
				break;
			}
			if (IsDownload()) {
				icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DOWNLOADING_PNG.GetFileName());
				break;
			}
			break;
		case ERROR:
			icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_ERROR_PNG.GetFileName());
			break;
		case QUESTION:
			icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_QUESTION_PNG.GetFileName());
			break;
		case DONE_GREEN:
			// Both done icons go through overridable getters so subclasses can supply their own
			// images.
			icoImage = GetDoneIconGreen();
			break;
		case DONE_YELLOW:
			icoImage = GetDoneIconYellow();
			break;
		case CANCELLED:
			icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_CANCELLED_PNG.GetFileName());
			break;
		case SKIPPED:
			icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_SKIPPED_PNG.GetFileName());
			break;
		case WAITING:
			icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_WAITING_PNG.GetFileName());
			break;
		case PAUSED:
			icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PAUSED_PNG.GetFileName());
			break;
		case STOPPED:
			icoImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_STOPPED_PNG.GetFileName());
			break;
		default:
			// This was set as default above before the switch, but just in case
			icoImage = GetPendingIcon();
			break;
		}

		return icoImage;
	}

	//----------------------------------------------------------------------------
	public boolean SetThreadStatus(STATUS nThreadStatus, boolean bRepaintRow) {
		// The public form always asks for ancestors to be considered for a status update.
		return SetThreadStatus(nThreadStatus, bRepaintRow, true);
	}

	//----------------------------------------------------------------------------
	private boolean SetThreadStatus(STATUS nThreadStatus, boolean bRepaintRow, boolean bUpdateParentStatus) {
		// Acts only on a real change and returns whether one happened. A repeated status is
		// therefore a no-op, with no repaint and no counter change.
		boolean bChanged = false;
		if (m_nThreadStatus != nThreadStatus) {
			boolean bUpdate = false;

			STATUS nPrevThreadStatus = m_nThreadStatus;
			m_nThreadStatus = nThreadStatus;
			// Entering CANCELLED also raises the cancel flag on the message, if there is one.
			if (m_nThreadStatus == STATUS.CANCELLED) {
				if (GetTransferMsg() != null) {
					GetTransferMsg().SetCancel(true);
				}
			}
			bChanged = true;

			// Moves this node's contribution in the root's button counters from the old state to
			// the new one. Nothing moves when the node has no model.
			if (GetModel() != null) {
				UpdateDynamicButtons(GetModel().GetRootNode(), nPrevThreadStatus, m_nThreadStatus);
			}

			// Only one branch runs per change. Entering DONE_GREEN raises the complete count of
			// every ancestor and leaving it lowers them, so ChildCountComplete tracks green
			// descendants.
			if (m_nThreadStatus == STATUS.DONE_GREEN) {
				IncParentChildCountComplete(GetParent());
			} else if (nPrevThreadStatus == STATUS.DONE_GREEN) {
				DecParentChildCountComplete(GetParent());
			} else if (m_nThreadStatus == STATUS.STOPPED) {
				SetStop(true);
			} else if (nPrevThreadStatus == STATUS.STOPPED) {
				SetStop(false);
			}

			// A plain file always refreshes its ancestors. A directory does so only while its
			// parent lacks a full listing, or when the directory itself has no children. For
			// example, a non-empty directory whose parent is fully listed does not trigger
			// UpdateParentStatus from here.
			if (bUpdateParentStatus) {
				CTransferNode rParent = GetParent();
				if (rParent != null) {
					// Update regardless as long as this node is not a "leaf"
					bUpdate = !GetSourceIsDir() && !IsRoot() && !IsParentGroup();
					if (!bUpdate) {
						if (!rParent.GetHasListingForAllChildren()) {
							bUpdate = true;	// We do NOT have an accurate child count, set the parent status
						} else {
							// We have an accurate child count, so let's make sure our parent
							//  children are on par
							if (GetSourceIsDir() && getChildCount() < 1) {
								bUpdate = true;	// This is an empty dir, set the parent status
							}
						}
					}

					if (bUpdate) {
						// Recomputes the parent from its direct children and then does the same
						// for each ancestor above it.
						UpdateParentStatus(rParent, true);
					}
				}
			}

			// Repainting is optional because UpdateParentStatus passes false and repaints on its
			// own.
			if (bRepaintRow) {
				Repaint();
			}
		}

		return bChanged;
	}

	//----------------------------------------------------------------------------
	public STATUS GetThreadStatus() {
		return m_nThreadStatus;
	}

	//----------------------------------------------------------------------------
	private void IncFileRead(long lNumOfBytes, boolean bRepaint) {
		// Called on a parent with the positive delta from a child. It adds the delta here through
		// SetFileRead and then carries it to the next ancestor itself. For example, a file going
		// from 100 to 150 bytes adds 50 to its directory and 50 to the group above it.
		synchronized (m_ParentStatsCrit) {
			// For a directory or group, SetFileRead does not push deltas upward, so the explicit
			// recursion on the next line is the only path to the ancestors.
			SetFileRead(GetFileRead() + lNumOfBytes, bRepaint);
			if (GetParent() != null) {
				GetParent().IncFileRead(lNumOfBytes, bRepaint);
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecFileRead(long lNumOfBytes, boolean bRepaint, boolean bIsAutoRemove) {
		synchronized (m_ParentStatsCrit) {
			// For an automatic removal this ancestor keeps its count and only the walk continues,
			// so ancestors keep the bytes of items that were removed automatically.
			if (!bIsAutoRemove) {
				SetFileRead(GetFileRead() - lNumOfBytes, bRepaint, bIsAutoRemove);
			}

			if (GetParent() != null) {
				GetParent().DecFileRead(lNumOfBytes, bRepaint, bIsAutoRemove);
			}
		}
	}

	//----------------------------------------------------------------------------
	public boolean SetFileRead(long lNumOfBytes, boolean bRepaint) {
		// Plain setter for callers; the bytes are always treated as a normal change, never as an
		// automatic removal.
		return SetFileRead(lNumOfBytes, bRepaint, false);
	}

	//----------------------------------------------------------------------------
	public boolean SetFileRead(long lNumOfBytes, boolean bRepaint, boolean bIsAutoRemove) {
		boolean bChanged = false;
		// The root never stores bytes, and an unchanged value does nothing, so no delta is pushed.
		if (m_lFileRead != lNumOfBytes && !IsRoot()) {
			// The old value is saved before it is overwritten so the delta can be computed below.
			m_lPrevFileRead = m_lFileRead;
			m_lFileRead = lNumOfBytes;
			bChanged = true;

			// Save it to the transfer msg
			if (GetTransferMsg() != null) {
				// The message keeps the same running count as the node.
				GetTransferMsg().SetFileRead(lNumOfBytes);
			}

			// Reaching or exceeding the total only traces or asserts; the stored value is not
			// clamped.
			if (m_lFileRead == m_lFileTotal) {
				if (DEBUG_FILE_READ) {
					System.out.printf("%s has received all bytes.\r\n", GetDisplayText());
				}
			} else if (m_lFileRead > m_lFileTotal) {
				if (DEBUG) {
					CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "File Read cannot be greater than File Total!");
				}
			}

			// Only leaf file nodes push deltas upward. Directories and groups get theirs from
			// IncFileRead/DecFileRead, which recurse on their own, so pushing from them here as
			// well would count each change twice.
			if (!GetSourceIsDir() && !IsParentGroup()) {
				CTransferNode rParent = GetParent();
				if (rParent != null) {
					// Parent might need to be updated
					if (m_lFileRead > m_lPrevFileRead) {
						// For example, going from 0 to 400 bytes sends +400 up. A later reset to 0
						// in Remove sends 400 back down with the automatic-removal flag.
						rParent.IncFileRead(m_lFileRead - m_lPrevFileRead, bRepaint);
					} else {
						rParent.DecFileRead(m_lPrevFileRead - m_lFileRead, bRepaint, bIsAutoRemove);
					}
				}
			}

			// Only the row of the node whose value changed is repainted. Ancestors repaint through
			// their own SetFileRead calls during the recursion, and only when bRepaint is true.
			if (bRepaint) {
				Repaint();
			}
		}

		return bChanged;
	}

	//----------------------------------------------------------------------------
	public long GetPrevFileRead() {
		return m_lPrevFileRead;
	}

	//----------------------------------------------------------------------------
	public long GetFileRead() {
		return m_lFileRead;
	}

	//----------------------------------------------------------------------------
	private void IncFileTotal(long lNumOfBytes, boolean bRepaint) {
		// Same upward walk as IncFileRead, applied to totals; a child calls it when its file size
		// becomes known or grows.
		synchronized (m_ParentStatsCrit) {
			SetFileTotal(GetFileTotal() + lNumOfBytes, bRepaint);
			if (GetParent() != null) {
				GetParent().IncFileTotal(lNumOfBytes, bRepaint);
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecFileTotal(long lNumOfBytes, boolean bRepaint, boolean bIsAutoRemove) {
		synchronized (m_ParentStatsCrit) {
			// With the automatic-removal flag this ancestor keeps the removed item's size in its
			// total, and the recursion continues unchanged.
			if (!bIsAutoRemove) {
				SetFileTotal(GetFileTotal() - lNumOfBytes, bRepaint, bIsAutoRemove);
			}

			if (GetParent() != null) {
				GetParent().DecFileTotal(lNumOfBytes, bRepaint, bIsAutoRemove);
			}
		}
	}

	//----------------------------------------------------------------------------
	public boolean SetFileTotal(long lNumOfBytes, boolean bRepaint) {
		// Plain setter for callers; the change is never treated as an automatic removal.
		return SetFileTotal(lNumOfBytes, bRepaint, false);
	}

	//----------------------------------------------------------------------------
	public boolean SetFileTotal(long lNumOfBytes, boolean bRepaint, boolean bIsAutoRemove) {
		boolean bChanged = false;
		// Same rules as SetFileRead: the root is ignored, an unchanged value does nothing, and
		// only file nodes push the delta upward.
		if (m_lFileTotal != lNumOfBytes && !IsRoot()) {
			// The previous total is needed only for the delta, so it is kept locally rather than
			// in a field.
			long lPrevFileTotal = m_lFileTotal;
			m_lFileTotal = lNumOfBytes;
			bChanged = true;

			// Save it to the transfer msg
			if (GetTransferMsg() != null) {
				GetTransferMsg().SetFileTotal(lNumOfBytes);
			}

			if (!GetSourceIsDir() && !IsParentGroup()) {
				CTransferNode rParent = GetParent();
				if (rParent != null) {
					// Parent might need to be updated
					if (m_lFileTotal > lPrevFileTotal) {
						// For example, a total going from 0 to 2048 sends +2048 to every
						// ancestor's total.
						rParent.IncFileTotal(m_lFileTotal - lPrevFileTotal, bRepaint);
					} else {
						rParent.DecFileTotal(lPrevFileTotal - m_lFileTotal, bRepaint, bIsAutoRemove);
					}
				}
			}

			if (bRepaint) {
				Repaint();
			}
		}

		return bChanged;
	}

	//----------------------------------------------------------------------------
	public long GetFileTotal() {
		return m_lFileTotal;
	}

	//----------------------------------------------------------------------------
	private String FormatPercentDone(long lRead, long lTotal, boolean bShowAccumulated) {
		// Returns the "not available" text when the total is negative, or when it is zero and no
		// listing has happened.
		String sRet = CString.LoadString("IDS_NOT_AVAILABLE");

		if (DEBUG_PERCENT_DONE_PRINT) {
			System.out.printf("%s -> %s of %s | Percent Done = %s\r\n", GetDisplayText(), lRead, lTotal,
					((lTotal > 0) ? Float.toString(lRead * 100.0F / lTotal) : "0"));
		}

		if (DEBUG_PERCENT_DONE_SHOW_BYTES) {
			sRet = String.format("%s of %s", lRead, lTotal);
		} else if (lTotal > 0) {
			String sTotal = CString.FormatNumOfBytesDouble(lTotal, false, 2);
			float fPercentDone = lRead * 100.0F / lTotal;
			String sPercentDone = CString.FormatFloat(fPercentDone, 2);
			if (bShowAccumulated) {
				sRet = String.format(CString.LoadString("IDS_FMT_PERCENT_DONE2"), sPercentDone, CString.FormatNumOfBytesDouble(lRead, false, 2), sTotal);
			} else {
				sRet = String.format(CString.LoadString("IDS_FMT_PERCENT_DONE"), sPercentDone, sTotal);
			}
		} else if (lTotal == 0 && GetHasListing()) {
			// We've listed files, but there were no bytes to transfer
			String sTotal = CString.FormatNumOfBytesDouble(0, false, 2);
			// A listed item with zero bytes shows 0 percent until IsEmptyItemDone confirms it
			// finished, and 100 percent after that.
			float fPercentDone = 0;	// Assume not done
			if (IsEmptyItemDone()) {
				fPercentDone = 100;	// Even though 0 bytes were read, the item was processed.
			}

			String sPercentDone = CString.FormatFloat(fPercentDone, 2);
			if (bShowAccumulated) {
				sRet = String.format(CString.LoadString("IDS_FMT_PERCENT_DONE2"), sPercentDone, CString.FormatNumOfBytesDouble(lRead, false, 2), sTotal);
			} else {
				sRet = String.format(CString.LoadString("IDS_FMT_PERCENT_DONE"), sPercentDone, sTotal);
			}
		}

		return sRet;
	}

	//----------------------------------------------------------------------------
	public String FormatStatusTxt() {
		// The status column always uses the accumulated form with read bytes, the percent and the
		// total.
		boolean bShowAccumulated = true;
		return FormatPercentDone(GetFileRead(), GetFileTotal(), bShowAccumulated);
	}

	//----------------------------------------------------------------------------
	public String FormatCompletionTxt() {
		// Uploads and downloads show the estimated time left with the current rate. Deletes show
		// empty text, and any type without a positive rate keeps "not available".
		String sRet = CString.LoadString("IDS_NOT_AVAILABLE");

		// Upload or download
		if (IsUpload() || IsDownload()) {
			// Remaining bytes leave out the resume offset only when the offset fits. For example,
			// a total of 10000, 4000 read and an offset of 1000 gives 5000 remaining.
			long lRemainingBytes = (GetFileTotal() - GetFileRead());
			if (GetResumeStartIndex() <= lRemainingBytes) {
				lRemainingBytes -= GetResumeStartIndex();
			}

			if (GetBytesPerSecond() > 0) {
				try {

					// Both the rate text and the estimate are built inside the try, so a
					// formatting failure leaves "not available".
					String sBytesPerSecond = CString.FormatBytesPerSecond(GetBytesPerSecond(), 2);

					if (GetBytesPerSecond() > 0) {

						// Estimated Completion Time
						long lEstimatedCompletionTimeInMillis = (lRemainingBytes / GetBytesPerSecond()) * 1000;

						String sEstComp = "00:00:00";
						if (lEstimatedCompletionTimeInMillis > 0) {
							// Seconds are truncated before multiplying by 1000: 5999 bytes at 1000
							// bytes per second gives 5000 ms, shown as 00:00:05. Hours do not
							// wrap, so 90000000 ms shows as 25 hours.
							sEstComp = String.format("%02d:%02d:%02d", (lEstimatedCompletionTimeInMillis / 3600000), (lEstimatedCompletionTimeInMillis / 60000) % 60, (lEstimatedCompletionTimeInMillis / 1000) % 60);
						}

						sRet = String.format("%s (%s)", sEstComp, sBytesPerSecond);
					}
				} catch (Exception e) {
					// Any exception is swallowed and printed only when debugging, and the text
					// stays "not available".
					if (DEBUG) {
						e.printStackTrace();
					}
				}
			}
		} else if (IsDelete()) {
			// Deletes have no meaningful time estimate, so they show empty text.
			sRet = "";
		}

		return sRet;
	}

	//----------------------------------------------------------------------------
	public ImageIcon GetPercentImage() {
		ImageIcon rIcoRet = null;

		// The 0 percent image stays in use until a listing exists.
		rIcoRet = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_000_PNG.GetFileName());

		long lRead = GetFileRead();
		long lTotal = GetFileTotal();

		if (!GetHasListing()) {
			// Set back to 000 because we don't know if it's done or not done
			rIcoRet = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_000_PNG.GetFileName());
		} else if (IsEmptyItemDone()) {
			// Listed zero-byte items that finished green show full even though no bytes moved.
			rIcoRet = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_100_PNG.GetFileName());
		} else {
			// 000-100% images
			rIcoRet = CRhinoApp.GetPercentImage(lRead, lTotal);
		}

		return rIcoRet;
	}

	//----------------------------------------------------------------------------
	private boolean IsEmptyItemDone() {
		// True only for a listed, DONE_GREEN node whose total is zero. A group additionally needs
		// every descendant listed, and any other node needs its target listing.
		boolean bIsEmptyDone = false;

		if (GetHasListing() && GetThreadStatus() == STATUS.DONE_GREEN) {
			long lTotal = GetFileTotal();
			if (IsParentGroup()) {
				if (GetHasListingForAllChildren() && lTotal == 0) {
					bIsEmptyDone = true;
				}
			} else {
				if (GetHasListingForTarget() && lTotal == 0) {
					bIsEmptyDone = true;
				}
			}
		}

		return bIsEmptyDone;
	}

	//----------------------------------------------------------------------------
	@Override
	public void OnMessage(CAttrMsg rMsg) {
		// Only message ID 2102 is recognised, and it only logs in debug builds; no node state
		// changes here.
		if (rMsg != null) {
			switch (rMsg.GetMsgID()) {
			case 2102:
				if (DEBUG) {
					CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Status waiting...");
				}
				break;
			default:
				break;
			}
		}
	}

	//----------------------------------------------------------------------------
	public boolean SetBytesPerSecond(long lBytesPerSec) {
		// Stores the rate and reports whether it changed, without repainting. CalcAvgTransferRate
		// uses it for directories and groups.
		boolean bChanged = false;

		if (m_lBytesPerSec != lBytesPerSec) {
			m_lBytesPerSec = lBytesPerSec;
			bChanged = true;
		}

		return bChanged;
	}

	//----------------------------------------------------------------------------
	public long GetBytesPerSecond() {
		return m_lBytesPerSec;
	}

	//----------------------------------------------------------------------------
	public boolean SetResumeStartIndex(long lIndex) {
		// Same change-only pattern; the index is read by FormatCompletionTxt.
		boolean bChanged = false;

		if (m_lResumeStartIndex != lIndex) {
			m_lResumeStartIndex = lIndex;
			bChanged = true;
		}

		return bChanged;
	}

	//----------------------------------------------------------------------------
	public long GetResumeStartIndex() {
		return m_lResumeStartIndex;
	}

	//----------------------------------------------------------------------------
	@Override
	public CTransferNode GetParent() {
		// Narrows the base parent to a transfer node. Any other parent type yields null, which
		// ends every upward walk in this class.
		CTransferNode rParent = null;

		CRhinoTreeNode rParentTreeNode = super.GetParent();
		if (rParentTreeNode instanceof CTransferNode) {
			rParent = (CTransferNode) rParentTreeNode;
		}

		return rParent;
	}

	//----------------------------------------------------------------------------
	public CTransferNodeParentGroup GetParentGroup() {
		// Returns the nearest group, counting this node itself, or null if there is none. The
		// casts hold only as long as IsParentGroup is true solely for CTransferNodeParentGroup
		// instances.
		CTransferNodeParentGroup rParentGroup = null;

		if (IsParentGroup()) {
			rParentGroup = (CTransferNodeParentGroup) this;
		}

		if (rParentGroup == null) {
			for (CTransferNode rParent = GetParent(); rParent != null && rParentGroup == null; rParent = rParent.GetParent()) {
				if (rParent.IsParentGroup()) {
					rParentGroup = (CTransferNodeParentGroup) rParent;
				}
			}
		}

		return rParentGroup;
	}

	//----------------------------------------------------------------------------
	private void AddChildAsTransfer(CTransferNode rParent, CTransferNode rChildTransferNode) {
		// Adds the node to the parent and then recurses to each ancestor in turn. The walk ends
		// with a call on null after the topmost transfer node.
		if (rParent != null) {
			rParent.AddChildTransfer(rChildTransferNode);
			AddChildAsTransfer(rParent.GetParent(), rChildTransferNode);
		} else {
			if (DEBUG_ADD_CHILD_AS_XFER) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error: Invalid args.");
			}
		}
	}

	//----------------------------------------------------------------------------
	private void RemoveChildAsTransfer(CTransferNode rParent, CTransferNode rChildTransferNode) {
		if (rParent != null) {
			rParent.RemoveChildTransfer(rChildTransferNode);
			RemoveChildAsTransfer(rParent.GetParent(), rChildTransferNode);
		} else {
			if (DEBUG_REMOVE_CHILD) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error: Invalid args.");
			}
		}
	}

	//----------------------------------------------------------------------------
	private void AddChildTransfer(CTransferNode rNode) {
		synchronized (m_ActiveChildCrit) {
			// No duplicate check is made; SetTransferThread's order of add and remove keeps
			// exactly one entry per attached node.
			m_aActiveChildTransfers.add(rNode);
		}
	}

	//----------------------------------------------------------------------------
	private void RemoveChildTransfer(CTransferNode rNode) {
		synchronized (m_ActiveChildCrit) {
			m_aActiveChildTransfers.remove(rNode);
		}

		// After a removal the nearest group is asked to react to the change; the base hook does
		// nothing, and subclasses may override it.
		if (GetParentGroup() != null) {
			GetParentGroup().CheckNoMoreChildrenToProcess();
		}
	}

	//----------------------------------------------------------------------------
	private void Repaint() {
		// A node without a model never repaints. With a model, the immediate row repaint happens
		// only under the model's debug flag, and otherwise the refresh timer handles the repaint.
		if (GetModel() != null) {
			if (CTransferTreeTableModel.DEBUG_REPAINT_IMMEDIATELY) {
				GetModel().RepaintRow(this);
			}

			GetModel().StartRefreshTimer();
		}
	}

	//----------------------------------------------------------------------------
	public CTransferTreeTableModel GetModel() {
		return m_rTransferTreeTableModel;
	}

	//----------------------------------------------------------------------------
	protected int GetActiveChildCount() {
		// The size is read under the same lock used for adds and removes, so it matches a
		// consistent list.
		int nActiveChildCount = 0;

		synchronized (m_ActiveChildCrit) {
			nActiveChildCount = m_aActiveChildTransfers.size();
		}

		return nActiveChildCount;
	}

	//----------------------------------------------------------------------------
	// Averages the transfer rate of the active child transfers
	public void CalcAvgTransferRate() {
		// Averages over the list length, so null entries add nothing but still count in the
		// divisor. For example, rates of 300 and 500 give 400. An empty list leaves the previous
		// rate in place.
		synchronized (m_ActiveChildCrit) {
			int nSize = m_aActiveChildTransfers.size();
			if (nSize > 0) {
				long lBytesPerSec = 0;
				for (int nIdx = 0; nIdx < nSize; nIdx++) {
					CTransferNode rActiveNode = m_aActiveChildTransfers.get(nIdx);
					if (rActiveNode != null) {
						lBytesPerSec += rActiveNode.GetBytesPerSecond();
					}
				}

				lBytesPerSec = (lBytesPerSec / nSize);

				SetBytesPerSecond(lBytesPerSec);
			}
		}
	}

	//----------------------------------------------------------------------------
	public void SetHasListingForTarget(boolean bHasListing) {
		// For directories, the target listing is what counts toward ancestors' listed children;
		// files use SetHasListing instead. Every call with true raises the counts, and a call with
		// false lowers them only if the flag was set before.
		boolean bPrevHasListingForTarget = m_bHasListingForTarget;

		m_bHasListingForTarget = bHasListing;
		if (GetSourceIsDir()) {
			if (bHasListing) {
				IncParentChildCountListed(GetParent());
			} else if (bPrevHasListingForTarget) {
				// Previously had listing for target, decrement
				DecParentChildCountListed(GetParent());
			}
		}
	}

	//----------------------------------------------------------------------------
	public boolean GetHasListingForTarget() {
		return m_bHasListingForTarget;
	}

	//----------------------------------------------------------------------------
	public void SetHasListing(boolean bHasListing) {
		// Files count toward ancestors' listed children here. Clearing the flag also clears the
		// target listing, lowers the counts if this file was listed, and resets the message for a
		// fresh run.
		boolean bPrevHasListing = m_bHasListing;

		m_bHasListing = bHasListing;
		if (bHasListing) {
			if (!GetSourceIsDir()) {
				IncParentChildCountListed(GetParent());
			}
		} else {
			// These should always get reset together
			SetHasListingForTarget(false);
			if (bPrevHasListing && !GetSourceIsDir()) {
				DecParentChildCountListed(GetParent());
			}
			if (GetTransferMsg() != null) {
				GetTransferMsg().Reset();
			}
		}
	}

	//----------------------------------------------------------------------------
	public boolean GetHasListing() {
		return m_bHasListing;
	}

	//----------------------------------------------------------------------------
	private void IncChildCountTotal(boolean bIsDir) {
		// Keeps the total equal to the number of directories plus the number of files, under this
		// node's stats lock.
		synchronized (m_ParentStatsCrit) {
			if (!IsRoot()) {
				m_nChildCountTotal++;
				if (bIsDir) {
					m_nChildCountDirs++;
				} else {
					m_nChildCountFiles++;
				}
			}
		}
	}

	//----------------------------------------------------------------------------
	public void IncParentChildCountTotal(CTransferNode rParent, boolean bIsDir) {
		// Called on a child's behalf with that child's parent. It raises the parent and every
		// ancestor above it, and the root is skipped by the per-node IsRoot guard.
		if (rParent != null) {
			rParent.IncChildCountTotal(bIsDir);
			if (rParent.GetParent() != null) {
				IncParentChildCountTotal(rParent.GetParent(), bIsDir);
			}
		} else {
			if (DEBUG_PARENT_CHILD_COUNT_TOTAL) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error: Invalid args.");
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecChildCountTotal(boolean bIsDir) {
		// Mirror of IncChildCountTotal; bIsDir must match the value used when the node was added,
		// or the directory and file split drifts.
		synchronized (m_ParentStatsCrit) {
			if (!IsRoot()) {
				m_nChildCountTotal--;
				if (bIsDir) {
					m_nChildCountDirs--;
				} else {
					m_nChildCountFiles--;
				}
			}
		}
	}

	//----------------------------------------------------------------------------
	public void DecParentChildCountTotal(CTransferNode rParent, boolean bIsDir) {
		// Remove calls this with the same directory flag it used in Add, so the totals return to
		// their earlier values.
		if (rParent != null) {
			rParent.DecChildCountTotal(bIsDir);
			if (rParent.GetParent() != null) {
				DecParentChildCountTotal(rParent.GetParent(), bIsDir);
			}
		} else {
			if (DEBUG) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error: Invalid args.");
			}
		}
	}

	//----------------------------------------------------------------------------
	public int GetChildCountTotal() {
		return m_nChildCountTotal;
	}

	//----------------------------------------------------------------------------
	public int GetChildCountDirs() {
		return m_nChildCountDirs;
	}

	//----------------------------------------------------------------------------
	public int GetChildCountFiles() {
		return m_nChildCountFiles;
	}

	//----------------------------------------------------------------------------
	public int GetChildCountComplete() {
		return m_nChildCountComplete;
	}

	//----------------------------------------------------------------------------
	public int GetChildCountListed() {
		return m_nChildCountListed;
	}

	//----------------------------------------------------------------------------
	private void IncChildCountListed() {
		// The root is skipped; GetHasListingForAllChildren compares this count with
		// ChildCountTotal.
		synchronized (m_ParentStatsCrit) {
			if (!IsRoot()) {
				m_nChildCountListed++;
			}
		}
	}

	//----------------------------------------------------------------------------
	private void IncParentChildCountListed(CTransferNode rParent) {
		// A null parent simply ends the walk, without an assertion.
		if (rParent != null) {
			rParent.IncChildCountListed();
			if (rParent.GetParent() != null) {
				IncParentChildCountListed(rParent.GetParent());
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecChildCountListed() {
		synchronized (m_ParentStatsCrit) {
			if (!IsRoot()) {
				m_nChildCountListed--;
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecParentChildCountListed(CTransferNode rParent) {
		// Lowers the listed count of the parent and every ancestor; it is called when a listing is
		// withdrawn.
		if (rParent != null) {
			rParent.DecChildCountListed();
			if (rParent.GetParent() != null) {
				DecParentChildCountListed(rParent.GetParent());
			}
		} else {
			if (DEBUG) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error: Invalid args.");
			}
		}
	}

	//----------------------------------------------------------------------------
	private void IncChildCountComplete() {
		// Changed only on entering or leaving DONE_GREEN, through SetThreadStatus.
		synchronized (m_ParentStatsCrit) {
			if (!IsRoot()) {
				m_nChildCountComplete++;
			}
		}
	}

	//----------------------------------------------------------------------------
	private void IncParentChildCountComplete(CTransferNode rParent) {
		// Raises the parent and every ancestor by one for each descendant that turns green.
		if (rParent != null) {
			rParent.IncChildCountComplete();
			if (rParent.GetParent() != null) {
				IncParentChildCountComplete(rParent.GetParent());
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecChildCountComplete() {
		synchronized (m_ParentStatsCrit) {
			if (!IsRoot()) {
				m_nChildCountComplete--;
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecParentChildCountComplete(CTransferNode rParent) {
		// Lowers the parent and every ancestor when a descendant leaves DONE_GREEN.
		if (rParent != null) {
			rParent.DecChildCountComplete();
			if (rParent.GetParent() != null) {
				DecParentChildCountComplete(rParent.GetParent());
			}
		}
	}

	//----------------------------------------------------------------------------
	protected ImageIcon GetPendingIcon() {
		// Derived classes can make this more specific
		return CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_PNG.GetFileName());
	}

	//----------------------------------------------------------------------------
	public ImageIcon GetDoneIconGreen() {
		// Derived classes can make this more specific
		return CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DONE_GREEN_PNG.GetFileName());
	}

	//----------------------------------------------------------------------------
	public ImageIcon GetDoneIconYellow() {
		// Derived classes can make this more specific
		return CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DONE_YELLOW_PNG.GetFileName());
	}

	//----------------------------------------------------------------------------
	public boolean GetUserWantsConfirmDlg(CConfirmDlg.TYPE nDlgType) {
		// The group's show flag is asked first. If the group says false, this node's own flag is
		// used, and a global setting of false overrides both. For example, group false, node true
		// and global true give true, while global false always gives false.
		boolean bUserWantsConfirmation = true;

		// Note: If the parent group says to NOT show the dialog, ask ourself instead.
		if (GetParentGroup() != null) {
			bUserWantsConfirmation = GetParentGroup().GetShowConfirmDlg(nDlgType);
		}
		if (!bUserWantsConfirmation) {
			bUserWantsConfirmation = GetShowConfirmDlg(nDlgType);
		}

		// Override the local settings (if any) with global settings (if any)
		if (!GetGlobalShowConfirmDlg()) {
			bUserWantsConfirmation = false;	// Override
		}

		return bUserWantsConfirmation;
	}

	//----------------------------------------------------------------------------
	public int GetUserConfirmDlgResult(CConfirmDlg.TYPE nDlgType) {
		// Starts with the -5 "no result" value so that nodes without a group fall through to their
		// own result.
		int nUserConfirmationResult = -5;

		if (GetParentGroup() != null) {
			nUserConfirmationResult = GetParentGroup().GetConfirmDlgResult(nDlgType);
		}
		// A group result of -5 defers to this node's recorded result for the same dialog type.
		if (nUserConfirmationResult == -5) {
			nUserConfirmationResult = GetConfirmDlgResult(nDlgType);
		}

		// Override the local settings (if any) with global settings (if any)
		if (!GetGlobalShowConfirmDlg()) {
			nUserConfirmationResult = GetGlobalConfirmDlgResult();	// Override
		}

		return nUserConfirmationResult;
	}

	//----------------------------------------------------------------------------
	protected CSUSourceMsg CreateTransferMsg(CConnectionAttrs rConnInfo) {
		// Must be overriden
		return null;
	}

	//----------------------------------------------------------------------------
	public CSUSourceMsg InitTransferMsg(CConnectionAttrs rConnInfo) {
		// A message is created only once per node and only when connection info is supplied. The
		// base CreateTransferMsg returns null, so a node with no subclass override has no message
		// to fill.
		if ((GetTransferMsg() == null) && (rConnInfo != null)) {
			SetTransferMsg(CreateTransferMsg(rConnInfo));
		} else {
			if (DEBUG_INIT_XFER_MSG) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.  Note: This could be our root!");
			}
		}

		// From here on the connection info is read without a null check, so this block expects a
		// non-null rConnInfo whenever a message exists.
		CSUSourceMsg rTransferMsg = GetTransferMsg();
		if (rTransferMsg != null) {
			// The message ID follows the operation type; UNKNOWN leaves whatever ID the message
			// already had.
			if (IsUpload()) {
				rTransferMsg.SetMsgID(4225);
			} else if (IsDownload()) {
				rTransferMsg.SetMsgID(4227);
			} else if (IsDelete()) {
				rTransferMsg.SetMsgID(4223);
			}

			// Clears any cancel left over from a pause, skip or cancel, so a message that is used
			// again can run.
			rTransferMsg.SetCancel(false);

			// Confirmation values are resolved for the dialog type the message carries. They are
			// copied into it only when the one-shot flag is clear.
			boolean bUserWantsConfirmation = GetUserWantsConfirmDlg(rTransferMsg.GetConfirmDlgType());
			if (!GetDontAutoSetUserConfirmations()) {
				rTransferMsg.SetUserWantsConfirmDlg(bUserWantsConfirmation);
			}

			int nUserConfirmDlgResult = GetUserConfirmDlgResult(rTransferMsg.GetConfirmDlgType());
			if (!GetDontAutoSetUserConfirmations()) {
				rTransferMsg.SetUserConfirmDlgResult(nUserConfirmDlgResult);
			}

			// The one-shot flag is consumed on every call, whether or not it suppressed anything.
			SetDontAutoSetUserConfirmations(false);

			// Session and source details are refreshed on every call, so a message that is used
			// again picks up the current connection values.
			rTransferMsg.SetHost(rConnInfo.GetHost());
			rTransferMsg.SetServerPort(rConnInfo.GetServerPort());
			rTransferMsg.SetHeaderPort(rConnInfo.GetHeaderPort());
			rTransferMsg.SetUserAgent(rConnInfo.GetUserAgent());
			rTransferMsg.SetEncSessionID(rConnInfo.GetEncSessionID());
			rTransferMsg.SetUISourceAttrID(GetAttrID());
			rTransferMsg.SetSourcePath(GetSourcePath());
			rTransferMsg.SetSourceIsDir(GetSourceIsDir());
		}

		return rTransferMsg;
	}

	//----------------------------------------------------------------------------
	protected void SetTransferMsg(CSUSourceMsg rTransferMsg) {
		// Replacing one message with another does not release the old one's connection; only an
		// explicit null calls RemoveSUConnection.
		CSUSourceMsg rPrevMsg = m_TransferMsg;
		m_TransferMsg = rTransferMsg;
		if (m_TransferMsg == null && rPrevMsg != null) {
			// Only remove the connection if explicitly set to null
			rPrevMsg.RemoveSUConnection();
		}
	}

	//----------------------------------------------------------------------------
	public CSUSourceMsg GetTransferMsg() {
		return m_TransferMsg;
	}

	//----------------------------------------------------------------------------
	public String FmtProcessingSourcePaths() {
		// Joins the source paths of active descendants with ';' while holding the active-list
		// lock.
		String sRet = "";
		synchronized (m_ActiveChildCrit) {
			Iterator<CTransferNode> itr = m_aActiveChildTransfers.iterator();
			while (itr.hasNext()) {
				CTransferNode rNode = itr.next();
				if (rNode != null) {
					sRet += rNode.GetSourcePath();
					if (itr.hasNext()) {
						sRet += ";";
					}
				}
			}
		}
		return sRet;
	}

	//----------------------------------------------------------------------------
	public String FmtProcessingTargetPaths() {
		// Deletes return empty text because their nodes carry no target paths.
		String sRet = "";
		synchronized (m_ActiveChildCrit) {
			// UPLOAD and DOWNLOAD only, because only these transfers have targets
			if (IsUpload() || IsDownload()) {
				Iterator<CTransferNode> itr = m_aActiveChildTransfers.iterator();
				while (itr.hasNext()) {
					CTransferNode rNode = itr.next();
					if (rNode != null) {
						sRet += rNode.GetTargetPath();
						if (itr.hasNext()) {
							sRet += ";";
						}
					}
				}
			}
		}
		return sRet;
	}

	//----------------------------------------------------------------------------
	public String FmtProcessingThreads() {
		// Entries whose thread has already been detached are left out of the list.
		String sRet = "";
		synchronized (m_ActiveChildCrit) {
			Iterator<CTransferNode> itr = m_aActiveChildTransfers.iterator();
			while (itr.hasNext()) {
				CTransferNode rNode = itr.next();
				// Reads the unique IDs of attached threads only; a node without a thread
				// contributes nothing.
				if (rNode != null && rNode.GetTransferThread() != null) {
					sRet += Long.toString(rNode.GetTransferThread().GetUniqueID());
					if (itr.hasNext()) {
						sRet += ";";
					}
				}
			}
		}
		return sRet;
	}

	//----------------------------------------------------------------------------
	protected void SetStop(boolean bStop) {
		m_bStop = bStop;
	}

	//----------------------------------------------------------------------------
	public boolean GetStop() {
		return m_bStop;
	}

	//----------------------------------------------------------------------------
	public void SetVisible_DoNotAskAgain(boolean bShowDoNotAskAgain) {
		// Use the transfer msg to hold the state
		if (GetTransferMsg() != null) {
			GetTransferMsg().SetVisible_DoNotAskAgain(bShowDoNotAskAgain);
		}
	}

	//----------------------------------------------------------------------------
	public boolean GetHasListingForAllChildren() {
		// Requires this node's own listing and a listed count equal to the total. A non-root
		// directory that is not a group also needs its target listing. For example, a directory
		// with 3 descendants of which 2 are listed returns false and shows the "listing" state.
		boolean bHasListingForAllChildren = false;

		if (GetHasListing()) {
			if (GetChildCountListed() == GetChildCountTotal()) {
				bHasListingForAllChildren = true;

				if (GetSourceIsDir() && !IsRoot() && !IsParentGroup()) {
					if (!GetHasListingForTarget()) {
						bHasListingForAllChildren = false;
					}
				}
			} else {
				if (DEBUG) {
					// A listed count above the total is only asserted in debug; the method still
					// returns false.
					if (GetChildCountListed() > GetChildCountTotal()) {
						CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  ChildCountListed is greater than ChildCountTotal.");
					}
				}
			}
		}

		return bHasListingForAllChildren;
	}

	//----------------------------------------------------------------------------
	private void UpdateOverallStats(CTransferNode rParentNode, CTransferNode rStatsNode) {
		// Recomputes the average rate on each ancestor that is a directory or a group, and stops
		// at the first ancestor that is neither.
		if (rParentNode != null && rStatsNode != null) {
			if (rParentNode.GetSourceIsDir() || rParentNode.IsParentGroup()) {
				rParentNode.CalcAvgTransferRate();
				// Repaint is called on the node that started the walk, not on the ancestor being
				// updated.
				Repaint();

				UpdateOverallStats(rParentNode.GetParent(), rStatsNode);
			}
		} else {
			if (DEBUG) {
				CDebugLog.ASSERT(CTransferTreeTableModel.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  Invalid args.");
			}
		}
	}

	//----------------------------------------------------------------------------
	public void UpdateOverallStats() {
		// Starts the walk at the parent, so this node's own rate is never averaged here.
		UpdateOverallStats(GetParent(), this);
	}

	//----------------------------------------------------------------------------
	public boolean GetShowDoNotAskAgain() {
		// Offered when there is more than one direct child, or, for uploads and downloads, when
		// any direct child is a directory.
		boolean bShowDoNotAskAgain = getChildCount() > 1;
		if (!bShowDoNotAskAgain && !IsDelete()) {
			// Also show it if any child is a directory
			for (int nIdx = 0; nIdx < getChildCount() && !bShowDoNotAskAgain; nIdx++) {
				CTransferNode rChild = (CTransferNode) getChildAt(nIdx);
				if (rChild != null) {
					if (rChild.GetSourceIsDir()) {
						bShowDoNotAskAgain = true;
					}
				}
			}
		}

		return bShowDoNotAskAgain;
	}

	//----------------------------------------------------------------------------
	// Overridable by derived classes
	public boolean GetGlobalShowConfirmDlg() {
		// Picks the global show flag by operation type and by whether the source is a directory;
		// UNKNOWN keeps true.
		boolean bRet = true;

		switch (GetType()) {
		case DELETE:
			if (GetSourceIsDir()) {
				bRet = GetShowConfirmDlg_DeleteFolder_Global();
			} else {
				bRet = GetShowConfirmDlg_DeleteFile_Global();
			}
			break;
		case DOWNLOAD:
			if (GetSourceIsDir()) {
				bRet = GetShowConfirmDlg_DownloadFolder_Global();
			} else {
				bRet = GetShowConfirmDlg_DownloadFile_Global();
			}
			break;
		case UPLOAD:
			if (GetSourceIsDir()) {
				bRet = GetShowConfirmDlg_UploadFolder_Global();
			} else {
				bRet = GetShowConfirmDlg_UploadFile_Global();
			}
			break;
		default:
			break;
		}

		return bRet;
	}

	//----------------------------------------------------------------------------
	// Overridable by derived classes
	public int GetGlobalConfirmDlgResult() {
		// Picks the global result the same way; UNKNOWN keeps 2, and both delete types always
		// return 0.
		int nRet = 2;

		switch (GetType()) {
		case DELETE:
			if (GetSourceIsDir()) {
				nRet = GetConfirmDlgResult_DeleteFolder_Global();
			} else {
				nRet = GetConfirmDlgResult_DeleteFile_Global();
			}
			break;
		case DOWNLOAD:
			if (GetSourceIsDir()) {
				nRet = GetConfirmDlgResult_DownloadFolder_Global();
			} else {
				nRet = GetConfirmDlgResult_DownloadFile_Global();
			}
			break;
		case UPLOAD:
			if (GetSourceIsDir()) {
				nRet = GetConfirmDlgResult_UploadFolder_Global();
			} else {
				nRet = GetConfirmDlgResult_UploadFile_Global();
			}
			break;
		default:
			break;
		}

		return nRet;
	}

	//----------------------------------------------------------------------------
	protected void InitGlobalAttrs() {
		// Without a running app instance every reference stays null.
		if (CRhinoApp.GET_RHINO_APP() != null) {
			m_rbConfirmUploadFileOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmUploadFileOverwrites();
			m_rnOptionUploadFileOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_OptionUploadFileOverwrites();
			m_rbConfirmDownloadFileOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmDownloadFileOverwrites();
			m_rnOptionDownloadFileOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_OptionDownloadFileOverwrites();
			m_rbConfirmUploadFolderOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmUploadFolderOverwrites();
			m_rnOptionUploadFolderOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_OptionUploadFolderOverwrites();
			m_rbConfirmDownloadFolderOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmDownloadFolderOverwrites();
			m_rnOptionDownloadFolderOverwrites = CRhinoApp.GET_RHINO_APP().GetAttr_OptionDownloadFolderOverwrites();
			m_rbConfirmFileDeletes = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmFileDeletes();
			m_rbConfirmFolderDeletes = CRhinoApp.GET_RHINO_APP().GetAttr_ConfirmFolderDeletes();
		}
	}

	//----------------------------------------------------------------------------
	public boolean GetShowConfirmDlg_DeleteFolder_Global() {
		// These getters dereference the attributes directly, so they need InitGlobalAttrs to have
		// found an app.
		return m_rbConfirmFolderDeletes.GetValue();
	}

	//----------------------------------------------------------------------------
	public boolean GetShowConfirmDlg_DeleteFile_Global() {
		return m_rbConfirmFileDeletes.GetValue();
	}

	//----------------------------------------------------------------------------
	public boolean GetShowConfirmDlg_UploadFile_Global() {
		return m_rbConfirmUploadFileOverwrites.GetValue();
	}

	//----------------------------------------------------------------------------
	public boolean GetShowConfirmDlg_DownloadFile_Global() {
		return m_rbConfirmDownloadFileOverwrites.GetValue();
	}

	//----------------------------------------------------------------------------
	public boolean GetShowConfirmDlg_UploadFolder_Global() {
		return m_rbConfirmUploadFolderOverwrites.GetValue();
	}

	//----------------------------------------------------------------------------
	public boolean GetShowConfirmDlg_DownloadFolder_Global() {
		return m_rbConfirmDownloadFolderOverwrites.GetValue();
	}

	//----------------------------------------------------------------------------
	public int GetConfirmDlgResult_DeleteFolder_Global() {
		// Deletes have no option attribute, so their global result is fixed.
		return 0;
	}

	//----------------------------------------------------------------------------
	public int GetConfirmDlgResult_DeleteFile_Global() {
		return 0;
	}

	//----------------------------------------------------------------------------
	public int GetConfirmDlgResult_UploadFolder_Global() {
		// Overwrite results come from the app's integer option attributes.
		return m_rnOptionUploadFolderOverwrites.GetValueInt();
	}

	//----------------------------------------------------------------------------
	public int GetConfirmDlgResult_UploadFile_Global() {
		return m_rnOptionUploadFileOverwrites.GetValueInt();
	}

	//----------------------------------------------------------------------------
	public int GetConfirmDlgResult_DownloadFolder_Global() {
		return m_rnOptionDownloadFolderOverwrites.GetValueInt();
	}

	//----------------------------------------------------------------------------
	public int GetConfirmDlgResult_DownloadFile_Global() {
		return m_rnOptionDownloadFileOverwrites.GetValueInt();
	}

	//----------------------------------------------------------------------------
	protected void OnTransferStart(CTransferNode rNextNode) {
		// A group restarts its children in order. Any other node restarts its children from last
		// to first and then reprocesses itself, unless it is asking a question or already running.
		if (rNextNode != null) {
			if (rNextNode.IsParentGroup()) {
				// Start every child of the parent group
				if (rNextNode.getChildCount() > 0) {
					for (int nIdx = 0; nIdx < rNextNode.getChildCount(); nIdx++) {
						CTransferNode rChild = (CTransferNode) rNextNode.getChildAt(nIdx);
						OnTransferStart(rChild);
					}
				}
			} else {
				if (rNextNode.getChildCount() > 0) {
					for (int nIdx = rNextNode.getChildCount() - 1; nIdx >= 0; nIdx--) {
						TreeNode rChild = rNextNode.getChildAt(nIdx);
						if (rChild instanceof CTransferNode) {
							CTransferNode rChildXfer = (CTransferNode) rChild;
							OnTransferStart(rChildXfer);
						}
					}
				}

				// Even directories should be reprocessed
				if (rNextNode.GetThreadStatus() != STATUS.QUESTION &&
						rNextNode.GetThreadStatus() != STATUS.RUNNING) {
					// Reset the file read count if everything was already read
					if (rNextNode.GetFileRead() == rNextNode.GetFileTotal()) {	// We should repaint
						// Only fully read items go back to 0 bytes; partially read items keep
						// their bytes. For example, 1000 of 1000 becomes 0, while 400 of 1000
						// stays at 400.
						rNextNode.SetFileRead(0, true);
					}

					// Files lose their listing, are flagged as manual starts and return to
					// PENDING. Directories return to PENDING only when they were never listed.
					if (!rNextNode.GetSourceIsDir()) {
						rNextNode.SetHasListing(false);	// Force a listing
						rNextNode.SetIsManualStart(true);	// Manual for the thread manager
						rNextNode.SetThreadStatus(STATUS.PENDING, true);
					} else if (!rNextNode.GetHasListing()) {
						// We might have not been processed because there was no "listing"
						//  in order to use the listing event to reprocess the dir.
						rNextNode.SetThreadStatus(STATUS.PENDING, true);
					}
				}
			}
		}
	}

	//----------------------------------------------------------------------------
	public void OnTransferStart() {
		OnTransferStart(this);
	}

	//----------------------------------------------------------------------------
	protected void OnTransferRestart(CTransferNode rNextNode, boolean bStartedAtParentGroup) {
		// Confirmation choices are reset first on each node, including its group's choices, so a
		// restart asks the user again.
		if (rNextNode != null) {
			rNextNode.ResetShowConfirmDlgs(true);

			if (rNextNode.IsParentGroup()) {
				// Restart every child of the parent group
				if (rNextNode.getChildCount() > 0) {
					// ChildCountDirs covers all descendants. A group with no directories at all
					// restarts its children as if each had been started on its own, so its files
					// are flagged as manual.
					if (rNextNode.GetChildCountDirs() < 1) {
						// No child directories, treat it as not started at the parent group
						bStartedAtParentGroup = false;
					}

					for (int nIdx = 0; nIdx < rNextNode.getChildCount(); nIdx++) {
						CTransferNode rChild = (CTransferNode) rNextNode.getChildAt(nIdx);
						OnTransferRestart(rChild, bStartedAtParentGroup);
					}
				}
			} else {
				if (rNextNode.getChildCount() > 0) {
					// Children are visited from last to first because each one is removed from
					// this node after its own restart; removing them does not shift the indices
					// still to be visited.
					for (int nIdx = rNextNode.getChildCount() - 1; nIdx >= 0; nIdx--) {
						TreeNode rChild = rNextNode.getChildAt(nIdx);
						if (rChild instanceof CTransferNode) {
							CTransferNode rChildXfer = (CTransferNode) rChild;
							OnTransferRestart(rChildXfer, bStartedAtParentGroup);

							// Detaching the child lowers ancestor counts and bytes, and marks it
							// CANCELLED without a parent update. SetHasListing(false) below then
							// requires this node to be listed again.
							rChildXfer.Remove(rNextNode);
						}
					}
				}

				if (rNextNode.GetThreadStatus() != STATUS.QUESTION &&
						rNextNode.GetThreadStatus() != STATUS.RUNNING) {
					// Skipped while asking a question or running, so an item in progress is not
					// disturbed.
					rNextNode.SetHasListing(false);	// Force a listing

					if (!bStartedAtParentGroup) {
						if (!rNextNode.GetSourceIsDir()) {
							rNextNode.SetIsManualStart(true);	// Manual for the thread manager
						}
					}

					// Unlike start, restart always clears the read bytes. The status change then
					// skips its own row repaint, since SetFileRead has already repainted when the
					// count changed.
					rNextNode.SetFileRead(0, true);
					rNextNode.SetThreadStatus(STATUS.PENDING, false);
				}
			}
		}
	}

	//----------------------------------------------------------------------------
	public void OnTransferRestart() {
		OnTransferRestart(this, IsParentGroup());
	}

	//----------------------------------------------------------------------------
	protected void OnTransferPause(CTransferNode rNextNode) {
		// Pauses children first. Only nodes with a message in PENDING, RUNNING, PAUSED, STOPPED or
		// SKIPPED change to PAUSED; attached nodes also record PAUSED for after the listing.
		if (rNextNode != null) {
			if (rNextNode.getChildCount() > 0) {
				for (int nIdx = 0; nIdx < rNextNode.getChildCount(); nIdx++) {
					TreeNode rChild = rNextNode.getChildAt(nIdx);
					if (rChild instanceof CTransferNode) {
						CTransferNode rChildXfer = (CTransferNode) rChild;
						OnTransferPause(rChildXfer);
					}
				}
			}

			CSUSourceMsg rTransferMsg = rNextNode.GetTransferMsg();
			if (rTransferMsg != null) {
				if (rNextNode.GetThreadStatus() == STATUS.PENDING ||
						rNextNode.GetThreadStatus() == STATUS.RUNNING ||
						rNextNode.GetThreadStatus() == STATUS.PAUSED ||
						rNextNode.GetThreadStatus() == STATUS.STOPPED ||
						rNextNode.GetThreadStatus() == STATUS.SKIPPED) {
					if (rNextNode.IsThreadAttached()) {
						rNextNode.SetAfterListingStatus(STATUS.PAUSED);
					}
					rNextNode.SetThreadStatus(STATUS.PAUSED, false);
					// The cancel flag signals the message to stop whatever it is doing.
					rTransferMsg.SetCancel(true);	// Note: This may already be set to true, but just in case
				}
			}
		}
	}

	//----------------------------------------------------------------------------
	public void OnTransferPause() {
		OnTransferPause(this);
	}

	//----------------------------------------------------------------------------
	protected void OnTransferStop(CTransferNode rNextNode) {
		// Stops children first. An attached node only records STOPPED for after the listing and
		// keeps its current status.
		if (rNextNode != null) {
			if (rNextNode.getChildCount() > 0) {
				for (int nIdx = 0; nIdx < rNextNode.getChildCount(); nIdx++) {
					TreeNode rChild = rNextNode.getChildAt(nIdx);
					if (rChild instanceof CTransferNode) {
						CTransferNode rChildXfer = (CTransferNode) rChild;
						OnTransferStop(rChildXfer);
					}
				}
			}

			// An unattached file that has not finished green switches to STOPPED right away.
			// Directories and groups get STOPPED from UpdateParentStatus once all their children
			// have stopped.
			if (rNextNode.IsThreadAttached()) {
				rNextNode.SetAfterListingStatus(STATUS.STOPPED);
			} else if (!rNextNode.IsParentGroup() &&
					!rNextNode.GetSourceIsDir() &&
					rNextNode.GetThreadStatus() != STATUS.DONE_GREEN) {
				// If we are done successfully, there is no need to switch
				//  to stop status
				rNextNode.SetThreadStatus(STATUS.STOPPED, true);
			}
		}
	}

	//----------------------------------------------------------------------------
	public void OnTransferStop() {
		OnTransferStop(this);
	}

	//----------------------------------------------------------------------------
	protected void OnTransferSkip(CTransferNode rNextNode) {
		// Skips children first. Nodes with a message that are not cancelled or finished become
		// SKIPPED, and attached nodes also record SKIPPED for after the listing.
		if (rNextNode != null) {
			if (rNextNode.getChildCount() > 0) {
				for (int nIdx = 0; nIdx < rNextNode.getChildCount(); nIdx++) {
					TreeNode rChild = rNextNode.getChildAt(nIdx);
					if (rChild instanceof CTransferNode) {
						CTransferNode rChildXfer = (CTransferNode) rChild;
						OnTransferSkip(rChildXfer);
					}
				}
			}

			// Leave already cancelled or completed transfers alone
			CSUSourceMsg rTransferMsg = rNextNode.GetTransferMsg();
			if (rTransferMsg != null) {
				// Cancelled and finished items keep their state, so a skip never overwrites a
				// completed result.
				if (rNextNode.GetThreadStatus() != STATUS.CANCELLED &&
						rNextNode.GetThreadStatus() != STATUS.DONE_GREEN &&
						rNextNode.GetThreadStatus() != STATUS.DONE_YELLOW) {
					if (rNextNode.IsThreadAttached()) {
						rNextNode.SetAfterListingStatus(STATUS.SKIPPED);
					}
					rNextNode.SetThreadStatus(STATUS.SKIPPED, true);
					rTransferMsg.SetCancel(true);	// Note: This may already be set to true, but just in case
				}
			}
		}
	}

	//----------------------------------------------------------------------------
	public void OnTransferSkip() {
		OnTransferSkip(this);
	}

	//----------------------------------------------------------------------------
	protected void OnTransferCancel(CTransferNode rNextNode) {
		// Same walk as skip, but the target state is CANCELLED. SetThreadStatus then also raises
		// the message's cancel flag, which the line below sets once more.
		if (rNextNode != null) {
			if (rNextNode.getChildCount() > 0) {
				for (int nIdx = 0; nIdx < rNextNode.getChildCount(); nIdx++) {
					TreeNode rChild = rNextNode.getChildAt(nIdx);
					if (rChild instanceof CTransferNode) {
						CTransferNode rChildXfer = (CTransferNode) rChild;
						OnTransferCancel(rChildXfer);
					}
				}
			}

			// Leave already cancelled or completed transfers alone
			CSUSourceMsg rTransferMsg = rNextNode.GetTransferMsg();
			if (rTransferMsg != null) {
				if (rNextNode.GetThreadStatus() != STATUS.CANCELLED &&
						rNextNode.GetThreadStatus() != STATUS.DONE_GREEN &&
						rNextNode.GetThreadStatus() != STATUS.DONE_YELLOW) {
					if (rNextNode.IsThreadAttached()) {
						rNextNode.SetAfterListingStatus(STATUS.CANCELLED);
					}
					// Repaints each row and lets ancestors recompute their status as each child
					// changes.
					rNextNode.SetThreadStatus(STATUS.CANCELLED, true);
					rTransferMsg.SetCancel(true);	// Note: This may already be set to true, but just in case
				}
			}
		}
	}

	//----------------------------------------------------------------------------
	public void OnTransferCancel() {
		OnTransferCancel(this);
	}

	//----------------------------------------------------------------------------
	@Override
	public boolean Add(CRhinoTreeNode rParent, boolean bAppend) {
		// Inserts through the model, appending or at a computed index, and raises the total counts
		// of the parent and its ancestors. It reports true for any non-null parent, and the cast
		// requires that parent to be a transfer node.
		boolean bAdded = super.Add(rParent, bAppend);

		if (rParent != null) {
			// Appending puts the node after the parent's existing children. Otherwise
			// GetInsertIndex chooses the position.
			int nInsertIndex = rParent.getChildCount();
			if (!bAppend) {
				nInsertIndex = GetInsertIndex(rParent, this);
			}

			if (GetModel() != null) {
				GetModel().insertNodeInto(this, rParent, nInsertIndex);
			}

			// Increment the count
			IncParentChildCountTotal((CTransferNode) rParent, GetSourceIsDir());

			// The result of the base Add is replaced once the model and counts have been updated.
			bAdded = true;
		}

		return bAdded;
	}

	//----------------------------------------------------------------------------
	@Override
	public boolean Remove(CRhinoTreeNode rParent) {
		// A plain removal always lowers ancestor byte counts.
		return Remove(rParent, false);
	}

	//----------------------------------------------------------------------------
	public boolean Remove(CRhinoTreeNode rParent, boolean bIsAutoRemove) {
		// The steps run in order: clear the listing, zero a file's bytes, mark CANCELLED without a
		// parent update, lower totals, release the message, adjust the remove-all counters, detach
		// from the model, and finally recompute the parent once.
		boolean bRemoved = super.Remove(rParent);

		if (rParent != null) {
			// Remove the node
			CTransferNode rParentNode = null;
			if (rParent instanceof CTransferNode) {
				rParentNode = (CTransferNode) rParent;

				// No longer have listing
				SetHasListing(false);

				// Zeroing a file's bytes sends negative deltas upward. In an automatic removal,
				// the ancestors keep their byte sums.
				if (!GetSourceIsDir()) {
					SetFileRead(0, false, bIsAutoRemove);
					SetFileTotal(0, false, bIsAutoRemove);
				}

				// Since this is being removed, mark the status as cancelled
				//  without updating the parent status (false param)
				SetThreadStatus(CTransferNode.STATUS.CANCELLED, true, false);

				// Decrement the count
				DecParentChildCountTotal(rParentNode, GetSourceIsDir());
			}

			// Setting the message to null is what releases its connection.
			SetTransferMsg(null);

			if (GetModel() != null) {
				// SetThreadStatus has already moved the remove-all counter from the old state to
				// CANCELLED. Lowering it for CANCELLED here leaves no counter belonging to the
				// removed node.
				DecRemoveAllButtons(GetModel().GetRootNode(), m_nThreadStatus);
				GetModel().removeNodeFromParent(this);
			}

			// Verify our parent status
			UpdateParentStatus(rParentNode, true);

			// rParentNode stays null when the parent is not a transfer node, in which case
			// UpdateParentStatus above did nothing.
			bRemoved = true;
		}

		return bRemoved;
	}

	//----------------------------------------------------------------------------
	private boolean GetDontAutoSetUserConfirmations() {
		// Read only by InitTransferMsg, which clears the flag after one use.
		return m_bDontAutoSetUserConfirmations;
	}

	//----------------------------------------------------------------------------
	public void SetDontAutoSetUserConfirmations(boolean bDontAutoSetUserConfirmations) {
		m_bDontAutoSetUserConfirmations = bDontAutoSetUserConfirmations;
	}

	//----------------------------------------------------------------------------
	private void UpdateParentStatus(CTransferNode rParent, boolean bRepaintRow) {
		// Update the given node, then each of its ancestors
		if (rParent != null) {
			// The parent is recomputed before its ancestors, so each level sees its children's new
			// status.
			rParent.UpdateParentStatus(bRepaintRow);
			UpdateParentStatus(rParent.GetParent(), bRepaintRow);
		}
	}


	//----------------------------------------------------------------------------
	private void UpdateParentStatus(boolean bRepaintRow) {
		// Counts the states of direct children only. The precedence is: any QUESTION, any ERROR,
		// all green, all in one other state, any RUNNING, any PENDING, and otherwise DONE_YELLOW.
		// With no children, nDoneGreen and the child count are both 0, so the result is
		// DONE_GREEN.
		int nNumOfChildren = getChildCount();
		STATUS nParentStatus = STATUS.PENDING;
		int nPending = 0;
		int nRunning = 0;
		int nWaiting = 0;
		int nPaused = 0;
		int nStopped = 0;
		int nSkipped = 0;
		int nCancelled = 0;
		int nError = 0;
		int nQuestion = 0;
		int nDoneGreen = 0;
		int nDoneYellow = 0;

		// Count the status of the children
		for (int nIdx = 0; nIdx < nNumOfChildren; nIdx++) {
			// Every child is cast without a type check, so all children are expected to be
			// transfer nodes.
			CTransferNode rChildNode = (CTransferNode) getChildAt(nIdx);
			if (rChildNode != null) {
				switch (rChildNode.GetThreadStatus()) {
				case PENDING:
					nPending++;
					break;
				case RUNNING:
					nRunning++;
					break;
				case ERROR:
					nError++;
					break;
				case QUESTION:
					nQuestion++;
					break;
				case DONE_GREEN:
					nDoneGreen++;
					break;
				case DONE_YELLOW:
					nDoneYellow++;
					break;
				case CANCELLED:
					nCancelled++;
					break;
				case SKIPPED:
					nSkipped++;
					break;
				case WAITING:
					nWaiting++;
					break;
				case PAUSED:
					nPaused++;
					break;
				case STOPPED:
					nStopped++;
					break;
				default:
					// What are you?
					break;
				}
			}
		}

		// Set the parent status
		if (nQuestion > 0) {
			// The highest precedence is for questions
			nParentStatus = STATUS.QUESTION;
		} else if (nError > 0) {
			// The second+ precedence is for errors
			nParentStatus = STATUS.ERROR;
		} else if (nDoneGreen == nNumOfChildren) {
			// We are all done, we win green top precedence
			nParentStatus = STATUS.DONE_GREEN;
		} else if (nCancelled == nNumOfChildren) {
			nParentStatus = STATUS.CANCELLED;
		} else if (nSkipped == nNumOfChildren) {
			nParentStatus = STATUS.SKIPPED;
		} else if (nStopped == nNumOfChildren) {
			nParentStatus = STATUS.STOPPED;
		} else if (nWaiting == nNumOfChildren) {
			nParentStatus = STATUS.WAITING;
		} else if (nPaused == nNumOfChildren) {
			nParentStatus = STATUS.PAUSED;
		} else if (nRunning == nNumOfChildren) {
			nParentStatus = STATUS.RUNNING;
		} else if (nPending == nNumOfChildren) {
			nParentStatus = STATUS.PENDING;
		} else if (nRunning > 0) {
			nParentStatus = STATUS.RUNNING;
		} else if (nPending > 0) {
			nParentStatus = STATUS.PENDING;
		} else {
			// For example, children in RUNNING and PAUSED give RUNNING, while children in PAUSED
			// and CANCELLED give DONE_YELLOW.
			nParentStatus = STATUS.DONE_YELLOW;
		}

		// Goes through the public setter, so button counters and complete counts follow the new
		// state, and the parent may be refreshed as well. The repaint is decided by the flag
		// below.
		SetThreadStatus(nParentStatus, false);

		if (bRepaintRow) {
			Repaint();
		}
	}

	//----------------------------------------------------------------------------
	public boolean IsManualStart() {
		return m_bIsManualStart;
	}

	//----------------------------------------------------------------------------
	public void SetIsManualStart(boolean bIsManualStart) {
		m_bIsManualStart = bIsManualStart;
	}

	//----------------------------------------------------------------------------
	public boolean GetShowConfirmDlg(CConfirmDlg.TYPE nType) {
		// ERROR stays shown whenever its recorded result is 0, even after its show flag was turned
		// off. Unhandled types return true.
		boolean bRet = true;

		switch (nType) {
		case DELETE_FOLDER:
			bRet = m_ConfirmDlg_DeleteFolder.GetShowConfirmDlg();
			break;
		case DELETE_FILE:
			bRet = m_ConfirmDlg_DeleteFile.GetShowConfirmDlg();
			break;
		case DELETE_MULTI:
			bRet = m_ConfirmDlg_MultiDelete.GetShowConfirmDlg();
			break;
		case OVERWRITE_FILE:
			bRet = m_ConfirmDlg_Overwrite.GetShowConfirmDlg();
			break;
		case MERGE_FOLDER:
			bRet = m_ConfirmDlg_MergeFolder.GetShowConfirmDlg();
			break;
		case ERROR:
			bRet = m_ConfirmDlg_Error.GetShowConfirmDlg();
			if (!bRet) {
				if (GetConfirmDlgResult(CConfirmDlg.TYPE.ERROR) == 0) {
					bRet = true;
				}
			}
			break;
		default:
			break;
		}

		return bRet;
	}

	//----------------------------------------------------------------------------
	private void SetShowConfirmDlg(CConfirmDlg.TYPE nDlgType, boolean bShowConfirmDlg) {
		// Writes the flag for one dialog type; unhandled types change nothing here but still reach
		// the message below.
		switch (nDlgType) {
		case DELETE_FOLDER:
			m_ConfirmDlg_DeleteFolder.SetShowConfirmDlg(bShowConfirmDlg);
			break;
		case DELETE_FILE:
			m_ConfirmDlg_DeleteFile.SetShowConfirmDlg(bShowConfirmDlg);
			break;
		case DELETE_MULTI:
			m_ConfirmDlg_MultiDelete.SetShowConfirmDlg(bShowConfirmDlg);
			break;
		case OVERWRITE_FILE:
			m_ConfirmDlg_Overwrite.SetShowConfirmDlg(bShowConfirmDlg);
			break;
		case MERGE_FOLDER:
			m_ConfirmDlg_MergeFolder.SetShowConfirmDlg(bShowConfirmDlg);
			break;
		case ERROR:
			m_ConfirmDlg_Error.SetShowConfirmDlg(bShowConfirmDlg);
			break;
		default:
			break;
		}

		// Mirror the setting on the transfer msg of the same dialog type
		CSUSourceMsg rMsg = GetTransferMsg();
		// The message carries one dialog type, so it is updated only when the type matches.
		if (rMsg != null) {
			if (rMsg.GetConfirmDlgType() == nDlgType) {
				rMsg.SetUserWantsConfirmDlg(bShowConfirmDlg);
			}
		}
	}

	//----------------------------------------------------------------------------
	public int GetConfirmDlgResult(CConfirmDlg.TYPE nDlgType) {
		// Dialog types not listed here return -5, which GetUserConfirmDlgResult treats as "no
		// result".
		int nRet = -5;

		switch (nDlgType) {
		case DELETE_FOLDER:
			nRet = m_ConfirmDlg_DeleteFolder.GetConfirmDlgResult();
			break;
		case DELETE_FILE:
			nRet = m_ConfirmDlg_DeleteFile.GetConfirmDlgResult();
			break;
		case DELETE_MULTI:
			nRet = m_ConfirmDlg_MultiDelete.GetConfirmDlgResult();
			break;
		case OVERWRITE_FILE:
			nRet = m_ConfirmDlg_Overwrite.GetConfirmDlgResult();
			break;
		case MERGE_FOLDER:
			nRet = m_ConfirmDlg_MergeFolder.GetConfirmDlgResult();
			break;
		case ERROR:
			nRet = m_ConfirmDlg_Error.GetConfirmDlgResult();
			break;
		default:
			break;
		}

		return nRet;
	}

	//----------------------------------------------------------------------------
	private void SetConfirmDlgResult(CConfirmDlg.TYPE nDlgType, int nConfirmDlgResult) {
		// Mirror of SetShowConfirmDlg for the recorded result, including the copy into the message
		// when the type matches.
		switch (nDlgType) {
		case DELETE_FOLDER:
			m_ConfirmDlg_DeleteFolder.SetConfirmDlgResult(nConfirmDlgResult);
			break;
		case DELETE_FILE:
			m_ConfirmDlg_DeleteFile.SetConfirmDlgResult(nConfirmDlgResult);
			break;
		case DELETE_MULTI:
			m_ConfirmDlg_MultiDelete.SetConfirmDlgResult(nConfirmDlgResult);
			break;
		case OVERWRITE_FILE:
			m_ConfirmDlg_Overwrite.SetConfirmDlgResult(nConfirmDlgResult);
			break;
		case MERGE_FOLDER:
			m_ConfirmDlg_MergeFolder.SetConfirmDlgResult(nConfirmDlgResult);
			break;
		case ERROR:
			m_ConfirmDlg_Error.SetConfirmDlgResult(nConfirmDlgResult);
			break;
		default:
			break;
		}

		// Mirror the result on the transfer msg of the same dialog type
		CSUSourceMsg rMsg = GetTransferMsg();
		if (rMsg != null) {
			if (rMsg.GetConfirmDlgType() == nDlgType) {
				rMsg.SetUserConfirmDlgResult(nConfirmDlgResult);
			}
		}
	}

	//----------------------------------------------------------------------------
	public void UpdateShowConfirmDlg(CTransferNode rNextNode, CConfirmDlg.TYPE nDlgType, boolean bShowConfirmDlg, int nConfirmDlgResult) {
		// Depth first: every descendant is updated before the node itself.
		if (rNextNode != null) {
			if (rNextNode.getChildCount() > 0) {
				for (int nIdx = 0; nIdx < rNextNode.getChildCount(); nIdx++) {
					TreeNode rChild = rNextNode.getChildAt(nIdx);
					if (rChild instanceof CTransferNode) {
						// Child needs to be explicitly updated
						UpdateShowConfirmDlg((CTransferNode) rChild, nDlgType, bShowConfirmDlg, nConfirmDlgResult);
					}
				}
			}

			rNextNode.SetShowConfirmDlg(nDlgType, bShowConfirmDlg);
			rNextNode.SetConfirmDlgResult(nDlgType, nConfirmDlgResult);
		}
	}

	//----------------------------------------------------------------------------
	public void UpdateShowConfirmDlg(CConfirmDlg.TYPE nDlgType, boolean bShowConfirmDlg, int nConfirmDlgResult) {
		// Applies the choice to this node and to everything below it.
		UpdateShowConfirmDlg(this, nDlgType, bShowConfirmDlg, nConfirmDlgResult);
	}

	//----------------------------------------------------------------------------
	public void ResetShowConfirmDlgs(boolean bResetParentGroup) {
		// Resets every dialog type to show=true and -5 on this node and its descendants. When
		// asked, and when this node is not itself a group, the nearest group and all its
		// descendants are reset first.
		CConfirmDlg.TYPE[] aTypes = CConfirmDlg.TYPE.values();
		for (int nIdx = 0; nIdx < aTypes.length; nIdx++) {
			CConfirmDlg.TYPE rType = aTypes[nIdx];
			if (rType != null) {
				if (bResetParentGroup && !IsParentGroup() && GetParentGroup() != null) {
					GetParentGroup().UpdateShowConfirmDlg(rType, true, -5);
				}
				UpdateShowConfirmDlg(rType, true, -5);
			}
		}
	}

	//----------------------------------------------------------------------------
	protected void OnRecvThumbnail(CThumbnailMsg rThumbMsg) {
		// Handles only thumbnails whose ID matches this node. A DELETE or OVERWRITE follow-up runs
		// only when the thumbnail's path equals this node's source or target path.
		if (rThumbMsg != null) {
			if (GetAttrID() == rThumbMsg.GetUISourceAttrID_AfterThumb()) {
				// Thumbnail belongs to this transfer
				String sMsgFilePath = rThumbMsg.GetSourcePath();
				String sSourcePath = GetSourcePath();
				String sTargetPath = GetTargetPath();
				if (sMsgFilePath != null && ((sSourcePath != null && sMsgFilePath.equals(sSourcePath)) ||
						(sTargetPath != null && sMsgFilePath.equals(sTargetPath)))) {
					// The thumbnail path is the source or the target path that we are confirming...
					CThumbnailMsg.AFTER_THUMB_ACTION nAction = rThumbMsg.GetAfterThumbAction();
					if (nAction == CThumbnailMsg.AFTER_THUMB_ACTION.DELETE || nAction == CThumbnailMsg.AFTER_THUMB_ACTION.OVERWRITE) {
						if (CRhinoOverwriteFileBtn.DEBUG_AFTER_ACTION_THUMB) {
							CDebugLog.INFO("Perform after thumb action");
						}
						if (GetModel() != null) {
							// Reports a confirmation result of 0 to the model for this node's
							// message, and does not repaint.
							GetModel().OnConfirmDlgResult(0, GetTransferMsg(), false);
						}
					}
				}
				// The thumbnail's connection is released for any thumbnail with a matching ID,
				// including one whose path did not match.
				rThumbMsg.RemoveSUConnection();
			}
		}
	}

	//----------------------------------------------------------------------------
	protected void CheckNoMoreChildrenToProcess() {
	}

	//----------------------------------------------------------------------------
	public STATUS GetAfterListingStatus() {
		return m_nAfterListingStatus;
	}

	//----------------------------------------------------------------------------
	private void SetAfterListingStatus(STATUS nStatus) {
		// Written by attach and detach (PENDING) and by pause, stop, skip and cancel; nothing else
		// changes it.
		m_nAfterListingStatus = nStatus;
	}

	//----------------------------------------------------------------------------
	public void SetIsResume(boolean bIsResume) {
		// ChildCountTotal counts every descendant. A group therefore follows this flag only when
		// it holds exactly one item overall; for example, a group with one file resumes with it,
		// while a group holding a folder and its file does not.
		m_bIsResume = bIsResume;

		if (!IsParentGroup()) {
			CTransferNodeParentGroup rParentGroup = GetParentGroup();
			if (rParentGroup != null && rParentGroup.GetChildCountTotal() == 1) {
				// A parent group with a single child follows that child's resume state
				rParentGroup.SetIsResume(bIsResume);
			}
		}
	}

	//----------------------------------------------------------------------------
	public boolean IsResume() {
		return m_bIsResume;
	}

	//----------------------------------------------------------------------------
	private void SetEnableBtnCount(int nIndex, int nValue) {
		// Writes the value directly after checking both bounds. A bad index only asserts in debug
		// mode.
		if (m_anEnableBtns != null && nIndex > -1 && nIndex < m_anEnableBtns.length) {
			m_anEnableBtns[nIndex] = nValue;
		} else {
			if (DEBUG) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid arguments.");
			}
		}
	}

	//----------------------------------------------------------------------------
	private void IncEnableBtnCount(int nIndex) {
		if (m_anEnableBtns != null && nIndex < m_anEnableBtns.length) {
			// Refuses to raise a negative counter, and only asserts about it in debug.
			if (m_anEnableBtns[nIndex] > -1) {
				m_anEnableBtns[nIndex]++;
			} else {
				if (DEBUG) {
					CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error, investigate this b/c the member variable is in an invalid state!");
				}
			}
		} else {
			if (DEBUG) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid arguments.");
			}
		}
	}

	//----------------------------------------------------------------------------
	private void DecEnableBtnCount(int nIndex) {
		if (m_anEnableBtns != null && nIndex < m_anEnableBtns.length) {
			// Never lowers a counter below zero. For example, a counter at 0 stays at 0, with an
			// assertion in debug, so an unmatched decrement is absorbed.
			if (m_anEnableBtns[nIndex] > 0) {
				m_anEnableBtns[nIndex]--;
			} else {
				if (DEBUG) {
					CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error, investigate this b/c the member variable is in an invalid state!");
				}
			}
		} else {
			if (DEBUG) {
				CDebugLog.ASSERT(CTransferNode.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid arguments.");
			}
		}
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableConfirmDeleteFolders() {
		// Read directly with a fixed index; this and the following confirmation counters are
		// raised on parent groups, not on the root.
		return m_anEnableBtns[IDX_ENABLE_CONFIRM_DELETE_FOLDERS];
	}

	//----------------------------------------------------------------------------
	private void IncEnableConfirmDeleteFolders() {
		IncEnableBtnCount(IDX_ENABLE_CONFIRM_DELETE_FOLDERS);
	}

	//----------------------------------------------------------------------------
	private void DecEnableConfirmDeleteFolders() {
		DecEnableBtnCount(IDX_ENABLE_CONFIRM_DELETE_FOLDERS);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableConfirmDeleteFolders() {
		// Used only by ResetDynamicButtonsForSelModel, which clears these counters on the root and
		// on its direct children.
		SetEnableBtnCount(IDX_ENABLE_CONFIRM_DELETE_FOLDERS, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableConfirmDeleteFiles() {
		return m_anEnableBtns[IDX_ENABLE_CONFIRM_DELETE_FILES];
	}

	//----------------------------------------------------------------------------
	private void IncEnableConfirmDeleteFiles() {
		IncEnableBtnCount(IDX_ENABLE_CONFIRM_DELETE_FILES);
	}

	//----------------------------------------------------------------------------
	private void DecEnableConfirmDeleteFiles() {
		DecEnableBtnCount(IDX_ENABLE_CONFIRM_DELETE_FILES);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableConfirmDeleteFiles() {
		SetEnableBtnCount(IDX_ENABLE_CONFIRM_DELETE_FILES, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableConfirmOverwriteUploadFiles() {
		return m_anEnableBtns[IDX_ENABLE_CONFIRM_OVERWRITE_UPLOAD_FILES];
	}

	//----------------------------------------------------------------------------
	private void IncEnableConfirmOverwriteUploadFiles() {
		IncEnableBtnCount(IDX_ENABLE_CONFIRM_OVERWRITE_UPLOAD_FILES);
	}

	//----------------------------------------------------------------------------
	private void DecEnableConfirmOverwriteUploadFiles() {
		DecEnableBtnCount(IDX_ENABLE_CONFIRM_OVERWRITE_UPLOAD_FILES);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableConfirmOverwriteUploadFiles() {
		SetEnableBtnCount(IDX_ENABLE_CONFIRM_OVERWRITE_UPLOAD_FILES, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableConfirmOverwriteDownloadFiles() {
		return m_anEnableBtns[IDX_ENABLE_CONFIRM_OVERWRITE_DOWNLOAD_FILES];
	}

	//----------------------------------------------------------------------------
	private void IncEnableConfirmOverwriteDownloadFiles() {
		IncEnableBtnCount(IDX_ENABLE_CONFIRM_OVERWRITE_DOWNLOAD_FILES);
	}

	//----------------------------------------------------------------------------
	private void DecEnableConfirmOverwriteDownloadFiles() {
		DecEnableBtnCount(IDX_ENABLE_CONFIRM_OVERWRITE_DOWNLOAD_FILES);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableConfirmOverwriteDownloadFiles() {
		SetEnableBtnCount(IDX_ENABLE_CONFIRM_OVERWRITE_DOWNLOAD_FILES, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableStop() {
		// This and the counters up to Remove are selection counters held on the root, and all of
		// them are reset together.
		return m_anEnableBtns[IDX_ENABLE_STOP];
	}

	//----------------------------------------------------------------------------
	private void IncEnableStop() {
		IncEnableBtnCount(IDX_ENABLE_STOP);
	}

	//----------------------------------------------------------------------------
	private void DecEnableStop() {
		DecEnableBtnCount(IDX_ENABLE_STOP);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableStop() {
		SetEnableBtnCount(IDX_ENABLE_STOP, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableSkip() {
		return m_anEnableBtns[IDX_ENABLE_SKIP];
	}

	//----------------------------------------------------------------------------
	private void IncEnableSkip() {
		IncEnableBtnCount(IDX_ENABLE_SKIP);
	}

	//----------------------------------------------------------------------------
	private void DecEnableSkip() {
		DecEnableBtnCount(IDX_ENABLE_SKIP);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableSkip() {
		SetEnableBtnCount(IDX_ENABLE_SKIP, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnablePause() {
		return m_anEnableBtns[IDX_ENABLE_PAUSE];
	}

	//----------------------------------------------------------------------------
	private void IncEnablePause() {
		IncEnableBtnCount(IDX_ENABLE_PAUSE);
	}

	//----------------------------------------------------------------------------
	private void DecEnablePause() {
		DecEnableBtnCount(IDX_ENABLE_PAUSE);
	}

	//----------------------------------------------------------------------------
	private void ResetEnablePause() {
		SetEnableBtnCount(IDX_ENABLE_PAUSE, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableResume() {
		return m_anEnableBtns[IDX_ENABLE_RESUME];
	}

	//----------------------------------------------------------------------------
	private void IncEnableResume() {
		IncEnableBtnCount(IDX_ENABLE_RESUME);
	}

	//----------------------------------------------------------------------------
	private void DecEnableResume() {
		DecEnableBtnCount(IDX_ENABLE_RESUME);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableResume() {
		SetEnableBtnCount(IDX_ENABLE_RESUME, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableStart() {
		return m_anEnableBtns[IDX_ENABLE_START];
	}

	//----------------------------------------------------------------------------
	private void IncEnableStart() {
		IncEnableBtnCount(IDX_ENABLE_START);
	}

	//----------------------------------------------------------------------------
	private void DecEnableStart() {
		DecEnableBtnCount(IDX_ENABLE_START);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableStart() {
		SetEnableBtnCount(IDX_ENABLE_START, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRestart() {
		return m_anEnableBtns[IDX_ENABLE_RESTART];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRestart() {
		IncEnableBtnCount(IDX_ENABLE_RESTART);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRestart() {
		DecEnableBtnCount(IDX_ENABLE_RESTART);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableRestart() {
		SetEnableBtnCount(IDX_ENABLE_RESTART, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableCancel() {
		return m_anEnableBtns[IDX_ENABLE_CANCEL];
	}

	//----------------------------------------------------------------------------
	private void IncEnableCancel() {
		IncEnableBtnCount(IDX_ENABLE_CANCEL);
	}

	//----------------------------------------------------------------------------
	private void DecEnableCancel() {
		DecEnableBtnCount(IDX_ENABLE_CANCEL);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableCancel() {
		SetEnableBtnCount(IDX_ENABLE_CANCEL, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRemove() {
		return m_anEnableBtns[IDX_ENABLE_REMOVE];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRemove() {
		IncEnableBtnCount(IDX_ENABLE_REMOVE);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRemove() {
		DecEnableBtnCount(IDX_ENABLE_REMOVE);
	}

	//----------------------------------------------------------------------------
	private void ResetEnableRemove() {
		SetEnableBtnCount(IDX_ENABLE_REMOVE, 0);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRemoveAllCompleted() {
		// The remove-all counters have no reset method. They move only through
		// Inc/DecRemoveAllButtons as statuses change, whether or not a row is selected.
		return m_anEnableBtns[IDX_ENABLE_REMOVE_ALL_COMPLETED];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRemoveAllCompleted() {
		IncEnableBtnCount(IDX_ENABLE_REMOVE_ALL_COMPLETED);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRemoveAllCompleted() {
		DecEnableBtnCount(IDX_ENABLE_REMOVE_ALL_COMPLETED);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRemoveAllCancelled() {
		return m_anEnableBtns[IDX_ENABLE_REMOVE_ALL_CANCELLED];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRemoveAllCancelled() {
		IncEnableBtnCount(IDX_ENABLE_REMOVE_ALL_CANCELLED);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRemoveAllCancelled() {
		DecEnableBtnCount(IDX_ENABLE_REMOVE_ALL_CANCELLED);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRemoveAllSkipped() {
		return m_anEnableBtns[IDX_ENABLE_REMOVE_ALL_SKIPPED];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRemoveAllSkipped() {
		IncEnableBtnCount(IDX_ENABLE_REMOVE_ALL_SKIPPED);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRemoveAllSkipped() {
		DecEnableBtnCount(IDX_ENABLE_REMOVE_ALL_SKIPPED);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRemoveAllPaused() {
		return m_anEnableBtns[IDX_ENABLE_REMOVE_ALL_PAUSED];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRemoveAllPaused() {
		IncEnableBtnCount(IDX_ENABLE_REMOVE_ALL_PAUSED);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRemoveAllPaused() {
		DecEnableBtnCount(IDX_ENABLE_REMOVE_ALL_PAUSED);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRemoveAllWaiting() {
		return m_anEnableBtns[IDX_ENABLE_REMOVE_ALL_WAITING];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRemoveAllWaiting() {
		IncEnableBtnCount(IDX_ENABLE_REMOVE_ALL_WAITING);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRemoveAllWaiting() {
		DecEnableBtnCount(IDX_ENABLE_REMOVE_ALL_WAITING);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public int GetEnableRemoveAllStopped() {
		return m_anEnableBtns[IDX_ENABLE_REMOVE_ALL_STOPPED];
	}

	//----------------------------------------------------------------------------
	private void IncEnableRemoveAllStopped() {
		IncEnableBtnCount(IDX_ENABLE_REMOVE_ALL_STOPPED);
	}

	//----------------------------------------------------------------------------
	private void DecEnableRemoveAllStopped() {
		DecEnableBtnCount(IDX_ENABLE_REMOVE_ALL_STOPPED);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//****************************************************************************
	private void UpdateSelectionButtons(CRhinoTreeNode rRootNodeEx, STATUS nThreadStatus, boolean bIsSelected) {
		// A node never counts toward its own counters, and a root that is not a transfer node is
		// ignored. The increments and decrements must see the same status and the same read and
		// total values, or the counters stop balancing.
		if (rRootNodeEx == this) {
			// The root does not count its own buttons
			return;
		}

		CTransferNode rRootNode = null;
		if (rRootNodeEx != null && rRootNodeEx instanceof CTransferNode) {
			rRootNode = (CTransferNode) rRootNodeEx;
		}
		if (rRootNode == null) {
			return;
		}

		// Update parent node button(s) for selection
		switch (nThreadStatus) {
		// QUESTION, ERROR and any other state not listed add no selection buttons.
		case PENDING:
			if (bIsSelected) {
				rRootNode.IncEnableStop();
				rRootNode.IncEnableSkip();
				rRootNode.IncEnableCancel();
				rRootNode.IncEnableRemove();
			} else {
				rRootNode.DecEnableStop();
				rRootNode.DecEnableSkip();
				rRootNode.DecEnableCancel();
				rRootNode.DecEnableRemove();
			}
			break;
		case RUNNING:
			if (bIsSelected) {
				rRootNode.IncEnableStop();
				rRootNode.IncEnableSkip();
				rRootNode.IncEnablePause();
				rRootNode.IncEnableCancel();
			} else {
				rRootNode.DecEnableStop();
				rRootNode.DecEnableSkip();
				rRootNode.DecEnablePause();
				rRootNode.DecEnableCancel();
			}
			break;
		case DONE_GREEN:
			if (bIsSelected) {
				rRootNode.IncEnableStart();
				rRootNode.IncEnableRestart();
				rRootNode.IncEnableRemove();
			} else {
				rRootNode.DecEnableStart();
				rRootNode.DecEnableRestart();
				rRootNode.DecEnableRemove();
			}
			break;
		case DONE_YELLOW:
		case CANCELLED:
			if (bIsSelected) {
				// Resume counts only partly transferred items. For example, 400 of 1000 bytes
				// raises it, while 0 or 1000 of 1000 does not.
				if (GetFileRead() > 0 && GetFileRead() < GetFileTotal()) {
					rRootNode.IncEnableResume();
				}
				rRootNode.IncEnableStart();
				rRootNode.IncEnableRestart();
				rRootNode.IncEnableRemove();
			} else {
				if (GetFileRead() > 0 && GetFileRead() < GetFileTotal()) {
					rRootNode.DecEnableResume();
				}
				rRootNode.DecEnableStart();
				rRootNode.DecEnableRestart();
				rRootNode.DecEnableRemove();
			}
			break;
		case SKIPPED:
		case PAUSED:
		case STOPPED:
			if (bIsSelected) {
				if (GetFileRead() > 0 && GetFileRead() < GetFileTotal()) {
					rRootNode.IncEnableResume();
				}
				rRootNode.IncEnableStart();
				rRootNode.IncEnableRestart();
				rRootNode.IncEnableCancel();
				rRootNode.IncEnableRemove();
			} else {
				if (GetFileRead() > 0 && GetFileRead() < GetFileTotal()) {
					rRootNode.DecEnableResume();
				}
				rRootNode.DecEnableStart();
				rRootNode.DecEnableRestart();
				rRootNode.DecEnableCancel();
				rRootNode.DecEnableRemove();
			}
			break;
		case WAITING:
			if (bIsSelected) {
				rRootNode.IncEnableStart();
				rRootNode.IncEnableRestart();
				rRootNode.IncEnableCancel();
				rRootNode.IncEnableRemove();
			} else {
				rRootNode.DecEnableStart();
				rRootNode.DecEnableRestart();
				rRootNode.DecEnableCancel();
				rRootNode.DecEnableRemove();
			}
			break;
		default:
			break;
		}

		// Update the parent group (if we are not a parent group) with the
		//  confirmation buttons for this kind of transfer
		CTransferNode rParentGroup = GetParentGroup();
		// Confirmation counters live on the nearest group, not on the root. Uploads and downloads
		// are counted whether or not the source is a directory.
		if (rParentGroup != null && rParentGroup != this) {
			if (IsDelete()) {
				if (GetSourceIsDir()) {
					if (bIsSelected) {
						rParentGroup.IncEnableConfirmDeleteFolders();
					} else {
						rParentGroup.DecEnableConfirmDeleteFolders();
					}
				} else {
					if (bIsSelected) {
						rParentGroup.IncEnableConfirmDeleteFiles();
					} else {
						rParentGroup.DecEnableConfirmDeleteFiles();
					}
				}
			} else if (IsUpload()) {
				if (bIsSelected) {
					rParentGroup.IncEnableConfirmOverwriteUploadFiles();
				} else {
					rParentGroup.DecEnableConfirmOverwriteUploadFiles();
				}
			} else if (IsDownload()) {
				if (bIsSelected) {
					rParentGroup.IncEnableConfirmOverwriteDownloadFiles();
				} else {
					rParentGroup.DecEnableConfirmOverwriteDownloadFiles();
				}
			}
		}

		// Repaints the root so the toolbar can pick up the changed counts.
		if (DEBUG_REPAINT_ROOT) {
			rRootNode.Repaint();
		}
	}

	//----------------------------------------------------------------------------
	//****************************************************************************
	private boolean IsSelected() {
		boolean bIsSelected = false;

		// Without a model, a node counts as unselected, so only the remove-all counters move for
		// it.
		if (GetModel() != null) {
			bIsSelected = GetModel().IsSelected(this);
		}

		return bIsSelected;
	}

	//----------------------------------------------------------------------------
	//****************************************************************************
	private void DecRemoveAllButtons(CTransferNode rRootNode, STATUS nPrevThreadStatus) {
		if (rRootNode == this) {
			return;
		}

		// This always gets called for any status, so we need to ensure the parent
		//  button count is handled correctly.
		switch (nPrevThreadStatus) {
		// Only the six finished or idle states have a remove-all counter. PENDING, RUNNING, ERROR,
		// QUESTION and DONE_YELLOW have none.
		case DONE_GREEN:
			rRootNode.DecEnableRemoveAllCompleted();
			break;
		case CANCELLED:
			rRootNode.DecEnableRemoveAllCancelled();
			break;
		case SKIPPED:
			rRootNode.DecEnableRemoveAllSkipped();
			break;
		case WAITING:
			rRootNode.DecEnableRemoveAllWaiting();
			break;
		case PAUSED:
			rRootNode.DecEnableRemoveAllPaused();
			break;
		case STOPPED:
			rRootNode.DecEnableRemoveAllStopped();
			break;
		default:
			// We don't care
			break;
		}

		if (DEBUG_REPAINT_ROOT) {
			rRootNode.Repaint();
		}
	}

	//----------------------------------------------------------------------------
	//****************************************************************************
	private void IncRemoveAllButtons(CTransferNode rRootNode, STATUS nNewThreadStatus) {
		// Mirror of DecRemoveAllButtons for the new state; UpdateDynamicButtons calls both, so the
		// counters move as a pair.
		if (rRootNode == this) {
			return;
		}

		// This always gets called for any status, so we need to ensure the parent
		//  button count is handled correctly.
		switch (nNewThreadStatus) {
		case DONE_GREEN:
			rRootNode.IncEnableRemoveAllCompleted();
			break;
		case CANCELLED:
			rRootNode.IncEnableRemoveAllCancelled();
			break;
		case SKIPPED:
			rRootNode.IncEnableRemoveAllSkipped();
			break;
		case WAITING:
			rRootNode.IncEnableRemoveAllWaiting();
			break;
		case PAUSED:
			rRootNode.IncEnableRemoveAllPaused();
			break;
		case STOPPED:
			rRootNode.IncEnableRemoveAllStopped();
			break;
		default:
			// We don't care
			break;
		}

		if (DEBUG_REPAINT_ROOT) {
			rRootNode.Repaint();
		}
	}

	//----------------------------------------------------------------------------
	//****************************************************************************
	private void UpdateDynamicButtons(CTransferNode rRootNode, STATUS nPrevThreadStatus, STATUS nNewThreadStatus) {
		// The root itself is skipped, so its own status changes never touch its counters.
		if (rRootNode == this) {
			return;
		}

		// Update parent node button(s) for selection
		if (IsSelected()) {
			// Selected rows move their selection counters from the old state to the new one,
			// decrementing before incrementing.
			UpdateSelectionButtons(rRootNode, nPrevThreadStatus, false);
			UpdateSelectionButtons(rRootNode, nNewThreadStatus, true);
		}

		// Update the remove all button(s), which always happens, even for multiple
		//  selections
		DecRemoveAllButtons(rRootNode, nPrevThreadStatus);
		// Every row, selected or not, moves its remove-all counter.
		IncRemoveAllButtons(rRootNode, nNewThreadStatus);
	}

	//----------------------------------------------------------------------------
	//****************************************************************************
	@Override
	public void UpdateDynamicButtonsForSelModel(CRhinoTreeNode rRootNode, boolean bIsSelected) {
		if (rRootNode == this) {
			// We don't need to add or remove our buttons for ourself
			return;
		}

		// This might be called *even* though there is no model
		super.UpdateDynamicButtonsForSelModel(rRootNode, bIsSelected);

		// A root that is not a transfer node is ignored after the base class has handled it.
		CTransferNode rNode = null;
		if (rRootNode != null && rRootNode instanceof CTransferNode) {
			rNode = (CTransferNode) rRootNode;
		}
		if (rNode == null) {
			return;
		}

		// Update button(s) for selection
		UpdateSelectionButtons(rRootNode, GetThreadStatus(), bIsSelected);

	}

	//----------------------------------------------------------------------------
	//****************************************************************************
	@Override
	public void ResetDynamicButtonsForSelModel() {
		// This might be called *even* though there is no model
		super.ResetDynamicButtonsForSelModel();
		// Only the root clears the counters. It clears its selection and confirmation counters and
		// the confirmation counters of its direct children, and leaves the status-driven
		// remove-all counters as they are.
		if (this != getRoot()) {
			return;
		}

		ResetEnableStop();
		ResetEnableSkip();
		ResetEnablePause();
		ResetEnableResume();
		ResetEnableStart();
		ResetEnableRestart();
		ResetEnableCancel();
		ResetEnableRemove();
		ResetEnableConfirmDeleteFolders();
		ResetEnableConfirmDeleteFiles();
		ResetEnableConfirmOverwriteUploadFiles();
		ResetEnableConfirmOverwriteDownloadFiles();
		// Direct children are reset here because confirmation counters are raised on the nearest
		// parent group rather than on the root.
		for (int nIdx = 0; nIdx < getChildCount(); nIdx++) {
			TreeNode rNode = getChildAt(nIdx);
			if (rNode != null && rNode instanceof CTransferNode) {
				CTransferNode rTransferNode = (CTransferNode) rNode;
				rTransferNode.ResetEnableConfirmDeleteFolders();
				rTransferNode.ResetEnableConfirmDeleteFiles();
				rTransferNode.ResetEnableConfirmOverwriteUploadFiles();
				rTransferNode.ResetEnableConfirmOverwriteDownloadFiles();
			}
		}
	}
}
//================================================================================
