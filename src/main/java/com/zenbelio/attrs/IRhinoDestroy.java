package com.zenbelio.attrs;

/**
 * An object that frees what it holds when Destroy is called.
 */
public interface IRhinoDestroy
{
	/**
	 * What Destroy frees is up to each implementation.
	 */
	public void Destroy();
}
