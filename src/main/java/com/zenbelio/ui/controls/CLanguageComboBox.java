package com.zenbelio.ui.controls;

import javax.swing.JComboBox;

/**
 * A choice of the languages the client knows.
 */
public class CLanguageComboBox extends JComboBox<CLanguageComboBox.LANGUAGE>
{
	/**
	 * Order matters: when only the language code matches, the first entry with that code wins.
	 */
	public enum LANGUAGE
	{
		ENGLISH("en", "US"),
		GERMAN("de", "DE"),
		FRENCH("fr", "FR"),
		ITALIAN("it", "IT"),
		SPANISH("es", "ES"),
		CHINESE("zh", "CN"),
		JAPANESE("ja", "JP");

		private final String m_sLanguageCode;
		private final String m_sCountryCode;

		private LANGUAGE(String sLanguageCode, String sCountryCode)
		{
			m_sLanguageCode = sLanguageCode;
			m_sCountryCode = sCountryCode;
		}
	}

	/**
	 * The language with these codes, else the first one with the language code, else English.
	 * Case is ignored, and "jp" is taken as Japanese.
	 */
	public static LANGUAGE GetLanguage(String sLanguageCode, String sCountryCode)
	{
		LANGUAGE eRet = null;
		// A null language code matches nothing and gives English. A null country code only loses
		// the exact match, so ("de", null) gives German.
		String sLang = "jp".equalsIgnoreCase(sLanguageCode) ? "ja" : sLanguageCode;

		for (LANGUAGE eNext : LANGUAGE.values())
		{
			if (eNext.m_sLanguageCode.equalsIgnoreCase(sLang))
			{
				if (eNext.m_sCountryCode.equalsIgnoreCase(sCountryCode))
				{
					return eNext;
				}

				if (eRet == null)
				{
					eRet = eNext;
				}
			}
		}

		return (eRet != null) ? eRet : LANGUAGE.ENGLISH;
	}
}
