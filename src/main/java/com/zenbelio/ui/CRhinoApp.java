/*
 * Runs startup, message routing and shutdown on top of a worker thread. The constructor turns the
 * startup arguments into connection attrs, then loads strings, images, the URL factory and the
 * archive in dependency order; InitMainWnd then queues the create, load, update and initial-update
 * messages. Posted messages, except quit, travel as CRhinoEvent through the system event queue to
 * dispatchEvent and OnMessage. OnMessage fans each one out to the look and feel, the main window
 * attr and every queued dialog, while Send* methods call OnMessage directly for an immediate
 * answer. Noops and image fetches run on a general background thread whose replies come back as
 * messages.
 */
package com.zenbelio.ui;

import com.zenbelio.archive.CRhinoArchive;
import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CBoolAttr;
import com.zenbelio.attrs.CColorAttr;
import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.attrs.CContainerAttr;
import com.zenbelio.attrs.CIntAttr;
import com.zenbelio.attrs.CStringURLAttr;
import com.zenbelio.dialogs.CRhinoMessageBox;
import com.zenbelio.files.CFile;
import com.zenbelio.files.cache.CRhinoFileInfoCache;
import com.zenbelio.images.CCachedImageIcon;
import com.zenbelio.images.CGraphicsUtilities;
import com.zenbelio.images.CJarImages;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAllowJSObjectMsg;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CConnectionInfoMsg;
import com.zenbelio.messages.CDialogModalityMsg;
import com.zenbelio.messages.CDialogShowMsg;
import com.zenbelio.messages.CFetchBrowserInfoMsg;
import com.zenbelio.messages.CFetchCurWorkingDirMsg;
import com.zenbelio.messages.CHelpDocMsg;
import com.zenbelio.messages.CListing;
import com.zenbelio.messages.CLocalListing;
import com.zenbelio.messages.CNoopMsg;
import com.zenbelio.messages.CRemoteListing;
import com.zenbelio.messages.CRightClickMsg;
import com.zenbelio.messages.CUIMessage;
import com.zenbelio.messages.CUpdateCenterPointMsg;
import com.zenbelio.messages.CWorkerThreadMsg;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.net.HTTP.SU.CSUURLFactory;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.controls.CLanguageComboBox;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * 
 * Purpose:  Our application engine.  This will be our top-level thread which will get the party started.
 *
 */
public abstract class CRhinoApp extends CWorkerThread implements IRhinoEventQueue
{
	/**
	 * Each flag written as (false) && DEBUG is false whatever DEBUG holds, so the code it guards
	 * stays off until the literal is changed; the three plain flags are set directly.
	 */
	public static boolean DEBUG_ICED_TEA = (false) && DEBUG;
	public static boolean DEBUG_ON_MESSAGES = (false) && DEBUG;
	public static boolean DEBUG_SHOW_LOCALHOST_WARNING = true;
	public static boolean DEBUG_PACE_IT_TO_CHECK_GUI = false;
	public static boolean DEBUG_SHOW_EXTRA_XFER_COLS = (false) && DEBUG;
	public static boolean DEBUG_BROWSER_URLS = (false) && DEBUG;
	public static boolean DEBUG_CREATE_DEBUG_LOG = (false) && DEBUG;
	public static boolean DEBUG_ASSERT_ON_NON_RHINO_EVENTS = (false) && DEBUG;
	public static boolean DEBUG_TRANSFERS_IN_PROGRESS = (false) && DEBUG;

	/**
	 * Keys looked up in the startup arguments by the Init* methods; each matching value is split
	 * on commas, and only the expected number of parts is accepted.
	 */
	public static final String STARTUP_PARAM_LOGIN = "-login";
	public static final String STARTUP_PARAM_PASSWORD = "-pw";
	public static final String STARTUP_PARAM_HOST = "-hh";
	public static final String STARTUP_PARAM_PORT = "-sp";
	public static final String STARTUP_PARAM_HEADER_PORT = "-hp";
	public static final String STARTUP_PARAM_ENC_SESSION_ID = "-esi";
	public static final String STARTUP_PARAM_SESSION_ID = "-si";
	public static final String STARTUP_PARAM_LOGIN_ID = "-li";
	public static final String STARTUP_PARAM_LOCALE_CODES = "-hl";
	public static final String STARTUP_PARAM_SUPPORT_URL = "-sl";
	public static final String STARTUP_PARAM_HEADER_URL = "-hu";
	public static final String STARTUP_PARAM_IS_SECURE = "-is";
	public static final String STARTUP_PARAM_CAN_CHANGE_PWORD = "-ccp";
	public static final String STARTUP_PARAM_IS_LOCAL_ADMIN = "-ila";
	public static final String STARTUP_PARAM_USER_EMAIL_ADDRESS = "-uea";
	public static final String STARTUP_PARAM_USER_CAN_SET_EMAIL_ADDRESS = "-csea";
	public static final String STARTUP_PARAM_DEBUG_MEDIA = "-debugMedia";
	public static final String STARTUP_PARAM_DEBUG_STARTUP_PARAMS = "-logStartupParms";	//	How to use:  -logStartupParms
	public static final String STARTUP_PARAM_DEBUG_METHODS = "-logMethods";	//	How to use:  -logMethods
	public static final String STARTUP_PARAM_DEBUG_THREAD_LIFE = "-logThreadLife";	//	How to use:  -logThreadLife
	public static final String STARTUP_PARAM_DEBUG_THREAD_LIST = "-trackThreadList";	//	How to use:  -trackThreadList
	public static final String STARTUP_PARAM_DEBUG_DLG_LIST = "-trackDialogList";	//	How to use:  -trackDialogList
	public static final String STARTUP_PARAM_DEBUG_LOG_LEVEL = "-debugLogLevel";	//	How to use:  -debugLogLevel 'LOG_TYPE' (where LOG_TYPE is found in CDebugLog)

	public static final int INITIAL_FRAME_WIDTH = 800;
	public static final int INITIAL_FRAME_HEIGHT = 600;

	/**
	 * Gates the raw and decoded argument logging in DecodeArguments; like the static flags above
	 * it is always false as written.
	 */
	public final boolean DEBUG_LOG_RAW_ARGUMENTS = (false) && DEBUG;

	/**
	 * Fallback version parts returned by the static GetAppVersion* getters when GET_RHINO_APP
	 * finds no application object.
	 */
	public static int DEF_VERSION_MAJOR_1 = 1;
	public static int DEF_VERSION_MAJOR_2 = 0;
	public static int DEF_VERSION_MINOR_1 = 0;
	public static int DEF_VERSION_MINOR_2 = 0;
	
	/**
	 * LoadBuildDate takes the text after this key on the first line that contains it and splits
	 * that text on BUILD_DATE_TOKEN.
	 */
	protected static final String BUILD_DATE_KEY = "IDS_BUILD_DATE=";
	protected static final String BUILD_DATE_TOKEN = ",";

	/**
	 * Prefix for class resources; LoadBuildDate appends BuildDate.txt to it.
	 */
	public static final String JAR_PATH_TO_BIN_DIR = "/bin/";

	public static final String FILE_EXT_ARCHIVE = ".properties";

	/**
	 * One flag per storage level, so each UpgradeOldLocalStoragePath*Ex hook runs at most once per
	 * process however often the matching path getter is called.
	 */
	private boolean m_bUpgradeOldLocalStoragePathApp = false;
	private boolean m_bUpgradeOldLocalStoragePathFileTypes = false;
	private boolean m_bUpgradeOldLocalStoragePathHost = false;

	//	These are our main 'settings' for noop's
	public static final int TIMER_INITIAL_DELAY_NOOP = 50000;	//	50 seconds before the first ping
	/**
	 * Both noop intervals are milliseconds and are handed to Timer.scheduleAtFixedRate by
	 * InitNoopTimer.
	 */
	public static final int TIMER_DELAY_NOOP = 55000;	//	Ping it every 55 seconds

	/**
	 * Upper bound in milliseconds that KillThread busy-waits for a thread to stop after posting
	 * quit to it.
	 */
	private static final int KILL_THREAD_TIMEOUT = 5000;	//	Try to kill a background thread for 5 seconds max

	/**
	 * Directory names under the storage root; GetLocalStoragePathThumbnailRoot builds
	 * [root]/Thumbs/ and [root]/Thumbs/Local/ or Remote/ from them.
	 */
	public static final String THUMB_CACHE_ROOT_DIR = "Thumbs";
	public static final String THUMB_CACHE_ROOT_DIR_LOCAL = "Local";
	public static final String THUMB_CACHE_ROOT_DIR_REMOTE = "Remote";

	/**
	 * Base name of the string table, shared by InitStrings and RemoveStrings, so the table that
	 * ReplaceStrings removes is the same one that was loaded.
	 */
	private static final String PATH_TO_RHINO_STRINGS = "com/zenbelio/strings/Strings";

	/**
	 *	Member Variables
	 *	
	 */
	private String m_sAppName;
	private int m_nVersionMajor1;
	private int m_nVersionMajor2;
	private int m_nVersionMinor1;
	private int m_nVersionMinor2;
	/**
	 * The same array the caller passed in; DecodeArguments rewrites its entries in place, so every
	 * later reader sees decoded values.
	 */
	private String[] m_asArguments;
	/**
	 * Created only in InitMainWnd, so GetMainWnd returns null during construction and for any
	 * message handled before that call.
	 */
	private CContainerAttr m_MainWndAttr;	//	UI

	/**
	 * Static, yet assigned by the constructor only when DEBUG_CREATE_DEBUG_LOG is on; while it is
	 * null the Debug_* methods fall back to the global logger under DEBUG.
	 */
	private static CDebugLog m_DebugLog;

	/**
	 * Holds host, ports, security, session, locale and user data parsed from the startup
	 * arguments; most getters below read through it and return a default when it is null.
	 */
	protected CConnectionAttrs m_ConnectionInfo;

	 /**
	  * Built once in the constructor from the security flag, host, header port and encoded session
	  * ID; ShowHelpDoc does nothing while it is null.
	  */
	 private CSUURLFactory m_URLFactory;	//	URL impl

	 /**
	  * Stays null unless BuildDate.txt holds a well-formed key line with exactly six fields.
	  */
	 private Date m_dtBuildDate;
	 private CLookAndFeel m_LookAndFeel;	//	Look and Feel impl
	 private CRhinoEventQueue m_EventQueue;	//	Event queue impl
	 private CActionFactory m_ActionFactory;	//	these will hold our actions
	 private CRhinoFileInfoCache m_FileInfoCache;

	 /**
	  * Updated only by OnRecvNoop, and only for noops that check communication.
	  */
	 private boolean m_bHasServerCommunication = false;

	 /**
	  * These two attrs are passed into every noop message, so the error handling on the reply can
	  * read the user's current choice.
	  */
	 private CBoolAttr m_bConfirmErrorNoop;	//	true:  show alert immediately in case we can't communicate w/the server
	 private CBoolAttr m_bConfirmErrorOnCloseNoop;
	 /**
	  * Created lazily on the first confirmed communication and never replaced afterwards.
	  */
	 private Timer m_NoopTimer;
	 /**
	  * Receives noops directly through its own NewMessage, bypassing the event queue, and is the
	  * thread handed to every cached image.
	  */
	 private CWorkerThread m_tGeneralThread;	//	Background thread that handles noops and image fetches

	 //	Transfer attrs
	 private CIntAttr m_nNumOfTransferThreads;

	 //	Transfer view attrs
	 private CBoolAttr m_bColorRows;
	 private CColorAttr m_clrEvenRows;
	 private CColorAttr m_clrOddRows;
	 private CBoolAttr m_bAutoExpandNewTransfers;
	 private CBoolAttr m_bAutoStartNewTransfers;
	 private CBoolAttr m_bAutoRemoveCompletedTransfers;

	 //	'Confirmation' dialog attrs
	 private CBoolAttr m_bConfirmUploadFileOverwrites;
	 private CBoolAttr m_bConfirmDownloadFileOverwrites;
	 private CBoolAttr m_bConfirmUploadFolderOverwrites;
	 private CBoolAttr m_bConfirmDownloadFolderOverwrites;
	 private CBoolAttr m_bConfirmFileDeletes;
	 private CBoolAttr m_bConfirmFolderDeletes;
	 private CBoolAttr m_bConfirmMultiDeletes;
	 private CBoolAttr m_bConfirmLogoutDlg;
	 private CBoolAttr m_bConfirmTransferRelistDlg;
	 private CBoolAttr m_bConfirmCancelCloseDlg;

	 //	Last option picks from 'confirmation' dialogs
	 private CIntAttr m_nOptionUploadFileOverwrites;
	 private CIntAttr m_nOptionDownloadFileOverwrites;
	 private CIntAttr m_nOptionUploadFolderOverwrites;
	 private CIntAttr m_nOptionDownloadFolderOverwrites;

	/**
	 * Non-null only while OnProcessDlgQueue is in the middle of showing a dialog; it stops a
	 * nested call from showing a second one.
	 */
	private Container m_rCurrentDialog = null;
	/**
	 * FIFO of pending dialog messages; the head is the next to show, and OnMessage forwards every
	 * message to every entry, shown or still waiting.
	 */
	private Vector<CDialogShowMsg> m_vectDialogShowMsgs;
	private Container m_rPrevDialog;	//	our previous modal dialog
	/**
	 * True between the OnModalDlgIsUp and OnModalDlgIsDown posts, so the blocking layer is raised
	 * and lowered once per batch of dialogs.
	 */
	private boolean m_bShowingOpaqueLayer = false;

	/**
	 * Last center from an update-center-point message; GetCenterPoint may overwrite its
	 * coordinates in place.
	 */
	private Point m_ptCenterPoint = null;

	/**
	 * Keyed by image file name; CleanImageCacheDir keeps on disk only files whose names are keys
	 * here.
	 */
	private HashMap<String, CCachedImageIcon> m_aCachedImages;
	private CJarImages m_JarImages;

	/**
	 * Record which loopback forms OnRecvNoop has already switched to, so each fallback step
	 * happens once.
	 */
	private boolean m_bTriedIPv6Loopback = false;
	private boolean m_bTryingIPv6Loopback = false;

	/**
	 * Changed only by the 8005 and 8006 cases of OnMessage, so increments and decrements are
	 * applied on the message path in event order.
	 */
	private int m_nTransfersInProgressCounter = 0;

	/**
	 * Counts handled messages for the DEBUG_ON_MESSAGES trace only.
	 */
	private long m_lIndex = 0;

	/**
	 *	Member Functions
	 */
	 public CRhinoApp(long lStaticUniqueID, String sAppName, String[] asArguments)
	 {
		 // Subclass overrides such as InitVersionNumbers, GetLocalStoragePathRoot and
		 // LoadImageCacheProduct are called from _CRhinoApp here, before the subclass's own field
		 // initializers and constructor body have run, so they must not depend on subclass
		 // instance fields.
		 super(lStaticUniqueID, false);
		 _CRhinoApp(sAppName, asArguments);
	 }

	/**
	 * Runs the startup steps in dependency order and reports progress at 10 to 70 percent through
	 * SendLoadScreenEvent, which does nothing in this class.
	 */
	private void _CRhinoApp(String sAppName, String[] asArguments)
	{
		SetHasCommunication(false);

		//	Do shared stuff here.
		m_sAppName = sAppName;
		m_asArguments = asArguments;

		// Reads the debug flag from the arguments before DecodeArguments rewrites them.
		CAttr.InitDebugFlag(asArguments);

		// Must precede InitStartupHost, which builds the user agent from GetAppNameVersion and
		// therefore from these numbers.
		InitVersionNumbers();	//	derived initialization, use m_nVersionXXX

		InitLoadingScreen();
		SendLoadScreenEvent(10, CString.LoadString("IDS_LOADING_SCREEN_1"));

		// Created before Start and before any message is posted; OnDestroy destroys it and clears
		// the field.
		m_EventQueue = new CRhinoEventQueue(this);	//	Start the custom event queue
		 
		Start();

		if (DEBUG_CREATE_DEBUG_LOG)
		{
			m_DebugLog = CreateDebugLog();
			CDebugLog.INFO("Created debug log.");
		}
		 
		// Must exist before DecodeArguments and the Init* readers, which write straight into it
		// without a null check.
		m_ConnectionInfo = new CConnectionAttrs();

		// Decodes in place; the returned array is the same object, so the result can be ignored.
		DecodeArguments(asArguments);

		InitStartupHost(asArguments);	//	host specific information
		InitStartupLocale(asArguments);	//	locale

			// An IOException while reading leaves the build date null and startup continues.
			LoadBuildDate();	//	load BuildDate.txt from the jar

			if (CString.DEBUG_STRING_TABLES) StartSpeedTest();	//	speed test

			//	Next initialize strings.
		SendLoadScreenEvent(30, CString.LoadString("IDS_LOADING_SCREEN_3"));
			// Strings load only after InitStartupLocale, so the language and country stored from
			// -hl pick the table; without -hl the codes the connection attrs already hold are
			// used.
			InitStrings(GetLanguageCode(), GetCountryCode());

			if (CString.DEBUG_STRING_TABLES) StopSpeedTest("Strings");

		SendLoadScreenEvent(40, CString.LoadString("IDS_LOADING_SCREEN_4"));
			// Must come before InitImageCache, which hands this thread to every cached image, and
			// before any noop, since PostNoop drops messages while the thread is null.
			InitGeneralThread();	//	this is a special thread we want to initialize

		SendLoadScreenEvent(50, CString.LoadString("IDS_LOADING_SCREEN_5"));
			// Located at [root]/File Types/; the cache stays null when that path is not valid.
			m_FileInfoCache = CreateFileInfoCache();	//	this fetches/loads file information

		SendLoadScreenEvent(60, CString.LoadString("IDS_LOADING_SCREEN_7"));
			m_LookAndFeel = CreateLookAndFeel();	//	create/init Look and Feel object

			// Needs the host for the Images directory path and the connection attrs for fetching,
			// so it runs after InitStartupHost.
			InitImageCache();
			m_JarImages = CreateJarImages();

			// The login ID is read before the archive is created because the archive path nests
			// under the user ID directory.
			InitStartupUser(asArguments);

			//	Init the URL factory, we now have host/port/security info
			CConnectionAttrs rConnAttrs = GetConnectionAttrs();
			if (rConnAttrs != null)
			{
				// The factory gets the header port, not the server port.
				InitURLFactory(rConnAttrs.IsSecure(), rConnAttrs.GetHost(), rConnAttrs.GetHeaderPort(), rConnAttrs.GetEncSessionID());
			}

			// Until this vector exists OnMessage skips forwarding messages to dialogs.
			m_vectDialogShowMsgs = new Vector<CDialogShowMsg>();

		SendLoadScreenEvent(70, CString.LoadString("IDS_LOADING_SCREEN_6"));
			// CreateArchive returns null when GetAppArchiveFilePath finds no valid path, for
			// example with no host or no login ID.
			SetArchive(CreateArchive());	//	the app's archive

		// Only constructs attrs with their defaults; archived values are applied later by
		// OnLoadAttrs, after the load-attrs message posted from InitMainWnd.
		InitAttrs();	//	load our attributes
	}

	 /**
	  * Called after construction; builds the actions and the main window attr, queues create, load
	  * attrs, update UI and initial update in that order, then starts the communication check.
	  */
	 protected void InitMainWnd()
	 {
		 //	fetch our actions
		 m_ActionFactory = CreateActionFactory();	//	these will hold our actions

		 // Assigned before the posts below so the main window attr is there to receive them in
		 // OnMessage.
		 m_MainWndAttr = CreateMainWndAttr();

		 //	Post.  anything needing archive information should fetch it here
		 PostOnCreate();

		 PostOnLoadSession();
		 PostUpdateUI();
		PostOnInitialUpdate();

		// Goes straight to the general thread rather than the event queue, so the noop can be in
		// flight while the posted messages are still waiting.
		CheckCommunication();	//	This does the noop test
	 }

	/**
	  *	Debug function to translate message IDs to strings.  Add/remove as needed to aid in debugging
	  * @return String RHINO_APP ID string name, ex. "ON_MSG_HELP_TOPICS"
	 */
	public static String RhinoConstToString(int nID)
	{
		// Debug lookup only; any ID not listed, including ones OnMessage handles such as 5014,
		// 7000 and 8005, comes back as Unknown.
		String sRet = "Unknown";

		 switch (nID)
		 {
			case 2015: sRet = "ON_MSG_EXIT"; break;
			case 2024: sRet = "ON_MSG_OPTIONS"; break;
			case 2100: sRet = "ON_MSG_QUIT"; break;
			case 2101: sRet = "ON_MSG_THREAD_STATUS_STARTED"; break;
			case 2102: sRet = "ON_MSG_THREAD_STATUS_WAITING"; break;
			case 2103: sRet = "ON_MSG_THREAD_STATUS_RUNNING"; break;
			case 2104: sRet = "ON_MSG_THREAD_STATUS_DEAD"; break;
			case 2141: sRet = "ON_MSG_HELP_TOPICS"; break;
			case 2142: sRet = "ON_MSG_HELP_OVERVIEW"; break;
			case 2143: sRet = "ON_MSG_SUPPORT"; break;
			case 2144: sRet = "ON_MSG_ABOUT"; break;
			case 3001: sRet = "ON_MSG_FILE"; break;
			case 3003: sRet = "ON_MSG_SHUTDOWN"; break;
			case 3010: sRet = "ON_MSG_LNF_WINDOWS_OFFICE_DEFAULT"; break;
			case 3100: sRet = "ON_MSG_EDIT"; break;
			case 3101: sRet = "ON_MSG_SELECT_ALL"; break;
			case 3102: sRet = "ON_MSG_INVERT_SELECTION"; break;
			case 3104: sRet = "ON_MSG_UPDATE_UI"; break;
			case 3200: sRet = "ON_MSG_VIEW"; break;
			case 3201: sRet = "ON_MSG_THEME"; break;
			case 3202: sRet = "ON_MSG_LNF_METAL"; break;
			case 3203: sRet = "ON_MSG_LNF_NIMBUS"; break;
			case 3204: sRet = "ON_MSG_LNF_ECLIPSE3X"; break;
			case 3205: sRet = "ON_MSG_LNF_ECLIPSE"; break;
			case 3206: sRet = "ON_MSG_LNF_WINDOWS"; break;
			case 3207: sRet = "ON_MSG_LNF_WINDOWS_DEFAULT"; break;
			case 3208: sRet = "ON_MSG_LNF_WINDOWS_VSNET"; break;
			case 3209: sRet = "ON_MSG_LNF_WINDOWS_OFFICE"; break;
			case 3211: sRet = "ON_MSG_LNF_WINDOWS_OFFICE_GRAY"; break;
			case 3212: sRet = "ON_MSG_LNF_WINDOWS_OFFICE_HOMESTEAD"; break;
			case 3213: sRet = "ON_MSG_LNF_WINDOWS_OFFICE_METALLIC"; break;
			case 3215: sRet = "ON_MSG_LNF_WINDOWS_OFFICE_BLUE"; break;
			case 3217: sRet = "ON_MSG_LNF_XERTO"; break;
			case 3218: sRet = "ON_MSG_LNF_NIX_GTK_PLUS"; break;
			case 3219: sRet = "ON_MSG_LNF_MAC_AQUA"; break;
			case 3230: sRet = "ON_MSG_TOOLBARS"; break;
			case 3231: sRet = "ON_MSG_TOGGLE_TOOLBAR"; break;
			case 3232: sRet = "ON_MSG_TOGGLE_MAIN_TOOLBAR"; break;
			case 3233: sRet = "ON_MSG_PANES"; break;
			case 3234: sRet = "ON_MSG_TOGGLE_FRAME"; break;
			case 3243: sRet = "ON_MSG_VIEWS"; break;
			case 3244: sRet = "ON_MSG_VIEW_LARGE_ICONS"; break;
			case 3245: sRet = "ON_MSG_VIEW_SMALL_ICONS"; break;
			case 3246: sRet = "ON_MSG_VIEW_LIST"; break;
			case 3247: sRet = "ON_MSG_VIEW_DETAILS"; break;
			case 3248: sRet = "ON_MSG_VIEW_THUMBS"; break;
			case 3249: sRet = "ON_MSG_VIEW_THUMBS_75x75"; break;
			case 3250: sRet = "ON_MSG_VIEW_THUMBS_100x100"; break;
			case 3251: sRet = "ON_MSG_VIEW_THUMBS_150x150"; break;
			case 3252: sRet = "ON_MSG_VIEW_THUMBS_200x200"; break;
			case 3253: sRet = "ON_MSG_VIEW_THUMBS_250x250"; break;
			case 3300: sRet = "ON_MSG_WINDOWS"; break;
			case 3301: sRet = "ON_MSG_FRAME_CLOSE"; break;
			case 3302: sRet = "ON_MSG_FRAME_FLOATING"; break;
			case 3303: sRet = "ON_MSG_FRAME_AUTO_HIDE"; break;
			case 3304: sRet = "ON_MSG_FRAME_AUTO_HIDE_HIDE"; break;
			case 3305: sRet = "ON_MSG_FRAME_AUTO_HIDE_SHOW"; break;
			case 3306: sRet = "ON_MSG_FRAME_DOCKABLE"; break;
			case 3307: sRet = "ON_MSG_FRAME_AUTO_HIDE_ALL"; break;
			case 3308: sRet = "ON_MSG_FRAME_CLOSE_ALL"; break;
			case 3309: sRet = "ON_MSG_FRAME_RESET_LAYOUT"; break;
			case 3310: sRet = "ON_MSG_FRAME_ACTIVATE"; break;
			case 3311: sRet = "ON_MSG_ACTIVATE_TRANSFER_FRAME"; break;
			case 3312: sRet = "ON_MSG_SHOW_WINDOWS_DLG"; break;
			case 3400: sRet = "ON_MSG_HELP"; break;
			case 3403: sRet = "ON_MSG_KNOWLEDGE_BASE"; break;
			case 3499: sRet = "ON_MSG_CUSTOMIZE"; break;
			case 3500: sRet = "ON_MSG_TRANSFER_STOP_AT_NEXT_FILE"; break;
			case 3501: sRet = "ON_MSG_TRANSFER_SKIP_FILE"; break;
			case 3502: sRet = "ON_MSG_TRANSFER_PAUSE"; break;
			case 3503: sRet = "ON_MSG_TRANSFER_RESUME"; break;
			case 3504: sRet = "ON_MSG_TRANSFER_START"; break;
			case 3505: sRet = "ON_MSG_TRANSFER_RESTART"; break;
			case 3506: sRet = "ON_MSG_TRANSFER_CANCEL"; break;
			case 3507: sRet = "ON_MSG_TRANSFER_REMOVE"; break;
			case 3509: sRet = "ON_MSG_TRANSFER_REMOVE_ALL_COMPLETED"; break;
			case 3510: sRet = "ON_MSG_TRANSFER_REMOVE_ALL_CANCELLED"; break;
			case 3511: sRet = "ON_MSG_TRANSFER_REMOVE_ALL_SKIPPED"; break;
			case 3512: sRet = "ON_MSG_TRANSFER_REMOVE_ALL_PAUSED"; break;
			case 3513: sRet = "ON_MSG_TRANSFER_REMOVE_ALL_WAITING"; break;
			case 3514: sRet = "ON_MSG_TRANSFER_REMOVE_ALL_STOPPED"; break;
			case 3515: sRet = "ON_MSG_TRANSFER_REMOVE_ALL"; break;
			case 3516: sRet = "ON_MSG_RESET_TOOLBAR"; break;
			case 3519: sRet = "ON_MSG_TRANSFER_OPEN_FILE"; break;
			case 3520: sRet = "ON_MSG_TRANSFER_SHOW_IN_FOLDER"; break;
			case 3521: sRet = "ON_MSG_UPDATE_VIEWPORT_COLOR"; break;
			case 3530: sRet = "ON_MSG_UPDATE_CENTER_POINT"; break;
			case 4000: sRet = "ON_MSG_SET_STATUS_TXT"; break;
			case 4001: sRet = "ON_MSG_SAVE_DOCK_LAYOUT"; break;
			case 4004: sRet = "ON_MSG_LOAD_ATTRS"; break;
			case 4005: sRet = "ON_MSG_SAVE_ATTRS"; break;
			case 4020: sRet = "ON_MSG_CREATE"; break;
			case 4021: sRet = "ON_MSG_DESTORY"; break;
			case 4022: sRet = "ON_MSG_INITIAL_UPDATE"; break;
			case 4023: sRet = "ON_MSG_UPDATE_DYNAMIC_BTNS"; break;
			case 4024: sRet = "ON_MSG_UPDATE_TRANSFER_BTNS"; break;
			case 4050: sRet = "ON_MSG_DOCK_FRAME_ADDED"; break;
			case 4051: sRet = "ON_MSG_DOCK_FRAME_REMOVED"; break;
			case 4052: sRet = "ON_MSG_DOCK_FRAME_ACTIVATED"; break;
			case 4053: sRet = "ON_MSG_DOCK_FRAME_DEACTIVATED"; break;
			case 4054: sRet = "ON_MSG_DOCK_BAR_ADDED"; break;
			case 4055: sRet = "ON_MSG_DOCK_BAR_REMOVED"; break;
			case 4060: sRet = "ON_MSG_ADD_TOGGLE_DOCK_BAR_ITEMS_TO_POPUP"; break;
			case 4070: sRet = "ON_MSG_REMOVED_MODEL_ITEM"; break;
			case 4200: sRet = "ON_MSG_RECV_STARTED"; break;
			case 4201: sRet = "ON_MSG_RECV_ERROR"; break;
			case 4202: sRet = "ON_MSG_RECV_CONFIRM"; break;
			case 4203: sRet = "ON_MSG_RECV_DONE"; break;
			case 4204: sRet = "ON_MSG_RECV_UNKNOWN"; break;
			case 4210: sRet = "ON_MSG_SEND_LIST"; break;
			case 4211: sRet = "ON_MSG_RECV_LIST_PARENT"; break;
			case 4212: sRet = "ON_MSG_RECV_LIST_CHILD"; break;
			case 4220: sRet = "ON_MSG_SEND_NOOP"; break;
			case 4221: sRet = "ON_MSG_SEND_MKDIR"; break;
			case 4222: sRet = "ON_MSG_SEND_RENAME"; break;
			case 4223: sRet = "ON_MSG_SEND_DELETE"; break;
			case 4224: sRet = "ON_MSG_RECV_DELETE"; break;
			case 4225: sRet = "ON_MSG_SEND_UPLOAD"; break;
			case 4226: sRet = "ON_MSG_RECV_UPLOAD"; break;
			case 4227: sRet = "ON_MSG_SEND_DOWNLOAD"; break;
			case 4228: sRet = "ON_MSG_RECV_DOWNLOAD"; break;
			case 4234: sRet = "ON_MSG_SEND_CACHE_IMAGE"; break;
			case 4235: sRet = "ON_MSG_RECV_CACHE_IMAGE"; break;
			case 4244: sRet = "ON_MSG_RETRY_NOOP"; break;
			case 4260: sRet = "ON_MSG_RECV_NOOP"; break;
			case 4263: sRet = "ON_MSG_RECV_UPLOADING"; break;
			case 4264: sRet = "ON_MSG_RECV_DOWNLOADING"; break;
			case 4265: sRet = "ON_MSG_RECV_DELETING"; break;
			case 4266: sRet = "ON_MSG_RECV_TRANSFER_STATS"; break;
			case 4268: sRet = "ON_MSG_RECV_TRANSFER_LISTED_SOURCE"; break;
			case 4269: sRet = "ON_MSG_RECV_TRANSFERRED_TARGET_DIR"; break;
			case 4270: sRet = "ON_MSG_RECV_TRANSFER_RETARGETED"; break;
			case 4300: sRet = "ON_MSG_THREAD_IS_PROCESSING"; break;
			case 5000: sRet = "ON_MSG_UPDATE_CONNECTION_INFO"; break;
			case 5001: sRet = "ON_MSG_UPDATE_LOCALE"; break;
			case 5002: sRet = "ON_MSG_DOWNLOAD_ITEMS"; break;
			case 5003: sRet = "ON_MSG_UPLOAD_ITEMS"; break;
			case 5004: sRet = "ON_MSG_DELETE_ITEMS"; break;
			case 5005: sRet = "ON_MSG_SHOW_CONNECTION_INFO"; break;
			case 5006: sRet = "ON_MSG_SHOW_LOCALE"; break;
			case 5015: sRet = "ON_MSG_DIALOG_ADD_TO_QUEUE"; break;
			case 5016: sRet = "ON_MSG_DIALOG_SHOW"; break;
			case 5017: sRet = "ON_MSG_RIGHT_CLICK"; break;
			default:
				break;

		 }

		 return sRet;
	}

	 /**
	  * Each attr is built with the same value twice followed by its archive key; OnLoadAttrs and
	  * OnSaveAttrs list the same fields, so a new persistent attr must be added in all three
	  * places.
	  */
	 protected void InitAttrs()
	 {
		//	Confirmation error attrs
		m_bConfirmErrorNoop = new CBoolAttr(true, true, "ConfirmErrorNoop");
		m_bConfirmErrorOnCloseNoop = new CBoolAttr(true, true, "ConfirmErrorOnCloseNoop");

		//	Transfer attrs
		m_nNumOfTransferThreads = new CIntAttr(4, 4, "TransferNumOfThreads");

		//
		boolean bDefault = false;
		m_bColorRows = new CBoolAttr(bDefault, bDefault, "TransferRowColorOn");
		
		// Odd rows take the table background that UIManager reports at the moment this runs.
		Color clrDefault = UIManager.getColor("Table.background");	//	default table background color
		m_clrOddRows = new CColorAttr(clrDefault, clrDefault, "TransferRowColorOdd");
		
		// Even rows default to a fixed light gray.
		clrDefault = Color.decode("#eeeeee");
		m_clrEvenRows = new CColorAttr(clrDefault, clrDefault, "TransferRowColorEven");
		
		bDefault = true;
		m_bAutoExpandNewTransfers = new CBoolAttr(bDefault, bDefault, "AutoExpandNewTransfers");
		
		bDefault = true;
		m_bAutoStartNewTransfers = new CBoolAttr(bDefault, bDefault, "AutoStartNewTransfers");
		
		bDefault = false;
		m_bAutoRemoveCompletedTransfers = new CBoolAttr(bDefault, bDefault, "AutoRemoveCompletedTransfers");
		
		//
		bDefault = true;
		m_bConfirmUploadFileOverwrites = new CBoolAttr(bDefault, bDefault, "ConfirmUploadFileOverwrites");
		
		bDefault = true;
		m_bConfirmDownloadFileOverwrites = new CBoolAttr(bDefault, bDefault, "ConfirmDownloadFileOverwrites");
		
		bDefault = true;
		m_bConfirmUploadFolderOverwrites = new CBoolAttr(bDefault, bDefault, "ConfirmUploadFolderOverwrites");
		
		bDefault = true;
		m_bConfirmDownloadFolderOverwrites = new CBoolAttr(bDefault, bDefault, "ConfirmDownloadFolderOverwrites");
		
		//
		bDefault = true;
		m_bConfirmFileDeletes = new CBoolAttr(bDefault, bDefault, "ConfirmFileDeletes");
		
		bDefault = true;
		m_bConfirmFolderDeletes = new CBoolAttr(bDefault, bDefault, "ConfirmFolderDeletes");
		
		bDefault = true;
		m_bConfirmMultiDeletes = new CBoolAttr(bDefault, bDefault, "ConfirmMultiDeletes");
		
		//
		 bDefault = true;
		 m_bConfirmLogoutDlg = new CBoolAttr(bDefault, bDefault, "ConfirmLogout");

		 bDefault = true;
		 m_bConfirmTransferRelistDlg = new CBoolAttr(bDefault, bDefault, "ConfirmTransferRelist");

		bDefault = true;
		// Built without an archive key and left out of OnLoadAttrs and OnSaveAttrs, so its value
		// lasts only for the running session.
		m_bConfirmCancelCloseDlg = new CBoolAttr(bDefault, bDefault);
		
		//
		int nDefault = 0;
		// All four remembered dialog choices start at 0.
		m_nOptionUploadFileOverwrites = new CIntAttr(nDefault, nDefault, "OptionUploadFileOverwrites");
		m_nOptionDownloadFileOverwrites = new CIntAttr(nDefault, nDefault, "OptionDownloadFileOverwrites");
		m_nOptionUploadFolderOverwrites = new CIntAttr(nDefault, nDefault, "OptionUploadFolderOverwrites");
		m_nOptionDownloadFolderOverwrites = new CIntAttr(nDefault, nDefault, "OptionDownloadFolderOverwrites");
	 }

	/**
	 * Subclasses choose the thread type through CreateWorkerThread.
	 */
	private void InitGeneralThread()
	{
		m_tGeneralThread = CreateWorkerThread();
	}

	protected CWorkerThread CreateWorkerThread()
	{
		return new CWorkerThread(true);
	}

	/**
	 * Finds the application through the global attr registry rather than a static field; returns
	 * null when nothing registered under ID 1 is a CRhinoApp.
	 */
	public static CRhinoApp GET_RHINO_APP()
	{
		CAttr rAttr = FindGlobalAttr(1L);
		CRhinoApp rApp = null;

		//	Verify it's not null
		if (rAttr instanceof CRhinoApp)
		{
			rApp = (CRhinoApp) rAttr;
		}

		if (rApp == null)
		{
			assert (rApp == null);
			if (DEBUG) System.out.println("CRhinoApp.GET_APP is null");
		}

		return rApp;
	}

	protected abstract CDebugLog CreateDebugLog();

	public abstract void LayoutThemeMenu(JMenu rMenu);

	public abstract CSUURLFactory CreateURLFactory(boolean bIsSecure, String sHost, long lPort, String sSessionID);
	public abstract CSUConnection CreateSUConnection(String sHost, CConnectionAttrs rConnAttrs, int nPort);

	/**
	 * Loads the table for the given codes; ReplaceStrings relies on RemoveStrings using the same
	 * base path.
	 */
	protected void InitStrings(String sLanguageCode, String sCountryCode)
	{
		CString.InitStringTable(PATH_TO_RHINO_STRINGS, sLanguageCode, sCountryCode);
	}

	protected CJarImages CreateJarImages()
	{
		return new CJarImages();
	}

	/**
	 * Null when no connection attrs exist; unlike the two code getters below it has no fallback.
	 */
	public final Locale GetUserLocale()
	{
		Locale rLocale = null;

		if (m_ConnectionInfo != null)
		{
			rLocale = m_ConnectionInfo.GetLocale();
		}

		return rLocale;
	}

	public final String GetLanguageCode()
	{
		// Falls back to en only when the connection attrs are missing; otherwise whatever they
		// hold, including null, is returned.
		String sLangCode = Locale.ENGLISH.getLanguage();

		if (m_ConnectionInfo != null)
		{
			sLangCode = m_ConnectionInfo.GetLanguageCode();
		}

		return sLangCode;
	}

	public final String GetCountryCode()
	{
		String sCountryCode = Locale.US.getCountry();

		if (m_ConnectionInfo != null)
		{
			sCountryCode = m_ConnectionInfo.GetCountryCode();
		}

		return sCountryCode;
	}

	public final String GetAppName()
	{
		return m_sAppName;
	}

	public final String[] GetArguments() { return m_asArguments; }

	/**
	 * URL-decodes every argument except those starting with -pw, writing each decoded value back
	 * into the same slot of the caller's array.
	 */
	private String[] DecodeArguments(String[] asArguments)
	{
		if (DEBUG_LOG_RAW_ARGUMENTS) CDebugLog.INFO("RAW Program Arguments...");
		if (asArguments != null)
		{
			for (int nIdx = 0; nIdx < asArguments.length; ++nIdx)
			{
				String sArgument = asArguments[nIdx];

				//	The password argument is left as is
				if ((sArgument != null) && !sArgument.startsWith(STARTUP_PARAM_PASSWORD))
				{
					String sDecoded = CStringURLAttr.URLDecode(sArgument);
					if (DEBUG_LOG_RAW_ARGUMENTS) CDebugLog.INFO(String.format("Argument:  %s | URLDecoded:  %s\r\n", sArgument, sDecoded));

					// A null decode result leaves the original text in place.
					if (sDecoded != null)
					{
						asArguments[nIdx] = sDecoded;
					}
				}

			}
		}

		if (DEBUG_LOG_RAW_ARGUMENTS) CDebugLog.INFO("...RAW Program Arguments");

		return asArguments;
	}

	/**
	 * Each key's value is split on commas and must give exactly two parts, the second being the
	 * value; for example a value such as x,443 for -sp sets the server port to 443. Any other
	 * shape is ignored, with an assert only under DEBUG.
	 */
	private void InitStartupHost(String[] asArguments)
	{
		String sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_HOST);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			// A value containing an extra comma splits into more than two parts and is rejected.
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				m_ConnectionInfo.SetHost(asSplit[1]);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_PORT);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				m_ConnectionInfo.SetServerPort(CIntAttr.ConvertToInt(asSplit[1]));
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_HEADER_PORT);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				m_ConnectionInfo.SetHeaderPort(CIntAttr.ConvertToInt(asSplit[1]));
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_IS_SECURE);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				boolean bIsSecure = false;

				// Only the value 1 turns security on; 0 or any other number leaves it false.
				int nSecure = CIntAttr.ConvertToInt(asSplit[1]);
				if (nSecure == 1)
				{
					bIsSecure = true;
				}

				m_ConnectionInfo.SetIsSecure(bIsSecure);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_ENC_SESSION_ID);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				m_ConnectionInfo.SetEncSessionID(asSplit[1]);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		m_ConnectionInfo.SetUserAgent(GetAppNameVersion());	//	get user agent.

		sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_SUPPORT_URL);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				m_ConnectionInfo.SetSupportLink(asSplit[1]);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

	}

	/**
	 * The -hl value needs three parts, language then country; with any other shape the codes fall
	 * back to en and US, but they are still stored.
	 */
	private void InitStartupLocale(String[] asArguments)
	{
		String sArgument = GetStartupArgument(asArguments, STARTUP_PARAM_LOCALE_CODES);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String sLanguageCode = "en";
			String sCountryCode = "US";
			String asSplit[] = sArgument.split(",");

			// For example a value split into x, de, DE stores language de and country DE.
			if (asSplit != null && asSplit.length == 3)
			{
				sLanguageCode = asSplit[1];
				sCountryCode = asSplit[2];
			}

			m_ConnectionInfo.SetLocaleCodes(sLanguageCode, sCountryCode);
		}
	}

	/**
	 * Reads login ID, password-change, local-admin, email and email-permission settings; runs
	 * after InitImageCache in the constructor and is overridable.
	 */
	protected void InitStartupUser(String[] asArguments)
	{
		String sArgument = GetStartupArgument(asArguments, STARTUP_PARAM_LOGIN_ID);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				m_ConnectionInfo.SetLoginID(asSplit[1]);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		sArgument = GetStartupArgument(asArguments, STARTUP_PARAM_CAN_CHANGE_PWORD);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				// Integer.parseInt throws NumberFormatException for a non-numeric value, and that
				// exception propagates out of construction.
				Integer nVal = Integer.parseInt(asSplit[1]);
				if (nVal != null)
				{
					// Any nonzero number means true, so 2 counts the same as 1.
					boolean bVal = nVal.intValue() != 0;
					m_ConnectionInfo.SetCanChangePword(bVal);
				}
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		//
		sArgument = GetStartupArgument(asArguments, STARTUP_PARAM_IS_LOCAL_ADMIN);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				Integer nVal = Integer.parseInt(asSplit[1]);
				if (nVal != null)
				{
					boolean bVal = nVal.intValue() != 0;
					m_ConnectionInfo.SetIsLocalAdmin(bVal);
				}
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_USER_CAN_SET_EMAIL_ADDRESS);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				Integer nVal = Integer.parseInt(asSplit[1]);
				if (nVal != null)
				{
					boolean bVal = nVal.intValue() != 0;
					m_ConnectionInfo.SetUserCanSetEmailAddress(bVal);
				}
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

		sArgument = CAttr.GetStartupArgument(asArguments, STARTUP_PARAM_USER_EMAIL_ADDRESS);
		if ((sArgument != null) && !sArgument.isEmpty())
		{
			String asSplit[] = sArgument.split(",");

			if (asSplit != null && asSplit.length == 2)
			{
				m_ConnectionInfo.SetUserEmailAddress(asSplit[1]);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  invalid startup argument");
			}
		}

	}

	/**
	 * Matches the lowercased language code: de, fr, it, zh, ja or jp, and es each map to one
	 * image, and any other code or a null code gives null.
	 */
	public IRhinoConsts.CACHE_IMAGES_COMMON GetResellerImage()
	{
		IRhinoConsts.CACHE_IMAGES_COMMON rRet = null;

		String sLangCode = GetLanguageCode();

		if ((sLangCode != null) && !sLangCode.isEmpty())
		{
			sLangCode = sLangCode.toLowerCase();
			
			if (sLangCode.equals(Locale.GERMAN.getLanguage()))
			{
				rRet = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RESELLER_GERMAN_PNG;
			}
			else if (sLangCode.equals(Locale.FRENCH.getLanguage()))
			{
				rRet = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RESELLER_FRENCH_PNG;
			}
			else if (sLangCode.equals(Locale.ITALIAN.getLanguage()))
			{
				rRet = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RESELLER_ITALIAN_PNG;
			}
			else if (sLangCode.equals(Locale.CHINESE.getLanguage()))
			{
				rRet = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RESELLER_CHINESE_PNG;
			}
			else if (sLangCode.equals(Locale.JAPANESE.getLanguage()) || sLangCode.equals("jp"))
			{
				// Both ja, the Locale code, and jp are accepted for Japanese.
				rRet = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RESELLER_JAPANESE_PNG;
			}
			else if (sLangCode.equals("es"))
			{
				rRet = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RESELLER_SPANISH_PNG;
			}
		}

		return rRet;
	}

	//	localized reseller image
	public ImageIcon GetResellerLogo()
	{
		// Null when the language has no reseller image or that image is not in the cache.
		ImageIcon icoRet = null;

		IRhinoConsts.CACHE_IMAGES_COMMON rImage = GetResellerImage();
		if (rImage != null)
		{
			icoRet = GetImage(rImage.GetFileName());
		}

		return icoRet;
	}

	/**
	 * Reads BuildDate.txt from the class resources and sets m_dtBuildDate from the first line
	 * containing BUILD_DATE_KEY.
	 */
	private void LoadBuildDate()
	{
		Date rDate = null;
		BufferedReader bufReader = null;
		
		try
		{
			//	Create the input stream of the file
			InputStream rInStream = getClass().getResourceAsStream(JAR_PATH_TO_BIN_DIR+"BuildDate.txt");
			bufReader = new BufferedReader(new InputStreamReader(rInStream));

			if (bufReader != null)
			{
				//	Read line by line until the first build date line
				String sLine = null;

				while((sLine = bufReader.readLine()) != null)
				{
					// Only the first line containing the key is used: the break below ends the
					// loop whether or not that line parsed.
					int nStartIdx = sLine.indexOf(BUILD_DATE_KEY);
					if (nStartIdx >= 0)
					{
						String sBuildDate = sLine.substring(nStartIdx+BUILD_DATE_KEY.length(), sLine.length());
						sBuildDate = sBuildDate.trim();

						// Expects year, month, day, hour, minute and second; any other field count
						// leaves the date null.
						String asItems[] = sBuildDate.split(BUILD_DATE_TOKEN);
						if (asItems.length == 6)
						{
							// Fields are interpreted in the CST zone and converted to an absolute
							// Date.
							Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("CST"), new Locale("en", "US"));

							//	Load each token
							int nYear = Integer.parseInt(asItems[0]);
							int nMonth = Integer.parseInt(asItems[1]);
							int nDay = Integer.parseInt(asItems[2]);

							int nHour = Integer.parseInt(asItems[3]);
							int nMin = Integer.parseInt(asItems[4]);
							// cCal.set below takes a zero-based month, so a stored month of 1
							// becomes index 0; milliseconds keep the current time's value since
							// set leaves them alone.
							int nSec = Integer.parseInt(asItems[5]);

							//	Because months are 0 - 11 (Jan = 0), we need to subtract 1 from the value
							cCal.set(nYear, nMonth-1, nDay, nHour, nMin, nSec);

							//	Build date is read in CST and converted to a date
							m_dtBuildDate = cCal.getTime();
						}
						break;
					}
				}
			}

		}
		catch(IOException ioe)
		{
			if (DEBUG) ioe.printStackTrace();
		}

		//	Attempt to close buffered reader
		try
		{
			// Closed in its own try so a close failure is only printed under DEBUG.
			if (bufReader != null) bufReader.close();
		}
		catch(IOException ioe)
		{
			if (DEBUG) ioe.printStackTrace();
		}

	}

	public Date GetBuildDate()
	{
		return m_dtBuildDate;
	}

	/**
	 * Subclasses may return their own look and feel; the returned object also receives every
	 * message in OnMessage.
	 */
	protected CLookAndFeel CreateLookAndFeel()
	{
		return new CLookAndFeel(2L, CLookAndFeel.GetDefaultLookAndFeelClassName());
	}

	public CLookAndFeel GetLookAndFeel()
	{
		return m_LookAndFeel;
	}

	/**
	 * Null before InitMainWnd or while the attr has no container.
	 */
	public Container GetMainWnd()
	{
		Container rRet = null;

		if (GetMainWndAttr() != null)
		{
			rRet = GetMainWndAttr().GetContainer();
		}

		return rRet;
	}

	protected CContainerAttr CreateMainWndAttr() { return new CContainerAttr(); }
	protected CContainerAttr GetMainWndAttr() { return m_MainWndAttr; }

	/**
	 * Each Debug_* method writes to the instance debug log when one was created, otherwise to the
	 * global logger only under DEBUG, so with both off the call does nothing.
	 */
	public void Debug_Entering(String sSourceClass, String sSourceMethod)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Entering(sSourceClass, sSourceMethod);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().entering(sSourceClass, sSourceMethod);
		}
	}

	/**
	 * With the instance log present the extra object is not passed on; only the global logger
	 * receives it.
	 */
	public void Debug_Entering(String sSourceClass, String sSourceMethod, Object rFromObject)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Entering(sSourceClass, sSourceMethod);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().entering(sSourceClass, sSourceMethod, rFromObject);
		}
	}

	public void Debug_Entering(String sSourceClass, String sSourceMethod, Object[] arFromObjects)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Entering(sSourceClass, sSourceMethod);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().entering(sSourceClass, sSourceMethod, arFromObjects);
		}
	}

	public void Debug_Exiting(String sSourceClass, String sSourceMethod)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Exiting(sSourceClass, sSourceMethod);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().exiting(sSourceClass, sSourceMethod);
		}
	}

	public void Debug_Exiting(String sSourceClass, String sSourceMethod, Object rFromObject)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Exiting(sSourceClass, sSourceMethod, rFromObject);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().exiting(sSourceClass, sSourceMethod, rFromObject);
		}
	}

	/**
	 * The message box flag reaches only the instance log; the global fallback logs at severe
	 * without a box.
	 */
	public void Debug_Assert(String sClassName, String sLineNumber, String sMsg, boolean bShowMsgBox)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Assert(sClassName, sLineNumber, sMsg, bShowMsgBox);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().severe(CDebugLog.FormatAssert(sClassName, sLineNumber, sMsg));
		}
	}

	public void Debug_Exception(String sClassName, String sLineNumber, String sMsg, boolean bShowMsgBox)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Exception(sClassName, sLineNumber, sMsg, bShowMsgBox);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().severe(CDebugLog.FormatAssert(sClassName, sLineNumber, sMsg));
		}
	}

	public void Debug_Info(String sMsg)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Info(sMsg);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().info(sMsg);
		}
	}

	/**
	 * Trace maps to finer and Trace1 to fine on the global logger.
	 */
	public void Debug_Trace(String sMsg)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Trace(sMsg);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().finer(sMsg);
		}
	}

	public void Debug_Trace1(String sMsg)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Trace1(sMsg);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().fine(sMsg);
		}
	}

	public void Debug_Warning(String sMsg)
	{
		if (m_DebugLog != null)
		{
			m_DebugLog.Warning(sMsg);
		}
		else
		{
			if (DEBUG) CDebugLog.GetGlobalDebugLogger().warning(sMsg);
		}
	}

	//	Quit msgs go to the thread queue, everything else goes through the system event queue
	@Override
	protected void NewMessage(CWorkerThreadMsg rMsg, boolean bHead)
	{
		if (DEBUG_LOG_METHODS) CDebugLog.ENTERING(CWorkerThread.class.getName(), "NewMessage", rMsg);

		if (rMsg != null)
		{
			// Quit (2100) skips the AWT queue and goes to the head of the thread's own queue,
			// ahead of any pending messages there.
			if (rMsg.GetMsgID() == 2100)	//	quit
			{
				super.NewMessage(rMsg, true);
			}
			else
			{
				// Everything else is wrapped so it comes back through dispatchEvent from the
				// system event queue, behind events already posted.
				CRhinoEvent rEvent = new CRhinoEvent(rMsg);
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
			}
		}
		else
		{
			// A null message is reported and dropped.
			CDebugLog.ASSERT(CWorkerThread.class.getName(), CDebugLog.GetLineNumber(), "Programming error, rCmd = null", false);
		}

		if (DEBUG_LOG_METHODS) CDebugLog.EXITING(CWorkerThread.class.getName(), "NewMessage");
	}

	/**
	 * Unwraps a CRhinoEvent back to its message and passes it to OnMessage; other AWT events are
	 * ignored here, asserting only with DEBUG_ASSERT_ON_NON_RHINO_EVENTS.
	 */
	@Override
	public void dispatchEvent (AWTEvent rEvent)
	{
		if (rEvent instanceof CRhinoEvent)
		{
			Object objSource = rEvent.getSource();

			// Only CWorkerThreadMsg sources are accepted; anything else inside a CRhinoEvent
			// asserts under DEBUG and is dropped.
			if (objSource instanceof CWorkerThreadMsg)
			{
				CWorkerThreadMsg rMsg = (CWorkerThreadMsg) objSource;
				OnMessage(rMsg);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  We only handle CWorkerThreadMsg objects!");
			}
		}
		else
		{
			if (DEBUG_ASSERT_ON_NON_RHINO_EVENTS)
			{
				CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error:  We only handle CRhinoEvent objects!");
			}
		}
	}

	/**
	 * Shared handler for posted and sent messages. Order matters: the base class, then the first
	 * switch, then the look and feel, main window attr and each queued dialog, and last the noop
	 * and dialog-show cases, so those two see whatever the other receivers did to the message.
	 */
	@Override
	public void OnMessage(CAttrMsg rMsg)
	{
		super.OnMessage(rMsg);

		if (DEBUG_ON_MESSAGES) System.out.printf("OnMessage | Index: %d | ID: %d\r\n", m_lIndex++, rMsg.GetMsgID());
		if (rMsg != null)
		{

			//	Do shared stuff here
			switch (rMsg.GetMsgID())
			{
				case 2015: OnExit(); break;	//	exit
	
				// GetHelpDoc and GetHelpNode return null in this class, so unless a subclass
				// overrides them the resulting 7000 message reaches ShowHelpDoc with null
				// arguments and no URL opens.
				case 2142:	//	help overview
					PostShowHelpDoc(GetHelpDoc(), GetHelpNode());
					break;

				// A null or empty knowledge base string does nothing.
				case 3403:	//	knowledge base
					String sURL = GetKnowledgeBaseURLString();
					if ((sURL != null) && !sURL.isEmpty())
					{
						CLocalFileSystem.GetLocalFileSystem().LaunchURL(sURL);
					}

					break;

				// Opens the support link from the -sl argument; without one a fixed 260 by 160
				// warning box is shown, carrying the tech support icon when it is cached.
				case 2143:	//	support
					sURL = GetSupportURLString();
					if ((sURL != null) && !sURL.isEmpty())
					{
						//	User opens URL in browser...
						CLocalFileSystem.GetLocalFileSystem().LaunchURL(sURL);
					}
					else
					{
						//	No support URL, tell the user
						ArrayList<Image> aWindowImages = new ArrayList<Image>();
						ImageIcon rImg = GetImage( IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TECH_SUPPORT_PNG.GetFileName());
						if (rImg != null)
						{
							aWindowImages.add(rImg.getImage());
						}

						CRhinoMessageBox dlg = new CRhinoMessageBox(GetParentWindow(GetMainWnd()), CString.LoadString("IDS_NOTIFY_NO_SUPPORT_URL_TITLE"), aWindowImages, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, CString.LoadString("IDS_NOTIFY_NO_SUPPORT_URL_MSG"));
						dlg.setPreferredSize(new Dimension(260, 160));
						dlg.setResizable(false);
						dlg.setVisible(true);
					}

					break;

				case 3003: OnShutdown(); break;	//	shutdown

				//	look and feel msgs
				case 3010:
				case 3202:
				case 3203:
				case 3204:
				case 3205:
				case 3207:
				case 3208:
				case 3211:
				case 3212:
				case 3213:
				case 3215:
				case 3217:
				case 3218:
				case 3219:
					// The message ID is looked up as an action and marked selected.
					CRhinoAction rAction = GetAction(rMsg.GetMsgID());
					rAction.SetSelected(true);
					break;

				// A null point keeps the previously stored center.
				case 3530:	//	update center point
					CUpdateCenterPointMsg rUpdateCenterPtMsg = (CUpdateCenterPointMsg) rMsg;
					if (rUpdateCenterPtMsg.GetCenterPoint() != null)
					{
						SetCenterPoint(rUpdateCenterPtMsg.GetCenterPoint());
					}

					break;

				// The message source must be the absolute path string; it is formatted into the
				// error text after the app name.
				case 3525:	//	file open error
					CUIMessage rUIMsg = (CUIMessage) rMsg;
					if (rUIMsg != null)
					{
						String sAbsPath = (String) rUIMsg.GetSource();
						String sMsg = String.format(CString.LoadString("IDS_FILE_OPEN_ERR_MSG"), GetAppName(), sAbsPath);
						JOptionPane.showMessageDialog(GetMainWnd(), sMsg, CString.LoadString("IDS_FILE_OPEN_ERR_TITLE"), JOptionPane.ERROR_MESSAGE);
					}
					break;

				case 4020:	//	create
					OnCreate();
				break;

				case 4022:	//	initial update
					OnInitialUpdate();
				break;

				//	Retry a noop that came back from the background thread
				case 4244:
					// Retries only noops this app created, comparing the source ID with
					// GetUniqueID; the same message is reused with its ID set back to send noop.
					CNoopMsg rNoopMsg = (CNoopMsg) rMsg;
					if (rNoopMsg.GetUISourceAttrID() == GetUniqueID())
					{
						rNoopMsg.SetMsgID(4220);	//	send noop
						PostNoop(rNoopMsg);
					}
				break;

				// Posted by PostProcessDlgQueue to retry the queue, for example after
				// CheckCanShowDialogs returned false.
				case 5014:	//	process dialog queue
					OnProcessDlgQueue();
					break;

				// Adds the dialog at the tail and immediately tries to show the queue head.
				case 5015:	//	add dialog to queue
					OnAddToDlgQueue((CDialogShowMsg) rMsg);
					break;

				case 7000:	//	show help doc
					CHelpDocMsg rHelpMsg = (CHelpDocMsg) rMsg;
					ShowHelpDoc(rHelpMsg.GetHelpDoc(), rHelpMsg.GetHelpNode());
					break;

				// 8005 and 8006 adjust the transfer counter that AreTransfersInProgress reads.
				case 8005:	//	transfer in progress
					IncTransfersInProgress();
					break;

				case 8006:	//	transfer no longer in progress
					DecTransfersInProgress();
					break;
			}
		}
		
		// The look and feel and main window attr see every message, including ones already handled
		// above.
		if (GetLookAndFeel() != null)
		{
			GetLookAndFeel().OnMessage(rMsg);
		}

		if (GetMainWndAttr() != null)
		{
			GetMainWndAttr().OnMessage(rMsg);
		}

		//	Pass all msgs to queued dialogs
		//	Note: Should only be 1 modal dialog up, but many others could be non-modal...
		if (m_vectDialogShowMsgs != null)
		{
			// One event wraps the message and is dispatched to every queued dialog and file
			// chooser, whether already shown or still waiting.
			CRhinoEvent rSourceEvent = new CRhinoEvent(rMsg);
			Iterator<CDialogShowMsg> itr = m_vectDialogShowMsgs.iterator();
			while (itr.hasNext())
			{
				CDialogShowMsg rDlgMsg = itr.next();
				if (rDlgMsg != null)
				{
					if (rDlgMsg.GetDialog() != null)
					{
						rDlgMsg.GetDialog().dispatchEvent(rSourceEvent);
					}

					if (rDlgMsg.GetFileChooser() != null)
					{
						rDlgMsg.GetFileChooser().dispatchEvent(rSourceEvent);
					}
				}
			}

			rSourceEvent = null;
		}

		// Handled only after every other receiver has seen the message.
		if (rMsg != null)
		{
			//	Do shared stuff here
			switch (rMsg.GetMsgID())
			{
				case 4260:	//	recv noop
					OnRecvNoop((CNoopMsg) rMsg);
				break;

				// OnShowDialog skips messages already consumed by a receiver above.
				case 5016:	//	dialog show
					OnShowDialog((CDialogShowMsg) rMsg);
				break;
			}
		}

	}

	/**
	 * Fixed knowledge base location rather than one from the connection attrs; subclasses may
	 * override it.
	 */
	protected String GetKnowledgeBaseURLString()
	{
		return "http://www.vendor.example/KnowledgeBase/?prod=su";
	}

	/**
	 * Null when no -sl argument was given or the connection attrs are missing.
	 */
	protected String GetSupportURLString()
	{
		String sSupportLink = null;

		if (GetConnectionAttrs() != null)
		{
			sSupportLink = GetConnectionAttrs().GetSupportLink();
		}

		return sSupportLink;
	}

	public abstract void OnCloseMainWnd();
		
	public abstract void OnExit();

	public abstract void OnShutdown();

	/**
	 * Shutdown order: save settings synchronously while everything still exists, delete the
	 * thumbnail cache, run OnDestroy, then hide and dispose the main window.
	 */
	protected void ExitApp()
	{
		if (GetMainWnd() != null)
		{
			// Sent, not posted, so the save finishes before anything is torn down; skipped when no
			// main window was ever created.
			SendOnSaveSession();
		}

		DestroyRootThumbCache();

		if (DEBUG) CDebugLog.INFO("Application Stop.");
		OnDestroy();

		//	Set the main window invisible before we destroy everything
		if (GetMainWnd() != null)
		{
			GetMainWnd().setVisible(false);
			DestroyMainWnd();
		}
	}

	/**
	 * Only a main container that is a Window is disposed.
	 */
	protected void DestroyMainWnd()
	{
		if (GetMainWnd() != null)
		{
			if ((GetMainWnd() != null) && (GetMainWnd() instanceof Window))
			{
				((Window) GetMainWnd()).dispose();
			}
		}
	}

	//	Immediately disposes by the calling (main) thread
	protected void OnDestroy()
	{
		if (DEBUG_LOG_METHODS) CDebugLog.ENTERING(CRhinoApp.class.getName(), "OnDestroy");

		// The destroy message is sent directly so subclasses and receivers release their state
		// before the thread and event queue go away.
		CWorkerThreadMsg rMsg = new CWorkerThreadMsg(4021);	//	destroy
		OnMessage(rMsg);	//	So derived classes can properly destroy their stuff _before_ we nuke the thread queue!

		PostQuit();

		// Waits up to KILL_THREAD_TIMEOUT for the general thread to stop.
		KillThread(m_tGeneralThread);

		// Runs while m_aCachedImages is still filled, so only files that are not registered images
		// are deleted.
		CleanImageCacheDir();

		// Released last and cleared so a repeated destroy does not touch it again.
		if (m_EventQueue != null)
		{
			m_EventQueue.Destroy();
			m_EventQueue = null;
		}

		if (DEBUG_LOG_METHODS) CDebugLog.EXITING(CRhinoApp.class.getName(), "OnDestroy");
	}

	/**
	 * Posts the status text as message 4000 with the given source.
	 */
	public void PostStatusBarMsg(Object objSource, String sStatusText)
	{
		CUIMessage rMsg = new CUIMessage(4000, objSource);

		if (rMsg != null)
		{
			rMsg.SetStatusBarText(sStatusText);
			NewMessage(rMsg);
		}
	}

	public void PostExit()
	{
		CUIMessage rMsg = new CUIMessage(2015, this);
		if (rMsg != null)
		{
			NewMessage(rMsg);
		}
	}

	public void PostOnTreeTableRightClick(Object objSource, Point ptInSourceCoords)
	{
		CRightClickMsg rMsg = new CRightClickMsg(objSource, ptInSourceCoords);
		if (rMsg != null)
		{
			NewMessage(rMsg);
		}
	}

	/**
	 * The action's event ID becomes the message ID; a null source or action posts nothing.
	 */
	public void PostActionMsg(Object rSource, CRhinoAction rAction)
	{
		if ((rSource != null) && (rAction != null))
		{
			CUIMessage rMsg = new CUIMessage(rAction.GetEventID().intValue(), rSource);
			NewMessage(rMsg);
		}
	}

	protected abstract CActionFactory CreateActionFactory();

	protected CActionFactory GetActionFactory() { return this.m_ActionFactory;  }

	/**
	 * Null until InitMainWnd has created the action factory.
	 */
	public CRhinoAction GetAction(int nID)
	{
		CRhinoAction rAction = null;

		if (GetActionFactory() != null)
		{
			rAction = GetActionFactory().GetAction(nID);
		}

		return rAction;
	}

	protected abstract String GetLocalStoragePathRoot(boolean bEnsureExists);

	public String GetLocalStoragePathRoot()
	{
		return GetLocalStoragePathRoot(true);
	}

	protected abstract void DeleteOldLocalStoragePathApp();

	/**
	 * The upgrade hook runs once per process, but DeleteOldLocalStoragePathApp runs on every call.
	 */
	private void UpgradeOldLocalStoragePathApp(String sAbsNewPath)
	{
		//	Run method once
		if (!m_bUpgradeOldLocalStoragePathApp)
		{
			m_bUpgradeOldLocalStoragePathApp = true;
			UpgradeOldLocalStoragePathAppEx(sAbsNewPath);
		}

		//	Get rid of any old dirs
		DeleteOldLocalStoragePathApp();
	}

	protected abstract void UpgradeOldLocalStoragePathAppEx(String sAbsNewPath);
	
	/**
	 * Builds [root]/[app name]/, creating it when bEnsureExists is true, and runs the app-level
	 * upgrade check.
	 */
	public String GetLocalStoragePathApp(boolean bEnsureExists)
	{
		String sRetPath = null;
		// bEnsureExists is passed down so the root is created only when the caller asks for it.
		StringBuilder sbPath = new StringBuilder(GetLocalStoragePathRoot(bEnsureExists));
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sbPath.append(GetAppName());
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sRetPath = sbPath.toString();

		if (bEnsureExists)
		{
			CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sRetPath);
		}

		UpgradeOldLocalStoragePathApp(sRetPath);

		return sRetPath;
	}

	public String GetLocalStoragePathApp()
	{
		return GetLocalStoragePathApp(true);
	}

	protected abstract void UpgradeOldLocalStoragePathFileTypesEx(String sAbsNewPath);

	/**
	 * Same once-only pattern as the app-level upgrade, and it also calls
	 * DeleteOldLocalStoragePathApp each time.
	 */
	private void UpgradeOldLocalStoragePathFileTypes(String sAbsNewPath)
	{
		//	Run method once
		if (!m_bUpgradeOldLocalStoragePathFileTypes)
		{
			m_bUpgradeOldLocalStoragePathFileTypes = true;
			UpgradeOldLocalStoragePathFileTypesEx(sAbsNewPath);
		}

		//	Get rid of any old dirs
		DeleteOldLocalStoragePathApp();
	}

	//	location:  [root]/File Types/
	public String GetLocalStoragePathFileTypes(boolean bEnsureExists)
	{
		// Builds [root]/File Types/, the location of the file info cache.
		String sRetPath = null;
		StringBuilder sbPath = new StringBuilder(GetLocalStoragePathRoot(bEnsureExists));
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sbPath.append("File Types");
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sRetPath = sbPath.toString();

		if (bEnsureExists)
		{
			CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sRetPath);
		}

		UpgradeOldLocalStoragePathFileTypes(sRetPath);

		return sRetPath;
	}

	public String GetLocalStoragePathFileTypes()
	{
		return GetLocalStoragePathFileTypes(true);
	}

	protected abstract void UpgradeOldLocalStoragePathHostEx(String sAbsNewPath);

	private void UpgradeOldLocalStoragePathHost(String sAbsNewPath)
	{
		//	Run method once
		if (!m_bUpgradeOldLocalStoragePathHost)
		{
			m_bUpgradeOldLocalStoragePathHost = true;
			UpgradeOldLocalStoragePathHostEx(sAbsNewPath);
		}

		//	Get rid of any old dirs
		DeleteOldLocalStoragePathApp();
	}

	/**
	 * Builds [root]/[app name]/[host]/ with characters invalid in paths removed from the host;
	 * returns null when there is no host.
	 */
	public String GetLocalStoragePathHost(boolean bEnsureExists)
	{
		String sRetPath = null;
		String sHost = GetHost(true);

		if ((sHost != null) && !sHost.isEmpty())
		{
			StringBuilder sbPath = new StringBuilder(GetLocalStoragePathApp(bEnsureExists));
			sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
			sbPath.append(sHost);
			sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
			sRetPath = sbPath.toString();
		}

		// The upgrade hook receives null when there is no host.
		UpgradeOldLocalStoragePathHost(sRetPath);

		if (bEnsureExists)
		{
			CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sRetPath);
		}

		return sRetPath;
	}

	public String GetLocalStoragePathHost()
	{
		return GetLocalStoragePathHost(true);
	}

	/**
	 * Builds [root]/[app name]/[host]/[login ID]/; null without a login ID or host.
	 */
	public String GetLocalStoragePathUserID(boolean bEnsureExists)
	{
		String sRetPath = null;
		String sUserID = GetLoginID();

		if ((sUserID != null) && !sUserID.isEmpty())
		{
			if (GetLocalStoragePathHost(bEnsureExists) != null)
			{
				StringBuilder sbPath = new StringBuilder(GetLocalStoragePathHost(bEnsureExists));
				sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
				sbPath.append(sUserID);
				sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
				sRetPath = sbPath.toString();
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "GetLocalStoragePathUserID() == null");
			}
		}

		if (bEnsureExists)
		{
			CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sRetPath);
		}

		return sRetPath;
	}

	public String GetLocalStoragePathUserID() { return GetLocalStoragePathUserID(true); }

	/**
	 * Builds [root]/[app name]/[host]/Images/, the directory cached images use and
	 * CleanImageCacheDir prunes.
	 */
	public String GetLocalStoragePathImages(boolean bEnsureExists)
	{
		String sRetPath = null;

		if (GetLocalStoragePathHost(bEnsureExists) != null)
		{
			StringBuilder sbPath = new StringBuilder(GetLocalStoragePathHost(bEnsureExists));
			sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
			sbPath.append("Images");
			sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
			sRetPath = sbPath.toString();
		}
		else
		{
			if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "GetLocalStoragePathUserID() == null");
		}

		if (bEnsureExists)
		{
			CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sRetPath);
		}

		return sRetPath;
	}

	public String GetLocalStoragePathImages() { return GetLocalStoragePathImages(true); }

	public String GetHost()
	{
		return GetHost(false);
	}

	/**
	 * Passing true returns the host in a form fit for a directory name, as GetLocalStoragePathHost
	 * uses it.
	 */
	public String GetHost(boolean bRemoveInvalidPathChars)
	{
		String sHost = null;

		if (m_ConnectionInfo != null)
		{
			sHost = m_ConnectionInfo.GetHost(bRemoveInvalidPathChars);
		}

		return sHost;
	}

	/**
	 * Both port getters return 0 when no connection attrs exist.
	 */
	public long GetServerPort()
	{
		long lPort = 0;

		if (m_ConnectionInfo != null)
		{
			lPort = m_ConnectionInfo.GetServerPort();
		}

		return lPort;
	}

	public long GetHeaderPort()
	{
		long lPort = 0;

		if (m_ConnectionInfo != null)
		{
			lPort = m_ConnectionInfo.GetHeaderPort();
		}

		return lPort;
	}

	public String GetEncSessionID()
	{
		String sEncSessionID = null;

		if (m_ConnectionInfo != null)
		{
			sEncSessionID = m_ConnectionInfo.GetEncSessionID();
		}

		return sEncSessionID;
	}

	public boolean IsSecure()
	{
		boolean bIsSecure = false;

		if (m_ConnectionInfo != null)
		{
			bIsSecure = m_ConnectionInfo.IsSecure();
		}

		return bIsSecure;
	}

	public String GetLoginID()
	{
		String sLoginID = null;

		if (m_ConnectionInfo != null)
		{
			sLoginID = m_ConnectionInfo.GetLoginID();
		}

		return sLoginID;
	}

	public String GetJarPathToBinDir()
	{
		return JAR_PATH_TO_BIN_DIR;
	}

	/**
	 * Gives [user ID dir]/App.properties, for example [root]/[app name]/[host]/[login
	 * ID]/App.properties; null when the user ID path is not valid.
	 */
	protected String GetAppArchiveFilePath()
	{
		String sRetPath = null;
		String sLocalDir = GetLocalStoragePathUserID();

		if (IsValid(sLocalDir))
		{
			StringBuilder sbPath = new StringBuilder(sLocalDir);
			sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
			sbPath.append(GetArchiveFileName());
			sRetPath = sbPath.toString();
		}

		return sRetPath;
	}

	protected String GetArchiveFileName() { return ("App") + FILE_EXT_ARCHIVE; }

	@Override
	public CRhinoArchive GetArchive()
	{
		return (CRhinoArchive) super.GetArchive();
	}

	/**
	 * Null when no valid archive path exists, which callers of GetArchive must allow for.
	 */
	@Override
	protected CRhinoArchive CreateArchive()
	{
		CRhinoArchive rArchive = null;
		String sAppArchiveFilePath = GetAppArchiveFilePath();

		if (IsValid(sAppArchiveFilePath))
		{
			rArchive = new CRhinoArchive(sAppArchiveFilePath);
		}

		return rArchive;
	}

	/**
	 * Create, load attrs and initial update are posted through NewMessage, so they reach OnMessage
	 * through the event queue in the order InitMainWnd posts them.
	 */
	private void PostOnCreate()
	{
		CWorkerThreadMsg rMsg = new CWorkerThreadMsg(4020);	//	create
		NewMessage(rMsg);
	}

	protected void PostOnLoadSession()
	{
		CWorkerThreadMsg rAttrMsg = new CWorkerThreadMsg(4004);	//	load attrs
		NewMessage(rAttrMsg);
	}

	/**
	 * Calls OnMessage directly because the save must complete during ExitApp, before the queue and
	 * thread are gone.
	 */
	private void SendOnSaveSession()
	{
		CWorkerThreadMsg rAttrMsg = new CWorkerThreadMsg(4005);	//	save attrs

		//	We send because we want to save it now before we exit/delete everything
		OnMessage(rAttrMsg);
	}

	private void PostOnInitialUpdate()
	{
		CWorkerThreadMsg rMsg = new CWorkerThreadMsg(4022);	//	initial update
		NewMessage(rMsg);
	}

	public void PostRecvFileSysOpStarted(CWorkerThreadMsg rSourceMsg)
	{
		CUIMessage rMsg = new CUIMessage(4200, rSourceMsg);
		NewMessage(rMsg);
	}

	public void PostRecvFileSysOpError(CWorkerThreadMsg rSourceMsg)
	{
		CUIMessage rMsg = new CUIMessage(4201, rSourceMsg);
		NewMessage(rMsg);
	}

	public void PostRecvFileSysOpDone(CWorkerThreadMsg rSourceMsg)
	{
		CUIMessage rMsg = new CUIMessage(4203, rSourceMsg);
		NewMessage(rMsg);
	}

	public void PostRecvFileSysOptListParent(CListing rSourceMsg)
	{
		CUIMessage rMsg = new CUIMessage(4211, rSourceMsg);
		NewMessage(rMsg);
	}

	/**
	 * The message carries a two-element array: the child file first, then the listing it belongs
	 * to.
	 */
	public void PostRecvFileSysOptListChild(CFile rChild, CListing rSourceMsg)
	{
		Object[] aObjs = new Object[2];
		aObjs[0] = rChild;
		aObjs[1] = rSourceMsg;
		CUIMessage rMsg = new CUIMessage(4212, aObjs);
		NewMessage(rMsg);
	}

	/**
	 * Null if the File Types path is not valid; the icon and type getters then return null or an
	 * empty string.
	 */
	private CRhinoFileInfoCache CreateFileInfoCache()
	{
		CRhinoFileInfoCache cache = null;
		String sAbsPath = GetLocalStoragePathFileTypes();

		if (IsValid(sAbsPath))
		{
			cache = new CRhinoFileInfoCache(sAbsPath);
		}

		return cache;
	}

	public Icon GetIcon16(CFile rFile)
	{
		Icon icoRet = null;

		if (m_FileInfoCache != null)
		{
			icoRet = m_FileInfoCache.GetIcon16(rFile);
		}

		return icoRet;
	}

	public Icon GetIcon32(CFile rFile)
	{
		Icon icoRet = null;

		if (m_FileInfoCache != null)
		{
			icoRet = m_FileInfoCache.GetIcon32(rFile);
		}

		return icoRet;
	}

	public String GetType(CFile rFile)
	{
		String sType = "";

		if (m_FileInfoCache != null)
		{
			sType = m_FileInfoCache.GetType(rFile);
		}

		return sType;
	}

	/**
	 * Chooses a local or remote listing by bIsLocal; each carries this thread's ID, the target ID
	 * and the refresh flag.
	 */
	public void PostListPath(long lTargetID, String sAbsPath, boolean bIsLocal, boolean bIsDir, boolean bIsRefresh)
	{
		CListing rListing = null;
		if (bIsLocal)
		{
			rListing = new CLocalListing(GetThreadID(), lTargetID, bIsRefresh);
		}
		else
		{
			rListing = new CRemoteListing(GetThreadID(), lTargetID, bIsRefresh);
		}

		NewMessage(rListing);
	}

	public void PostShowConnectionInfo()
	{
		CWorkerThreadMsg rMsg = new CWorkerThreadMsg(5005);
		if (rMsg != null)
		{
			NewMessage(rMsg);
		}
	}

	public void PostShowLocale()
	{
		CWorkerThreadMsg rMsg = new CWorkerThreadMsg(5006);
		if (rMsg != null)
		{
			NewMessage(rMsg);
		}
	}

	/**
	 * Lets background threads return a reply through the same event queue path as every other
	 * posted message.
	 */
	public void PostWorkerThreadResponse(CWorkerThreadMsg rMsg)
	{
		NewMessage(rMsg);
	}

	/**
	 * Empty hooks for the create (4020) and initial update (4022) messages.
	 */
	protected void OnCreate()
	{
	}

	protected void OnInitialUpdate()
	{
	}

	public String GetUserAgent()
	{
		String sUserAgent = null;

		if (m_ConnectionInfo != null)
		{
			sUserAgent = m_ConnectionInfo.GetUserAgent();
		}

		return sUserAgent;
	}

	//	do stuff based on message from background thread
	protected void OnRecvNoop(CNoopMsg rMsg)
	{
		// A noop counts as successful only for HTTP 200 together with an SU code of 0.
		boolean bIsSuccessful = false;
		if ((rMsg.GetHTTPCode() == 200) && (rMsg.GetSUCode() == 0))
		{
			bIsSuccessful = true;
		}

		boolean bHandleError = true;
		if (!bIsSuccessful)
		{
			if (rMsg.IsCheckingCommunication() && (GetConnectionAttrs() != null))
			{
				String sHost = GetConnectionAttrs().GetHost();

				if (sHost != null)
				{
					String sLowerHost = sHost.toLowerCase();
					if (sLowerHost.equals("localhost"))
					{
						//	change host to ipv6
						GetConnectionAttrs().SetHost("[::1]");
						bHandleError = false;	//	drop it on the floor
					}
					else if (sLowerHost.equals("[::1]") || sLowerHost.equals("0000:0000:0000:0000:0000:0000:0000:0001"))
					{
						if (!m_bTryingIPv6Loopback)
						{
							m_bTriedIPv6Loopback = true;
							GetConnectionAttrs().SetHost("127.0.0.1");
							bHandleError = false;	//	drop it on the floor
						}
					}
					else if (sLowerHost.equals("127.0.0.1"))
					{
						if (!m_bTriedIPv6Loopback)
						{
							m_bTryingIPv6Loopback = true;
							GetConnectionAttrs().SetHost("[::1]");
							bHandleError = false;	//	drop it on the floor
						}
					}
				}
			}

			// Errors go to the message's OnError, with the main window as owner when it is a
			// Component.
			if (bHandleError)
			{
				Component rOwner = null;

				if (GetMainWnd() instanceof Component)
				{
					rOwner = GetMainWnd();
				}

				rMsg.OnError(rOwner, rOwner);
			}
			else
			{
				//	new host set, try again
				if (GetGeneralThread() != null)
				{
					// The failed message is reused as a new send-noop aimed at the new host; with
					// no general thread no retry happens.
					rMsg.SetMsgID(4220);	//	send noop
					rMsg.SetHost(GetConnectionAttrs().GetHost());

					PostNoop(rMsg);
				}
			}
		}

		// Each checking reply, including a failed one now being retried, updates the communication
		// flag; a later successful retry sets it true again.
		if (rMsg.IsCheckingCommunication())
		{
			SetHasCommunication(bIsSuccessful);
			OnUpdateHasCommunication(rMsg);	//	create a CConnectionInfoMsg with this data
		}
	}

	//	On success, post a CConnectionInfoMsg with the current connection data
	protected void OnUpdateHasCommunication(CNoopMsg rMsg)
	{
		// Repeats the success test so the method can be called on its own.
		boolean bIsSuccessful = false;
		if ((rMsg != null))
		{
			if ((rMsg.GetHTTPCode() == 200) && (rMsg.GetSUCode() == 0))
			{
				bIsSuccessful = true;
			}

			if (bIsSuccessful)
			{
				// Passes the now-confirmed host, ports, user agent, session and case-sensitivity
				// on to receivers as a connection info message.
				CWorkerThreadMsg rConnMsg = new CConnectionInfoMsg(GetHost(), GetServerPort(), GetHeaderPort(), GetUserAgent(), GetEncSessionID(), IsCaseSensitiveOS());
				NewMessage(rConnMsg);
				// InitNoopTimer ignores repeat calls, so a second confirmation does not start a
				// second timer.
				InitNoopTimer();	//	keep-alive, now that communication is confirmed
			}
		}
	}

	public boolean HasCommunication()
	{
		return m_bHasServerCommunication;
	}

	private void SetHasCommunication(boolean bHasCommunication)
	{
		m_bHasServerCommunication = bHasCommunication;
	}

	public CWorkerThread GetGeneralThread()
	{
		return m_tGeneralThread;
	}

	//	Starts the repeating noop timer
	private void InitNoopTimer()
	{
		// Runs once; later calls return without change.
		if (m_NoopTimer == null)
		{
			// Daemon timer thread, so it does not keep the JVM running at exit.
			m_NoopTimer = new Timer(true);	//	true == daemon

			// First noop after 50 s, then one every 55 s at fixed rate; each tick calls PostNoop,
			// which hands a fresh message to the general thread.
			m_NoopTimer.scheduleAtFixedRate(new TimerTask()
			{
				@Override
				public void run () 
				{
					PostNoop();
				} 
			}, CRhinoApp.TIMER_INITIAL_DELAY_NOOP, CRhinoApp.TIMER_DELAY_NOOP);
		}
	}

	/**
	 * Returns true if the thread stopped within 5 seconds.
	 */
	public boolean KillThread(CWorkerThread tThread)
	{
		return KillThread(tThread, KILL_THREAD_TIMEOUT);
	}

	private boolean KillThread(CWorkerThread tThread, int nTimeout)
	{
		boolean bIsDead = false;
		if (DEBUG_LOG_METHODS) Debug_Entering(CRhinoApp.class.getName(), "KillThread");

		if (tThread != null)
		{
			//	Send message to quit now, come back after some time (nTimeout)
			if (DEBUG_LOG_THREAD_LIFE)
			{
				Debug_Info(String.format("%40s KillThread | %s-%d", "<<< DEBUG >>>", tThread.GetThreadName(), tThread.GetThreadID()));
			}

			// Quit is posted first; the loop below then polls the thread's alive state every
			// millisecond until it dies or the deadline passes.
			tThread.PostQuit();
	
			long lExpire = System.currentTimeMillis() + nTimeout;
			boolean bExpired = false;
	
			//	Wait...
			while (tThread.GetThreadIsAlive() && !bExpired)
			{
				// The deadline is checked before each sleep, so the loop ends about one
				// millisecond after expiry.
				bExpired = (System.currentTimeMillis() >= lExpire);
	
				//	yield cpu time
				try
				{
					Thread.sleep(1);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
	
			if (bExpired)
			{
				if (DEBUG_LOG_THREAD_LIFE)
				{
					String sTrack = String.format("%40s Expired waiting on %s-%d to die.", "<<< DEBUG_LOG_THREAD_LIFE >>>", tThread.GetThreadName(), tThread.GetThreadID());
					System.out.println(sTrack);
					Debug_Info(sTrack);
				}
			}

			// Checked again after the loop, so a thread that dies right at the deadline still
			// counts as dead.
			bIsDead = !tThread.GetThreadIsAlive(); 
		}
		else
		{
			Debug_Assert(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error, tThread == null", false);
		}

		if (DEBUG_LOG_METHODS) Debug_Exiting(CRhinoApp.class.getName(), "KillThread");

		return bIsDead;
	}

	/**
	 * Posts a noop marked as a communication check, which OnRecvNoop uses for the loopback
	 * fallback and the communication flag.
	 */
	protected void CheckCommunication()
	{
		PostNoop(true);
	}

	/**
	 * Factory hook so subclasses can supply their own noop message type with the same fields.
	 */
	protected CNoopMsg CreateNoopMsg(String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort, String sUserAgent, String sEncSessionID, long lUISourceAttrID,boolean bCheckingCommunication, CBoolAttr rbConfirmError, CBoolAttr rbConfirmOnCloseError)
	{
		return new CNoopMsg(sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, sEncSessionID, lUISourceAttrID, bCheckingCommunication, rbConfirmError, rbConfirmOnCloseError);
	}

	public void PostNoop()
	{
		PostNoop(false);
	}

	//	create CNoop message and hand it off to PostNoop(CNoopMsg)
	public void PostNoop(boolean bCheckingCommunication)
	{
		// Every noop snapshots the current host, ports, security, user agent and session, and
		// carries this app's unique ID so the retry case in OnMessage can recognize it.
		CNoopMsg rMsg = CreateNoopMsg(GetHost(), GetServerPort(), IsSecure(), GetHeaderPort(), GetUserAgent(), GetEncSessionID(), GetUniqueID(), bCheckingCommunication, m_bConfirmErrorNoop, m_bConfirmErrorOnCloseNoop);

		PostNoop(rMsg);
	}

	//	given CNoopMsg msg, hand it off to the background thread via NewMessage so it can respond to it
	protected void PostNoop(CNoopMsg rMsg)
	{
		// Dropped silently while the general thread is null.
		if (GetGeneralThread() != null)
		{
			GetGeneralThread().NewMessage(rMsg);
		}
	}

	//	Shared variables to save/load
	@Override
	public void OnLoadAttrs ()
	{
		// Overwrites each attr's default with its archived value; skipped entirely when no archive
		// could be created.
		super.OnLoadAttrs();

		CRhinoArchive rAppArchive = GetArchive();
		if (rAppArchive != null)
		{
			m_bConfirmErrorNoop.Load(rAppArchive);
			m_bConfirmErrorOnCloseNoop.Load(rAppArchive);

			m_nNumOfTransferThreads.Load(rAppArchive);

			m_bColorRows.Load(rAppArchive);
			m_clrOddRows.Load(rAppArchive);
			m_clrEvenRows.Load(rAppArchive);
			m_bAutoExpandNewTransfers.Load(rAppArchive);
			m_bAutoStartNewTransfers.Load(rAppArchive);
			m_bAutoRemoveCompletedTransfers.Load(rAppArchive);

			m_bConfirmUploadFileOverwrites.Load(rAppArchive);
			m_bConfirmDownloadFileOverwrites.Load(rAppArchive);
			m_bConfirmUploadFolderOverwrites.Load(rAppArchive);
			m_bConfirmDownloadFolderOverwrites.Load(rAppArchive);
			m_bConfirmFileDeletes.Load(rAppArchive);
			m_bConfirmFolderDeletes.Load(rAppArchive);
			m_bConfirmMultiDeletes.Load(rAppArchive);
			m_bConfirmLogoutDlg.Load(rAppArchive);
			m_bConfirmTransferRelistDlg.Load(rAppArchive);

			m_nOptionUploadFileOverwrites.Load(rAppArchive);
			m_nOptionDownloadFileOverwrites.Load(rAppArchive);
			m_nOptionUploadFolderOverwrites.Load(rAppArchive);
			m_nOptionDownloadFolderOverwrites.Load(rAppArchive);
		}
	}

	@Override
	public void OnSaveAttrs ()
	{
		// Writes the same attrs in the same order as OnLoadAttrs; the archive may be null here
		// when none was created.
		super.OnSaveAttrs();

		CRhinoArchive rAppArchive = GetArchive();

		m_bConfirmErrorNoop.Save(rAppArchive);
		m_bConfirmErrorOnCloseNoop.Save(rAppArchive);

		m_nNumOfTransferThreads.Save(rAppArchive);

		m_bColorRows.Save(rAppArchive);
		m_clrOddRows.Save(rAppArchive);
		m_clrEvenRows.Save(rAppArchive);
		m_bAutoExpandNewTransfers.Save(rAppArchive);
		m_bAutoStartNewTransfers.Save(rAppArchive);
		m_bAutoRemoveCompletedTransfers.Save(rAppArchive);

		m_bConfirmUploadFileOverwrites.Save(rAppArchive);
		m_bConfirmDownloadFileOverwrites.Save(rAppArchive);
		m_bConfirmUploadFolderOverwrites.Save(rAppArchive);
		m_bConfirmDownloadFolderOverwrites.Save(rAppArchive);
		m_bConfirmFileDeletes.Save(rAppArchive);
		m_bConfirmFolderDeletes.Save(rAppArchive);
		m_bConfirmMultiDeletes.Save(rAppArchive);
		m_bConfirmLogoutDlg.Save(rAppArchive);
		m_bConfirmTransferRelistDlg.Save(rAppArchive);

		m_nOptionUploadFileOverwrites.Save(rAppArchive);
		m_nOptionDownloadFileOverwrites.Save(rAppArchive);
		m_nOptionUploadFolderOverwrites.Save(rAppArchive);
		m_nOptionDownloadFolderOverwrites.Save(rAppArchive);
	}

	public CIntAttr GetAttr_NumOfTransferThreads () { return m_nNumOfTransferThreads; }

	public CBoolAttr GetAttr_TransferRowsEnableColor () { return m_bColorRows; }
	public CColorAttr GetAttr_TransferRowColorOdd () { return m_clrOddRows; }
	public CColorAttr GetAttr_TransferRowColorEven () { return m_clrEvenRows; }

	public CBoolAttr GetAttr_ConfirmUploadFileOverwrites () { return m_bConfirmUploadFileOverwrites; }
	public CBoolAttr GetAttr_ConfirmDownloadFileOverwrites () { return m_bConfirmDownloadFileOverwrites; }
	public CBoolAttr GetAttr_ConfirmUploadFolderOverwrites () { return m_bConfirmUploadFolderOverwrites; }
	public CBoolAttr GetAttr_ConfirmDownloadFolderOverwrites () { return m_bConfirmDownloadFolderOverwrites; }
	public CBoolAttr GetAttr_ConfirmFileDeletes () { return m_bConfirmFileDeletes; }
	public CBoolAttr GetAttr_ConfirmFolderDeletes () { return m_bConfirmFolderDeletes; }
	public CBoolAttr GetAttr_ConfirmMultiDeletes () { return m_bConfirmMultiDeletes; }
	public CBoolAttr GetAttr_ConfirmLogoutDlg () { return m_bConfirmLogoutDlg; }

	public CBoolAttr GetAttr_ConfirmTransferRelistDlg () { return m_bConfirmTransferRelistDlg; }

	 /**
	  * Fixed range of 1 to 10 for the transfer thread count.
	  */
	 public int GetNumOfTransferThreadsMin() { return 1; }

	public int GetNumOfTransferThreadsMax()
	{
		return 10;
	}

	/**
	 * This class always asks for logout confirmation; subclasses can override.
	 */
	public boolean GetShowConfirmLogout() { return true; }

	public CIntAttr GetAttr_OptionUploadFileOverwrites ()
	{
		return m_nOptionUploadFileOverwrites;
	}

	public CIntAttr GetAttr_OptionDownloadFileOverwrites ()
	{
		return m_nOptionDownloadFileOverwrites;
	}

	public CIntAttr GetAttr_OptionUploadFolderOverwrites ()
	{
		return m_nOptionUploadFolderOverwrites;
	}

	public CIntAttr GetAttr_OptionDownloadFolderOverwrites ()
	{
		return m_nOptionDownloadFolderOverwrites;
	}

	public CBoolAttr GetAttr_ConfirmCancelCloseDlg () { return m_bConfirmCancelCloseDlg; }
	/**
	 * Defaults to true only when the attr is missing; otherwise the attr's value is returned.
	 */
	public boolean GetShowConfirmCancelCloseDlg () 
	{
		boolean bShowConfirmCancelCloseDlg = true;

		CBoolAttr rAttr = GetAttr_ConfirmCancelCloseDlg();
		if (rAttr != null)
		{
			bShowConfirmCancelCloseDlg = rAttr.GetValue();
		}

		return bShowConfirmCancelCloseDlg; 
	}
	public void SetShowConfirmCancelCloseDlg (boolean bConfirm) 
	{ 
		CBoolAttr rAttr = GetAttr_ConfirmCancelCloseDlg();
		if (rAttr != null)
		{
			rAttr.SetValue(bConfirm);
		}
	}

	/**
	 * Appends to the tail, then tries to show the queue head at once.
	 */
	private void OnAddToDlgQueue(CDialogShowMsg rDlgMsg)
	{
		if (m_vectDialogShowMsgs != null)
		{
			m_vectDialogShowMsgs.add(rDlgMsg);
		}

		OnProcessDlgQueue();
	}

	//	Derived impl can check conditions to see if we can actually show a dialog
	protected boolean CheckCanShowDialogs()
	{
		// Returning false keeps the head dialog queued until another process-queue message
		// arrives.
		return true;	// default impl
	}

	/**
	 * Posts 5014 so the queue is retried from the event queue.
	 */
	public void PostProcessDlgQueue()
	{
		CUIMessage rMsg = new CUIMessage(5014, GetMainWnd());
		NewMessage(rMsg);
	}

	/**
	 * Shows queued dialogs one at a time from the head. The blocking layer is raised when exactly
	 * one message is queued and none is up, and lowered when the queue is found empty. Example:
	 * with one dialog A, A raises the layer, is shown and removed, and the recursive call finds
	 * the queue empty and lowers it.
	 */
	private void OnProcessDlgQueue()
	{
		//	No more?  Just exit.
		if ((m_vectDialogShowMsgs != null) && (m_vectDialogShowMsgs.size() > 0))
		{
			//	Skip out if we have a current dialog
			if (m_rCurrentDialog == null)
			{
				//	Next dialog in the queue
				CDialogShowMsg rDlgMsg = m_vectDialogShowMsgs.get(0);

				if (rDlgMsg != null)
				{
					//	On first dialog to be added put up the opaque layer
					if (!m_bShowingOpaqueLayer && (m_vectDialogShowMsgs.size() == 1))
					{
						// Raised before CheckCanShowDialogs, so the layer can be up while the
						// dialog itself still waits.
						m_bShowingOpaqueLayer = true;
						OnModalDlgIsUp();
					}

					if (CheckCanShowDialogs())
					{
						// Marks a dialog as current so a re-entrant call cannot show another until
						// this one returns.
						m_rCurrentDialog = rDlgMsg.GetDlgContainer();

						// Reused as the dialog show message and sent directly, so it reaches every
						// receiver and finally OnShowDialog.
						rDlgMsg.SetMsgID(5016);	//	dialog show
						OnMessage(rDlgMsg);
	
						m_rPrevDialog = m_rCurrentDialog;
						m_rCurrentDialog = null;
	
						// Removed only after the show call returns.
						m_vectDialogShowMsgs.remove(rDlgMsg);	//	Great, now we can process more dialogs!
	
						// Recursion shows any dialog queued in the meantime, then lowers the layer
						// once the queue is empty.
						OnProcessDlgQueue();	//	See if there are more dialogs to throw up...
					}
				}
			}
		}
		else
		{
			if (m_bShowingOpaqueLayer)
			{
				m_bShowingOpaqueLayer = false;
				OnModalDlgIsDown();
			}
		}
	}

	/**
	 * Both overloads post 5015, so the dialog joins the queue through the event queue rather than
	 * directly from the caller.
	 */
	public void PostAddDialogToQueue(Component rSource, JDialog rDlg)
	{
		NewMessage(new CDialogShowMsg(5015, rSource, rDlg));
	}

	public void PostAddDialogToQueue(Component rSource, JFileChooser rFileChooser, String sApproveBtnTxt)
	{
		NewMessage(new CDialogShowMsg(5015, rSource, rFileChooser, sApproveBtnTxt));
	}

	public CBoolAttr GetAttr_AutoExpandNewTransfers () { return m_bAutoExpandNewTransfers; }
	public CBoolAttr GetAttr_AutoStartNewTransfers () { return m_bAutoStartNewTransfers; }
	public CBoolAttr GetAttr_AutoRemoveCompletedTransfers() { return m_bAutoRemoveCompletedTransfers; }

	/**
	 * When true, GetCenterPoint recomputes the center from the visible main window on each call.
	 */
	protected boolean GetAlwaysFetchCenterPoint()
	{
		return true;
	}

	protected void SetCenterPoint(Point ptCenterPoint)
	{
		m_ptCenterPoint = ptCenterPoint;
	}

	/**
	 * Posts an update-center-point message only when the main window is visible, has a nonzero
	 * size and its top-left corner lies inside the combined screen area; any exception is
	 * swallowed.
	 */
	public void PostOnUpdateCenterPoint(int nContainerWidth, int nContainerHeight)
	{
		if (GetMainWnd() != null)
		{
			//	ignore sizes which havn't materialized yet (e.g. client area is 0, 0)
			Dimension dimMainWndSize = GetMainWnd().getSize();

			if (GetMainWnd().isVisible() && (dimMainWndSize.width > 0) && (dimMainWndSize.height > 0))
			{
				try
				{
					Point ptMainWndLoc = GetMainWnd().getLocationOnScreen();

					//	skip if the main window is outside of the screens
					boolean bOutOfBounds = false;
					Rectangle rMainScreen = new Rectangle(0, 0, 0, 0);
					Rectangle rAllScreens = new Rectangle(0, 0, 0, 0);
					// GetScreenRects fills both rectangles; only the all-screens one is used in
					// the check below.
					CGraphicsUtilities.GetScreenRects(rAllScreens, rMainScreen);

					// Example: with screens spanning x from 0 to 3840, a window at x = 4000 is out
					// of bounds and nothing is posted.
					if ((ptMainWndLoc.x > rAllScreens.x + rAllScreens.width) || (ptMainWndLoc.y > rAllScreens.y + rAllScreens.height) || (ptMainWndLoc.x < rAllScreens.x) || (ptMainWndLoc.y < rAllScreens.y))
					{
						bOutOfBounds = true;
					}

					if (!bOutOfBounds)
					{
						// The message carries the caller's container size plus the window's screen
						// location and size.
						CUpdateCenterPointMsg rMsg = new CUpdateCenterPointMsg(GetMainWnd(), nContainerWidth, nContainerHeight, ptMainWndLoc, dimMainWndSize);
						if (rMsg != null)
						{
							NewMessage(rMsg);
						}
					}
				}
				catch (Exception e)
				{
					if (DEBUG) e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Prefers the live window center, then the stored center, then the center of the screen under
	 * the window; null when none applies, such as a hidden main window with no stored center.
	 */
	public Point GetCenterPoint()
	{
		Point ptCenter = m_ptCenterPoint;

		//	fast path
		if (GetAlwaysFetchCenterPoint() && (GetMainWnd() != null) && GetMainWnd().isVisible())
		{
			Point ptScreenLoc = GetMainWnd().getLocationOnScreen();
	
			Dimension dimSize = GetMainWnd().getSize();
	
			// Example: a window at (100, 50) sized 800 by 600 gives a center of (500, 350).
			int nX = ptScreenLoc.x + (dimSize.width / 2);
			int nY = ptScreenLoc.y + (dimSize.height / 2);
	
			if (ptCenter == null)
			{
				ptCenter = new Point(nX, nY);
			}
			else
			{
				// This writes into the stored point object, so m_ptCenterPoint also takes the new
				// coordinates.
				ptCenter.x = nX;
				ptCenter.y = nY;
			}
		}
		

		// Reached with a null center only when nothing was stored and always-fetch is off.
		if ((ptCenter == null) && (GetMainWnd() != null) && GetMainWnd().isVisible())
		{
			try
			{
				Point ptScreenLoc = GetMainWnd().getLocationOnScreen();

				if (ptScreenLoc != null)
				{
					Rectangle rRect = CGraphicsUtilities.GetScreenRect(ptScreenLoc);
					ptCenter = new Point(rRect.x + (rRect.width / 2), rRect.y + (rRect.height / 2));
				}
			}
			catch (Exception e)
			{
				if (DEBUG) e.printStackTrace();
			}
		}

		return ptCenter;
	}

	public void CenterWindow(Window rWnd)
	{
		CenterWindow(rWnd, GetMainWnd());
	}

	/**
	 * Places the window so its center meets the app center; with no center it falls back to
	 * setLocationRelativeTo the owner.
	 */
	public void CenterWindow(Window rWnd, Component rOwner)
	{
		if (rWnd != null)
		{
			Point ptCenter = null;

			if (CRhinoApp.GET_RHINO_APP() != null)
			{
				ptCenter = CRhinoApp.GET_RHINO_APP().GetCenterPoint();
			}

			if (ptCenter != null)
			{
				Dimension dimSizeDlg = rWnd.getSize();
				
				int nX = ptCenter.x;
				int nY = ptCenter.y;

				// Example: a center of (500, 350) and a 260 by 160 window give a top-left corner
				// of (370, 270).
				nX -= (dimSizeDlg.width / 2);
				nY -= (dimSizeDlg.height / 2);

				rWnd.setLocation(nX, nY);
			}
			else
			{
				rWnd.setLocationRelativeTo(rOwner);
			}
		}
		else
		{
			if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.");
		}
	}

	@Override
	protected boolean IsMainThread ()
	{
		return true;
	}

	/**
	 * Only common images have a server directory; for anything else the path is null.
	 */
	public String GetRemoteStoragePathImages(boolean bIsCommon)
	{
		String sServerDirPath = null;

		if (bIsCommon)
		{
			sServerDirPath = "/Common/Java/Images/";
		}

		return sServerDirPath;
	}

	/**
	 * Reusable: an existing map is cleared, then common and product images are registered and all
	 * are fetched.
	 */
	private void InitImageCache()
	{
		if (m_aCachedImages == null)
		{
			m_aCachedImages = new HashMap<String, CCachedImageIcon>();
		}
		else
		{
			m_aCachedImages.clear();	//	it's fine, object can be used again
		}

		// The connection attrs and general thread passed here are stored in each cached image,
		// which is why both must be set up first.
		LoadImageCacheCommon(GetConnectionAttrs(), GetGeneralThread());
		LoadImageCacheProduct(GetConnectionAttrs(), GetGeneralThread());

		FetchImageCache();
	}

	/**
	 * Call this after loading up the cache image collection.  Don't call w/an empty collection as you have nothing to fetch!
	 */
	private void FetchImageCache()
	{
		// Fetches every registered image with the host, ports, security flag and user agent read
		// once from the connection attrs; nothing is fetched when those attrs are missing.
		if (m_aCachedImages != null)
		{
			Collection<CCachedImageIcon> arCacheImages = m_aCachedImages.values();

			if (arCacheImages != null)
			{
				CConnectionAttrs rConnAttrs = GetConnectionAttrs();
				if (rConnAttrs != null)
				{
					String sHost = rConnAttrs.GetHost();
					long lServerPort = rConnAttrs.GetServerPort();
					boolean bIsSecure = rConnAttrs.IsSecure();
					long lHeaderPort = rConnAttrs.GetHeaderPort();
					String sUserAgent = rConnAttrs.GetUserAgent();

					Iterator<CCachedImageIcon> itr = arCacheImages.iterator();
					while(itr.hasNext())
					{
						CCachedImageIcon rNext = itr.next();
						if (rNext != null)
						{
							rNext.FetchImage(sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent);
						}
					}
				}
			}
		}
		else
		{
			if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "m_aCachedImages is null?  We have a race-condition!");
		}
	}

	/**
	 * A duplicate file name replaces the earlier entry; a null or empty name, or a null icon, is
	 * not added and false is returned.
	 */
	protected boolean AddCachedImage(String sFileName, CCachedImageIcon rCachedImageIcon)
	{
		boolean bAdded = false;

		if ((sFileName != null) && !sFileName.isEmpty() && (rCachedImageIcon != null))
		{
			m_aCachedImages.put(sFileName, rCachedImageIcon);
			bAdded = true;
		}

		return bAdded;
	}

	protected abstract void LoadImageCacheProduct(CConnectionAttrs rConnInfo, CWorkerThread rThread);

	/**
	 * Registers one cached image per CACHE_IMAGES_COMMON value, all sharing the local Images path
	 * and the server common path.
	 */
	protected void LoadImageCacheCommon(CConnectionAttrs rConnInfo, CWorkerThread rThread)
	{
		IRhinoConsts.CACHE_IMAGES_COMMON arImages[] = IRhinoConsts.CACHE_IMAGES_COMMON.values();

		if (arImages != null)
		{
			String sClientDirPath = GetLocalStoragePathImages();
			String sServerDirPath = GetRemoteStoragePathImages(true);

			for (int nIdx = 0; nIdx < arImages.length; ++nIdx)
			{
				IRhinoConsts.CACHE_IMAGES_COMMON rImg = arImages[nIdx];
				if (rImg != null)
				{
					AddCachedImage(rImg.GetFileName(), new CCachedImageIcon(rImg.GetFileName(), rImg.IsCommon(), rImg.GetWidth(), rImg.GetHeight(), rConnInfo, rThread, sClientDirPath, sServerDirPath));
				}
			}
		}
	}

	/**
	 * Deletes files in the Images directory whose names are not cache keys, leaving registered
	 * images for reuse; the path is built without creating directories.
	 */
	protected void CleanImageCacheDir()
	{
		String sStoragePath = GetLocalStoragePathImages(false);

		if ((sStoragePath != null) && !sStoragePath.isEmpty())
		{
			File fCacheDir = new File(sStoragePath);
			if (fCacheDir != null && fCacheDir.exists())
			{
				File[] afFiles = fCacheDir.listFiles();
				if ((afFiles != null) && (afFiles.length > 0))
				{
					for (int nIdx = 0; nIdx < afFiles.length; ++nIdx)
					{
						File fCachedImg = afFiles[nIdx];
						if (fCachedImg != null)
						{
							String sFileName = fCachedImg.getName();

							if ((sFileName != null) && !sFileName.isEmpty())
							{
								// File names are matched exactly against the map keys.
								if (!m_aCachedImages.containsKey(sFileName))
								{
									CLocalFileSystem.GetLocalFileSystem().Delete(fCachedImg, true);
								}
							}
						}
					}
				}
			}
		}
		else
		{
			if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Missing local storage path for application images.");
		}
	}

	/**
	 * Looks up images shipped in the jar by file name; null if the jar helper was not created.
	 */
	public ImageIcon GetJARImage(String sFileName)
	{
		ImageIcon rImageIcon = null;

		if (m_JarImages != null)
		{
			rImageIcon = m_JarImages.GetImage(sFileName);
		}

		return rImageIcon;
	}

	public ImageIcon GetCachedImage(String sFileName)
	{
		ImageIcon rImageIcon = null;

		if (m_aCachedImages != null)
		{
			// CCachedImageIcon is an ImageIcon, so the cached entry is returned as is; unknown
			// names give null.
			rImageIcon = m_aCachedImages.get(sFileName);
		}

		return rImageIcon;
	}

	public final CConnectionAttrs GetConnectionAttrs() { return m_ConnectionInfo; }

	public static ImageIcon GetImage(String sFileName)
	{
		return GetImage(sFileName, false);
	}

	/**
	 * Static entry for code without an app reference; returns null when GET_RHINO_APP finds no
	 * app.
	 */
	public static ImageIcon GetImage(String sFileName, boolean bIsJARImage)
	{
		ImageIcon rImageIcon = null;

		if (GET_RHINO_APP() != null)
		{
			if (bIsJARImage)
			{
				rImageIcon = GET_RHINO_APP().GetJARImage(sFileName);
			}
			else
			{
				rImageIcon = GET_RHINO_APP().GetCachedImage(sFileName);
			}
		}

		return rImageIcon;
	}

	/**
	 * Picks the progress image for numerator over denominator by matching the percent to the
	 * highest threshold it reaches: 100, 93, 87, 81, 75, 68, 62, 56, 50, 43, 37, 31, 25, 18, 12 or
	 * 6; below 6 or a zero denominator gives the 0 percent image. Example: 45 of 60 is 75 and
	 * picks the 75 image.
	 */
	public static ImageIcon GetPercentImage(long lNumerator, long lDenominator)
	{
		ImageIcon rRet = null;
		CRhinoApp rApp = GET_RHINO_APP();

		if (rApp != null)
		{
			IRhinoConsts.CACHE_IMAGES_COMMON rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_000_PNG;
			rRet = rApp.GetCachedImage(rImage.GetFileName());

			if (lDenominator != 0)
			{
				// Integer division truncates: 2 of 3 gives 66, not 67, and picks the 62 image.
				long lPercent = (lNumerator * 100) / lDenominator;
				
				// Only exactly 100 picks the full image; a value above 100 falls to the 93 branch.
				if (lPercent == 100)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_100_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 93)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_093_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 87)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_087_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 81)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_081_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 75)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_075_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 68)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_068_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 62)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_062_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 56)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_056_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 50)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_050_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 43)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_043_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 37)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_037_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 31)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_031_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 25)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_025_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 18)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_018_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 12)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_012_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
				else if (lPercent >= 6)
				{
					rImage = IRhinoConsts.CACHE_IMAGES_COMMON.IMG_PERCENT_006_PNG;
					rRet = rApp.GetCachedImage(rImage.GetFileName());
				}
			}
		}

		return rRet;
	}

	/**
	 * Font changes are disabled for Japanese and Chinese language codes; the comparison is
	 * case-sensitive, so only lowercase codes match.
	 */
	public boolean CanChangeFont()
	{
		boolean bCanChangeFont = true;

		String sLang = GetLanguageCode();
		if ((sLang != null) && !sLang.isEmpty())
		{
			if (sLang.equals(Locale.JAPANESE.getLanguage()) || sLang.equals("ja") || sLang.equals(Locale.CHINESE.getLanguage()))
			{
				bCanChangeFont = false;
			}
		}

		return bCanChangeFont;
	}

	//	dir is not created by default
	public String GetLocalStoragePathThumbnailRoot()
	{
		return GetLocalStoragePathThumbnailRoot(false);
	}

	//	.../Thumbs/	For storing thumbnails
	public String GetLocalStoragePathThumbnailRoot(boolean bCreateDir)
	{
		// Builds [root]/Thumbs/; the directory is created only when bCreateDir is true.
		String sRetPath = null;
		StringBuilder sbPath = new StringBuilder(GetLocalStoragePathRoot(bCreateDir));
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sbPath.append(THUMB_CACHE_ROOT_DIR);
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sRetPath = sbPath.toString();

		if (bCreateDir)
		{
			CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sRetPath);
		}

		return sRetPath;
	}

	//	.../Thumbs/Local/
	public String GetLocalStoragePathThumbnailRoot(String sThumbRootDir)
	{
		// Builds [root]/Thumbs/[sub dir]/, such as Local or Remote, and always creates it.
		String sRetPath = null;
		StringBuilder sbPath = new StringBuilder(GetLocalStoragePathThumbnailRoot());
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sbPath.append(sThumbRootDir);
		sbPath = CString.EnsureLastCharIsAFileSeparator(sbPath);
		sRetPath = sbPath.toString();

		CLocalFileSystem.GetLocalFileSystem().CreateAllLocalDirs(sRetPath);

		return sRetPath;
	}

	/**
	 * Deletes the thumbnail root through the local file system helper; ExitApp calls it on the way
	 * out.
	 */
	public void DestroyRootThumbCache()
	{
		//	Clean local dir on exit
		String sThumbRoot = GetLocalStoragePathThumbnailRoot(false);
		if (sThumbRoot != null)
		{
			CLocalFileSystem.GetLocalFileSystem().Delete(new File(sThumbRoot), true);
		}
	}

	//	Show blocking layer
	private void OnModalDlgIsUp()
	{
		// 5200 and 5201 are posted through the event queue, so receivers raise or lower the layer
		// after the current message finishes.
		CUIMessage rMsg = new CUIMessage(5200, GetMainWnd());

		NewMessage(rMsg);
	}

	//	Hide blocking layer
	private void OnModalDlgIsDown()
	{
		CUIMessage rMsg = new CUIMessage(5201, GetMainWnd());
		NewMessage(rMsg);
	}

	public void PostTransferAllDoneInCurDir()
	{
		CUIMessage rUIMsg = new CUIMessage(3518, GetMainWnd());
		NewMessage(rUIMsg);
	}

	public abstract String GetHTTPHeader_ClientName();

	public void PostUpdateUI()
	{
		NewMessage(new CWorkerThreadMsg(3104));	//	update UI
	}

	/**
	 * Posts message 7000, which OnMessage turns into a ShowHelpDoc call.
	 */
	public void PostShowHelpDoc(String sHelpFile, String sHelpParentNode)
	{
		CHelpDocMsg rMsg = new CHelpDocMsg(sHelpFile, sHelpParentNode);
		if (rMsg != null)
		{
			NewMessage(rMsg);
		}
	}

	/**
	 * Opens help in the browser. The language goes as lang,country with ja replaced by jp, so ja
	 * and JP give jp,JP; without connection attrs it is just en. Nothing happens without a URL
	 * factory, and a null help path, file or node only asserts.
	 */
	private void ShowHelpDoc(String sFile, String sNode)
	{
		if (GetURLFactory() != null)
		{
			String sLangCountry = Locale.ENGLISH.getLanguage();
			String sLang;

			CConnectionAttrs rConnAttrs = GetConnectionAttrs();
			if (rConnAttrs != null)
			{
				sLang = rConnAttrs.GetLanguageCode();

				//	help links use 'jp' for Japanese instead of 'ja'
				if ((sLang != null) && (sLang.toLowerCase().equals(Locale.JAPANESE.getLanguage())))
				{
					sLang = "jp";
				}

				sLangCountry = String.format("%s,%s", sLang, rConnAttrs.GetCountryCode());
			}

			if ((GetHelpPath() != null) && (sFile != null) && (sNode != null))
			{
				URL rURL = GetURLFactory().CreateHelp(GetHelpPath(), sFile, sNode, sLangCountry);
				LaunchURL(rURL);
			}
			else
			{
				if (DEBUG) CDebugLog.ASSERT(CRhinoApp.class.getName(), CDebugLog.GetLineNumber(), "Programming error, invalid args.");
			}
		}
	}

	protected abstract String GetHelpPath();

	public CSUURLFactory GetURLFactory() { return m_URLFactory; }

	/**
	 * A null URL or missing file system helper does nothing.
	 */
	public void LaunchURL(URL rURL)
	{
		if (rURL != null)
		{
			if (DEBUG_BROWSER_URLS) CDebugLog.INFO(rURL.toString());

			CLocalFileSystem rFileSystem = CLocalFileSystem.GetLocalFileSystem();
			if (rFileSystem != null)
			{
				rFileSystem.LaunchURL(rURL.toString());
			}
		}
	}

	/**
	 * Delegates to the abstract CreateURLFactory; the constructor calls it once.
	 */
	private void InitURLFactory(boolean bIsSecure, String sHost, long lPort, String sSessionID)
	{
		m_URLFactory = CreateURLFactory(bIsSecure, sHost, lPort, sSessionID);
	}

	public static String GetAppNameAndVersion()
	{
		// Fixed name and version returned only when no app is registered.
		String sAppNameVersion = "Rhino Java App 1.0.0.0";	//	Default value, should never see this!
		if (GET_RHINO_APP() != null)
		{
			sAppNameVersion = GET_RHINO_APP().GetAppNameVersion();
		}

		return sAppNameVersion;
	}

	public String GetAppNameVersion()
	{
		return String.format("%s %d.%d.%d.%d", GetAppName(), GetVersionMajor1(), GetVersionMajor2(), GetVersionMinor1(), GetVersionMinor2());
	}

	/**
	 * Each static version getter returns the registered app's value or the DEF_VERSION default.
	 */
	public static int GetAppVersionMajor1()
	{
		int nVersion = DEF_VERSION_MAJOR_1;
		if (GET_RHINO_APP() != null)
		{
			nVersion = GET_RHINO_APP().GetVersionMajor1();
		}

		return nVersion;
	}

	public static int GetAppVersionMajor2()
	{
		int nVersion = DEF_VERSION_MAJOR_2;
		if (GET_RHINO_APP() != null)
		{
			nVersion = GET_RHINO_APP().GetVersionMajor2();
		}

		return nVersion;
	}

	public static int GetAppVersionMinor1()
	{
		int nVersion = DEF_VERSION_MINOR_1;
		if (GET_RHINO_APP() != null)
		{
			nVersion = GET_RHINO_APP().GetVersionMinor1();
		}

		return nVersion;
	}

	public static int GetAppVersionMinor2()
	{
		int nVersion = DEF_VERSION_MINOR_2;
		if (GET_RHINO_APP() != null)
		{
			nVersion = GET_RHINO_APP().GetVersionMinor2();
		}

		return nVersion;
	}

	public final int GetVersionMajor1() { return m_nVersionMajor1; }
	public final int GetVersionMajor2() { return m_nVersionMajor2; }
	public final int GetVersionMinor1() { return m_nVersionMinor1; }
	public final int GetVersionMinor2() { return m_nVersionMinor2; }

	protected void SetVersionMajor1(int nNum) { m_nVersionMajor1 = nNum; }
	protected void SetVersionMajor2(int nNum) { m_nVersionMajor2 = nNum; }
	protected void SetVersionMinor1(int nNum) { m_nVersionMinor1 = nNum; }
	protected void SetVersionMinor2(int nNum) { m_nVersionMinor2 = nNum; }

	//	Initialize version nums (m_nVersionXXX)
	public abstract void InitVersionNumbers();

	/**
	 * Resolves a window for dialogs: the component itself when it is a Window, else the main
	 * window when that is a Window, else the nearest Window ancestor of the component, or of the
	 * main container if the component is null; null when no app exists.
	 */
	public static Window GetParentWindow(Component rCheckComp)
	{
		Window rParentWindow = null;

		if (rCheckComp != null && rCheckComp instanceof Window)
		{
			rParentWindow = (Window) rCheckComp;
		}
		else if (GET_RHINO_APP() != null)
		{
			Container rComp = GET_RHINO_APP().GetMainWnd();

			if (rComp != null)
			{
				if (rComp instanceof Window)
				{
					rParentWindow = (Window) rComp;
				}
				else
				{
					Component rStart = (rCheckComp != null) ? rCheckComp : rComp;
					Window rCheck = (Window) SwingUtilities.getAncestorOfClass(Window.class, rStart);
					if (rCheck != null)
					{
						rParentWindow = rCheck;
					}
				}
			}
		}

		return rParentWindow;
	}

	/**
	 * Sends a modality query through OnMessage and returns whatever modality the message holds
	 * afterwards, replacing the local DOCUMENT_MODAL.
	 */
	public Dialog.ModalityType SendFetchDialogModalityType (Component rSource)
	{
		Dialog.ModalityType rModalityType = Dialog.ModalityType.DOCUMENT_MODAL;

		CDialogModalityMsg rFetchMsg = new CDialogModalityMsg(rSource);
		OnMessage(rFetchMsg);

		if (rFetchMsg != null)
		{
			rModalityType = rFetchMsg.GetModalityType();
		}

		return rModalityType;
	}

	/**
	 * Returns the same message after all receivers have had a chance to fill it.
	 */
	public CFetchBrowserInfoMsg SendFetchBrowserInfo(Component rSource)
	{
		CFetchBrowserInfoMsg rFetchMsg = new CFetchBrowserInfoMsg(rSource);
		OnMessage(rFetchMsg);

		return rFetchMsg;
	}

	/**
	 * Only dialogs whose source is the main window are shown here, once, and the message is then
	 * consumed so no later receiver shows it again.
	 */
	protected void OnShowDialog(CDialogShowMsg rDlgMsg)
	{
		if ((rDlgMsg != null) && (rDlgMsg.GetSource() == GetMainWnd()) && !rDlgMsg.IsConsumed())
		{
			rDlgMsg.DoModal();

			rDlgMsg.Consume();
		}
	}

	public boolean AllowDragDropStringFlavors ()
	{
		return true;
	}

	/**
	 * Synchronous query: a receiver stores the directory on the message during OnMessage, and it
	 * is read back here.
	 */
	public String FetchCurWorkingDir(Object objSource)
	{
		CFetchCurWorkingDirMsg rMsg = new CFetchCurWorkingDirMsg(objSource);
		OnMessage(rMsg);	//	will set the current working dir on rMsg

		return rMsg.GetCurWorkingDir();
	}

	/**
	 * Forwarded synchronously to all receivers through OnMessage.
	 */
	public void SetAllowJSObject (Object objSource, boolean bAllowJSObject)
	{
		CAllowJSObjectMsg rMsg = new CAllowJSObjectMsg(objSource, bAllowJSObject);
		OnMessage(rMsg);
	}

	/**
	 * AreTransfersInProgress is true only while increments exceed decrements.
	 */
	protected void IncTransfersInProgress()
	{
		m_nTransfersInProgressCounter++;
		if (DEBUG_TRANSFERS_IN_PROGRESS) CDebugLog.INFO("m_nTransfersInProgressCounter: " + m_nTransfersInProgressCounter);

	}

	protected void DecTransfersInProgress()
	{
		m_nTransfersInProgressCounter--;
		if (DEBUG_TRANSFERS_IN_PROGRESS) CDebugLog.INFO("m_nTransfersInProgressCounter: " + m_nTransfersInProgressCounter);
	}

	/**
	 * Posted rather than applied directly so the counter changes only on the message path.
	 */
	public void PostIncTransfersInProgress()
	{
		CUIMessage rUIMsg = new CUIMessage(8005, GetMainWnd());
		NewMessage(rUIMsg);
	}

	public void PostDecTransfersInProgress()
	{
		CUIMessage rUIMsg = new CUIMessage(8006, GetMainWnd());
		NewMessage(rUIMsg);
	}

	protected boolean AreTransfersInProgress()
	{
		return m_nTransfersInProgressCounter > 0;
	}

	/**
	 * False when connection attrs are missing.
	 */
	public boolean IsCaseSensitiveOS()
	{
		boolean bIsCaseSensitiveOS = false;
		if (m_ConnectionInfo != null)
		{
			bIsCaseSensitiveOS = m_ConnectionInfo.IsCaseSensitiveOS();
		}

		return bIsCaseSensitiveOS;
	}

	protected CBoolAttr GetConfirmErrorNoop()
	{
		return m_bConfirmErrorNoop;
	}

	protected CBoolAttr GetConfirmErrorOnCloseNoop()
	{
		return m_bConfirmErrorOnCloseNoop;
	}

	/**
	 * Expects the message's attached object to be an Object[] whose first element is a Cursor; the
	 * cursor is set only when its type differs from the component's current one.
	 */
	public void SetCursor(CAttrMsg rMsg, Component rComp)
	{
		if ((rMsg != null) && (rComp != null))
		{
			if (rMsg instanceof CUIMessage)
			{
				CUIMessage rUIMsg = (CUIMessage) rMsg;

				Object[] aObjs = (Object[]) rUIMsg.GetAttachedObject();

				if ((aObjs != null) && (aObjs.length > 0))
				{
					Cursor rCursorTo = (Cursor) aObjs[0];

					if (rComp.getCursor().getType() != rCursorTo.getType())
					{
						rComp.setCursor(rCursorTo);
					}
				}
			}
		}
	}

	protected boolean RemoveStrings(String sLanguageCode, String sCountryCode)
	{
		return CString.RemoveStringTable(PATH_TO_RHINO_STRINGS, sLanguageCode, sCountryCode);
	}

	/**
	 * Swaps string tables: removes the table for the current codes, and only if that succeeds
	 * loads the new one and stores the new codes; on failure nothing changes.
	 */
	protected boolean ReplaceStrings(String sLanguageCode, String sCountryCode)
	{
		boolean bReplaced = RemoveStrings(GetLanguageCode(), GetCountryCode());

		if (bReplaced)
		{
			InitStrings(sLanguageCode, sCountryCode);
		}

		if (bReplaced)
		{
			m_ConnectionInfo.SetLocaleCodes(sLanguageCode, sCountryCode);
		}

		return bReplaced;
	}

	/**
	 * Maps the current language and country codes to a language entry of the combo box.
	 */
	public CLanguageComboBox.LANGUAGE GetLanguage()
	{
		return CLanguageComboBox.GetLanguage(GetLanguageCode(), GetCountryCode());
	}

	/**
	 * Loading-screen hooks are empty here; the constructor calls SendLoadScreenEvent at 10, 30,
	 * 40, 50, 60 and 70, so a subclass can show progress.
	 */
	protected void InitLoadingScreen()
	{
	}

	protected void SendLoadScreenEvent(int nProgLoc, String sMsg)	//	STUB
	{
	}

	/**
	 * Help doc and node default to null, which leaves the help overview inert until a subclass
	 * supplies both.
	 */
	protected String GetHelpDoc()
	{
		return null;
	}

	protected String GetHelpNode()
	{
		return null;
	}
}
