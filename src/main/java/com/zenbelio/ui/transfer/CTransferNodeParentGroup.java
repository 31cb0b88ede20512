/*
 * Represents a virtual group node of one transfer type, whose children are the individual sources.
 * The constructor picks a localized label format by type and fills it with the transfer item
 * number. GetDisplayText appends child counts to that label on each call, and GetDisplayIcon picks
 * an icon by the same type test. The group never counts as a leaf and always reports its thread as
 * done.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import javax.swing.Icon;

/**
 * Node type parent group is a virtual node grouped by TYPE.  The group manages numerous sources.
 */
public class CTransferNodeParentGroup extends CTransferNode {
    public CTransferNodeParentGroup(CTransferTreeTableModel rModel, CTransferNode.TYPE nType, long lTransferItem) {
        super(rModel, nType);
        _CTransferNodeParentGroup(lTransferItem);
    }    
    private void _CTransferNodeParentGroup(long lTransferItem) {
        // Types other than upload, download and delete keep this unknown-type label. Each format
        // receives lTransferItem as its only argument.
        String sDisplayText = String.format(CString.LoadString("IDS_FMT_PARENT_GROUP_UNKNOWN"), lTransferItem);
        
        if (this.IsUpload()) {
            sDisplayText = String.format(CString.LoadString("IDS_FMT_PARENT_GROUP_UPLOAD"), lTransferItem);
        }
        else if (this.IsDownload()) {
            sDisplayText = String.format(CString.LoadString("IDS_FMT_PARENT_GROUP_DOWNLOAD"), lTransferItem);
        }
        else if (this.IsDelete()) {
            sDisplayText = String.format(CString.LoadString("IDS_FMT_PARENT_GROUP_DELETE"), lTransferItem);
        }
        this.SetDisplayText(sDisplayText);
        this.SetHasListing(true);
    }
    
    @Override
    public boolean IsParentGroup() { return true; }
    @Override
    public Icon GetDisplayIcon() {
        Icon icoIcon;
        
        // The base icon is kept only for types other than upload, download and delete.
        icoIcon = super.GetDisplayIcon();
        if (IsUpload()) {
            icoIcon = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_UPLOADING_PNG.GetFileName());
        } else if (IsDownload()) {
            icoIcon = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DOWNLOADING_PNG.GetFileName());
        }
        else if (IsDelete()) {
            icoIcon = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_DELETING_PNG.GetFileName());
        }
        
        return icoIcon;
        
    }
    
    @Override
    public String GetDisplayText() {
        String sRet = super.GetDisplayText();
        String sFmt;
        
        // Both formats get the constructor's label first. With 3 of 10 children done, the complete
        // format gets the label, 3 and 10, while the pending format gets the label and 10 only.
        if ((this.GetModel() == null) || this.GetModel().GetAutoRemoveCompletedTransfers()) {
            // Use this format if the user can't see the transfer completion count
            sFmt = CString.LoadString("IDS_TRANSFERS_PENDING");
            sRet = String.format(sFmt, sRet, this.GetChildCountTotal());
        }
        else {
            // User can see how many files in block have completed
            sFmt = CString.LoadString("IDS_TRANSFERS_COMPLETE");
            sRet = String.format(sFmt, sRet, 
                this.GetChildCountComplete(),
                this.GetChildCountTotal()
                );
        }
        return sRet;
    }
    
    /**
     * The group is never a leaf, so the tree treats it as expandable even before any children are
     * added.
     */
    @Override
    public boolean isLeaf() { return false; }
    
    @Override
    public boolean IsThreadDone() { return true;}
    @Override
    protected void CheckNoMoreChildrenToProcess() {
        boolean bAllDoneProcessing = true;
        if (GetActiveChildCount() > 0) {
            bAllDoneProcessing = false;
        }
    }
            
}
