package com.zenbelio.net.HTTP.SU;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.files.CFile;
import com.zenbelio.files.CRemoteFile;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.net.HTTP.CHTTPConnection;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.utils.CSpeedTest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

//Represents a connection to the SU Server.
//@category   Networking
public abstract class CSUConnection extends CHTTPConnection
{
    public static final boolean DEBUG = CAttr.DEBUG;

    /**
     * These flags are compile-time false, so their debug branches never run.
     */
    public static final boolean DEBUG_IMAGES = DEBUG && (false);
    public static final boolean DEBUG_DYNAMIC_BUFFER = DEBUG && (false);

    public static final boolean DEBUG_TRACK_UPLOAD_INDICES = DEBUG && (false);

    public static final boolean DEBUG_SPEED_LISTING = DEBUG && (false);

    public static final boolean DEBUG_SERVER_RESOURCES = DEBUG && (false);
    public static final boolean DEBUG_UPLOAD_MSGS = DEBUG && (false);


    public static final boolean DEBUG_UPLOAD_FILE_RET_GOOD = DEBUG && (false);

    /**
     * These defaults are what every request returns when no response could be read.
     */
    public static final int DEFAULT_HTTP_RESPONSE_CODE = 503;
    public static final int DEFAULT_SU_RESULT_CODE = 1;

    private static final int TRANSFER_BUFFER_SIZE_MINIMUM = 1024;

    public static final int TRANSFER_BUFFER_SIZE_DEFAULT = 1024 * 5;

    /**
     * Caps one upload chunk 1024 below Integer.MAX_VALUE. The chunk length plus the multipart
     * boundary length is passed to Post as an int.
     */
    private static final int UPLOAD_MAX = Integer.MAX_VALUE - 1024;

    private CConnectionAttrs m_ConnectionInfo;

    private String m_sUserAgent;
    private CSUURLFactory m_URLFactory;
    private boolean m_bCancel = false;

    private CListing m_Listing;
    private CResult m_Result;
    private CDirSize m_DirSize;
    private CSpaceAvailable m_SpaceAvailable;

    private byte[] m_aBuffer;

    private Vector<ITransferStatsListener> m_aTransferStatsListeners;
    private SimpleDateFormat m_DateFormatter;
    private Vector<IListDirListener> m_aListDirListeners;

    private boolean m_bResume = false;
    private long m_lResumeStartIndex = -1;
    private long m_lResumeEndIndex = -1;
    private long m_lNumOfBytesRead = 0;


    private long m_lStartTime = 0;

    private String m_sHTTPJavaClient;

    public CSUConnection(String sUserAgent, CConnectionAttrs rConnInfo, int nCompressionType)
    {
        super(nCompressionType);
        SetConnectionInfo(rConnInfo);
        this.m_sUserAgent = sUserAgent;
        this.m_aTransferStatsListeners = new Vector<ITransferStatsListener>();
        this.m_aListDirListeners = new Vector<IListDirListener>();

        // Dates are formatted and parsed in UTC with a US locale and no zone text. That is why the
        // upload appends " GMT" and why incoming Last-Modified values are parsed without their
        // zone.
        this.m_DateFormatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        this.m_DateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        InitHTTPJavaClient();
    }

    public final String GetUserAgent()
    {
        return this.m_sUserAgent;
    }

    /**
     * Drops the attributes reference before the superclass finalizer runs.
     */
    @Override
    public void finalize() throws Throwable
    {
        this.m_ConnectionInfo = null;
        super.finalize();
    }

    private void InitHTTPJavaClient()
    {
        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            this.m_sHTTPJavaClient = CRhinoApp.GET_RHINO_APP().GetHTTPHeader_ClientName();
        }
    }

    private void SetConnectionInfo(CConnectionAttrs rInfo)
    {
        this.m_ConnectionInfo = rInfo;
        if (this.m_ConnectionInfo != null)
        {
            if (this.m_URLFactory != null)
            {
                this.m_URLFactory = null;
            }

            // Without an application there is no URL factory. Every request method checks for null
            // and returns the 503/1 defaults.
            this.m_URLFactory = CreateURLFactory(
                this.m_ConnectionInfo.IsSecure(),
                this.m_ConnectionInfo.GetHost(),
                this.m_ConnectionInfo.GetPublicPort(),
                this.m_ConnectionInfo.GetEncSessionID()
            );
        }
    }

    protected CSUURLFactory CreateURLFactory(boolean bIsSecure, String sHost, long lPort, String sSessionID)
    {
        CSUURLFactory rURLFactory = null;
        if (CRhinoApp.GET_RHINO_APP() != null)
        {
            rURLFactory = CRhinoApp.GET_RHINO_APP().CreateURLFactory(bIsSecure, sHost, lPort, sSessionID);
        }

        return rURLFactory;
    }

    protected CConnectionAttrs GetConnectionInfo()
    {
        return this.m_ConnectionInfo;
    }

    protected CSUURLFactory GetURLFactory()
    {
        return this.m_URLFactory;
    }

    public synchronized boolean GetCancel()
    {
        return this.m_bCancel;
    }

    public synchronized void SetCancel(boolean bCancel)
    {
        this.m_bCancel = bCancel;
    }

    protected String[] CompileRequestHeader(boolean bAcceptCompression)
        throws NullPointerException
    {
        if (GetConnectionInfo() == null)
        {
            throw new NullPointerException("GetConnectionInfo == null in CSUConnection.CompileRequestHeader");
        }
        
        // Headers are flat name/value pairs: even indices hold names, and the next index holds the
        // value. Callers that add headers must append whole pairs.
        String[] asRet = new String[12];
        asRet[0] = "User-Agent";
        asRet[1] = GetUserAgent();
        asRet[2] = "Cookie";
        asRet[3] = "Session=" + GetConnectionInfo().GetEncSessionID();
        asRet[4] = "Accept-Language";
        asRet[5] = "en-us,en;q=0.5";
        asRet[6] = "Accept-Charset";
        asRet[7] = "ISO-8859-1,utf-8;q=0.7,*;q=0.7";
        asRet[8] = "X-User-Agent";
        asRet[9] = GetUserAgent();
        // This header name comes from the application. If there was no application at construction
        // time, it is null.
        asRet[10] = this.m_sHTTPJavaClient;
        asRet[11] = "1";

        // Compression is requested by appending one more pair. The downgrade retries call this
        // with false so the pair is left out.
        if (bAcceptCompression)
        {
            String[] asTemp = new String[asRet.length];
            System.arraycopy(asRet, 0, asTemp, 0, asRet.length);

            asRet = new String[asRet.length + 2];
            System.arraycopy(asTemp, 0, asRet, 0, asTemp.length);

            asRet[asRet.length - 2] = "Accept-Encoding";
            asRet[asRet.length - 1] = "gzip,deflate";
        }

        return asRet;
    }

    private int[] SendListPath(String sAbsPath, URL rURL, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        int nParseRc = CParsedObj.RET_FAILED;
        
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

        if (Get(rURL, asHeaderInfo))
        {
            CSpeedTest spt = new CSpeedTest();
            if (DEBUG_SPEED_LISTING)
            {
                spt.Start();
            }

            // Each listing gets a fresh CListing carrying a copy of the registered listeners.
            // GetListDir and GetDirChangeMsg report the most recent one.
            this.m_Listing = new CListing(this);
            Iterator<IListDirListener> itr = GetListDirListeners().iterator();
            while (itr.hasNext())
            {
                IListDirListener rListener = itr.next();
                this.m_Listing.AddListDirListener(rListener);
            }
            
            nParseRc = this.m_Listing.Parse(GetInputStream(), bUseCompression);
            anRet[1] = this.m_Listing.GetResult();

            if (DEBUG_SPEED_LISTING)
            {
                spt.Stop();
                spt.PrintResults(
                    String.format("Speed test for (%s)...%s",
                        bUseCompression ? "Compressed" : "Uncompressed",
                        sAbsPath
                    )
                );
            }


            //reset the inputstream so that we can re-call the parser if needed.
            CloseInputStream();
        }

        anRet[0] = GetResponseCode();
        Disconnect();

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            // The retry reuses the same URL. Only the compression header changes.
            anRet = SendListPath(sAbsPath, rURL, false);
        }

        return anRet;
    }

    private int[] SendListPath(String sAbsPath, boolean bIsDir)
    {
        int[] anRet = new int[2];
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            if (sAbsPath != null && !sAbsPath.isEmpty())
            {
                URL rURL = GetURLFactory().CreateList(sAbsPath, bIsDir);
                anRet = SendListPath(sAbsPath, rURL, UseCompression());
            }
            else
            {
                if (DEBUG)
                {
                    CDebugLog.ASSERT(
                        CSUConnection.class.getName(),
                        CDebugLog.GetLineNumber(),
 
                        "Programming error:  AbsPath is null for SendListPath!"
                    );
                }
            }
        }
        else
        {
            if (DEBUG)
            {
                CDebugLog.ASSERT(
                    CSUConnection.class.getName(),
                    CDebugLog.GetLineNumber(),

                    "Programming error:  GetURLFactory is null for SendListPath!"
                );
            }
        }

        return anRet;
    }

    //Retrieves a listing of the Dir
    //@param sAbsPath the absolute path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendListDir(String sAbsPath)
    {
        return SendListPath(sAbsPath, true);
    }

    //Retrieves a listing of the File
    //@param sAbsPath the absolute path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendListFile(String sAbsPath)
    {
        return SendListPath(sAbsPath, false);
    }

    //Gets the directory of the last list.
    //@return the directory that you listed
    public CRemoteFile GetListDir()
    {
        CRemoteFile fDir = null;
        if (this.m_Listing != null)
        {
            fDir = this.m_Listing.GetParent();
        }

        return fDir;
    }

    private int[] SendDeletePath(String sAbsPath, boolean bIsDir, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateDelete(sAbsPath, bIsDir);

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (Get(rURL, asHeaderInfo))
            {
                CResult rResult = new CResult(this);
                nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                anRet[1] = rResult.GetResult();

                CloseInputStream();
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendDeletePath(sAbsPath, bIsDir, false);
        }

        return anRet;
    }

    private int[] SendDeletePath(String sAbsPath, boolean bIsDir)
    {
        return SendDeletePath(sAbsPath, bIsDir, UseCompression());
    }

    //This method will create a request to delete a Directory.
    //@param sAbsPath the absolute path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendDeleteDir(String sAbsPath)
    {
        return SendDeletePath(sAbsPath, true);
    }

    //This method will create a request to delete a File.
    //@param sAbsPath the absolute path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendDeleteFile(String sAbsPath)
    {
        return SendDeletePath(sAbsPath, false);
    }

    //This method will create a request to rename a File or Directory.
    //@param sAbsPathFrom the absolute path in SU format (/...)
    //@param sAbsPathTo the new absolute name of the path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendRenamePath(String sAbsPathFrom, String sAbsPathTo, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {

            URL rURL = GetURLFactory().CreateRename(sAbsPathFrom, sAbsPathTo);

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (Get(rURL, asHeaderInfo))
            {
                CResult rResult = new CResult(this);
                nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                anRet[1] = rResult.GetResult();

                CloseInputStream();
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendRenamePath(sAbsPathFrom, sAbsPathTo, false);
        }

        return anRet;
    }
    
    //This method will create a request to rename a File or Directory.
    //@param sAbsPathFrom the absolute path in SU format (/...)
    //@param sAbsPathTo the new absolute name of the path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendRenamePath(String sAbsPathFrom, String sAbsPathTo)
    {
        return SendRenamePath(sAbsPathFrom, sAbsPathTo, UseCompression());
    }

    public int[] SendCreateDir(String sAbsPath, long lLastModifiedTimestamp, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateDir(sAbsPath);

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (Get(rURL, asHeaderInfo))
            {
                CResult rResult = new CResult(this);
                nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                anRet[1] = rResult.GetResult();

                CloseInputStream();
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendCreateDir(sAbsPath, lLastModifiedTimestamp, false);
        }

        return anRet;
    }

    public int[] SendCreateDir(String sAbsPath, long lLastModifiedTimestamp)
    {
        return SendCreateDir(sAbsPath, lLastModifiedTimestamp, UseCompression());
    }

    public int[] SendDownload(String sAbsFromPath, long lFromSize, String sAbsToPath, boolean bIsThumb, int nThumbWidth, int nThumbHeight, long lResumeStart, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateDownload(sAbsFromPath, bIsThumb, nThumbWidth, nThumbHeight);

            boolean bCanTransfer = true;

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (GetResume() == true && asHeaderInfo != null)
            {
                // The requested range defaults to the whole remote file. Example: size 1000 with
                // 400 bytes already stored locally gives "bytes=400-999".
                SetResumeRange(0, lFromSize - 1);
                if (lResumeStart < 0)
                {
                    // A negative start means the local file's current length is used as the
                    // offset.
                    lResumeStart = FindResumeStartIndex(sAbsToPath, false);
                }

                // The local copy is already complete, so no request is sent. Success (200/0) and
                // full progress are reported directly.
                if (lResumeStart >= lFromSize)
                {
                    bCanTransfer = false;
                    FireTransferStats(new CTransferStatsEvent(lFromSize, lFromSize, -1));

                    anRet[0] = 200;
                    anRet[1] = 0;
                }
                else
                {
                    SetResumeStartIndex(lResumeStart);

                    String[] asTemp = new String[asHeaderInfo.length];
                    System.arraycopy(asHeaderInfo, 0, asTemp, 0, asHeaderInfo.length);
                    asHeaderInfo = new String[asTemp.length + 2];
                    System.arraycopy(asTemp, 0, asHeaderInfo, 0, asTemp.length);
                            
                    asHeaderInfo[asHeaderInfo.length - 2] = "Range";
                    asHeaderInfo[asHeaderInfo.length - 1] = "bytes=" + String.valueOf(GetResumeStartIndex()) + "-" + String.valueOf(GetResumeEndIndex());
                }
            }

            if (bCanTransfer)
            {

                // The resume flag is captured before Get because DownloadToFile clears it.
                boolean bIsResume = GetResume();
                if (Get(rURL, asHeaderInfo))
                {
                    String sContentType = GetHeaderValue("Content-Type");
        
                    if (sContentType != null)
                    {
                        sContentType = sContentType.toLowerCase();
                    }

                    // Only a download or, for thumbnails, an image content type is written to
                    // disk. Any other body is parsed as an SU result message.
                    if (sContentType != null &&
                            !sContentType.isEmpty() &&
                            (sContentType.equals("application/download") || (bIsThumb && sContentType.startsWith("image"))))
                    {
                        anRet = DownloadToFile(sAbsToPath);
                    }
                    else
                    {
                        CResult rResult = new CResult(this);
                        nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                        anRet[1] = rResult.GetResult();

                        CloseInputStream();
                    }
                }

                anRet[0] = GetResponseCode();

                // A range request is answered with a '206'; report it as a '200'.
                if (bIsResume && anRet[0] == 206)
                {
                    anRet[0] = 200;
                }
            }

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.

        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendDownload(
                sAbsFromPath,
                lFromSize,
                sAbsToPath,
                bIsThumb,
                nThumbWidth,
                nThumbHeight,
                lResumeStart,
                false
            );
        }

        return anRet;
    }

    public int[] SendDownload(String sAbsFromPath, long lFromSize, String sAbsToPath, boolean bIsThumb, int nThumbWidth, int nThumbHeight, long lResumeStart)
    {
        return SendDownload(sAbsFromPath, lFromSize, sAbsToPath, bIsThumb, nThumbWidth, nThumbHeight, lResumeStart, UseCompression());

    }

    private int[] DownloadToFile(String sAbsToPath)
    {
        boolean bIsResume = GetResume();
        // Read and clear the resume flag at once so a later request made on this connection does
        // not send a Range header by mistake.
        SetResume(false);
        
        int[] anRet = new int[2];
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (sAbsToPath != null && !sAbsToPath.isEmpty())
        {
            File fRecvFile = new File(sAbsToPath);
            
            // A missing target file is created first. If creation fails, nothing is written and
            // the default result is returned.
            if (!fRecvFile.exists()) {
                try {
                    if (fRecvFile.createNewFile() == false) {
                        fRecvFile = null;
                    }
                } catch (IOException ioe) {
                    fRecvFile = null;
                    if (DEBUG) {
                        CDebugLog.ASSERT(
                            getClass().getName(),
                            CDebugLog.GetLineNumber(),
                            "Could not create Local target file.",
                            true
                        );
                    }
                }
            }

            if (fRecvFile != null && fRecvFile.exists()) {
                BufferedInputStream inStream = null;
                FileOutputStream outStream = null;

                // The target is made writable so an existing read-only file can still be
                // overwritten or appended to.
                fRecvFile.setWritable(true);

                long lStartTime = System.currentTimeMillis();

                long lLastModified = lStartTime;

                try {
                    boolean bAppendToFile = false;
                    if (bIsResume) {
                        bAppendToFile = true;
                    }
                    // A resumed download appends to the existing local file. Otherwise the file is
                    // truncated and rewritten.
                    outStream = new FileOutputStream(fRecvFile, bAppendToFile);
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }

                if (outStream != null)
                {
                    try {
                        inStream = (BufferedInputStream)GetInputStream();
                        if (inStream != null && outStream != null) {
                            String sHeaderVal = null;

                            sHeaderVal = GetHeaderValue("Content-Length");
                            // X-Content-Length is the fallback when Content-Length is absent or
                            // empty. With neither present the length stays 0, and the body is
                            // treated as empty.
                            if (sHeaderVal == null || sHeaderVal.isEmpty())
                            {
                                sHeaderVal = GetHeaderValue("X-Content-Length");
                            }

                            long lContentLen = 0;
                            if (sHeaderVal != null && !sHeaderVal.isEmpty())
                            {
                                lContentLen = Long.parseLong(sHeaderVal);
                            }

                            // The file's time defaults to the download start time. It is replaced
                            // by Last-Modified, parsed as UTC without a zone suffix.
                            sHeaderVal = GetHeaderValue("Last-Modified");

                            if (sHeaderVal != null && !sHeaderVal.isEmpty()) {
                                try {
                                    Date dtLastMod = m_DateFormatter.parse(sHeaderVal);
                                    lLastModified = dtLastMod.getTime();
                                } catch (Exception e) {
                                    if (DEBUG)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // SU-Last-Modified is in seconds and takes precedence over
                            // Last-Modified. Example: 1000 becomes 1000000 ms.
                            sHeaderVal = GetHeaderValue("SU-Last-Modified");

                            if (sHeaderVal != null && !sHeaderVal.isEmpty()) {
                                lLastModified = Long.parseLong(sHeaderVal);
                                lLastModified *= 1000;
                            }

                            long lReceivedSize = 0;
                            int nOffset = 0;

                            long lMarkerTime = 0;
                            long lBytesPerSec = 0;
                            int nRead = 0;

                            if (bIsResume) {
                                String sContentRange = GetHeaderValue("Content-Range");
                                if (sContentRange != null && !sContentRange.isEmpty()) {
                                    sHeaderVal = sContentRange;
                                    String sRemove = "bytes ";
                                    // This parsing assumes the header starts with "bytes " and
                                    // contains both "-" and "/". Other forms throw, and the
                                    // catches below end the download with the default result.
                                    sHeaderVal = sHeaderVal.substring(sRemove.length());
                                    int nHyphenIdx = sHeaderVal.indexOf("-");
                                    int nSlashIdx = sHeaderVal.indexOf("/");

                                    String sStartIndex = sHeaderVal.substring(0, nHyphenIdx);
                                    String sEndIndex = sHeaderVal.substring(nHyphenIdx + 1, nSlashIdx);
                                    String sFileSize = sHeaderVal.substring(nSlashIdx + 1);

                                    long lStartIndex = Long.parseLong(sStartIndex);
                                    long lEndIndex = Long.parseLong(sEndIndex);
                                    long lFileSize = Long.parseLong(sFileSize);

                                    // A Content-Range such as "bytes 400-999/1000" gives start 400
                                    // and total 1000. Counting starts at 400 and the loop runs
                                    // until all 1000 bytes are accounted for, so lContentLen here
                                    // means the full file size, not the body length. The middle
                                    // value is parsed but not used.
                                    lReceivedSize = lStartIndex;
                                    lContentLen = lFileSize;

                                    // Writing starts at the server's reported start offset, not
                                    // simply at the end of the local file, in case the two differ:
                                    // the file is opened to append, so it is cut back to that offset.
                                    outStream.getChannel().truncate(lStartIndex);
                                }
                                else {
                                    // No range in the reply:  the whole file comes, so it replaces
                                    // the local part instead of following it.
                                    outStream.getChannel().truncate(0);
                                }
                            }
                            long lCalcPerSecSize = lReceivedSize;
                            long lResumeReceivedSize = 0;

                            m_aBuffer = new byte[TRANSFER_BUFFER_SIZE_DEFAULT];

                            // An empty body, with no resume offset, fires one completion event
                            // instead of entering the read loop.
                            if (lContentLen == 0 && lReceivedSize == lContentLen) {
                                FireTransferStats(new CTransferStatsEvent(lReceivedSize, lContentLen, 0));
                            }
                            else {
                                // The loop stops on end of stream, once all expected bytes are
                                // received, or on cancel. The nRead of -1 at end of stream still
                                // goes through the resume speed sum once.
                                while (nRead > -1 && lReceivedSize < lContentLen && !GetCancel()) {
                                    nRead = inStream.read(m_aBuffer, nOffset, m_aBuffer.length);
                                    lMarkerTime = System.currentTimeMillis();

                                    if (nRead > 0) {
                                        outStream.write(m_aBuffer, nOffset, nRead);
                                        lReceivedSize += nRead;
                                    }

                                    lCalcPerSecSize = lReceivedSize;
                                    if (bIsResume) {
                                        lResumeReceivedSize += nRead;
                                        lCalcPerSecSize = lResumeReceivedSize;
                                    }
                                    lBytesPerSec = CalcBytesPerSecond(
                                                lMarkerTime,
                                                lStartTime,
                                                lCalcPerSecSize
                                    );

                                    FireTransferStats(new CTransferStatsEvent(lReceivedSize, lContentLen, lBytesPerSec));

                                    // The buffer is resized to the measured speed only after 2
                                    // seconds, when the rate has settled.
                                    if (lMarkerTime - lStartTime > 2000)
                                    {
                                        AdjustTransferBuffer(lBytesPerSec);
                                    }
                                }
                            }

                            // Success is reported only when the received byte count matches the
                            // expected length exactly. A cancel or a short stream keeps the
                            // default result.
                            if (lReceivedSize == lContentLen) {
                                anRet[1] = 0;
                            }
                        }
                        else
                        {
                            throw new NullPointerException("Failed to get InputStream or OutputStream");
                        }
                    } catch (NullPointerException npe) {
                        if (DEBUG)
                        {
                            npe.printStackTrace();
                        }
                    } catch (FileNotFoundException fnfe) {
                        if (DEBUG)
                        {
                            fnfe.printStackTrace();
                        }
                    } catch (IOException ioe) {
                        if (DEBUG)
                        {
                            ioe.printStackTrace();
                        }

                        //Something went wrong with the file I/O.
                        anRet[1] = -4;
                    } catch (NumberFormatException nfe) {
                        if (DEBUG)
                        {
                            nfe.printStackTrace();
                        }
                    } catch (IllegalArgumentException iae) {
                        if (DEBUG)
                        {
                            iae.printStackTrace();
                        }
                    } catch (SecurityException se) {
                        if (DEBUG)
                        {
                            se.printStackTrace();
                        }
                    } finally {
                        // The last-modified time is applied even after a failed or partial
                        // download, because it runs in finally.
                        m_aBuffer = null;

                        CloseInputStream(inStream);
                        CloseOutputStream(outStream);

                        if (fRecvFile != null) {
                            boolean bIsLastModifiedSet = fRecvFile.setLastModified(lLastModified);
                            if (bIsLastModifiedSet == false) {
                                System.out.println("Failed to set \"Last Modified\" timestamp!");
                            }
                        }
                    }
                }
                else
                {
                    //The local file could not be opened for writing.
                    anRet[1] = -6;
                }
            }
        }

        return anRet;
    }

    //This method will create a request to upload a file.
    //@param lTransferID the unique ID generated previous by the client to identify this transfer.
    //                   this ID is used to get the status of the upload operation.
    //@param sAbsFromPath The path where the file to be uploaded
    //@param sAbsToPath The path where the uploaded file is going to go on the server
    //@param lResumeStart The index to start resuming
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendUpload(long lTransferID, String sAbsFromPath, long lFromSize, String sAbsToPath, long lResumeStart, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        // Reset the byte counter per upload. UploadFile also resets it per chunk, and SendUpload
        // reads it after each chunk to move the resume start.
        m_lNumOfBytesRead = 0;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateUpload(lTransferID, sAbsToPath);

            String sBoundary = CreateBoundary();
            String sContentDispName = "File";

            File fFromFile = new File(sAbsFromPath);
            String sContentDispFileName = fFromFile.getName();

            if (fFromFile != null && fFromFile.exists())
            {
                long lLen = fFromFile.length();
                
                // The resume range defaults to the whole local file, 0 to length - 1. Only the
                // start is moved later.
                SetResumeRange(0, lLen - 1);
                // A negative lResumeStart means the caller has no offset. The remote file's
                // current size is then used, which costs an extra list request.
                if (lResumeStart < 0)
                {
                    lResumeStart = FindResumeStartIndex(sAbsToPath, true);
                }

                // With resume turned off, always upload from the first byte, even if a start
                // offset was given or found on the server.
                if (GetResume() == false)
                {
                    lResumeStart = 0;
                }

                int nErrorID = 0;

                // The resume offset is already past the local size, so there is nothing to send.
                // Progress is reported as complete and the request ends with SU result 17 under
                // HTTP 200. An offset exactly equal to the size still goes through the upload
                // loop.
                if (lResumeStart > lFromSize)
                {
                    FireTransferStats(new CTransferStatsEvent(lFromSize, lFromSize, -1));
                    
                    nErrorID = 1;
                }
                else
                {
                    SetResumeStartIndex(lResumeStart);

                    // The number of bytes still to send is the inclusive resume range. Example: a
                    // 10000-byte file resumed at 4000 gives 9999 - 4000 + 1 = 6000.
                    lLen = GetResumeEndIndex() - GetResumeStartIndex() + 1;

                    if (lLen > -1)
                    {
                        SetResume(true);

                        m_lStartTime = System.currentTimeMillis();

                        while (true)
                        {
                            int nLen = 0;

                            // One request carries at most UPLOAD_MAX bytes. Larger remainders go
                            // out over several Posts of this loop, each with its own Range header.
                            if (lLen <= UPLOAD_MAX)
                            {
                                nLen = (int)lLen;
                            }
                            else
                            {
                                nLen = UPLOAD_MAX;
                            }

                            int nBoundaryLength = GetFileBoundaryLength(
                                sBoundary,
                                sContentDispName,
                                sContentDispFileName
                            );

                            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

                            int nInfoSize = asHeaderInfo.length + 8;
                            String[] asUploadHeaderInfo = new String[nInfoSize];

                            System.arraycopy(asHeaderInfo, 0, asUploadHeaderInfo, 0, asHeaderInfo.length);

                            asUploadHeaderInfo[asHeaderInfo.length + 0] = "Accept";
                            asUploadHeaderInfo[asHeaderInfo.length + 1] = "*/*";
                            asUploadHeaderInfo[asHeaderInfo.length + 2] = "Content-Type";
                            asUploadHeaderInfo[asHeaderInfo.length + 3] = String.format("multipart/form-data; boundary=%s", sBoundary);
                            asUploadHeaderInfo[asHeaderInfo.length + 4] = "Last-Modified";
                            // The local file time is sent so the server can keep the original
                            // modification time.
                            asUploadHeaderInfo[asHeaderInfo.length + 5] = m_DateFormatter.format(new Date(fFromFile.lastModified())) + " GMT";
                            asUploadHeaderInfo[asHeaderInfo.length + 6] = "Range";
                            // The Range covers only this chunk, from the current start to start +
                            // nLen - 1. Example: start 4000 and nLen 6000 give "bytes=4000-9999".
                            asUploadHeaderInfo[asHeaderInfo.length + 7] = "bytes=" + GetResumeStartIndex() + "-" + String.valueOf(GetResumeStartIndex() + (nLen - 1));

                            if (Post(rURL, asUploadHeaderInfo, nLen + nBoundaryLength))
                            {
                                anRet = UploadFile(nLen, fFromFile, sBoundary, sContentDispName, sContentDispFileName, lTransferID, bUseCompression);

                                if ((anRet[0] == 200 && anRet[1] == 0))
                                {
                                    // The next chunk starts where this one ended, by the bytes
                                    // actually read. The loop keeps going while bytes remain and
                                    // no error was recorded.
                                    SetResumeStartIndex(GetResumeStartIndex() + m_lNumOfBytesRead);
                                    lLen -= m_lNumOfBytesRead;
                                    if (DEBUG_UPLOAD_FILE_RET_GOOD)
                                    {
                                        lLen = 0;
                                    }
                                }
                                else
                                {
                                    nErrorID = 3;
                                }
                            }
                            else
                            {
                                nErrorID = 2;
                            }

                            Disconnect();

                            // Leave the loop once everything is sent or any step failed, and clear
                            // the resume flag either way so the next request is not treated as a
                            // resume.
                            if (!(lLen > 0 && nErrorID == 0))
                            {
                                SetResume(false);
                                break;
                            }
                        }
                    }

                    // Error 3 is not remapped, so the caller gets the codes UploadFile returned
                    // for the failed chunk.
                    if (nErrorID > 0)
                    {
                        switch (nErrorID)
                        {
                            case 1:
                                anRet[0] = 200;
                                anRet[1] = 17;
                                break;
                            case 2:
                                anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
                                anRet[1] = DEFAULT_SU_RESULT_CODE;
                                break;
                        }
                    }
                }
            }
        }

        return anRet;
    }


    public int[] SendUpload(long lTransferID, String sAbsFromPath, long lFromSize, String sAbsToPath, long lResumeStart)
    {
        // This overload always uploads without compression.
        return SendUpload(lTransferID, sAbsFromPath, lFromSize, sAbsToPath, lResumeStart, false);
    }

    private int[] UploadFile(int nLen, File fFile, String sBoundary, String sContentDispName, String sContentDispFileName, long lTransferID, boolean bUseCompression)
    {
        // With this debug flag set, every chunk reports success without sending anything, and
        // SendUpload also forces lLen to zero so the loop ends after one pass.
        if (DEBUG_UPLOAD_FILE_RET_GOOD)
        {
            int[] anRet = new int[2];
            anRet[0] = 200;
            anRet[1] = 0;
            return anRet;
        }

        // Printing the request header happens before the body is streamed.
        if (DEBUG_PRINT_REQUEST_HEADER)
        {
            PrintRequestHeader();
        }

        if (DEBUG_UPLOAD_MSGS)
        {
            Date dtTime = new Date(System.currentTimeMillis());
            System.out.printf("Begin uploading: %s | Timestamp: %s\r\n", fFile.getName(), dtTime.toString());
        }

        boolean bPollForResult = false;
        int[] anRet = new int[2];
        
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        m_lNumOfBytesRead = 0;
        int nParseRc = CParsedObj.RET_FAILED;
        
        boolean bOverrideResult = false;

        if (fFile != null && fFile.exists())
        {
            OutputStream outStream = null;
            InputStream finStream = null;

            try
            {
                finStream = new FileInputStream(fFile);
            }
            catch (Exception e)
            {
                if (DEBUG)
                {
                    e.printStackTrace();
                }
            }

            if (finStream != null)
            {

                try
                {
                    outStream = GetOutputStream();

                    long lBytesRead = 0;
                    long lMarkerTime = 0;
                    long lFileSize = fFile.length();
                    long lTotalRead = 0;

                    String sFmtBoundary = null;

                    // The opening multipart boundary must be written before any file bytes, and
                    // the closing one after them. The Post length already includes both boundaries
                    // through GetFileBoundaryLength.
                    sFmtBoundary = FmtStartBoundary(sBoundary, sContentDispName, sContentDispFileName);
                    outStream.write(sFmtBoundary.getBytes(), 0, sFmtBoundary.getBytes().length);
                    outStream.flush();

                    long lResumeStart = GetResumeStartIndex();
                    // Skip the bytes the server already holds. lTotalRead starts at the skipped
                    // count, so progress events report absolute file positions and not
                    // chunk-relative ones.
                    if (lResumeStart >= 0)
                    {
                        lTotalRead = finStream.skip(lResumeStart);
                    }
                    
                    // The speed is computed only from bytes sent in this call, so resumed bytes do
                    // not inflate the rate. The time base is m_lStartTime, set once for the whole
                    // SendUpload.
                    long lCalcPerSecSize = lTotalRead;
                    long lResumeReceivedSize = 0;
                    long lBytesPerSec = 0;



                    // Never allocate more than the chunk needs. Example: a 300-byte chunk gets a
                    // 300-byte buffer, not 5120.
                    int nBufSize = Math.min(TRANSFER_BUFFER_SIZE_DEFAULT, nLen);
                    m_aBuffer = new byte[nBufSize];

                    // An empty file sends only the boundaries and fires one progress event so
                    // listeners still see completion.
                    if (lFileSize == 0)
                    {
                        FireTransferStats(new CTransferStatsEvent(lTotalRead, lFileSize, lBytesPerSec));
                    }
                    else
                    {
                        // Each pass sends at most nLen bytes, the length declared to Post for this
                        // request. The loop ends when nLen reaches zero, the file runs out or the
                        // transfer is cancelled, so no more than the declared byte count goes into
                        // one request body.
                        while
                        (
                            nLen > 0 &&
                            (lBytesRead = finStream.read(m_aBuffer, 0, m_aBuffer.length)) != -1 &&
                            GetCancel() == false
                        )
                        {
                            if (DEBUG_TRACK_UPLOAD_INDICES)
                            {
                                System.out.printf("lBytesRead: %d | nLen: %d | m_aBuffer.length: %d\r\n", lBytesRead, nLen, m_aBuffer.length);
                            }

                            outStream.write(m_aBuffer, 0, (int)lBytesRead);

                            lMarkerTime = System.currentTimeMillis();
                            nLen -= lBytesRead;
                            m_lNumOfBytesRead += lBytesRead;
                            lTotalRead += lBytesRead;
                            lResumeReceivedSize += lBytesRead;


                            lCalcPerSecSize = lResumeReceivedSize;
                            lBytesPerSec = CalcBytesPerSecond(lMarkerTime, m_lStartTime, lCalcPerSecSize);
                            

                            FireTransferStats(new CTransferStatsEvent(lTotalRead, lFileSize, lBytesPerSec));

                            //Once more than 2 seconds have passed, size the transfer
                            //buffer to the measured speed.
                            if (lMarkerTime - m_lStartTime > 2000)
                            {
                                AdjustTransferBuffer(lBytesPerSec);
                            }

                            // Shrink the buffer to the bytes still owed so the next read cannot go
                            // past the declared length. Example: nLen 6000 with a 5120-byte buffer
                            // leaves 880 after the first pass, so the buffer becomes 880 bytes.
                            // Because of this, AdjustTransferBuffer on a later pass may only
                            // resize relative to this smaller buffer.
                            if (m_aBuffer.length > nLen)
                            {
                                m_aBuffer = null;
                                m_aBuffer = new byte[nLen];
                            }
                        }
                    }
                    sFmtBoundary = FmtEndBoundary(sBoundary);
                    outStream.write(sFmtBoundary.getBytes(), 0, sFmtBoundary.getBytes().length);
                    outStream.flush();
                }
                catch (NullPointerException npe)
                {
                    if (DEBUG)
                    {
                        npe.printStackTrace();
                    }
                }
                catch (IOException ioe)
                {
                    //On a write failure, poll the server for the transfer result.
                    if (DEBUG)
                    {
                        ioe.printStackTrace();
                    }
                    bPollForResult = true;
                }
                finally
                {
                    outStream = CloseOutputStream(outStream);
                    finStream = CloseInputStream(finStream);

                    m_aBuffer = null;
                    if (DEBUG_PRINT_RESPONSE_HEADER)
                    {
                        PrintResponseHeader();
                    }
                    if (DEBUG_PRINT_RESPONSE_BODY)
                    {
                        PrintResponseBody();
                    }
                }
            }
            else
            {
                // -6 marks a local file that could not be opened. bOverrideResult keeps the
                // response parser from replacing that code.
                anRet[1] = -6;
                bOverrideResult = true;
            }
        }

        if (DEBUG_UPLOAD_MSGS)
        {
            Date dtTime = new Date(System.currentTimeMillis());
            System.out.printf("Finished uploading: %s | Timestamp: %s\r\n", fFile.getName(), dtTime.toString());
        }

        if (bPollForResult == false)
        {
            // The response code is read only after the body has been fully written and the output
            // stream closed.
            anRet[0] = GetResponseCode();

            // A cancelled upload skips parsing the response body. The SU result then stays at its
            // default.
            if (!GetCancel() && !bOverrideResult)
            {
                CResult rResult = new CResult(this);
                nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                anRet[1] = rResult.GetResult();

                CloseInputStream();
            }
        }
        else
        {
            anRet = PollForResult(lTransferID, bUseCompression);
        }

        return anRet;
    }

    /**
     * Resizes m_aBuffer from the measured speed. Slower links get a smaller share of one second's
     * worth of data: under 100 KiB/s a sixth, rising to half at 400 KiB/s and above. Example:
     * 150000 B/s gives 150000 / 5 = 30000 bytes.
     */
    private boolean AdjustTransferBuffer(long lBytesPerSecond)
    {
        boolean bContinue = true;
        long lBufferSize = m_aBuffer.length;

        if (lBytesPerSecond < 102400)
        {
            lBufferSize = lBytesPerSecond / 6;

        } else if (lBytesPerSecond < 204800)
        {
            lBufferSize = lBytesPerSecond / 5;

        } else if (lBytesPerSecond < 307200)
        {
            lBufferSize = lBytesPerSecond / 4;

        } else if (lBytesPerSecond < 409600)
        {
            lBufferSize = lBytesPerSecond / 3;

        } else
        {
            lBufferSize = lBytesPerSecond / 2;
        }

        if (lBufferSize < TRANSFER_BUFFER_SIZE_MINIMUM)
        {
            //lBytesPerSecond can be 0, and therefore lBufferSize could be 0,
            //which is no good.  So we set this minimum to avoid any issues.
            lBufferSize = TRANSFER_BUFFER_SIZE_MINIMUM;
        }

        // Skip the reallocation unless the new size differs from the current one by more than 5%.
        // Example: from 30000, a new size of 31000 (3%) is ignored.
        if
        (
            (Math.abs(lBufferSize - m_aBuffer.length)) >
            (m_aBuffer.length * 0.05)
        )
        {
            //Only adjust if it means we'd be adjusting by roughly 5%
            //or more.
            int nBufSize = m_aBuffer.length;
            // The size is clamped to fit an int before the array is allocated.
            if (lBufferSize > (Integer.MAX_VALUE - 1))
            {
                //-1 just to keep it in bounds
                nBufSize = Integer.MAX_VALUE - 1;
            } else
            {
                nBufSize = (int) lBufferSize;
            }

            if (DEBUG_DYNAMIC_BUFFER)
            {
                System.out.println("AdjustTransferBuffer: " + nBufSize);
            }

            //First release the old buffer, then try to create a new one.  If the creation fails,
            //run the garbage collector and try one more time.  If it fails again, cancel the
            //transfer.
            m_aBuffer = null;
            try
            {
                m_aBuffer = new byte[nBufSize];
            } catch (Exception | OutOfMemoryError e)
            {
                //m_aBuffer is already null.
                //That's why we're trying to create a
                //new object.
                try
                {
                    //Manually call in the hopes of freeing up
                    //memory.  This might not be deterministic.
                    System.gc();

                    //Try to allocate that memory again!
                    m_aBuffer = new byte[nBufSize];
                } catch (Exception | OutOfMemoryError ex)
                {
                    if (DEBUG)
                    {
                        ex.printStackTrace();
                        CDebugLog.ASSERT(
                            getClass().getName(),
                            CDebugLog.GetLineNumber(),

                            "Failed to create a dynamic buffer.",
                            false
                        );
                    }

                    //Failed to allocate the data.
                    bContinue = false;
                    SetCancel(true);
                }
            }
        }

        return bContinue;
    }

   
    /**
     * Elapsed time is counted in whole seconds and is never less than 1. Example: 10000 bytes
     * after 2500 ms gives 10000 / 2 = 5000 B/s, and 5000 bytes after 300 ms gives 5000.
     */
    public static long CalcBytesPerSecond(long lCurTime, long lStartTime, long lNumOfBytes)
    {
        long lBytesPerSecond = 0;
        
        long lSecondsElapsed = (lCurTime - lStartTime) / 1000;
        if (lSecondsElapsed < 1)
        {
            lSecondsElapsed = 1; // avoid dividing by zero within the first second
        }

        lBytesPerSecond = lNumOfBytes / lSecondsElapsed;

        return lBytesPerSecond;
    }

    protected Vector<ITransferStatsListener> GetTransferStatsListeners()
    {
        return this.m_aTransferStatsListeners;
    }

    public void AddTransferStatsListener(ITransferStatsListener rListener)
    {
        if (GetTransferStatsListeners() != null && rListener != null)
        {
            GetTransferStatsListeners().add(rListener);
        }
    }

    public void RemoveTransferStatsListener(ITransferStatsListener rListener)
    {
        if (GetTransferStatsListeners() != null && rListener != null)
        {
            GetTransferStatsListeners().remove(rListener);
        }
    }

    protected void FireTransferStats(CTransferStatsEvent rEvent)
    {
        assert(rEvent != null);

        assert(GetTransferStatsListeners() != null);

        //Careful about removing items in a loop, always round backwards.
        for (int nIdx = GetTransferStatsListeners().size() - 1; nIdx >= 0; nIdx--)
        {
            ITransferStatsListener rListener = GetTransferStatsListeners().get(nIdx);
            if (rListener != null)
            {
                rListener.OnUpdateTransferStats(rEvent);
            }
        }
    }

    //This will create a request to send a NOOP to the server.
    //@param       bUseCompression Specifies if gzip compression should be used or not.
    //@param       arNoopObj If arNoopObj contians at least one element, then the element will be filled
    //             with a reference to the created noop object.  The caller does not own the object.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendNoop(boolean bUseCompression, CNoop[] arNoopObj)
    {
        int[] anRet = new int[2];
        int nParseRc = CParsedObj.RET_FAILED;
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateNoop();

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (Get(rURL, asHeaderInfo))
            {
                String sAcceptEncoding = GetHeaderValue("Accept-Encoding");
                if (sAcceptEncoding != null)
                {
                    sAcceptEncoding = sAcceptEncoding.toLowerCase();
                }

                CNoop rNoop = CreateNoop();
                // Only the first slot of the caller's array is filled, and only when the array is
                // non-empty.
                if (arNoopObj != null && arNoopObj.length > 0)
                {
                    arNoopObj[0] = rNoop;
                }

                // the parse result is ignored here.
                rNoop.Parse(GetInputStream(), bUseCompression);

                if (GetConnectionInfo() != null)
                {
                    // The server's case-sensitivity is copied into this connection's attributes
                    // and also into the application's attributes.
                    GetConnectionInfo().SetCaseSensitiveOS(rNoop.IsCaseSensitiveOS());
                }

                // The application attributes are skipped when they are the same object, to avoid
                // setting the value twice.
                if
                (
                    CRhinoApp.GET_RHINO_APP() != null &&
                    CRhinoApp.GET_RHINO_APP().GetConnectionAttrs() != null &&
                    CRhinoApp.GET_RHINO_APP().GetConnectionAttrs() != GetConnectionInfo()
                )
                {
                    CRhinoApp.GET_RHINO_APP().GetConnectionAttrs().SetCaseSensitiveOS(
                        rNoop.IsCaseSensitiveOS()
                    );
                }

                anRet[1] = rNoop.GetResult();

                CloseInputStream();
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendNoop(false, arNoopObj);
        }

        return anRet;
    }

    //This will create a request to send a NOOP to the server
    //@param       arNoopObj If arNoopObj contians at least one element, then the element will be filled
    //             with a reference to the created noop object.  The caller does not own the object.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendNoop(CNoop[] arNoopObj)
    {
        return SendNoop(UseCompression(), arNoopObj);
    }

    //This method will create a request to logout.
    //@param bUseCompression Specifies if gzip compression should be used or not.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendLogout(boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateLogout();

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (Get(rURL, asHeaderInfo))
            {
                // Logout counts as successful once any response arrives. The body is not parsed,
                // so no downgrade retry happens.
                anRet[1] = 0;
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendLogout(false);
        }

        return anRet;
    }

    //This method will create a request to logout.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendLogout()
    {
        // This overload always sends without compression instead of using UseCompression.
        return SendLogout(false);
    }

    //This method will create a request to ChangePassword.
    //@param sOldPword the current password.
    //@param sNewPword the new password, which will replace the old password.
    //@param bUseCompression Specifies if gzip compression should be used or not.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendChangePassword(String sOldPword, String sNewPword, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateChangePassword();

            StringBuilder sData = new StringBuilder();
            // Both passwords are URL-encoded into a form body whose byte length is declared to
            // Post before writing.
            sData.append("old_password=" + CSUURLFactory.URLEncode(sOldPword));
            sData.append("&");
            sData.append("new_password=" + CSUURLFactory.URLEncode(sNewPword));

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            byte[] aData = sData.toString().getBytes();
            int nContentLen = aData.length;

            if (Post(rURL, asHeaderInfo, nContentLen))
            {
                OutputStream outStream = null;
                try
                {
                    outStream = GetOutputStream();

                    outStream.write(aData, 0, nContentLen);
                    outStream.flush();

                    // The request body must be closed before the response can be read.
                    outStream = CloseOutputStream(outStream);

                    CResult rResult = new CResult(this);
                    nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                    anRet[1] = rResult.GetResult();

                    CloseInputStream();
                }
                catch (IOException ioe)
                {
                    if (DEBUG)
                    {
                        ioe.printStackTrace();
                    }

                    CloseOutputStream();
                    CloseInputStream();
                }
                finally
                {
                    CloseOutputStream();
                    CloseInputStream();
                }
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendChangePassword(sOldPword, sNewPword, false);
        }

        return anRet;
    }

    //This method will create a request to ChangePassword.
    //@param sOldPword the current password.
    //@param sNewPword the new password, which will replace the old password.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendChangePassword(String sOldPword, String sNewPword)
    {
        return SendChangePassword(sOldPword, sNewPword, UseCompression());
    }

    //This method will create a request to ChangeEmail.
    //@param sNewEmail the email to change to.
    //@param bUseCompression Specifies if gzip compression should be used or not.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendChangeEmail(String sNewEmail, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateChangeEmail();

            StringBuilder sData = new StringBuilder();
            sData.append("emailaddress=" + CSUURLFactory.URLEncode(sNewEmail));

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            byte[] aData = sData.toString().getBytes();
            int nContentLen = aData.length;

            if (Post(rURL, asHeaderInfo, nContentLen))
            {
                OutputStream outStream = null;
                InputStream inStream = null;

                try
                {
                    outStream = GetOutputStream();

                    outStream.write(aData, 0, nContentLen);
                    outStream.flush();

                    outStream = CloseOutputStream(outStream);

                    inStream = GetInputStream();

                    CResult rResult = new CResult(this);
                    nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                    anRet[1] = rResult.GetResult();

                    inStream = CloseInputStream(inStream);
                }
                catch (IOException ioe)
                {
                    if (DEBUG)
                    {
                        ioe.printStackTrace();
                    }
                }
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendChangeEmail(sNewEmail, false);
        }

        return anRet;
    }

    //This method will create a request to ChangeEmail.
    //@param sNewEmail the email to change to.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendChangeEmail(String sNewEmail)
    {
        return SendChangeEmail(sNewEmail, UseCompression());
    }

    /**
     * Polls the server for up to 30 seconds until the transfer with this ID reports a final
     * result.
     */
    private int[] PollForResult(long lTransferID, boolean bUseCompression)
    {
        int[] anRet = null;

        long lTimeout = System.currentTimeMillis() + 30000;
        boolean bContinue = true;
        // The deadline is checked before each request, so one more request can go out after the 30
        // seconds pass.
        boolean bTimedOut = (System.currentTimeMillis() >= lTimeout) ? true : false;

        while (bContinue && !bTimedOut)
        {
            bTimedOut = (System.currentTimeMillis() >= lTimeout) ? true : false;

            anRet = SendTransferStats(lTransferID, bUseCompression);

            if (anRet != null && anRet.length == 2)
            {
                // Results -1, 6 and 9 under HTTP 200, or any non-200 code, keep the poll going.
                if (anRet[0] == 200 && anRet[1] != -1 && anRet[1] != 6 && anRet[1] != 9)
                {
                    //A 200 with a result other than -1, 6 or 9 indicates the upload has finished.
                    bContinue = false;
                }
            }
        }

        // -1 is SendTransferStats' own "no answer" default. It is not passed to callers, who get
        // the normal default result instead.
        if (anRet != null && anRet.length == 2 && anRet[1] == -1)
        {
            anRet[1] = DEFAULT_SU_RESULT_CODE;
        }

        // A timeout always reports SU result 20, whatever the last poll returned.
        if (bTimedOut)
        {
            anRet[1] = 20;
        }

        return anRet;
    }

    //This method will create a request to TransferStats.
    //@param lTransferID the unique ID.
    //@param bUseCompression Specifies if gzip compression should be used or not.
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendTransferStats(long lTransferID, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;


        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        // The default result here is -1, not DEFAULT_SU_RESULT_CODE, so a failed request tells
        // PollForResult to keep polling.
        anRet[1] = -1;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateTransferStats(lTransferID);

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (Get(rURL, asHeaderInfo))
            {
                CResult rResult = new CResult(this);
                nParseRc = rResult.Parse(GetInputStream(), bUseCompression);
                anRet[1] = rResult.GetResult();

                CloseInputStream();
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendTransferStats(lTransferID, false);
        }

        return anRet;
    }

    protected Vector<IListDirListener> GetListDirListeners()
    {
        return this.m_aListDirListeners;
    }

    //See IListDirListener for a details on how this method works.
    public void AddListDirListener(IListDirListener rListener)
    {
        if (GetListDirListeners() != null && rListener != null)
        {
            GetListDirListeners().add(rListener);
        }
    }

    //See IListDirListener for a details on how this method works.
    public void RemoveListDirListener(IListDirListener rListener)
    {
        if (GetListDirListeners() != null && rListener != null)
        {
            GetListDirListeners().remove(rListener);
        }
    }

    //See IListDirListener for a details on how this method works.
    public int GetListDirListenerCount()
    {
        int nCount = 0;
        if (GetListDirListeners() != null)
        {
            nCount = GetListDirListeners().size();
        }

        return nCount;
    }

    //See IListDirListener for a details on how this method works.
    //@param nIndex the index of the listener to retrieve.
    //@return the listener.
    public IListDirListener GetListDirListener(int nIndex)
    {
        IListDirListener rListener = null;

        if
        (
            GetListDirListeners() != null &&
            nIndex >= 0 &&
            nIndex < GetListDirListenerCount()
        )
        {
            rListener = GetListDirListeners().get(nIndex);
        }

        return rListener;
    }

    //Checks to see if we want to do a resume or not.
    //@return true to continue a resume, false to specify otherwise.
    public synchronized boolean GetResume()
    {
        return this.m_bResume;
    }

    //Sets if a resume is occuring.
    //@param bResume specify true to start a resume, false to specify otherwise.
    public synchronized void SetResume(boolean bResume)
    {
        this.m_bResume = bResume;
    }

    //Finds the start offset to resume transferring a file.
    //The destination can be remote or local.
    //@param sAbsToPath the absolute path of the destination
    //@param bDestIsRemote specify true if the destination path is remote otherwise, false.
    private long FindResumeStartIndex(String sAbsToPath, boolean bDestIsRemote)
    {
        long lStart = 0;
        if (bDestIsRemote)
        {
            int[] anRetCodes = SendListPath(sAbsToPath, false);
            if (anRetCodes != null && anRetCodes.length == 2 && anRetCodes[0] == 200 && anRetCodes[1] == 0 && GetListDir() != null)
            {
                // A file listing returns the file itself as the first entry, and its size is how
                // much the server already holds.
                CFile fChild = GetListDir().GetFile(0);
                if (fChild != null)
                {
                    lStart = fChild.GetSize();
                }
            }
        } else
        {
            File fDest = new File(sAbsToPath);
            // A missing local file gives offset 0, which means a full transfer.
            if (fDest != null && fDest.exists())
            {
                lStart = fDest.length();
            }
        }

        return lStart;
    }

    //Sets the starting index of the resume range.
    //@param lStartIndex the index to start at when performing the transfer
    private void SetResumeStartIndex(long lStartIndex)
    {
        this.m_lResumeStartIndex = lStartIndex;
    }

    //Gets the starting index of the resume range.
    //@return the index to start at when performing the transfer.
    private long GetResumeStartIndex()
    {
        return this.m_lResumeStartIndex;
    }

    //Sets the ending index of the resume range.
    //@param lEndIndex the index to end at when performing the transfer
    private void SetResumeEndIndex(long lEndIndex)
    {
        this.m_lResumeEndIndex = lEndIndex;
    }

    //Gets the ending index of the resume range.
    //@return the index to end at when performing the transfer.
    private long GetResumeEndIndex()
    {
        return this.m_lResumeEndIndex;
    }

    //Set the range of the file that should be transferred on a resume
    //@param lStartIndex the index to start at when performing the transfer
    //@param lEndIndex the index to end at when performing the transfer
    private void SetResumeRange(long lStartIndex, long lEndIndex)
    {
        SetResumeStartIndex(lStartIndex);
        SetResumeEndIndex(lEndIndex);
    }

    //This method retrieves the URL for a media download request, for any object
    //that can accept a URL.
    //@param sAbsFromPath The path on the server to be downloaded
    //@return the URL.
    public URL GetDownloadMediaURI(String sAbsFromPath)
    {
        URL url = null;

        if (GetURLFactory() != null)
        {
            url = GetURLFactory().CreateDownloadMedia(sAbsFromPath);
        }

        return url;
    }

    //This will create a request to send a GetDirectorySize to the server.
    //@param sAbsPath the absolute path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendGetDirectorySize(String sAbsPath)
    {
        int[] anRet = new int[2];

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateGetDirectorySize(sAbsPath);
            anRet = SendGetDirectorySize(sAbsPath, rURL, UseCompression());
        }

        return anRet;
    }

    private int[] SendGetDirectorySize(String sAbsPath, URL rURL, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

        if (Get(rURL, asHeaderInfo))
        {
            this.m_DirSize = new CDirSize(this);
            nParseRc = this.m_DirSize.Parse(GetInputStream(), bUseCompression);
            anRet[1] = this.m_DirSize.GetResult();

            //reset the inputstream so that we can re-call the parser if needed.
            CloseInputStream();
        }

        anRet[0] = GetResponseCode();

        Disconnect();

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendGetDirectorySize(sAbsPath, rURL, false);
        }

        return anRet;
    }

    //This will create a request to send a GetSpaceAvailable to the server.
    //@param sAbsPath the absolute path in SU format (/...)
    //@return a populated array with the results.<br />
    //        array[0] = HTTP return code. <br />
    //        array[1] = SU result.
    public int[] SendGetSpaceAvailable(String sAbsPath)
    {
        int[] anRet = new int[2];
        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateGetSpaceAvailable(sAbsPath);
            anRet = SendGetSpaceAvailable(sAbsPath, rURL, UseCompression());
        }

        return anRet;
    }

    private int[] SendGetSpaceAvailable(String sAbsPath, URL rURL, boolean bUseCompression)
    {
        int[] anRet = new int[2];
        //Default to a non-downgrade result so that if something goes wrong there isn't an endless loop.
        int nParseRc = CParsedObj.RET_FAILED;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

        if (Get(rURL, asHeaderInfo))
        {
            this.m_SpaceAvailable = new CSpaceAvailable(this);
            nParseRc = this.m_SpaceAvailable.Parse(GetInputStream(), bUseCompression);
            anRet[1] = this.m_SpaceAvailable.GetResult();

            //reset the inputstream so that we can re-call the parser if needed.
            CloseInputStream();
        }

        anRet[0] = GetResponseCode();

        Disconnect();

        //POTENTIAL RECURSION NOTE:  Make sure you catch this in the recursed call.  If the client
        //                           wished for us to downgrade the connection instead, then the
        //                           method should have already branched accordingly.
        //If the server is NOT receiving compression, then downgrade and try again.
        if (nParseRc == CParsedObj.RET_TRY_RAW_DATA)
        {
            anRet = SendGetSpaceAvailable(sAbsPath, rURL, false);
        }

        return anRet;
    }

    //Returns the size (in bytes) of the requested directory
    //@return the size of the directory
    public long GetDirSize()
    {
        long lRet = 0;
        if (this.m_DirSize != null)
        {
            lRet = this.m_DirSize.GetDirectorySize();
        }

        return lRet;
    }

    //Returns the space available for the specified path.
    //@return the space available for the path.
    public long GetSpaceAvailable()
    {
        long lRet = 0;
        if (this.m_SpaceAvailable != null)
        {
            lRet = this.m_SpaceAvailable.GetSpaceAvailable();
        }

        return lRet;
    }

    //Gets the directory change message of the last directory listing.
    //@return the directory change message, or null if nothing has been listed.
    public String GetDirChangeMsg()
    {
        String sDirChangeMsg = null;
        if (this.m_Listing != null)
        {
            sDirChangeMsg = this.m_Listing.GetDirChangeMsg();
        }

        return sDirChangeMsg;
    }

    public int[] SendGetImage(String sFromServerPath, String sToClientPath, String sModifiedTimestamp)
    {
        int[] anRet = new int[2];
        int nParseRc = CParsedObj.RET_FAILED;

        // Images and resources are always requested uncompressed, so no downgrade retry is needed.
        boolean bUseCompression = false;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateImage(sFromServerPath);

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            // With a timestamp, the server may answer 304 and the local copy is kept.
            if (sModifiedTimestamp != null && !sModifiedTimestamp.isEmpty())
            {
                String[] asTemp = new String[asHeaderInfo.length];
                System.arraycopy(asHeaderInfo, 0, asTemp, 0, asHeaderInfo.length);
                asHeaderInfo = new String[asTemp.length + 2];
                System.arraycopy(asTemp, 0, asHeaderInfo, 0, asTemp.length);

                asHeaderInfo[asHeaderInfo.length - 2] = "If-Modified-Since";
                asHeaderInfo[asHeaderInfo.length - 1] = sModifiedTimestamp;

                if (DEBUG_IMAGES)
                {
                    System.out.printf("If-Modified-Since: %s\r\n", sModifiedTimestamp);
                }
            }

            if (Get(rURL, asHeaderInfo))
            {
                if (DEBUG_IMAGES)
                {
                    System.out.printf("Images have changed (%s -> %s)\r\n", sFromServerPath, sToClientPath);
                }

                // Only a 200 with a matching content type is saved. Any other content type gives
                // the default result.
                if (GetResponseCode() == 200)
                {
                    String sContentType = GetHeaderValue("Content-Type");

                    if (sContentType != null)
                    {
                        sContentType = sContentType.toLowerCase();
                    }

                    if
                    (
                        sContentType != null &&
                        !sContentType.isEmpty() &&
                        (
                            sContentType.equals("application/download") ||
                            sContentType.startsWith("image")
                        )
                    )
                    {
                        anRet = DownloadToFile(sToClientPath);
                    } else
                    {
                        if (DEBUG_IMAGES)
                        {
                            System.out.printf("Could not download image (%s -> %s)\r\n", sFromServerPath, sToClientPath);
                        }
                        anRet[1] = DEFAULT_SU_RESULT_CODE;
                        CloseInputStream();
                    }
                } else if (GetResponseCode() == 304)
                {
                    // 304 means the local copy is current, which counts as success.
                    anRet[1] = 0;

                    if (DEBUG_IMAGES)
                    {
                        System.out.printf("Images have not changed (%s -> %s)\r\n", sFromServerPath, sToClientPath);
                    }
                }
            }

            anRet[0] = GetResponseCode();

            Disconnect();


        }

        return anRet;
    }

    protected CNoop CreateNoop()
    {
        return new CNoop(this);
    }


    /**
     *Gets a server resource.
     *@param sFromServerPath the relative URL path to the resource
     *@param sToClientPath the absolute path on the client where the resource should be saved.
     *@param sModifiedTimestamp if the server resource has been modified since the timestamp
     *                          given, then we download the new resource.
     **/
    public int[] SendGetResource(String sFromServerPath, String sToClientPath, String sModifiedTimestamp)
    {
        int[] anRet = new int[2];
        boolean bUseCompression = false;

        anRet[0] = DEFAULT_HTTP_RESPONSE_CODE;
        anRet[1] = DEFAULT_SU_RESULT_CODE;

        if (GetURLFactory() != null)
        {
            URL rURL = GetURLFactory().CreateDownloadResource(sFromServerPath);

            String[] asHeaderInfo = CompileRequestHeader(bUseCompression);

            if (sModifiedTimestamp != null && !sModifiedTimestamp.isEmpty())
            {
                String[] asTemp = new String[asHeaderInfo.length];
                System.arraycopy(asHeaderInfo, 0, asTemp, 0, asHeaderInfo.length);
                asHeaderInfo = new String[asTemp.length + 2];
                System.arraycopy(asTemp, 0, asHeaderInfo, 0, asTemp.length);

                asHeaderInfo[asHeaderInfo.length - 2] = "If-Modified-Since";
                asHeaderInfo[asHeaderInfo.length - 1] = sModifiedTimestamp;

                if (DEBUG_SERVER_RESOURCES)
                {
                    System.out.printf("If-Modified-Since: %s\r\n", sModifiedTimestamp);
                }
            }

            if (Get(rURL, asHeaderInfo))
            {
                if (GetResponseCode() == 200)
                {
                    String sContentType = GetHeaderValue("Content-Type");

                    if (sContentType != null)
                    {
                        sContentType = sContentType.toLowerCase();
                    }

                    // Resources are accepted as a download or zip content type. Images accept any
                    // image type instead.
                    if
                    (
                        sContentType != null &&
                        !sContentType.isEmpty() &&
                        (
                            sContentType.equals("application/download") ||
                            sContentType.startsWith("application/zip")
                        )
                    )
                    {
                        anRet = DownloadToFile(sToClientPath);
                    }
                    else
                    {
                        if (DEBUG_SERVER_RESOURCES)
                        {
                            System.out.printf("Could not download resource (%s -> %s)\r\n", sFromServerPath, sToClientPath);
                        }
                        anRet[1] = DEFAULT_SU_RESULT_CODE;
                        CloseInputStream();
                    }
                }
                else if (GetResponseCode() == 304)
                {
                    anRet[1] = 0;

                    if (DEBUG_SERVER_RESOURCES)
                    {
                        System.out.printf("Resource file has not changed (%s -> %s)\r\n", sFromServerPath, sToClientPath);
                    }
                }
            }

            anRet[0] = GetResponseCode();

            Disconnect();
        }

        return anRet;
    }
}
