package com.zenbelio.net.HTTP.SU;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the URL of every request to the file server: "http(s)://host:port/su/<request>?<args>",
 * each argument URL-encoded in UTF-8.
 */
public class CSUURLFactory
{
  /**
   * Debug asserts are compiled in only when CAttr.DEBUG is on.
   */
  public final static boolean DEBUG = CAttr.DEBUG;

  private String m_sBaseURL;
  private String m_sSessionID;


  public CSUURLFactory(boolean bIsSecure, String sHost, long lPort, String sSessionID)
  {
    _CSUURLFactory(bIsSecure, sHost, lPort, sSessionID);
  } // CSUURLFactory


  private void _CSUURLFactory(boolean bIsSecure, String sHost, long lPort, String sSessionID)
  {
    m_sBaseURL = String.format("%s://%s:%d", bIsSecure ? "https" : "http", sHost, lPort);
    m_sSessionID = sSessionID;
  } // _CSUURLFactory


  /**
   * Form-encodes the value in UTF-8; a space becomes "+".
   */
  public static String URLEncode(String sValue)
  {
    return URLEncoder.encode(sValue, StandardCharsets.UTF_8);
  } // URLEncode


  /**
   * Appends sPathAndQuery to the base; null when the result is not a URL.
   */
  private URL Create(String sPathAndQuery)
  {
    URL rURL = null;

    try
    {
      rURL = new URL(m_sBaseURL + sPathAndQuery);
    } // try
    catch (MalformedURLException mue)
    {
      if (DEBUG)
        CDebugLog.ASSERT(CSUURLFactory.class.getName(), CDebugLog.GetLineNumber(), "Programming error: bad URL " + m_sBaseURL + sPathAndQuery);
    } // catch

    return rURL;
  } // Create


  /**
   * The server reads boolean arguments as "1" or "0".
   */
  private static String Flag(boolean bFlag)
  {
    return bFlag ? "1" : "0";
  } // Flag


  public URL CreateNoop()
  {
    return Create("/su/noop");
  } // CreateNoop


  public URL CreateList(String sAbsPath, boolean bIsDir)
  {
    // Each argument is encoded separately, so a "&" or "?" in a path cannot split the query.
    return Create("/su/list?path=" + URLEncode(sAbsPath) + "&dir=" + Flag(bIsDir));
  } // CreateList


  public URL CreateDelete(String sAbsPath, boolean bIsDir)
  {
    return Create("/su/delete?path=" + URLEncode(sAbsPath) + "&dir=" + Flag(bIsDir));
  } // CreateDelete


  public URL CreateRename(String sAbsFrom, String sAbsTo)
  {
    return Create("/su/rename?from=" + URLEncode(sAbsFrom) + "&to=" + URLEncode(sAbsTo));
  } // CreateRename


  public URL CreateDir(String sAbsPath)
  {
    return Create("/su/mkdir?path=" + URLEncode(sAbsPath));
  } // CreateDir


  public URL CreateDownload(String sAbsFrom, boolean bIsThumb, int nWidth, int nHeight)
  {
    // The width and height are sent only for a thumbnail; otherwise they are ignored.
    String sThumb = bIsThumb ? String.format("&thumb=1&w=%d&h=%d", nWidth, nHeight) : "";
    return Create("/su/download?path=" + URLEncode(sAbsFrom) + sThumb);
  } // CreateDownload


  public URL CreateUpload(long lTransferID, String sAbsTo)
  {
    // The transfer ID is a plain number and needs no encoding.
    return Create("/su/upload?path=" + URLEncode(sAbsTo) + "&tid=" + lTransferID);
  } // CreateUpload


  public URL CreateTransferStats(long lTransferID)
  {
    return Create("/su/transferstats?tid=" + lTransferID);
  } // CreateTransferStats


  public URL CreateLogout()
  {
    return Create("/su/logout");
  } // CreateLogout


  public URL CreateChangePassword()
  {
    return Create("/su/chpass");
  } // CreateChangePassword


  public URL CreateChangeEmail()
  {
    return Create("/su/chemail");
  } // CreateChangeEmail


  public URL CreateGetDirectorySize(String sAbsPath)
  {
    return Create("/su/dirsize?path=" + URLEncode(sAbsPath));
  } // CreateGetDirectorySize


  public URL CreateGetSpaceAvailable(String sAbsPath)
  {
    return Create("/su/space?path=" + URLEncode(sAbsPath));
  } // CreateGetSpaceAvailable


  /**
   * The session travels in this URL because another program opens it, without the cookie.
   */
  public URL CreateDownloadMedia(String sAbsFrom)
  {
    return Create("/su/media?path=" + URLEncode(sAbsFrom) + "&session=" + URLEncode(String.valueOf(m_sSessionID)));
  } // CreateDownloadMedia


  public URL CreateImage(String sServerPath)
  {
    // The path is used as given: it must already start with "/" and be encoded.
    return Create(sServerPath);
  } // CreateImage


  public URL CreateDownloadResource(String sServerPath)
  {
    return Create(sServerPath);
  } // CreateDownloadResource


  /**
   * The help page sHelpPath/sFile in the language "lang,country", opened at sNode.
   */
  public URL CreateHelp(String sHelpPath, String sFile, String sNode, String sLangCountry)
  {
    // sNode goes after "#", so it stays in the browser and is never sent to the server.
    return Create(String.format("%s/%s?lang=%s#%s", sHelpPath, sFile, URLEncode(sLangCountry), URLEncode(sNode)));
  } // CreateHelp
} // CSUURLFactory

