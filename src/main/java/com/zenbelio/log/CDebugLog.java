/*
 * Wraps java.util.logging in two channels: the static methods write to the shared logger named
 * "com.zenbelio", and each instance writes to "com.zenbelio.app". Asserts and exceptions are
 * formatted by FormatAssert and logged at SEVERE, while the trace, info and entry/exit calls map
 * onto the matching logger levels.
 */
package com.zenbelio.log;

import java.util.logging.Logger;

/**
 * Debug output on java.util.logging. The static methods write to the global debug logger; the
 * instance the app creates writes to the app's logger.
 */
public class CDebugLog
{
	/**
	 * Logger.getLogger returns one logger per name, so every static call in the process shares
	 * this one.
	 */
	private static final Logger s_GlobalDebugLogger = Logger.getLogger("com.zenbelio");

	private Logger m_Logger;

	public CDebugLog()
	{
		_CDebugLog();
	}

	private void _CDebugLog()
	{
		m_Logger = Logger.getLogger("com.zenbelio.app");
	}

	public static Logger GetGlobalDebugLogger()
	{
		return s_GlobalDebugLogger;
	}

	/**
	 * The line number, as text, of the code that calls this method.
	 */
	public static String GetLineNumber()
	{
		// Element 0 is this method's own frame and element 1 its caller, whose line is returned; a
		// VM that omits frames can leave too few, giving "?".
		StackTraceElement[] aStack = new Throwable().getStackTrace();
		return (aStack.length > 1) ? Integer.toString(aStack[1].getLineNumber()) : "?";
	}

	public static String FormatAssert(String sClassName, String sLineNumber, String sMsg)
	{
		return String.format("ASSERT %s (line %s): %s", sClassName, sLineNumber, sMsg);
	}

	//	Static API
	public static void ASSERT(String sClassName, String sLineNumber, String sMsg)
	{
		s_GlobalDebugLogger.severe(FormatAssert(sClassName, sLineNumber, sMsg));
	}

	public static void ASSERT(String sClassName, String sLineNumber, String sMsg, boolean bShowMsgBox)
	{
		ASSERT(sClassName, sLineNumber, sMsg);
	}

	public static void EXCEPTION(String sClassName, String sLineNumber, String sMsg, boolean bShowMsgBox)
	{
		ASSERT(sClassName, sLineNumber, sMsg);
	}

	public static void ENTERING(String sSourceClass, String sSourceMethod)
	{
		s_GlobalDebugLogger.entering(sSourceClass, sSourceMethod);
	}

	public static void ENTERING(String sSourceClass, String sSourceMethod, Object rParam)
	{
		s_GlobalDebugLogger.entering(sSourceClass, sSourceMethod, rParam);
	}

	public static void EXITING(String sSourceClass, String sSourceMethod)
	{
		s_GlobalDebugLogger.exiting(sSourceClass, sSourceMethod);
	}

	public static void INFO(String sMsg)
	{
		s_GlobalDebugLogger.info(sMsg);
	}

	public static void TRACE(String sMsg)
	{
		// FINER is two steps below INFO, so these lines appear only when the logger and its
		// handlers are set that low.
		s_GlobalDebugLogger.finer(sMsg);
	}

	//	Instance API
	public void Assert(String sClassName, String sLineNumber, String sMsg, boolean bShowMsgBox)
	{
		m_Logger.severe(FormatAssert(sClassName, sLineNumber, sMsg));
	}

	public void Exception(String sClassName, String sLineNumber, String sMsg, boolean bShowMsgBox)
	{
		m_Logger.severe(FormatAssert(sClassName, sLineNumber, sMsg));
	}

	public void Entering(String sSourceClass, String sSourceMethod)
	{
		m_Logger.entering(sSourceClass, sSourceMethod);
	}

	public void Exiting(String sSourceClass, String sSourceMethod)
	{
		m_Logger.exiting(sSourceClass, sSourceMethod);
	}

	public void Exiting(String sSourceClass, String sSourceMethod, Object rResult)
	{
		m_Logger.exiting(sSourceClass, sSourceMethod, rResult);
	}

	public void Info(String sMsg)
	{
		m_Logger.info(sMsg);
	}

	public void Trace(String sMsg)
	{
		m_Logger.finer(sMsg);
	}

	public void Trace1(String sMsg)
	{
		// Trace1 logs at FINE, one step above the FINER of Trace.
		m_Logger.fine(sMsg);
	}

	public void Warning(String sMsg)
	{
		m_Logger.warning(sMsg);
	}
}
