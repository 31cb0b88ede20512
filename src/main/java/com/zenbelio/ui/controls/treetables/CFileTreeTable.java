/*
 * Tree table over local files that, with its debug flag on, fills its model at construction with a
 * fixed sample hierarchy of CLocalFile objects. It overrides the model and renderer factory
 * methods so the base table works with CFileTreeTableModel and CFileTreeTableCellRenderer, and it
 * narrows the matching getters by casting. main builds a test window in which a plain JTree, a
 * plain JTable and this tree table all show one shared model.
 */
package com.zenbelio.ui.controls.treetables;

import com.zenbelio.files.CLocalFile;
import com.zenbelio.utils.CSpeedTest;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class CFileTreeTable extends CRhinoTreeTable
{
	/**
	 * A constant true, so every instance loads the sample data.
	 */
	private static final boolean DEBUG_INIT_DUMMY_DATA = true;

	
	/**
	 * Times a single directory listing and prints the result, then lays out a JTree and a JTable
	 * side by side above the tree table; all UI work runs on the Swing event thread through
	 * invokeLater.
	 */
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run() 
			{
				File fTest = new File("C:\\Windows\\System32\\");

				CSpeedTest sp = new CSpeedTest();
				sp.Start();
				fTest.listFiles();
				sp.Stop();
				sp.PrintResults("listFiles");

				JFrame frame = new JFrame();
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

				JTree rTree = new JTree();
				JTable rTable = new JTable();
				frame.setLayout(new BorderLayout());

				JSplitPane rHorzPane =  new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
						new JScrollPane(rTree),
						new JScrollPane(rTable)
						);

				CFileTreeTable rTreeTable = new CFileTreeTable();
				rTreeTable.setIntercellSpacing(new Dimension(5,5));

				JSplitPane rVertPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
						rHorzPane,
						new JScrollPane(rTreeTable)
						);

				frame.add(rVertPane, BorderLayout.CENTER);

				// Both plain views reuse the tree table's model object, so changes to it show in
				// all three views.
				rTree.setModel(rTreeTable.GetModel());
				rTable.setModel(rTreeTable.GetModel());

				frame.pack();
				frame.setSize(new Dimension(1024, 768));
				frame.setVisible(true);			
			}
		});
	}


	public CFileTreeTable()
	{
		super();

		// Runs after super(), so the base table is set up before sample data goes into its model.
		_CFileTreeTable();
	}
	
	
	private void _CFileTreeTable()
	{
		if (DEBUG_INIT_DUMMY_DATA)
		{
			InitDummyData();
		}
	}
	
	
	/**
	 * Builds the sample files with AddFile and only then hands the root to SetRootNode, which
	 * turns the whole CLocalFile hierarchy into tree nodes; the model sees nothing until that last
	 * call.
	 */
	protected void InitDummyData()
	{
		CLocalFile fRoot = new CLocalFile(new File("/"));
		fRoot.SetHasListing(true);


		CLocalFile fParent = new CLocalFile(new File("D:\\Temp"));
		fParent.SetHasListing(true);

		CLocalFile fChild = new CLocalFile(new File("D:\\Temp\\AboutBox.png"));    
		fParent.AddFile(fChild);

		fRoot.AddFile(fParent);
		// -------------------------------------------------------------------------------
		fParent = new CLocalFile(new File("D:\\Temp\\XXX"));
		fParent.SetHasListing(true);
		CLocalFile fSubtreeRoot = fParent;

		fParent = new CLocalFile(new File("D:\\Temp\\XXX\\Clothed Toe"));

		fSubtreeRoot.AddFile(fParent);

		fChild = new CLocalFile(new File("D:\\Temp\\XXX\\Clothed Toe\\02.jpg"));    
		fParent.AddFile(fChild);


		// Each pass nests a new entry under the previous one and gives it one file, so the subtree
		// root ends up with a chain of eleven nested entries, each holding a file.
		for (int nIdx = 0;
				nIdx < 10;
				nIdx++)
		{
			CLocalFile fPrevParent = fParent;
			fParent = new CLocalFile(new File("D:\\Temp\\XXX\\Clothed Toe"));

			fPrevParent.AddFile(fParent);

			fChild = new CLocalFile(new File("D:\\Temp\\XXX\\Clothed Toe\\02.jpg"));    
			fParent.AddFile(fChild);
		}

		fRoot.AddFile(fSubtreeRoot);

		// -------------------------------------------------------------------------------	
		GetModel().SetRootNode(fRoot);
	}

	
	@Override
	protected CFileTreeTableModel CreateModel()
	{
		return new CFileTreeTableModel(this);
	}


	@Override
	public CFileTreeTableModel GetModel()
	{
		// The cast holds as long as the base model is the one that CreateModel returned.
		return (CFileTreeTableModel) super.GetModel();
	}


	@Override
	protected CFileTreeTableCellRenderer CreateTableCellRenderer()
	{
		return new CFileTreeTableCellRenderer(this);
	}


	@Override
	protected CFileTreeTableCellRenderer GetTableCellRenderer()
	{
		return (CFileTreeTableCellRenderer) super.GetTableCellRenderer();
	}
}
