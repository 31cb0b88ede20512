/*
 * Checks that file timestamps follow the date pattern stored in the settings archive. An archive
 * that sets nothing formats the same as no archive. With the pattern "yyyy" only the year is
 * printed, and an invalid pattern gives the same output as the default.
 */
package com.zenbelio.attrs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenbelio.archive.CRhinoArchive;
import com.zenbelio.files.CFile;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CAttrArchiveTest
{
	@TempDir
	Path m_TempDir;

	@Test
	void FileTimestampsUseTheDatePatternStoredInTheArchive()
	{
		// Each run gets a new archive, backed by a properties file in the temporary folder.
		CRhinoArchive rArchive = new CRhinoArchive(new File(m_TempDir.toFile(), "App.properties").getAbsolutePath());
		Date dtDate = new Date(1700000000000L);
		assertEquals(CFile.FormatFileTimestamp(dtDate, null, false), CFile.FormatFileTimestamp(dtDate, rArchive, false));

		rArchive.SetValue("UseDateFormatString", true, false);
		rArchive.SetValue("ShowDST", false, false);
		rArchive.SetValue("DateFormatString", "yyyy", null);
		assertEquals("2023", CFile.FormatFileTimestamp(dtDate, rArchive, true));

		//	An invalid pattern falls back to the default one
		rArchive.SetValue("DateFormatString", "qqq", null);
		// Comparing with the no-archive result, rather than with a literal string, keeps the check
		// independent of what the default pattern looks like.
		assertEquals(CFile.FormatFileTimestamp(dtDate, null, false), CFile.FormatFileTimestamp(dtDate, rArchive, false));
	}
}
