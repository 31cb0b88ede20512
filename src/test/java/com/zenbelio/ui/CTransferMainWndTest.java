package com.zenbelio.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static com.zenbelio.ui.CTestApp.WaitFor;

import com.zenbelio.stubs.CFileServerProcess;
import com.zenbelio.strings.CString;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window's menus and the connection info, on the running app against the server stand-in.
 */
class CTransferMainWndTest
{
	private static final String SESSION = "wndtest";

	private static CFileServerProcess s_rServer;
	private static CTestApp s_rApp;

	@BeforeAll
	static void Start() throws Exception
	{
		File fTemp = Files.createTempDirectory("wndtest").toFile();
		System.setProperty("user.home", fTemp.getAbsolutePath());
		File fRoot = new File(fTemp, "server");
		fRoot.mkdirs();
		s_rServer = CFileServerProcess.Start(fRoot, SESSION);
		// "-hl,ja,JP" gives the language and country that the Help URL carries.
		s_rApp = CTestApp.Start(s_rServer.GetPort(), SESSION, "-hl,ja,JP");
		// Holding the tests until this arrives means none of them runs before the communication
		// check has succeeded.
		assertNotNull(s_rApp.WaitForMsg(5000, 20000));	//	connection info handed on
	}

	@AfterAll
	static void Stop()
	{
		s_rServer.Stop();
	}

	@Test
	void ThemeMenuSwitchesTheLookAndFeel() throws Exception
	{
		JFrame rFrame = (JFrame) s_rApp.GetMainWnd();
		// The View menu's first item is the themes submenu, so the cast to JMenu holds.
		JMenu rThemes = (JMenu) MenuItem(rFrame.getJMenuBar(), "IDS_MENU_VIEW", 0);
		// Metal and Nimbus come with every JDK
		int nOtherID = UIManager.getLookAndFeel().getName().equals("Nimbus") ? 3202 : 3203;	//	metal : nimbus
		// Matching by the other theme's name makes the click a real change whichever look and feel
		// is current.
		for (int nIdx = 0; nIdx < rThemes.getItemCount(); nIdx++)
		{
			JMenuItem rItem = rThemes.getItem(nIdx);
			if (rItem.getText().equals(CLookAndFeel.GetLookAndFeelName(nOtherID)))
				SwingUtilities.invokeAndWait(rItem::doClick);
		}

		// The switch may finish after the click returns, so this polls.
		WaitFor(() -> CLookAndFeel.GetLookAndFeelClassName(nOtherID).equals(UIManager.getLookAndFeel().getClass().getName()));
		// The manager hands out the delegate of the new look and feel; the menu bar's own delegate
		// has the same class only once the window was updated.
		WaitFor(() -> UIManager.getUI(rFrame.getJMenuBar()).getClass() == rFrame.getJMenuBar().getUI().getClass());	//	the open window took it too
	}

	@Test
	void HelpMenuHandsTheDesktopTheHelpURL() throws Exception
	{
		JMenuItem rHelp = MenuItem(((JFrame) s_rApp.GetMainWnd()).getJMenuBar(), "IDS_MENU_HELP", 0);
		SwingUtilities.invokeAndWait(rHelp::doClick);

		// LaunchURL is overridden to record its argument, so a non-null value means the click
		// reached the desktop hand-off.
		WaitFor(() -> s_rApp.GetLaunchedURL() != null);
		// The comma between language and country appears as %2C in the expected query.
		int nPort = s_rServer.GetPort();
		// Japanese is sent as "jp"
		assertEquals(new URL("http://127.0.0.1:" + nPort + "/Help/Transfers.htm?lang=jp%2CJP#Transfers"), s_rApp.GetLaunchedURL());
	}

	@Test
	void ConnectionInfoShowsHostPortsAndSession() throws Exception
	{
		s_rApp.PostShowConnectionInfo();
		// The first showing JDialog is taken, so no other dialog may be left open by an earlier
		// test.
		JDialog dlg = CTestApp.WaitForWindow(JDialog.class, 10000);
		assertNotNull(dlg);
		JOptionPane rPane = (JOptionPane) dlg.getContentPane().getComponent(0);
		int nPort = s_rServer.GetPort();
		// The header port equals the server port because Start passes the same port for "-sp" and
		// "-hp"; the text ends with "\r\n".
		assertEquals("Host: 127.0.0.1 | ServerPort: " + nPort + " | HeaderPort: " + nPort + " | EncSessionID: " + SESSION + "\r\n", rPane.getMessage());
		// Disposing on the event thread keeps this dialog from being found by a later wait for a
		// JDialog.
		SwingUtilities.invokeAndWait(dlg::dispose);
	}

	//	The item at nIdx of the menu bar's menu titled by the string key
	private static JMenuItem MenuItem(JMenuBar rBar, String sMenuKey, int nIdx)
	{
		for (int nMenu = 0; nMenu < rBar.getMenuCount(); nMenu++)
		{
			if (rBar.getMenu(nMenu).getText().equals(CString.LoadString(sMenuKey)))
				return rBar.getMenu(nMenu).getItem(nIdx);
		}

		// A missing menu fails the test here rather than with a null pointer later.
		throw new AssertionError("No menu " + sMenuKey);
	}
}
