package com.zenbelio.attrs;

/**
 * An attr that holds other values and may store them in an archive under its own key.
 */
public class CAttrs extends CAttr
{
	public CAttrs()
	{
		super();
	}

	/**
	 * The key under which this object's values are archived; none by default.
	 */
	public String GetArchiveKey()
	{
		// Null means nothing is archived; subclasses override this to give a key.
		return null;
	}
}
