/*
 * Renders file tree nodes in a tree table. The base renderer first sets up the label; then cells
 * whose value is a CFileTreeNode get the file's small icon and display name in the tree column, or
 * a right-aligned formatted size in the size column. UpdateHasFocusColor picks foreground and
 * background colors from the UIManager table keys. For CRhinoTable instances whose focus colors
 * are turned off, it uses a light gray selection background.
 */
package com.zenbelio.ui.controls.treetables;

import com.zenbelio.attrs.CColorAttr;
import com.zenbelio.files.CFile;
import com.zenbelio.ui.controls.grids.CRhinoTable;
import com.zenbelio.ui.controls.trees.CFileTreeNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

public class CFileTreeTableCellRenderer extends CRhinoTreeTableCellRenderer
{
	public CFileTreeTableCellRenderer(CRhinoTreeTable rTreeTable)
	{
		super(rTreeTable);
	}


	@Override
	public Component getTableCellRendererComponent(JTable rTable, Object rVal, boolean bIsSelected, boolean bHasFocus, int nRow, int nCol)
	{
		// The base call runs first, so its setup is in place before the text, icon and alignment
		// below replace it.
		super.getTableCellRendererComponent(rTable, rVal, bIsSelected, bHasFocus, nRow, nCol);
		nCol = rTable.convertColumnIndexToModel(nCol);  // Just to ensure that column moving around does not mess anything up

		// Values of any other type keep whatever the base renderer produced.
		if (rVal instanceof CFileTreeNode)
		{
			String sText = null;
			Icon icoIcon = null;
	        int nAlignHorz = JLabel.LEFT;

			// The tree column defaults to model column 0 when the table's model is not a
			// CFileTreeTableModel.
			int nColIdxTree = 0;
			if (rTable.getModel() instanceof CFileTreeTableModel)
			{		
				CFileTreeTableModel rModel = (CFileTreeTableModel) rTable.getModel();
				nColIdxTree = rModel.GetColIndexTree();
			}


			CFileTreeNode rTreeNode = (CFileTreeNode) rVal;
			CFile fFile = rTreeNode.GetSource();
			// A node with no file, or any column other than these two, ends up with null text and
			// no icon.
			if (fFile != null)
			{
				// This test runs before the fixed size column 1, so a tree column at index 1 would
				// show the name rather than the size.
				if (nCol == nColIdxTree)
				{
					icoIcon = fFile.GetIcon16();
					sText = fFile.GetDisplayName();
				}
				else if (nCol == 1)
				{
					// Size column
					nAlignHorz = JLabel.RIGHT;

					// Directories leave the size cell empty.
					if (fFile.IsDirectory() == false)
					{
						sText = CFile.FormatFileSize(fFile.GetSize());
					}
				}
			}


			setText(sText);
			setIcon(icoIcon);
			
			setHorizontalAlignment(nAlignHorz);            	
		}

		return this;
	}




	/**
	 * Applies the chosen colors to each non-null component in arComps and to this renderer. When a
	 * cell is selected in a CRhinoTable without focus colors, the background becomes light gray.
	 * The foreground is then chosen between the table's normal and selection foregrounds by their
	 * raw getRGB values.
	 */
	private void UpdateHasFocusColor(boolean bIsSelected, int nCol, JTable rTable, Component... arComps)
	{
		Color clrTableFore = UIManager.getColor("Table.foreground");
		Color clrTableBack = UIManager.getColor("Table.background");
		Color clrTableForeSel = UIManager.getColor("Table.selectionForeground");
		Color clrTableBackSel = UIManager.getColor("Table.selectionBackground");


		Color clrFore = clrTableFore;
		Color clrBack = clrTableBack;

		if (bIsSelected)
		{
			clrFore = clrTableForeSel;
			clrBack = clrTableBackSel;


			if (rTable instanceof CRhinoTable)
			{
				CRhinoTable rRhinoTable = (CRhinoTable) rTable;
				if (rRhinoTable.GetHasFocusClrs() == false)
				{
					clrBack = Color.LIGHT_GRAY;

					// getRGB packs alpha into the top byte. For opaque colors, black 0xFF000000 is
					// therefore lower than white 0xFFFFFFFF as signed ints (-16777216 versus -1),
					// so taking the lower value picks the darker one. When only one of the two is
					// dark, the selection foreground stays.
					if ( (CColorAttr.IsADarkColor(clrFore) == false) && (CColorAttr.IsADarkColor(clrBack) == false) )
					{
						// Neither is dark, pick the lower RGB value
						//
						if (clrTableFore.getRGB() < clrTableForeSel.getRGB())
						{
							clrFore = clrTableFore;
						}
						else
						{
							clrFore = clrTableForeSel;
						}
					}
					else if ( (CColorAttr.IsADarkColor(clrFore) == true) && (CColorAttr.IsADarkColor(clrBack) == true) )
					{
						// Both are dark, pick the higher RGB value
						//
						if (clrTableFore.getRGB() > clrTableForeSel.getRGB())
						{
							clrFore = clrTableFore;
						}
						else
						{
							clrFore = clrTableForeSel;
						}
					}
				}
			}
		}
		else
		{
			rTable.convertColumnIndexToModel(nCol);
		}


		if (arComps != null)
		{
			for (int nIdx = 0;
					nIdx < arComps.length;
					nIdx++)
			{
				Component rNextComp = arComps[nIdx];
				if (rNextComp != null)
				{
					rNextComp.setForeground(clrFore);
					rNextComp.setBackground(clrBack);				
				}
			}
		}

		setForeground(clrFore);
		setBackground(clrBack);				
	}
}
