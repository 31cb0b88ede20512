package com.zenbelio.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenbelio.dialogs.CConfirmErrorDlg;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Against a server that does not answer, the communication check shows the noop error and hands no
 * connection on.
 */
class CTransferAppNoServerTest
{
	@TempDir
	Path m_pTemp;

	@Test
	void AStoppedServerShowsTheNoopErrorAndPostsNo5000() throws Exception
	{
		System.setProperty("user.home", m_pTemp.toString());
		int nPort;
		try (ServerSocket rSocket = new ServerSocket(0))
		{
			nPort = rSocket.getLocalPort();
		}

		CTestApp rApp = CTestApp.Start(nPort, "S1");
		CConfirmErrorDlg dlg = CTestApp.WaitForWindow(CConfirmErrorDlg.class, 20000);
		assertNotNull(dlg);
		assertFalse(rApp.HasCommunication());
		assertNull(rApp.WaitForMsg(5000, 500));

		// Retry sends the noop again, which fails again
		CTestApp.Click(dlg, "Retry");
		for (int nTry = 0; (nTry < 200) && dlg.isShowing(); nTry++)
		{
			Thread.sleep(50);
		}
		CConfirmErrorDlg dlgAgain = CTestApp.WaitForWindow(CConfirmErrorDlg.class, 20000);
		assertNotNull(dlgAgain);
		assertNotSame(dlg, dlgAgain);
		assertNull(rApp.WaitForMsg(5000, 100));
		CTestApp.Click(dlgAgain, "Ignore");
	}
}
