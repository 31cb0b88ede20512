package com.zenbelio.threads;

import com.zenbelio.archive.IArchive;
import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CWorkerThreadMsg;
import com.zenbelio.utils.CSpeedTest;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread with a message queue.  Each message given to it runs its own OnMessage() on this thread,
 * stamped with this thread's attr ID; its replies are posted back (CWorkerThreadMsg.PostBack).
 * Message 2100 (quit) ends the thread.
 */
public class CWorkerThread extends CAttr implements Runnable
{
	public static boolean DEBUG_LOG_METHODS = (false) && DEBUG;
	public static boolean DEBUG_LOG_THREAD_LIFE = (false) && DEBUG;

	private LinkedBlockingDeque<CWorkerThreadMsg> m_Queue;
	private Thread m_Thread;
	/**
	 * Raised before a message is queued and lowered only after it has run, so IsProcessing never
	 * reports idle while a message waits.
	 */
	private AtomicInteger m_nPending;	//	messages queued or running
	private IArchive m_rArchive;
	private CSpeedTest m_SpeedTest;

	//	bStart:  start the thread now, else the owner calls Start()
	public CWorkerThread(boolean bStart)
	{
		super();
		_CWorkerThread(bStart);
	}

	public CWorkerThread(long lStaticUniqueID, boolean bStart)
	{
		super(lStaticUniqueID);
		_CWorkerThread(bStart);
	}

	private void _CWorkerThread(boolean bStart)
	{
		m_Queue = new LinkedBlockingDeque<CWorkerThreadMsg>();
		m_nPending = new AtomicInteger(0);

		// GetUniqueID is already set by the CAttr constructor that ran before this.
		m_Thread = new Thread(this, "CWorkerThread_" + GetUniqueID());
		// A daemon thread, so it never keeps the process alive by itself.
		m_Thread.setDaemon(true);

		if (bStart)
		{
			Start();
		}
	}

	public void Start()
	{
		// A thread can be started only once. Calling this after constructing with bStart true
		// throws IllegalThreadStateException.
		m_Thread.start();
	}

	@Override
	public void run()
	{
		if (DEBUG_LOG_THREAD_LIFE) CDebugLog.INFO(String.format("%s-%d started", GetThreadName(), GetThreadID()));

		boolean bQuit = false;
		while (!bQuit)
		{
			try
			{
				// Blocks until a message arrives; an interrupt ends the loop.
				CWorkerThreadMsg rMsg = m_Queue.takeFirst();

				if (rMsg.GetMsgID() == 2100)	//	quit
				{
					bQuit = true;
				}
				else
				{
					rMsg.SetThreadAttrID(GetUniqueID());	//	replies and re-posts find this thread by it
					// A RuntimeException thrown here is not caught and ends the thread.
					rMsg.OnMessage();
				}

				// The quit message is counted as well. OnIdle is not called on the way out.
				if ((m_nPending.decrementAndGet() == 0) && !bQuit)
				{
					OnIdle();
				}
			}
			catch (InterruptedException e)
			{
				bQuit = true;
			}
		}

		if (DEBUG_LOG_THREAD_LIFE) CDebugLog.INFO(String.format("%s-%d ended", GetThreadName(), GetThreadID()));
	}

	//	The queue ran empty:  no message waits or runs on this thread
	protected void OnIdle()
	{
	}

	public void NewMessage(CWorkerThreadMsg rMsg)
	{
		NewMessage(rMsg, false);
	}

	protected void NewMessage(CWorkerThreadMsg rMsg, boolean bHead)
	{
		// The count is raised before the message is queued, so the thread can never take it and
		// count below zero.
		m_nPending.incrementAndGet();
		if (bHead)
		{
			m_Queue.addFirst(rMsg);
		}
		else
		{
			m_Queue.addLast(rMsg);
		}
	}

	//	Quit goes ahead of the waiting messages
	public void PostQuit()
	{
		// Messages still waiting behind quit never run.
		NewMessage(new CWorkerThreadMsg(2100), true);	//	quit
	}

	public void OnMessage(CAttrMsg rMsg)
	{
		if (rMsg != null)
		{
			// IDs other than 4004 and 4005 are ignored.
			switch (rMsg.GetMsgID())
			{
				case 4004: OnLoadAttrs(); break;	//	load attrs
				case 4005: OnSaveAttrs(); break;	//	save attrs
			}
		}
	}

	public void OnLoadAttrs()
	{
	}

	public void OnSaveAttrs()
	{
	}

	public boolean GetThreadIsAlive()
	{
		return m_Thread.isAlive();
	}

	//	Busy while a message runs or waits in the queue
	public boolean IsProcessing()
	{
		return m_nPending.get() > 0;
	}

	public long GetThreadID()
	{
		return m_Thread.getId();
	}

	public String GetThreadName()
	{
		return m_Thread.getName();
	}

	public void SetThreadName(String sThreadName)
	{
		m_Thread.setName(sThreadName);
	}

	protected boolean IsMainThread()
	{
		return false;
	}

	public IArchive GetArchive()
	{
		return m_rArchive;
	}

	public void SetArchive(IArchive rArchive)
	{
		m_rArchive = rArchive;
	}

	protected IArchive CreateArchive()
	{
		return null;
	}

	public void StartSpeedTest()
	{
		m_SpeedTest = new CSpeedTest();
		m_SpeedTest.Start();
	}

	public void StopSpeedTest(String sLabel)
	{
		if (m_SpeedTest != null)
		{
			m_SpeedTest.Stop();
			m_SpeedTest.PrintResults(sLabel);
			m_SpeedTest = null;
		}
	}
}
