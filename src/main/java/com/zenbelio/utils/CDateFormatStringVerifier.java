package com.zenbelio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats dates with a user's date pattern, falling back to a default pattern when the user's
 * pattern is not valid.
 */
public class CDateFormatStringVerifier
{
	/**
	 * The date in sPattern, or in sDefaultPattern when sPattern is not a valid pattern; in the CST
	 * time zone when bSetToCST, else in the local one.
	 */
	public static String Format(String sPattern, Date dtDate, boolean bSetToCST, String sDefaultPattern)
	{
		SimpleDateFormat rFormat;

		try
		{
			rFormat = new SimpleDateFormat(sPattern);
		}
		catch (IllegalArgumentException | NullPointerException e)
		{
			rFormat = new SimpleDateFormat(sDefaultPattern);
		}

		if (bSetToCST)
		{
			// Java maps the three-letter ID "CST" to US Central time, daylight saving included.
			rFormat.setTimeZone(TimeZone.getTimeZone("CST"));
		}

		return rFormat.format(dtDate);
	}
}
