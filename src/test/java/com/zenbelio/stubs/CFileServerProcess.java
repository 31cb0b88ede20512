package com.zenbelio.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the file server stand-in (stubs/CFileServer.java) as a child process on a port
 * free on both loopback addresses and collects its stdout, one line per request.
 */
public class CFileServerProcess
{
	private static final long START_TIMEOUT_MS = 60000;

	private Process m_rProcess;
	private Thread m_rReader;
	private int m_nPort;
	/**
	 * StringBuffer because the reader thread appends while the test thread reads.
	 */
	private StringBuffer m_sLog;


	public static CFileServerProcess Start(File fRoot, String sSession)
	{
		return new CFileServerProcess(fRoot, sSession, FreePort());
	}


	public static CFileServerProcess Start(File fRoot, String sSession, int nPort)
	{
		return new CFileServerProcess(fRoot, sSession, nPort);
	}


	private CFileServerProcess(File fRoot, String sSession, int nPort)
	{
		_CFileServerProcess(fRoot, sSession, nPort);
	}


	private void _CFileServerProcess(File fRoot, String sSession, int nPort)
	{
		m_sLog = new StringBuffer();
		m_nPort = nPort;

		// The project base dir: Maven runs the tests there.
		File fBaseDir = new File(System.getProperty("user.dir"));
		String sJava = new File(new File(System.getProperty("java.home"), "bin"), "java").getAbsolutePath();
		// A path relative to the base dir, which is set as the working directory below.
		ProcessBuilder rBuilder = new ProcessBuilder(sJava, "stubs/CFileServer.java", "--root", fRoot.getAbsolutePath(),
			"--port", Integer.toString(m_nPort), "--session", sSession);
		rBuilder.directory(fBaseDir);
		// stderr is merged into stdout, so compile and start errors land in the log and show up
		// when the start fails.
		rBuilder.redirectErrorStream(true);

		try
		{
			m_rProcess = rBuilder.start();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Could not start the file server in " + fBaseDir, e);
		}

		m_rReader = new Thread(this::ReadOutput, "CFileServer output");
		// Daemon, so a reader that is still running never keeps the JVM alive.
		m_rReader.setDaemon(true);
		m_rReader.start();

		// The stand-in prints "CFileServer listening on ..." once its socket is bound.
		long lDeadline = System.currentTimeMillis() + START_TIMEOUT_MS;

		// Polls every 50 ms. If the process dies or the deadline passes, the process is stopped
		// and the log so far is thrown.
		while (GetLog().indexOf("listening on") < 0)
		{
			if (!m_rProcess.isAlive() || System.currentTimeMillis() > lDeadline)
			{
				Stop();
				throw new IllegalStateException("The file server did not start:\n" + GetLog());
			}

			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				Stop();
				throw new IllegalStateException("Interrupted while starting the file server", e);
			}
		}
	}


	// A port free on both loopback addresses, as the stand-in listens on both.
	public static int FreePort()
	{
		for (int nTry = 0; nTry < 20; nTry++)
		{
			try (ServerSocket rFree = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				ServerSocket rFree6 = new ServerSocket(rFree.getLocalPort(), 1, InetAddress.getByName("::1")))
			{
				return rFree.getLocalPort();
			}
			catch (IOException e)
			{
				// Taken on ::1:  try another
			}
		}

		// Reached after 20 tries that all failed on ::1.
		throw new IllegalStateException("No port free on both loopback addresses");
	}


	private void ReadOutput()
	{
		try (BufferedReader rReader = new BufferedReader(new InputStreamReader(m_rProcess.getInputStream(), StandardCharsets.UTF_8)))
		{
			String sLine;

			// readLine returns null once the child closes its output, and that ends the thread.
			while ((sLine = rReader.readLine()) != null)
				m_sLog.append(sLine).append('\n');
		}
		catch (IOException e)
		{
			// The process ended.
		}
	}


	public int GetPort()
	{
		return m_nPort;
	}


	public String GetLog()
	{
		return m_sLog.toString();
	}


	// Ends the process; the log then holds all it printed.
	public void Stop()
	{
		// destroy asks for a normal end. If the process is still alive after 5 s, destroyForcibly
		// kills it. The join gives the reader time to append the last lines.
		m_rProcess.destroy();

		try
		{
			if (!m_rProcess.waitFor(5, TimeUnit.SECONDS))
				m_rProcess.destroyForcibly().waitFor(5, TimeUnit.SECONDS);

			m_rReader.join(2000);
		}
		catch (InterruptedException e)
		{
			// On interrupt the process is killed and the interrupt flag is restored for the
			// caller.
			m_rProcess.destroyForcibly();
			Thread.currentThread().interrupt();
		}
	}
}
