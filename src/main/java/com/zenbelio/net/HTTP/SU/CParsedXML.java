/*
 * Builds a tree of CXMLTag objects from XML text that the parent's Parse feeds in by pieces,
 * calling ProcessData after each read and once more at the end. Each call scans the buffered text
 * for '<' and '>' pairs. An opening tag becomes a child of the current tag, a closing tag pops
 * back to the enclosing tag, and text between tags becomes the current tag's value. A stack of
 * open tags is kept across calls, and a trailing fragment not yet closed stays in the buffer so
 * the next read completes it.
 */
package com.zenbelio.net.HTTP.SU;

import com.zenbelio.attrs.CAttr;

import java.io.FileInputStream;
import java.util.Stack;

import javax.swing.SwingUtilities;

public class CParsedXML extends CParsedObj
{
  public final static boolean DEBUG_XML_PARSING = DEBUG && false;

  public final static int RET_BAD_XML = 4;

  protected int m_nLineNumber;
  protected int m_nDepth;
  /**
   * Set to the first tag opened and kept as the tree's root until ReleaseObjs empties it.
   */
  protected CXMLTag m_rRootTag;
  /**
   * The tag now open, always the top of m_aTags, or null when none is open; text found between
   * tags goes to it.
   */
  protected CXMLTag m_rCurTag;


  /**
   * Parses one XML file from disk on the Swing event thread, then releases the tree it built.
   */
  public static void main(String asArguments[])
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        CAttr.DEBUG = true;
        CParsedXML rParsedXML = new CParsedXML();
        FileInputStream fis = null;

        try
        {
          fis = new FileInputStream("C:\\Temp2\\Noop.xml");
          rParsedXML.Parse(fis, false);
          rParsedXML.ReleaseObjs();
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


  /**
   * Open tags from the root down; a closing tag must match the top's name to pop it.
   */
  protected Stack<CXMLTag> m_aTags;


  public CParsedXML()
  {
    m_aTags = new Stack<CXMLTag>();
  } // CParsedXML


  /**
   * Drops the tag references before the parent clears its buffers; the tags themselves are emptied
   * only by ReleaseObjs.
   */
  public void Destroy()
  {
    m_rRootTag = null;
    m_rCurTag = null;

    if (m_aTags != null)
      m_aTags.clear();

    m_aTags = null;
    super.Destroy();
  } // Destroy


  @Override
  public void finalize()
    throws Throwable
  {
    super.finalize();
  } // finalize


  @Override
  protected int ProcessData(boolean bIsEndOfFile)
  {
    int nRc = RET_OKAY;

    // Fewer than two buffered chars cannot hold a tag; that counts as failure while reads remain,
    // but is accepted once the stream has ended.
    if (m_sData != null && m_sData.length() > 1)
    {
      int nNextCharLoc = 0;
      // Positions of the latest '<' and '>' not yet paired, -1 for none. After a tag only the '>'
      // is kept, after text only the '<', so each marker both ends one piece and starts the next.
      int nOpenCharLoc = -1;
      int nCloseCharLoc = -1;

      while (nNextCharLoc < m_sData.length() && nRc == RET_OKAY && !GetCancel())
      {
        char chNext = m_sData.charAt(nNextCharLoc);

        if (chNext == '<')
          nOpenCharLoc = nNextCharLoc;
        else if (chNext == '>')
          nCloseCharLoc = nNextCharLoc;

        // A '>' after the pending '<' closes a tag; a '<' after the pending '>' closes a run of
        // text.
        if (nOpenCharLoc > -1 && nCloseCharLoc > -1 && nOpenCharLoc != nCloseCharLoc)
        {
          if (nOpenCharLoc < nCloseCharLoc)
          {
            // A '<?...?>' declaration is only read, never added to the tree.
            if (m_sData.charAt(nOpenCharLoc + 1) == '?' && m_sData.charAt(nCloseCharLoc - 1) == '?')
            {
              String sDeclaration = m_sData.substring(nOpenCharLoc + 2, nCloseCharLoc - 1);

              if (DEBUG_XML_PARSING)
                System.out.println(sDeclaration);
            } // if
            else if (m_sData.charAt(nOpenCharLoc + 1) == '/')
            {
              String sName = m_sData.substring(nOpenCharLoc + 2, nCloseCharLoc);

              // The closing name must equal the current tag's name exactly, so '</a>' while 'b' is
              // open gives RET_BAD_XML and ends the scan.
              if (sName != null && m_rCurTag != null && m_rCurTag.GetName() != null && m_rCurTag.GetName().equals(sName))
              {
                // Reset back to the previous tag.
                m_aTags.pop();

                if (m_aTags.size() > 0)
                  m_rCurTag = m_aTags.lastElement();
                else
                  m_rCurTag = null;
              } // if
              else
                nRc = RET_BAD_XML;
            } // else if
            else
            {
              // Everything between the brackets becomes the name, so attributes stay part of it;
              // an empty pair '<>' is bad XML.
              String sName = m_sData.substring(nOpenCharLoc + 1, nCloseCharLoc);

              if (DEBUG_XML_PARSING)
                System.out.println(sName);

              if (sName != null && !sName.isEmpty())
              {
                // The first tag opened becomes the root; later ones are added as children of the
                // current tag.
                if (m_rCurTag == null)
                {
                  m_rCurTag = new CXMLTag(sName, true);
                  m_rRootTag = m_rCurTag;
                } // if
                else
                  m_rCurTag = new CXMLTag(sName, m_rCurTag);

                m_aTags.push(m_rCurTag);
              } // if
              else
                nRc = RET_BAD_XML;
            } // else

            // Only the '<' is cleared; the '>' stays so the text after it is found when the next
            // '<' arrives.
            nOpenCharLoc = -1;
          } // if
          else
          {
            // Text between the pending '>' and this '<', trimmed; whitespace-only text is dropped,
            // and text with no open tag is ignored.
            String sValue = m_sData.substring(nCloseCharLoc + 1, nOpenCharLoc);
            sValue = sValue.trim();

            if (sValue != null && !sValue.isEmpty())
            {
              if (DEBUG_XML_PARSING)
                System.out.println(sValue);

              if (m_rCurTag != null)
                m_rCurTag.SetValue(sValue);
            } // if

            nCloseCharLoc = -1;
          } // else
        } // if

        // On a failure the index stays put and the loop ends at its test.
        if (nRc == RET_OKAY)
          nNextCharLoc++;
      } // while

      // Deletes the scanned text up to the earliest marker still pending, or all of it when none
      // is pending. For example, with '<a>hel' buffered the '>' at 2 is pending, so '<a' is
      // deleted and '>hel' kept; once the next read makes it '>hello</a>', tag a gets the value
      // 'hello'.
      int nProcessed = m_sData.length();

      if (nOpenCharLoc >= 0)
        nProcessed = Math.min(nProcessed, nOpenCharLoc);

      if (nCloseCharLoc >= 0)
        nProcessed = Math.min(nProcessed, nCloseCharLoc);

      if (nProcessed > 0)
      {
        m_sData.delete(0, nProcessed);
        boolean bIsFrontWhitespace = true;
        boolean bIsBackWhitespace = true;
        int nTrimFront = 0;
        int nTrimBack = m_sData.length() - 1;
        char[] aWhitespaceChars =
        {
          ' ', '\t', '\r', '\n'
        };

        // Trims whitespace from both ends together and stops as soon as either end is not
        // whitespace; the back is trimmed only with the front, so a fragment that starts with its
        // '<' or '>' keeps the whitespace that the next read continues.
        while (bIsFrontWhitespace && bIsBackWhitespace && nTrimFront < nTrimBack)
        {
          char chFront = m_sData.charAt(nTrimFront);
          char chBack = m_sData.charAt(nTrimBack);
          bIsFrontWhitespace = false;
          bIsBackWhitespace = false;

          for (int nIdx = 0; nIdx < aWhitespaceChars.length; nIdx++)
          {
            if (chFront == aWhitespaceChars[nIdx])
              bIsFrontWhitespace = true;

            if (chBack == aWhitespaceChars[nIdx])
              bIsBackWhitespace = true;
          } // for

          if (bIsFrontWhitespace)
            nTrimFront++;

          if (bIsBackWhitespace && bIsFrontWhitespace)
            nTrimBack--;
        } // while

        // Cuts only the back whitespace counted along with the front; nTrimBack + 1 below the
        // length means some was found.
        if (nTrimBack > -1 && nTrimBack + 1 < m_sData.length())
          m_sData.delete(nTrimBack + 1, m_sData.length());

        if (nTrimFront > 0)
          m_sData.delete(0, nTrimFront);
      } // if
    } // if
    else if (m_nRead != END_OF_FILE)
      nRc = RET_FAILED;

    if (DEBUG_XML_PARSING)
    {
      System.out.printf("Return: %d\r\n", nRc);
    } // if

    return nRc;
  } // ProcessData


  /**
   * Never cancels, so Parse stops only at end of stream or on a return code other than RET_OKAY.
   */
  @Override
  protected boolean GetCancel()
  {
    return false;
  } // GetCancel


  @Override
  protected void ReleaseObjs()
  {
    // Empties the tree through its root and drops it, so GetRootTag returns null afterwards.
    if (m_rRootTag != null)
    {
      m_rRootTag.RemoveAll();
      m_rRootTag = null;
    } // if

    super.ReleaseObjs();
  } // ReleaseObjs


  protected CXMLTag GetRootTag()
  {
    return m_rRootTag;
  } // GetRootTag
} // CParsedXML
