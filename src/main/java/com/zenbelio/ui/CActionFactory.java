/*
 * Maps each CRhinoAction's event ID to that action; adding a second action with the same ID
 * replaces the first, and GetAction returns null for an ID never added.
 */
package com.zenbelio.ui;

import java.util.HashMap;

/**
 * Holds the app's actions by their message ID.
 */
public class CActionFactory
{
	private HashMap<Integer, CRhinoAction> m_aActions;

	public CActionFactory()
	{
		_CActionFactory();
	}
	private void _CActionFactory()
	{
		m_aActions = new HashMap<Integer, CRhinoAction>();
	}

	public void AddAction(CRhinoAction rAction)
	{
		m_aActions.put(rAction.GetEventID(), rAction);
	}

	public CRhinoAction GetAction(int nEventID)
	{
		return m_aActions.get(Integer.valueOf(nEventID));
	}
}
