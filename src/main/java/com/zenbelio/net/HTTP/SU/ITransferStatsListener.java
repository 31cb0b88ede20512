package com.zenbelio.net.HTTP.SU;

/**
 * Told of the progress of every download and upload a CSUConnection runs.
 */
public interface ITransferStatsListener
{
  /**
   * Called once for each progress update of a download or upload.
   */
  public void OnUpdateTransferStats(CTransferStatsEvent rEvent);
} // ITransferStatsListener
