/*
 * Represents the top node of the transfer tree: an UNKNOWN-type node labelled "<root>", marked as
 * listed, never a leaf, and always reporting its thread as done.
 */
package com.zenbelio.ui.transfer;

/**
 * Root of the tree.
 */
public class CTransferNodeRoot extends CTransferNode {
    
    public CTransferNodeRoot(CTransferTreeTableModel rModel) {
        super(rModel, CTransferNode.TYPE.UNKNOWN);
        _CTransferNodeRoot();
    }
    private void _CTransferNodeRoot() {
        this.SetDisplayText("<root>");
        this.SetHasListing(true);
    }
    
    @Override
    public boolean IsRoot() { return true; }
    @Override
    public boolean isLeaf() { return false; }
    @Override
    public boolean IsThreadDone() { return true;}
        
}
