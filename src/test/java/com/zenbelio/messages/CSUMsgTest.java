package com.zenbelio.messages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.files.CFile;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.stubs.CFileServerProcess;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.CTransferApp;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Server messages against the file server stand-in, through the connection the application makes
 * for them.
 */
class CSUMsgTest
{
	/**
	 * Shared by the server process, the app's options and every message, so all three agree.
	 */
	private static final String SESSION = "s3ss10n";

	@TempDir
	static Path m_pTemp;
	private static File m_fRoot;
	private static CFileServerProcess m_rServer;

	@BeforeAll
	static void StartServer() throws Exception
	{
		// docs gets two entries, sub and a b.txt with its 5 bytes "hello", which the listing test
		// counts and sizes.
		m_fRoot = Files.createDirectories(m_pTemp.resolve("root")).toFile();
		Files.createDirectories(m_fRoot.toPath().resolve("docs/sub"));
		Files.writeString(m_fRoot.toPath().resolve("docs/a b.txt"), "hello");
		m_rServer = CFileServerProcess.Start(m_fRoot, SESSION);

		// An app already made in this JVM is used as it is; only a missing one is created with
		// this server's port.
		if (CRhinoApp.GET_RHINO_APP() == null)
		{
			int nPort = m_rServer.GetPort();
			new CTransferApp(new String[] {"-hh,127.0.0.1", "-sp," + nPort, "-hp," + nPort, "-is,0", "-esi," + SESSION});
		}
	}

	@AfterAll
	static void StopServer()
	{
		m_rServer.Stop();
	}

	private static CSUMsg NewMsg()
	{
		// The empty braces make an anonymous subclass; 4227 is the message ID, as the trailing
		// comment says.
		return new CSUMsg(4227, "127.0.0.1", m_rServer.GetPort(), false, m_rServer.GetPort(), "Test", SESSION, 0L) {};	//	download
	}

	@Test
	void ListsAFolderIntoRemoteFiles()
	{
		CSUMsg rMsg = NewMsg();
		// The listing call returns a pair, here 200 and 0, and leaves the parsed folder for
		// GetListFile.
		assertArrayEquals(new int[] {200, 0}, rMsg.GetListing("/docs", true, false));

		CFile fDir = rMsg.GetListFile();
		assertEquals("/docs", fDir.GetAbsPath());
		assertTrue(fDir.IsDirectory());
		assertEquals(2, fDir.GetNumOfChildFiles());
		assertEquals(5L, fDir.GetFile("/docs/a b.txt").GetSize());
		assertFalse(fDir.GetFile("/docs/a b.txt").IsDirectory());
		assertTrue(fDir.GetFile("/docs/sub").IsDirectory());
	}

	@Test
	void ResumesADownloadWithRange() throws Exception
	{
		// The local part differs from the server's first bytes:  only the missing tail is fetched
		Files.writeString(m_fRoot.toPath().resolve("long.txt"), "0123456789abcdefghij");
		File fPart = m_pTemp.resolve("part.txt").toFile();
		Files.writeString(fPart.toPath(), "ABCDEFG");

		CSUConnection rConn = NewMsg().GetSUConnection();
		rConn.SetResume(true);
		// The last argument is the resume start: the 7 local bytes are kept and only bytes 7 to 19
		// come from the server, so ABCDEFG plus 789abcdefghij makes 20.
		assertArrayEquals(new int[] {200, 0}, rConn.SendDownload("/long.txt", 20, fPart.getPath(), false, 0, 0, 7));
		assertEquals("ABCDEFG789abcdefghij", Files.readString(fPart.toPath()));

		// A start short of the local part's end:  the bytes from the start on are replaced
		Files.writeString(fPart.toPath(), "ABCDEFGXYZ");
		rConn.SetResume(true);
		assertArrayEquals(new int[] {200, 0}, rConn.SendDownload("/long.txt", 20, fPart.getPath(), false, 0, 0, 7));
		assertEquals("ABCDEFG789abcdefghij", Files.readString(fPart.toPath()));

		// A server that ignores the range sends the whole file:  it replaces the local part
		HttpServer rNoRanges = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		rNoRanges.createContext("/", rEx ->
		{
			byte[] aBody = "0123456789abcdefghij".getBytes(StandardCharsets.US_ASCII);
			rEx.getResponseHeaders().set("Content-Type", "application/download");
			rEx.sendResponseHeaders(200, aBody.length);
			rEx.getResponseBody().write(aBody);
			rEx.close();
		});
		rNoRanges.start();
		try
		{
			int nPort = rNoRanges.getAddress().getPort();
			// A fresh connection aimed at the bare server's port.
			rConn = new CSUMsg(4227, "127.0.0.1", nPort, false, nPort, "Test", SESSION, 0L) {}.GetSUConnection();	//	download
			Files.writeString(fPart.toPath(), "ABCDEFG");
			rConn.SetResume(true);
			// The full body wins: all 20 server bytes replace ABCDEFG instead of being appended
			// after it.
			assertArrayEquals(new int[] {200, 0}, rConn.SendDownload("/long.txt", 20, fPart.getPath(), false, 0, 0, 7));
			assertEquals("0123456789abcdefghij", Files.readString(fPart.toPath()));
		}
		finally
		{
			rNoRanges.stop(0);
		}
	}

	@Test
	void AMessageWithNoHandlerForItsIDComesBackAsUnknown()
	{
		List<CWorkerThreadMsg> vReplies = new ArrayList<CWorkerThreadMsg>();
		// Catches what would be posted back to the thread instead of queueing it, so the reply can
		// be inspected right after OnMessage.
		CWorkerThread rPoster = new CWorkerThread(false)
		{
			@Override
			protected void NewMessage(CWorkerThreadMsg rMsg, boolean bHead)
			{
				vReplies.add(rMsg);
			}
		};

		CLogoutMsg rMsg = new CLogoutMsg("127.0.0.1", m_rServer.GetPort(), false, m_rServer.GetPort(), "Test", SESSION, 0L);
		rMsg.SetMsgID(4241);	//	recv logout:  nothing for a worker to do
		rMsg.SetPostBackTo(rPoster);
		rMsg.OnMessage();

		// Exactly one reply, ID 4204, wrapping the original message as its source.
		assertEquals(1, vReplies.size());
		assertEquals(4204, vReplies.get(0).GetMsgID());
		assertSame(rMsg, ((CUnknownMsg) vReplies.get(0)).GetSourceMsg());
	}
}
