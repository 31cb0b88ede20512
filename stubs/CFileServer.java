// CFileServer: a stand-in for the product's file server, serving the real files under --root, for
// development and tests. It answers the requests the client sends through CSUConnection, as the
// client's CSUURLFactory builds them and as CNoop, CListing and CResult read them. It listens on both
// loopback addresses, 127.0.0.1 and ::1, on the same port (the client falls back from one to the
// other), and prints one line per request to stdout.
// Run: java stubs/CFileServer.java --root DIR --port N --session TOKEN
// Only the JDK is used (com.sun.net.httpserver, javax.imageio).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class CFileServer
{
	// SU result codes the client gives a meaning to.
	private static final int SU_OK = 0;
	private static final int SU_FAILED = 1;
	private static final int SU_NOT_FOUND = 6;
	private static final int SU_RUNNING = 9;
	private static final int SU_EXISTS = 12;

	private static final String COMMON_PATH = "/Common/";
	private static final String IMAGES_PATH = "/Common/Java/Images/";
	private static final String TYPE_TEXT = "text/plain; charset=UTF-8";

	private Path m_pRoot;
	private String m_sSession;
	private volatile boolean m_bLoggedOut;
	private boolean m_bIsCaseSensitive;
	private long m_lStartTime;
	private byte[] m_aPlaceholderPNG;
	private Map<Long, Integer> m_aTransfers;

	public static void main(String[] asArguments) throws IOException
	{
		Map<String, String> aArgs = new HashMap<String, String>();

		for (int nIdx = 0; nIdx + 1 < asArguments.length; nIdx += 2)
			aArgs.put(asArguments[nIdx], asArguments[nIdx + 1]);

		if (aArgs.get("--root") == null || aArgs.get("--port") == null || aArgs.get("--session") == null)
		{
			System.err.println("Usage: java stubs/CFileServer.java --root DIR --port N --session TOKEN");
			System.exit(2);
		}

		CFileServer rServer = new CFileServer(aArgs.get("--root"), aArgs.get("--session"));
		rServer.Start(Integer.parseInt(aArgs.get("--port")));
	}

	public CFileServer(String sRoot, String sSession) throws IOException
	{
		_CFileServer(sRoot, sSession);
	}

	private void _CFileServer(String sRoot, String sSession) throws IOException
	{
		m_pRoot = Paths.get(sRoot).toAbsolutePath().normalize();
		m_sSession = sSession;
		m_lStartTime = System.currentTimeMillis();
		m_aTransfers = new ConcurrentHashMap<Long, Integer>();
		m_bIsCaseSensitive = ProbeCaseSensitive();

		ByteArrayOutputStream rPNG = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", rPNG);
		m_aPlaceholderPNG = rPNG.toByteArray();
	}

	public void Start(int nPort) throws IOException
	{
		ExecutorService rExecutor = Executors.newCachedThreadPool();

		for (String sAddress : new String[] { "127.0.0.1", "::1" })
		{
			HttpServer rServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(sAddress), nPort), 50);
			rServer.createContext("/", this::Handle);
			rServer.setExecutor(rExecutor);
			rServer.start();
		}

		Print(String.format("CFileServer listening on http://127.0.0.1:%d/ and http://[::1]:%d/ root=%s", nPort, nPort, m_pRoot));
	}

	// A file made under the root and looked up in upper case tells whether names are case sensitive.
	private boolean ProbeCaseSensitive()
	{
		boolean bIsCaseSensitive = true;

		try
		{
			Path pProbe = Files.createTempFile(m_pRoot, "case", ".probe");
			bIsCaseSensitive = !Files.exists(pProbe.resolveSibling(pProbe.getFileName().toString().toUpperCase(Locale.ROOT)));
			Files.delete(pProbe);
		}
		catch (IOException e)
		{
			Print("case probe failed, assuming case sensitive: " + e);
		}

		return bIsCaseSensitive;
	}

	private static synchronized void Print(String sLine)
	{
		System.out.println(sLine);
		System.out.flush();
	}

	private void Handle(HttpExchange rEx)
	{
		try
		{
			String sPath = rEx.getRequestURI().getPath();
			Map<String, String> aParams = ParseQuery(rEx.getRequestURI().getRawQuery());

			// Images and resources are requested with "Session=null", so they need no session.
			if (sPath.startsWith(COMMON_PATH))
				OnResource(rEx, sPath);
			else if (!IsSessionValid(rEx))
				Reply(rEx, 403, TYPE_TEXT, ResultBody(SU_FAILED), "session refused");
			else
			{
				switch (sPath)
				{
					case "/su/noop": OnNoop(rEx); break;
					case "/su/list": OnList(rEx, aParams); break;
					case "/su/download": OnDownload(rEx, aParams); break;
					case "/su/upload": OnUpload(rEx, aParams); break;
					case "/su/transferstats": OnTransferStats(rEx, aParams); break;
					case "/su/mkdir": OnMakeDir(rEx, aParams); break;
					case "/su/delete": OnDelete(rEx, aParams); break;
					case "/su/logout": OnLogout(rEx); break;
					default: Reply(rEx, 404, TYPE_TEXT, new byte[0], "unknown request");
				}
			}
		}
		catch (Exception e)
		{
			Log(rEx, 500, e.toString());

			try
			{
				rEx.sendResponseHeaders(500, -1);
			}
			catch (IOException ioe)
			{
				// The headers were already sent: closing the exchange ends the response.
			}
		}
		finally
		{
			rEx.close();
		}
	}

	private boolean IsSessionValid(HttpExchange rEx)
	{
		String sCookies = rEx.getRequestHeaders().getFirst("Cookie");

		if (m_bLoggedOut || sCookies == null)
			return false;

		for (String sCookie : sCookies.split(";"))
		{
			sCookie = sCookie.trim();

			if (sCookie.startsWith("Session="))
				return sCookie.substring("Session=".length()).equals(m_sSession);
		}

		return false;
	}

	private static Map<String, String> ParseQuery(String sRawQuery)
	{
		Map<String, String> aParams = new HashMap<String, String>();

		if (sRawQuery != null)
		{
			for (String sPair : sRawQuery.split("&"))
			{
				int nIdx = sPair.indexOf('=');

				if (nIdx > 0)
					aParams.put(sPair.substring(0, nIdx), URLDecoder.decode(sPair.substring(nIdx + 1), StandardCharsets.UTF_8));
			}
		}

		return aParams;
	}

	// Maps an SU path ("/a/b") onto the root; null when it is missing or would leave the root.
	private Path Resolve(String sAbsPath)
	{
		if (sAbsPath == null || sAbsPath.isEmpty())
			return null;

		Path pFile = m_pRoot.resolve(sAbsPath.replaceAll("^/+", "")).normalize();
		return pFile.startsWith(m_pRoot) ? pFile : null;
	}

	private String ToAbsPath(Path pFile)
	{
		return "/" + m_pRoot.relativize(pFile).toString().replace('\\', '/');
	}

	private static byte[] ResultBody(int nResult)
	{
		return (nResult + "\r\n").getBytes(StandardCharsets.US_ASCII);
	}

	private static void Log(HttpExchange rEx, int nHTTPCode, String sDetail)
	{
		Print(String.format("%s %s -> %d %s", rEx.getRequestMethod(), rEx.getRequestURI(), nHTTPCode, sDetail));
	}

	// The whole body goes out in one write with its Content-Length (the client's XML scanner needs
	// more than one character per read). An empty body is sent as "Content-Length: 0". The log line
	// is printed before the body, so it is out once the client has its answer.
	private static void Reply(HttpExchange rEx, int nHTTPCode, String sContentType, byte[] aBody, String sDetail) throws IOException
	{
		rEx.getResponseHeaders().set("Content-Type", sContentType);
		rEx.sendResponseHeaders(nHTTPCode, aBody.length == 0 ? -1 : aBody.length);
		Log(rEx, nHTTPCode, sDetail);

		if (aBody.length > 0)
		{
			OutputStream rOut = rEx.getResponseBody();
			rOut.write(aBody);
			rOut.flush();
		}
	}

	private static void ReplyResult(HttpExchange rEx, int nResult, String sDetail) throws IOException
	{
		Reply(rEx, 200, TYPE_TEXT, ResultBody(nResult), sDetail == null ? Integer.toString(nResult) : nResult + " " + sDetail);
	}

	// "EEE, dd MMM yyyy HH:mm:ss" in UTC, as the client formats and parses it; parsing ignores the " GMT".
	private static SimpleDateFormat DateFormat()
	{
		SimpleDateFormat rFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		rFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return rFormat;
	}

	private static String FormatHTTPDate(long lMillis)
	{
		return DateFormat().format(new Date(lMillis)) + " GMT";
	}

	// Milliseconds, or -1 when the date is absent or bad.
	private static long ParseHTTPDate(String sDate)
	{
		try
		{
			return DateFormat().parse(sDate.trim()).getTime();
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	// "bytes=S-E" gives {S, E}; a missing or negative E is -1. Null when there is no usable header.
	private static long[] ParseRange(String sRange)
	{
		if (sRange == null || !sRange.startsWith("bytes="))
			return null;

		String sSpec = sRange.substring("bytes=".length()).trim();
		int nIdx = sSpec.indexOf('-');

		if (nIdx <= 0)
			return null;

		String sEnd = sSpec.substring(nIdx + 1);
		long lEnd = sEnd.isEmpty() || sEnd.startsWith("-") ? -1 : Long.parseLong(sEnd);
		return new long[] { Long.parseLong(sSpec.substring(0, nIdx)), lEnd };
	}

	private static String Encode(String sText)
	{
		return URLEncoder.encode(sText, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private void OnNoop(HttpExchange rEx) throws IOException
	{
		String sXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Noop><Result>0</Result><CaseSensitiveOS>"
			+ (m_bIsCaseSensitive ? 1 : 0) + "</CaseSensitiveOS></Noop>\n";
		Reply(rEx, 200, "text/xml; charset=UTF-8", sXML.getBytes(StandardCharsets.UTF_8), "noop 0");
	}

	// One CSV entry as CListing reads it: absPath,isDir,size,mtimeSec (the caller adds the rest).
	private String Entry(Path pFile) throws IOException
	{
		boolean bIsDir = Files.isDirectory(pFile);
		return Encode(ToAbsPath(pFile)) + "," + (bIsDir ? 1 : 0) + "," + (bIsDir ? 0 : Files.size(pFile))
			+ "," + Files.getLastModifiedTime(pFile).toMillis() / 1000;
	}

	private String ChildLine(Path pFile) throws IOException
	{
		return Entry(pFile) + "," + (Files.isWritable(pFile) ? 0 : 1) + "," + (Files.isHidden(pFile) ? 1 : 0) + "\n";
	}

	// dir=1 on a folder lists its entries; otherwise the one child is the listed object itself.
	private void OnList(HttpExchange rEx, Map<String, String> aParams) throws IOException
	{
		Path pPath = Resolve(aParams.get("path"));

		if (pPath == null || !Files.exists(pPath))
		{
			Reply(rEx, 200, TYPE_TEXT, (SU_NOT_FOUND + "\n").getBytes(StandardCharsets.US_ASCII), SU_NOT_FOUND + " not found");
			return;
		}

		StringBuilder sBody = new StringBuilder(SU_OK + "," + Entry(pPath) + ",\n");

		if ("1".equals(aParams.get("dir")) && Files.isDirectory(pPath))
		{
			try (Stream<Path> aChildren = Files.list(pPath))
			{
				for (Path pChild : (Iterable<Path>)aChildren.sorted()::iterator)
					sBody.append(ChildLine(pChild));
			}
		}
		else
			sBody.append(ChildLine(pPath));

		String sText = sBody.toString();
		Reply(rEx, 200, TYPE_TEXT, sText.getBytes(StandardCharsets.UTF_8), SU_OK + " " + (sText.split("\n").length - 1) + " entries");
	}

	private void OnDownload(HttpExchange rEx, Map<String, String> aParams) throws IOException
	{
		Path pFile = Resolve(aParams.get("path"));

		if (pFile == null || !Files.exists(pFile))
			ReplyResult(rEx, SU_NOT_FOUND, "not found");
		else if (!Files.isRegularFile(pFile))
			ReplyResult(rEx, SU_FAILED, "not a file");
		else if ("1".equals(aParams.get("thumb")))
			SendThumbnail(rEx, pFile, Integer.parseInt(aParams.get("w")), Integer.parseInt(aParams.get("h")));
		else
			SendFile(rEx, pFile);
	}

	private void SendFile(HttpExchange rEx, Path pFile) throws IOException
	{
		long lSize = Files.size(pFile);
		long lModified = Files.getLastModifiedTime(pFile).toMillis();
		long[] alRange = ParseRange(rEx.getRequestHeaders().getFirst("Range"));
		long lStart = 0;
		long lEnd = lSize - 1;
		int nHTTPCode = 200;

		rEx.getResponseHeaders().set("Last-Modified", FormatHTTPDate(lModified));
		rEx.getResponseHeaders().set("SU-Last-Modified", Long.toString(lModified / 1000));

		if (alRange != null)
		{
			if (alRange[0] >= lSize)
			{
				rEx.getResponseHeaders().set("Content-Range", "bytes */" + lSize);
				Reply(rEx, 416, TYPE_TEXT, new byte[0], "range past end");
				return;
			}

			lStart = alRange[0];
			lEnd = alRange[1] < 0 || alRange[1] >= lSize ? lSize - 1 : alRange[1];
			nHTTPCode = 206;
			rEx.getResponseHeaders().set("Content-Range", "bytes " + lStart + "-" + lEnd + "/" + lSize);
		}

		long lLength = lEnd - lStart + 1;
		rEx.getResponseHeaders().set("Content-Type", "application/download");
		rEx.sendResponseHeaders(nHTTPCode, lLength == 0 ? -1 : lLength);
		Log(rEx, nHTTPCode, (nHTTPCode == 206 ? "bytes " + lStart + "-" + lEnd + "/" + lSize : lLength + " bytes"));

		try (RandomAccessFile rIn = new RandomAccessFile(pFile.toFile(), "r"))
		{
			OutputStream rOut = rEx.getResponseBody();
			byte[] aBuffer = new byte[64 * 1024];
			rIn.seek(lStart);

			for (long lLeft = lLength; lLeft > 0; )
			{
				int nRead = rIn.read(aBuffer, 0, (int)Math.min(aBuffer.length, lLeft));

				if (nRead < 0)
					throw new EOFException("file shrank while sending");

				rOut.write(aBuffer, 0, nRead);
				lLeft -= nRead;
			}

			rOut.flush();
		}
	}

	// The image scaled to fit W x H (aspect kept) as a JPEG; 200 + SU 1 when it is not an image.
	private void SendThumbnail(HttpExchange rEx, Path pFile, int nWidth, int nHeight) throws IOException
	{
		BufferedImage rImage = ImageIO.read(pFile.toFile());

		if (rImage == null || nWidth <= 0 || nHeight <= 0)
		{
			ReplyResult(rEx, SU_FAILED, "not an image");
			return;
		}

		double dScale = Math.min((double)nWidth / rImage.getWidth(), (double)nHeight / rImage.getHeight());
		int nThumbWidth = Math.max(1, (int)Math.round(rImage.getWidth() * dScale));
		int nThumbHeight = Math.max(1, (int)Math.round(rImage.getHeight() * dScale));
		BufferedImage rThumb = new BufferedImage(nThumbWidth, nThumbHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D rGraphics = rThumb.createGraphics();
		rGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		rGraphics.drawImage(rImage, 0, 0, nThumbWidth, nThumbHeight, Color.WHITE, null);
		rGraphics.dispose();

		ByteArrayOutputStream rJPEG = new ByteArrayOutputStream();
		ImageIO.write(rThumb, "jpg", rJPEG);
		Reply(rEx, 200, "image/jpeg", rJPEG.toByteArray(), "thumbnail " + nThumbWidth + "x" + nThumbHeight);
	}

	// The answer comes only after the whole body is read. The transfer ID is "running" (9) meanwhile
	// and keeps its final code for the transfer-stats poll.
	private void OnUpload(HttpExchange rEx, Map<String, String> aParams) throws IOException
	{
		long lTransferID = aParams.get("tid") == null ? -1 : Long.parseLong(aParams.get("tid"));
		String sDetail = null;
		int nResult = SU_FAILED;

		m_aTransfers.put(lTransferID, SU_RUNNING);

		try
		{
			Path pFile = Resolve(aParams.get("path"));

			// A paused upload's request may still be ending while its resume arrives; one at a time a file
			synchronized (pFile == null ? this : pFile.toString().intern())
			{
				nResult = ReceiveUpload(rEx, pFile);
			}
		}
		catch (IOException e)
		{
			sDetail = e.toString();
		}
		finally
		{
			m_aTransfers.put(lTransferID, nResult);
			rEx.getRequestBody().transferTo(OutputStream.nullOutputStream());
		}

		ReplyResult(rEx, nResult, sDetail);
	}

	// The body as CHTTPConnection writes it: "--B\r\n", part headers, a blank line, the bytes, then
	// "\r\n--B--\r\n". The bytes are written at the Range start; the file's mtime comes from Last-Modified.
	private int ReceiveUpload(HttpExchange rEx, Path pFile) throws IOException
	{
		String sContentType = rEx.getRequestHeaders().getFirst("Content-Type");
		String sLength = rEx.getRequestHeaders().getFirst("Content-Length");
		int nIdx = sContentType == null ? -1 : sContentType.indexOf("boundary=");

		if (pFile == null || nIdx < 0 || sLength == null)
			return SU_FAILED;

		String sBoundary = sContentType.substring(nIdx + "boundary=".length()).trim();
		byte[] aTrailer = ("\r\n--" + sBoundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1);
		InputStream rIn = rEx.getRequestBody();
		ByteArrayOutputStream rHead = new ByteArrayOutputStream();

		while (!rHead.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n"))
		{
			int nByte = rIn.read();

			if (nByte < 0 || rHead.size() > 64 * 1024)
				return SU_FAILED;

			rHead.write(nByte);
		}

		if (!rHead.toString(StandardCharsets.ISO_8859_1).startsWith("--" + sBoundary + "\r\n"))
			return SU_FAILED;

		long[] alRange = ParseRange(rEx.getRequestHeaders().getFirst("Range"));
		long lStart = alRange == null ? 0 : alRange[0];

		// The part ends at the delimiter, as in any multipart body: a paused upload sends its closing
		// delimiter early, so its Content-Length is never reached.
		byte[] aDelim = Arrays.copyOf(aTrailer, aTrailer.length - 4);
		try (FileChannel rOut = FileChannel.open(pFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE))
		{
			byte[] aBuffer = new byte[64 * 1024];
			int nFill = 0;
			rOut.truncate(lStart);
			rOut.position(lStart);

			while (true)
			{
				int nRead = rIn.read(aBuffer, nFill, aBuffer.length - nFill);

				if (nRead < 0)
				{
					rOut.write(ByteBuffer.wrap(aBuffer, 0, nFill));
					throw new EOFException("upload body ended early");
				}

				nFill += nRead;
				int nFound = IndexOf(aBuffer, nFill, aDelim);

				if (nFound >= 0)
				{
					rOut.write(ByteBuffer.wrap(aBuffer, 0, nFound));
					break;
				}

				int nKeep = Math.min(nFill, aDelim.length - 1);
				rOut.write(ByteBuffer.wrap(aBuffer, 0, nFill - nKeep));
				System.arraycopy(aBuffer, nFill - nKeep, aBuffer, 0, nKeep);
				nFill = nKeep;
			}
		}

		long lModified = ParseHTTPDate(rEx.getRequestHeaders().getFirst("Last-Modified"));

		if (lModified >= 0)
			Files.setLastModifiedTime(pFile, FileTime.fromMillis(lModified));

		return SU_OK;
	}

	private static int IndexOf(byte[] aData, int nLength, byte[] aFind)
	{
		for (int nIdx = 0; nIdx + aFind.length <= nLength; nIdx++)
		{
			if (Arrays.equals(aData, nIdx, nIdx + aFind.length, aFind, 0, aFind.length))
				return nIdx;
		}

		return -1;
	}

	// Unknown IDs get a final code (1) so the client's poll ends at once.
	private void OnTransferStats(HttpExchange rEx, Map<String, String> aParams) throws IOException
	{
		Integer nResult = aParams.get("tid") == null ? null : m_aTransfers.get(Long.parseLong(aParams.get("tid")));
		ReplyResult(rEx, nResult == null ? SU_FAILED : nResult, nResult == null ? "unknown transfer" : null);
	}

	private void OnMakeDir(HttpExchange rEx, Map<String, String> aParams) throws IOException
	{
		Path pDir = Resolve(aParams.get("path"));

		if (pDir == null)
			ReplyResult(rEx, SU_FAILED, "bad path");
		else if (Files.exists(pDir) && !Files.isDirectory(pDir))
			ReplyResult(rEx, SU_EXISTS, "a file has that name");
		else
		{
			Files.createDirectories(pDir);
			ReplyResult(rEx, SU_OK, null);
		}
	}

	// A folder is deleted with everything in it; the root itself is never deleted.
	private void OnDelete(HttpExchange rEx, Map<String, String> aParams) throws IOException
	{
		Path pPath = Resolve(aParams.get("path"));

		if (pPath == null || pPath.equals(m_pRoot))
			ReplyResult(rEx, SU_FAILED, "bad path");
		else if (!Files.exists(pPath))
			ReplyResult(rEx, SU_NOT_FOUND, "not found");
		else
		{
			try (Stream<Path> aAll = Files.walk(pPath))
			{
				for (Path pFile : (Iterable<Path>)aAll.sorted((pA, pB) -> pB.getNameCount() - pA.getNameCount())::iterator)
					Files.delete(pFile);
			}

			ReplyResult(rEx, SU_OK, null);
		}
	}

	// The session ends: every later request that carries it is refused with 403.
	private void OnLogout(HttpExchange rEx) throws IOException
	{
		m_bLoggedOut = true;
		ReplyResult(rEx, SU_OK, "logout, session ended");
	}

	// Files under <root>/Common/; a missing *.png under the images folder is a blank placeholder.
	// 304 when the copy is not newer than If-Modified-Since.
	private void OnResource(HttpExchange rEx, String sPath) throws IOException
	{
		Path pFile = Resolve(sPath);
		String sName = sPath.toLowerCase(Locale.ROOT);
		byte[] aBody;
		long lModified;

		if (pFile != null && Files.isRegularFile(pFile))
		{
			aBody = Files.readAllBytes(pFile);
			lModified = Files.getLastModifiedTime(pFile).toMillis();
		}
		else if (sPath.startsWith(IMAGES_PATH) && sName.endsWith(".png"))
		{
			aBody = m_aPlaceholderPNG;
			lModified = m_lStartTime;
		}
		else
		{
			Reply(rEx, 404, TYPE_TEXT, new byte[0], "no such resource");
			return;
		}

		long lSince = ParseHTTPDate(rEx.getRequestHeaders().getFirst("If-Modified-Since"));
		rEx.getResponseHeaders().set("Last-Modified", FormatHTTPDate(lModified));

		if (lSince >= 0 && lModified / 1000 <= lSince / 1000)
		{
			rEx.sendResponseHeaders(304, -1);
			Log(rEx, 304, "not modified");
			return;
		}

		String sType = "application/download";

		if (sName.endsWith(".png"))
			sType = "image/png";
		else if (sName.endsWith(".gif"))
			sType = "image/gif";
		else if (sName.endsWith(".jpg") || sName.endsWith(".jpeg"))
			sType = "image/jpeg";
		else if (sName.endsWith(".zip"))
			sType = "application/zip";

		Reply(rEx, 200, sType, aBody, aBody.length + " bytes" + (aBody == m_aPlaceholderPNG ? " (placeholder)" : ""));
	}
}
