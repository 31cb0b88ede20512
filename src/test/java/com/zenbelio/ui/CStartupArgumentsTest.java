package com.zenbelio.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.attrs.CConnectionAttrs;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The page's startup arguments, URL-encoded "flag,value" elements, reach the connection attrs.
 */
class CStartupArgumentsTest
{
	@TempDir
	Path m_pTemp;

	@Test
	void ParsesDecodedArgumentsAndSkipsAMalformedOne()
	{
		// The app makes its folders under user.home, so this keeps them inside the temp folder.
		System.setProperty("user.home", m_pTemp.toString());
		// Each element is "flag,value" with a URL-encoded value. "-hl,de,DE" is read as language
		// and country.
		CTestApp rApp = new CTestApp("-hh,files.example", "-sp,8443", "-hp,80,81", "-is,1", "-esi,a%2Bb%20c",
				"-hl,de,DE", "-li,demo", "-sl,http%3A%2F%2Fhelp.example%2Fsupport");

		CConnectionAttrs rAttrs = rApp.GetConnectionAttrs();
		assertEquals("files.example", rAttrs.GetHost());
		assertEquals(8443, rAttrs.GetServerPort());
		assertEquals(0, rAttrs.GetHeaderPort());	//	"-hp,80,81" has three parts and is skipped
		assertTrue(rAttrs.IsSecure());
		assertEquals("a+b c", rAttrs.GetEncSessionID());
		assertEquals("de", rAttrs.GetLanguageCode());
		assertEquals("DE", rAttrs.GetCountryCode());
		assertEquals("demo", rAttrs.GetLoginID());
		assertEquals("http://help.example/support", rAttrs.GetSupportLink());
		// No user agent is passed, so this value is the one the app sets itself.
		assertEquals("Transfer 1.0.0.0", rAttrs.GetUserAgent());
	}

	@Test
	void StartsWhereItsFoldersCannotBeMade() throws Exception
	{
		// Under a plain file, the file type cache has no folder to list
		System.setProperty("user.home", Files.createFile(m_pTemp.resolve("home")).toString());
		// The app must still come up and parse its arguments.
		assertEquals("demo", new CTestApp("-hh,files.example", "-li,demo").GetConnectionAttrs().GetLoginID());
	}
}
