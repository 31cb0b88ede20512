package com.zenbelio.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that carries a message ID:  performing it posts that message to the app, with the
 * menu item or button as its source.
 */
public class CRhinoAction extends AbstractAction
{
	private Integer m_nEventID;

	public CRhinoAction(int nEventID, String sName)
	{
		super(sName);
		_CRhinoAction(nEventID);
	}
	private void _CRhinoAction(int nEventID)
	{
		m_nEventID = Integer.valueOf(nEventID);
	}

	public Integer GetEventID()
	{
		return m_nEventID;
	}

	public void SetName(String sName)
	{
		putValue(NAME, sName);
	}

	public void SetShortDesc(String sShortDesc)
	{
		putValue(SHORT_DESCRIPTION, sShortDesc);
	}

	public void SetSelected(boolean bSelected)
	{
		// SELECTED_KEY keeps menu radio items and toggle buttons bound to this action in step.
		putValue(SELECTED_KEY, Boolean.valueOf(bSelected));
	}

	@Override
	public void actionPerformed(ActionEvent rEvent)
	{
		// Does nothing while no app exists.
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			CRhinoApp.GET_RHINO_APP().PostActionMsg(rEvent.getSource(), this);
		}
	}
}
