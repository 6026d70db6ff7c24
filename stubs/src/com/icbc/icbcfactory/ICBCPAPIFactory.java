/*
 * Stand-in for the ICBC pay SDK (outside code, a bank's billing): the factory of its API, with
 * only the members IcbcPayService calls.
 */
package com.icbc.icbcfactory;

import android.app.Activity;

import com.icbc.paysdk.ICBCAPI;

public class ICBCPAPIFactory {

	private ICBCAPI api;

	public ICBCAPI createICBCAPI(Activity activity) {
		api = new ICBCAPI();
		return api;
	}

	public void releaseICBCAPI(Activity activity) {
		api = null;
	}
}
