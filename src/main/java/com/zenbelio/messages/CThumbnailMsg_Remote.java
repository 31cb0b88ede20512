package com.zenbelio.messages;

import com.zenbelio.net.HTTP.SU.CSUConnection;

//**************************************************************************************
/**
 * Represents a socket message for retrieving a thumbnail from a remote source.
 */
//**************************************************************************************

public class CThumbnailMsg_Remote extends CThumbnailMsg
{
    //**************************************************************************************
    /**
     * Constructor - Used SOLELY for remote drives
     *
     * @param   sHost
     *              the name of the host to connect to. Can be an IP or a domain name.
     * @param   lServerPort
     *              the server port you wish to connect to.
     * @param   bIsSecure
     *              use secure SSL connection, TRUE; connect normally, FALSE.
     * @param   lHeaderPort
     *              the HTTP header port of the server if connection is non-SSL; 0 if secure.
     * @param   sUserAgent
     *              the user-agent this socket will use for the connection
     * @param   sEncSessionID
     *              the encrypted session ID.
     * @param   lUITransferID
     *              ID to a CUIStatus interface object to update once download has completed successfully.
     * @param   sAbsPathSource
     *              the file or directory to download from remote source.
     * @param   bSourceIsDir
     *              TRUE if source is a dir, FALSE if a file
     * @param   nWidth
     *              width of thumbnail.
     * @param   nHeight
     *              height of thumbnail.
     * @param   bIsPreview 
     *              whether this is a preview of the image or not
     */
    //**************************************************************************************

    public CThumbnailMsg_Remote(String sHost,
            long lServerPort,
            boolean bIsSecure,
            long lHeaderPort,
            String sUserAgent,
            String sEncSessionID,
            long lUITransferID,
            String sAbsPathSource,
            boolean bSourceIsDir,
            int nWidth,
            int nHeight,
            boolean bIsPreview)
    {
        // Both source and target are fixed as remote here; the thumbnail itself is still written
        // to the local cache path.
        super(sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, sEncSessionID, lUITransferID,
            false, sAbsPathSource, bSourceIsDir,
            false, nWidth, nHeight, bIsPreview);
    }
    //**************************************************************************************
    /**
     * Transfers a file

     * @param lResumeStartIdx  
     *          resume transfer from this location if we have already started, 0 to start at beginning.
     *
     * @return returns a pair of error codes, the HTTP error code, and the SU error code.
     */
    //**************************************************************************************

    @Override
    protected int[] TransferFile(long lResumeStartIdx)
    {
         //get the file from the server
        int[] anRet = new int[2];
        anRet[0] = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
        // These failure values are returned as they are when there is no connection.
        anRet[1] = CSUConnection.DEFAULT_SU_RESULT_CODE;
        if (GetSUConnection() != null)
        {
            // The server is sent the source path, the cache target and the thumbnail size, and the
            // file is written to the target path.
            anRet = GetSUConnection().SendDownload(GetSourcePath(), 0, GetTargetPath(), true, GetThumbWidth(), GetThumbHeight(), 0);
            //on failure the remote connection error is reported to the UI
            if ( (anRet != null) && (anRet.length == 2) && (anRet[1] == 0) )
            {
                InitThumbImageIconFromCache();
            }
        }
        // May be null or of another length if SendDownload returns that; OnSendThumbnail then
        // keeps its failure defaults.
        return anRet;
    }
}
