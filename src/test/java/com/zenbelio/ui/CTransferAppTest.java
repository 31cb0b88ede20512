package com.zenbelio.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.dialogs.CConfirmLogoutDlg;
import com.zenbelio.messages.CConnectionInfoMsg;
import com.zenbelio.stubs.CFileServerProcess;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start against the server stand-in:  communication check and the common images, then exit
 * with a confirmed logout that saves the settings a new app loads back.
 */
class CTransferAppTest
{
	@TempDir
	Path m_pTemp;

	@Test
	void StartsChecksCommunicationAndLogsOutOnExit() throws Exception
	{
		// The cache path below is built under this home folder, so the two must agree.
		System.setProperty("user.home", m_pTemp.resolve("home").toString());
		File fRoot = m_pTemp.resolve("root").toFile();
		fRoot.mkdirs();

		// The server has a newer image than the copy an earlier run cached
		File fCached = m_pTemp.resolve("home/.zenbelio/Transfer/127.0.0.1/Images/delete.png").toFile();
		fCached.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", fCached);
		// An old modification time, so the server's copy counts as newer than the cached one.
		fCached.setLastModified(946684800000L);
		File fUpdated = new File(fRoot, "Common/Java/Images/delete.png");
		fUpdated.getParentFile().mkdirs();
		// The server's image is 2x2 and the cached one 1x1, so the width tells which copy the icon
		// shows.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", fUpdated);

		CFileServerProcess rServer = CFileServerProcess.Start(fRoot, "S1");
		try
		{
			CTestApp rApp = CTestApp.Start(rServer.GetPort(), "S1", "-li,demo");

			// A successful noop hands host, ports and session on as 5000
			CConnectionInfoMsg rInfo = (CConnectionInfoMsg) rApp.WaitForMsg(5000, 20000);
			assertNotNull(rInfo);
			assertEquals("127.0.0.1", rInfo.GetHost());
			assertEquals(rServer.GetPort(), rInfo.GetServerPort());
			assertEquals("S1", rInfo.GetEncSessionID());
			assertTrue(rApp.HasCommunication());

			// The icon shows the server's image once fetched, not the copy it showed first
			CTestApp.WaitFor(() -> CRhinoApp.GetImage("delete.png").getImage().getWidth(null) == 2);

			// The setting starts as true; turning it off lets the reload below show that the exit
			// saved it.
			rApp.GetAttr_ConfirmFileDeletes().SetValue(false);

			// File > Exit asks; Yes logs out, then the app exits and saves its settings
			rApp.PostExit();
			CConfirmLogoutDlg dlg = CTestApp.WaitForWindow(CConfirmLogoutDlg.class, 10000);
			assertNotNull(dlg);
			CTestApp.Click(dlg, "Yes");
			// Logout must have reached the server before the app ends.
			assertTrue(rApp.GetEnded().await(20, TimeUnit.SECONDS));
			assertTrue(rServer.GetLog().contains("/su/logout"), rServer.GetLog());

			// A new app for the same host and port keeps its default until OnLoadAttrs reads the
			// saved settings.
			CTestApp rNext = new CTestApp("-hh,127.0.0.1", "-sp," + rServer.GetPort(), "-li,demo");
			assertTrue(rNext.GetAttr_ConfirmFileDeletes().GetValue());
			rNext.OnLoadAttrs();
			assertFalse(rNext.GetAttr_ConfirmFileDeletes().GetValue());
		}
		finally
		{
			rServer.Stop();
		}
	}
}
