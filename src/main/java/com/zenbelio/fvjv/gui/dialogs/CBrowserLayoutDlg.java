/*
 * Builds a modal dialog around a caller-supplied browser template panel, with an info label on
 * top, the panel in the centre and Save and Cancel buttons at the bottom. The constructor sets the
 * title, and InitVars stores the panel, places the dialog relative to its owner and assembles the
 * three regions. Both buttons go to actionPerformed. Save first asks the panel to persist its
 * stored layout. Either button then closes the dialog by dispatching WINDOW_CLOSING, the same path
 * the window's close box takes.
 */
package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.fvjv.gui.frames.browser.CCustomPanel;
import com.zenbelio.fvjv.strings.CString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

//###########################################################################
/**
 * The modal dialog for arranging and saving the browser template layout
 *
 */
public class CBrowserLayoutDlg extends JDialog implements ActionListener
{
	//=======================================================================
	// Attributes
	private	  CCustomPanel		m_rBrowserTemplatePanel;

	/**
	 * Both buttons are kept as fields so actionPerformed can tell which one fired by comparing the
	 * event source's identity.
	 */
	private	  JButton			m_cSaveBtn;
	private	  JButton			m_cCancelBtn;

//===========================================================================
public CBrowserLayoutDlg(JFrame rOwner, CCustomPanel rBrowserTemplate)
{
	// A true modal flag makes setVisible(true) block the caller until the dialog is closed.
	super(rOwner, true);
	this.setTitle(CString.LoadString("IDS_BROWSER_TEMPLATE_DLG_TITLE"));
	// Everything else
	InitVars(rBrowserTemplate);
}
//===========================================================================
private void InitVars(CCustomPanel rBrowserTemplate)
{
	// Must be assigned before GetBrowserPanel is used below, because that accessor only returns
	// this field.
	m_rBrowserTemplatePanel = rBrowserTemplate;
	// Set up dialog
	Point ptLoc = this.getOwner().getLocation();
	// Offsets the dialog 20 pixels right and down from the owner's corner, so an owner at (100,
	// 50) puts the dialog at (120, 70).
	this.setLocation(new Point(ptLoc.x + 20, ptLoc.y + 20));
	this.setPreferredSize(new Dimension(200, 350));

	// North panel
	JLabel cInfo = new JLabel(CString.LoadString("IDS_BROWSER_TEMPLATE_DLG_INFO"));
	JPanel rNorthPanel = new JPanel();
	// The label may stretch up to Short.MAX_VALUE horizontally so long info text uses the full
	// width, while its height stays at the preferred size.
	GroupLayout layout = new GroupLayout(rNorthPanel);
	rNorthPanel.setLayout(layout);
	layout.setAutoCreateContainerGaps(true);
	layout.setAutoCreateGaps(true);
	layout.setHorizontalGroup(
		layout.createParallelGroup()
			  .addComponent(cInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
	);
	layout.setVerticalGroup(
		layout.createSequentialGroup()
			  .addComponent(cInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	);

	// Save and cancel buttons
	m_cSaveBtn = new JButton(CString.LoadString("IDS_BROWSER_TEMPLATE_DLG_SAVE_LAYOUT"));
	m_cSaveBtn.addActionListener(this);
	m_cCancelBtn = new JButton(CString.LoadString("IDS_CANCEL"));
	m_cCancelBtn.addActionListener(this);

	// Under BorderLayout the centre region takes all leftover space, so the browser panel grows
	// and shrinks with the dialog.
	this.setLayout(new BorderLayout());
	this.add(rNorthPanel, BorderLayout.NORTH);
	this.add(GetBrowserPanel(), BorderLayout.CENTER);

	// South panel
	JPanel rSouthPanel = new JPanel();
	layout = new GroupLayout(rSouthPanel);
	rSouthPanel.setLayout(layout);
	layout.setAutoCreateGaps(true);
	// The leading gap can grow without limit and soaks up spare width, which pushes both buttons
	// to the right edge with a fixed 5 pixel gap after Cancel.
	layout.setHorizontalGroup(
		layout.createSequentialGroup()
			  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
			  .addComponent(m_cSaveBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			  .addComponent(m_cCancelBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 5, 5)
	);
	// Adds a fixed 5 pixel gap above and below the button row.
	layout.setVerticalGroup(
		layout.createSequentialGroup()
			  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 5, 5)
			  .addGroup(
			  layout.createParallelGroup()
					.addComponent(m_cSaveBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(m_cCancelBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			  )
			  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 5, 5)
	);
	this.add(rSouthPanel, BorderLayout.SOUTH);
}
//===========================================================================
// Returns the embedded browser panel.
protected CCustomPanel GetBrowserPanel()
{ return m_rBrowserTemplatePanel; }
//===========================================================================
public void actionPerformed(ActionEvent rEvent)
{
	// Without a panel, Save skips the save but still closes the dialog.
	if ((rEvent.getSource() == m_cSaveBtn) && (GetBrowserPanel() != null))
		GetBrowserPanel().SaveStoredLayout();
	// Any button will quit
	WindowEvent rCloseEvent =  new WindowEvent(this,  WindowEvent.WINDOW_CLOSING);
	dispatchEvent(rCloseEvent);
}
//===========================================================================
}
//###########################################################################
