package com.zenbelio.attrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zenbelio.archive.CRhinoArchive;
import com.zenbelio.files.CFile;

import java.awt.Color;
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
	void AttrsSavedToTheArchiveFileAreLoadedByNewAttrs()
	{
		String sPath = new File(m_TempDir.toFile(), "App.properties").getAbsolutePath();
		CRhinoArchive rArchive = new CRhinoArchive(sPath);

		CBoolAttr bColorRows = new CBoolAttr(true, false, "TransferRowColorOn");
		CIntAttr nThreads = new CIntAttr(4, 4, "TransferNumOfThreads");
		nThreads.SetValue(7);
		CColorAttr clrOdd = new CColorAttr(new Color(10, 20, 30), Color.WHITE, "TransferRowColorOdd");
		CFilePathAttr sUploadDir = new CFilePathAttr("/home/u/up", null, "TransferUploadDir");
		CBoolAttr bNoKey = new CBoolAttr(false, false);
		for (CAttr rAttr : new CAttr[] { bColorRows, nThreads, clrOdd, sUploadDir, bNoKey })
		{
			if (rAttr instanceof CBoolAttr) ((CBoolAttr) rAttr).Save(rArchive);
			if (rAttr instanceof CIntAttr) ((CIntAttr) rAttr).Save(rArchive);
			if (rAttr instanceof CColorAttr) ((CColorAttr) rAttr).Save(rArchive);
			if (rAttr instanceof CFilePathAttr) ((CFilePathAttr) rAttr).Save(rArchive);
		}

		//	A new archive reads the file back
		CRhinoArchive rReloaded = new CRhinoArchive(sPath);
		CBoolAttr bColorRows2 = new CBoolAttr(false, false, "TransferRowColorOn");
		CIntAttr nThreads2 = new CIntAttr(4, 4, "TransferNumOfThreads");
		CColorAttr clrOdd2 = new CColorAttr(Color.WHITE, Color.WHITE, "TransferRowColorOdd");
		CFilePathAttr sUploadDir2 = new CFilePathAttr(null, null, "TransferUploadDir");
		CIntAttr nAbsent = new CIntAttr(0, 9, "NotSaved");
		bColorRows2.Load(rReloaded);
		nThreads2.Load(rReloaded);
		clrOdd2.Load(rReloaded);
		sUploadDir2.Load(rReloaded);
		nAbsent.Load(rReloaded);

		assertEquals(true, bColorRows2.GetValue());
		assertEquals(7, nThreads2.GetValueInt());
		assertEquals(new Color(10, 20, 30), clrOdd2.GetValue());
		assertEquals("/home/u/up", sUploadDir2.GetValue());
		assertEquals(9, nAbsent.GetValueInt());
		assertEquals(4, rReloaded.GetValueInt("TransferRowColorOn", 4));	//	a non-number reads as the default
		assertFalse(rReloaded.RemoveKey("NotSaved"));
	}

	@Test
	void FileTimestampsUseTheDatePatternStoredInTheArchive()
	{
		CRhinoArchive rArchive = new CRhinoArchive(new File(m_TempDir.toFile(), "App.properties").getAbsolutePath());
		Date dtDate = new Date(1700000000000L);
		assertEquals(CFile.FormatFileTimestamp(dtDate, null, false), CFile.FormatFileTimestamp(dtDate, rArchive, false));

		rArchive.SetValue("UseDateFormatString", true, false);
		rArchive.SetValue("ShowDST", false, false);
		rArchive.SetValue("DateFormatString", "yyyy", null);
		assertEquals("2023", CFile.FormatFileTimestamp(dtDate, rArchive, true));

		//	An invalid pattern falls back to the default one
		rArchive.SetValue("DateFormatString", "qqq", null);
		assertEquals(CFile.FormatFileTimestamp(dtDate, null, false), CFile.FormatFileTimestamp(dtDate, rArchive, false));
	}

	@Test
	void ObjectAttrsAreFoundByTheirGlobalID()
	{
		CObjectAttr rAttr = new CObjectAttr();
		rAttr.SetObject("node");
		assertSame(rAttr, CAttr.FindGlobalAttr(rAttr.GetUniqueID()));
		assertEquals("-hh,example.org", CAttr.GetStartupArgument(new String[] { "-hu,x", "-hh,example.org" }, "-hh"));
	}
}
