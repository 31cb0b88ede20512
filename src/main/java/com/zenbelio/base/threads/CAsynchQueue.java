/*
 * Provides a blocking queue that hands objects from producer threads to a consumer thread.
 * Producers call AddItem to append at the tail or AddHead to jump the line, and a consumer calls
 * GetHead, which blocks until an item is present. Every method locks the same list, m_Queue, which
 * also serves as the monitor for wait and notify. Each add wakes at most one waiting consumer.
 */
package com.zenbelio.base.threads;

import com.zenbelio.fvjv.gui.frames.CMainFrame;

import java.util.LinkedList;

//
//     CAsynchQueue provides an asynchronous queueing mechanism
//     for producer - consumer type solutions.
//

public class CAsynchQueue
{
	public final static boolean DEBUG = CRhinoThread.DEBUG;
	public final static boolean DEBUG_LOG_METHODS = CRhinoThread.DEBUG_LOG_METHODS;
	public final static boolean DEBUG_TRACE_WAITS = CRhinoThread.DEBUG_TRACE_WAITS;

	private CWorkerThread m_tOwnerThread;
	/**
	 * Serves both as storage and as the lock; LinkedList itself is unsynchronized, so every access
	 * must hold this monitor.
	 */
	private LinkedList m_Queue;

	public CAsynchQueue(CWorkerThread tOwnerThread)
	{
		m_Queue = new LinkedList();
		m_tOwnerThread = tOwnerThread;
	}

	public void AddHead(Object rObj)
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CAsynchQueue.class.getName(), "AddHead", rObj);
		}

		synchronized (m_Queue)
		{
			// Puts the item ahead of those already queued, so with [A, B] queued, AddHead(C) makes
			// the next GetHead return C.
			m_Queue.addFirst(rObj);

			if (DEBUG_TRACE_WAITS && CMainFrame.GetDebugLogger() != null)
			{
				CMainFrame.GetDebugLogger().Finer("CAsynchQueue.AddHead - notify() -->");
			}

			// Wakes one waiting consumer, matching the one item added; calling it outside the
			// synchronized block would throw IllegalMonitorStateException.
			m_Queue.notify();

			if (DEBUG_TRACE_WAITS && CMainFrame.GetDebugLogger() != null)
			{
				CMainFrame.GetDebugLogger().Finer("CAsynchQueue.AddHead - notify() <--");
			}
		}

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CAsynchQueue.class.getName(), "AddHead");
		}
	}

	public void AddItem(Object rObj)
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CAsynchQueue.class.getName(), "AddItem", rObj);
		}

		synchronized (m_Queue)
		{
			m_Queue.addLast(rObj);

			if (DEBUG_TRACE_WAITS && CMainFrame.GetDebugLogger() != null)
			{
				CMainFrame.GetDebugLogger().Finer("CAsynchQueue.AddItem - notify() -->");
			}

			m_Queue.notify();

			if (DEBUG_TRACE_WAITS && CMainFrame.GetDebugLogger() != null)
			{
				CMainFrame.GetDebugLogger().Finer("CAsynchQueue.AddItem - notify() <--");
			}
		}

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CAsynchQueue.class.getName(), "AddItem");
		}
	}

	public Object GetHead() throws InterruptedException
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CAsynchQueue.class.getName(), "GetHead");
		}

		Object rHead = null;

		synchronized (m_Queue)
		{
			// The emptiness check loops because a woken thread may find the item already taken by
			// another consumer, or may wake spuriously.
			while (m_Queue.isEmpty())
			{
				if (DEBUG_TRACE_WAITS && CMainFrame.GetDebugLogger() != null)
				{
					CMainFrame.GetDebugLogger().Finer("CAsynchQueue.GetHead - wait() -->");
				}

				// Releases the monitor while waiting so producers can add; an interrupt ends the
				// wait with InterruptedException, and the caller gets nothing removed.
				m_Queue.wait();

				if (DEBUG_TRACE_WAITS && CMainFrame.GetDebugLogger() != null)
				{
					CMainFrame.GetDebugLogger().Finer("CAsynchQueue.GetHead - wait() <--");
				}
			}

			rHead = m_Queue.removeFirst();
		}

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CAsynchQueue.class.getName(), "GetHead", rHead);
		}

		return rHead;
	}

	public void Clear()
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CAsynchQueue.class.getName(), "Clear");
		}

		synchronized (m_Queue)
		{
			// Does not notify, so consumers already blocked in GetHead keep waiting for the next
			// add.
			m_Queue.clear();
		}

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CAsynchQueue.class.getName(), "Clear");
		}
	}

	public int GetSize()
	{
		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Entering(CAsynchQueue.class.getName(), "GetSize");
		}

		int nSize = 0;

		synchronized (m_Queue)
		{
			// The size is only a snapshot; other threads may change it as soon as the lock is
			// released.
			nSize = m_Queue.size();
		}

		if (DEBUG_LOG_METHODS && CMainFrame.GetDebugLogger() != null)
		{
			CMainFrame.GetDebugLogger().Exiting(CAsynchQueue.class.getName(), "GetSize", nSize);
		}

		return nSize;
	}

	//////////////////////////////////////////////////////////////////
	//	PRIVATE helper methods
	/////////////////////////////////////////////////////////////////

	private CWorkerThread GetOwnerThread()
	{
		return m_tOwnerThread;
	}
} //  CAsynchQueue
