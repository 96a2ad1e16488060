/*
 * Subclasses the shared RestMyCarActivity under this package; onCreate only delegates to the
 * superclass.
 */
package com.dravaria.restmycar.finnpark;

import android.os.Bundle;

public class RestMyCarActivity extends com.dravaria.restmycar.RestMyCarActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
