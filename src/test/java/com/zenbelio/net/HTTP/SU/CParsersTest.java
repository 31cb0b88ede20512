/*
 * Feeds reply bodies to the SU parsers and checks what each one extracts and returns. CResult and
 * CListing read comma lines with URL-encoded text. CNoop reads XML. Each parser is checked on a
 * good body, an empty one and a malformed one, where fields keep their -1 or false defaults. Other
 * tests split input across reads and compress it, checking that boundaries and zlib headers don't
 * change the result.
 */
package com.zenbelio.net.HTTP.SU;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.files.CFile;
import com.zenbelio.files.CRemoteFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

/**
 * The reply parsers on a good, an empty and a malformed body.
 */
class CParsersTest
{
	/**
	 * Encodes the body as UTF-8 and passes false, the flag the compression test sets to true for
	 * deflated bodies.
	 */
	private static int Parse(CParsedObj rParser, String sBody)
	{
		return rParser.Parse(new ByteArrayInputStream(sBody.getBytes(StandardCharsets.UTF_8)), false);
	}

	@Test
	void ResultReadsOneCodeFromLineZero()
	{
		CResult rResult = new CResult(null);
		assertEquals(CParsedObj.RET_OKAY, Parse(rResult, "6\r\n"));
		assertEquals(6, rResult.GetResult());

		rResult = new CResult(null);
		// An empty body leaves the result at its default of -1.
		Parse(rResult, "");
		assertEquals(-1, rResult.GetResult());

		rResult = new CResult(null);
		// A code that isn't a number fails silently and leaves -1.
		assertEquals(CParsedObj.RET_SILENT_PARSE_FAILED, Parse(rResult, "x0\r\n"));
		assertEquals(-1, rResult.GetResult());

		rResult = new CResult(null);
		// Two fields where a single code is expected also leave -1.
		Parse(rResult, "0,1\n");
		assertEquals(-1, rResult.GetResult());
	}

	@Test
	void ListingReadsTheParentAndItsChildren()
	{
		CListing rListing = new CListing(null);
		// The last line has no LF: it is read at the end of the stream.
		assertEquals(CParsedObj.RET_OKAY, Parse(rListing, "0,%2Fdocs,1,0,1700000000,Moved%2C%20sorry\r\n"
				+ "%2Fdocs%2Fa%20b.txt,0,12345,1700000100,0,0\n"
				+ "%2Fdocs%2Fsub,1,0,1700000200,1,1"));
		CRemoteFile fParent = rListing.GetParent();
		assertEquals(0, rListing.GetResult());
		assertEquals("/docs", fParent.GetAbsPath());
		assertTrue(fParent.IsDirectory());
		assertEquals("Moved, sorry", rListing.GetDirChangeMsg());
		assertEquals(2, fParent.GetNumOfChildFiles());
		CFile fChild = fParent.GetFile(0);
		assertEquals("/docs/a b.txt", fChild.GetAbsPath());
		assertFalse(fChild.IsDirectory());
		assertEquals(12345L, fChild.GetSize());
		// Seconds become milliseconds: 1700000100 times 1000 gives 1700000100000.
		assertEquals(1700000100000L, fChild.GetTimestampModified());
		assertTrue(fParent.GetFile(1).IsDirectory());
		// The last child, with 1,1 in its final two fields, is read as read-only.
		assertTrue(fParent.GetFile(1).IsReadOnly());

		rListing = new CListing(null);
		// A bare code line gives only the result, with no parent folder.
		Parse(rListing, "6\r\n");
		assertEquals(6, rListing.GetResult());
		assertNull(rListing.GetParent());

		rListing = new CListing(null);
		Parse(rListing, "");
		assertEquals(-1, rListing.GetResult());
		assertNull(rListing.GetParent());

		rListing = new CListing(null);
		assertEquals(CParsedObj.RET_SILENT_PARSE_FAILED, Parse(rListing, "0,%2Fdocs,1,big,1700000000,\n"));
		assertEquals(-1, rListing.GetResult());

		rListing = new CListing(null);
		assertEquals(CParsedObj.RET_SILENT_PARSE_FAILED, Parse(rListing, "0,%2Fdocs,1,0,1700000000,\n%2Fdocs%2Fa,0,1\n"));
		// A child line that is too short fails, but the parent already built is kept, with no
		// children.
		assertEquals(0, rListing.GetParent().GetNumOfChildFiles());
	}

	@Test
	void NoopReadsResultAndCaseSensitivity()
	{
		CNoop rNoop = new CNoop(null);
		Parse(rNoop, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Noop><Result>0</Result><CaseSensitiveOS>1</CaseSensitiveOS></Noop>\n");
		assertEquals(0, rNoop.GetResult());
		assertTrue(rNoop.IsCaseSensitiveOS());

		rNoop = new CNoop(null);
		Parse(rNoop, "");
		assertEquals(-1, rNoop.GetResult());
		assertFalse(rNoop.IsCaseSensitiveOS());

		rNoop = new CNoop(null);
		// The mismatched closing tag returns RET_BAD_XML, and both fields stay at their defaults.
		assertEquals(CParsedXML.RET_BAD_XML, Parse(rNoop, "<Noop><Result>0</Reslt><CaseSensitiveOS>1</CaseSensitiveOS></Noop>"));
		assertEquals(-1, rNoop.GetResult());
		assertFalse(rNoop.IsCaseSensitiveOS());
	}

	@Test
	void TextSplitAcrossReadsStaysWhole()
	{
		// Each part comes in a read of its own:  a value continued with no '<' yet, and a read that
		// ends on a space
		List<InputStream> vReads = List.of("<Noop><Result>1", "2", "</Result><Msg>Moved ", "sorry</Msg></Noop>").stream()
				.map(sPart -> (InputStream) new ByteArrayInputStream(sPart.getBytes(StandardCharsets.UTF_8))).toList();
		CNoop rNoop = new CNoop(null);
		assertEquals(CParsedObj.RET_OKAY, rNoop.Parse(new SequenceInputStream(Collections.enumeration(vReads)), false));
		assertEquals(12, rNoop.GetResult());
		assertEquals("Moved sorry", rNoop.GetRootTag().GetChild("Msg").GetValue());

		// A two-byte character across the end of the first 100 KB read
		String sLong = "a".repeat(CParsedObj.BUFFER_LENGTH - "<Noop><Result>0</Result><Msg>".length() - 1) + "\u00e9";
		rNoop = new CNoop(null);
		Parse(rNoop, "<Noop><Result>0</Result><Msg>" + sLong + "</Msg></Noop>");
		String sValue = rNoop.GetRootTag().GetChild("Msg").GetValue();
		assertEquals("a\u00e9", sValue.substring(sValue.length() - 2));
		// Equal lengths show that no replacement character was added and no byte was lost at the
		// boundary.
		assertEquals(sLong.length(), sValue.length());
	}

	@Test
	void CompressedBodiesWithAndWithoutAZlibHeader()
	{
		// The first try reads raw deflate:  a zlib header makes it retry from the body's start
		CResult rResult = new CResult(null);
		assertEquals(CParsedObj.RET_OKAY, rResult.Parse(new ByteArrayInputStream(Deflate("6\r\n", false, "")), true));
		assertEquals(6, rResult.GetResult());

		// Bytes after the end of the compressed stream end the inflating
		CResult rTrailing = new CResult(null);
		// Raw deflate followed by CRLF; the timeout turns a hang on the trailing bytes into a
		// failure.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> rTrailing.Parse(new ByteArrayInputStream(Deflate("4\r\n", true, "\r\n")), true));
		assertEquals(4, rTrailing.GetResult());
	}

	private static byte[] Deflate(String sBody, boolean bRaw, String sTrailing)
	{
		// With bRaw true, Deflater writes no zlib header or checksum; with false, it writes both.
		Deflater rDeflater = new Deflater(Deflater.DEFAULT_COMPRESSION, bRaw);
		rDeflater.setInput(sBody.getBytes(StandardCharsets.UTF_8));
		rDeflater.finish();
		ByteArrayOutputStream rOut = new ByteArrayOutputStream();
		byte[] aBuffer = new byte[256];
		// Drains the compressed output in 256-byte chunks until finish() has flushed it all.
		while (!rDeflater.finished())
		{
			rOut.write(aBuffer, 0, rDeflater.deflate(aBuffer));
		}
		// Trailing bytes go after the compressed stream, outside it.
		rOut.writeBytes(sTrailing.getBytes(StandardCharsets.UTF_8));

		return rOut.toByteArray();
	}
}
