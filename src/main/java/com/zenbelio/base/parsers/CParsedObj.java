package com.zenbelio.base.parsers;

import com.zenbelio.fvjv.gui.frames.CMainFrame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Base for parsers that read a stream, optionally inflate it, and hand text to ProcessData. Each
 * Parse call reallocates buffers and releases them in its finally block, so an instance parses one
 * stream at a time.
 */
public abstract class CParsedObj
{
	public static boolean DEBUG = CMainFrame.DEBUG;
	public static boolean DEBUG_TRACK_EXCEPTIONS = DEBUG;

	public final static int END_OF_FILE = -1;
	public final static String END_OF_FILE_MARKER = "EOF";

	//---------------------------
	//  Return codes for Parse
	//---------------------------
	public final static int RET_UNKNOWN = -2;
	public final static int RET_END_OF_FILE = -1;
	public final static int RET_OKAY = 0;
	public final static int RET_FAILED = 1;
	public final static int RET_EXCEPTION_THROWN = 2;
	public final static int RET_TRY_RAW_DATA = 3;
	
	//---------------------------
	//  Silent return codes
	//---------------------------
	public final static int RET_SILENT_PARSE_OK = 20;
	public final static int RET_SILENT_PARSE_FAILED = 21;
	
	/**
	 * Shared by every instance built with the default constructor; SetSilentRetCodes stores the
	 * array itself, so changing one entry changes it for all of them.
	 */
	protected final static int[] SILENT_RETURN_CODES = {RET_SILENT_PARSE_OK, RET_SILENT_PARSE_FAILED};
	
	protected int[] m_anSilentRets;

	//---------------------------
	//  Supported Encodings
	//---------------------------
	public final static String ENCODING_UTF_8 = "UTF-8";
		//Eight-bit UCS Transformation Format

	public final static String ENCODING_UTF_16 = "UTF-16";
		//Sixteen-bit UCS Transformation Format, byte order identified
		//by an optional byte-order mark

	public final static String ENCODING_UTF_16BE = "UTF-16BE";
		//Sixteen-bit UCS Transformation Format, big-endian byte order

	public final static String ENCODING_UTF_16LE = "UTF-16LE";
		//Sixteen-bit UCS Transformation Format, little-endian byte order

	public final static String ENCODING_US_ASCII = "US-ASCII";
		//Seven-bit ASCII,
		//a.k.a. ISO646-US,
		//a.k.a. the Basic Latin block of the Unicode character set

	public final static String ENCODING_ISO_8859_1 = "ISO-8859-1";
		//ISO Latin Alphabet No. 1
		//a.k.a. ISO-LATIN-1

	private String m_sEncoding;

	public final static int BUFFER_LENGTH = 1024 * 100;
	/**
	 * Not referenced in this class.
	 */
	public final static int MAX_BUFFER_LENGTH = 1024 * 1024 * 5;

	/**
	 * Grows across reads; ProcessData is expected to consume from it, because Parse never clears
	 * it.
	 */
	protected StringBuilder m_sData;
	private byte[] m_aBuffer;
	protected int m_nRead;

	//
	//  Data can be compressed.
	//  This class will decompress data on the fly.
	//
	private boolean m_bIsCompressedData;
	private byte[] m_aInflated;
	private Inflater m_Decompressor;
	private boolean m_bTryOtherCompression;
	private CharsetDecoder m_Decoder;
	private ByteBuffer m_bbUndecoded;

	public CParsedObj(
		String sEncoding,
		int[] anSilentRetCodes)
	{
		// All construction goes through this public method, so calling it again on a live object
		// also resets the decoded text and both compression flags.
		_CParsedObj(sEncoding, anSilentRetCodes);
	}

	public CParsedObj()
	{
		_CParsedObj(ENCODING_UTF_8, SILENT_RETURN_CODES);
	}
	
	public void _CParsedObj(
		String sEncoding,
		int[] anSilentRetCodes)
	{
		SetEncoding(sEncoding);
		SetSilentRetCodes(anSilentRetCodes);

		m_sData = new StringBuilder();
		m_bIsCompressedData = false;
		m_bTryOtherCompression = false;
	}

	public void finalize() throws Throwable
	{
		super.finalize();
	}

	protected abstract int ProcessData(boolean bEOF);

	protected abstract boolean GetCancel();

	/**
	 * A decompressor is kept across calls unless bReset is set, so a second Parse on the same
	 * object continues with the old Inflater state; a replaced one is ended.
	 */
	private void InitDecompressor(boolean bReset, boolean bNoZLIBHeader)
	{
		if (m_Decompressor != null && bReset)
		{
			m_Decompressor.end();
		}
		if (m_Decompressor == null || bReset)
		{
			m_Decompressor = new Inflater(bNoZLIBHeader);
		}
	}

	/**
	 * Decodes the read bytes after those an earlier read left undecoded, so a character split
	 * between two reads is joined; the bytes of a character not yet complete wait for the next read.
	 */
	private void AppendDecoded(byte[] aBytes, int nLen)
	{
		ByteBuffer bbIn = ByteBuffer.allocate(m_bbUndecoded.remaining() + nLen);
		bbIn.put(m_bbUndecoded).put(aBytes, 0, nLen).flip();
		CharBuffer cbOut = CharBuffer.allocate((int) (bbIn.remaining() * m_Decoder.maxCharsPerByte()) + 1);
		m_Decoder.decode(bbIn, cbOut, false);
		m_sData.append(cbOut.flip());
		m_bbUndecoded = bbIn;
	}

	//----------------------------------------------------------
	//  Note that if the data is not really compressed, then a
	//  DataFormatException will be thrown the first time inflate
	//  is called on the Decompressor; the stream is then retried
	//  with the other header format and, if that fails as well,
	//  RET_TRY_RAW_DATA is returned.
	//----------------------------------------------------------
	public int Parse(InputStream inStream, boolean bIsCompressedData)
	{
		// The read loop runs only while this stays RET_OKAY, so any other code from ProcessData
		// ends reading early.
		int nRc = RET_OKAY;

		try
		{
			m_bIsCompressedData = bIsCompressedData;

			//  Init the decompressor, if necessary; one that finished its stream starts anew
			//
			InitDecompressor(false, true);
			if (m_Decompressor.finished())
			{
				m_Decompressor.reset();
			}
			m_Decoder = Charset.forName(GetEncoding()).newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
			m_bbUndecoded = ByteBuffer.allocate(0);

			//  Allocate the buffers.
			//
			m_aBuffer = new byte[BUFFER_LENGTH];
			m_aInflated = new byte[BUFFER_LENGTH];

			m_nRead = 0;
			
			int nInflated = 0;
			boolean bNeedsInput = false;

			while (m_nRead != END_OF_FILE 
					&& nRc == RET_OKAY
					&& !GetCancel())
			{
				// A read may return 0, which is neither data nor end of file; the loop simply
				// reads again.
				m_nRead = inStream.read(m_aBuffer, 0, m_aBuffer.length);
	
				if (m_nRead > 0)
				{
					//  If the data is compressed, decompress the data.
					//			
					if (m_bIsCompressedData)
					{
						//  Append the compressed data to the decompressor.
						//
						m_Decompressor.setInput(m_aBuffer, 0, m_nRead);
			
						//  Allocate the destination for inflating.
						//
						m_aInflated = new byte[m_aBuffer.length];

						//  Inflate the stream.
						//
						nInflated = m_Decompressor.inflate(m_aInflated);
						// The inner loop keeps inflating while the inflater still holds input, so
						// text from one compressed read of up to 100 KB can expand across several
						// 100 KB passes.
						bNeedsInput = m_Decompressor.needsInput();
					
						//  Append the inflated data onto the 
						//  correct string.
						//
						AppendDecoded(m_aInflated, nInflated);

						//   Inflate as much as possible, until the compressed stream ends.
						//
						while (!bNeedsInput && !m_Decompressor.finished() && !GetCancel())
						{
							nInflated = m_Decompressor.inflate(m_aInflated);
							bNeedsInput = m_Decompressor.needsInput();
	
							AppendDecoded(m_aInflated, nInflated);
						}

						//  Process the data
						//
						nRc = ProcessData(false);
					}
					else
					{
						//  Append the current buffer
						//
						AppendDecoded(m_aBuffer, m_nRead);
						nRc = ProcessData(false);
					}
				}
			}

			// The final call passes true only when the stream really hit end of file, so a
			// cancelled or failed run never reports EOF to ProcessData.
			if (nRc == RET_OKAY && !GetCancel())
			{
				nRc = ProcessData(m_nRead == END_OF_FILE);
			}
		}
		catch (UnsupportedEncodingException uee)
		{
			nRc = RET_EXCEPTION_THROWN;

			if (DEBUG_TRACK_EXCEPTIONS)
			{
				uee.printStackTrace();
			}
		}
		catch (DataFormatException dfe)
		{
			nRc = RET_EXCEPTION_THROWN;

			if (DEBUG_TRACK_EXCEPTIONS)
			{
				dfe.printStackTrace();
			}

			//  Become a bit tolerant of the various ways that servers 
			//  return compressed data.  Retry once with the other
			//  header format.
			//
			if (!m_bTryOtherCompression && !GetCancel())
			{
				// Guards against endless recursion: the nested Parse sees this flag set and will
				// not retry again.
				m_bTryOtherCompression = true;
				// Switches to input with a zlib header for the retry.
				InitDecompressor(true, false);

				// The bytes of the read that failed are fed to the retry again, ahead of those
				// not yet read.
				nRc = Parse(new SequenceInputStream(new ByteArrayInputStream(m_aBuffer, 0, m_nRead), inStream), m_bIsCompressedData);
				
				if (nRc == RET_EXCEPTION_THROWN)
				{
					// A failure under both header formats turns into RET_TRY_RAW_DATA, telling the
					// caller the data may not be compressed at all.
					nRc = RET_TRY_RAW_DATA;
				}

				m_bTryOtherCompression = false;
			}
		}
		catch (IOException ioe)
		{
			nRc = RET_EXCEPTION_THROWN;

			if (DEBUG_TRACK_EXCEPTIONS)
			{
				ioe.printStackTrace();
			}
		}
		catch (Exception e)
		{
			nRc = RET_EXCEPTION_THROWN;

			if (DEBUG_TRACK_EXCEPTIONS)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			// Runs after the nested retry too, so ReleaseObjs may be called twice for one outer
			// Parse.
			ReleaseObjs();
			m_aBuffer = null;
			m_aInflated = null;
		}
	
		return nRc;
	}
	
	public void SetEncoding(String sEncoding)
	{
		m_sEncoding = sEncoding;
	}

	public String GetEncoding()
	{
		return m_sEncoding;
	}

	protected void SetSilentRetCodes(int[] anSilentRetCodes)
	{
		m_anSilentRets = anSilentRetCodes;
	}

	/**
	 * Returns null for null, empty or unparsable text, not zero.
	 */
	protected Integer ParseInteger(String sValue)
	{
		Integer nVal = null;

		if (sValue != null && !sValue.isEmpty())
		{
			try
			{
				nVal = Integer.parseInt(sValue);
			}
			catch (Exception e)
			{
				if (DEBUG_TRACK_EXCEPTIONS)
				{
					e.printStackTrace();
				}
			}
		}
		
		return nVal;
	}

	/**
	 * With bAsInt, any nonzero integer is true and non-numeric text gives null; otherwise only
	 * "true", ignoring case, is true and all other text is false.
	 */
	protected Boolean ParseBoolean(String sValue, boolean bAsInt)
	{
		Boolean bVal = null;

		if (sValue != null && !sValue.isEmpty())
		{
			try
			{
				if (bAsInt)
				{
					Integer nInt = ParseInteger(sValue);
					if (nInt != null)
					{
						bVal = nInt != 0;
					}
				}
				else
				{
					bVal = Boolean.parseBoolean(sValue);
				}
			}
			catch (Exception e)
			{
				if (DEBUG_TRACK_EXCEPTIONS)
				{
					e.printStackTrace();
				}
			}
		}
		
		return bVal;
	}

	protected Long ParseLong(String sValue)
	{
		Long lVal = null;

		// This value is above Long.MAX_VALUE, so it is rejected up front and gives null. Null or
		// empty input also takes the else branch and prints the same message.
		if ((sValue != null && !sValue.isEmpty()) && !sValue.equals("18446744073709551615"))
		{
			try
			{
				lVal = Long.parseLong(sValue);
			}
			catch (Exception e)
			{
				if (DEBUG_TRACK_EXCEPTIONS)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			if (DEBUG)
			{
				System.out.println(String.format(
						"Cannot parse file size. String is too big for the Long.parse method.\n" +
								"File: %s", sValue));
			}
		}
		return lVal;
	}

	/**
	 * Hook for subclasses, called at the end of every Parse.
	 */
	protected void ReleaseObjs()
	{
	}
}
