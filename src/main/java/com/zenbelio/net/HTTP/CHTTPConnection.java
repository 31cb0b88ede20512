package com.zenbelio.net.HTTP;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.ui.CRhinoEvent;
import com.zenbelio.utils.CSpeedTest;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JTextPane;

/**
 * Interface layer on top of Java HTTPUrlConnection to handle additional functionality.
 */
public class CHTTPConnection
{
	public static final boolean DEBUG = CAttr.DEBUG;
	public static final boolean DEBUG_PRINT_URL = DEBUG && false;
	public static final boolean DEBUG_PRINT_REQUEST_HEADER = DEBUG && false;
	public static final boolean DEBUG_UPLOAD_BOUNDARY = DEBUG && false;
	public static final boolean DEBUG_PRINT_RESPONSE_HEADER = DEBUG && false;
	public static final boolean DEBUG_PRINT_RESPONSE_BODY = DEBUG && false;
	private static boolean DEBUG_GET_INPUT_STREAM = DEBUG && false;
	public static JTextPane DEBUG_TEXT_PANE = null;

	public static final boolean DEBUG_OVERRIDE_USE_COMPRESSION = true;
	public static final boolean DEBUG_INFLATE_PACKETS = false;

	public static final int COMPRESSION_UNKNOWN = 0;
	public static final int COMPRESSION_GZIP = 1;
	public static final int COMPRESSION_DEFLATE = 2;

	private HttpURLConnection m_Connection = null;
	private int m_nCompressionType = COMPRESSION_UNKNOWN;
	private InputStream m_InputStream = null;
	private OutputStream m_OutputStream = null;


	/**
	 * Constructor
	 */
	public CHTTPConnection( int nCompressionType )
	{
		m_nCompressionType = nCompressionType;
	}


	/**
	 * Destructor.
	 */
	@Override
	public void finalize() throws Throwable
	{
		// Cleanup resources
		m_InputStream = CloseInputStream( m_InputStream );
		m_OutputStream = CloseOutputStream( m_OutputStream );
		Disconnect();
		super.finalize();
	}


	/**
	 * Accessors
	 */
	protected HttpURLConnection GetConnection()
	{
		return m_Connection;
	}

	/**
	 * Mutators
	 */
	private boolean SetConnection( HttpURLConnection rConnection )
	{
		// Reports whether the stored connection changed; callers here ignore the result.
		boolean bDirty = false;
		if ( m_Connection != rConnection )
		{
			bDirty = true;
			m_Connection = rConnection;
		}
		return bDirty;
	}

	public void SetCompressionType( int nCompressionType )
	{
		m_nCompressionType = nCompressionType;
	}

	public int GetCompressionType()
	{
		return m_nCompressionType;
	}


	/**
	 * Create a connection to the passed URL
	 * @throws IOException
	 * @throws NullPointerException
	 */
	private HttpURLConnection CreateConnection( URL rURL ) throws IOException
	{
		HttpURLConnection rConnection = null;

		try
		{
			rConnection = ( HttpURLConnection )rURL.openConnection();
		}
		catch ( IOException ioe )
		{
			throw ioe;
		}

		// Reaching this line means openConnection returned without throwing; a URL whose scheme is
		// not HTTP fails earlier with ClassCastException from the cast.
		if ( rConnection == null ) throw new NullPointerException( "HttpURLConnection failed in CURLConnection.CreateConnection" );

		rConnection.setDoInput(true);
		// Output is enabled on every connection, including GET requests.
		rConnection.setDoOutput(true);
		rConnection.setUseCaches(false);
		rConnection.setDefaultUseCaches(false);

		return rConnection;
	}


	/**
	 * Load the HTTP request header. This takes an array of Strings made of String keys
	 * followed by their String values:
	 * i.e. [ Key ] [ Value ]
	 * @throws NullPointerException
	 */
	private void LoadRequestHeader( String[] asHeaderInfo ) throws NullPointerException
	{
		if ( asHeaderInfo != null && GetConnection() != null )
		{
			// Entries are read in key/value pairs, so the array length must be even. A null value
			// is passed through to setRequestProperty; only a null key is rejected here.
			for ( int nIdx = 0 ; nIdx < asHeaderInfo.length ; nIdx += 2 )
			{
				String sKey = asHeaderInfo[ nIdx ];
				String sValue = asHeaderInfo[ nIdx+1 ];
				if ( sKey == null )
					throw new NullPointerException( "Invalid key in CURLConnection.LoadRequestHeader" );
				GetConnection().setRequestProperty( sKey, sValue );
			}
		}
		else
		{
			// A null header array is treated as an error, not as "no headers".
			throw new NullPointerException( "Invalid parms in CURLConnection.LoadRequestHeader" );
		}
	}


	/**
	 * Debug method to print request header info
	 */
	protected void PrintRequestHeader()
	{
		System.out.println( String.format( "---------- HTTP Header | Request | %s ----------",
				Thread.currentThread().getName() ) );
		PrintHTTPFields( GetConnection().getRequestProperties() );
	}


	/**
	 * Debug method to print response header info
	 */
	protected void PrintResponseHeader()
	{
		Date dt = new Date( System.currentTimeMillis() );
		System.out.println( String.format( "---------- HTTP Header | Response | %s | Timestamp: %s ----------",
			Thread.currentThread().getName(), dt.toString() ) );
		PrintHTTPFields( GetConnection().getHeaderFields() );
	}


	/**
	 * Iterates through the header fields and prints them
	 * @param aFieldMap
	 */
	private void PrintHTTPFields( Map< String, List< String > > aFieldMap )
	{
		if ( aFieldMap != null )
		{
			Set< String > asSet = aFieldMap.keySet();
			if ( asSet != null )
			{
				Iterator< String > itr = asSet.iterator();
				while ( itr.hasNext() )
				{
					String sHeaderField = itr.next();
					System.out.println( String.format( "%30s: %s", sHeaderField, aFieldMap.get( sHeaderField ) ) );
				}
				System.out.println( String.format( "%30s: %s",
					"Using Proxy", Boolean.valueOf( GetConnection().usingProxy() ) ) );
			}			
		}
	}


	/**
	 * Debug method to print out the response body
	 */
	protected void PrintResponseBody()
	{
		try
		{
			StringBuilder sbResponse = new StringBuilder( "---------- Response Body ----------\r\n" );

			//Get Response
			InputStream streamInput = GetConnection().getInputStream();
			boolean bMarkSupported = streamInput.markSupported();
			if ( bMarkSupported )
			{
				// The mark lets the reset below rewind the stream for later readers; if marking is
				// unsupported, the body is consumed and later reads see nothing.
				streamInput.mark( Integer.MAX_VALUE );
			}
			BufferedReader streamReader = new BufferedReader( new InputStreamReader( streamInput ) );
			String decodedString;
			while ( ( decodedString = streamReader.readLine() ) != null )
			{
			    sbResponse.append( "\t" + decodedString + "\r\n" );
			}
			if ( bMarkSupported )
				streamInput.reset();
			System.out.println( sbResponse );
		}
		catch ( IOException ioe )
		{
			if ( CDebugLog.GetGlobalDebugLogger() != null )
			{
				CDebugLog.GetGlobalDebugLogger().warning( String.format( "EXCEPTION:  PrintResponse failed (%s)", ioe.getMessage() ) );
			}
		}
	}


	/**
	 * Connect to the server depending on the type of connection.
	 * @throws IOException
	 */
	private void ConnectToServer() throws IOException
	{
		if ( DEBUG_PRINT_REQUEST_HEADER )
		{
			PrintRequestHeader();
		}

		// Cleanup resources
		m_InputStream = CloseInputStream( m_InputStream );
		m_OutputStream = CloseOutputStream( m_OutputStream );

		GetConnection().connect();

		if ( DEBUG_PRINT_RESPONSE_HEADER )
		{
			PrintResponseHeader();
		}

		if ( DEBUG_PRINT_RESPONSE_BODY )
		{
			PrintResponseBody();
		}
	}



	/**
	 * Configure a brand new GET connection to the URL with the passed HTTP request header info. The
	 * request header info must be an array of alternating keys and values.
	 * @throws NullPointerException
	 */
	public boolean Get( URL rURL, String[] asRequestHeaderInfo )
	{
		boolean bRet = true;

		if ( DEBUG_PRINT_URL )
		{
			Date dt = new Date( System.currentTimeMillis() );
			System.out.println( String.format( "---------- URL ----------\r\n\t%s | Timestamp: %s", rURL.toString(), dt.toString() ) );
		}

		// Create connection; without one there is nothing to configure or connect
		try
		{
			SetConnection( CreateConnection( rURL ) );
		}
		catch ( IOException ioe )
		{
			return false;
		}

		// Configure as a GET
		try
		{
			GetConnection().setRequestMethod( "GET" );
		}
		catch ( ProtocolException pe )
		{
			bRet = false;
		}

		// Set the header if possible
		LoadRequestHeader( asRequestHeaderInfo );

		// Connect to server
		try
		{
			ConnectToServer();
		}
		catch ( IOException ioe )
		{
			bRet = false;
		}

		return bRet;
	}


	/**
	 * Configure the brand new POST connection to the URL
	 * @return boolean Whether creating the POST was successful
	 */
	public boolean Post( URL rURL, String[] asRequestHeaderInfo, int nContentLen, boolean bUseCompression )
	{
		boolean bRet = true;

		if ( DEBUG_PRINT_URL )
		{
			Date dt = new Date( System.currentTimeMillis() );
			System.out.println( String.format( "---------- URL ----------\r\n\t%s | Timestamp: %s", rURL.toString(), dt.toString() ) );
		}

		// Create connection; without one there is nothing to configure
		try
		{
			SetConnection( CreateConnection( rURL ) );
		}
		catch ( IOException ioe )
		{
			return false;
		}

		// Configure as a POST
		try
		{
			GetConnection().setRequestMethod( "POST" );
		}
		catch ( ProtocolException pe )
		{
			bRet = false;
		}
		if ( GetConnection() != null )
		{
			if ( bUseCompression )
			{
				// With compression the compressed size is unknown ahead of time, so the body is
				// sent chunked with the default chunk size instead of a fixed length.
				GetConnection().setChunkedStreamingMode( 0 );
			}
			else
			{
				// Fixed length streaming requires exactly nContentLen bytes to be written; writing
				// more or fewer makes the output stream throw.
				GetConnection().setFixedLengthStreamingMode( nContentLen );
				GetConnection().setRequestProperty( "Content-Length", Integer.toString( nContentLen ) );
			}

			// Set the header if possible
			LoadRequestHeader( asRequestHeaderInfo );
		}

		return bRet;
	}


	/**
	 * Configure the brand new POST connection with a fixed length body
	 */
	public boolean Post( URL rURL, String[] asRequestHeaderInfo, int nContentLen )
	{
		return Post( rURL, asRequestHeaderInfo, nContentLen, false );
	}


	/**
	 * Check on the compression method used
	 */
	private void CheckCompressionMethod()
	{
		if ( GetConnection() != null )
		{
			String sContentEncoding = GetConnection().getContentEncoding();
			if ( sContentEncoding != null && !sContentEncoding.isEmpty() )
			{
				sContentEncoding = sContentEncoding.toLowerCase();
				if ( sContentEncoding.equals( "gzip" ) )
				{
					SetCompressionType( CHTTPConnection.COMPRESSION_GZIP );
				}
				else if ( sContentEncoding.equals( "deflate" ) )
				{
					SetCompressionType( CHTTPConnection.COMPRESSION_DEFLATE );
				}
			}
		}
	}


	/**
	 * Get the input stream. 
	 * @return InputStream The input stream or null if failure
	 */
	public InputStream GetInputStream()
	{
		if ( GetConnection() != null )
		{
			try
			{
				CSpeedTest spt = new CSpeedTest();

				if ( DEBUG_GET_INPUT_STREAM )
				{
					spt.Start();
			        SimpleDateFormat sdf = new SimpleDateFormat( "E ddMMMyy hh:mm:ss" );
					String sTime = sdf.format( Long.valueOf( System.currentTimeMillis() ) );
					String sMsg = String.format( "%s | pre-getInputStream() for -> ", sTime );
					if ( GetConnection() != null && GetConnection().getURL() != null )
					{
						sMsg += GetConnection().getURL().toString();
					}
					else
					{
						sMsg += "<unknown URL>";
					}
					System.out.println( sMsg );
				}

				// 60000 ms: a read that blocks for a minute throws SocketTimeoutException, which
				// is caught below and returns null.
				GetConnection().setReadTimeout( 60000 );

				// create input stream
                m_InputStream = new BufferedInputStream( GetConnection().getInputStream() );

				if ( DEBUG_GET_INPUT_STREAM )
				{
					spt.Stop();
			        SimpleDateFormat sdf = new SimpleDateFormat( "E ddMMMyy hh:mm:ss" );
					String sTime = sdf.format( Long.valueOf( System.currentTimeMillis() ) );
					String sMsg = String.format( "%s | post-getInputStream() for -> ", sTime );
					if ( GetConnection() != null && GetConnection().getURL() != null )
					{
						sMsg += GetConnection().getURL().toString();
					}
					else
					{
						sMsg += "<unknown URL>";
					}
					spt.PrintResults( sMsg );
				}

				// check compression method (if any)
				CheckCompressionMethod();
			}
			catch ( Exception e )
			{
				if ( DEBUG )
					e.printStackTrace();
				// Any failure leaves m_InputStream null, so callers detect errors by a null
				// return.
				m_InputStream = CloseInputStream( m_InputStream );
			}
		}
		else
		{
			// Clear off old one
			m_InputStream = CloseInputStream( m_InputStream );
		}
		return m_InputStream;
	}


	/**
	 * Close an input stream
	 * @param rStream  The stream to close
	 * @return InputStream Returns null
	 */
	public InputStream CloseInputStream( InputStream rStream )
	{
		if ( rStream != null )
		{
			try
			{
				rStream.close();
			}
			catch ( IOException ioe )
			{
				if ( DEBUG )
					ioe.printStackTrace();
			}
			rStream = null;
		}
		// Always returns null so callers can close and clear a field in one assignment.
		return rStream;
	}


	/**
	 * Close the connection's own input stream
	 */
	public InputStream CloseInputStream()
	{
		m_InputStream = CloseInputStream( m_InputStream );
		return m_InputStream;
	}


	/**
	 * Get an output stream for outgoing data
	 */
	public OutputStream GetOutputStream()
	{
		if ( GetConnection() != null )
		{
			// The output stream is created once per connection; later calls return the same stream
			// even if a different compression choice is passed.
			if ( m_OutputStream == null )
			{	// create output stream
				try
				{
					m_OutputStream = new BufferedOutputStream( GetConnection().getOutputStream() );
				}
				catch ( IOException ioe )
				{	// failure
					m_OutputStream = CloseOutputStream( m_OutputStream );
				}
			}
		}
		else
		{
			// Clear the old output stream
			m_OutputStream = CloseOutputStream( m_OutputStream );
		}
		return m_OutputStream;
	}


	/**
	 * Get an output stream for outgoing data and optionally use compression
	 */
	public OutputStream GetOutputStream( boolean bUseCompression )
	{
		if ( GetConnection() != null )
		{
			if ( m_OutputStream == null )
			{	// create output stream
				try
				{
					if ( bUseCompression )
					{
						// The compression wrappers are not buffered themselves; only the
						// uncompressed path adds a BufferedOutputStream.
						if ( GetCompressionType() == CHTTPConnection.COMPRESSION_GZIP )
						{
							m_OutputStream = new GZIPOutputStream( GetConnection().getOutputStream() );
						}
						else if ( GetCompressionType() == CHTTPConnection.COMPRESSION_DEFLATE )
						{
							m_OutputStream = new DeflaterOutputStream( GetConnection().getOutputStream() );
						}
						else
						{
							m_OutputStream = new BufferedOutputStream( GetConnection().getOutputStream() );
						}
					}
					else
					{
						m_OutputStream = new BufferedOutputStream( GetConnection().getOutputStream() );
					}
				}
				catch ( IOException ioe )
				{	// failure
					m_OutputStream = CloseOutputStream( m_OutputStream );
				}
			}
		}
		else
		{
			// Clear the old output stream
			m_OutputStream = CloseOutputStream( m_OutputStream );
		}
		return m_OutputStream;
	}


	/**
	 * Close the output stream
	 */
	public OutputStream CloseOutputStream( OutputStream rStream )
	{
		if ( rStream != null )
		{
			try
			{
				rStream.close();
			}
			catch ( IOException ioe )
			{
				if ( DEBUG )
					ioe.printStackTrace();
			}
			rStream = null;
		}
		return rStream;
	}


	/**
	 * Close the connection's own output stream
	 */
	public OutputStream CloseOutputStream()
	{
		m_OutputStream = CloseOutputStream( m_OutputStream );
		return m_OutputStream;
	}


	/**
	 * Disconnect stream and disconnect the http connection
	 */
	public void Disconnect()
	{
		// close input stream
		m_InputStream = CloseInputStream( m_InputStream );

		// close output stream
		m_OutputStream = CloseOutputStream( m_OutputStream );

		// disconnect http connection
		if ( GetConnection() != null )
		{
			GetConnection().disconnect();
			SetConnection( null );
		}
	}


	/**
	 * Retrieves the status code from an HTTP response message.
	 * @return 503 (service unavailable) when there is no connection or the code can't be read
	 */
	public int GetResponseCode()
	{
		// 503 is returned both when there is no connection and when reading the code fails, so it
		// cannot be told apart from a real 503 reply.
		int nRespCode = HttpURLConnection.HTTP_UNAVAILABLE;
		if ( GetConnection() != null )
		{
			try
			{
				nRespCode = GetConnection().getResponseCode();
			}
			catch ( IOException ioe )
			{
				nRespCode = HttpURLConnection.HTTP_UNAVAILABLE;
			}
		}
		return nRespCode;
	}


	/**
	 * Post an event to the queue
	 * @param nEventID
	 * @throws NullPointerException
	 */
	protected void PostEvent( int nEventID, Object rEventObj ) throws NullPointerException
	{
		CRhinoEvent rEvent = new CRhinoEvent( this, nEventID, rEventObj );
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( rEvent );
	}


	/**
	 * Find the HTTP field and return it's value. If the field doesn't exist then null is returned.
	 */
	public String GetHeaderValue( String sHTTPField )
	{
		// get value
		String sValue = "";
		if ( GetConnection() != null )
		{
			sValue = GetConnection().getHeaderField( sHTTPField );
		}
		return sValue;
	}



	/**
	 * Create a boundary of 20 dashes followed by the current time in hex
	 */
	protected String CreateBoundary()
	{
		// The boundary is unique only to the millisecond; two boundaries made in the same
		// millisecond are equal.
		return "--------------------" + Long.toString( System.currentTimeMillis(), 16 );
	}


	/**
	 * Format the start boundary
	 */
	protected String FmtStartBoundary( String sBoundary, String sContentDispName, String sFileName )
	{
		StringBuilder sStartBoundary = new StringBuilder();
		if ( sBoundary != null )
		{
			sStartBoundary.append( "--" );
			sStartBoundary.append( sBoundary );
			sStartBoundary.append( "\r\n" );

			String sEncodedFileName = sFileName;
			try
			{
				// Encode ampersands before other symbols. This prevents double encoding.
				sEncodedFileName = sEncodedFileName.replaceAll( "&", "&#38;" );
				// Example: "a<b&c" becomes "a&#60;b&#38;c".
				sEncodedFileName = HTMLEncode( sEncodedFileName );
				if ( DEBUG_UPLOAD_BOUNDARY )
				{
					System.out.println( "---------- HTTP Upload Boundary ----------" );
					System.out.printf( "    Filename:  %s\r\n", sFileName );
					String sUTF8Bytes = new String( sFileName.getBytes( "UTF-8" ) );
					System.out.printf( "    getBytes using UTF-8:  %s\r\n", sUTF8Bytes );
					String sUTF8 = URLEncoder.encode( sFileName, "UTF-8" );
					System.out.printf( "    URLEncoder using UTF-8:  %s\r\n", sUTF8 );
					String sISO = URLEncoder.encode( sFileName, "ISO-8859-1" );
					System.out.printf( "    URLEncoder using ISO-8859-1:  %s\r\n", sISO );
					String sHTML = HTMLEncode( sFileName );
					System.out.printf( "    HTMLEncoded:  %s\r\n", sHTML );
				}
			}
			catch ( Exception e )
			{
				// failsafe
				sEncodedFileName = sFileName;
			}

			sStartBoundary.append( String.format( "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", sContentDispName, sEncodedFileName ) );
			sStartBoundary.append( "Content-Type: application/octet-stream\r\n" );
			sStartBoundary.append( "\r\n" );
		}
		return sStartBoundary.toString();
	}


	/**
	 * This method returns an HTML safe string
	 * @param sStr
	 * @return String
	 */
	public static String HTMLEncode( String sStr )
	{
		StringBuffer sbRet = new StringBuffer();
		for ( int nIdx = 0 ; nIdx < sStr.length() ; nIdx++ )
		{
			char ch = sStr.charAt( nIdx );
			// Only chars above 127 plus the double quote and angle brackets are escaped; a quote
			// must not survive because the name is placed inside filename="...". Each UTF-16 unit
			// is encoded on its own, so a surrogate pair becomes two numeric references. A null
			// string throws NullPointerException.
			if ( ch > 127 || ch == '"' || ch == '<' || ch == '>' )
			{
				sbRet.append( "&#" + ( int ) ch + ";" );
			}
			else
			{
				sbRet.append( ch );
			}
		}
		return sbRet.toString();
	}


	/**
	 * Format the end boundary: CRLF, "--", boundary, "--", CRLF
	 */
	protected String FmtEndBoundary( String sBoundary )
	{
		StringBuilder sEndBoundary = new StringBuilder();
		if ( sBoundary != null )
		{
			sEndBoundary.append( "\r\n" );
			sEndBoundary.append( "--" );
			sEndBoundary.append( sBoundary );
			sEndBoundary.append( "--" );
			sEndBoundary.append( "\r\n" );
		}
		return sEndBoundary.toString();
	}


	/**
	 * Get the boundary length for a file.
	 */
	protected int GetFileBoundaryLength( String sBoundary, String sContentDispName, String sFileName )
	{
		int nTotal = 0;
		String sStartBoundary = FmtStartBoundary( sBoundary, sContentDispName, sFileName );
		String sEndBoundary = FmtEndBoundary( sBoundary );
		if ( sStartBoundary != null && sEndBoundary != null )
		{
			// Byte counts use the platform default charset, so a non-ASCII file name can make this
			// differ from its character count; HTMLEncode turns chars above 127 into "&#N;",
			// leaving the start boundary as ASCII. Example: a 10-character boundary and name "x"
			// gives 2+10+2 dashes and CRLF in the end boundary, 16 bytes.
			nTotal = sStartBoundary.getBytes().length + sEndBoundary.getBytes().length;
		}
		return nTotal;
	}


	/**
	 * Helper method to determine if a compression type is enabled or not. 
	 */
	public boolean UseCompression()
	{
		boolean bUseCompression = GetCompressionType() == CHTTPConnection.COMPRESSION_GZIP ||
			GetCompressionType() == CHTTPConnection.COMPRESSION_DEFLATE;

		// While this override constant is true, compression is never reported as enabled
		// regardless of the compression type.
		if ( DEBUG_OVERRIDE_USE_COMPRESSION )
			bUseCompression = false;

		return bUseCompression;
	}

}
