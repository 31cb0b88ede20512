package com.zenbelio.ui.controls.treetables;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * One JTree serves as the renderer for the tree column of the table; each row is drawn by shifting
 * the whole tree so the wanted row lands in the cell.
 */
public class CRhinoTreeTableTreeRenderer extends JTree implements TableCellRenderer 
{
   // class members
   public  static boolean DEBUG                       = CAttr.DEBUG;
   /**
    * Both branches give false, so each of these debug switches stays off unless edited.
    */
   public  static boolean DEBUG_PAINT_SELECTION_BORDER = (DEBUG) ? false : false;
   private static boolean DEBUG_EXPANDER_CALCS         = (DEBUG) ? false : false;
   private static boolean DEBUG_TREE_COLORS            = (DEBUG) ? false : false;

   // data members
   protected int                m_nVisibleRow;
   protected boolean            m_bIsSelected;
   protected CRhinoTreeTable    m_rTreeTable;

   // Constructors
   public CRhinoTreeTableTreeRenderer(CRhinoTreeTableModel rModel, CRhinoTreeTable rTreeTable, int nRowHeight)
   {
      super(rModel);
      m_rTreeTable = rTreeTable;
      // Goes through the override below so the table gets the same row height; m_rTreeTable is
      // already set at this point.
      setRowHeight(nRowHeight);
   }

   // Functions
   protected CRhinoTreeTable GetTreeTable()
   {
      return m_rTreeTable;
    }

    public void updateUI()
    {
        super.updateUI();
    }

    public void setRowHeight(int nRowHeight)
    {
        // Zero or negative heights are ignored, so tree and table never get a variable or empty
        // row height.
        if(nRowHeight > 0)
        {
           super.setRowHeight(nRowHeight);

           if(m_rTreeTable != null)
            m_rTreeTable.setRowHeight(nRowHeight);
        }
   }

   public void setBounds(int x, int y, int w, int h)
   {
      // The tree is always placed at y 0 and as tall as the whole table; paint() then shifts it by
      // the row offset. The table must be non-null here.
      super.setBounds(x, 0, w, m_rTreeTable.getHeight());
   }

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
   }

   public void paint(Graphics g)
   {
      // Shift the Graphic to be the first visible row on graphis canvas.
      int nY = -m_nVisibleRow * getRowHeight();
      if(DEBUG_PAINT_SELECTION_BORDER == true)
      {
         System.out.printf("VisibleRow: %d | RowHeight: %d | Calc: %d\r\n", m_nVisibleRow, getRowHeight(), nY);
      }
      g.translate(0, nY);

      super.paint(g);

      // If there is a Tree Table then check whether the lead selection
      //    border must be drawn for this row.
      if(m_rTreeTable != null)
      {
         // In the shifted space the row bounds line up with the cell's top edge.
         Rectangle rRowBounds = this.getRowBounds(m_nVisibleRow);
         if(DEBUG_PAINT_SELECTION_BORDER == true)
            System.out.printf("RowBounds: %s\r\n", rRowBounds.toString());
         
         // Get the tree column index.
         int nColIdxTree = 0;
         if(m_rTreeTable.GetModel() != null)
            nColIdxTree = m_rTreeTable.GetModel().GetColIndexTree();
         
         // Get the table column index and total rectangular area for the cell.
         int nCol = m_rTreeTable.convertColumnIndexToView(nColIdxTree);
         Rectangle rCellRect = m_rTreeTable.getCellRect(m_nVisibleRow, nCol, false);
         if(DEBUG_PAINT_SELECTION_BORDER == true)
            System.out.printf("CellBounds: %s\r\n", rCellRect.toString());

         // Draw the selection border
         Color clrPrev = g.getColor();

         // If this is the SelectionModel lead selection index then draw the 
         //    border.
         if(m_rTreeTable.getSelectionModel().getLeadSelectionIndex() == m_nVisibleRow)
         {
            Color  clrBorder = m_rTreeTable.GetLeadSelectionColor();
            g.setColor(clrBorder);

            // Only the left column should have the LEFT border drawn.
            if(nCol == 0)
            {
               // The first column draws its left edge at 0 and reaches 1 pixel past its right
               // edge; other columns start at -1 so their left edge is clipped, and neighbouring
               // cells carry on the border.
               g.drawRect(0, rRowBounds.y, rCellRect.width + 1, rRowBounds.height - 1);
            }
            else if(nCol == m_rTreeTable.getColumnCount() - 1)
            {
               // The last column stops at its own width so its right edge stays visible.
               g.drawRect(-1, rRowBounds.y, rCellRect.width, rRowBounds.height - 1);
            }
            else
            {
               g.drawRect(-1, rRowBounds.y, rCellRect.width + 1, rRowBounds.height - 1);
            }
         }

         // The graphics color is restored because the context may be reused for other cells.
         g.setColor(clrPrev);
      }
   }

   public Component getTableCellRendererComponent(JTable rTable, Object rValue, boolean bIsSelected, boolean bHasFocus, int nRow, int nCol)
   {
      // Start from the table background color.
      Color clrBack = rTable.getBackground();

      // On *NIX systems use "Label.background" instead.
      if(CLocalFileSystem.GetLocalFileSystem().IsNIX())
         clrBack = UIManager.getColor("Label.background");
      
      if(DEBUG_TREE_COLORS == true)
         CDebugLog.INFO(String.format("Tree Graphic Back Color: %d,%d,%d %d\r\n", clrBack.getRed(), clrBack.getGreen(), clrBack.getBlue(), clrBack.getAlpha()));
      
      if(bIsSelected)
         clrBack = rTable.getSelectionBackground();
      else if((GetTreeTable() != null) && (GetTreeTable().GetEnableRowColor()))
      {
         // The parity rule is the same as in the node renderer so both agree on every row.
         if((nRow % 2) == 1)
            clrBack = GetTreeTable().GetRowColorOdd();
         else
            clrBack = GetTreeTable().GetRowColorEven();
      }
   
      // Set it
      setBackground(clrBack);

      // Remember the visible row
      nCol = rTable.convertColumnIndexToModel(nCol);
      // Stored for the paint() that follows; the shared renderer only draws the row handed to it
      // last.
      m_nVisibleRow  = nRow;
      m_bIsSelected  = bIsSelected;

      return(this);
   }
   
   /**
    * Returns {width of one expander, right edge, left edge} in table coordinates, or all zeros
    * when the tree column or the row cannot be found.
    */
   public int[] GetExpanderInfo(int nRow)
   {
      // Array to return.
      int[] anExpanderInfo = new int[3];
      
      // Find the TREE column, searching from the last column.
      int nTreeCol = -1;
      if(GetTreeTable() != null)
      {
         // The tree column is found by column class here, not by renderer as in the node renderer.
         for(int nColumn = m_rTreeTable.getColumnCount() - 1; nColumn >= 0; --nColumn)
         {
            if(m_rTreeTable.getColumnClass(nColumn) == CRhinoTreeTableTreeRenderer.class)
            {
               nTreeCol = nColumn;
               break;
            }
         }
      }

      if(nTreeCol != -1)
      {
         // Get the TreePath for the row.
         TreePath rTreePath = this.getPathForRow(nRow);
         
         // Adjust for the number of pixels that the Tree uses for its 
         //    expander by getting the TreeCellBounds for the node and the 
         //    TableCellBounds for the row and column.  These come from 
         //    different coordinate spaces: TreeCellBounds are relative to 
         //    the Tree, TableCellBounds are relative to the table.
         Rectangle rTreeCellBounds = this.getPathBounds(rTreePath);
   
         // rTreeCellBounds is null when the path is null or the row is invalid; the debug print
         // would then fail before the range check below.
         if(DEBUG_EXPANDER_CALCS)
            System.out.printf("TreeCellBounds: X=%d | Y=%d | Width=%d | Height=%d\r\n", rTreeCellBounds.x, rTreeCellBounds.y, rTreeCellBounds.width, rTreeCellBounds.height);

         Rectangle rTableCellBounds = m_rTreeTable.getCellRect(nRow, nTreeCol, true);
   
         if(DEBUG_EXPANDER_CALCS)
            System.out.printf("TableCellBounds: X=%d | Y=%d | Width=%d | Height=%d\r\n", rTableCellBounds.x, rTableCellBounds.y, rTableCellBounds.width, rTableCellBounds.height);
   
         if(nRow >= 0 && nRow < this.getRowCount() && rTreePath != null)
         {
            // Get the Tree Node
            CRhinoTreeTableModel rModel = (CRhinoTreeTableModel)this.getModel();
            CRhinoTreeNode rNode = rModel.GetTreeNode(rTreePath);
            
            // Get the level
            int nLevel = rNode.getLevel();

            if(DEBUG_EXPANDER_CALCS)
               System.out.printf("Level: %d | Depth: %d\r\n", rNode.getLevel(), rNode.getDepth());
   
            // At level 0 the whole offset is used; otherwise the offset is
            //    divided by the level to get the width of one expander.
            int nNumOfPixelsForExpander = rTreeCellBounds.x;   // Default
            // For example x of 60 at level 3 gives 20 pixels for each expander.
            if(nLevel > 0)
               nNumOfPixelsForExpander = rTreeCellBounds.x / nLevel;
   
            if(DEBUG_EXPANDER_CALCS)
               System.out.printf("Number of pixels for expander: %d\r\n", nNumOfPixelsForExpander);
   
            // For example a cell at table x 100 with tree x 60 gives a right edge of 160 and a
            // left edge of 140.
            int nExpanderRightEdge = rTableCellBounds.x + rTreeCellBounds.x;
            int nExpanderLeftEdge  = nExpanderRightEdge - nNumOfPixelsForExpander;
   
            anExpanderInfo[0] = nNumOfPixelsForExpander;
            anExpanderInfo[1] = nExpanderRightEdge;
            anExpanderInfo[2] = nExpanderLeftEdge;
         }
      }
      
      return(anExpanderInfo);
   }

   //--------------------------------------------------------
   // Pass on all messages
   //
   /**
    * Handle a CAttrMsg.
    */
   public void OnMessage(CAttrMsg rMsg)
   {
      if(rMsg != null)
      {
         switch(rMsg.GetMsgID())
         {
         // Look and Feel changes
         case 3104:
            updateUI();
            break;

         default:
            break;
         } // switch(rMsg.GetMsgID())
      }
   }

    //---------------------------------------------------------
    // OVERLOADED: Allow intercepting mouse Events
    //
    protected void processEvent(AWTEvent rEvent)
    {
      // The tree does its own handling first, so a listener that consumes the event stops the
      // checks below.
      super.processEvent(rEvent);

      // Only look at MouseEvents.
      if(rEvent instanceof MouseEvent)
      {
         MouseEvent rMouseEvent = (MouseEvent)rEvent;

         // If the event has been consumed then stop processing.  
         if(!rMouseEvent.isConsumed())
         {
            if(rMouseEvent instanceof CRhinoTreeTableMouseEvent)
            {
               CRhinoTreeTableMouseEvent rRhinoMouseEvent = (CRhinoTreeTableMouseEvent)rMouseEvent;
            }
         } // if(!rMouseEvent.isConsumed())
      } // if(rEvent instanceof MouseEvent)
   } // void processEvent(AWTEvent rEvent)

   //---------------------------------------------------------
   // OVERLOADED: 
   // isOpaque
   //
   /**
    * Returns true if this component is completely opaque. It is not
    * treated as opaque when its background matches that of an opaque
    * grandparent.
    *
    * @return true if this component is completely opaque
    * @see #setOpaque
    */
   public boolean isOpaque()
   {
      Color  back     = getBackground();
      Component  rAncestor = getParent();
      if(rAncestor != null)
         rAncestor = rAncestor.getParent();

      // rAncestor should now be the grandparent. 
      boolean colorMatch = (back != null) && (rAncestor != null) && 
      back.equals(rAncestor.getBackground()) && 
      rAncestor.isOpaque();

   // Not opaque when the grandparent is opaque and shows the same background, so the background is
   // left to the grandparent.
   return !colorMatch && super.isOpaque();
   }

   // Layout and repaint requests are ignored for this renderer.
   public void invalidate() {}

   public void validate() {}

   public void revalidate() {}

   public void repaint(long tm, int x, int y, int width, int height) {}

   public void repaint(Rectangle r) {}

   public void repaint() {}
   //=========================================================
} // class CRhinoTreeTableTreeRenderer extends JTree implements TableCellRenderer
