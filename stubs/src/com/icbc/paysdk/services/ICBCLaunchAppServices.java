/* Stand-in for the ICBC pay SDK (outside code): the installed ICBC app's package, or null. */
package com.icbc.paysdk.services;

import android.content.Context;
import android.content.pm.PackageManager;

public class ICBCLaunchAppServices {

	static final String APP_PACKAGE = "com.icbc";

	public String getPayPackageName(Context context) {
		try {
			context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			return APP_PACKAGE;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
