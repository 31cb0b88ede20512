package com.zenbelio.fvjv.gui.dialogs;

//###########################################################################
/**
 * The class that provides a base for all dialog panels displayed
 * in the ... left tab area.
 */
public class CPropertiesDlgTabPanel extends CDialogMainPanel
{
}
//###########################################################################
