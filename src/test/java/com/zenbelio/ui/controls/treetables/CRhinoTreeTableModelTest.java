/*
 * Builds a tree table on the event thread, fills its model with folder nodes made under a temp
 * directory, and checks that rows map to nodes as branches expand, collapse and are removed. Every
 * assertion runs inside invokeAndWait, so a failure surfaces through it and fails the test.
 */
package com.zenbelio.ui.controls.treetables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.files.CLocalFile;
import com.zenbelio.ui.controls.trees.CFileTreeNode;

import java.io.File;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The table's rows are the nodes of the expanded branches in order, and a selected row stays with
 * its node when the rows above it change.
 */
class CRhinoTreeTableModelTest
{
	@TempDir
	Path m_pTemp;

	@Test
	void RowsAreTheExpandedNodesInOrderAndTheSelectionFollowsItsNode() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			CRhinoTreeTable rTable = new CRhinoTreeTable();
			CRhinoTreeTableModel rModel = rTable.GetModel();

			CFileTreeNode rRoot = Node(m_pTemp.toFile());
			rModel.SetRootNode(rRoot);
			CFileTreeNode rA = Node(new File(m_pTemp.toFile(), "A"));
			CFileTreeNode rA1 = Node(new File(m_pTemp.toFile(), "A/a1"));
			CFileTreeNode rA2 = Node(new File(m_pTemp.toFile(), "A/a2"));
			CFileTreeNode rB = Node(new File(m_pTemp.toFile(), "B"));
			rModel.AddChild(rRoot, rA, true);
			rModel.AddChild(rA, rA1, true);
			rModel.AddChild(rA, rA2, true);
			rModel.AddChild(rRoot, rB, true);

			// Expanding the root and then A shows five rows: root, A, a1, a2, B.
			rTable.GetTreeRenderer().expandRow(0);
			rTable.GetTreeRenderer().expandRow(1);
			assertEquals(5, rTable.getRowCount());
			Object[] arExpected = { rRoot, rA, rA1, rA2, rB };
			for (int nRow = 0; nRow < arExpected.length; nRow++)
			{
				assertSame(arExpected[nRow], rModel.GetTreeNode(nRow));
				// Column 1 holds the node itself.
				assertSame(arExpected[nRow], rTable.getValueAt(nRow, 1));
			}

			// Row 4 is B; collapsing A hides a1 and a2, so B must move to row 2 and stay selected.
			rTable.setRowSelectionInterval(4, 4);
			rTable.GetTreeRenderer().collapseRow(1);
			assertEquals(3, rTable.getRowCount());
			assertEquals(2, rTable.getSelectedRow());
			assertTrue(rModel.IsSelected(rB));

			// With A gone only root and B remain, so the selection follows B to row 1.
			rModel.removeNodeFromParent(rA);
			assertEquals(1, rTable.getSelectedRow());
			assertSame(rB, rModel.GetTreeNode(rTable.getSelectedRow()));
		});
	}

	private static CFileTreeNode Node(File fFile)
	{
		// The folder is made so that each CLocalFile stands for a real directory.
		fFile.mkdirs();
		return new CFileTreeNode(new CLocalFile(fFile));
	}
}
