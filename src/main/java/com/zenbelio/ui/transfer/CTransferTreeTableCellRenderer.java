/*
 * Renders every cell of the transfer tree table from the CTransferNode passed in as the cell
 * value. Each call lets the base renderer run, maps the view column to a model column, and then
 * fills text and an icon for that column from node getters. These cover status, completion, source
 * and target paths, thread ID, and a run of diagnostic columns that show listing flags, child
 * counts, confirm-dialog flags and enable states as plain strings. The same component is returned
 * for every cell, so each call sets text, icon and alignment afresh.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.dialogs.CConfirmDlg;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;
import com.zenbelio.ui.controls.treetables.CRhinoTreeTableCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Extends the tree-table base renderer; GetTreeTable narrows its table to CTransferTreeTable,
 * which the constructor requires.
 */
public class CTransferTreeTableCellRenderer extends CRhinoTreeTableCellRenderer {
    public static boolean DEBUG_DATA_UPDATES = 
        (CAttr.DEBUG) ? false : false;
    public CTransferTreeTableCellRenderer(CTransferTreeTable rTreeTable) {
        super(rTreeTable);
    }
    
    /**
     * The cast holds because the only constructor takes a CTransferTreeTable.
     */
    @Override
    protected CTransferTreeTable GetTreeTable() { return (CTransferTreeTable) super.GetTreeTable();}
    
    @Override
    public Component getTableCellRendererComponent(JTable rTable, Object rVal, boolean bIsSelected, boolean bHasFocus, int nRow, int nCol) {
        if (DEBUG_DATA_UPDATES) {
            System.out.printf("CTransferTreeTableCellRenderer - Updated Row: %d | Col: %d\r\n", nRow, nCol);
        }
        // Base rendering runs first; the text, icon and alignment it leaves are replaced at the
        // end of this method.
        super.getTableCellRendererComponent(rTable, rVal, bIsSelected, bHasFocus, nRow, nCol);

        // Reordering columns changes view indexes but not model indexes, so the switch stays
        // correct when the user drags columns.
        nCol = rTable.convertColumnIndexToModel(nCol);
        
        // These defaults apply when the value is not a CTransferNode or the column has no case:
        // empty text, no icon, left aligned.
        String sText = "";
        Icon icoIcon = null;
        int nAlignHorz = SwingConstants.LEFT;
        if (rVal instanceof CTransferNode) {
            CTransferNode rTreeNode = (CTransferNode) rVal;
            // Cases are model column indexes
            switch (nCol) {
                case CTransferTreeTableModel.COL_OPERATION:
                    // The operation column shows the node's formatted thread status with the
                    // matching status icon.
                    sText = rTreeNode.FmtThreadStatus();
                    icoIcon = rTreeNode.GetIconTransferStatus();
                    break;
                case CTransferTreeTableModel.COL_COMPLETION:
                    // Download is tested before upload. A node of neither kind, such as a delete,
                    // gets text but no icon.
                    if (rTreeNode.IsDownload()) {
                        icoIcon = CRhinoApp.GetImage(
                            IRhinoConsts.CACHE_IMAGES_COMMON.IMG_FILE_DOWNLOAD_PNG.GetFileName()
                        );
                    }
                    else if (rTreeNode.IsUpload()) {
                        icoIcon = CRhinoApp.GetImage(
                            IRhinoConsts.CACHE_IMAGES_COMMON.IMG_FILE_UPLOAD_PNG.GetFileName()
                        );
                    }
                    // Completion text comes from FormatCompletionTxt for every node type, whether
                    // or not an icon was set.
                    sText = rTreeNode.FormatCompletionTxt();
                    break;
                case CTransferTreeTableModel.COL_PATH_SOURCE:
                    // A group has no single source, so it shows formatted text built by the node
                    // instead of a path.
                    if (rTreeNode.IsParentGroup()) {
                        sText = rTreeNode.FmtProcessingSourcePaths();
                    }
                    else {
                        if (rTreeNode.GetSource() != null) {
                            sText = rTreeNode.GetSource().GetAbsPath();
                            icoIcon = rTreeNode.GetSource().GetIcon16();
                        }
                        else if (DEBUG) {
                            sText = "<ERROR: Source is null>";
                        }
                    }
                    break;
                case CTransferTreeTableModel.COL_PATH_TARGET:
                    // Groups and delete nodes take formatted text instead of a single target path.
                    if (rTreeNode.IsParentGroup() 
                        || rTreeNode.IsDelete()
                        ) {
                        sText = rTreeNode.FmtProcessingTargetPaths();
                    }
                    else {
                        sText = rTreeNode.GetTargetPath();
                        // A plain transfer node shows its source's icon beside the target path as
                        // well.
                        if (rTreeNode.GetSource() != null){
                            icoIcon = rTreeNode.GetSource().GetIcon16();
                        }
                    }
                    break;
                    
                case CTransferTreeTableModel.COL_THREAD:
                    sText = "";
                    if (rTreeNode.IsParentGroup()) {
                        sText = rTreeNode.FmtProcessingThreads();
                    }
                    else {
                        if (rTreeNode.GetTransferThread() != null) {
                            // GetUniqueID is read from the thread assigned to the node, and the
                            // number is printed in decimal.
                            long lThreadID = rTreeNode.GetTransferThread().GetUniqueID();
                            // A negative thread ID leaves the cell blank, as does a node with no
                            // thread.
                            if (lThreadID >= 0) {
                                sText = Long.toString(lThreadID);
                            }
                        }
                    }       
                    break;                          
                // From here on, columns print node state as plain true/false or integer text, with
                // no icon.
                case CTransferTreeTableModel.COL_SOURCE_LISTED:
                    sText = Boolean.toString(rTreeNode.GetHasListing());
                    break;     
                case CTransferTreeTableModel.COL_TARGET_LISTED:
                    sText = Boolean.toString(rTreeNode.GetHasListingForTarget());
                    break;       
                case CTransferTreeTableModel.COL_NUM_LISTED:
                    // The listed, complete, total, directory and file child counts each read one
                    // node getter.
                    sText = Integer.toString(rTreeNode.GetChildCountListed());
                    break;     
                case CTransferTreeTableModel.COL_NUM_COMPLETE:
                    sText = Integer.toString(rTreeNode.GetChildCountComplete());
                    break;     
                case CTransferTreeTableModel.COL_NUM_CHILDREN:
                    sText = Integer.toString(rTreeNode.GetChildCountTotal());
                    break;    
                case CTransferTreeTableModel.COL_NUM_CHILD_DIRS:
                    sText = Integer.toString(rTreeNode.GetChildCountDirs());
                    break;       
                case CTransferTreeTableModel.COL_NUM_CHILD_FILES:
                    sText = Integer.toString(rTreeNode.GetChildCountFiles());
                    break;   
                case CTransferTreeTableModel.COL_CONFIRM_ERROR:
                    // Each confirm column asks the node whether it shows the dialog of one
                    // CConfirmDlg type.
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.ERROR));
                    break;  
                case CTransferTreeTableModel.COL_CONFIRM_MERGE_FOLDER:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.MERGE_FOLDER));
                    break;  
                case CTransferTreeTableModel.COL_CONFIRM_OVERWRITE:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.OVERWRITE_FILE));
                    break;  
                case CTransferTreeTableModel.COL_CONFIRM_DELETE_FOLDER:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FOLDER));
                    break;  
                case CTransferTreeTableModel.COL_CONFIRM_DELETE_FILE:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FILE));
                    break;  
                case CTransferTreeTableModel.COL_CONFIRM_MULTI_DELETE:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_MULTI));
                    break;  
                case CTransferTreeTableModel.COL_ENABLE_CONFIRM_DELETES_FOLDER:
                    // The enable columns print the integer returned by the node, without mapping
                    // it to a label.
                    sText = Integer.toString(rTreeNode.GetEnableConfirmDeleteFolders());
                    break;

                case CTransferTreeTableModel.COL_ENABLE_CONFIRM_DELETES_FILE:
                    sText = Integer.toString(rTreeNode.GetEnableConfirmDeleteFiles());
                    break;

                case CTransferTreeTableModel.COL_ENABLE_CONFIRM_OVERWRITES_UPLOAD_FILE:
                    sText = Integer.toString(rTreeNode.GetEnableConfirmOverwriteUploadFiles());
                    break;

                case CTransferTreeTableModel.COL_ENABLE_CONFIRM_OVERWRITES_DOWNLOAD_FILE:
                    sText = Integer.toString(rTreeNode.GetEnableConfirmOverwriteDownloadFiles());
                    break;

                case CTransferTreeTableModel.COL_ENABLE_STOP:
                    sText = Integer.toString(rTreeNode.GetEnableStop());
                    break;

                case CTransferTreeTableModel.COL_ENABLE_SKIP:
                    sText = Integer.toString(rTreeNode.GetEnableSkip());
                    break;

                case CTransferTreeTableModel.COL_ENABLE_PAUSE:
                    sText = Integer.toString(rTreeNode.GetEnablePause());
                    break;

                case CTransferTreeTableModel.COL_ENABLE_RESUME:
                    sText = Integer.toString(rTreeNode.GetEnableResume());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_START:
                    sText = Integer.toString(rTreeNode.GetEnableStart());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_RESTART:
                    sText = Integer.toString(rTreeNode.GetEnableRestart());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_CANCEL:
                    sText = Integer.toString(rTreeNode.GetEnableCancel());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_REMOVE:
                    sText = Integer.toString(rTreeNode.GetEnableRemove());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_REMOVE_ALL_COMPLETED:
                    // The remove-all columns follow the same pattern, one per transfer state.
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllCompleted());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_REMOVE_ALL_CANCELLED:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllCancelled());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_REMOVE_ALL_SKIPPED:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllSkipped());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_REMOVE_ALL_PAUSED:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllPaused());
                    break;
                case CTransferTreeTableModel.COL_ENABLE_REMOVE_ALL_WAITING:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllWaiting());
                    break;      
                case CTransferTreeTableModel.COL_ENABLE_REMOVE_ALL_STOPPED:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllStopped());
                    break;
            } 
        }

        // All three properties are set on every call because the one returned component draws each
        // cell; a null icon clears the previous cell's icon.
        this.setText(sText);
        this.setIcon(icoIcon);
        // Alignment is always LEFT, since no case changes nAlignHorz.
        this.setHorizontalAlignment(nAlignHorz);
        return this;
        
    }
    
    
    
    
}
