package com.zenbelio.messages;

/**
 * Show a help document (7000):  the help file and the node in it.
 */
public class CHelpDocMsg extends CWorkerThreadMsg
{
	private String m_sHelpDoc;
	private String m_sHelpNode;

	public CHelpDocMsg(String sHelpDoc, String sHelpNode)
	{
		// Not a UI message, so it has no source; it carries only the document and the node in it.
		super(7000);	//	show help doc
		_CHelpDocMsg(sHelpDoc, sHelpNode);
	}
	private void _CHelpDocMsg(String sHelpDoc, String sHelpNode)
	{
		m_sHelpDoc = sHelpDoc;
		m_sHelpNode = sHelpNode;
	}

	public String GetHelpDoc()
	{
		return m_sHelpDoc;
	}

	public String GetHelpNode()
	{
		return m_sHelpNode;
	}
}
