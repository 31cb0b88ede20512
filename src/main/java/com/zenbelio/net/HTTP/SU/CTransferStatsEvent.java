/*
 * Holds one snapshot of a transfer's progress: its state, bytes read against the total, where and
 * when it started and ended, and a rate. Start position, times and rate use -1 for not set, while
 * read position and total start at 0. The copy constructor and Copy take over every field from
 * another event.
 */
package com.zenbelio.net.HTTP.SU;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;

public class CTransferStatsEvent
{
  public enum STATE
  {
    STARTED,
    PROCESSING,
    ENDED
  };

  /**
   * Null only when built from a null copy source; the other constructors always set it.
   */
  private STATE m_nState;
  private long m_lReadPos = 0L;
  private long m_lReadMax = 0L;

  private long m_lStartPos = -1L;
  private long m_lStartTime = -1L;
  private long m_lEndTime = -1L;
  /**
   * Set only by the three-argument constructor or a copy; InitVars leaves it at -1, so the
   * six-argument constructor gives an unknown rate.
   */
  private long m_lBytesPerSecond = -1L;


  public CTransferStatsEvent(STATE nState, long lReadPos, long lReadMax, long lStartPos, long lStartTime, long lEndTime)
  {
    InitVars(nState, lReadPos, lReadMax, lStartPos, lStartTime, lEndTime);
  } // CTransferStatsEvent


  /**
   * Progress of a running transfer; a rate of -1 means it is not known yet.
   */
  public CTransferStatsEvent(long lReadPos, long lReadMax, long lBytesPerSecond)
  {
    InitVars(STATE.PROCESSING, lReadPos, lReadMax, -1L, -1L, -1L);
    m_lBytesPerSecond = lBytesPerSecond;
  } // CTransferStatsEvent


  /**
   * With null, the state stays null and the other fields keep their defaults, as CopyInfo changes
   * nothing then.
   */
  public CTransferStatsEvent(CTransferStatsEvent rCopyFrom)
  {
    CopyInfo(rCopyFrom);
  } // CTransferStatsEvent


  private void InitVars(STATE nState, long lReadPos, long lReadMax, long lStartPos, long lStartTime, long lEndTime)
  {
    m_nState = nState;
    m_lReadMax = lReadMax;
    m_lReadPos = lReadPos;

    m_lStartPos = lStartPos;
    m_lStartTime = lStartTime;
    m_lEndTime = lEndTime;
  } // InitVars


  /**
   * Copies every field including the rate; on null it changes nothing and only asserts in debug
   * builds.
   */
  private void CopyInfo(CTransferStatsEvent rCopyFrom)
  {
    if (rCopyFrom != null)
    {
      m_nState = rCopyFrom.m_nState;
      m_lReadPos = rCopyFrom.m_lReadPos;
      m_lReadMax = rCopyFrom.m_lReadMax;

      m_lStartPos = rCopyFrom.m_lStartPos;
      m_lStartTime = rCopyFrom.m_lStartTime;
      m_lEndTime = rCopyFrom.m_lEndTime;
      m_lBytesPerSecond = rCopyFrom.m_lBytesPerSecond;
    } // if
    else
    {
      if (CAttr.DEBUG)
        CDebugLog.ASSERT(CTransferStatsEvent.class.getName(), CDebugLog.GetLineNumber(), "Programming error, null ptr.");
    } // else
  } // CopyInfo


  /**
   * Overwrites this event in place; on null it is left as it was.
   */
  public void Copy(CTransferStatsEvent rCopyFrom)
  {
    CopyInfo(rCopyFrom);
  } // Copy


  public final long GetReadPos()
  {
    return m_lReadPos;
  } // GetReadPos


  public void SetReadPos(long lReadPos)
  {
    m_lReadPos = lReadPos;
  } // SetReadPos


  public final long GetReadMax()
  {
    return m_lReadMax;
  } // GetReadMax


  public void SetReadMax(long lReadMax)
  {
    m_lReadMax = lReadMax;
  } // SetReadMax


  public final long GetStartPos()
  {
    return m_lStartPos;
  } // GetStartPos


  public void SetStartPos(long lStartPos)
  {
    m_lStartPos = lStartPos;
  } // SetStartPos


  public final long GetStartTime()
  {
    return m_lStartTime;
  } // GetStartTime


  public void SetStartTime(long lStartTime)
  {
    m_lStartTime = lStartTime;
  } // SetStartTime


  public final long GetEndTime()
  {
    return m_lEndTime;
  } // GetEndTime


  public void SetEndTime(long lEndTime)
  {
    m_lEndTime = lEndTime;
  } // SetEndTime


  public final long GetBytesPerSecond()
  {
    return m_lBytesPerSecond;
  } // GetBytesPerSecond


  public final STATE GetState()
  {
    return m_nState;
  } // GetState


  public void SetState(STATE nState)
  {
    m_nState = nState;
  } // SetState
} // CTransferStatsEvent
