/*
 * Holds message ids shared by worker-thread code; the quit message uses id 0.
 */
package com.zenbelio.base.threads;

public interface IWorkerThreadConsts
{
	///////////////////////////////////////////////////
	//	CONSTANTS
	///////////////////////////////////////////////////

	//---------------------------
	//  Worker Thread Message Ids
	//---------------------------
	public final static int ID_MSG_QUIT = 0;

} // IWorkerThreadConsts
