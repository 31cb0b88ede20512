/*
 * Base page of a preferences tree. It keeps a lookup key, a title and a tree-node icon, and builds
 * a header of icon, read-only message pane and separator. Construction only stores the key and
 * title and calls the InitAttrs hook; the controls are built later in OnCreate, so the header
 * getters return null until OnCreate has run. OnMessage routes attr messages: one group of IDs
 * refreshes the look of the whole panel, two others call the load and save hooks, and a cache
 * message may fill in the header icon. Subclasses override the empty hooks for help, validation,
 * saving and icon file names.
 */
package com.zenbelio.dialogs;

import com.zenbelio.attrs.CAttrs;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CCacheMsg;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CRhinoPrefsTreePanel extends JPanel 
{
	
	/**
	 * @uml.property  name="m_sLookupKey"
	 */
	private String m_sLookupKey;
	

	/**
	 * @uml.property  name="m_TreeNodeIcon"
	 */
	private Icon m_TreeNodeIcon;
	
	/**
	 * @uml.property  name="m_sTitle"
	 */
	private String m_sTitle;
	
	/**
	 * These three controls are created in OnCreate, not in the constructor.
	 */
	private JLabel m_cHeaderIcon;
	private JTextPane m_cHeaderMsg;
	private JSeparator m_cHeaderSeparator;
	
	/**
	 * Used in OnCreate as both the minimum and the preferred panel size.
	 */
	static public final int DLG_MIN_WIDTH = 400;
	static public final int DLG_MIN_HEIGHT = 300;
	
	
	public CRhinoPrefsTreePanel(String sLookupKey, String sTitle)
	{
		_CRhinoPrefsTreePanel(sLookupKey, sTitle);
	}
	
	/**
	 * InitAttrs is called from the constructor, so an override runs before the subclass's own
	 * field initializers.
	 */
	private void _CRhinoPrefsTreePanel(String sLookupKey, String sTitle)
	{
		m_sLookupKey = sLookupKey;
		m_sTitle = sTitle;
		InitAttrs();
	}
	
	protected void InitAttrs()
	{
		// No attrs to init in this base class.
	}
	
	public void OnCreate()
	{
		String sTreeNodeFileName = GetTreeNodeIconFileName();
		
		// With no tree-node file name, the tree-node icon keeps whatever was set before.
		if(sTreeNodeFileName != null)
		{
			SetTreeNodeIcon(CRhinoApp.GetImage(sTreeNodeFileName));
		}
		
		m_cHeaderIcon = new JLabel();
		m_cHeaderMsg = new JTextPane();
		m_cHeaderSeparator = new JSeparator();
		
		if(GetHeaderMsgCtrl() != null)
		{
			CRhinoDialog.AddEscapeKeyListener(GetHeaderMsgCtrl());
			GetHeaderMsgCtrl().setEditable(false);
			GetHeaderMsgCtrl().setOpaque(false);
		}
		
		if(GetHeaderIconCtrl() != null)
		{
			GetHeaderIconCtrl().setHorizontalAlignment(SwingConstants.CENTER);
			
			// If the image is not available yet, the label gets a null icon and no pinned size;
			// OnRecvCacheImage can set the icon later.
			ImageIcon icoIcon = CRhinoApp.GetImage(GetHeaderIconFileName());
			GetHeaderIconCtrl().setIcon(icoIcon);
			
			if(icoIcon != null)
			{
				Dimension dimSize = new Dimension(icoIcon.getIconWidth(), icoIcon.getIconHeight());
				
				GetHeaderIconCtrl().setMinimumSize(dimSize);
				GetHeaderIconCtrl().setPreferredSize(dimSize);
				GetHeaderIconCtrl().setMaximumSize(dimSize);
			}
		}
		
		// The icon and message sit side by side above a full-width separator, and both may widen
		// up to Short.MAX_VALUE.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup()
				.addGroup(
					layout.createSequentialGroup()
						.addComponent(GetHeaderIconCtrl(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addComponent(GetHeaderMsgCtrl(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				)
				.addComponent(GetHeaderSeparator(), GroupLayout.DEFAULT_SIZE,
							  GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
		);
		
		layout.setVerticalGroup(
			layout.createSequentialGroup()
				.addGroup(
					layout.createParallelGroup()
						.addComponent(GetHeaderIconCtrl(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(GetHeaderMsgCtrl(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addComponent(GetHeaderSeparator(), GroupLayout.DEFAULT_SIZE,
					  		  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
		);
		
		// Preferred size is set equal to the minimum, so the page starts at 400 x 300.
		setMinimumSize(new Dimension(DLG_MIN_WIDTH, DLG_MIN_HEIGHT));
		setPreferredSize(getMinimumSize());
	}
	
	protected JLabel GetHeaderIconCtrl()
	{
		return m_cHeaderIcon;
	}
	
	protected JTextPane GetHeaderMsgCtrl()
	{
		return m_cHeaderMsg;
	}
	
	protected JSeparator GetHeaderSeparator()
	{
		return m_cHeaderSeparator;
	}
	
	public void SavePage()
	{
		// Nothing to save in this base class.
	}
	
	/**
	 * The base page always passes; subclasses override to block saving.
	 */
	public boolean ValidatePage()
	{
		return true;
	}
	
	/**
	 * Final, so every page posts help the same way. With the base defaults it passes a null
	 * document and the node "none". Nothing happens when there is no app instance.
	 */
	public final void OnHelp()
	{
		if(CAttrs.DEBUG)
		{
			CDebugLog.INFO("Show the help documentation.");
		}
		
		if(CRhinoApp.GET_RHINO_APP() != null)
		{
			CRhinoApp.GET_RHINO_APP().PostShowHelpDoc(GetHelpDoc(), GetHelpNode());
		}
	}
	
	protected String GetHelpDoc()
	{
		return null;
	}
	
	protected String GetHelpNode()
	{
		return "none";
	}
	
	
	public String GetLookupKey()
	{
		return m_sLookupKey;
	}
	
	
	public String GetTitle()
	{
		return m_sTitle;
	}
	
	
	/**
	 * Null messages and unlisted IDs are ignored, and unlike the overwrite button nothing is
	 * passed on to a superclass.
	 */
	public void OnMessage(CAttrMsg rMsg)
	{
		if(rMsg != null)
		{
			switch(rMsg.GetMsgID())
			{
				case 3010 :
				case 3202 :
				case 3203 :
				case 3204 :
				case 3205 :
				case 3207 :
				case 3208 :
				case 3211 :
				case 3212 :
				case 3213 :
				case 3215 :
				case 3217 :
				case 3218 :
				case 3219 :
				{
					// Re-applies the current look and feel to this panel and all its child
					// components.
					SwingUtilities.updateComponentTreeUI(this);
					break;
				}
	
				case 4004 :
				{
					OnLoadAttrs();
					break;
				}
				
				case 4005 :
				{
					OnSaveAttrs();
					break;
				}
	
				case 4235 :
				{
					// Other message types with this ID are ignored.
					if(rMsg instanceof CCacheMsg)
					{
						CCacheMsg rCacheMsg = (CCacheMsg)rMsg;
						
						OnRecvCacheImage(rCacheMsg.GetFileName());
					}
					
					break;
				}
				
				default :
				{
					break;
				}
			}
		}
	}
	

	/**
	 * Sets and repaints the header icon when the cached image named sFileName arrives, as it was
	 * not there yet when the page was made. An override of GetHeaderIconFileName that returns null
	 * would throw here.
	 */
	protected void OnRecvCacheImage(String sFileName)
	{
		if(GetHeaderIconFileName().equals(sFileName))
		{
			GetHeaderIconCtrl().setIcon(CRhinoApp.GetImage(sFileName));
			GetHeaderIconCtrl().repaint();
		}
	}

	protected void OnSaveAttrs() 
	{
		// Nothing to save in this base class.
	}

	
	protected void OnLoadAttrs() 
	{
		// Nothing to load in this base class.
	}
	
	protected String GetTreeNodeIconFileName()
	{
		return null;
	}
	
	/**
	 * OnCreate and OnRecvCacheImage both use this name. The late icon update happens only when the
	 * cache message's file name equals it exactly.
	 */
	protected String GetHeaderIconFileName()
	{
		return IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RHINO_48x48_PNG.GetFileName();
	}
	
	/**
	 * @uml.property  name="m_TreeNodeIcon"
	 */
	public Icon GetTreeNodeIcon()
	{
		return m_TreeNodeIcon;
	}
	
	/**
	 * @uml.property  name="m_TreeNodeIcon"
	 */
	public void SetTreeNodeIcon(Icon rIcon)
	{
		m_TreeNodeIcon = rIcon;
	}
}
