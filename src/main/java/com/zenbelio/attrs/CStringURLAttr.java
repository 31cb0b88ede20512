package com.zenbelio.attrs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A URL-encoded string value.
 */
public class CStringURLAttr extends CAttr
{
	/**
	 * Decodes UTF-8 URL encoding; text that cannot be decoded gives null.
	 */
	public static String URLDecode(String sValue)
	{
		String sRet = null;

		try
		{
			// A malformed escape gives null. "+" becomes a space, so "a%20b+c" gives "a b c".
			sRet = URLDecoder.decode(sValue, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
		}

		return sRet;
	}
}
