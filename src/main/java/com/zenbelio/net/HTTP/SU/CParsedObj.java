package com.zenbelio.net.HTTP.SU;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.IRhinoDestroy;
import com.zenbelio.log.CDebugLog;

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

public abstract class CParsedObj implements IRhinoDestroy
{
  public final static boolean DEBUG = CAttr.DEBUG;

  public final static boolean DEBUG_TRACK_EXCEPTIONS = DEBUG;

  public final static int END_OF_FILE = -1;
  public final static String END_OF_FILE_MARKER = "EOF";
  public final static int RET_UNKNOWN = -2;
  public final static int RET_END_OF_FILE = -1;
  public final static int RET_OKAY = 0;
  public final static int RET_FAILED = 1;
  public final static int RET_EXCEPTION_THROWN = 2;
  public final static int RET_TRY_RAW_DATA = 3;
  public final static int RET_SILENT_PARSE_OK = 20;
  public final static int RET_SILENT_PARSE_FAILED = 21;
  protected static final int SILENT_RETURN_CODES[] =
  {
    RET_SILENT_PARSE_OK,
    RET_SILENT_PARSE_FAILED
  };

  public final static String ENCODING_UTF_8 = "UTF-8";
  public final static String ENCODING_UTF_16 = "UTF-16";
  public final static String ENCODING_UTF_16BE = "UTF-16BE";
  public final static String ENCODING_UTF_16LE = "UTF-16LE";
  public final static String ENCODING_US_ASCII = "US-ASCII";
  public final static String ENCODING_ISO_8859_1 = "ISO-8859-1";

  public final static int BUFFER_LENGTH = 100 * 1024;
  public final static int MAX_BUFFER_LENGTH = 5 * 1024 * 1024;

  protected int[] m_anSilentRets;

  private String m_sEncoding;
  protected StringBuilder m_sData;
  private byte[] m_aBuffer;
  protected int m_nRead;
  private boolean m_bIsCompressedData;
  private byte[] m_aInflated;
  private Inflater m_Decompressor;
  private boolean m_bTryOtherCompression;
  private CharsetDecoder m_Decoder;
  private ByteBuffer m_bbUndecoded;


  public CParsedObj(String sEncoding, int anSilentRetCodes[])
  {
    _CParsedObj(sEncoding, anSilentRetCodes);
  }

  public CParsedObj()
  {
    _CParsedObj(ENCODING_UTF_8, SILENT_RETURN_CODES);
  }

  public void _CParsedObj(String sEncoding, int anSilentRetCodes[])
  {
    SetEncoding(sEncoding);
    SetSilentRetCodes(anSilentRetCodes);
    m_sData = new StringBuilder();
    m_bIsCompressedData = false;
    m_bTryOtherCompression = false;
  } // _CParsedObj

  public void Destroy()
  {
    m_sData = null;
    m_aBuffer = null;
    m_aInflated = null;
    m_Decompressor = null;
  } // Destroy

  @Override
  public void finalize()
    throws Throwable
  {
    super.finalize();
  } // finalize


  protected abstract int ProcessData(boolean bIsEndOfFile);


  protected abstract boolean GetCancel();


  private void InitDecompressor(boolean bReset, boolean bNoWrap)
  {
    if (m_Decompressor != null && bReset)
      m_Decompressor.end();
    if (m_Decompressor == null || bReset)
      m_Decompressor = new Inflater(bNoWrap);
  } // InitDecompressor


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
  } // AppendDecoded


  /**
   * Streams the input in 100 KB reads, optionally inflating it, and appends the text to m_sData
   * before each ProcessData(false) call. Returns RET_UNKNOWN never in practice: a null stream
   * gives RET_EXCEPTION_THROWN, otherwise the last ProcessData code or an exception code.
   */
  public int Parse(InputStream inStream, boolean bIsCompressedData)
  {
    int nRc = RET_UNKNOWN;

    if (inStream != null)
    {
      nRc = RET_OKAY;

      try
      {
        m_bIsCompressedData = bIsCompressedData;
        // A decompressor left from an earlier parse is kept, so its state carries over unless it
        // was reset by the DataFormatException retry; one that finished its stream starts anew.
        InitDecompressor(false, true);
        if (m_Decompressor.finished())
          m_Decompressor.reset();
        m_Decoder = Charset.forName(GetEncoding()).newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        m_bbUndecoded = ByteBuffer.allocate(0);
        m_aBuffer = new byte[BUFFER_LENGTH];
        m_aInflated = new byte[BUFFER_LENGTH];
        m_nRead = 0;
        int nInflated = 0;
        boolean bNeedsInput = false;

        // A read of 0 bytes keeps looping; only END_OF_FILE, a non-OK return from ProcessData or a
        // cancel ends the loop.
        while (m_nRead != END_OF_FILE && nRc == RET_OKAY && !GetCancel())
        {
          m_nRead = inStream.read(m_aBuffer, 0, m_aBuffer.length);

          if (m_nRead > 0)
          {
            if (m_bIsCompressedData)
            {
              m_Decompressor.setInput(m_aBuffer, 0, m_nRead);

              // Reset the inflated buffer, otherwise if an uncompressed GZip follows a compressed one the returned data will be a block of zero bytes until the compressed block comes.
              m_aInflated = new byte[m_aBuffer.length];
              nInflated = m_Decompressor.inflate(m_aInflated);
              bNeedsInput = m_Decompressor.needsInput();
              AppendDecoded(m_aInflated, nInflated);

              // Keeps inflating until the decompressor asks for more input or its stream has
              // ended, so no buffered output is left behind before the next read.
              while (!bNeedsInput && !m_Decompressor.finished() && !GetCancel())
              {
                nInflated = m_Decompressor.inflate(m_aInflated);
                bNeedsInput = m_Decompressor.needsInput();
                AppendDecoded(m_aInflated, nInflated);
              } // inner while

              nRc = ProcessData(false);
            }
            else
            {
              AppendDecoded(m_aBuffer, m_nRead);
              nRc = ProcessData(false);
            }
          }
        } // while

        // A final call lets the subclass handle leftover text; it gets true only when the stream
        // really ended, not on a cancel.
        if (nRc == RET_OKAY && !GetCancel())
          nRc = ProcessData(m_nRead == END_OF_FILE);
      } // try
      catch (UnsupportedEncodingException uee)
      {
        nRc = RET_EXCEPTION_THROWN;

        if (DEBUG_TRACK_EXCEPTIONS)
          uee.printStackTrace();
      } // catch UnsupportedEncodingException
      catch (DataFormatException dfe)
      {
        nRc = RET_EXCEPTION_THROWN;

        if (DEBUG_TRACK_EXCEPTIONS)
          dfe.printStackTrace();

        // Retries once with an Inflater that reads a zlib header; m_bTryOtherCompression stops the
        // recursive Parse from retrying again. The bytes of the read that failed are fed to the
        // retry again, ahead of those not yet read.
        if (!m_bTryOtherCompression && !GetCancel())
        {
          m_bTryOtherCompression = true;
          InitDecompressor(true, false);
          nRc = Parse(new SequenceInputStream(new ByteArrayInputStream(m_aBuffer, 0, m_nRead), inStream), bIsCompressedData);

          // An exception on the retry as well is reported as RET_TRY_RAW_DATA so the caller can
          // fall back to the uncompressed bytes.
          if (nRc == RET_EXCEPTION_THROWN)
            nRc = RET_TRY_RAW_DATA;

          m_bTryOtherCompression = false;
        }
      } // catch DataFormatException
      catch (IOException ioe)
      {
        nRc = RET_EXCEPTION_THROWN;

        if (DEBUG_TRACK_EXCEPTIONS)
          ioe.printStackTrace();
      } // catch IOException
      catch (Exception e)
      {
        nRc = RET_EXCEPTION_THROWN;

        if (DEBUG_TRACK_EXCEPTIONS)
          e.printStackTrace();
      } // catch Exception
      finally
      {
        // Buffers are dropped after every parse, so each Parse call allocates fresh 100 KB arrays.
        m_aBuffer = null;
        m_aInflated = null;
      } // finally
    } // if
    else
    {
      nRc = RET_EXCEPTION_THROWN;

      if (DEBUG)
        CDebugLog.ASSERT(CParsedObj.class.getName(), CDebugLog.GetLineNumber(), "InputStream is null!  If this is caused by our timeout thread, then this is expected behavior.");
    } // else

    return nRc;
  } // Parse


  public void SetEncoding(String sEncoding)
  {
    m_sEncoding = sEncoding;
  } // SetEncoding


  public String GetEncoding()
  {
    return m_sEncoding;
  } // GetEncoding


  protected void SetSilentRetCodes(int anSilentRetCodes[])
  {
    m_anSilentRets = anSilentRetCodes;
  } // SetSilentRetCodes


  /**
   * Returns null for null, empty or non-numeric input instead of throwing.
   */
  protected Integer ParseInteger(String sValue)
  {
    Integer nVal = null;

    if (sValue != null && !sValue.isEmpty())
    {
      try
      {
        nVal = Integer.parseInt(sValue);
      } // try
      catch (Exception e)
      {
        if (DEBUG_TRACK_EXCEPTIONS)
          e.printStackTrace();
      } // catch
    } // if

    return nVal;
  } // ParseInteger


  /**
   * With bAsInt, any nonzero integer is true, e.g. "2" gives true and "0" false; otherwise
   * Boolean.parseBoolean gives true only for "true" in any case.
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
            bVal = nInt != 0;
        } // if
        else
          bVal = Boolean.parseBoolean(sValue);
      } // try
      catch (Exception e)
      {
        if (DEBUG_TRACK_EXCEPTIONS)
          e.printStackTrace();
      } // catch
    } // if

    return bVal;
  } // ParseBoolean


  protected Long ParseLong(String sValue)
  {
    Long lVal = null;

    // This value exceeds Long.MAX_VALUE, so it is rejected up front and null is returned, the same
    // as for null or empty input.
    if (sValue != null && !sValue.isEmpty() && !sValue.equals("18446744073709551615"))
    {
      try
      {
        lVal = Long.parseLong(sValue);
      } // try
      catch (Exception e)
      {
        if (DEBUG_TRACK_EXCEPTIONS)
          e.printStackTrace();
      } // catch
    } // if
    else
    {
      if (DEBUG)
        System.out.println(String.format("Cannot parse file size. String is too big for the Long.parse method.\nFile: %s", sValue));
    } // else

    return lVal;
  } // ParseLong


  protected void ReleaseObjs()
  {
    // Nothing to release.
  } // ReleaseObjs


  /**
   * Subclasses that hold a result override this; the base returns END_OF_FILE as a "no result"
   * value.
   */
  public int GetResult()
  {
    return END_OF_FILE;
  } // GetResult
} // CParsedObj
