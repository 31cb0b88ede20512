package com.zenbelio.ui;

import com.zenbelio.messages.CAttrMsg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper:  the real app, started as main() starts it, that records the messages it handles and
 * ends no process.
 */
public class CTestApp extends CTransferApp
{
	//	The base constructor already dispatches messages, so these are made on first use
	private List<CAttrMsg> m_vMsgs;
	/**
	 * Also made on first use, under the lock.
	 */
	private CountDownLatch m_rEnded;
	/**
	 * volatile because it is written and read on different threads without a lock.
	 */
	private volatile URL m_rLaunchedURL;

	public CTestApp(String... asArguments)
	{
		super(asArguments);
	}

	/** Builds the app with the stand-in's connection arguments and opens its main window. */
	public static CTestApp Start(int nPort, String sSession, String... asMore) throws Exception
	{
		List<String> vArgs = new ArrayList<String>(List.of("-hh,127.0.0.1", "-sp," + nPort, "-hp," + nPort, "-is,0", "-esi," + sSession));
		vArgs.addAll(List.of(asMore));
		CTestApp rApp = new CTestApp(vArgs.toArray(new String[0]));
		// InitMainWnd runs on the event thread, and invokeAndWait returns once the window is
		// built.
		SwingUtilities.invokeAndWait(() -> rApp.InitMainWnd());

		return rApp;
	}

	@Override
	public void OnMessage(CAttrMsg rMsg)
	{
		// Messages arrive on threads other than the test's. GetMsgs and WaitForMsg take the same
		// lock.
		synchronized (this)
		{
			GetMsgs().add(rMsg);
		}
		// Recorded before it is handled, so a waiter may see a message whose handling has not
		// finished yet.
		super.OnMessage(rMsg);
	}

	public synchronized List<CAttrMsg> GetMsgs()
	{
		if (m_vMsgs == null)
		{
			m_vMsgs = new ArrayList<CAttrMsg>();
		}

		return m_vMsgs;
	}

	/** The first handled message with this ID, waiting up to nMillis for it; null if none came. */
	public CAttrMsg WaitForMsg(int nMsgID, long nMillis) throws InterruptedException
	{
		// Checks at least once, even when nMillis is 0. Each pass scans the whole list, so a
		// message that came earlier also counts. The lock is let go during the sleep so OnMessage
		// can add to the list.
		long lEnd = System.currentTimeMillis() + nMillis;
		do
		{
			synchronized (this)
			{
				for (CAttrMsg rMsg : GetMsgs())
				{
					if (rMsg.GetMsgID() == nMsgID)
					{
						return rMsg;
					}
				}
			}
			Thread.sleep(50);
		}
		while (System.currentTimeMillis() < lEnd);

		return null;
	}

	/** Records the URL the app hands the desktop, instead of opening a browser. */
	@Override
	public void LaunchURL(URL rURL)
	{
		m_rLaunchedURL = rURL;
	}

	public URL GetLaunchedURL()
	{
		return m_rLaunchedURL;
	}

	@Override
	protected synchronized void EndProcess()
	{
		// Instead of ending the JVM, this releases whoever waits on GetEnded().
		GetEnded().countDown();
	}

	public synchronized CountDownLatch GetEnded()
	{
		if (m_rEnded == null)
		{
			m_rEnded = new CountDownLatch(1);
		}

		return m_rEnded;
	}

	/** The first showing window of this type, waiting up to nMillis for it. */
	public static <T extends Window> T WaitForWindow(Class<T> rType, long nMillis) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + nMillis;
		do
		{
			for (Window rWnd : Window.getWindows())
			{
				// getWindows also lists hidden windows, so only a showing one counts.
				if (rType.isInstance(rWnd) && rWnd.isShowing())
				{
					return rType.cast(rWnd);
				}
			}
			Thread.sleep(50);
		}
		while (System.currentTimeMillis() < lEnd);

		return null;
	}

	/** Waits up to 30 s for the condition; fails when it does not come true. */
	public static void WaitFor(BooleanSupplier rCondition) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + 30000;
		while (!rCondition.getAsBoolean())
		{
			if (System.currentTimeMillis() > lEnd)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	/** Clicks, on the event thread, the first button under rRoot whose text is sText. */
	public static void Click(Container rRoot, String sText) throws Exception
	{
		AbstractButton rBtn = FindButton(rRoot, sText);
		if (rBtn == null)
		{
			throw new AssertionError("No button " + sText);
		}

		// invokeLater, so a click that opens a modal dialog does not block the test thread.
		SwingUtilities.invokeLater(() -> rBtn.doClick());
	}

	private static AbstractButton FindButton(Container rRoot, String sText)
	{
		for (Component rComp : rRoot.getComponents())
		{
			// Depth-first search. A button that is not showing is skipped even when its text
			// matches.
			if ((rComp instanceof AbstractButton) && sText.equals(((AbstractButton) rComp).getText()) && rComp.isShowing())
			{
				return (AbstractButton) rComp;
			}

			if (rComp instanceof Container)
			{
				AbstractButton rFound = FindButton((Container) rComp, sText);
				if (rFound != null)
				{
					return rFound;
				}
			}
		}

		return null;
	}
}
