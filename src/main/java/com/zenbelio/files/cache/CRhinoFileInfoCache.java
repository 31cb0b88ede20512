/*
 * Caches file information items, keyed so that files sharing an extension, or ordinary folders,
 * share one entry backed by a placeholder in a cache directory. The constructor creates that
 * directory if it is missing, and InitMap seeds the map from its existing contents. GetIcon16,
 * GetIcon32 and GetType go through GetMappedItem, which builds a key with FormatKey. On a miss,
 * CanStoreOnDisk chooses between a placeholder found or created by GetFileOnDisk and the item's
 * own path, and the result is stored. The m_bLoadedMap flag changes FormatKey, so file keys built
 * during InitMap skip the CanStoreOnDisk check.
 */
package com.zenbelio.files.cache;

import com.zenbelio.files.CFile;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.threads.CLocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.filechooser.FileSystemView;

public class CRhinoFileInfoCache
{
  public static boolean DEBUG = com.zenbelio.attrs.CAttr.DEBUG;
  public static boolean DEBUG_LONG_FILE_EXT = DEBUG && false;
  public static boolean DEBUG_CACHE_KEYS = DEBUG && false;

  public static final String KEY_EXT_DIR  = "DirExt"; // Directories that can be stored on
  //  disk, but not by name
  public static final String KEY_EXT_NONE = "NoExt"; // Files without extenions
  /**
   * Name of the single cache subdirectory that GetFileOnDisk creates to stand for every ordinary
   * directory.
   */
  public static final String NAME_FOLDER  = "Folder";

  private File m_fCacheDir;
  /**
   * False while InitMap scans the cache directory; FormatKey reads it to skip the storability
   * check for file keys during that scan.
   */
  private boolean m_bLoadedMap = false;
  /**
   * Keys are lowercase extensions, "NoExt", "DirExt", or full paths for drives, roots and items
   * that cannot be stored on disk.
   */
  private HashMap<String, CRhinoFileInfoCacheItem> m_aMappedItems;

  /**
   * Compared against lowercased extensions, so entries must stay lowercase to match.
   */
  private String[] m_asExcludeFromLocalCache = new String[] { "exe", "lnk", "ico" };

	public CRhinoFileInfoCache( String sAbsCacheDir )
	{
    m_fCacheDir = CreateCacheDir( sAbsCacheDir );
    InitMap();
	}

	/**
	 * Only a missing directory is created, and in that case the result is whatever
	 * CreateAllLocalDirs returns.
	 */
	private File CreateCacheDir( String sAbsCacheDir )
	{
		File fDir = new File( sAbsCacheDir );
		if ( fDir != null )
		{
			if ( !fDir.exists() )
			{
		    fDir = CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs( sAbsCacheDir );
			}
		}
		return fDir;
	}

	protected File GetCacheDir()
	{
		return m_fCacheDir;
	}

  /**
   * Returns null when the cache directory is missing, the name is null, the file already exists
   * (createNewFile returns false) or creation throws.
   */
  protected File CreateFileOnDisk( String sFileName )
	{
		File fNewFile = null;
		if ( GetCacheDir() != null && GetCacheDir().exists() )
		{
			if ( sFileName != null )
			{
				String sAbsPath = GetCacheDir().getPath();
				if ( !sAbsPath.endsWith( File.separator ) )
					sAbsPath += File.separator;
				sAbsPath += sFileName;

				File fNew = new File( sAbsPath );
				try
				{
					if ( fNew.createNewFile() )
						fNewFile = fNew;
				}
				catch( IOException ioe )
				{
					if ( DEBUG_LONG_FILE_EXT )
						ioe.printStackTrace();
				}
			}
		}
		return fNewFile;
	}

	private boolean IsValid( String sTest )
	{
		return ( sTest != null && sTest.isEmpty() == false );
	}

	public javax.swing.Icon GetIcon16( CFile rFile )
	{
		javax.swing.Icon icoRet = null;
    CRhinoFileInfoCacheItem rItem = GetMappedItem( rFile );
		if ( rItem != null )
			icoRet = rItem.GetIcon16();
		return icoRet;
	}

	public javax.swing.Icon GetIcon32( CFile rFile )
	{
		javax.swing.Icon icoRet = null;
    CRhinoFileInfoCacheItem rItem = GetMappedItem( rFile );
		if ( rItem != null )
			icoRet = rItem.GetIcon32();
		return icoRet;
	}

	public String GetType( CFile rFile )
	{
		String sType = "";
    CRhinoFileInfoCacheItem rItem = GetMappedItem( rFile );
		if ( rItem != null )
			sType = rItem.GetType();
		return sType;
	}

  protected HashMap<String, CRhinoFileInfoCacheItem> GetMappedItems()
  {
    return m_aMappedItems;
  }

  /**
   * Null or empty keys, and a null map, yield null without touching the map.
   */
  protected CRhinoFileInfoCacheItem GetMappedItem( String sKey )
  {
    CRhinoFileInfoCacheItem rMappedItem = null;
    if ( GetMappedItems() != null )
    {
      if ( sKey != null && !sKey.isEmpty() )
      {
        rMappedItem = GetMappedItems().get( sKey );
      }
    }
    return rMappedItem;
  }

  /**
   * Misses are filled and stored, so each key is resolved once. A null item, from a placeholder
   * that could not be found or created, is not stored and is looked up again next time.
   */
  protected CRhinoFileInfoCacheItem GetMappedItem( CFile rFile )
  {
    CRhinoFileInfoCacheItem rItem = null;
    if ( rFile != null )
    {
      String sKey = FormatKey( rFile.IsLocal(),
                               rFile.IsDrive(),
                               rFile.IsDirectory(),
                               rFile.GetAbsPath() );

			if ( DEBUG_CACHE_KEYS )
				System.out.printf( "Key: %s\r\n", sKey );

      rItem = GetMappedItem( sKey );
      if ( rItem == null )
      {
        // Storable items share a placeholder file; others, such as excluded types on Windows, are
        // read from their own path.
        if ( CanStoreOnDisk( rFile.IsLocal(),
                             rFile.IsDrive(),
                             rFile.IsDirectory(), rFile.GetAbsPath() ) )
        {
          File fFile = GetFileOnDisk( rFile.IsDirectory(), sKey );
          if ( fFile != null )
            rItem = new CRhinoFileInfoCacheItem( fFile.getAbsolutePath() );
					else
					{
						if ( DEBUG )
							CDebugLog.TRACE( "CRhinoFileInfoCache.GetMappedItem" + " | File is null: " + rFile.GetAbsPath() );
					}
        }
        else
        {
					rItem = new CRhinoFileInfoCacheItem( rFile.GetAbsPath() );
				}
        AddMappedItem( sKey, rItem );
      }
    }
    return rItem;
  }

  private void InitMap()
  {
    // Cleared before the scan so FormatKey uses the plain lowercase extension for each cached
    // file; for example, placeholder "txt.txt" maps back to key "txt".
    m_bLoadedMap = false;
    m_aMappedItems = new HashMap<String, CRhinoFileInfoCacheItem>();
    if ( GetMappedItems() != null )
    {
      // Parse the cache directory and create a map
      File fCacheDir = GetCacheDir();
      // Without a cache directory, or when it cannot be listed, the map starts empty.
      File[] afFiles = ( fCacheDir != null ) ? fCacheDir.listFiles() : null;
      for ( int nIdx = 0; afFiles != null && nIdx < afFiles.length; nIdx++ )
      {
        File fNext = afFiles[nIdx];
        if ( fNext != null  )
        {
          if ( fNext.exists() )
          {
            boolean bIsDrive = FileSystemView.getFileSystemView().isDrive( fNext );
            // Keys are built as local items using the cache file's path; a "NoExt" placeholder has
            // no extension and so keys as "NoExt".
            String sKey = FormatKey( true, bIsDrive, fNext.isDirectory(), fNext.getPath() );
            CRhinoFileInfoCacheItem rItem = new CRhinoFileInfoCacheItem( fNext.getPath() );
            AddMappedItem( sKey, rItem );
          }
        }
      }
    }
    m_bLoadedMap = true;
  }

	/**
	 * Drives key by their path. Directories key as "DirExt", but a root keys by its path and a
	 * path ending in the root path keys by the root path. A directory that cannot be stored on
	 * disk keys by its full path, overriding both. Files key by lowercase extension, or "NoExt"
	 * when there is none or the path is empty. Once the map is loaded, a file that cannot be
	 * stored keys by its full path: a local Windows "C:\app\run.EXE" keys as that path, not "exe".
	 */
	protected String FormatKey( boolean bIsLocal, boolean bIsDrive, boolean bIsDir, String sAbsPath )
	{
		String sKey = KEY_EXT_NONE;

		// We save drives to the drive object only
		if ( bIsDrive )
    {
			sKey = sAbsPath;
    }
		else if ( bIsDir )
		{
			sKey = KEY_EXT_DIR;
			// Special folders
			if ( CLocalFileSystem.GetLocalFileSystem().IsARoot( sAbsPath ) )
				sKey = sAbsPath;
			else if ( sAbsPath != null && 
               sAbsPath.endsWith( CLocalFileSystem.GetLocalFileSystem().GetRootPath() ) )
      {
				sKey = CLocalFileSystem.GetLocalFileSystem().GetRootPath();
      }
      
      if ( CanStoreOnDisk( bIsLocal, bIsDrive, bIsDir, sAbsPath ) == false )
        sKey = sAbsPath;
		}
		else
		{
			if ( sAbsPath != null && !sAbsPath.isEmpty() )
			{
				String sExt = GetExt( sAbsPath );
				if ( sExt != null && !sExt.isEmpty() )
				{
					sKey = sExt.toLowerCase();

          if ( m_bLoadedMap )
          {
            if ( CanStoreOnDisk( bIsLocal, bIsDrive, bIsDir, sAbsPath ) == false )
              sKey = sAbsPath;
          }
				}
			}
		}
		return sKey;
	}

  /**
   * Only local items on Windows can be refused: drives always, files with an excluded extension,
   * and directories that are roots, end with the root path or have an excluded extension.
   * Everything else, including every remote item, returns true.
   */
  protected boolean CanStoreOnDisk( boolean bIsLocal, boolean bIsDrive, boolean bIsDir, String sPath )
  {
    boolean bCanStoreOnDisk = true;  // All non-windows OSes

    if ( bIsLocal && CLocalFileSystem.GetLocalFileSystem().IsWindows() )
    {
      if ( bIsDrive == false )
      {
        if ( bIsDir == false )
        {
          String sExt = GetExt( sPath );
          bCanStoreOnDisk = !IsExcludedExt( sExt );
        }
        else  // Is directory
        {
          String sExt = GetExt( sPath );
          if ( CLocalFileSystem.GetLocalFileSystem().IsARoot( sPath ) || 
               sPath.endsWith( CLocalFileSystem.GetLocalFileSystem().GetRootPath() ) ||
               IsExcludedExt( sExt ) )
          {
            // Not stored to disk...we'll get these directly.
            bCanStoreOnDisk = false;
          }
        }
      }
      else  // Is Drive
      {
        bCanStoreOnDisk = false;
      }
    }
    return bCanStoreOnDisk;
  }

  /**
   * Returns true only when put replaced an item already under the key; a first insert returns
   * false, and null items are never stored.
   */
  protected boolean AddMappedItem( String sKey, CRhinoFileInfoCacheItem rAddItem )
  {
    boolean bAdded = false;
    if ( GetMappedItems() != null )
    {
      if ( rAddItem != null )
      {
        if ( GetMappedItems().put( sKey, rAddItem ) != null )
        {
          bAdded = true;
        }
      }
    }
    return bAdded;
  }

  /**
   * The argument is lowercased before comparing, so "LNK" matches "lnk"; a null or empty extension
   * never matches.
   */
  private boolean IsExcludedExt( String sExt )
  {
    boolean bFound = false;

    if ( sExt != null && !sExt.isEmpty() )
    {
      sExt = sExt.toLowerCase();
      for ( int nIdx = 0; nIdx < m_asExcludeFromLocalCache.length; nIdx++ )
      {
        String sNext = m_asExcludeFromLocalCache[nIdx];
        if ( sNext != null && !sNext.isEmpty() )
        {
          if ( sNext.equals( sExt ) )
          {
            bFound = true;
            break;
          }
        }
      }
    }
    return bFound;
  }
	/**
	 * Example: "C:\dir\a.tar.gz" becomes "C:/dir/a.tar.gz", then "a.tar.gz", then "gz". A name
	 * ending in a dot, or with no dot, yields null, as does a null or empty path.
	 */
	protected String GetExt( String sAbsPath )
	{
		String sExt = null;
		if ( sAbsPath != null )
		{
			if ( sAbsPath.isEmpty() == false )
			{
				String sFileName = sAbsPath;

				// Normalize backslashes to forward slashes, then strip the directory part
				sFileName = sFileName.replace( '\\', '/' );
				int nLoc  = sFileName.lastIndexOf( '/' );
				if ( nLoc >= 0 )
				{
					if ( nLoc + 1 < sFileName.length() )
						sFileName = sFileName.substring(nLoc + 1);
				}

				// Now get extension
				nLoc = sFileName.lastIndexOf( '.' );
				if ( nLoc >= 0 )
				{
					if ( nLoc + 1 < sFileName.length() )
						sExt = sFileName.substring( nLoc + 1 );
				}
			}
		}
		return sExt;
	}

  /**
   * For files, reuses the first cache entry matching the key, or else creates a placeholder. For
   * directories, returns the root, or the Java file for keys ending in the root path, or else the
   * shared "Folder" directory.
   */
  private File GetFileOnDisk( boolean bIsDir, String sKey )
	{
		File fRetFile = null;
		if ( GetCacheDir() != null )
		{
      if ( bIsDir == false )
      {
        if ( sKey != null && !sKey.isEmpty() )
        {
          // We have a file extension, look for it
          if ( GetCacheDir() != null )
          {
            // Cycle through all the files in the directory and look for a match
            File[] afSubFiles = GetCacheDir().listFiles();
            for ( int nIdx = 0; nIdx < afSubFiles.length; nIdx++ )
            {
              File fNext = afSubFiles[nIdx];
              if ( fNext != null  )
              {
                if ( fNext.exists() )
                {
                  String sName = fNext.getName();
                  // For "NoExt" a name prefix match is enough, since that placeholder has no
                  // extension to compare.
                  if ( sKey.equals( KEY_EXT_NONE ) )
                  {
                    if ( sName.startsWith( KEY_EXT_NONE ) )
                    {
                      fRetFile = fNext;
                      break;
                    }
                  }
                  String sExt = GetExt( fNext.getAbsolutePath() );
                  if ( sExt != null && !sExt.isEmpty() )
                  {
                    // This comparison is case-sensitive; keys from FormatKey are already
                    // lowercase.
                    if ( sExt.equals( sKey ) )
                    {
                      fRetFile = fNext;
                      break;
                    }
                  }
                }
              }
            }
          }
          // Placeholder names repeat the key as base and extension: key "txt" creates "txt.txt",
          // whose extension matches on the next scan, while "NoExt" creates a file of exactly that
          // name.
          if ( fRetFile == null || fRetFile.exists() == false  )
          {
            String sKeyLower = sKey.toLowerCase();
            String sFileName = sKeyLower;
            if ( !sKeyLower.equals( KEY_EXT_NONE.toLowerCase() ) )
            {
              if ( !sFileName.endsWith( "." ) )
                sFileName += ".";  // Ensure a period
              sFileName += sKeyLower;
            }
            else
              sFileName = KEY_EXT_NONE;

            fRetFile = CreateFileOnDisk( sFileName );
          }
        }
      } // End of processing file
      else
      {
        // Check to see if key is the path...and special directories
        if ( CLocalFileSystem.GetLocalFileSystem().IsARoot( sKey ) )
          fRetFile = CLocalFileSystem.GetLocalFileSystem().GetRoot( sKey );
				else if ( sKey != null && 
                  sKey.endsWith( CLocalFileSystem.GetLocalFileSystem().GetRootPath() ) )
					fRetFile = CLocalFileSystem.GetLocalFileSystem().GetJavaFile( sKey );
        else
        {
          // Must be a directory...we will store these under generic "Folder" name
          // ...the icons and type are the same everywhere.
          String sFolder = GetCacheDir().getAbsolutePath();
          if ( !sFolder.endsWith( File.separator ) )
            sFolder += File.separator;
          sFolder += NAME_FOLDER;

          // Every ordinary directory resolves to this single folder path under the cache
          // directory.
          fRetFile = CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs( sFolder );
        }
      }
    }
		return fRetFile;
	}

}
