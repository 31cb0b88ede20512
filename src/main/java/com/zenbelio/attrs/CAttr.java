package com.zenbelio.attrs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the attribute system. Every attr has a unique ID and is registered in a global table,
 * so FindGlobalAttr finds it again by that ID (the running app is attr 1).
 */
public class CAttr
{
	/**
	 * Off until InitDebugFlag finds the startup argument.
	 */
	public static boolean DEBUG = false;

	/**
	 * Startup argument that turns the debug flag on.
	 */
	public static final String STARTUP_PARAM_DEBUG_LOG_LEVEL = "-debugLogLevel";

	//	Generated IDs start above the static IDs given by the program.
	private static final AtomicLong s_lNextUniqueID = new AtomicLong(1000L);
	/**
	 * Concurrent so attrs may be made on any thread. No entry is removed here, so registered attrs
	 * stay reachable.
	 */
	private static final Map<Long, CAttr> s_aGlobalAttrs = new ConcurrentHashMap<Long, CAttr>();

	private long m_lUniqueID;

	public CAttr()
	{
		// getAndIncrement keeps generated IDs unique across threads; the first one is 1000.
		_CAttr(s_lNextUniqueID.getAndIncrement());
	}

	public CAttr(long lStaticUniqueID)
	{
		// Reusing an ID replaces the earlier attr in the table.
		_CAttr(lStaticUniqueID);
	}

	private void _CAttr(long lUniqueID)
	{
		m_lUniqueID = lUniqueID;
		// The attr is registered before any subclass constructor body runs.
		s_aGlobalAttrs.put(lUniqueID, this);
	}

	public long GetUniqueID()
	{
		return m_lUniqueID;
	}

	public static CAttr FindGlobalAttr(long lUniqueID)
	{
		return s_aGlobalAttrs.get(lUniqueID);
	}

	public boolean IsValid(String sValue)
	{
		return (sValue != null) && !sValue.isEmpty();
	}

	/**
	 * Returns the whole argument ("flag,value...") whose flag is sKey, or null.
	 */
	public static String GetStartupArgument(String[] asArguments, String sKey)
	{
		if (asArguments != null)
		{
			for (String sArgument : asArguments)
			{
				// The first match wins: "-debugLogLevel" and "-debugLogLevel,3" match,
				// "-debugLogLevelX" does not.
				if ((sArgument != null) && (sArgument.equals(sKey) || sArgument.startsWith(sKey + ",")))
				{
					return sArgument;
				}
			}
		}

		return null;
	}

	public static void InitDebugFlag(String[] asArguments)
	{
		if (GetStartupArgument(asArguments, STARTUP_PARAM_DEBUG_LOG_LEVEL) != null)
		{
			DEBUG = true;
		}
	}
}
