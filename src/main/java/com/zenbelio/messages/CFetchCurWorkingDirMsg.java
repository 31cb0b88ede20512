package com.zenbelio.messages;

/**
 * Asks, synchronously, for the folder the hosting page shows; the handler sets it on the message.
 */
public class CFetchCurWorkingDirMsg extends CUIMessage
{
	private String m_sCurWorkingDir;

	public CFetchCurWorkingDirMsg(Object objSource)
	{
		super(5007, objSource);	//	fetch current working dir
	}

	public String GetCurWorkingDir()
	{
		// Null until a handler calls SetCurWorkingDir.
		return m_sCurWorkingDir;
	}

	public void SetCurWorkingDir(String sCurWorkingDir)
	{
		m_sCurWorkingDir = sCurWorkingDir;
	}
}
