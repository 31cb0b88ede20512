/*
 * Links the ON_MSG_LNF_* message IDs to Swing look-and-feel class names through two parallel
 * arrays, and applies one at construction and whenever OnMessage gets one of those IDs. The static
 * lookups check each class against UIManager's installed list, so callers can offer just the
 * themes this JDK has.
 */
package com.zenbelio.ui;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.messages.CAttrMsg;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The app's look and feel (global attr 2):  set at startup, and switched on the ON_MSG_LNF_* messages
 * whose look and feel the JDK has.
 */
public class CLookAndFeel extends CAttr
{
	//	ON_MSG_LNF_METAL, _NIMBUS, _WINDOWS_DEFAULT, _NIX_GTK_PLUS, _MAC_AQUA
	private static final int[] LNF_IDS = { 3202, 3203, 3207, 3218, 3219 };
	/**
	 * Index-aligned with LNF_IDS: entry n names the class for LNF_IDS[n].
	 */
	private static final String[] LNF_CLASS_NAMES = {
		"javax.swing.plaf.metal.MetalLookAndFeel",
		"javax.swing.plaf.nimbus.NimbusLookAndFeel",
		"com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
		"com.sun.java.swing.plaf.gtk.GTKLookAndFeel",
		"com.apple.laf.AquaLookAndFeel" };

	public CLookAndFeel(long lStaticUniqueID, String sClassName)
	{
		super(lStaticUniqueID);
		_CLookAndFeel(sClassName);
	}
	private void _CLookAndFeel(String sClassName)
	{
		SetLookAndFeel(sClassName);
	}

	public static String GetDefaultLookAndFeelClassName()
	{
		return UIManager.getSystemLookAndFeelClassName();
	}

	//	The IDs whose look and feel is installed
	public static int[] GetInstalledLookAndFeelIDs()
	{
		int[] anIDs = new int[LNF_IDS.length];
		int nCount = 0;

		for (int nIdx = 0; nIdx < LNF_IDS.length; ++nIdx)
		{
			if (GetLookAndFeelInfo(LNF_CLASS_NAMES[nIdx]) != null)
			{
				anIDs[nCount++] = LNF_IDS[nIdx];
			}
		}

		// With only Metal and Nimbus installed, nCount ends at 2 and the trimmed result is {3202,
		// 3203}.
		return Arrays.copyOf(anIDs, nCount);
	}

	public static String GetLookAndFeelClassName(int nID)
	{
		for (int nIdx = 0; nIdx < LNF_IDS.length; ++nIdx)
		{
			if (LNF_IDS[nIdx] == nID)
			{
				return LNF_CLASS_NAMES[nIdx];
			}
		}

		return null;
	}

	public static String GetLookAndFeelName(int nID)
	{
		UIManager.LookAndFeelInfo rInfo = GetLookAndFeelInfo(GetLookAndFeelClassName(nID));

		// Null for an unknown ID or an uninstalled class.
		return (rInfo != null) ? rInfo.getName() : null;
	}

	private static UIManager.LookAndFeelInfo GetLookAndFeelInfo(String sClassName)
	{
		for (UIManager.LookAndFeelInfo rInfo : UIManager.getInstalledLookAndFeels())
		{
			if (rInfo.getClassName().equals(sClassName))
			{
				return rInfo;
			}
		}

		return null;
	}

	public void OnMessage(CAttrMsg rMsg)
	{
		if (rMsg != null)
		{
			String sClassName = GetLookAndFeelClassName(rMsg.GetMsgID());
			if (sClassName != null)
			{
				SetLookAndFeel(sClassName);
			}
		}
	}

	//	Sets the look and feel and updates the open windows
	protected void SetLookAndFeel(String sClassName)
	{
		try
		{
			UIManager.setLookAndFeel(sClassName);

			// Windows already on screen keep their old UI delegates until their component trees
			// are updated here.
			for (Window rWnd : Window.getWindows())
			{
				SwingUtilities.updateComponentTreeUI(rWnd);
			}
		}
		catch (Exception e)
		{
			// A class that fails to load or isn't supported here throws before anything changes,
			// leaving the current look and feel.
			if (DEBUG) e.printStackTrace();
		}
	}
}
