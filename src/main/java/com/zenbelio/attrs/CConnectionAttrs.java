/*
 * Holds the connection and session values of the running client as plain fields set by whoever
 * builds the connection and read back through getters. Only three getters compute anything:
 * GetHost can strip the characters a file name cannot hold, GetPublicPort picks one of the two
 * ports by the secure flag, and GetLocale builds a Locale from the stored codes. None of the
 * values is archived.
 */
package com.zenbelio.attrs;

import java.util.Locale;

/**
 * The connection and session values of the running client: host, ports, security, user agent,
 * session, locale and the user's flags.
 */
public class CConnectionAttrs extends CAttrs
{
	private String m_sHost;
	private long m_lServerPort;
	private long m_lHeaderPort;
	private boolean m_bIsSecure;
	private String m_sUserAgent;
	private String m_sEncSessionID;
	private String m_sLanguageCode;
	private String m_sCountryCode;
	private String m_sLoginID;
	private String m_sSupportLink;
	private String m_sUserEmailAddress;
	private boolean m_bCaseSensitiveOS;
	private boolean m_bCanChangePword;
	private boolean m_bIsLocalAdmin;
	private boolean m_bUserCanSetEmailAddress;

	public CConnectionAttrs()
	{
		super();
	}

	public String GetHost() { return m_sHost; }

	/**
	 * With bRemoveInvalidPathChars the characters that a file name cannot hold are dropped, so the
	 * host can name a folder.
	 */
	public String GetHost(boolean bRemoveInvalidPathChars)
	{
		String sHost = m_sHost;

		if (bRemoveInvalidPathChars && (sHost != null))
		{
			// Drops each of \ / : * ? " < > |, so "host:8443" becomes "host8443"; a null host
			// stays null.
			sHost = sHost.replaceAll("[\\\\/:*?\"<>|]", "");
		}

		return sHost;
	}

	public void SetHost(String sHost) { m_sHost = sHost; }

	public long GetServerPort() { return m_lServerPort; }
	public void SetServerPort(long lPort) { m_lServerPort = lPort; }

	public long GetHeaderPort() { return m_lHeaderPort; }
	public void SetHeaderPort(long lPort) { m_lHeaderPort = lPort; }

	/**
	 * The port requests go to: the server port when secure, the HTTP header port otherwise.
	 */
	public long GetPublicPort()
	{
		// For example with server port 443, header port 80 and secure false, 80 is returned.
		return m_bIsSecure ? m_lServerPort : m_lHeaderPort;
	}

	public boolean IsSecure() { return m_bIsSecure; }
	public void SetIsSecure(boolean bIsSecure) { m_bIsSecure = bIsSecure; }

	public String GetUserAgent() { return m_sUserAgent; }
	public void SetUserAgent(String sUserAgent) { m_sUserAgent = sUserAgent; }

	public String GetEncSessionID() { return m_sEncSessionID; }
	public void SetEncSessionID(String sEncSessionID) { m_sEncSessionID = sEncSessionID; }

	public String GetLanguageCode() { return m_sLanguageCode; }
	public String GetCountryCode() { return m_sCountryCode; }

	public void SetLocaleCodes(String sLanguageCode, String sCountryCode)
	{
		m_sLanguageCode = sLanguageCode;
		m_sCountryCode = sCountryCode;
	}

	/**
	 * Null until the locale codes are set.
	 */
	public Locale GetLocale()
	{
		Locale rLocale = null;

		if (m_sLanguageCode != null)
		{
			// A missing country code becomes "", so ("en", null) gives the language-only locale
			// "en".
			rLocale = new Locale(m_sLanguageCode, (m_sCountryCode != null) ? m_sCountryCode : "");
		}

		return rLocale;
	}

	public String GetLoginID() { return m_sLoginID; }
	public void SetLoginID(String sLoginID) { m_sLoginID = sLoginID; }

	public String GetSupportLink() { return m_sSupportLink; }
	public void SetSupportLink(String sSupportLink) { m_sSupportLink = sSupportLink; }

	public boolean IsCaseSensitiveOS() { return m_bCaseSensitiveOS; }
	public void SetCaseSensitiveOS(boolean bCaseSensitiveOS) { m_bCaseSensitiveOS = bCaseSensitiveOS; }

	public void SetCanChangePword(boolean bCanChangePword) { m_bCanChangePword = bCanChangePword; }
	public void SetIsLocalAdmin(boolean bIsLocalAdmin) { m_bIsLocalAdmin = bIsLocalAdmin; }
	public void SetUserCanSetEmailAddress(boolean bUserCanSetEmailAddress) { m_bUserCanSetEmailAddress = bUserCanSetEmailAddress; }
	public void SetUserEmailAddress(String sUserEmailAddress) { m_sUserEmailAddress = sUserEmailAddress; }
}
