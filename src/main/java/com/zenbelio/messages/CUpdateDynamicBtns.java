/*
 * Message that carries the enabled and visible state of a set of buttons, with ID 4023 unless
 * another is given. Subclasses fill m_aBtnStateObjs, and optionally the ID map, in
 * InitBtnStateObjs, which both constructors call. MakeBtnStateFlagArray flattens the states into
 * string flags, and the two lookups fetch a state by index or by button ID.
 */
package com.zenbelio.messages;

import com.zenbelio.log.CDebugLog;

import java.util.HashMap;

public class CUpdateDynamicBtns extends CUIMessage
{
  /**
   * The order of this array fixes the order of the flags.
   */
  protected CButtonState[] m_aBtnStateObjs;
  protected HashMap<Integer, CButtonState> m_aBtnStateMap; // lookup by button ID
  
  /**
   * A state starts enabled and visible unless the three-argument constructor says otherwise.
   */
  protected class CButtonState
  {
    private int m_nActionID = -1;
    private boolean m_bEnabled = true;
    private boolean m_bVisible = true;
    
    public CButtonState(int nActionID)
    {
      m_nActionID = nActionID;
      m_bEnabled = true;
      m_bVisible = true;
    }
    
    public CButtonState(int nActionID, boolean bEnabled, boolean bVisible)
    {
      m_nActionID = nActionID;
      m_bEnabled = bEnabled;
      m_bVisible = bVisible;
    }
    
    public int GetActionID()
    {
      return m_nActionID;
    }
    
    public void SetEnabled(boolean bEnabled)
    {
      m_bEnabled = bEnabled;
    }
    
    public final boolean GetEnabled()
    {
      return m_bEnabled;
    }
    
    public void SetVisible(boolean bVisible)
    {
      m_bVisible = bVisible;
    }
    
    public final boolean IsHidden()
    {
      return !m_bVisible;
    }
    
    public final boolean IsVisible()
    {
      return m_bVisible;
    }
  }
  
  public CUpdateDynamicBtns(int nMsgID, Object objSource)
  {
    super(nMsgID, objSource);
    _CUpdateDynamicBtns();
  }
  
  public CUpdateDynamicBtns(Object objSource)
  {
    super(4023, objSource);
    _CUpdateDynamicBtns();
  }
  
  private void _CUpdateDynamicBtns()
  {
    // Runs from the constructor, before any subclass field initializers, so an override must not
    // rely on its own class's initialized fields; values it stores in the fields declared here are
    // kept.
    InitBtnStateObjs();
  }
  
  protected void InitBtnStateObjs()
  {
    // subclasses override to define their buttons
  }
  
  /**
   * Needs m_aBtnStateObjs set, since its length sizes the array. Example: states {enabled and
   * visible, disabled and hidden} give {"1","1","0","0"}, and a null entry leaves its two slots
   * null.
   */
  public String[] MakeBtnStateFlagArray()
  {
    String[] asFlags = new String[m_aBtnStateObjs.length * 2]; // two flags (enabled, visible) per button
    
    int nFlagIdx = 0;
    for (int nIdx = 0; nIdx < m_aBtnStateObjs.length; nIdx++, nFlagIdx+=2)
    {
      CButtonState rBtnState = m_aBtnStateObjs[nIdx];
      if (rBtnState != null)
      {
        try
        {
          asFlags[nFlagIdx] = rBtnState.GetEnabled() ? "1" : "0";
          asFlags[nFlagIdx+1] = rBtnState.IsVisible() ? "1" : "0";
        }
        catch(Exception ex)
        {
          if (CUIMessage.DEBUG)
            ex.printStackTrace();
        }
      }
    }
    return asFlags;
  }
  
  /**
   * Returns null for an index outside the array and asserts only when DEBUG is set.
   */
  protected CButtonState GetButtonStateObj(int nIndex)
  {
    CButtonState rBtnState = null;
    if (nIndex >= 0 && nIndex < m_aBtnStateObjs.length)
    {
      rBtnState = m_aBtnStateObjs[nIndex];
    }
    else if (CUIMessage.DEBUG)
    {
      CDebugLog.ASSERT(CUpdateDynamicBtns.class.getName(), CDebugLog.GetLineNumber(),
                                             String.format("Out of Bounds: %d", nIndex));
    }
    return rBtnState;
  }
  
  /**
   * Returns null when the map was never built or holds no entry for the ID.
   */
  protected CButtonState GetButtonStateObj_FromMap(int nBtnID)
  {
    CButtonState rBtnState = null;
    if (m_aBtnStateMap != null)
    {
      rBtnState = m_aBtnStateMap.get(nBtnID);
    }
    else if (CUIMessage.DEBUG)
    {
      CDebugLog.ASSERT(CUpdateDynamicBtns.class.getName(), CDebugLog.GetLineNumber(),
          "Programming error, m_aBtnStateMap is null");
    }
    return rBtnState;
  }
}
