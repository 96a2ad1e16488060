/*
 * Subclasses the shared GCMIntentService under this package without adding behaviour.
 */
package com.dravaria.restmycar.finnpark;

public class GCMIntentService extends com.dravaria.restmycar.GCMIntentService
{
	
}
