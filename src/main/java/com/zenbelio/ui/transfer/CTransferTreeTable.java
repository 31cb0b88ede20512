/*
 * A Swing tree table that lists file transfers and turns application messages into work for its
 * CTransferTreeTableModel: connection settings, locale, and download, upload and delete items.
 * Downloads and uploads either arrive as explicit path lists or open a queued
 * CFileChooserTransfer. An approved dialog comes back through a timer-posted UI message to
 * OnRecvTransferAdd, which then builds the same path lists. Paths travel as flat Object arrays
 * that alternate an absolute path String with a Boolean directory flag. The last download and
 * upload directories are cached in fields and written through CFilePathAttr in OnLoadAttrs and
 * OnSaveAttrs. Popup menu items wrap application actions, and OnUpdateDynamicBtns shows or enables
 * them from each CUpdateTransferBtns message.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.archive.IArchive;
import com.zenbelio.attrs.CBoolAttr;
import com.zenbelio.attrs.CFilePathAttr;
import com.zenbelio.dialogs.CFileChooserTransfer;
import com.zenbelio.dragdrop.CRhinoDragDropHandler;
import com.zenbelio.dragdrop.CTransfersDragDropHandler;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAddDeleteItemsMsg;
import com.zenbelio.messages.CAddDownloadItemsMsg;
import com.zenbelio.messages.CAddUploadItemsMsg;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CConnectionInfoMsg;
import com.zenbelio.messages.CDialogShowMsg;
import com.zenbelio.messages.CUIMessage;
import com.zenbelio.messages.CUpdateDynamicBtns;
import com.zenbelio.messages.CUpdateTransferBtns;
import com.zenbelio.messages.CWorkerThreadMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoAction;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;
import com.zenbelio.ui.controls.CTypeAhead;
import com.zenbelio.ui.controls.treetables.CRhinoTreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.filechooser.FileSystemView;

/*
    CTransferTreeTable is the main view for the transfers
 */
public class CTransferTreeTable extends CRhinoTreeTable
{
    /**
     * While this stays false, the constructor always hides the tree root whenever a tree renderer
     * exists.
     */
    private static final boolean DEBUG_SHOW_ROOT = false; // Don't change, used for testing only...

    /**
     * Persistent form of the download directory, stored under the key "TransferDownloadDir". It
     * stays null when InitAttrs runs without an application object.
     */
    private CFilePathAttr m_TransferDownloadDir;
    private File m_fCurrentDownloadDir; // Cached, last directory downloaded to, attr is the persistent version of this, if they differ, this one overrides
    /**
     * Persistent form of the upload directory, stored under the key "TransferUploadDir". Like the
     * download attribute, it is only created when the application object exists.
     */
    private CFilePathAttr m_TransferUploadDir;
    private File m_fCurrentUploadDir; // Cached, Last directory uploaded from, attr is the persistent version of this, if they differ, this one overrides

    private CBoolAttr m_ShowProgBar; // Show a progress bar instead of text

    /**
     * Built once by InitProgressRenderers and installed as the default renderer for the progress
     * column class.
     */
    private CTransferTreeTableProgressRenderer m_TableCellRendererStatus;

    // Popup menu items...
    private JMenuItem m_cShowInFolderBtn;
    private JMenuItem m_cOpenFileBtn;
    private JMenuItem m_cStopAtNextFileBtn;
    private JMenuItem m_cSkipFileBtn;
    private JMenuItem m_cPauseBtn;
    private JMenuItem m_cStartBtn;
    private JMenuItem m_cResumeBtn;
    private JMenuItem m_cRestartBtn;
    private JMenuItem m_cCancelBtn;
    private JMenuItem m_cRemoveBtn;
    /**
     * Submenu that groups the seven remove-all items, with a separator before the unconditional
     * remove-all entry.
     */
    private JMenu m_cRemoveAllMenu;
    private JMenuItem m_cRemoveAllCompletedBtn;
    private JMenuItem m_cRemoveAllCancelledBtn;
    private JMenuItem m_cRemoveAllSkippedBtn;
    private JMenuItem m_cRemoveAllPausedBtn;
    private JMenuItem m_cRemoveAllWaitingBtn;
    private JMenuItem m_cRemoveAllStoppedBtn;
    private JMenuItem m_cRemoveAllBtn;

    /**
     * Holds the last CUpdateTransferBtns received by OnUpdateDynamicBtns, so the most recent
     * button state stays reachable after the update.
     */
    private CUpdateTransferBtns m_rUpdateTransferBtnMsg = null;

    /*
        Constructor / Create
     */
    public CTransferTreeTable()
    {
        // All setup is delegated to a private initializer, which runs after the base table
        // constructor has finished.
        _CTransferTreeTable();
    }

    /**
     * Order matters here. m_ShowProgBar must exist before InitProgressRenderers, because the
     * renderer reads it through GetShowProgBar. The attributes and the popup items are built last.
     */
    private void _CTransferTreeTable()
    {
        setShowGrid(false);
        setShowHorizontalLines(true);
        setGridColor(Color.decode("#DFDFDF")); // Some subtle grey

        // Show Bar
        m_ShowProgBar = new CBoolAttr(false, false);
        // The renderer is handed the show-bar flag once, here. A later change to m_ShowProgBar
        // does not reach it unless the renderer is created again.
        InitProgressRenderers();

        // Hiding the root while keeping root handles shows each top-level transfer as its own
        // expandable node. This changes only the tree column renderer.
        if (GetTreeRenderer() != null && !DEBUG_SHOW_ROOT)
        {
            // Remove the root, let's just show the folder icon and text
            // For the tree renderer ONLY!
            GetTreeRenderer().setRootVisible(false);
            GetTreeRenderer().setShowsRootHandles(true);
        }

        // No horizontal gap between columns and a 1-pixel row margin. That margin is where the
        // horizontal lines enabled above are painted.
        setIntercellSpacing(new Dimension(0, 1));

        // Load attrs and restore some values
        InitAttrs();

        // Do Buttons...
        InitButtons();
    }

    /**
     * Both directories start at the platform's default directory from FileSystemView. OnLoadAttrs
     * may replace them later with saved values that still exist.
     */
    private void InitAttrs()
    {
        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            // Initial value! Setup current upload/download directories
            m_fCurrentUploadDir = FileSystemView.getFileSystemView().getDefaultDirectory();
            // Both path arguments are the default directory's absolute path. The default and the
            // starting value of the attribute are therefore the same.
            m_TransferUploadDir = new CFilePathAttr(m_fCurrentUploadDir.getAbsolutePath(), m_fCurrentUploadDir.getAbsolutePath(), "TransferUploadDir");

            // Initial value!
            m_fCurrentDownloadDir = FileSystemView.getFileSystemView().getDefaultDirectory();
            m_TransferDownloadDir = new CFilePathAttr(m_fCurrentDownloadDir.getAbsolutePath(), m_fCurrentDownloadDir.getAbsolutePath(), "TransferDownloadDir");
        }
    }

    @Override
    protected void OnCreate()
    {
        super.OnCreate();
    }

    @Override
    protected CTransferTreeTableModel CreateModel()
    {
        // Supplies the transfer-specific model. The table passes itself in so the model can reach
        // its view.
        return new CTransferTreeTableModel(this);
    }

    @Override
    public CTransferTreeTableModel GetModel()
    {
        // The cast holds because CreateModel always returns a CTransferTreeTableModel.
        return (CTransferTreeTableModel) super.GetModel();
    }

    /*
        Install the renderer for progress
     */
    protected void InitProgressRenderers()
    {
        m_TableCellRendererStatus = CreateTableCellRendererStatus();
        // JTable picks a default renderer by the class a column reports. Every column whose model
        // class is CTransferTreeTableProgressRenderer.class is therefore painted by this instance.
        setDefaultRenderer(CTransferTreeTableProgressRenderer.class, m_TableCellRendererStatus);
    }

    /*
        Return the right renderer
     */
    protected CTransferTreeTableProgressRenderer CreateTableCellRendererStatus()
    {
        // A protected factory, so a subclass can return a different progress renderer. It is
        // called from the constructor, so an override runs before the subclass fields are
        // initialized.
        return new CTransferTreeTableProgressRenderer(this, GetShowProgBar());
    }

    @Override
    protected CTransferTreeTableTreeRenderer CreateTreeRenderer()
    {
        // The tree renderer receives the model, this table and the table's default row height, so
        // tree rows line up with table rows.
        return new CTransferTreeTableTreeRenderer(GetModel(),  this, GetDefaultRowHeight());
    }

    @Override
    protected CTransferTreeTableTreeNodeRenderer CreateTreeNodeRenderer()
    {
        return new CTransferTreeTableTreeNodeRenderer(GetTreeRenderer(), this);
    }

    @Override
    protected CTransferTreeTableTreeNodeRenderer GetTreeNodeRenderer()
    {
        return (CTransferTreeTableTreeNodeRenderer) super.GetTreeNodeRenderer();
    }

    @Override
    protected CTransferTreeTableCellRenderer CreateTableCellRenderer()
    {
        return new CTransferTreeTableCellRenderer(this);
    }

    // Delete files, recursively
    public void DeleteItems(boolean bSourceIsLocal, Object[] asAbsSourcePaths)
    {
        // Without a model, nothing is deleted, but the wait cursor is still ended below.
        if (GetModel() != null)
        {
            GetModel().InitDeleteItems(bSourceIsLocal, asAbsSourcePaths);
        }
        // Pairs with the BeginWaitCursor in the handler for message 5004. It runs whether or not a
        // model exists, so the cursor is always restored.
        EndWaitCursor(); // Started when the delete was requested
    }

    // Add transfer item, recursively
    protected void InitTransferItems(Object[] asAbsSourcePaths, Object[] asAbsTargetPaths, boolean bIsUpload, boolean bIgnoreNames)
    {
        // The common sink for both downloads and uploads. The model receives parallel source and
        // target pair arrays plus the direction and the rename flag.
        if (GetModel() != null)
        {
            GetModel().InitTransferItems(asAbsSourcePaths, asAbsTargetPaths, bIsUpload, bIgnoreNames);
        }
    }

    /**
     * Builds the target array for a download into one directory. Each source pair (path, Boolean
     * isDir) gets a target pair (sAbsTargetDir, isDir), where isDir may be replaced by the real
     * type of the target.
     */
    public void DownloadItems(Object[] asAbsSourcePaths, String sAbsTargetDir)
    {
        // A null or empty source list, or a missing target, queues nothing. Debug builds only log
        // an assertion.
        if (asAbsSourcePaths == null || asAbsSourcePaths.length <= 0 || sAbsTargetDir == null || sAbsTargetDir.isEmpty())
        {
            if (DEBUG) CDebugLog.ASSERT(CTransferTreeTable.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args");
        }
        else
        {
            // Stays false unless exactly one non-directory pair is queued. In that single case the
            // model is told to accept a target name that differs from the source.
            boolean bIgnoreNames = false;
            Object[] asAbsTargetPaths = new Object[asAbsSourcePaths.length];
            // Steps by 2 because each item takes two slots: index nSourceIdx holds the path and
            // nSourceIdx + 1 holds its Boolean directory flag.
            for (int nSourceIdx = 0; nSourceIdx < asAbsSourcePaths.length; nSourceIdx += 2)
            {
                // Target Absolute path is this directory
                asAbsTargetPaths[nSourceIdx] = sAbsTargetDir;

                // File OR Dir
                Boolean bIsDir = (Boolean) asAbsSourcePaths[nSourceIdx + 1];

                // Overwrite bIsDir?
                File fTargetDir = new File(sAbsTargetDir);
                // When the target already exists, its own type wins over the source flag. A
                // missing target keeps the source's flag. For example, source pair ("/r/a.txt",
                // false) with target "/home/u" existing as a directory gives true.
                if (fTargetDir != null && fTargetDir.exists())
                {
                    bIsDir = fTargetDir.isDirectory();
                }

                // OK!
                asAbsTargetPaths[nSourceIdx + 1] = bIsDir;

                if (!bIsDir)
                {
                    // If just one file, rename is allowed!
                    if (asAbsSourcePaths.length == 2)
                    {
                        // Example: the sources are ("/r/a.txt", false), so the length is 2. The
                        // target "/home/u/b.txt" does not exist, so the flag stays false and the
                        // download may use the name b.txt.
                        bIgnoreNames = true;
                    }
                }
            }

            // Push!
            InitTransferItems(asAbsSourcePaths, asAbsTargetPaths, false, bIgnoreNames);
        }
    }

    // Ask for the target directory, then download
    public void DownloadItems(Object[] asAbsSourcePaths)
    {
        // Dialogs center on the main window when the application exists, and otherwise on this
        // table.
        Component rCenterTo = this;    // Root

        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            rCenterTo = CRhinoApp.GET_RHINO_APP().GetMainWnd();
        }

        // Popup Download dialog and capture the target directory
        CFileChooserTransfer rFileChooserTransfer = new CFileChooserTransfer(rCenterTo, m_fCurrentDownloadDir, true, asAbsSourcePaths); // Download

        // Queue the dialog
        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            // The chooser is not shown here. It is queued under the download button's label with
            // this table as source, and it starts in the remembered download directory with the
            // source pairs attached.
            CRhinoApp.GET_RHINO_APP().PostAddDialogToQueue(this, rFileChooserTransfer, CString.LoadString("IDS_DOWNLOAD_BTN"));
        }
    }

    // Ask for the files to upload into the target directory
    public void UploadItems(String sAbsTargetDir)
    {
        // The upload counterpart of the download chooser. The user picks the local files, and the
        // target directory is fixed by the caller.
        Component rCenterTo = this;    // Root

        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            rCenterTo = CRhinoApp.GET_RHINO_APP().GetMainWnd();
        }

        // Popup Upload dialog and capture the source files
        CFileChooserTransfer rFileChooserTransfer = new CFileChooserTransfer(rCenterTo, m_fCurrentUploadDir, false);

        // Only for this one!
        rFileChooserTransfer.SetAbsTargetDir(sAbsTargetDir);

        // Queue the dialog
        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            // Queued with this table as source. On approval, OnRecvTransferAdd reads the files and
            // GetAbsTargetDir back from the same chooser object.
            CRhinoApp.GET_RHINO_APP().PostAddDialogToQueue(this, rFileChooserTransfer, CString.LoadString("IDS_UPLOAD_BTN"));
        }
    }

    /**
     * Unlike a download, each target pair copies the source's directory flag unchanged and
     * renaming is never allowed. Local file types are known, so no remote lookup is needed.
     */
    public void UploadItems(Object[] asAbsSourcePaths, String sAbsTargetDir)
    {
        if (asAbsSourcePaths == null || asAbsSourcePaths.length <= 0 || sAbsTargetDir == null || sAbsTargetDir.isEmpty())
        {
            if (DEBUG) CDebugLog.ASSERT(CTransferTreeTable.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args");
        }
        else
        {
            // Same layout as the source array. For example, ("/x/a", false, "/x/d", true) with
            // target "/up" becomes ("/up", false, "/up", true).
            Object[] asAbsTargetPaths = new Object[asAbsSourcePaths.length];
            for (int nSourceIdx = 0; nSourceIdx < asAbsSourcePaths.length; nSourceIdx += 2)
            {
                // Target Absolute path is this directory
                asAbsTargetPaths[nSourceIdx] = sAbsTargetDir;

                // File OR Dir
                asAbsTargetPaths[nSourceIdx + 1] = asAbsSourcePaths[nSourceIdx + 1];
            }

            // Push!!!
            InitTransferItems(asAbsSourcePaths, asAbsTargetPaths, true, false);
        }
    }

    // Init connection settings
    public void InitConnection(String sHost, long lServerPort, long lHeaderPort, String sUserAgent, String sEncSessionID, boolean bIsCaseSensitiveOS)
    {
        // Forwarded as-is to the model. Without a model, the settings are silently dropped.
        if (GetModel() != null)
        {
            GetModel().InitConnection(sHost, lServerPort, lHeaderPort, sUserAgent, sEncSessionID, bIsCaseSensitiveOS);
        }
    }

    /**
     * Forwarded as-is to the model. Without a model, the locale is silently dropped.
     */
    public void InitLocale(String sLanguageCode, String sCountryCode)
    {
        if (GetModel() != null)
        {
            GetModel().InitLocale(sLanguageCode, sCountryCode);
        }
    }

    /**
     * The base class sees every message first, then this switch handles the transfer-specific ids.
     * Each case casts the message to the type it expects for that id.
     */
    @Override
   public void OnMessage(CAttrMsg rMsg)
    {
        // Runs before the switch, so base handling also applies to the 5309 and 5310 messages this
        // table posts to itself.
        super.OnMessage(rMsg);

        if (rMsg != null)
        {
            switch (rMsg.GetMsgID())
            {
                // Message 5000 is read as a CConnectionInfoMsg and its host, ports, agent, session
                // ID and case-sensitivity flag are passed on.
                case 5000:
                    {
                        // Set the connection settings
                        CConnectionInfoMsg rConnMsg = (CConnectionInfoMsg) rMsg;

                        InitConnection(rConnMsg.GetHost(), rConnMsg.GetServerPort(), rConnMsg.GetHeaderPort(), rConnMsg.GetUserAgent(), rConnMsg.GetEncSessionID(), rConnMsg.IsCaseSensitiveOS());
                    }
                    break;

				// Message 5001 uses the same CConnectionInfoMsg type, but only its language and
				// country codes.
				case 5001:
				{
					// Set the locale for translations
					CConnectionInfoMsg rConnMsg = (CConnectionInfoMsg) rMsg;
					InitLocale(rConnMsg.GetLanguageCode(), rConnMsg.GetCountryCode());
				}
				break;

				// OnMessage must parse the message's tokens before GetSourcePaths or
				// GetAbsTargetPath return anything useful.
				case 5002:
					{
						// Add download items
						CAddDownloadItemsMsg rDownloadItemsMsg = (CAddDownloadItemsMsg) rMsg;
						rDownloadItemsMsg.OnMessage();	// parses the tokened items
						// When the fetch flag is set, the user is asked for the target through the
						// download chooser. Otherwise the target path carried in the message is
						// used directly.
						if (rDownloadItemsMsg.GetFetchDownloadPath())
						{
							DownloadItems(rDownloadItemsMsg.GetSourcePaths());
						}
						else
						{
							DownloadItems(rDownloadItemsMsg.GetSourcePaths(), rDownloadItemsMsg.GetAbsTargetPath());
						}
					}
					break;

				// Mirrors the download case. With the fetch flag set, the user picks the source
				// files, and the message supplies only the target directory.
				case 5003:
					{
						// Add upload items
						CAddUploadItemsMsg rUploadItemsMsg = (CAddUploadItemsMsg) rMsg;
						rUploadItemsMsg.OnMessage();	// parses the tokened items
						if (rUploadItemsMsg.GetFetchUploadPaths())
						{
							UploadItems(rUploadItemsMsg.GetAbsTargetPath());
						}
						else
						{
							UploadItems(rUploadItemsMsg.GetSourcePaths(), rUploadItemsMsg.GetAbsTargetPath());
						}
					}
					break;

				// The delete is not done immediately. It is reposted as UI message 5310 with the
				// original message attached, and case 5310 below performs it.
				case 5004:
					{
						// Ended in DeleteItems once the reposted message has been handled.
						BeginWaitCursor();

						// Repost as a UI message to ourselves
						CUIMessage rUIMsg = new CUIMessage(5310, this, rMsg);
						// Without an application object, the 5310 message is never posted. The
						// wait cursor started above then has no matching end.
						if (CRhinoApp.GET_RHINO_APP() != null)
						{
							CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
						}
					}
					break;

                // 5005 and 5006 only display the model's connection or locale text in a message
                // box.
                case 5005:
                    OnShowConnectionInfo();
                    break;

				case 5006:
					OnShowLocale();
					break;

                // Dialog-show messages go through OnShowDialog, which ignores those already
                // consumed or not addressed to this table.
                case 5016:
                    OnShowDialog((CDialogShowMsg) rMsg);
                    break;

				// Transfer dialog was approved
				case 5309:
					// Message 5309 is only acted on when it is a CUIMessage whose source is this
					// table. The same id from another table is ignored.
					if (rMsg instanceof CUIMessage)
					{
						CUIMessage rUIMsg = (CUIMessage) rMsg;
						// The attached object is the CFileChooserTransfer captured by the timer in
						// OnShowDialog.
						if (rUIMsg.GetSource() == this)
						{
							CFileChooserTransfer rFileChooserTransfer = (CFileChooserTransfer) rUIMsg.GetAttachedObject();
							OnRecvTransferAdd(rFileChooserTransfer);
						}
					}
					break;

				// Delete items posted by ourselves
				case 5310:
					// The same source check as in 5309. Only the 5310 messages this table reposted
					// from case 5004 are handled.
					if (rMsg instanceof CUIMessage)
					{
						CUIMessage rUIMsg = (CUIMessage) rMsg;
						if (rUIMsg.GetSource() == this)
						{
							CAddDeleteItemsMsg rDelItemsMsg = (CAddDeleteItemsMsg) rUIMsg.GetAttachedObject();
							// Parsing is deferred to this point, so the tokens of the original
							// delete message are read in the later UI message rather than in case
							// 5004.
							rDelItemsMsg.OnMessage();	// parses the tokened items
							DeleteItems(rDelItemsMsg.GetSourceIsLocal(), rDelItemsMsg.GetSourcePaths());
						}
					}
					break;

            default:
                break;
            }
        }
    }

	// Debug information
	public void OnShowConnectionInfo()
	{
		// Falls back to "Unavailable" when no model exists.
		String sOut = "Unavailable";
		if (GetModel() != null)
		{
			sOut = GetModel().toStringConnectionInfo();
		}

		JOptionPane.showMessageDialog(this, sOut);
		// In debug builds, the same text is also written to standard output.
		if (DEBUG) System.out.printf(sOut);
	}

	// Show locale
	public void OnShowLocale()
	{
		// Same pattern as the connection info, using the model's locale text.
		String sOut = "Unavailable";
		if (GetModel() != null)
		{
			sOut = GetModel().toStringLocale();
		}

		JOptionPane.showMessageDialog(this, sOut);
		if (DEBUG) System.out.printf(sOut);
	}

    /**
     * Passed to the model as its transfer thread count. Without a model, this does nothing.
     */
    public void SetNumOfWorkers(int nNumOfWorkers)
    {
		if (GetModel() != null)
		{
			GetModel().SetNumOfTransferThreads(nNumOfWorkers);
		}
    }

    /*
        Get the value of progress bar to be turned on or off
        Show the bar or the text
     */
    private boolean GetShowProgBar()
    {
        // Read once, when the progress renderer is created.
        return m_ShowProgBar.GetValue();
    }

    // Column keys...
    @Override
   protected String GetKeyColIndex(int nModelCol)
    {
        // Maps a model column to the key name for that column's index. Columns not listed leave
        // the key null.
        String sKey = null;

        switch (nModelCol)
        {
            case CTransferTreeTableModel.COL_OPERATION:
                sKey = "TransferColIndexOperation";
                break;
            // File name
            case CTransferTreeTableModel.COL_NAME:
                sKey = "TransferColIndexName";
                break;

            // State!
            case CTransferTreeTableModel.COL_STATUS:
                sKey = "TransferColIndexStatus";
                break;
            case CTransferTreeTableModel.COL_COMPLETION:
                sKey = "TransferColIndexCompletion";
                break;

            case CTransferTreeTableModel.COL_PATH_SOURCE:
                sKey = "TransferColIndexSource";
                break;

            case CTransferTreeTableModel.COL_PATH_TARGET:
                sKey = "TransferColIndexTarget";
                break;

            case CTransferTreeTableModel.COL_THREAD:
                sKey = "TransferColIndexThread";
                break;
            case CTransferTreeTableModel.COL_SOURCE_LISTED:
                sKey = "TransferColIndexSourceListed";
                break;

            case CTransferTreeTableModel.COL_TARGET_LISTED:
                sKey = "TransferColIndexTargetListed";
                break;
            case CTransferTreeTableModel.COL_NUM_LISTED:
                sKey = "TransferColIndexNumListed";
                break;
            case CTransferTreeTableModel.COL_NUM_COMPLETE:
                sKey = "TransferColIndexNumComplete";
                break;
            case CTransferTreeTableModel.COL_NUM_CHILDREN:
                sKey = "TransferColIndexNumChildren";
                break;
            case CTransferTreeTableModel.COL_NUM_CHILD_DIRS:
                sKey = "TransferColIndexNumChildDirs";
                break;
            case CTransferTreeTableModel.COL_NUM_CHILD_FILES:
                sKey = "TransferColIndexNumChildFiles";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_ERROR:
                sKey = "TransferColIndexConfirmError";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_MERGE_FOLDER:
                sKey = "TransferColIndexConfirmMergeFolder";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_OVERWRITE:
                sKey = "TransferColIndexConfirmOverwrite";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_DELETE_FOLDER:
                sKey = "TransferColIndexConfirmDelFolder";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_DELETE_FILE:
                sKey = "TransferColIndexConfirmDelFile";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_MULTI_DELETE:
                sKey = "TransferColIndexConfirmMultiDel";
                break;
			}

        // Null is returned for any model column missing from the switch above.
        return sKey;
    }

    @Override
   protected String GetKeyColWidth(int nModelCol)
    {
        // Same column set as GetKeyColIndex, but with width key names. An unlisted column again
        // yields null.
        String sKey = null;

        switch (nModelCol)
        {
            case CTransferTreeTableModel.COL_OPERATION:
                sKey = "TransferColWidthOperation";
                break;
            // File name
            case CTransferTreeTableModel.COL_NAME:
                sKey = "TransferColWidthName";
                break;

            // State!
            case CTransferTreeTableModel.COL_STATUS:
                sKey = "TransferColWidthStatus";
                break;
            case CTransferTreeTableModel.COL_COMPLETION:
                sKey = "TransferColWidthCompletion";
                break;

            case CTransferTreeTableModel.COL_PATH_SOURCE:
                sKey = "TransferColWidthSource";
                break;

            case CTransferTreeTableModel.COL_PATH_TARGET:
                sKey = "TransferColWidthTarget";
                break;

            case CTransferTreeTableModel.COL_THREAD:
                sKey = "TransferColWidthThread";
                break;

            case CTransferTreeTableModel.COL_SOURCE_LISTED:
                sKey = "TransferColWidthSourceListed";
                break;

            case CTransferTreeTableModel.COL_TARGET_LISTED:
                sKey = "TransferColWidthTargetListed";
                break;
            case CTransferTreeTableModel.COL_NUM_LISTED:
                sKey = "TransferColWidthNumListed";
                break;
            case CTransferTreeTableModel.COL_NUM_COMPLETE:
                sKey = "TransferColWidthNumComplete";
                break;
            case CTransferTreeTableModel.COL_NUM_CHILDREN:
                sKey = "TransferColWidthNumChildren";
                break;
            case CTransferTreeTableModel.COL_NUM_CHILD_DIRS:
                sKey = "TransferColWidthNumChildDirs";
                break;
            case CTransferTreeTableModel.COL_NUM_CHILD_FILES:
                sKey = "TransferColWidthNumChildFiles";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_ERROR:
                sKey = "TransferColWidthConfirmError";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_MERGE_FOLDER:
                sKey = "TransferColWidthConfirmMergeFolder";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_OVERWRITE:
                sKey = "TransferColWidthConfirmOverwrite";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_DELETE_FOLDER:
                sKey = "TransferColWidthConfirmDelFolder";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_DELETE_FILE:
                sKey = "TransferColWidthConfirmDelFile";
                break;
            case CTransferTreeTableModel.COL_CONFIRM_MULTI_DELETE:
                sKey = "TransferColWidthConfirmMultiDel";
                break;
        }

        // Null is returned for any model column missing from the switch.
        return sKey;
    }

    @Override
   protected void LoadPopupMenu()
    {
        // The base items come first, and the transfer items are appended below them in three
        // separator-split groups.
        super.LoadPopupMenu();

        JPopupMenu rPopupMenu = GetPopupMenu();
        if (rPopupMenu != null)
        {
            // These fields must already be set, which the constructor guarantees by calling
            // InitButtons before any popup use.
            rPopupMenu.add(m_cShowInFolderBtn); // Show in Folder

            rPopupMenu.add(m_cOpenFileBtn); // Open file

            rPopupMenu.addSeparator();

            // Stop at next file
            rPopupMenu.add(m_cStopAtNextFileBtn);

            // Skip!
            rPopupMenu.add(m_cSkipFileBtn);

            rPopupMenu.addSeparator();

            // Pause
            rPopupMenu.add(m_cPauseBtn);

            // Start
            rPopupMenu.add(m_cStartBtn);

            // Resume
            rPopupMenu.add(m_cResumeBtn);

            // Restart
            rPopupMenu.add(m_cRestartBtn);

            rPopupMenu.addSeparator();

            // Abort!
            rPopupMenu.add(m_cCancelBtn);

            // Finally remove ITEM
            rPopupMenu.add(m_cRemoveBtn);

            // Finally remove ALL
            rPopupMenu.add(m_cRemoveAllMenu);
        }
    }

    // A menu icon has been loaded, repaint the popup menu
    @Override
   protected void OnRecvCacheImage(String sFileName)
    {
        // Repaints only for the transfer and folder images listed below. Any other cached image
        // gets only the base handling.
        super.OnRecvCacheImage(sFileName);

        // The file name is compared against each listed image constant, and a match on any of them
        // triggers the popup repaint.
        if (IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_CANCELLED_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DELETE_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DONE_GREEN_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DONE_YELLOW_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DOWNLOADING_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_ERROR_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PAUSED_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_1_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_2_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_3_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_4_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_5_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_6_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_PENDING_7_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_QUESTION_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_FOLDER_OPENED_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_REMOVE_ALL_CANCELLED.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_REMOVE_ALL_DONE.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_RESTART_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_RESUME_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_SKIPPED_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_START_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_STOPPED_PNG.GetFileName().equals(sFileName)
                || IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_UPLOADING_PNG.GetFileName().equals(sFileName))
        {
            if (GetPopupMenu() != null)
            {
                // Each popup item is repainted individually, so an icon that arrives while the
                // menu is open shows without reopening it.
                for (int nIdx = 0; nIdx < GetPopupMenu().getComponentCount(); nIdx++)
                {
                    Component rComp = GetPopupMenu().getComponent(nIdx);
                    if (rComp != null)
                    {
                        rComp.repaint();
                    }
                }
                // The menu itself is repainted after its items.
                GetPopupMenu().repaint();
            }
        }
    }

    // Popup menu items
    private void InitButtons()
    {
        // Show in folder
        m_cShowInFolderBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3520));

        // Open file
        m_cOpenFileBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3519));

        // Stop at next file
        m_cStopAtNextFileBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3500));

        // Skip!
        m_cSkipFileBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3501));

        // Pause
        m_cPauseBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3502));

        // Resume
        m_cResumeBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3503));

        // Start
        m_cStartBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3504));

        // Restart
        m_cRestartBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3505));

        // Abort!
        m_cCancelBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3506));

        // Finally remove ITEM
        m_cRemoveBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3507));

        // Remove Menu
        m_cRemoveAllCompletedBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3509));
        // Each remove-all variant wraps its own application action, so its label, icon and handler
        // come from that action.
        m_cRemoveAllCancelledBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3510));
        m_cRemoveAllSkippedBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3511));
        m_cRemoveAllPausedBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3512));
        m_cRemoveAllWaitingBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3513));
        m_cRemoveAllStoppedBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3514));
        m_cRemoveAllBtn = new JMenuItem(CRhinoApp.GET_RHINO_APP().GetAction(3515));
        // The submenu is also built from an action, which supplies its label and icon.
        m_cRemoveAllMenu = new JMenu(CRhinoApp.GET_RHINO_APP().GetAction(3508));

        // Init
        m_cRemoveAllMenu.add(m_cRemoveAllCompletedBtn);
        // The order of the adds sets the order of the submenu entries.
        m_cRemoveAllMenu.add(m_cRemoveAllCancelledBtn);
        m_cRemoveAllMenu.add(m_cRemoveAllSkippedBtn);
        m_cRemoveAllMenu.add(m_cRemoveAllPausedBtn);
        m_cRemoveAllMenu.add(m_cRemoveAllWaitingBtn);
        m_cRemoveAllMenu.add(m_cRemoveAllStoppedBtn);
        // The separator sets the full remove-all entry apart from the state-specific ones.
        m_cRemoveAllMenu.addSeparator();
        m_cRemoveAllMenu.add(m_cRemoveAllBtn);
    }

	// Enable and show only the buttons that are relevant
	@Override
	protected void OnUpdateDynamicBtns(CUpdateDynamicBtns rBtnMsg)
	{
		// Only CUpdateTransferBtns carries the transfer button states. Other update messages are
		// ignored here.
		if (rBtnMsg != null && rBtnMsg instanceof CUpdateTransferBtns)
		{
			// Each item below then takes its enabled and visible state from this message, one pair
			// of getters per item.
			m_rUpdateTransferBtnMsg = (CUpdateTransferBtns) rBtnMsg;

			// Set!
			m_cShowInFolderBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_ShowInFolderBtn());
			// Hiding an item removes it from the popup layout, while disabling it keeps it visible
			// but greyed out.
			m_cShowInFolderBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_ShowInFolderBtn());

			m_cOpenFileBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_OpenBtn());
			m_cOpenFileBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_OpenBtn());

			m_cStopAtNextFileBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_StopBtn());
			m_cStopAtNextFileBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_StopBtn());

			m_cSkipFileBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_SkipBtn());
			m_cSkipFileBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_SkipBtn());

			m_cPauseBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_PauseBtn());
			m_cPauseBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_PauseBtn());

			m_cResumeBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_ResumeBtn());
			m_cResumeBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_ResumeBtn());

			m_cStartBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_StartBtn());
			m_cStartBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_StartBtn());

			// Update the start button's text
			Action rAction = m_cStartBtn.getAction();
			// The start item's text can change with the selection. It is only rewritten when its
			// action is a CRhinoAction.
			if (rAction instanceof CRhinoAction)
			{
				CRhinoAction rRhinoAction = (CRhinoAction) rAction;
				String sDesc = m_rUpdateTransferBtnMsg.GetStartBtnDesc();
				// A null description keeps the previous name and short description.
				if (sDesc != null)
				{
					rRhinoAction.SetName(sDesc);
					rRhinoAction.SetShortDesc(sDesc);
				}
			}

			// Restart, cancel and remove follow the same enabled-and-visible pattern as the items
			// above.
			m_cRestartBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RestartBtn());
			m_cRestartBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RestartBtn());

			m_cCancelBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_CancelBtn());
			m_cCancelBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_CancelBtn());

			m_cRemoveBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveBtn());
			m_cRemoveBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveBtn());

			m_cRemoveAllCompletedBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveAllCompletedBtn());
			m_cRemoveAllCompletedBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveAllCompletedBtn());

			m_cRemoveAllCancelledBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveAllCancelledBtn());
			m_cRemoveAllCancelledBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveAllCancelledBtn());

			m_cRemoveAllSkippedBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveAllSkippedBtn());
			m_cRemoveAllSkippedBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveAllSkippedBtn());

			m_cRemoveAllPausedBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveAllPausedBtn());
			m_cRemoveAllPausedBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveAllPausedBtn());

			m_cRemoveAllWaitingBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveAllWaitingBtn());
			m_cRemoveAllWaitingBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveAllWaitingBtn());

			m_cRemoveAllStoppedBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveAllStoppedBtn());
			m_cRemoveAllStoppedBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveAllStoppedBtn());

			m_cRemoveAllBtn.setEnabled(m_rUpdateTransferBtnMsg.GetEnabled_RemoveAllBtn());
			m_cRemoveAllBtn.setVisible(m_rUpdateTransferBtnMsg.IsVisible_RemoveAllBtn());
		}
	}

     // Enter and Delete are handled by this table, not by the default key handling
    @Override
    public void keyPressed(KeyEvent rEvent)
    {
        // Enter and Delete are turned into worker-thread messages and routed through OnMessage, so
        // they take the same path as posted messages.
        int nKeyCode = rEvent.getKeyCode();
        switch (nKeyCode)
        {
            // Enter sends id 3504, the same id that builds the start item's action in InitButtons.
            case KeyEvent.VK_ENTER:
                OnMessage(new CWorkerThreadMsg(3504));
                rEvent.consume();
                break;
            // Delete sends id 3507, the same id used for the remove-item action in InitButtons.
            case KeyEvent.VK_DELETE:
                OnMessage(new CWorkerThreadMsg(3507));
                rEvent.consume();
                break;
            default:
                break;
        }
		
		// Consumed keys skip the base handling, so the JTable does not also act on Enter or
		// Delete.
		if (!rEvent.isConsumed())
		{
			// Presume JTable
			super.keyPressed(rEvent);
		}
    }

    // Transfer type ahead works on the file name column
    @Override
    protected int GetTypeAheadCol()
    {
        // Typing a name selects by the file name column.
        return CTransferTreeTableModel.COL_NAME;
    }

    @Override
    protected CTypeAhead CreateTypeAhead()
    {
        // The table uses the transfer-specific type-ahead.
        return new CTypeAhead_Transfer();
    }

    /**
     * The returned handler lets items be dropped onto this table. Whether drops are accepted is
     * toggled through SetAllowDropData.
     */
    @Override
    protected CRhinoDragDropHandler CreateDragDropHandler()
    {
        // Allows drag and drop into this...
        return new CTransfersDragDropHandler(this);
    }

    /**
     * Forwarded to the model. Without a model, the setting is dropped.
     */
    public void SetAllowDropData(boolean bAllowDropData)
    {
        if (GetModel() != null)
        {
            GetModel().SetAllowDropData(bAllowDropData);
        }
    }

    /*
            This method runs through the dialog message queue to stop dialogs from overwriting each other...
         */
    private void OnShowDialog(CDialogShowMsg rDlgMsg)
    {
        // An already consumed message is left alone, so a dialog is not shown twice.
        if (rDlgMsg != null && !rDlgMsg.IsConsumed())
        {
            // Stays null when no application object exists. Then only messages sourced from this
            // table match below.
            Component rCenterTo = null;

            if (CRhinoApp.GET_RHINO_APP() != null)
            {
                rCenterTo = CRhinoApp.GET_RHINO_APP().GetMainWnd();
            }

            // Only dialogs sourced from the main window or from this table are handled. The
            // download and upload methods pass this table when they queue their choosers.
            if (rDlgMsg.GetSource() == rCenterTo || rDlgMsg.GetSource() == this) // Are we responsible?
            {
                JFileChooser rFileChooser = rDlgMsg.GetFileChooser();
                if (rFileChooser != null && rFileChooser instanceof CFileChooserTransfer)
                {
                    CFileChooserTransfer rFileChooserTransfer = (CFileChooserTransfer) rFileChooser;

                    // DoModal blocks until the user closes the chooser, and GetResult then gives
                    // the JFileChooser return code.
                    rDlgMsg.DoModal();

                    int nRetVal = rDlgMsg.GetResult();

                    // Cancel or error codes end the flow here, and no wait cursor is started.
                    if (nRetVal == JFileChooser.APPROVE_OPTION)
                    {
                        CTransferTreeTable rTreeTable = this;
                        // A one-shot javax.swing.Timer fires on the event thread after 250 ms. It
                        // posts message 5309 so the add runs in a later event, after the modal
                        // dialog has returned.
                        Timer rTimer = new Timer(250, new ActionListener()
                        {
                            @Override
                            public void actionPerformed(ActionEvent evt)
                            {
                                // This wait cursor is ended at the end of OnRecvTransferAdd, on
                                // every path through it.
                                BeginWaitCursor(); // Ended in OnRecvTransferAdd
                                CUIMessage rUIMsg = new CUIMessage(5309, rTreeTable, rFileChooserTransfer);
                                if (CRhinoApp.GET_RHINO_APP() != null)
                                {
                                    CRhinoApp.GET_RHINO_APP().NewMessage(rUIMsg);
                                }
                            }
                        });
                        // Without this, the timer would post the add every 250 ms.
                        rTimer.setRepeats(false);
                        rTimer.start();
                    }
                }
            }
        }
    }

    // Transfer dialog approved, add the transfer items
    private void OnRecvTransferAdd(CFileChooserTransfer rFileChooserTransfer)
    {
        // Downloads and uploads read different results from the chooser: a single selected file
        // for downloads, and the current directory plus multiple selected files for uploads.
        if (rFileChooserTransfer != null)
        {
            // Add transfer items!!!
            if (rFileChooserTransfer.IsDownload())
            {
                // Store this Directory for future use
                File fCurrentDownloadDir = rFileChooserTransfer.getSelectedFile();

                // With no selection, nothing is queued and the remembered directory is unchanged.
                if (fCurrentDownloadDir != null)
                {
                    // Remember the directory
                    if (fCurrentDownloadDir.isDirectory())
                    {
                        // The remembered directory is the selection itself when it is a folder,
                        // and its parent otherwise.
                        m_fCurrentDownloadDir = fCurrentDownloadDir;
                    }
                    else
                    {
                        // Example: selecting "/home/u/new.txt" remembers "/home/u". The download
                        // target passed below is still "/home/u/new.txt", so a single file can be
                        // saved under that name.
                        m_fCurrentDownloadDir = fCurrentDownloadDir.getParentFile();
                    }

                    // Recursively initiate download of the items
                    DownloadItems(rFileChooserTransfer.GetAbsSourcePaths(), fCurrentDownloadDir.getAbsolutePath());
                }
            }
            else
            {
                // Store this Directory for future use
                m_fCurrentUploadDir = rFileChooserTransfer.getCurrentDirectory();
                // The chooser's current directory has just been remembered as the next upload
                // starting point, even if no files are selected.
                File[] aSelFiles = rFileChooserTransfer.getSelectedFiles();

                // An empty selection queues nothing, but the wait cursor is still ended below.
                if (aSelFiles.length > 0)
                {
                    // Two slots per file. For example, files /x/a and folder /x/d give ("/x/a",
                    // false, "/x/d", true).
                    Object[] asAbsSourcePaths = new Object[aSelFiles.length * 2];
                    int nIdx = 0;

                    for (File fNext : aSelFiles)
                    {
                        asAbsSourcePaths[nIdx] = fNext.getAbsolutePath();
                        asAbsSourcePaths[nIdx + 1] = fNext.isDirectory();
                        nIdx += 2;
                    }

                    // The target directory is the one UploadItems(String) stored on the chooser
                    // before it was queued.
                    UploadItems(asAbsSourcePaths, rFileChooserTransfer.GetAbsTargetDir()); // Add transfer items!
                }
            }
        }
        else
        {
            if (DEBUG) CDebugLog.ASSERT(CTransferTreeTable.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.");
        }

        // Started by the dialog timer
        EndWaitCursor();
    }

    /**
     * After the base handling, a double-click asks the model to open the transfer.
     */
    @Override
    protected void OnLeftDoubleClick(MouseEvent rEvent)
    {
        // Parent first
        super.OnLeftDoubleClick(rEvent);

        // Open the transfer
        if (GetModel() != null)
        {
            // The model decides which transfer is opened.
            GetModel().OnTransferOpen(true);
        }
    }

    /**
     * Loads both directory attributes from the archive. The cached fields take a loaded path only
     * when it exists on disk, so a stale path keeps the default from InitAttrs.
     */
    @Override
    public void OnLoadAttrs()
    {
        super.OnLoadAttrs();

        // Without an archive, the directories keep their initial values.
        IArchive rArchive = GetArchive();
        if (rArchive != null)
        {
            // Local attr handles...
            m_TransferUploadDir.Load(rArchive);

            // Store it in @field too, before we can save changes!
            File fLoadedDir = new File(m_TransferUploadDir.GetValue());
            // Existence is checked before adoption, so a deleted or unmounted folder is never used
            // as a chooser's starting directory.
            if (fLoadedDir != null && fLoadedDir.exists()) // Only if validated...
            {
                m_fCurrentUploadDir = fLoadedDir;
            }

            // Same load-then-validate steps as for the upload directory.
            m_TransferDownloadDir.Load(rArchive);

            // Store it in @field too, before we can save changes!
            fLoadedDir = new File(m_TransferDownloadDir.GetValue());
            // The download field is only replaced when the loaded directory exists.
            if (fLoadedDir != null && fLoadedDir.exists()) // Only if validated...
            {
                m_fCurrentDownloadDir = fLoadedDir;
            }
        }
    }

    /**
     * Saving copies each cached directory into its attribute before writing. The cached field
     * overrides the attribute, as the field comments state.
     */
    @Override
    public void OnSaveAttrs()
    {
        super.OnSaveAttrs();

        IArchive rArchive = GetArchive();
        if (rArchive != null)
        {
            // Store current value under attribute
            if (m_fCurrentUploadDir != null && m_fCurrentUploadDir.exists())
            {
                // If the cached directory no longer exists, the attribute keeps its previous
                // value, and that value is what gets saved.
                m_TransferUploadDir.SetValue(m_fCurrentUploadDir.getAbsolutePath());
            }

            // Local attr handles...
            m_TransferUploadDir.Save(rArchive);

            // Store current value under attribute
            if (m_fCurrentDownloadDir != null && m_fCurrentDownloadDir.exists())
            {
                m_TransferDownloadDir.SetValue(m_fCurrentDownloadDir.getAbsolutePath());
            }

            // Written after the same existence check as the upload directory.
            m_TransferDownloadDir.Save(rArchive);
        }
    }
}
