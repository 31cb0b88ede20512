package com.zenbelio.attrs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date value.
 */
public class CDateAttr extends CAttr
{
	/**
	 * Formats a time in milliseconds as an HTTP-date, for example "Sun, 06 Nov 1994 08:49:37 GMT".
	 */
	public static String FormatURLDate(long lMillis)
	{
		// A new format is made per call because SimpleDateFormat is not thread-safe; Locale.US
		// keeps day and month names English.
		SimpleDateFormat rFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		rFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return rFormat.format(new Date(lMillis));
	}
}
