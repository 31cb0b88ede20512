/*
 * Checks string tables and path helpers: a locale with no table falls back to the en/US strings,
 * and path helpers accept either separator and trailing separators.
 */
package com.zenbelio.strings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CStringTest
{
	private static final String PATH_TO_RHINO_STRINGS = "com/zenbelio/strings/Strings";

	@Test
	void AMissingLanguageFallsBackToEnglish()
	{
		// "xx" and "YY" have no table, so lookups answer from English.
		CString.InitStringTable(PATH_TO_RHINO_STRINGS, "xx", "YY");
		assertEquals("Completed", CString.LoadString("IDS_TRANSFER_COMPLETED"));
		// The format takes a long, so 3L fills it.
		assertEquals("Upload 3", String.format(CString.LoadString("IDS_FMT_PARENT_GROUP_UPLOAD"), 3L));
		assertTrue(CString.RemoveStringTable(PATH_TO_RHINO_STRINGS, "xx", "YY"));

		//	Before any table is installed, and after removal, the en/US table answers
		assertEquals("Retry", CString.LoadString("IDS_RETRY"));
		// The two-argument form with false returns text from which GetMnemonic finds 'R'.
		assertEquals(Character.valueOf('R'), CString.GetMnemonic(CString.LoadString("IDS_RETRY", false)));
	}

	@Test
	void PathHelpersAcceptBothSeparatorsAndTrailingOnes()
	{
		// A trailing separator is ignored, so the last name is "b".
		assertEquals("b", CString.GetFileName("/a/b/"));
		assertEquals("a.txt", CString.GetFileName("C:\\in\\a.txt"));
		assertEquals("/a/", CString.GetFilePath("/a/photo.jpg", true));
		assertEquals("/", CString.GetParentPath("/a", false));
		// The flags return the extension with its dot and in lower case, so ".JPG" becomes ".jpg".
		assertEquals(".jpg", CString.GetFileExtension("/a/photo.JPG", true, true));
		// A dot in a folder name doesn't count, so a file name without a dot gives null.
		assertNull(CString.GetFileExtension("/a.b/name", false, true));
	}
}
