package com.zenbelio.strings;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The string tables and the string and path helpers. A string table is a properties bundle
 * (base path plus _lang_COUNTRY); the base file holds the en/US strings, so a language without a
 * table of its own falls back to them. Until a table is installed, LoadString reads the en/US one.
 */
public class CString
{
	public static boolean DEBUG_STRING_TABLES = false;

	private static final String DEFAULT_STRING_TABLE = "com/zenbelio/strings/Strings";

	//	The installed tables by base path, language and country.
	private static final Map<String, ResourceBundle> s_aStringTables = new ConcurrentHashMap<String, ResourceBundle>();

	private static final char MNEMONIC_MARKER = '&';

	//------------------------------------------------------------------------------ string tables
	private static String FormatTableKey(String sBasePath, String sLanguageCode, String sCountryCode)
	{
		return sBasePath + "_" + sLanguageCode + "_" + sCountryCode;
	}

	/**
	 * getBundle expects a dotted name, so "a/b/Strings" becomes "a.b.Strings".
	 */
	private static ResourceBundle GetBundle(String sBasePath, String sLanguageCode, String sCountryCode)
	{
		//	No fallback to the machine's locale: only the language's own files, then the base file.
		return ResourceBundle.getBundle(sBasePath.replace('/', '.'), new Locale(sLanguageCode, sCountryCode),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	/**
	 * Installs the table for the language and country; missing codes mean en/US.
	 */
	public static void InitStringTable(String sBasePath, String sLanguageCode, String sCountryCode)
	{
		// Only the bundle lookup uses these defaults. The map key is built from the codes exactly
		// as they were passed in.
		String sLang = (sLanguageCode != null) ? sLanguageCode : Locale.ENGLISH.getLanguage();
		String sCountry = (sCountryCode != null) ? sCountryCode : Locale.US.getCountry();

		s_aStringTables.put(FormatTableKey(sBasePath, sLanguageCode, sCountryCode), GetBundle(sBasePath, sLang, sCountry));
	}

	/**
	 * Removes a table installed by InitStringTable; false when it was not installed.
	 */
	public static boolean RemoveStringTable(String sBasePath, String sLanguageCode, String sCountryCode)
	{
		return s_aStringTables.remove(FormatTableKey(sBasePath, sLanguageCode, sCountryCode)) != null;
	}

	public static String LoadString(String sKey)
	{
		return LoadString(sKey, true);
	}

	/**
	 * The string for the key from the installed tables, else from the en/US table, else the key
	 * itself. The mnemonic marker is removed unless bRemoveMnemonic is false (button texts keep
	 * it for GetMnemonic).
	 */
	public static String LoadString(String sKey, boolean bRemoveMnemonic)
	{
		String sRet = null;

		// The map has no order, so when two installed tables hold the same key, either one may
		// answer.
		for (ResourceBundle rTable : s_aStringTables.values())
		{
			if (rTable.containsKey(sKey))
			{
				sRet = rTable.getString(sKey);
				break;
			}
		}

		if (sRet == null)
		{
			try
			{
				// ResourceBundle caches loaded bundles, so this fallback does not read the file
				// again on every miss.
				sRet = GetBundle(DEFAULT_STRING_TABLE, "en", "US").getString(sKey);
			}
			catch (MissingResourceException e)
			{
				// A missing key comes back as the key text itself and never as null, so a missing
				// string shows up on screen.
				sRet = sKey;
			}
		}

		return bRemoveMnemonic ? RemoveMnemonic(sRet) : sRet;
	}

	//---------------------------------------------------------------------------------- mnemonics
	/**
	 * The letter after the '&' marker, or null when the text has none.
	 */
	public static Character GetMnemonic(String sText)
	{
		Character chRet = null;
		// Only the first marker counts. A marker in the last position yields null, e.g. "Save&".
		int nIdx = (sText != null) ? sText.indexOf(MNEMONIC_MARKER) : -1;

		if ((nIdx >= 0) && (nIdx + 1 < sText.length()))
		{
			chRet = Character.valueOf(sText.charAt(nIdx + 1));
		}

		return chRet;
	}

	public static String RemoveMnemonic(String sText)
	{
		int nIdx = (sText != null) ? sText.indexOf(MNEMONIC_MARKER) : -1;
		// Only the first marker is removed: "&Open" becomes "Open", and a text without a marker
		// comes back unchanged.
		return (nIdx >= 0) ? sText.substring(0, nIdx) + sText.substring(nIdx + 1) : sText;
	}

	//--------------------------------------------------------------------------------------- paths
	private static boolean IsASeparator(char ch)
	{
		return (ch == '/') || (ch == '\\');
	}

	private static String RemoveLastSeparator(String sPath)
	{
		// A lone "/" is kept, so a root path is never trimmed to an empty string.
		return ((sPath.length() > 1) && IsASeparator(sPath.charAt(sPath.length() - 1))) ? sPath.substring(0, sPath.length() - 1) : sPath;
	}

	private static int LastSeparatorIndex(String sPath)
	{
		return Math.max(sPath.lastIndexOf('/'), sPath.lastIndexOf('\\'));
	}

	/**
	 * The last name of a path, "/" or "\" alike; a trailing separator is ignored.
	 */
	public static String GetFileName(String sPath)
	{
		String sTrimmedPath = RemoveLastSeparator(sPath);
		// "/a/b/" gives "b", "name" gives "name", and "/" gives "".
		return sTrimmedPath.substring(LastSeparatorIndex(sTrimmedPath) + 1);
	}

	/**
	 * The folder that holds the path's last name, with or without its trailing separator; empty
	 * when the path has no folder.
	 */
	public static String GetFilePath(String sPath, boolean bKeepLastSeparator)
	{
		String sTrimmedPath = RemoveLastSeparator(sPath);
		int nIdx = LastSeparatorIndex(sTrimmedPath);
		String sRet = "";

		if (nIdx >= 0)
		{
			//	A root keeps its separator
			sRet = (bKeepLastSeparator || (nIdx == 0) || (sTrimmedPath.charAt(nIdx - 1) == ':')) ? sTrimmedPath.substring(0, nIdx + 1) : sTrimmedPath.substring(0, nIdx);
		}

		return sRet;
	}

	public static String GetParentPath(String sPath, boolean bKeepLastSeparator)
	{
		return GetFilePath(sPath, bKeepLastSeparator);
	}

	/**
	 * The extension of the path's last name ("txt" or ".txt"), or null when it has none.
	 */
	public static String GetFileExtension(String sPath, boolean bToLowerCase, boolean bIncludePeriod)
	{
		String sName = GetFileName(sPath);
		int nIdx = sName.lastIndexOf('.');
		String sRet = null;

		// The test is > 0 rather than >= 0, so a leading dot is not an extension: ".profile" gives
		// null, and "Photo.JPG" gives "jpg" when lowercased.
		if (nIdx > 0)
		{
			sRet = sName.substring(bIncludePeriod ? nIdx : nIdx + 1);
			if (bToLowerCase)
			{
				sRet = sRet.toLowerCase();
			}
		}

		return sRet;
	}

	public static String EnsureLastCharIsAFileSeparator(String sPath)
	{
		// Unlike the path readers above, this uses only the platform separator. "/" counts only
		// where it is that separator.
		return sPath.endsWith(File.separator) ? sPath : sPath + File.separator;
	}

	public static StringBuilder EnsureLastCharIsAFileSeparator(StringBuilder sbPath)
	{
		return EnsureLastChar(File.separatorChar, sbPath);
	}

	public static String EnsureLastCharIsNotAFileSeparator(String sPath)
	{
		return sPath.endsWith(File.separator) ? sPath.substring(0, sPath.length() - 1) : sPath;
	}

	public static String EnsureFirstCharIsNotAFileSeparator(String sPath)
	{
		return sPath.startsWith(File.separator) ? sPath.substring(1) : sPath;
	}

	public static String EnsureLastCharIsAForwardSlash(String sPath)
	{
		return sPath.endsWith("/") ? sPath : sPath + "/";
	}

	/**
	 * Appends the char to the given builder unless it already ends with it.
	 */
	public static StringBuilder EnsureLastChar(char ch, StringBuilder sbText)
	{
		if ((sbText.length() == 0) || (sbText.charAt(sbText.length() - 1) != ch))
		{
			sbText.append(ch);
		}

		return sbText;
	}

	/**
	 * Inserts the char at the start of the given builder unless it already starts with it.
	 */
	public static StringBuilder EnsureFirstChar(Character ch, StringBuilder sbText)
	{
		if ((sbText.length() == 0) || (sbText.charAt(0) != ch.charValue()))
		{
			sbText.insert(0, ch.charValue());
		}

		return sbText;
	}

	public static String EnsureLastSubString(String sSubString, String sText)
	{
		return sText.endsWith(sSubString) ? sText : sText + sSubString;
	}

	public static String MakeFileSeparators(String sPath)
	{
		// Both kinds of separator become the platform one, so mixed input is normalized.
		return sPath.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	public static String MakeForwardSlashes(String sPath)
	{
		return sPath.replace('\\', '/');
	}

	public static StringBuilder SwapChars(StringBuilder sbText, char chFrom, char chTo)
	{
		for (int nIdx = 0; nIdx < sbText.length(); ++nIdx)
		{
			if (sbText.charAt(nIdx) == chFrom)
			{
				sbText.setCharAt(nIdx, chTo);
			}
		}

		return sbText;
	}

	//-------------------------------------------------------------------------------------- numbers
	private static final String[] UNITS = { "bytes", "KB", "MB", "GB", "TB" };

	/**
	 * A size in whole KB with thousands separators (for example "1,235 KB"), bytes below 1 KB.
	 * bSI counts 1000 bytes to the KB instead of 1024.
	 */
	public static String FormatNumOfBytes(long lBytes, boolean bSI)
	{
		long lUnit = bSI ? 1000 : 1024;
		// Rounds up to whole KB: 1,264,000 bytes gives (1,264,000 + 1,023) / 1,024 = 1,235 KB, and
		// 1,025 bytes gives 2 KB. The thousands separator follows the default locale.
		return (lBytes < lUnit) ? String.format("%,d %s", lBytes, UNITS[0]) : String.format("%,d %s", (lBytes + lUnit - 1) / lUnit, UNITS[1]);
	}

	/**
	 * A size in the largest unit that keeps it at 1 or more, with nDecimals decimals
	 * (for example "1.18 MB"); bytes below 1 KB.
	 */
	public static String FormatNumOfBytesDouble(long lBytes, boolean bSI, int nDecimals)
	{
		double dUnit = bSI ? 1000.0 : 1024.0;
		double dValue = lBytes;
		int nUnit = 0;

		// Stops at TB, so larger sizes are shown as many TB. For example, 1,234,567 bytes is
		// 1,205.6 KB and then 1.18 MB.
		while ((dValue >= dUnit) && (nUnit < UNITS.length - 1))
		{
			dValue /= dUnit;
			++nUnit;
		}

		return (nUnit == 0) ? String.format("%d %s", lBytes, UNITS[0]) : String.format("%s %s", FormatFloat((float) dValue, nDecimals), UNITS[nUnit]);
	}

	public static String FormatBytesPerSecond(long lBytesPerSecond, int nDecimals)
	{
		return FormatNumOfBytesDouble(lBytesPerSecond, false, nDecimals) + "/s";
	}

	public static String FormatFloat(float fValue, int nDecimals)
	{
		// Uses the default locale, which may put "," before the decimals.
		return String.format("%." + nDecimals + "f", fValue);
	}
}
