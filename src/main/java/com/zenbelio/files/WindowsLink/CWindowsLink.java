package com.zenbelio.files.WindowsLink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the target path of a Windows shortcut (.lnk) file: the local base path plus the common
 * path suffix held in the shortcut's link info.
 */
public class CWindowsLink
{
	private static final int HEADER_SIZE = 0x4C;
	private static final int FLAG_HAS_ID_LIST = 0x01;
	private static final int FLAG_HAS_LINK_INFO = 0x02;
	private static final int LINK_INFO_LOCAL_PATH = 0x01;

	private String m_sResolvedPath;

	public CWindowsLink(String sAbsPath)
	{
		_CWindowsLink(sAbsPath);
	}

	private void _CWindowsLink(String sAbsPath)
	{
		try
		{
			ByteBuffer rData = ByteBuffer.wrap(Files.readAllBytes(Paths.get(sAbsPath))).order(ByteOrder.LITTLE_ENDIAN);
			// The link flags sit at 0x14 in the 0x4C-byte header; parsing continues after the
			// header.
			int nFlags = rData.getInt(0x14);
			int nPos = HEADER_SIZE;

			if ((nFlags & FLAG_HAS_ID_LIST) != 0)
			{
				// The ID list starts with its unsigned two-byte size, which excludes those two
				// bytes. Example: a size of 0x0120 puts the link info at 76 + 2 + 288 = 366.
				nPos += 2 + (rData.getShort(nPos) & 0xFFFF);
			}

			if (((nFlags & FLAG_HAS_LINK_INFO) != 0) && ((rData.getInt(nPos + 8) & LINK_INFO_LOCAL_PATH) != 0))
			{
				// The offsets at 16 and 24 count from the start of the link info.
				m_sResolvedPath = ReadString(rData, nPos + rData.getInt(nPos + 16)) + ReadString(rData, nPos + rData.getInt(nPos + 24));
			}
		}
		catch (IOException | RuntimeException e)
		{
			m_sResolvedPath = null;	//	not a readable shortcut
		}
	}

	//	A zero-terminated single-byte string.
	private static String ReadString(ByteBuffer rData, int nPos)
	{
		StringBuilder sRet = new StringBuilder();

		// Bytes map straight to chars 0 to 255. A missing terminator runs off the buffer, and the
		// catch then leaves the path null.
		while (rData.get(nPos) != 0)
		{
			sRet.append((char) (rData.get(nPos++) & 0xFF));
		}

		return sRet.toString();
	}

	/**
	 * The target's path, or null when the shortcut cannot be read.
	 */
	public String GetResolvedPath()
	{
		return m_sResolvedPath;
	}
}
