/*
 * Shows a file as one choice in an overwrite prompt. It has a fixed-size thumbnail label beside
 * the inherited arrow, title, description and formatted-details pane. SetFile stores a CFile and
 * fills in its name, parent path, size and modified time. FetchThumbs then asks that file for a
 * thumbnail, shows whatever icon comes back at once, and keeps the returned CThumbnailMsg as the
 * pending request. When a matching thumbnail message later reaches OnMessage, OnRecvThumbnail
 * swaps in the image and sets the received flag. CancelThumbs and CheckForAfterActionThumb act on
 * that stored message, so they do nothing until FetchThumbs has stored a non-null one.
 */
package com.zenbelio.dialogs;

import com.zenbelio.archive.IArchive;
import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.files.CFile;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CThumbnailMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CRhinoOverwriteFileBtn extends CRhinoOverwriteBtn
{
	/**
	 * @uml.property  name="m_cThumb"
	 * @uml.associationEnd  multiplicity="(1 1)"
	 */
	protected JLabel m_cThumb;
	
	/**
	 * @uml.property  name="m_rFile"
	 * @uml.associationEnd  multiplicity="(1 1)"
	 */
	private CFile m_rFile; 

	/**
	 * @uml.property  name="m_rThumbThread"
	 * @uml.associationEnd  multiplicity="(1 1)"
	 */
	private CWorkerThread m_rThumbThread;
	
	/**
	 * Handed to CFile.GetThumbnail as the connections argument on each FetchThumbs.
	 */
	private CConnectionAttrs m_rConnectionAttrs;
	
	/**
	 * Only exposed through GetUISourceAttrID; the thumbnail matching in this class compares
	 * against GetAttrID instead.
	 */
	private long m_lUISourceAttrID;
	
	/**
	 * The request from the latest FetchThumbs. OnMessage compares incoming messages to it by
	 * reference, not by content.
	 */
	private CThumbnailMsg m_ThumbnailMsg;
	
	/**
	 * @uml.property  name="m_bReceivedThumb"
	 */
	private boolean m_bReceivedThumb = false;
	
	/**
	 * Passes the title and description up, then runs the shared setup.
	 */
	public CRhinoOverwriteFileBtn(String sTitle, String sDesc, 
								  CWorkerThread rThumbThread,
								  CConnectionAttrs rConnectionAttrs,
								  long lUISourceAttrID)
	{
		super(sTitle, sDesc);
		_CRhinoOverwriteFileBtn(rThumbThread, rConnectionAttrs, lUISourceAttrID);
	}
	
	/**
	 * Calls the superclass no-argument constructor implicitly, so no title or description is
	 * passed up.
	 */
	protected CRhinoOverwriteFileBtn(CWorkerThread rThumbThread,
									 CConnectionAttrs rConnectionAttrs,
									 long lUISourceAttrID)
	{
		_CRhinoOverwriteFileBtn(rThumbThread, rConnectionAttrs, lUISourceAttrID);
	}
	
	/**
	 * GetThumbWidth and GetThumbHeight are called here, during construction, so an override runs
	 * before the subclass's own field initializers.
	 */
	private void _CRhinoOverwriteFileBtn(CWorkerThread rThumbThread,
										 CConnectionAttrs rConnectionAttrs,
										 long lUISourceAttrID)
	{
		m_rThumbThread = rThumbThread;
		m_rConnectionAttrs = rConnectionAttrs;
		m_lUISourceAttrID = lUISourceAttrID;
		
		m_cThumb = new JLabel();
		m_cThumb.setHorizontalAlignment(SwingConstants.CENTER);
		m_cThumb.setVerticalAlignment(SwingConstants.CENTER);
		
		// Setting minimum, preferred and maximum to the same size (70 x 70 by default) pins the
		// label, so GroupLayout never stretches or shrinks the thumbnail.
		Dimension dimSize = new Dimension(GetThumbWidth(), GetThumbHeight());
		m_cThumb.setPreferredSize(dimSize);
		m_cThumb.setMaximumSize(dimSize);
		m_cThumb.setMinimumSize(dimSize);
		
		// Horizontally, the arrow column comes first, then a column holding the title, the
		// description and a row of thumbnail plus scroll pane. Only the title, description and
		// scroll pane may grow, up to Short.MAX_VALUE.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(false);
		layout.setAutoCreateContainerGaps(false);
		
		layout.setHorizontalGroup(
			layout.createSequentialGroup()
				.addComponent(GetArrowLabel(), GroupLayout.DEFAULT_SIZE,
						  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGroup(
					layout.createParallelGroup()
						.addComponent(GetTitleLabel(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addComponent(GetDescLabel(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addGroup(
							layout.createSequentialGroup()
								.addComponent(m_cThumb, GroupLayout.DEFAULT_SIZE, 
											  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												 GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(GetFmtScrollPane(), GroupLayout.DEFAULT_SIZE,
											  GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						)
				)
		);
		
		// Vertically, the arrow and title share the first row, then the description, then the
		// thumbnail beside the scroll pane. The stretchable gap under the thumbnail keeps it at
		// the top while the scroll pane grows.
		layout.setVerticalGroup(
			layout.createSequentialGroup()
				.addGroup(
					layout.createParallelGroup()
						.addComponent(GetArrowLabel(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(GetTitleLabel(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addComponent(GetDescLabel(), GroupLayout.DEFAULT_SIZE,
							  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGroup(
					layout.createParallelGroup()
						.addGroup(
							layout.createSequentialGroup()
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												 GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(m_cThumb, GroupLayout.DEFAULT_SIZE,
											  GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												 GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						)
						.addComponent(GetFmtScrollPane(), GroupLayout.DEFAULT_SIZE,
									  GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				)
		);
	}
	
	protected CWorkerThread GetThumbThread()
	{
		return m_rThumbThread;
	}
	
	protected CConnectionAttrs GetConnectionAttrs()
	{
		return m_rConnectionAttrs;
	}
	
	protected long GetUISourceAttrID()
	{
		return m_lUISourceAttrID;
	}
	
	protected CFile GetFile()
	{
		return m_rFile;
	}
	
	/**
	 * With no file set this does nothing, and the earlier pending message stays. Otherwise it
	 * clears the received flag and passes a one-slot array as an out-parameter, which GetThumbnail
	 * may fill with the request message.
	 */
	public void FetchThumbs()
	{
		if(GetFile() != null)
		{
			m_bReceivedThumb = false;
			CThumbnailMsg[] arThumbMsg = new CThumbnailMsg[1];
			Icon rIcon = 
				GetFile().GetThumbnail(false, 	       // bBackground
					        		   GetThumbWidth(),     // nWidth
					        		   GetThumbHeight(),    // nHeight
					        		   GetThumbThread(),   // rThreadQueue
					        		   GetConnectionAttrs(),    // rConnections
					        		   GetAttrID(),    // lSourceAttrInstID
					        		   arThumbMsg);    // rarMsgs
			
			if(arThumbMsg != null
			&& arThumbMsg.length == 1)
			{
				// May store null if GetThumbnail left the slot empty; CancelThumbs and
				// CheckForAfterActionThumb then do nothing.
				m_ThumbnailMsg = arThumbMsg[0];
			}
			
			// The icon returned now may be null; UpdateThumbImage then falls back to the file's
			// own icons.
			UpdateThumbImage(rIcon, GetFile());
		}
	}
	
	/**
	 * A null file clears m_rFile but leaves every label as it was.
	 */
	public void SetFile(CFile rFile)
	{
		m_rFile = rFile;
		
		if(rFile != null)
		{
			String sAbsPath = rFile.GetAbsPath();
			String sFileName = rFile.GetDisplayName();
			String sParentPath = CString.GetFilePath(sAbsPath, true);
			
			long lSize = rFile.GetSize();
			String sSize = CFile.FormatFileSize(lSize);
			// The formatted size is put into a resource pattern, as are the timestamp below.
			sSize = String.format(CString.LoadString("IDS_FMT_OVERWRITE_BTN_FILE_SIZE"), sSize);
			
			Date dtModified = rFile.GetDateModified();
			IArchive rArchive = null;
			
			// Without an app instance the archive stays null and is still passed to
			// FormatFileTimestamp.
			if(CRhinoApp.GET_RHINO_APP() != null)
			{
				rArchive = CRhinoApp.GET_RHINO_APP().GetArchive();
			}
			
			String sModifiedTimestamp = CFile.FormatFileTimestamp(dtModified, rArchive, false);
			
			sModifiedTimestamp = String.format(CString.LoadString("IDS_FMT_OVERWRITE_BTN_FILE_MODIFIED"), 
											   sModifiedTimestamp);
			
			SetFileNameText(sFileName);
			SetFileNameExText(sParentPath);
			SetVisible_FileNameEx(true);
			
			// When this is false the size row is hidden, and any size text set earlier stays in it
			// unseen.
			boolean bCanAppendSize = (CanAppendSize(rFile));
			
			if(bCanAppendSize)
			{
				SetSizeText(sSize);
			}
			
			SetVisible_Size(bCanAppendSize);

			SetModifiedTimestampText(sModifiedTimestamp);
			SetVisible_ModifiedTimestamp(true);
		}
	}
	
	/**
	 * Subclass hook; the base class always shows the size.
	 */
	protected boolean CanAppendSize(CFile rFile)
	{
		return true;
	}
	
	/**
	 * Tries the given icon, then the file's 32-pixel icon, then its 16-pixel icon. If all are null
	 * the label keeps its previous image. With a null file, only a non-null rIcon is applied.
	 */
	private void UpdateThumbImage(Icon rIcon, CFile fFile)
	{
		if(fFile != null)
		{
			if(rIcon == null)
			{
				rIcon = fFile.GetIcon32();
			}
			
			if(rIcon == null)
			{
				rIcon = fFile.GetIcon16();
			}
		}
		
		if(m_cThumb != null
		&& rIcon != null)
		{
			m_cThumb.setIcon(rIcon);
		}
	}
	
	public CThumbnailMsg GetThumbMsg()
	{
		return m_ThumbnailMsg;
	}
	
	/**
	 * Handled IDs are filtered again in OnRecvThumbnail. Every message, null included, is then
	 * passed to the superclass.
	 */
	@Override
	public void OnMessage(CAttrMsg rMsg)
	{
		if(rMsg != null)
		{
			switch(rMsg.GetMsgID())
			{
				case 4201 :
				{
					if(rMsg instanceof CThumbnailMsg)
					{
						CThumbnailMsg rThumbMsg = (CThumbnailMsg)rMsg;
						
						// A reference check: a reply to an older request, made before a later
						// FetchThumbs, is ignored here.
						if(m_ThumbnailMsg == rThumbMsg)
						{
							OnRecvThumbnail(rThumbMsg);
						}
					}
					
					break;	
				}
				
				case 4239 :
				{
					// Unlike the case above, there is no instanceof or identity check; any message
					// with this ID is cast and treated as a thumbnail reply.
					CThumbnailMsg rThumbMsg = (CThumbnailMsg)rMsg;
					
					OnRecvThumbnail(rThumbMsg);
									
					break;
				}
				
				default :
				{
					break;
				}
			}
		}
		
		super.OnMessage(rMsg);
	}
	
	/**
	 * A message is accepted only when its UI source attr ID equals this button's GetAttrID and its
	 * source path equals the current file's absolute path. So a thumbnail for a file set earlier
	 * is dropped.
	 */
	protected void OnRecvThumbnail(CThumbnailMsg rThumbMsg)
	{
		if(rThumbMsg != null)
		{
			if(GetAttrID() == rThumbMsg.GetUISourceAttrID())
			{
				if((GetFile() != null))
				{
					String sPath = GetFile().GetAbsPath();
					String sSourcePath = rThumbMsg.GetSourcePath();
					
					if((sPath != null)
					&& (sSourcePath != null)
					&& (sPath.equals(sSourcePath)))
					{
						// Set even when the message carries no image, so HasReceivedThumb reports
						// delivery, not a visible image.
						m_bReceivedThumb = true;
						
						ImageIcon rThumbImg = rThumbMsg.GetThumbImage();
						
						if(rThumbImg != null)
						{
							UpdateThumbImage(rThumbImg, GetFile());
						}
						
						// Only called for an accepted message; filtered-out messages are left
						// untouched.
						rThumbMsg.RemoveSUConnection();
					}
				}
			}
		}
	}
	
	// Marks the pending thumbnail request as cancelled.
	public void CancelThumbs()
	{
		if(GetThumbMsg() != null)
		{
			GetThumbMsg().SetCancel(true);
		}
	}
	
	/**
	 * Overridable size; the constructor uses it to pin the thumbnail label.
	 */
	protected int GetThumbWidth()
	{
		return CRhinoOverwriteFileBtn.THUMB_WIDTH;
	}
	
	protected int GetThumbHeight()
	{
		return CRhinoOverwriteFileBtn.THUMB_HEIGHT;
	}
	
	/**
	 * True only after OnRecvThumbnail accepted a message since the last FetchThumbs.
	 */
	public boolean HasReceivedThumb()
	{
		return m_bReceivedThumb;
	}

	/**
	 * Takes the DEBUG constant visible here and gates the logging in CheckForAfterActionThumb.
	 */
	static public final boolean DEBUG_AFTER_ACTION_THUMB = DEBUG;
	
	static public final String THREAD_NAME_OVERWRITE_THUMB = "OverwriteThumbThread";
	
	/**
	 * Default thumbnail box in pixels, used by GetThumbWidth and GetThumbHeight.
	 */
	static public final int THUMB_WIDTH = 70;
	static public final int THUMB_HEIGHT = 70;

	/**
	 * If no thumbnail has arrived yet, hands the given action and UI source attr
	 * over to the pending thumbnail request.
	 */
	public void CheckForAfterActionThumb(long lUISourceAttrID, CThumbnailMsg.AFTER_THUMB_ACTION nAfterThumbAction)
	{
		// Once a thumbnail has been accepted, nothing is handed over and the call does nothing.
		if(!HasReceivedThumb())
		{
			if(GetThumbMsg() != null)
			{
				GetThumbMsg().SetAfterThumbAction(nAfterThumbAction);
				
				if(DEBUG_AFTER_ACTION_THUMB)
				{
					// An attr ID that is not found prints as null.
					CAttr rFrom = CAttr.FindGlobalAttr(GetThumbMsg().GetUISourceAttrID());
					CAttr rTo = CAttr.FindGlobalAttr(lUISourceAttrID);
					
					CDebugLog.INFO(String.format("From: %s | To: %s\r\n", rFrom, rTo));
				}
				
				// The log above prints the message's current UI source attr before this line
				// records the new one for after the thumbnail.
				GetThumbMsg().SetUISourceAttrID_AfterThumb(lUISourceAttrID);
				
				if(DEBUG_AFTER_ACTION_THUMB)
				{
					CDebugLog.INFO("UISourceAttrID: " + lUISourceAttrID);
				}
			}
		}
	}
	
}
