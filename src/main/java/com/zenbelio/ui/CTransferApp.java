/*
 * Gives the base CRhinoApp the transfer client's parts: a loading screen, a storage root in the
 * user's home, help locations, URL factory and connection, the action set, and a main window whose
 * messages go to a CTransferTreeTable. main creates the app, then has it build the main window on
 * the event dispatch thread. Closing the frame posts an exit, OnExit (after any confirmation) and
 * OnShutdown post a logout to the general worker thread, and message 4241 ends the process.
 */
package com.zenbelio.ui;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.attrs.CContainerAttr;
import com.zenbelio.dialogs.CConfirmLogoutDlg;
import com.zenbelio.fvjv.gui.frames.CLoadingScreen;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CLogoutMsg;
import com.zenbelio.net.HTTP.CHTTPConnection;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.net.HTTP.SU.CSUURLFactory;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.transfer.CTransferTreeTable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Purpose:  The transfer client.  Started by the server's web page with its arguments, for example
 * -hh,host -sp,port -hp,port -is,0 -esi,session -li,user; shows the transfer queue in its main window.
 */
public class CTransferApp extends CRhinoApp
{
	public static final String APP_NAME = "Transfer";
	public static final String STORAGE_DIR_NAME = ".zenbelio";

	//	Set from the base constructor (before field initializers run), so no initializer here
	private JWindow m_wndLoadingScreen;
	private CLoadingScreen m_LoadingScreen;

	public CTransferApp(String[] asArguments)
	{
		super(1L, APP_NAME, asArguments);
	}

	public static void main(String[] asArguments) throws Exception
	{
		CTransferApp rApp = new CTransferApp(asArguments);
		// invokeAndWait blocks main until InitMainWnd has run on the event dispatch thread;
		// anything it throws comes back wrapped in an InvocationTargetException, which main lets
		// escape.
		SwingUtilities.invokeAndWait(() -> rApp.InitMainWnd());
	}

	@Override
	protected CDebugLog CreateDebugLog()
	{
		return new CDebugLog();
	}

	@Override
	public void InitVersionNumbers()
	{
		SetVersionMajor1(DEF_VERSION_MAJOR_1);
		SetVersionMajor2(DEF_VERSION_MAJOR_2);
		SetVersionMinor1(DEF_VERSION_MINOR_1);
		SetVersionMinor2(DEF_VERSION_MINOR_2);
	}

	@Override
	protected void InitLoadingScreen()
	{
		m_LoadingScreen = new CLoadingScreen();
		m_wndLoadingScreen = new JWindow();
		m_wndLoadingScreen.getContentPane().add(m_LoadingScreen);
		m_wndLoadingScreen.setSize(460, 120);
		// A null reference component centers the 460 by 120 window on the screen.
		m_wndLoadingScreen.setLocationRelativeTo(null);
		m_wndLoadingScreen.setVisible(true);
	}

	@Override
	protected void SendLoadScreenEvent(int nProgLoc, String sMsg)
	{
		if (m_LoadingScreen != null)
		{
			// Component.dispatchEvent handles the event at once on the calling thread instead of
			// queueing it; the event object carries {progress location, message}.
			m_LoadingScreen.dispatchEvent(new CRhinoEvent(m_LoadingScreen, 9026, new Object[] { Integer.valueOf(nProgLoc), sMsg }));	//	loading screen progress
		}
	}

	private void CloseLoadingScreen()
	{
		if (m_wndLoadingScreen != null)
		{
			m_wndLoadingScreen.dispose();
			// Clearing both fields makes a second call a no-op and stops SendLoadScreenEvent from
			// reaching the disposed screen.
			m_wndLoadingScreen = null;
			m_LoadingScreen = null;
		}
	}

	@Override
	protected String GetLocalStoragePathRoot(boolean bEnsureExists)
	{
		File fRoot = new File(System.getProperty("user.home"), STORAGE_DIR_NAME);
		if (bEnsureExists)
		{
			// The mkdirs result is not checked, so the path is returned even when the directory
			// could not be made.
			fRoot.mkdirs();
		}

		return fRoot.getAbsolutePath();
	}

	//	This program has no older storage layout to upgrade or delete
	@Override
	protected void DeleteOldLocalStoragePathApp()
	{
	}

	@Override
	protected void UpgradeOldLocalStoragePathAppEx(String sAbsNewPath)
	{
	}

	@Override
	protected void UpgradeOldLocalStoragePathFileTypesEx(String sAbsNewPath)
	{
	}

	@Override
	protected void UpgradeOldLocalStoragePathHostEx(String sAbsNewPath)
	{
	}

	//	Only the common images are cached; the product names none of its own
	@Override
	protected void LoadImageCacheProduct(CConnectionAttrs rConnInfo, CWorkerThread rThread)
	{
	}

	@Override
	public CSUURLFactory CreateURLFactory(boolean bIsSecure, String sHost, long lPort, String sSessionID)
	{
		return new CSUURLFactory(bIsSecure, sHost, lPort, sSessionID);
	}

	@Override
	public CSUConnection CreateSUConnection(String sHost, CConnectionAttrs rConnAttrs, int nPort)
	{
		// sHost and nPort are not used; the connection is built from the attrs and their user
		// agent, with compression not yet known.
		return new CSUConnection(rConnAttrs.GetUserAgent(), rConnAttrs, CHTTPConnection.COMPRESSION_UNKNOWN) {};
	}

	@Override
	public String GetHTTPHeader_ClientName()
	{
		return "X-Java-Client";
	}

	@Override
	protected String GetHelpPath()
	{
		return "/Help";
	}

	@Override
	protected String GetHelpDoc()
	{
		return "Transfers.htm";
	}

	@Override
	protected String GetHelpNode()
	{
		return "Transfers";
	}

	@Override
	protected CActionFactory CreateActionFactory()
	{
		// Each ID's name is loaded from the string resource "IDS_ACTION_" plus the ID, e.g.
		// IDS_ACTION_2015 for 2015.
		int[] anIDs = { 2015, 2142, 2143, 3403, 3500, 3501, 3502, 3503, 3504, 3505, 3506, 3507, 3508, 3509, 3510, 3511, 3512, 3513, 3514, 3515, 3519, 3520 };
		CActionFactory rFactory = new CActionFactory();
		for (int nID : anIDs)
		{
			rFactory.AddAction(new CRhinoAction(nID, CString.LoadString("IDS_ACTION_" + nID)));
		}

		for (int nID : CLookAndFeel.GetInstalledLookAndFeelIDs())
		{
			// Theme actions exist just for installed looks and feels, named by UIManager, so the
			// GetAction calls in LayoutThemeMenu find one for each ID they walk.
			rFactory.AddAction(new CRhinoAction(nID, CLookAndFeel.GetLookAndFeelName(nID)));
		}

		return rFactory;
	}

	@Override
	public void LayoutThemeMenu(JMenu rMenu)
	{
		ButtonGroup rGroup = new ButtonGroup();
		for (int nID : CLookAndFeel.GetInstalledLookAndFeelIDs())
		{
			JRadioButtonMenuItem rItem = new JRadioButtonMenuItem(GetAction(nID));
			// Ticks the current look and feel; GetLookAndFeelClassName can't return null here
			// since every installed ID comes from LNF_IDS.
			rItem.setSelected(CLookAndFeel.GetLookAndFeelClassName(nID).equals(UIManager.getLookAndFeel().getClass().getName()));
			rGroup.add(rItem);
			rMenu.add(rItem);
		}
	}

	@Override
	protected CContainerAttr CreateMainWndAttr()
	{
		CContainerAttr rAttr = new CTransferMainWndAttr(this);
		// The loading screen goes away only once the main window is built, just before the frame
		// is shown.
		CloseLoadingScreen();
		rAttr.GetContainer().setVisible(true);

		return rAttr;
	}

	@Override
	public void OnMessage(CAttrMsg rMsg)
	{
		super.OnMessage(rMsg);

		if ((rMsg != null) && (rMsg.GetMsgID() == 4241))	//	recv logout
		{
			ExitApp();
			// ExitApp runs first, then EndProcess ends the JVM with status 0, so nothing after it
			// runs.
			EndProcess();
		}
	}

	@Override
	public void OnCloseMainWnd()
	{
		// Only an exit request is posted here; the frame itself stays open because its close
		// operation does nothing.
		PostExit();
	}

	/**
	 * Asks whether to log out (when the app and the ConfirmLogout attr say so); on Yes, or when not
	 * asked, the session is logged out and the app exits on the reply.  On No it stays.
	 */
	@Override
	public void OnExit()
	{
		// Starts true so that, when no dialog is shown, the logout is posted straight away.
		boolean bLogout = true;
		if (GetShowConfirmLogout() && GetAttr_ConfirmLogoutDlg().GetValue())
		{
			CConfirmLogoutDlg dlg = new CConfirmLogoutDlg(GetParentWindow(GetMainWnd()));
			dlg.setVisible(true);
			// Any result other than YES_OPTION keeps the session and the app running.
			bLogout = (dlg.GetResult() == JOptionPane.YES_OPTION);
		}

		if (bLogout)
		{
			PostLogout();
		}
	}

	@Override
	public void OnShutdown()
	{
		PostLogout();
	}

	private void PostLogout()
	{
		// The logout message is queued on the general worker thread, off the event thread,
		// carrying the host, ports, security flag, user agent and session details.
		GetGeneralThread().NewMessage(new CLogoutMsg(GetHost(), GetServerPort(), IsSecure(), GetHeaderPort(), GetUserAgent(), GetEncSessionID(), GetUniqueID()));
	}

	protected void EndProcess()
	{
		System.exit(0);
	}

	/**
	 * The main window:  a frame with the app's menus whose body is the transfer queue.  Every message
	 * the app handles is passed on to the queue.
	 */
	protected static class CTransferMainWndAttr extends CContainerAttr
	{
		/**
		 * Set once in the constructor, so OnMessage can use it without a null check.
		 */
		private CTransferTreeTable m_TransferTable;

		public CTransferMainWndAttr(CRhinoApp rApp)
		{
			_CTransferMainWndAttr(rApp);
		}

		private void _CTransferMainWndAttr(CRhinoApp rApp)
		{
			JFrame rFrame = new JFrame(rApp.GetAppNameVersion());
			rFrame.setSize(INITIAL_FRAME_WIDTH, INITIAL_FRAME_HEIGHT);
			// DO_NOTHING_ON_CLOSE leaves the decision to the app through the windowClosing
			// listener below.
			rFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			rFrame.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent rEvent)
				{
					rApp.OnCloseMainWnd();
				}
			});

			JMenuBar rMenuBar = new JMenuBar();
			JMenu rMenu = new JMenu(CString.LoadString("IDS_MENU_FILE"));
			rMenu.add(new JMenuItem(rApp.GetAction(2015)));	//	exit
			rMenuBar.add(rMenu);

			rMenu = new JMenu(CString.LoadString("IDS_MENU_VIEW"));
			JMenu rThemeMenu = new JMenu(CString.LoadString("IDS_MENU_THEME"));
			// The app builds the theme items, so the submenu lists the looks and feels installed
			// when the window is made.
			rApp.LayoutThemeMenu(rThemeMenu);
			rMenu.add(rThemeMenu);
			rMenuBar.add(rMenu);

			rMenu = new JMenu(CString.LoadString("IDS_MENU_HELP"));
			rMenu.add(new JMenuItem(rApp.GetAction(2142)));	//	help overview
			rMenu.add(new JMenuItem(rApp.GetAction(2143)));	//	support
			rMenu.add(new JMenuItem(rApp.GetAction(3403)));	//	knowledge base
			rMenuBar.add(rMenu);
			rFrame.setJMenuBar(rMenuBar);

			// Inside a JScrollPane the table shows its column header and scrolls its rows.
			m_TransferTable = new CTransferTreeTable();
			rFrame.getContentPane().add(new JScrollPane(m_TransferTable));
			rApp.CenterWindow(rFrame);
			SetContainer(rFrame);
		}

		public CTransferTreeTable GetTransferTable()
		{
			return m_TransferTable;
		}

		@Override
		public void OnMessage(CAttrMsg rMsg)
		{
			m_TransferTable.OnMessage(rMsg);
		}
	}
}
