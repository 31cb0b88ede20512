package com.zenbelio.ui.controls.treetables;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

//=========================================================
// Tree cell renderer(node).
//
/**
* Tree cell renderer(node).
*/
public class CRhinoTreeTableTreeNodeRenderer extends DefaultTreeCellRenderer
{
   // class members
   public static boolean DEBUG                = CAttr.DEBUG;
   /**
    * Both branches give false, so the debug border stays off whatever DEBUG holds; edit the first
    * branch to turn it on in debug builds.
    */
   private static boolean DEBUG_CELL_SIZE_BORDER = (DEBUG) ? false : false;

   // data members
   private JTree           m_rTree;
   private CRhinoTreeTable m_rTreeTable;
   private boolean         m_bGotExpander     = false;

   // Constructors
   public CRhinoTreeTableTreeNodeRenderer(JTree rTree, CRhinoTreeTable rTreeTable)
   {
      m_rTree        = rTree;
      m_rTreeTable   = rTreeTable;
   }

   // Functions
   protected CRhinoTreeTable GetTreeTable()
   {
      return m_rTreeTable;
   }

   private void CheckCellSize(int nLevel, TreePath rTreePath)
   {
      // The m_bGotExpander flag avoids an endless loop, because
      //    m_rTree.getPathBounds(rTreePath) calls back into this renderer.
      
      // Skip when re-entered from getPathBounds().
      if(m_bGotExpander == false)
      {
         // If in debug mode then create a border around the cell.
         if(DEBUG_CELL_SIZE_BORDER == true)
            setBorder(BorderFactory.createLineBorder(Color.GREEN));

         // There must be a level first before we can calculate the
         //    expander width.
         if(nLevel < 1)
            nLevel = 1;

         // Without a tree table there is nothing to measure against.
         if(m_rTreeTable != null)
         {
            // Check for the Tree table by iterating through the columns and
            //    seeing if the CRhinoTreeTableTreeRenderer() exists.
            int nRenderCol = -1;
            for(int nCol = 0; nCol < m_rTreeTable.getColumnCount(); ++nCol)
            {
               // Only row 0 is probed, so the tree column is found only when its renderer does not
               // vary by row, and an empty table still reports a renderer for row 0 here.
               if(m_rTreeTable.getCellRenderer(0, nCol) instanceof CRhinoTreeTableTreeRenderer)
               {
                  nRenderCol = nCol;
                  break;
               }
            }

            if(nRenderCol != -1)
            {
               TableColumn rCol = m_rTreeTable.getColumnModel().getColumn(nRenderCol);
               if(rCol != null)
               {
                  // Try to get the current width of the column.  This is going to have
                  //    some part of the expander in it.
                  int nWidth = rCol.getWidth();
                  
                  // Get the insets from this cell renderer so that we can subtract
                  //    out the border pixel width.
                  int nBorderWidth = 0;
                  Insets rInsets = getInsets();
                  if(rInsets != null)
                     nBorderWidth += rInsets.left + rInsets.right;
   
                  // m_rTree.getPathBounds() calls back into this renderer, so set
                  //    the m_bGotExpander flag while it runs.
                  m_bGotExpander = true;
                  // Re-entrant call: the tree measures the path through this renderer, which lands
                  // back in CheckCellSize with the flag set and returns at once.
                  Rectangle rTreeCellBounds = m_rTree.getPathBounds(rTreePath);
                  // Cleared straight after the call, so a throw from getPathBounds would leave the
                  // flag set and stop every later size check.
                  m_bGotExpander = false;

                  if(rTreeCellBounds != null)
                  {
                     // The node's x offset inside the tree is the indent plus expander space; for
                     // example a 200 pixel column, x of 40 and 2 pixels of insets gives 200 - 43 =
                     // 157.
                     int nNumOfPixelsForExpander = rTreeCellBounds.x;
                     
                     // The extra 1 keeps the text one pixel inside the column edge.
                     nWidth -= (nNumOfPixelsForExpander + nBorderWidth + 1);               
                  }
                  else
                  {
                     // Subtract out the Icon widths.
                     int nOpenWidth   = 0;
                     int nClosedWidth = 0;
                     int nLeafWidth   = 0;
                     
                     Icon icoOpen = getOpenIcon();
                     if(icoOpen != null)
                        nOpenWidth = icoOpen.getIconWidth();
                     Icon icoClosed = getClosedIcon();
                     if(icoClosed != null)
                        nClosedWidth = icoClosed.getIconWidth();
                     Icon icoLeaf = getLeafIcon();
                     if(icoLeaf != null)
                        nLeafWidth = icoLeaf.getIconWidth();
                     
                     // With no bounds, the widest of the three icons stands in for one indent step
                     // per level.
                     int nMaxWidth = Math.max(nOpenWidth, nClosedWidth);
                     nMaxWidth = Math.max(nMaxWidth, nLeafWidth);
                     // For example level 2, 16 pixel icons, no insets and a 200 pixel column gives
                     // 200 - 32 - 7 = 161.
                     nWidth -= (nMaxWidth * nLevel);
                     nWidth -= nBorderWidth;
                     
                     // The last 3 is because an icon must be "in between" 
                     //    surrounded by a 1 pixel gap on both sides.
                     nWidth -= (3 * nLevel) + 1;  // Inset by one pixel.
                  }
   
                  // Only set the width to the preferred size, not the maximim.  The Tree will
                  //    still be allowed to be stretched out if the columns are expanded.
                  Dimension dimPrefSize = getPreferredSize();
                  // The width can go zero or negative for a narrow column or a deep node; it is
                  // not clamped.
                  dimPrefSize.width = nWidth;
                  setPreferredSize(dimPrefSize);
                  
                  // Reset the child indent width so that the tree UI recomputes
                  //    its layout.
                  if(m_rTree.getUI() instanceof BasicTreeUI)
                  {
                     BasicTreeUI rUI = (BasicTreeUI)m_rTree.getUI();
                     // Setting the indent to its own value makes BasicTreeUI drop its cached node
                     // sizes, so the new preferred width is picked up.
                     rUI.setLeftChildIndent(rUI.getLeftChildIndent());
                  }
               }
            }
         }
      }
   }

   /** 
    * Sets the value of the current tree cell to <code>value</code>.  
    * If <code>selected</code> is true, the cell will be drawn as if 
    * selected.  If <code>expanded</code> is true the node is currently
    * expanded and if <code>leaf</code> is true the node represets a
    * leaf ans if <code>hasFocus</code> is true the node currently has
    * focus.  <code>tree</code> is the JTree the receiver is being
    * configured for. 
    *
    * Returns the Component that the renderer uses to draw the value.
    *
    * @return    Component that the renderer uses to draw the value.
    */
   public Component getTreeCellRendererComponent(JTree rTree, Object rValue, boolean bIsSelected, boolean bIsExpanded, boolean bIsLeaf, int nRow, boolean bHasFocus)
   {
      // Selection comes from the table row, not the tree, so the tree column matches the other
      // columns of the row.
      if(GetTreeTable() != null)
         bIsSelected = GetTreeTable().isRowSelected(nRow);

      super.getTreeCellRendererComponent(rTree, rValue, bIsSelected, bIsExpanded, bIsLeaf, nRow, bHasFocus);

      if(!bIsSelected && GetTreeTable() != null)
      {
         Color clrBack = GetTreeTable().getBackground();

         if(GetTreeTable().GetEnableRowColor())
         {
            clrBack = GetTreeTable().GetRowColorEven();
            // Row parity is by view row number, so stripes stay fixed in place as nodes expand or
            // collapse.
            if((nRow % 2) == 1)
            {
               clrBack = GetTreeTable().GetRowColorOdd();
            }
         }

         // Colors are set on every call because the renderer is shared across rows and would
         // otherwise carry over the last row's colors.
         setBackgroundNonSelectionColor(clrBack);
         clrBack = GetTreeTable().getSelectionBackground();
         setBackgroundSelectionColor(clrBack);
      }

      Font font =  (Font)UIManager.get("List.font");
      if(font == null)
         font = rTree.getFont();
      // Sets the font on the tree itself on each render, which keeps tree rows in the same font as
      // list-like table cells.
      rTree.setFont(font);

      TreePath rTreePath = null;
      int      nLevel    = 0;
      
      // Other value types keep the default text and icon, with level 0 and a null path.
      if(rValue instanceof CRhinoTreeNode)
      {
         CRhinoTreeNode rNode = (CRhinoTreeNode)rValue;
         setIcon(rNode.GetDisplayIcon());
         setText(rNode.GetDisplayText());
         nLevel    = rNode.getLevel();
         rTreePath = rNode.GetTreePath();
      }

      // Just do a check every cell processed to calculate the width.
      //    Really the only time we want to do this is when the column
      //    that holds this changes.
      CheckCellSize(nLevel, rTreePath);
      
      return(this);
   }
}
//=========================================================
