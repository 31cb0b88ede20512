/*
 * Builds a tree node for one delete source. The constructor records the source path, whether the
 * source is local and whether it is a directory, and then asks the base class for the node's
 * message. CreateTransferMsg builds that message as a CDeleteMsg from the connection attributes
 * and those source fields.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.messages.CDeleteMsg;
import com.zenbelio.messages.CSUSourceMsg;

/**
 * Node type delete manages a single delete source.
 */
public class CTransferNodeDelete extends CTransferNode {
    public CTransferNodeDelete(CTransferTreeTableModel rModel, 
        CConnectionAttrs rConnInfo, boolean bIsLocal, 
        String sAbsSourcePath, boolean bSourceIsDir) {
        super(rModel, CTransferNode.TYPE.DELETE);
        _CTransferNodeDelete();
        // This must run before InitTransferMsg, because CreateTransferMsg reads the source path
        // and flags.
        InitSource(bIsLocal, sAbsSourcePath, bSourceIsDir);
        InitTransferMsg(rConnInfo);
    }
    private void _CTransferNodeDelete() { }
    
    @Override
    protected CSUSourceMsg CreateTransferMsg(CConnectionAttrs rConnInfo) { 
        return new CDeleteMsg(rConnInfo.GetHost(), rConnInfo.GetServerPort(), 
            rConnInfo.IsSecure(), rConnInfo.GetHeaderPort(), 
            rConnInfo.GetUserAgent(), rConnInfo.GetEncSessionID(), 
            this.GetAttrID(), this.GetSourceIsLocal(), this.GetSourcePath(), this.GetSourceIsDir());
            
    }

}
