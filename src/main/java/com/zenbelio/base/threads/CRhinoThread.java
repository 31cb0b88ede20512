package com.zenbelio.base.threads;

import com.zenbelio.base.gui.events.CBaseEventQueue;
import com.zenbelio.base.gui.events.CRhinoEvent;
import com.zenbelio.fvjv.gui.frames.CMainFrame;

import java.awt.Component;

/**
 * <p/>
 * Base functionality of the generic threads which perform background
 * tasks.
 * <p/>
 * CRhinoThread extends Thread and provides functionality of stopping
 * and cancelling any operation.
 * <p/>
 * Derived classes should provide functionality in the run method.
 * <p/>
 * If possible, long running tasks should use a cancelable event as follows:
 * <p/>
 * <pre>
 *
 *	protected void CancelCurrentOperation()
 *	{
 *		m_bCancelOperation = true;
 *		super.CancelCurrentOperation();
 *	}
 * </pre>
 */
public class CRhinoThread extends Thread
{
	//---------------------------
	//  Constants
	//---------------------------
	public final static boolean DEBUG = CMainFrame.DEBUG;
	public final static boolean DEBUG_LOG_METHODS = CMainFrame.DEBUG_LOG_METHODS;
	public final static boolean DEBUG_LOG_THREAD_LIFE = CMainFrame.DEBUG_LOG_THREAD_LIFE;

	/**
	 * Always false as written; set it to plain DEBUG to trace queue waits.
	 */
	public final static boolean DEBUG_TRACE_WAITS = DEBUG && false;

	//---------------------------
	//  Member variables
	//---------------------------
	private static final String RHINO_THREAD_NAME = "CRhinoThread";
	/**
	 * Volatile because the worker polls it while other threads set it through Quit or Cancel.
	 */
	private volatile boolean m_bShouldQuit;

	private volatile boolean m_bCancelShouldQuit;

	private Component m_rcEventSource;

	/**
	 * Constructor using the default thread name.
	 */
	private CRhinoThread(Component rcEventSource)
	{
		InitVars(rcEventSource, RHINO_THREAD_NAME);
	}

	/**
	 * Override Constructor
	 *
	 * @param sName - The name of this thread.
	 */
	public CRhinoThread(Component rcEventSource, String sName)
	{
		InitVars(rcEventSource, sName);
	}

	/**
	 * Initializes member variables to their default values.
	 */
	private void InitVars(Component rcEventSource, String sName)
	{
		setName(sName);
		// m_bCancelShouldQuit is left at its default of false, so Cancel does not stop the thread
		// unless SetCancelShouldQuit(true) is called.
		m_bShouldQuit = false;
		m_rcEventSource = rcEventSource;
	}

	public void start()
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CRhinoThread.class.getName(), "start");
		}

		if (DEBUG_LOG_THREAD_LIFE && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Fine(
				String.format(
					"%40s %s-%d is ALIVE",
					"<<< DEBUG_LOG_THREAD_LIFE >>>",
					getName(),
					getId()));
		}

		super.start();

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CRhinoThread.class.getName(), "start");
		}
	}

	///////////////////////////////////////////
	//
	//	Derived classes can override to
	//	provide proper functionality.
	//
	protected void CancelCurrentOperation()
	{
	}

	///////////////////////////////////////////
	//
	//	Will most likely cancel
	//	any operation that is
	//	currently executing.
	//
	///////////////////////////////////////////
	public void StopCurrentOperation()
	{
		// Does exactly what Cancel does; whether the thread quits depends on m_bCancelShouldQuit.
		Cancel();
	}    ///////////////////////////////////////////
	// StopCurrentOperation

	public void Cancel()
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CRhinoThread.class.getName(), "Cancel");
		}

		// The quit flag is set before CancelCurrentOperation, so an operation that stops on cancel
		// sees the quit request when it checks.
		if (m_bCancelShouldQuit)
		{
			SetShouldQuit(true);
		}

		CancelCurrentOperation();

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CRhinoThread.class.getName(), "Cancel");
		}
	}    ///////////////////////////////////////////
	// Cancel

	public boolean GetShouldQuit()
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CRhinoThread.class.getName(), "GetShouldQuit");
			CMainFrame.GetDebugLogger().Exiting(CRhinoThread.class.getName(), "GetShouldQuit");
		}

		return m_bShouldQuit;
	}    //  GetShouldQuit

	protected void SetShouldQuit(boolean bShouldQuit)
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger()
				.Entering(CRhinoThread.class.getName(), "SetShouldQuit", bShouldQuit);
		}

		m_bShouldQuit = bShouldQuit;

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger()
				.Exiting(CRhinoThread.class.getName(), "SetShouldQuit", m_bShouldQuit);
		}
	}    ///////////////////////////////////////////
	// SetShouldQuit

	///////////////////////////////////////////
	//
	//	Flags the thread to quit and
	//	cancels the current operation.
	//
	///////////////////////////////////////////
	public void Quit(boolean bResume)
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CRhinoThread.class.getName(), "Quit", bResume);
		}

		SetShouldQuit(true);

		//  Cancel whatever is currently running.
		//
		CancelCurrentOperation();

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CRhinoThread.class.getName(), "Quit");
		}
	}    ///////////////////////////////////////////
	// Quit

	///////////////////////////////////////////
	//
	//	Flag which determines that "Cancel"
	//	should also force a SetShouldQuit command
	//
	///////////////////////////////////////////
	public boolean GetCancelShouldQuit()
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CRhinoThread.class.getName(), "GetCancelShouldQuit");
		}

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CRhinoThread.class.getName(), "GetCancelShouldQuit");
		}

		return m_bCancelShouldQuit;
	}    ///////////////////////////////////////////
	// GetCancelShouldQuit


	public void SetCancelShouldQuit(boolean bCancelShouldQuit)
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger()
				.Entering(CRhinoThread.class.getName(), "SetCancelShouldQuit", bCancelShouldQuit);
		}

		m_bCancelShouldQuit = bCancelShouldQuit;

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CRhinoThread.class.getName(), "SetCancelShouldQuit");
		}
	}    ///////////////////////////////////////////
	// SetCancelShouldQuit


	protected Component GetEventSource()
	{
		return m_rcEventSource;
	}    ///////////////////////////////////////////
	// GetEventSource

	protected void PostEvent(int nEventID)
	{
		PostEvent(nEventID, null);
	}    ///////////////////////////////////////////
	// PostEvent

	protected void PostEvent(int nEventID, Object rEventObj)
	{
		// Events go to the component given at construction. With none, the event is dropped and
		// only an info line is logged when a logger exists.
		Component rcTarget = GetEventSource();

		if (rcTarget != null)
		{
			CRhinoEvent rEvent = new CRhinoEvent(rcTarget, nEventID, rEventObj);
			CBaseEventQueue.PostEvent(rEvent);
		}
		else
		{
			if (CMainFrame.GetDebugLogger() != null)
			{
				CMainFrame.GetDebugLogger()
					.Info("ASSERT:  Programming error, GetEventSource() = null");
			}
		}
	}    ///////////////////////////////////////////
	// PostEvent

	public String toString()
	{
		return String.format("%s - %d", getName(), getId());
	}
} //	CRhinoThread
