package com.zenbelio.messages;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CDateAttr;
import com.zenbelio.net.HTTP.CHTTPConnection;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;

/**
 * Fetches one resource file from the server into a client directory, sending If-Modified-Since
 * when a cached copy exists.
 */
public class CDownloadResourceMsg extends CSUMsg
{
  /** General debugging variables. */
  public static boolean DEBUG = CAttr.DEBUG;
  /**
   * "&& false" keeps these debug outputs off even when DEBUG is on.
   */
  public static boolean DEBUG_PRINT_PATHS = (DEBUG && false);
  public static boolean DEBUG_NOTIFY_IF_MODIFIED = (DEBUG && false);
  public static JTextPane DEBUG_TEXT_PANE = CHTTPConnection.DEBUG_TEXT_PANE;

  /** The source of this message might not be a file--use object instead.  This is used to reply back to the
   * requestor.
   */
  private Object m_rUISource;

  /** The dir to put the file in on the client. */
  private String m_sClientDirPath;

  /** The dir on the server where the file is expected to be. */
  private String m_sServerDirPath;

  /** The name of the file to retrieve. */
  private String m_sFileName;

  /*******************************************************************************************************************
	 * Description
	 * 
	 * Constructor #1
	 * 
	 * Input
	 * 
	 * sHost						hostname or ip; this property is inherited from CSUMsg
	 * lServerPort					the server port
	 * bIsSecure					indicates whether it is secure connection (i.e. SSL using https)
	 * lHeaderPort					the header port
	 * sUserAgent					user agent used in HTTP
	 * lUISourceAttrID				the ID assigned to the UI source
	 * sFileName					the name of the file inside the client and server dir paths
	 * sClientDirPath				the absolute path of the dir on the client where the file should be, without file
	 * 									name
	 * sServerDirPath				the path of the server/website dir that contains the resource file, without file
	 * 									name
	 * rUISource					the UI source that requested the resource
	 * 
	 ******************************************************************************************************************/
  public CDownloadResourceMsg(
      String sHost,
      long lServerPort,
      boolean bIsSecure,
      long lHeaderPort,
      String sUserAgent,
      long lUISourceAttrID,
      String sFileName,
      String sClientDirPath,
      String sServerDirPath,
      Object rUISource)
  {
    // No session ID (null) is sent, so resource requests are made outside a login session.
    super(4230, sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, null, lUISourceAttrID);

    /* Initialize our class members. */
    InitVars(sFileName, sClientDirPath, sServerDirPath, rUISource);
    
  } /* End of CDownloadResourceMsg.CDownloadResourceMsg #1 */

  /*******************************************************************************************************************
	 * Description
	 * 
	 * Constructor #2 - This is used by sub-classes.
	 * 
	 * Input
	 * 
	 * nMsgID
	 * 
	 ******************************************************************************************************************/
  protected CDownloadResourceMsg(int nMsgID, String sHost,
      long lServerPort,
      boolean bIsSecure,
      long lHeaderPort,
      String sUserAgent,
      long lUISourceAttrID,
      String sFileName,
      String sClientDirPath,
      String sServerDirPath,
      Object rUISource)
  {
    // Subclasses supply their own message ID and must override GetSendMsgID to match it, or
    // OnMessage never downloads.
    super(nMsgID, sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, null, lUISourceAttrID);

    /* Initialize our class members. */
    InitVars(sFileName, sClientDirPath, sServerDirPath, rUISource);
    
  } /* End of CDownloadResourceMsg.CDownloadResourceMsg #2 */

  /*******************************************************************************************************************
   * Description
   * 
   * Initialize the class members.
   * 
   ******************************************************************************************************************/
  private void InitVars(String sFileName, String sClientDirPath, String sServerDirPath, Object rUISource)
  {
    m_sFileName = sFileName;
    m_sClientDirPath = sClientDirPath;
    m_sServerDirPath = sServerDirPath;
    m_rUISource = rUISource;

  } /* End of CDownloadResourceMsg.InitVars */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Set the dir path on the server when looking for the resource file.
	 * 
	 ******************************************************************************************************************/
  protected void SetServerDirPath(String sServerDirPath)
  {
    m_sServerDirPath = sServerDirPath;

  } /* End of CDownloadResourceMsg.SetServerDirPath */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Returns the path of the directory (for a resource) on the website/server when looking for the resource file.
	 * 
	 ******************************************************************************************************************/
  public String GetServerDirPath()
  {
    return (m_sServerDirPath);

  } /* End of CDownloadResourceMsg.GetServerDirPath */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Set the dir path on the client where the resource file should be placed.
	 * 
	 ******************************************************************************************************************/
  protected void SetClientDirPath(String sClientDirPath)
  {
    m_sClientDirPath = sClientDirPath;

  } /* End of CDownloadResourceMsg.SetClientDirPath */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Returns the absolute dir path of where the resource file should exist on the client.
	 * 
	 ******************************************************************************************************************/
  public String GetClientDirPath()
  {
    return (m_sClientDirPath);

  } /* End of CDownloadResourceMsg.GetClientDirPath */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Returns the expected file name AFTER the dir path on the client or the server.
	 * 
	 ******************************************************************************************************************/
  public String GetFileName()
  {
    return (m_sFileName);

  } /* End of CDownloadResourceMsg.GetFileName */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Gets the absolute path of the file on the client; returns null if the file name and client dir path are not
	 * valid.
	 * 
	 ******************************************************************************************************************/
  public String GetClientAbsPath()
  {
    String sAbsPath = null;

    /* Get the file name first. */
    String sFileName = GetFileName();
    if (sFileName != null)
    {
      /* Get the client dir path. */
      String sClientDirPath = GetClientDirPath();
      // A null or empty directory gives a null path, never a bare file name.
      if (sClientDirPath != null && sClientDirPath.isEmpty() == false)
      {
        // Local path uses the platform separator; the server path below always uses '/'. Example:
        // "C:\res" and "a.png" give "C:\res\a.png".
        sClientDirPath = CString.EnsureLastCharIsAFileSeparator(sClientDirPath);

        /* Finally, tack on the file name. */
        sClientDirPath += sFileName;
        sAbsPath = sClientDirPath;
      }
    }

    return (sAbsPath);

  } /* End of CDownloadResourceMsg.GetClientAbsPath */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Gets the absolute path on the server; returns null if the file name and/or server dir path are not
	 * valid.
	 * 
	 ******************************************************************************************************************/
  public String GetServerAbsPath()
  {
    String sAbsPath = null;

    /* Get the file name first. */
    String sFileName = GetFileName();
    if (sFileName != null)
    {
      /* Get the server dir path. */
      String sServerDirPath = GetServerDirPath();
      if (sServerDirPath != null && sServerDirPath.isEmpty() == false)
      {
        sServerDirPath = CString.EnsureLastCharIsAForwardSlash(sServerDirPath);

        /* Finally, tack on the file name. */
        sServerDirPath += sFileName;
        sAbsPath = sServerDirPath;
      }
    }

    return (sAbsPath);

  } /* End of CDownloadResourceMsg.GetServerAbsPath */

  /*******************************************************************************************************************
	 * Description
	 * 
	 * Process the message.
	 * 
	 ******************************************************************************************************************/
  @Override
  public void OnMessage()
  {
    // Compared with GetSendMsgID rather than 4230 so subclass IDs are dispatched too.
    if (GetMsgID() == GetSendMsgID())
    {
      DownloadResource();
    }
    else
    {
      super.OnMessage();
    }

  } /* End of CDownloadResourceMsg.OnMessage */

  /**
   * Downloads the specified resource from the server, sending the modified stamp of any cached copy on the client.
   */
  protected void DownloadResource()
  {
    // Failure defaults; only a 200 or 304 reply changes the message ID to the receive ID.
    SetHTTPCode(CSUConnection.DEFAULT_HTTP_RESPONSE_CODE);
    SetSUCode(CSUConnection.DEFAULT_SU_RESULT_CODE);
    SetErrorID(0);
    SetMsgID(4201);

    String sFileName = GetFileName();

    if (sFileName != null)
    {
      /* Get the absolute path where the resource file should exist on the server. */
      String sServerAbsPath = GetServerAbsPath();

      /* Get the absolute client path where the file should exist (or placed). */
      String sClientAbsPath = GetClientAbsPath();

      if (sClientAbsPath != null && sClientAbsPath.isEmpty() == false && sServerAbsPath != null && sServerAbsPath.isEmpty() == false)
      {
        if (DEBUG_PRINT_PATHS)
        {
          String sMsg = String.format("Client: %s | Server: %s\r\n", sClientAbsPath, sServerAbsPath);
          System.out.print(sMsg);

          if (DEBUG_TEXT_PANE != null)
          {
            DEBUG_TEXT_PANE.setText(DEBUG_TEXT_PANE.getText() + sMsg);
          }
        }

        /* Ensure the absolute dir path on the client exists */
        String sAbsClientDirPath = GetClientDirPath();
        // All parent directories are created before the request so the downloaded file can be
        // written.
        if(CLocalFileSystem.GetLocalFileSystem()!=null)
        {
        	CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sAbsClientDirPath);
        }
        /* If the file exists on the client, get its modified stamp so the server can tell whether it was updated. */
        File fCachedResourceFile = new File(sClientAbsPath);
        String sModifiedTimestamp = null;

        if (fCachedResourceFile != null)
        {
          if (fCachedResourceFile.exists())
          {
            // The local file's last-modified time is sent so the server can answer 304 when the
            // copy is current.
            sModifiedTimestamp = CDateAttr.FormatURLDate(fCachedResourceFile.lastModified());
          }
          else if (DEBUG_NOTIFY_IF_MODIFIED)
          {
            String sMsg = "%s\r\n\r\nDoesn't exist.  Therefore, we'll be retrieving this from the server.  " +
                "If you want \"If-Modified-Since\" to be included in the HTTP request headers, " +
                "make sure this file exists!";

            sMsg = String.format(sMsg, sClientAbsPath);
            JOptionPane.showMessageDialog(null, sMsg);
          }

        }

        int[] anRetCodes = (GetSUConnection() != null) ? GetSUConnection().SendGetResource(sServerAbsPath, sClientAbsPath, sModifiedTimestamp) : null;

        if (anRetCodes != null)
        {
          SetHTTPCode(anRetCodes[0]);
          SetSUCode(anRetCodes[1]);

          /* On success (or not modified), post the receive back to the requestor; otherwise the error message
           * goes back.
           */
          if (anRetCodes[0] == 200
              || anRetCodes[0] == 304)
          {
            SetMsgID(GetRecvMsgID());
          }
          else if (DEBUG)
          {
            String sMsg = "ASSERT:  Failed to get this resource file: %s\r\n";
            sMsg = String.format(sMsg, sServerAbsPath);
            System.out.print(sMsg);

            if (DEBUG_TEXT_PANE != null)
            {
              DEBUG_TEXT_PANE.setText(DEBUG_TEXT_PANE.getText() + sMsg);
            }
          }
        }
      }
    }

    // Posted back on every path, including invalid paths, with the failure defaults.
    PostBack(this);
  }

  /*******************************************************************************************************************
   * Description
   * 
   * Returns the actual ID used to download the resource.
   * 
   ******************************************************************************************************************/
  protected int GetSendMsgID()
  {
    return (4230);

  } /* End of CDownloadResourceMsg.GetSendMsgID */

  /*******************************************************************************************************************
   * Description
   * 
   * Returns the message ID sent back to the requestor on success.
   * 
   ******************************************************************************************************************/
  protected int GetRecvMsgID()
  {
    return (4231);

  } /* End of CDownloadResourceMsg.GetRecvMsgID */

  /*******************************************************************************************************************
   * Description
   * 
   * Returns the UI source that requested the resource.
   * 
   ******************************************************************************************************************/
  public Object GetSource()
  {
    return (m_rUISource);

  } /* End of CDownloadResourceMsg.GetSource */


}
