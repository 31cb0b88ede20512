/*
 * Declares a typed key-value store. Each getter takes a key plus a fallback default. Each setter
 * takes a key, the new value and a default, and reports success as a boolean. Keys can also be
 * removed.
 */
package com.zenbelio.archive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

//This interface is used to create an accessible archive storage location.
//  The specific implementation depends on your storage preference.
public interface IArchive
{
    String  GetValue(String sKey, String sDefault);
    Boolean GetValueBool(String sKey, boolean bDefault);
    Double  GetValueDouble(String sKey, double dDefault);
    Integer GetValueInt(String sKey, int nDefault);
    Color GetValueColor(String sKey, Color rDefault);
    Dimension GetValueDimension(String sKey, Dimension rDefault);
    Point GetValuePoint(String sKey, Point rDefault);
    int[] GetValueInts(String sKey, int[] arDefault);
    
    /**
     * Every setter overload receives both the new value and the default for the same key. What an
     * implementation does with the default is left to it.
     */
    boolean SetValue(String sKey, String sValue, String sDefault);
    boolean SetValue(String sKey, boolean bValue, boolean bDefault);
    boolean SetValue(String sKey, int nValue, int nDefault);
    boolean SetValue(String sKey, double dValue, double dDefault);
    boolean SetValue(String sKey, Color rValue, Color rDefault);
    boolean SetValue(String sKey, Dimension rValue, Dimension rDefault);
    boolean SetValue(String sKey, Point rValue, Point rDefault);
    boolean SetValue(String sKey, int[] arValue, int[] arDefault);
    
    boolean RemoveKey(String sKey);
}
