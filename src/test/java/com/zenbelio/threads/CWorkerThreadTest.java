package com.zenbelio.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zenbelio.messages.CWorkerThreadMsg;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CWorkerThreadTest
{
	//	Collects what is posted to it, like the app does with worker replies
	static class CPoster extends CWorkerThread
	{
		LinkedBlockingQueue<CWorkerThreadMsg> m_Replies = new LinkedBlockingQueue<CWorkerThreadMsg>();

		CPoster()
		{
			super(false);
		}

		@Override
		protected void NewMessage(CWorkerThreadMsg rMsg, boolean bHead)
		{
			m_Replies.add(rMsg);
		}
	}

	//	Records the thread it ran on and replies with a new ID
	static class CJobMsg extends CWorkerThreadMsg
	{
		volatile Thread m_tRanOn;

		CJobMsg()
		{
			super(4220);
		}

		@Override
		public void OnMessage()
		{
			m_tRanOn = Thread.currentThread();
			SetMsgID(4260);
			PostBack(this);
		}
	}

	@Test
	void MessageRunsOnTheWorkerAndComesBackToThePoster() throws Exception
	{
		CPoster rPoster = new CPoster();
		CWorkerThread tWorker = new CWorkerThread(true);
		tWorker.SetThreadName("Worker_Test");

		CJobMsg rMsg = new CJobMsg();
		rMsg.SetPostBackTo(rPoster);
		tWorker.NewMessage(rMsg);

		assertSame(rMsg, rPoster.m_Replies.poll(5, TimeUnit.SECONDS));
		assertEquals("Worker_Test", rMsg.m_tRanOn.getName());
		assertEquals(4260, rMsg.GetMsgID());
		assertEquals(tWorker.GetUniqueID(), rMsg.GetThreadAttrID());	//	the model finds the thread again by it
		tWorker.PostQuit();
	}

	@Test
	void QuitEndsTheThreadAheadOfWaitingMessages() throws Exception
	{
		CWorkerThread tWorker = new CWorkerThread(false);
		CPoster rPoster = new CPoster();
		CJobMsg rMsg = new CJobMsg();
		rMsg.SetPostBackTo(rPoster);
		tWorker.NewMessage(rMsg);
		tWorker.PostQuit();

		tWorker.Start();
		for (int nIdx = 0; (nIdx < 500) && tWorker.GetThreadIsAlive(); ++nIdx)
		{
			Thread.sleep(10);
		}

		assertFalse(tWorker.GetThreadIsAlive());
		assertNull(rMsg.m_tRanOn);	//	quit went ahead of it
	}
}
