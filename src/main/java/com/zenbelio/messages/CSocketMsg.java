package com.zenbelio.messages;

import com.zenbelio.attrs.CBoolAttr;

//**************************************************************************************
/**
 * Represents a generic socket message, with a host and server port.
 */

//**************************************************************************************
public class CSocketMsg extends CWorkerThreadMsg
{
    //--------------------------------------------------------------------
    //FIELDS
    private boolean m_bIsSecure;
    /**
     * Host and port are plain fields; changing them does not touch any connection that is already
     * open.
     */
    private String m_sHost;
    /**
     * Stored as a long to match the server port arguments used across these messages; the range is
     * not checked here.
     */
    private long m_lServerPort;
    //holds the last recorded result of sending a message using a socket.
    private int m_nSocketResponseCode;
    //if something goes wrong outside the SU, do we alert the user or not,
    private CBoolAttr m_rbConfirmError;
    //CBoolAttr to determine whether to confirm the error on close
    private CBoolAttr m_rbConfirmErrorOnClose;

    
    //--------------------------------------------------------------------
    //METHODS.
    //--------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param   nMsgID 
   *               message ID for the derived class.
     * @param   sHost
     *              the name of the host to connect to. Can be an IP or a domain name.
     * @param   lServerPort
     *              the server port you wish to connect to.
     * @param   bIsSecure
     *              use secure SSL connection, TRUE; connect normally, FALSE.
     */

    public CSocketMsg (int nMsgID, String sHost, long lServerPort, boolean bIsSecure)
    {
        super (nMsgID);
        _CSocketMsg (sHost, lServerPort, bIsSecure);
    }

    /**
     * private init method
     * 
     * @param   sHost
     *              the name of the host to connect to. Can be an IP or a domain name.
     * @param   lServerPort
     *              the server port you wish to connect to.
     * @param   bIsSecure
     *              use secure SSL connection, TRUE; connect normally, FALSE.
     */

    private void _CSocketMsg (String sHost, long lServerPort, boolean bIsSecure)
    {
        m_sHost = sHost;
        m_lServerPort = lServerPort;
        m_bIsSecure = bIsSecure;
    }

    /**
     * @return the name of the host to connect to.
     */

    final public String GetHost ()
    {
        return m_sHost;
    }

    /**
     * @param    sHost
     *              the host to connect to. Can either be a domain string, or IP address string.
     */

    public void SetHost (String sHost)
    {
        m_sHost = sHost;
    }

    /**
     * @return the server port to connect to.
     */

    final public long GetServerPort ()
    {
        return m_lServerPort;
    }

    /**
     * @param    lServerPort
     *              the server port to connect to.
     */

    public void SetServerPort (long lServerPort)
    {
        m_lServerPort = lServerPort;
    }

    /**
     * @return is the connection secure?
     */

    final public boolean IsSecure ()
    {
        return m_bIsSecure;
    }

    /**
     * @param    bIsSecure
     *               set security of the socket to TRUE, or FALSE.
     */

    public void SetIsSecure (boolean bIsSecure)
    {
        m_bIsSecure = bIsSecure;
    }

    /**
     * @param    nResponseCode
     *              sets the server's response code for the last socket message sent (if any)
     */
    
    public void SetSocketResponseCode(int nResponseCode){
        // Holds only the last recorded code; each send overwrites it, and it stays 0 until
        // something sets it.
        m_nSocketResponseCode = nResponseCode;
    }
    
    /**
     * @return  Returns the server's response code for the last socket message sent (if any)
     */
    
    public int GetSocketResponseCode(){
        return(m_nSocketResponseCode);
    }

    /**
     * @return   Whether to confirm the error when a msg fails and comes back to OnError directly
     * from outside the SUManager class, e.g. the socket send was interrupted.
     * @see #SetConfirmError(CBoolAttr)
     */
    
    public boolean GetConfirmError()
    {
        // Defaults to confirming, so the user is told about an error unless an attribute says
        // otherwise.
        boolean bConfirm = true;
        if(m_rbConfirmError!=null) {
            // The attribute is read on each call, so a later change to its value takes effect
            // without setting it again.
            bConfirm = m_rbConfirmError.GetValue();
        }
        return bConfirm;
    }
    
    /**
     * @return   Gets the Bool attr used to set this msg to be confirmed or not
     * @see #GetConfirmError()
     * @see #SetConfirmError(CBoolAttr)
     */
    
    protected CBoolAttr GetConfirmErrorAttr()
    {
        return(m_rbConfirmError);
    }
    
    /**
     * @param   rAttr
     *              attr deciding whether to confirm the error when a msg fails and comes back
     *              to OnError directly from outside the SUManager class.
     * @see #GetConfirmError()
     */
    
    public void SetConfirmError( CBoolAttr rAttr )
    {
        // Passing null restores the default of confirming the error.
        m_rbConfirmError = rAttr;
    }
    
    /**
     * @return   Whether to confirm the error on close; true if no attr is set.
     * @see #SetConfirmErrorOnClose(CBoolAttr)
     */
    
    public boolean GetConfirmErrorOnClose()
    {
        // Same rule as GetConfirmError: no attribute means confirm.
        boolean bConfirm = true;
        if(m_rbConfirmErrorOnClose!=null) {
            bConfirm = m_rbConfirmErrorOnClose.GetValue();
        }
        return bConfirm;
    }
    
    /**
     * @return   Gets the Bool attr used to set this msg to be confirmed or not
     * @see #GetConfirmErrorOnClose()
     * @see #SetConfirmErrorOnClose(CBoolAttr)
     */
    
    protected CBoolAttr GetConfirmErrorOnCloseAttr()
    {
        return(m_rbConfirmErrorOnClose);
    }
    
    /**
     * @param   rAttr
     *              attr deciding whether to confirm the error on close.
     * @see #GetConfirmErrorOnClose()
     */
    
    public void SetConfirmErrorOnClose( CBoolAttr rAttr )
    {
        // Passing null restores the default of confirming on close.
        m_rbConfirmErrorOnClose = rAttr;
    }
}
