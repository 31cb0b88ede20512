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

public class CTransferTreeTableCellRenderer extends CRhinoTreeTableCellRenderer {
    /**
     * Both branches are false, so per-cell logging stays off whichever way CAttr.DEBUG is set.
     */
    public static boolean DEBUG_DATA_UPDATES = 
        (CAttr.DEBUG) ? false : false;
    public CTransferTreeTableCellRenderer(CTransferTreeTable rTreeTable) {
        super(rTreeTable);
    }
    
    @Override
    protected CTransferTreeTable GetTreeTable() { return (CTransferTreeTable) super.GetTreeTable();}
    
    @Override
    public Component getTableCellRendererComponent(JTable rTable, Object rVal, boolean bIsSelected, boolean bHasFocus, int nRow, int nCol) {
        if (DEBUG_DATA_UPDATES) {
            System.out.printf("CTransferTreeTableCellRenderer - Updated Row: %d | Col: %d\r\n", nRow, nCol);
        }
        // The base renderer runs first so its selection and focus styling stay and only text, icon
        // and alignment are replaced.
        super.getTableCellRendererComponent(rTable, rVal, bIsSelected, bHasFocus, nRow, nCol);

        // The view index is converted to the model index so the cases still match after the user
        // reorders columns.
        nCol = rTable.convertColumnIndexToModel(nCol);
        
        // Defaults give a blank, icon-less, left-aligned cell for non-node values and unlisted
        // columns.
        String sText = "";
        Icon icoIcon = null;
        int nAlignHorz = SwingConstants.LEFT;
        if (rVal instanceof CTransferNode) {
            CTransferNode rTreeNode = (CTransferNode) rVal;
            // Cases are model column indexes
            switch (nCol) {
                case 0:
                    // This branch has no effect on the output.
                    if (rTreeNode.IsParentGroup()) {
                        int i = 0;
                    }
                    sText = rTreeNode.FmtThreadStatus();
                    icoIcon = rTreeNode.GetIconTransferStatus();
                    break;
                case 3:
                    // The direction icon is set only for transfers; delete and group rows show
                    // text alone.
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
                    sText = rTreeNode.FormatCompletionTxt();
                    break;
                case 4:
                    // Groups show a summary of the source paths being processed, not a single
                    // path.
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
                case 5:
                    // Deletes have no target, so they share the group's summary formatting.
                    if (rTreeNode.IsParentGroup() 
                        || rTreeNode.IsDelete()
                        ) {
                        sText = rTreeNode.FmtProcessingTargetPaths();
                    }
                    else {
                        sText = rTreeNode.GetTargetPath();
                        // The target column reuses the source icon, since the target is the same
                        // kind of item.
                        if (rTreeNode.GetSource() != null){
                            icoIcon = rTreeNode.GetSource().GetIcon16();
                        }
                    }
                    break;
                    
                case 6:
                    // The cell stays blank when there is no thread or its ID is negative.
                    sText = "";
                    if (rTreeNode.IsParentGroup()) {
                        sText = rTreeNode.FmtProcessingThreads();
                    }
                    else {
                        if (rTreeNode.GetTransferThread() != null) {
                            long lThreadID = rTreeNode.GetTransferThread().GetUniqueID();
                            if (lThreadID >= 0) {
                                sText = Long.toString(lThreadID);
                            }
                        }
                    }       
                    break;                          
                case 7:
                    // The rest of the columns show raw node state as text, one field per column.
                    sText = Boolean.toString(rTreeNode.GetHasListing());
                    break;     
                case 8:
                    sText = Boolean.toString(rTreeNode.GetHasListingForTarget());
                    break;       
                case 9:
                    sText = Integer.toString(rTreeNode.GetChildCountListed());
                    break;     
                case 10:
                    sText = Integer.toString(rTreeNode.GetChildCountComplete());
                    break;     
                case 11:
                    sText = Integer.toString(rTreeNode.GetChildCountTotal());
                    break;    
                case 12:
                    sText = Integer.toString(rTreeNode.GetChildCountDirs());
                    break;       
                case 13:
                    sText = Integer.toString(rTreeNode.GetChildCountFiles());
                    break;   
                case 14:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.ERROR));
                    break;  
                case 15:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.MERGE_FOLDER));
                    break;  
                case 16:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.OVERWRITE_FILE));
                    break;  
                case 17:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FOLDER));
                    break;  
                case 18:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_FILE));
                    break;  
                case 19:
                    sText = Boolean.toString(rTreeNode.GetShowConfirmDlg(CConfirmDlg.TYPE.DELETE_MULTI));
                    break;  
                case 20:
                    sText = Integer.toString(rTreeNode.GetEnableConfirmDeleteFolders());
                    break;

                case 21:
                    sText = Integer.toString(rTreeNode.GetEnableConfirmDeleteFiles());
                    break;

                case 22:
                    sText = Integer.toString(rTreeNode.GetEnableConfirmOverwriteUploadFiles());
                    break;

                case 23:
                    sText = Integer.toString(rTreeNode.GetEnableConfirmOverwriteDownloadFiles());
                    break;

                case 24:
                    sText = Integer.toString(rTreeNode.GetEnableStop());
                    break;

                case 25:
                    sText = Integer.toString(rTreeNode.GetEnableSkip());
                    break;

                case 26:
                    sText = Integer.toString(rTreeNode.GetEnablePause());
                    break;

                case 27:
                    sText = Integer.toString(rTreeNode.GetEnableResume());
                    break;
                case 28:
                    sText = Integer.toString(rTreeNode.GetEnableStart());
                    break;
                case 29:
                    sText = Integer.toString(rTreeNode.GetEnableRestart());
                    break;
                case 30:
                    sText = Integer.toString(rTreeNode.GetEnableCancel());
                    break;
                case 31:
                    sText = Integer.toString(rTreeNode.GetEnableRemove());
                    break;
                case 32:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllCompleted());
                    break;
                case 33:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllCancelled());
                    break;
                case 34:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllSkipped());
                    break;
                case 35:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllPaused());
                    break;
                case 36:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllWaiting());
                    break;      
                case 37:
                    sText = Integer.toString(rTreeNode.GetEnableRemoveAllStopped());
                    break;
            } 
        }

        this.setText(sText);
        this.setIcon(icoIcon);
        this.setHorizontalAlignment(nAlignHorz);
        return this;
        
    }
    
    
    
    
}
