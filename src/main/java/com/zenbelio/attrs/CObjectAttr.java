package com.zenbelio.attrs;

/**
 * Holds an object under a global attr ID, so FindGlobalAttr leads back to it.
 */
public class CObjectAttr extends CAttr
{
	/**
	 * Null until SetObject.
	 */
	private Object m_rObject;

	public CObjectAttr()
	{
		// Takes a generated ID, so the holder is registered globally.
		super();
	}

	public Object GetObject() { return m_rObject; }
	public void SetObject(Object rObject) { m_rObject = rObject; }
}
