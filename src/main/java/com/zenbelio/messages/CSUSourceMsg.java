package com.zenbelio.messages;

import com.zenbelio.files.CFile;

//**************************************************************************************
/**
 * Represents a super user socket message which can have a local or remote source.
 */
//**************************************************************************************
 
public abstract class CSUSourceMsg extends CSUMsg
{
    /**
     * Set only through the constructor; no setter exists, so a message stays local or remote for
     * its whole life.
     */
    private boolean   m_bSourceIsLocal;  //if operations are peformed on a local, or remote source
    private String    m_sAbsPathSource;  //the absolute path to the source
    private boolean   m_bSourceIsDir;    //whether this string represents a directory, or a file.

    //member variables for retrieving listing of m_sAbsPathSource, and/or checking permissions
    protected int[]    m_anRetCodeSource;
    /**
     * Cached listing for the current source path; null means not fetched yet, which
     * GetSourceFile(true) uses as its cue to fetch.
     */
    private CFile      m_rSourceFile;
    
    //**************************************************************************************
    /**
     * Constructor. If @b bSourceIsLocal == true, this is a local source. If
     * @b bSourceIsLocal == false this is a remote source.
     * 
    * @param    nMsgID 
    *               message ID for the derived class.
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
     * @param   lUISourceAttrID
     *              ID to the source UI attributes, 0 if hostmsg
     * @param   bSourceIsLocal
     *              TRUE if source is local, FALSE if remote.
     * @param   sAbsPathSource
     *              the absolute path of the source URL.
     * @param   bSourceIsDir
     *              TRUE if source URL is a directory, FALSE for files. 
     */
    //**************************************************************************************

    public CSUSourceMsg(int nMsgID,
            String sHost,
            long lServerPort,
            boolean bIsSecure,
            long lHeaderPort,
            String sUserAgent,
            String sEncSessionID,
            long lUISourceAttrID,
            boolean bSourceIsLocal,
            String sAbsPathSource,
            boolean bSourceIsDir)
    {
        // The base constructor runs first, so the source members below are still at their defaults
        // while it executes.
        super(nMsgID,
                sHost,
                lServerPort,
                bIsSecure,
                lHeaderPort,
                sUserAgent,
                sEncSessionID,
                lUISourceAttrID);
        
        // Kept in a separate init method so member setup stays apart from the super call; it also
        // clears any cached listing.
        _CSUSourceMsg(bSourceIsLocal,
                sAbsPathSource,
                bSourceIsDir);
    }
    
    //**************************************************************************************
    /*
     * Inits members for CSUSourceMsg
     * 
     * @param    bSourceIsLocal
     *              TRUE if source is local, FALSE if remote.
     * @param    sAbsPathSource
     *              the absolute path of the source URL.
     * @param    bSourceIsDir
     *              TRUE if source URL is a directory, FALSE for files.
     */
    //**************************************************************************************

    private void _CSUSourceMsg(boolean bSourceIsLocal, String sAbsPathSource, boolean bSourceIsDir)
    {
        m_bSourceIsLocal = bSourceIsLocal;
        m_sAbsPathSource = sAbsPathSource;
        m_bSourceIsDir = bSourceIsDir;
        // Starts with no listing, so the first GetSourceFileEx() call always fetches.
        m_rSourceFile = null;
    }

    //**************************************************************************************
    /**
     * @return whether source is local, or remote.
     */
    //**************************************************************************************
 
    public boolean IsSourceLocal()
    {
        return m_bSourceIsLocal;
    }
    
    //**************************************************************************************
    /**
     * @return true if the source is remote.
     */
    //**************************************************************************************
 
    public boolean IsSourceRemote()
    {
        // Defined as the negation of IsSourceLocal, so the two can never disagree, including when
        // a subclass overrides IsSourceLocal.
        return !IsSourceLocal();
    }

    //**************************************************************************************
    /**
     * @return the absolute path of the source URL.
     */
    //**************************************************************************************
 
    public String GetSourcePath()
    {
        return m_sAbsPathSource;
    }
    
    //**************************************************************************************
    /**
     * @param    sAbsPath
     *               the absolute path of the source URL.
     */
    //**************************************************************************************
 
    public void SetSourcePath(String sAbsPath)
    {
        // Does not clear the cached listing; call Reset() after changing the path, or
        // GetSourceFileEx() keeps returning the old path's file.
        m_sAbsPathSource = sAbsPath;
    }
    
    //**************************************************************************************
    /**
     * @return TRUE if source is dir, FALSE if file.
     */
    //**************************************************************************************
 
    public boolean IsDirSource()
    {
        return m_bSourceIsDir;
    }
    
    //**************************************************************************************
    /**
     * If m_sAbsPathSource is a dir, bIsDir should be TRUE. if its a file, bIsDir should be false.
     * 
     * @param bIsDir
     *              TRUE if source is a dir, FALSE if a file.
     */
    //**************************************************************************************
 
    public void SetSourceIsDir( boolean bIsDir )
    {
        // Like SetSourcePath, this leaves any cached listing in place; Reset() is needed for a new
        // listing to be fetched.
        m_bSourceIsDir = bIsDir;
    }
    
    //**************************************************************************************
    /**
     * Gets the source file.
     * 
     * @return    the source file that was downloaded, or GetSourceFileEx(). 
     */
    //**************************************************************************************

    protected CFile GetSource() { return( m_rSourceFile ); }

    //**************************************************************************************
    /**
     * Sets root file of remote/local drive contents
     * 
     * @param    rFile
     *              root file. 
     */
    //**************************************************************************************

    protected synchronized final void SetSource(CFile rFile)
    { 
        // Synchronized and final so the cached file and the byte total are always updated together
        // and no subclass can split them.
        m_rSourceFile = rFile; 
        //set total bytes to the file's size, or 0 if there is no file.
        if( rFile != null ) {
            // The byte total follows the cached file's size, e.g. a 2048-byte file gives a total
            // of 2048.
            SetFileTotal(rFile.GetSize());
        } else {
            // With no file the total drops to 0, so progress is never reported against a stale
            // size.
            SetFileTotal(0);
        }
    }

    //**************************************************************************************
    /**
     * Resets source CFile and listing.
     */
    //**************************************************************************************
 
    public void Reset()
    {
        // Clearing the cached file also zeroes the byte total through SetSource.
        SetSource( null );
    }
    
    //**************************************************************************************
    /**
     * Download local/remote listing from source. #GetSourceFile - or - #GetSourceFileEx must
     * be called to retrieve it.
     * 
     * @return the HTTP error code, SUError code index 0 and 1 respectively. 
     */
    //**************************************************************************************
 
    protected int[] GetSourceListing()
    {
        // The fetched result is not stored here; only GetSourceFile(true) takes it into the cache.
        return GetListing( GetSourcePath(), IsDirSource(), IsSourceLocal() );
    }
    
    //**************************************************************************************
    /**
     * Get the source file with the contents that were previously fetched.
     * 
     * @return the source file, NULL if none.
     */
    //**************************************************************************************
 
    public CFile GetSourceFile()
    {
        // Never goes to the server; returns null until something has fetched the listing.
        return GetSourceFile(false);
    }
    
    //**************************************************************************************
    /**
     * Gets the file object we are currently working with - fetch the listing if we don't have it.
     * 
     * @return    the listing contained in a CFile.
     */
    //**************************************************************************************

    protected CFile GetSourceFileEx()
    { 
        // Fetches on demand, so it may block on a local or remote listing the first time it is
        // called.
        return GetSourceFile(true);
    }
    
    //**************************************************************************************
    /**
     * Gets the file object we are currently working with - fetch the listing if we don't have it.
     * 
     * @param    bFetchListing
     *              TRUE, whether to fetch the listing from the server if not already fetched.
     *              -- or -- FALSE whether to return the already fetched listing, or NULL if 
     *              not already fetched.
     *   
     * @return    the listing contained in a CFile.
     */
    //**************************************************************************************

    protected CFile GetSourceFile(boolean bFetchListing)
    { 
        //if the contents haven't been fetched for the  given path yet, get them!        
        //if not already fetched, then acquire the folder listing
        if ( bFetchListing && (GetSource() == null) ) {
            // Setting null first zeroes the byte total, so a failed fetch leaves no total from an
            // earlier file.
            SetSource(null);
            // Element 0 is the HTTP code and element 1 the SU code; the array is kept so callers
            // can read why a fetch failed.
            m_anRetCodeSource = GetSourceListing();
            // The file is cached only when the HTTP code is 200 and the SU code is 0; any other
            // result, or a null array, leaves the cache null.
            if ( (m_anRetCodeSource != null) &&
                    m_anRetCodeSource[0] == 200 && m_anRetCodeSource[1] == 0 ) {
                // Caching the result means later calls skip the fetch until Reset() clears it.
                SetSource(GetListFile());
            }
        }
        // May still be null after a fetch attempt; check m_anRetCodeSource for the reason.
        return( GetSource() );
    }
}
