/*
 * Parses the page's item string into parallel arrays of decoded paths and directory flags; nothing
 * is parsed until OnMessage runs.
 */
package com.zenbelio.messages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The page hands items as one comma string of URL-encoded paths and 0/1 directory flags.
 */
class CAddTransferItemsMsgTest
{
	@Test
	void ParsesEncodedPathsWithTheirDirectoryFlags()
	{
		// %2C keeps the comma in "a,b c.txt" from splitting the list, and the flag 7 is read as a
		// directory, just like 1.
		CAddUploadItemsMsg rMsg = new CAddUploadItemsMsg("%2Fhome%2Fa%2Cb%20c.txt,0,%2Fhome%2Fphotos,1,%2Fhome%2Fx,7", "/docs");
		assertNull(rMsg.GetSourcePathArray());

		rMsg.OnMessage();
		assertArrayEquals(new String[] {"/home/a,b c.txt", "/home/photos", "/home/x"}, rMsg.GetSourcePathArray());
		assertArrayEquals(new boolean[] {false, true, true}, rMsg.GetSourceDirArray());
		// The combined view interleaves each path with its flag as a Boolean.
		assertArrayEquals(new Object[] {"/home/a,b c.txt", false, "/home/photos", true, "/home/x", true}, rMsg.GetSourcePaths());
	}
}
