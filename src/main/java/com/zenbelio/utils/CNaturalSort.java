package com.zenbelio.utils;

import java.text.Collator;
import java.util.Locale;

/**
 * Compares names the way people read them: runs of digits by their value, so "file2" comes
 * before "file10", and the text between them by the locale's collation.
 */
public class CNaturalSort
{
	/**
	 * A negative number, zero or a positive number as sText1 sorts before, with or after sText2;
	 * reversed when bIsAscending is false.
	 */
	public static int Sort(boolean bIsAscending, String sText1, String sText2, boolean bIgnoreCase, Locale rLocale)
	{
		Collator rCollator = Collator.getInstance((rLocale != null) ? rLocale : Locale.getDefault());
		// SECONDARY ignores case but still tells accents apart; TERTIARY also tells case apart.
		rCollator.setStrength(bIgnoreCase ? Collator.SECONDARY : Collator.TERTIARY);

		int nRet = 0;
		int nIdx1 = 0;
		int nIdx2 = 0;

		// Stops at the first unequal chunk or when either text runs out. A null text throws.
		while ((nRet == 0) && (nIdx1 < sText1.length()) && (nIdx2 < sText2.length()))
		{
			int nEnd1 = ChunkEnd(sText1, nIdx1);
			int nEnd2 = ChunkEnd(sText2, nIdx2);
			String sChunk1 = sText1.substring(nIdx1, nEnd1);
			String sChunk2 = sText2.substring(nIdx2, nEnd2);

			// A digit run against a text run is compared by the collator, as text.
			if (Character.isDigit(sChunk1.charAt(0)) && Character.isDigit(sChunk2.charAt(0)))
			{
				// Leading zeros go but one digit stays: "007" becomes "7" and "000" becomes "0". A
				// longer run is then the larger number, and equal lengths compare digit by digit,
				// so there is no int overflow on long runs.
				String sNum1 = sChunk1.replaceFirst("^0+(?=.)", "");
				String sNum2 = sChunk2.replaceFirst("^0+(?=.)", "");
				nRet = (sNum1.length() != sNum2.length()) ? Integer.compare(sNum1.length(), sNum2.length()) : sNum1.compareTo(sNum2);
			}
			else
			{
				nRet = rCollator.compare(sChunk1, sChunk2);
			}

			nIdx1 = nEnd1;
			nIdx2 = nEnd2;
		}

		if (nRet == 0)
		{
			// All chunks equal: the text with less left over sorts first, so "file" comes before
			// "file2". "007" and "7" compare equal.
			nRet = Integer.compare(sText1.length() - nIdx1, sText2.length() - nIdx2);
		}

		return bIsAscending ? nRet : -nRet;
	}

	//	The end of the run of digits, or of other chars, that starts at nStart.
	private static int ChunkEnd(String sText, int nStart)
	{
		// nStart must be below the length, so a chunk is at least one char long.
		boolean bDigits = Character.isDigit(sText.charAt(nStart));
		int nEnd = nStart + 1;

		while ((nEnd < sText.length()) && (Character.isDigit(sText.charAt(nEnd)) == bDigits))
		{
			++nEnd;
		}

		return nEnd;
	}
}
