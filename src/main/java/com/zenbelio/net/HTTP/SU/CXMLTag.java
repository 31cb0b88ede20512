package com.zenbelio.net.HTTP.SU;

import java.util.Vector;

/**
 * One tag found by CParsedXML: its name, its trimmed text and its child tags.
 */
public class CXMLTag
{
  private String m_sName;
  private String m_sValue;
  /**
   * Children are kept in the order their constructors ran.
   */
  private Vector<CXMLTag> m_aChildren;


  /**
   * The root tag; it has no parent.
   */
  public CXMLTag(String sName, boolean bIsRoot)
  {
    _CXMLTag(sName);
  } // CXMLTag


  /**
   * The new tag adds itself to its parent, so it can be found with GetChild as soon as it is
   * built.
   */
  public CXMLTag(String sName, CXMLTag rParent)
  {
    _CXMLTag(sName);
    rParent.m_aChildren.add(this);
  } // CXMLTag


  private void _CXMLTag(String sName)
  {
    m_sName = sName;
    m_aChildren = new Vector<CXMLTag>();
  } // _CXMLTag


  public String GetName()
  {
    return m_sName;
  } // GetName


  public void SetValue(String sValue)
  {
    m_sValue = sValue;
  } // SetValue


  public String GetValue()
  {
    // Null until SetValue is called.
    return m_sValue;
  } // GetValue


  /**
   * Returns the first child with the name, or null.
   */
  public CXMLTag GetChild(String sName)
  {
    // When several children share the name, the first one added wins.
    for (CXMLTag rChild : m_aChildren)
    {
      if (rChild.GetName().equals(sName))
        return rChild;
    } // for

    return null;
  } // GetChild


  /**
   * Empties the whole subtree. This tag stays among its parent's children.
   */
  public void RemoveAll()
  {
    for (CXMLTag rChild : m_aChildren)
      rChild.RemoveAll();

    m_aChildren.clear();
  } // RemoveAll
} // CXMLTag
