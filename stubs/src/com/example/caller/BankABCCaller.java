/*
 * Stand-in for the ABC app's caller library (outside code, a bank's billing): checks for the ABC
 * app and hands it the pay token with the screen to come back to. No bank answers here, so the
 * caller reads a cancelled payment.
 */
package com.example.caller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BankABCCaller {

	static final String APP_PACKAGE = "com.android.bankabc";

	public static boolean isBankABCAvaiable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startBankABC(Context context, String callbackPackage, String callbackActivity, String method, String token) {
		Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(APP_PACKAGE)
				.putExtra("method", method)
				.putExtra("tokenID", token)
				.putExtra("callbackPackage", callbackPackage)
				.putExtra("callbackActivity", callbackActivity);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
