package com.zenbelio.fvjv.gui.events.dragdrop;

import com.zenbelio.fvjv.gui.frames.CMainFrame;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable that carries one CDragDropInfo for drag and drop; the payload is set with
 * SetTransferData and handed back unchanged for its single supported flavor.
 */
public class CDragDropTransferable implements Transferable
{
    //Constants:
    private static final boolean DEBUG               = CMainFrame.DEBUG;
    private static final boolean DEBUG_TRACE_METHODS = false && DEBUG;
    
    public static final DataFlavor DATA_FLAVOR_CUSTOM;
    /**
     * The array holds two slots but only slot 0 is filled, so slot 1 stays null and every consumer
     * of the flavor list must skip nulls.
     */
    private static final int       NUM_OF_FLAVORS_SUPPORTED = 2;
    
    //Attributes:
    private CDragDropInfo m_TransferData;
    
    private DataFlavor[] m_aSupportedFlavors;
    
    //Initializer:
    static
    {
        //1. Initialize the class.
        DATA_FLAVOR_CUSTOM = new DataFlavor(CDragDropInfo.class, "CDragDropInfo");
    }

    //Constructor:
    public CDragDropTransferable()
    {
        //1. Initialize the instance.
        m_aSupportedFlavors    = new DataFlavor[NUM_OF_FLAVORS_SUPPORTED];
        // A fresh flavor built from the same class and name as DATA_FLAVOR_CUSTOM, so equals()
        // matches a request made with the public constant.
        m_aSupportedFlavors[0] = new DataFlavor(CDragDropInfo.class, "CDragDropInfo");
    }

    //Accessors:
    public CDragDropInfo GetTransferData()
    {
        return m_TransferData;
    }
    
    //+  getTransferData: Returns the main data to be dropped
    public Object getTransferData(DataFlavor rDataFlavor) throws UnsupportedFlavorException, IOException 
    {
        //1. Trace the call.
        if(DEBUG_TRACE_METHODS)
        {
            System.out.println("CDragDropTransferable.getTransferData");
        }

        //2. validate the request.
        Object rRet = null;
        // A null flavor is rejected with IOException, while a non-null flavor that is not
        // supported gets UnsupportedFlavorException.
        if(rDataFlavor != null)
        {
            if(this.isDataFlavorSupported(rDataFlavor))
            {
                // May be null if SetTransferData was never called, even though the flavor is
                // accepted.
                rRet = m_TransferData;
            }
            else
            {
                throw new UnsupportedFlavorException(rDataFlavor);
            }
        }
        else
        {
            throw new IOException();
        }

        //3. Return the result.
        return rRet;
    }

    //+  getTransferDataFlavors: Returns the possible flavors of this object
    public DataFlavor[] getTransferDataFlavors() 
    {
        //1. Resolve all the flavors of the data to be transferred.
        if(DEBUG_TRACE_METHODS)
        {
            System.out.println("CDragDropTransferable.getTransferDataFlavors");
        }
        // The internal array is returned directly, so a caller that writes into it changes what
        // this object reports as supported.
        return m_aSupportedFlavors;
    }
    
    //+  isDataFlavorSupported: checks whether a flavor is supported here
    public boolean isDataFlavorSupported(DataFlavor rTestFlavor)
    {
        //1. resolve the requested flavor.
        if(DEBUG_TRACE_METHODS)
        {
            System.out.println("CDragDropTransferable.isDataFlavorSupported");
        }
        boolean bSupported = false;
        if(rTestFlavor != null)
        {
            //find the given flavor in the supported flavor array.
            for(int nIdx = 0; nIdx < m_aSupportedFlavors.length; nIdx++)
            {
                //if the flavor exists, return true.
                DataFlavor rNextFlavor = m_aSupportedFlavors[nIdx];
                // The null check is needed because the second slot of the flavor array is never
                // filled.
                if(rNextFlavor != null && rNextFlavor.equals(rTestFlavor))
                {
                    bSupported = true;
                    break;
                }
            }
        }
        
        //2. return the result.
        return bSupported;
    }
    
    public void SetTransferData(CDragDropInfo rTransferData)
    {
        m_TransferData = rTransferData;
    }
}
