/*
 * Represents a node for one upload or download source that has a target. The constructor records
 * the source and target and then builds the node's message, an upload or a download message
 * depending on the type. InitTransferMsg copies the target onto that message each time it is
 * called, including when CTransferThread.PostTransferItem fetches the message to post. For
 * directory sources the display text carries child counts.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.messages.CDownloadMsg;
import com.zenbelio.messages.CSUSourceMsg;
import com.zenbelio.messages.CTransferMsg;
import com.zenbelio.messages.CUploadMsg;
import com.zenbelio.strings.CString;

/**
 * Node type transfer manages a single transfer source.
 */
public class CTransferNodeTransfer extends CTransferNode {   
    private static final boolean DEBUG_SHOW_BYTES = 
        (DEBUG) ? false : false
        ;

    public CTransferNodeTransfer(CTransferTreeTableModel rModel, 
        CTransferNode.TYPE nType, CConnectionAttrs rConnInfo, 
        String sAbsSourcePath, boolean bSourceIsDir,
        String sAbsTargetPath, boolean bTargetIsDir
        ) {
        super(rModel, nType);
        _CTransferNodeTransfer();
        // This runs after super so the type is already set: the source counts as local exactly
        // when the node is an upload.
        InitSource(this.IsUpload(), sAbsSourcePath, bSourceIsDir);
        // InitTarget must come before InitTransferMsg, because both CreateTransferMsg and the
        // override below read the target path and flag.
        InitTarget(sAbsTargetPath, bTargetIsDir);
        InitTransferMsg(rConnInfo);
    }
    
    private void _CTransferNodeTransfer() { }
    
    @Override
    public String GetDisplayText() {
        String sRet = super.GetDisplayText();
        String sFmt;
        
        // The source's display name replaces the base text; with no source, the base text stays.
        if (GetSource() != null) {
            sRet = GetSource().GetDisplayName();
        }  
        
        if (this.GetSourceIsDir()) {
            // Only directory sources get counts. For example, 4 of 12 children complete passes the
            // name, 4 and 12 to the complete format.
            if ((this.GetModel() == null) || this.GetModel().GetAutoRemoveCompletedTransfers()) {
                // Use this format if the user can't see the transfer completion count
                sFmt = CString.LoadString("IDS_TRANSFERS_PENDING");
                sRet = String.format(sFmt, sRet, GetChildCountTotal());
            }
            else {
                // User can see how many files in the dir have completed
                sFmt = CString.LoadString("IDS_TRANSFERS_COMPLETE");
                sRet = String.format(sFmt, sRet, 
                    this.GetChildCountComplete(),
                    this.GetChildCountTotal()
                    );
            }     
        }
        return sRet;
    }
        
    @Override
    protected CSUSourceMsg CreateTransferMsg(CConnectionAttrs rConnInfo) { 
        CSUSourceMsg rMsg;
        if (this.IsUpload()) {
            rMsg = new CUploadMsg(rConnInfo.GetHost(), rConnInfo.GetServerPort(), 
                rConnInfo.IsSecure(),rConnInfo.GetHeaderPort(),
                rConnInfo.GetUserAgent(),rConnInfo.GetEncSessionID(),
                this.GetAttrID(), 
                this.GetSourcePath(),     this.GetSourceIsDir(),        
                this.GetTargetPath(),  this.GetTargetIsDir()
                );
        }
        else {
            rMsg = new CDownloadMsg(rConnInfo.GetHost(), rConnInfo.GetServerPort(), 
                rConnInfo.IsSecure(),rConnInfo.GetHeaderPort(),
                rConnInfo.GetUserAgent(),rConnInfo.GetEncSessionID(),
                this.GetAttrID(), 
                this.GetSourcePath(),       this.GetSourceIsDir(),        
                this.GetTargetPath(),  this.GetTargetIsDir()
                );
            
        }
        return rMsg;
            
    }
    @Override
    public CSUSourceMsg InitTransferMsg(CConnectionAttrs rConnInfo) {
        CSUSourceMsg rMsg = super.InitTransferMsg(rConnInfo);
        // Only CTransferMsg instances carry a target; any other message is returned as the base
        // built it.
        if (rMsg instanceof CTransferMsg) {
            CTransferMsg rTransferMsg = (CTransferMsg) rMsg;
            rTransferMsg.SetTargetPath(this.GetTargetPath());
            rTransferMsg.SetTargetIsDir(this.GetTargetIsDir());
        }
        return rMsg;
    }
    
    
}
