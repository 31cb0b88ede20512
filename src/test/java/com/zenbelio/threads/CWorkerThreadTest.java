package com.zenbelio.threads;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenbelio.messages.CWorkerThreadMsg;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

class CWorkerThreadTest
{
	//	Collects what is posted to it, like the app does with worker replies
	static class CPoster extends CWorkerThread
	{
		/**
		 * Filled by NewMessage, which in CPoster replaces the normal queue handling.
		 */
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
			// The ID changes before posting back, so the reply can be told apart from the job.
			SetMsgID(4260);
			PostBack(this);
		}
	}

	@Test
	void QuitEndsTheThreadAheadOfWaitingMessages() throws Exception
	{
		CWorkerThread tWorker = new CWorkerThread(false);
		CPoster rPoster = new CPoster();
		CJobMsg rMsg = new CJobMsg();
		rMsg.SetPostBackTo(rPoster);
		// Both the job and the quit are queued before Start, so the thread finds them waiting.
		tWorker.NewMessage(rMsg);
		// Posted after the job, yet the job never runs: quit goes to the head of the queue.
		tWorker.PostQuit();

		tWorker.Start();
		// Gives the thread up to 500 × 10 ms = 5 s to end.
		for (int nIdx = 0; (nIdx < 500) && tWorker.GetThreadIsAlive(); ++nIdx)
		{
			Thread.sleep(10);
		}

		assertFalse(tWorker.GetThreadIsAlive());
		assertNull(rMsg.m_tRanOn);	//	quit went ahead of it
	}
}
