package com.zenbelio.ui.transfer;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CWorkerThreadMsg;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;

/**
 * Worker thread that processes the transfer messages of tree nodes.
 */
@SuppressWarnings("UnusedAssignment")
public class CTransferThread extends CWorkerThread {
    
    private boolean m_bDelete;
    
    private CTransferNode    m_rTreeNode;
    
    /**
     * Passes true to the CWorkerThread constructor.
     */
    public CTransferThread() {
        super(true);
        _CTransferThread();
    }
    private void _CTransferThread() {
        
        m_bDelete = false;
    }
    
    public void SetDelete(boolean bDelete) {m_bDelete = bDelete;}
    public boolean GetDelete() {return m_bDelete;}
    
    /**
     * Builds the node's message with the given connection and queues it on this worker; a null
     * node posts nothing.
     */
    public void PostTransferItem(CTransferNode rTransferTreeNode, CConnectionAttrs rConnInfo) {
       if (rTransferTreeNode != null) {
           // Post message to worker thread
           NewMessage(rTransferTreeNode.InitTransferMsg(rConnInfo));
       }
       else if (DEBUG) {
           // The assertion runs only in debug builds; release builds drop a null node silently.
           CDebugLog.ASSERT(CTransferThread.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args");
       }
    }
    
    /**
     * The reply that freed this worker's node may be handled while its message still runs, when
     * the worker is not idle yet; once idle it asks for work again.
     */
    @Override
    protected void OnIdle() {
        if (CRhinoApp.GET_RHINO_APP() != null)
            CRhinoApp.GET_RHINO_APP().NewMessage(new CWorkerThreadMsg(3517));	//	assign threads
    }
    
    public void SetTreeNode(CTransferNode rTreeNode) { m_rTreeNode = rTreeNode; }
    
    public CTransferNode GetTreeNode() { return m_rTreeNode; }
}
