/*
 * Declares a getter and setter pair for an item's frame key.
 */
package com.zenbelio.fvjv.gui.frames;

public interface IFrameMenuItem
{
   //Operations:
   public String GetFrameKey();
   public void   SetFrameKey(String sKey);
}
