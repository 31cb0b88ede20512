package com.zenbelio.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.dialogs.CConfirmErrorDlg;
import com.zenbelio.stubs.CFileServerProcess;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Against a server that does not answer, the communication check shows the noop error and hands no
 * connection on; once the server is up, Retry confirms communication.
 */
class CTransferAppNoServerTest
{
	@TempDir
	Path m_pTemp;

	@Test
	void AStoppedServerShowsTheNoopErrorAndRetryReachesItOnceStarted() throws Exception
	{
		// Settings and the image cache go under user.home, so pointing it at the temp folder
		// starts each run with nothing saved.
		System.setProperty("user.home", m_pTemp.toString());
		// Nothing listens on this port yet, so the first communication check fails.
		int nPort = CFileServerProcess.FreePort();

		CTestApp rApp = CTestApp.Start(nPort, "S1");
		CConfirmErrorDlg dlg = CTestApp.WaitForWindow(CConfirmErrorDlg.class, 20000);
		assertNotNull(dlg);
		assertFalse(rApp.HasCommunication());
		// While the check has failed, no connection info (5000) is handed on.
		assertNull(rApp.WaitForMsg(5000, 500));

		// The failed check moved the host to the other loopback address; Retry goes there
		CFileServerProcess rServer = CFileServerProcess.Start(Files.createDirectories(m_pTemp.resolve("root")).toFile(), "S1", nPort);
		try
		{
			CTestApp.Click(dlg, "Retry");
			// Waits up to 20 s for the connection info after Retry; the server log is the failure
			// message.
			assertNotNull(rApp.WaitForMsg(5000, 20000), rServer.GetLog());
			assertTrue(rApp.HasCommunication());
			assertTrue(rServer.GetLog().contains("GET /su/noop"), rServer.GetLog());
		}
		finally
		{
			rServer.Stop();
		}
	}
}
