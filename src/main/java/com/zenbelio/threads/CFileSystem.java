package com.zenbelio.threads;

/**
 * What any file system shares: path arithmetic.
 */
public class CFileSystem
{
	/**
	 * How many tree levels deep a node for the path can sit: one per separator, plus the root's
	 * level and the path's own.
	 */
	public static int GetMaxDepth(String sAbsPath, String sSeparator)
	{
		// The 2 covers the root's level and the path's own level. "/a/b" with "/" has 2 separators
		// and so gives 4.
		int nDepth = 2;
		int nIdx = sAbsPath.indexOf(sSeparator);

		while (nIdx >= 0)
		{
			++nDepth;
			// The search resumes past the whole separator, so a separator of several characters is
			// counted once, never in overlapping pieces.
			nIdx = sAbsPath.indexOf(sSeparator, nIdx + sSeparator.length());
		}

		return nDepth;
	}
}
