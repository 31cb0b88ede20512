/*
 * Reads a one-value CSV reply and keeps its first line's integer as the result. ProcessLine
 * handles each line it is given, Parse adds an optional dump, and GetResult returns the value, or
 * END_OF_FILE (-1) when no first line gave a number.
 */
package com.zenbelio.net.HTTP.SU;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.SwingUtilities;

public class CResult extends CParsedDelimiter
{
  public final static boolean DEBUG_DUMP_OBJS = DEBUG && false;

  public final static int CSV_COL_RESULT = 0;
  public final static int CSV_MAX_COLS_RESULT = 1;

  protected int m_nResult;
  /**
   * Kept only for GetSUConnection; it may be null, as main passes.
   */
  private CSUConnection m_rSUConnection;


  public static void main(String asArguments[])
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Parses a CSV file from disk on the Swing event thread, with no connection.
        CResult rResult = new CResult(null);
        FileInputStream fis = null;

        try
        {
          fis = new FileInputStream("C:\\Temp2\\Result.csv");
          rResult.Parse(fis, false);
        } // try
        catch (Exception e)
        {
          if (DEBUG)
            e.printStackTrace();
        } // catch
        finally
        {
          try
          {
            if (fis != null)
              fis.close();
          } // try
          catch (Exception e)
          {
            if (DEBUG)
              e.printStackTrace();
          } // catch
        } // finally
      } // run
    }
    );
  } // main


  public CResult(CSUConnection rSUConnection)
  {
    m_nResult = END_OF_FILE;
    m_rSUConnection = rSUConnection;
  } // CResult


  public void Destroy()
  {
    m_rSUConnection = null;
    super.Destroy();
  } // Destroy


  @Override
  public void finalize()
    throws Throwable
  {
    super.finalize();
  } // finalize


  @Override
  protected int ProcessLine(StringBuilder rsLine)
  {
    int nRet = RET_OKAY;

    if (rsLine.length() > 0)
    {
      // Only the first line counts; the counter rises for every line, empty ones too, so later
      // lines are skipped.
      if (m_nLineNumber == 0)
      {
        String sValue = null;
        // String.split drops trailing empty strings, so '5,' gives one column and is accepted,
        // while '5,6' gives two and is only warned about, leaving the result unchanged.
        String asCols[] = rsLine.toString().split(",");

        if (asCols.length <= CSV_MAX_COLS_RESULT)
        {
          for (int nIdx = 0; nIdx < asCols.length; nIdx++)
          {
            sValue = asCols[nIdx];

            switch (nIdx)
            {
              case CSV_COL_RESULT:
              {
                // A non-number such as 'ok' returns RET_SILENT_PARSE_FAILED, one of the default
                // silent codes, and leaves m_nResult at -1.
                Integer nVal = ParseInteger(sValue);

                if (nVal != null)
                  m_nResult = nVal;
                else
                  nRet = RET_SILENT_PARSE_FAILED;
              } // case CSV_COL_RESULT
              break;

              default:
              {
                if (DEBUG)
                  System.out.println("WARNING:  Unknown case in CListing.ProcessLine | Parent.");
              } // default
              break;
            } // switch
          } // for
        } // if
        else
        {
          if (DEBUG)
            System.out.println("WARNING:  Unknown column length in CListing.ProcessLine | Parent.");
        } // else
      } // if
    } // if

    m_nLineNumber++;
    return nRet;
  } // ProcessLine


  @Override
  public int Parse(InputStream inStream, boolean bIsCompressedData)
  {
    int nRet = super.Parse(inStream, bIsCompressedData);

    if (DEBUG_DUMP_OBJS)
      DumpObj(nRet);

    return nRet;
  } // Parse


  @Override
  public int GetResult()
  {
    return m_nResult;
  } // GetResult


  /**
   * Prints the parse return code and the result; Parse calls it only when DEBUG_DUMP_OBJS is set.
   */
  protected void DumpObj(int nRetCode)
  {
    System.out.println("Start dump object...");

    switch (nRetCode)
    {
      default:
        System.out.printf("  Routine Code: %d\n", nRetCode);
    } // switch

    System.out.printf("  Result: %s\n", Integer.toString(m_nResult));
    System.out.println("... End dump object");
  } // DumpObj


  /**
   * Never cancels, so parsing runs to end of stream or a failing code.
   */
  @Override
  protected boolean GetCancel()
  {
    return false;
  } // GetCancel


  protected CSUConnection GetSUConnection()
  {
    return m_rSUConnection;
  } // GetSUConnection
} // CResult
