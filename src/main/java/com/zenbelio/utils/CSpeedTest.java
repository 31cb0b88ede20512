package com.zenbelio.utils;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;

/**
 * A stopwatch for timing pieces of work in debug runs.
 */
public class CSpeedTest
{
	private long m_lStartNanos;
	private long m_lElapsedNanos;

	public void Start()
	{
		m_lStartNanos = System.nanoTime();
	}

	public void Stop()
	{
		// Measures from the last Start. Calling Stop again gives a longer time from that same
		// Start.
		m_lElapsedNanos = System.nanoTime() - m_lStartNanos;
	}

	public void PrintResults(String sLabel)
	{
		// Nanoseconds to milliseconds with three decimals: 1234567 ns prints "1.235 ms".
		if (CAttr.DEBUG) CDebugLog.INFO(String.format("%s: %.3f ms", sLabel, m_lElapsedNanos / 1000000.0));
	}
}
