/*
 * Represents a path on a remote host as a CFile whose separator methods return '/' and which
 * reports itself remote, not local. The constructor stores the absolute remote path and sets the
 * directory flag and the name taken from that path. It calls InitFileInfoFromLocalCache only after
 * these are set. A static cache root, shared by every instance, is the local directory under which
 * PrepPath maps remote paths. CreateThumbnailMsg packs this file's path and the connection details
 * into a remote thumbnail request.
 */
package com.zenbelio.files;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CThumbnailMsg;
import com.zenbelio.messages.CThumbnailMsg_Remote;
import com.zenbelio.strings.CString;

import java.io.File;

public class CRemoteFile extends CFile
{
  /**
   * Shared by all instances; null means no cache root, and only SetCacheRoot changes it.
   */
  private static File m_fCacheRoot = null;	
  private String m_sAbsPath;

	public CRemoteFile( String sAbsPath, boolean bIsDir )
	{
		super();
		_CRemoteFile( sAbsPath, bIsDir );
	}

	private void _CRemoteFile( String sAbsPath, boolean bIsDir )
	{
		m_sAbsPath = sAbsPath;

		SetIsDirectory( bIsDir );
		SetName( CString.GetFileName( m_sAbsPath ) );

		InitFileInfoFromLocalCache();
	}

  @Override
  public char GetFileSeparatorChar()
  {
    return '/';
  }

  @Override
  public String GetFileSeparator()
  {
    return "/";
  }

  @Override
  public boolean IsLocal()
  {
    return false;
  }

  @Override
  public boolean IsRemote()
  {
    return true;
  }

	/**
	 * A null or empty argument clears the root to null, so PrepPath then skips the prefix.
	 */
	static public void SetCacheRoot( String sCacheRoot )
	{
		m_fCacheRoot = null;
		if ( sCacheRoot != null && !sCacheRoot.isEmpty() )
		{
			m_fCacheRoot = new File( sCacheRoot );
		}
	}

	static public File GetCacheRoot()
	{
		return m_fCacheRoot;
	}

	/**
	 * Maps a remote path to a local cache path. It deletes only the first colon, so
	 * "C:/docs/a.txt" becomes "C/docs/a.txt". It then swaps '/' for the local separator and
	 * prefixes the cache root with a separator between them.
	 */
	private String PrepPath( String sAbsPath )
	{
		StringBuilder sbLocalPath = new StringBuilder( sAbsPath );
		
		int nIdx = sbLocalPath.indexOf( ":" );
		if ( nIdx >= 0 && nIdx < sAbsPath.length() )
			// Delete colon
			sbLocalPath = sbLocalPath.deleteCharAt( nIdx );
		sbLocalPath = CString.SwapChars( sbLocalPath, '/', File.separatorChar );

		// To be compatible with the File path, we will always add in 
		// the cache root path
		if ( GetCacheRoot() != null )
		{                 
			String sCachePath = GetCacheRoot().getPath();
			sCachePath = CString.EnsureLastCharIsNotAFileSeparator( sCachePath );
			sbLocalPath = CString.EnsureFirstChar( Character.valueOf( File.separatorChar ), sbLocalPath );
			sbLocalPath.insert( 0, sCachePath );
		}
		else
		{
			// Without a cache root the converted path is returned with no prefix; the assertion
			// only runs when DEBUG is set.
			if ( DEBUG )
				CDebugLog.ASSERT( CRemoteFile.class.getName(),
                  CDebugLog.GetLineNumber(), "Programming error, CacheRoot is null" );
		}

		return sbLocalPath.toString();
	}

	public String GetAbsPath()
	{
		return m_sAbsPath;
	}

	protected CThumbnailMsg CreateThumbnailMsg( CConnectionAttrs rConnAttrs, 
                                              long lUISourceAttrID, 
                                              int nWidth, 
                                              int nHeight, 
                                              boolean bIsPreview )
	{
		// Stays null when no connection attributes are given, so callers must handle a null
		// message.
		CThumbnailMsg rThumbMsg = null;
		if ( rConnAttrs != null )
		{
			rThumbMsg = new CThumbnailMsg_Remote( rConnAttrs.GetHost(),
                                            rConnAttrs.GetServerPort(),
                                            rConnAttrs.IsSecure(),  
                                            rConnAttrs.GetHeaderPort(),
                                            rConnAttrs.GetUserAgent(), 
                                            rConnAttrs.GetEncSessionID(),
                                            lUISourceAttrID,
                                            GetAbsPath(),
                                            IsDirectory(), nWidth, nHeight,  
                                            bIsPreview );
		}
		return rThumbMsg;
	}

	protected String GetThumbCacheRootDir()
	{
		// Falls back to "Remote" when no application instance exists; otherwise the folder is
		// named after the application's host.
		String sRet = "Remote";
		if ( com.zenbelio.ui.CRhinoApp.GET_RHINO_APP() != null )
			sRet = com.zenbelio.ui.CRhinoApp.GET_RHINO_APP().GetHost();
		return sRet;
	}
}
