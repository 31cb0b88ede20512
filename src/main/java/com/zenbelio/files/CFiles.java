package com.zenbelio.files;

import com.zenbelio.attrs.CAttrs;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.utils.CNaturalSort;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A Files collection object holding a list of files.
 */
public class CFiles extends CAttrs
{
	//================================================================================ main ===========
	/**
	 * Main method for testing.
	 * 
	 * @param args Arguments (not used).
	 ==============================================================================================*/
    public static void main(String[] args)
    {
       // The test runs on the Swing event thread because FileSystemView and icon work in the file
       // classes expect it.
       SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
        		CFiles rFiles = new CFiles(true, null);
        		
        		File fDir = new File("D:\\Temp\\_DnDTest");
        		if (fDir.exists())
        		{
        	        File[] aChildren = fDir.listFiles();
        	        for (int nIdx = 0; nIdx < aChildren.length; nIdx++)
        	        {
        	        	File fNext = aChildren[nIdx];
        	        	// Remote files are built from local absolute paths here; with no parent
        	        	// set, each map key is that name with a separator appended.
        	        	CFile rFile = new CRemoteFile(fNext.getAbsolutePath(), fNext.isDirectory());
        	        	rFiles.AddFile(rFile);
        	        }
        		}
        		
                for (int nIdx = 0; nIdx < rFiles.GetNumOfChildFiles(); nIdx++)
                {
                	CFile rFile = rFiles.GetFile(nIdx);
                	if (rFile != null)
                	{
                		System.out.printf("%s (%s)\r\n", rFile.GetAbsPath(), Boolean.toString(rFile.IsDirectory()));
                	}
                }
        		
            }
        });
    }
    //================================================================================ main ===========
	

    /** Files (list of files) Contained in this collection object. */
    private Vector<CFile> m_afFiles;
    
	/** Hashmap (Dictionary) containing pointers to Files. The key is the Absolute Path and filename. */
	private HashMap<String, CFile> m_afFilesMap;

    /** Number of directories within the Files list. */
    private int m_nNumOfDirs = 0;
    
    /** Number of files within the Files list. */ 
    private int m_nNumOfFiles = 0;
    
    /** Flag indicating whether this Files collection is to keep the files sorted as new files are added. */
    private boolean m_bAutoSort;
    
    /** The Locale to use when sorting filenames, for sorting of Unicode strings (filename). */
    private Locale m_Locale;
    
	//=================================================================================== CFiles ==
	/**
	 * Constructor for CFiles class, with Auto-Sort disabled.
	 ==============================================================================================*/
	public CFiles()
	{
		// Auto-sort off and a null locale by default; files keep insertion order.
		_CFiles(false, null);
	}

	//=================================================================================== CFiles ==
	/**
	 * Constructor for CFiles class.
	 * 
	 * @param bAutoSort If true, auto-sort will be enabled.
	 * @param rLocale The Locale to use when sorting filenames, for sorting of Unicode strings (filename).
	 ==============================================================================================*/
	public CFiles(boolean bAutoSort, Locale rLocale)
	{
		_CFiles(bAutoSort, rLocale);
	}
	//=================================================================================== CFiles ==
	
	 
	//================================================================================= _CFiles ===
	/**
	 * Initialization method for internal use.
	 * 
	 * @param bAutoSort If true, auto-sort will be enabled.
	 * @param rLocale The Locale to use when sorting filenames, for sorting of Unicode strings (filename).
	 ==============================================================================================*/
	private void _CFiles(boolean bAutoSort, Locale rLocale)
	{
        // Contained File objects.
        m_afFiles = new Vector<>();
        
		// Lookup table to find files with a particular abs path. The key is the Absolute Path and filename.
		m_afFilesMap = new HashMap<>();
		
		m_bAutoSort = bAutoSort;
		m_Locale = rLocale;
	}

	
	/**
	 * This gets the locale used when comparing filenames, to handle Unicode characters.
	 * 
	 * @return The Locale used when comparing filenames, for handling Unicode characters.
	 */
	protected Locale GetLocale()
	{
		return m_Locale;
	}
	
	
	/**
	 * This sets the locale used to compare filenames, for handling Unicode characters.
	 * 
	 * @param rLocale The Locale to use when comparing filenames.
	 */
	protected void SetLocale(Locale rLocale)
	{
		m_Locale = rLocale;
	}

	
	//=================================================================================== AddFile ==
	/**
	 * Adds a file to the Files collection.
	 * 
	 * @param fFile file to be added.
	 ==============================================================================================*/
	public void AddFile(CFile fFile)
	{
        // Null is ignored, so the vector and map sizes stay in step.
        if (fFile != null)
        {
        	if (m_bAutoSort)
        	{
        		// With auto-sort on, the index keeps directories before files and each group
        		// naturally sorted by display name.
        		int nInsertIdx = GetInsertIndex(fFile);
        		m_afFiles.add(nInsertIdx, fFile);
        	}
        	else
        	{
        		m_afFiles.add(fFile);
        	}
    		
			// Add the file to the Hashmap for fast lookup by absolute path.
			m_afFilesMap.put(fFile.GetAbsPath(), fFile);
    		
    		// Drives count as directories, matching how GetInsertIndex places directories first.
    		if ( (fFile.IsDirectory() == false) && (fFile.IsDrive() == false) )
            	m_nNumOfFiles++;
            else
            	m_nNumOfDirs++;
        }
	}
	//=================================================================================== AddFile ==
	

	//================================================================================ RemoveFile ==
	/**
	 * Removes a file from the Files collection.
	 * 
	 * @param fFile file to be removed.
	 ==============================================================================================*/
	public void RemoveFile(CFile fFile)
	{
        if (fFile != null)
        {
			// Remove the file from the Hashmap.
            m_afFilesMap.remove(fFile.GetAbsPath());
            
        	// Counts change only when the object was actually in the vector, so removing an absent
        	// file leaves them correct.
        	if (m_afFiles.remove(fFile))
        	{
        		if ( (fFile.IsDirectory() == false) && (fFile.IsDrive() == false) )
                	m_nNumOfFiles--;
                else
                	m_nNumOfDirs--;
        	}
        }
	}
	//================================================================================ RemoveFile ==
	

	//================================================================================ RemoveAll ===
	/**
	 * This removes all files and directories from the CFiles collection.
	 ==============================================================================================*/
	public void RemoveAll()
	{
		m_afFiles.removeAllElements();
		m_afFilesMap.clear();
		
        m_nNumOfDirs = 0;
        m_nNumOfFiles = 0;
	}
	//================================================================================ RemoveAll ===
	

	//======================================================================= GetNumOfChildFiles ===
	/**
	 * Gets the Number of files in this collection.
	 * 
	 * @return The number of files in the Files collection.
	 ==============================================================================================*/
	public int GetNumOfChildFiles()
	{
		// In debug builds a size mismatch means duplicate paths or a path that changed after
		// adding.
		if (DEBUG == true)
		{
			if (m_afFiles.size() != m_afFilesMap.size())
				CDebugLog.ASSERT(CFiles.class.getName(), CDebugLog.GetLineNumber(), "Internal Vector size doesn't match HashMap size!");
		}
		
		return m_afFiles.size();
	}
	//======================================================================= GetNumOfChildFiles ===
    
    
	//================================================================================= GetFile ===
	/**
	 * Gets (returns) a pointer to the file with the specified Absolute Path and Filename.
	 * 
	 * @param sAbsPath the Absolute Path and Filename to retrieve.
	 * 
	 * @return Returns a pointer to the file with the specified path, or null if it is not found.
	 ==============================================================================================*/
	public CFile GetFile(String sAbsPath)
	{
		// Lookup uses the exact string from GetAbsPath, including any trailing separator.
		return m_afFilesMap.get(sAbsPath);
	}

	
	//=================================================================================== GetFile ==
	/**
	 * Gets (returns) a pointer to a Files in this collection.
	 * 
	 * @param nIndex index file to be returned.
	 * 
	 * @return Returns a pointer to the file at the specified index.
	 ==============================================================================================*/
	public CFile GetFile(int nIndex)
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
		return m_afFiles.get(nIndex);
	}
	//=================================================================================== GetFile ==

	
    /**
     * This sets the auto sort value for this object.
     * 
     * The auto sort can only be set to true if the collection is empty, but can always be set to false.
     * 
     * @param bAutoSort If true, enable auto-sort, otherwise set for no auto-sort.
     * 
     * @return True if auto sort value is set, false otherwise.
     */
    public boolean SetAutoSort(boolean bAutoSort)
    {
    	boolean bIsSet = false;
    	
    	if (bAutoSort)
    	{
    		// Enabling is refused on a non-empty list because existing entries may not be in
    		// sorted order.
    		if (m_afFiles.size() < 1)
	    	{
		        m_bAutoSort = true;
		        bIsSet = true;
	    	}
    	}
    	else
    	{
            m_bAutoSort = false;
            bIsSet = true;
    	}
    	
    	return bIsSet;
    }
    
	
    /**
     * Get the index of the first file that is a file (i.e. not a directory) in this collection of files.
     * 
     * Directories are kept before files, so this is the number of directories in the collection.
     * 
     * @return The index of the first file that is a file in this collection.
     */
	private int GetFirstFileIndex()
	{
		// Valid only while directories occupy indexes 0 to m_nNumOfDirs-1, true when every add
		// went through auto-sort.
		return m_nNumOfDirs;
	}
	
	
	/**
	 * This calculates an insert index for the insertion of a new file.
	 * 
	 * @param fFile The file to where an index should be calculated for insertion into this file collection.
	 * 
	 * @return The index where this file should be inserted. 
	 */
	private int GetInsertIndex(CFile fFile)
	{
		int nInsertIndex = m_afFiles.size();
		
		if (fFile != null)
		{
			// Obtain the starting insertion points. Note that there can be directories
			// and files next to one another here.
			int nFirstFileIdx = GetFirstFileIndex();
			int nFirst = 0;
			int nLast = m_afFiles.size()-1;

			// Directories are kept before files, so directories are searched up to nFirstFileIdx
			// and files from nFirstFileIdx onwards.
			if (nFirstFileIdx > -1)
			{
				// Directories search from 0 to the first-file index; files search from that index
				// to the end.
				if (fFile.IsDirectory())
					nLast = nFirstFileIdx;
				else
					nFirst = nFirstFileIdx;
			}
			
			// True if no directories have been added yet.
			boolean bIsFirstDir = m_nNumOfDirs < 1;
			
			int nMid = m_afFiles.size();
			
            // Loop (binary search) to find best location to place this name in the
            // stringlist
            while(nFirst <= nLast)
            {
                // Calculate Midpoint of search range.
                nMid = (nFirst + nLast) / 2;
                
                // If the current file is outside the file's bounds to search over, abort.
                if ( (nMid >= 0) && (nMid < m_afFiles.size()) )
                {
                	CFile fNext = m_afFiles.get(nMid);
                	if (fNext != null)
                	{
            			// Only entries of the same kind are compared by name; meeting the other
            			// kind ends the search.
            			if ( (fFile.IsDirectory() && fNext.IsDirectory()) || (!fFile.IsDirectory() && !fNext.IsDirectory()) )
            			{
            				// Compare the two entries. The 'true' parameter indicates a Natural Sort.
            				int nResult = CNaturalSort.Sort(true, fFile.GetDisplayName(), fNext.GetDisplayName(), false, GetLocale());
            				
                            // If the two entries are the same, insert at this position.
                            nInsertIndex = nMid;
                            // Equal names insert before the existing entry, so duplicates keep
                            // newest-first order.
                            if (nResult == 0)
                            	break; // Get Out
                            else if (nResult < 0)
                            	nLast = nMid - 1;
                            else if (nResult > 0)
                            	nFirst = nMid + 1;

                            // When we terminate, this is the index to use where to place the new file.
                            if (nFirst >= nLast)
                            	nInsertIndex = nFirst;
            			}
            			else
            			{
            				// A mixed-kind stop keeps the last computed index, except the first
            				// directory, which goes to the front.
            				if (bIsFirstDir)
            					nInsertIndex = 0;
            				
            				break; // Get Out
            			}
                	}
                }
                else
                {
                	// A midpoint outside the list ends the search with the last computed index.
                	break; // Get Out
                }
            }
		}

		// Ensure that nInsertIndex is at least 0, and no greater than the number of files in the collection.
		if (nInsertIndex < 0)
			nInsertIndex = 0;
		else if (nInsertIndex > m_afFiles.size())
			nInsertIndex = m_afFiles.size();
        
		// The result is clamped to 0 through size, so Vector.add never gets an invalid index.
		return nInsertIndex;
	}
}
