/*
 * Carries the values a worker needs to reach the server, taken as given, plus the application's
 * language and country codes read once when the message is built. This class offers no setters, so
 * the values cannot be changed after construction through it.
 */
package com.zenbelio.messages;

import com.zenbelio.ui.CRhinoApp;

/**
 * The connection (5000) the transfers use, and the app's locale codes (5001).
 */
public class CConnectionInfoMsg extends CWorkerThreadMsg
{
	private String m_sHost;
	private long m_lServerPort;
	private long m_lHeaderPort;
	private String m_sUserAgent;
	private String m_sEncSessionID;
	private boolean m_bCaseSensitiveOS;
	private String m_sLanguageCode;
	private String m_sCountryCode;

	public CConnectionInfoMsg(String sHost, long lServerPort, long lHeaderPort, String sUserAgent, String sEncSessionID, boolean bCaseSensitiveOS)
	{
		super(5000);	//	update connection info
		_CConnectionInfoMsg(sHost, lServerPort, lHeaderPort, sUserAgent, sEncSessionID, bCaseSensitiveOS);
	}
	private void _CConnectionInfoMsg(String sHost, long lServerPort, long lHeaderPort, String sUserAgent, String sEncSessionID, boolean bCaseSensitiveOS)
	{
		m_sHost = sHost;
		m_lServerPort = lServerPort;
		m_lHeaderPort = lHeaderPort;
		m_sUserAgent = sUserAgent;
		m_sEncSessionID = sEncSessionID;
		m_bCaseSensitiveOS = bCaseSensitiveOS;

		// Without a running application both locale codes stay null. With one, they are a snapshot
		// taken at construction, so a later change of the app's locale does not reach this
		// message.
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			m_sLanguageCode = CRhinoApp.GET_RHINO_APP().GetLanguageCode();
			m_sCountryCode = CRhinoApp.GET_RHINO_APP().GetCountryCode();
		}
	}

	/**
	 * Plain getters. The host and user agent may be null if the caller passed null, since the
	 * constructor checks nothing.
	 */
	public String GetHost() { return m_sHost; }
	public long GetServerPort() { return m_lServerPort; }
	public long GetHeaderPort() { return m_lHeaderPort; }
	public String GetUserAgent() { return m_sUserAgent; }
	public String GetEncSessionID() { return m_sEncSessionID; }
	public boolean IsCaseSensitiveOS() { return m_bCaseSensitiveOS; }
	public String GetLanguageCode() { return m_sLanguageCode; }
	public String GetCountryCode() { return m_sCountryCode; }
}
