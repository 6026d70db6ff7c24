/*
 * Stand-in for the ICBC pay SDK (outside code, a bank's billing): sendReq hands the request to the
 * ICBC app when it is installed, else opens the bank's web page (Constants.Start_B2C_IP) with it.
 * No bank answers here, so PayResultHandler stays empty: the caller reads a cancelled payment
 * (app) or one left to the web page.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.services.ICBCLaunchAppServices;

public class ICBCAPI {

	public void sendReq(Activity activity, PayReq req) {
		String appPackage = new ICBCLaunchAppServices().getPayPackageName(activity);
		Intent intent;
		if (appPackage != null) {
			intent = new Intent(Intent.ACTION_MAIN).setPackage(appPackage)
					.putExtra("interfaceName", req.getInterfaceName())
					.putExtra("interfaceVersion", req.getInterfaceVersion())
					.putExtra("tranData", req.getTranData())
					.putExtra("merSignMsg", req.getMerSignMsg())
					.putExtra("merCert", req.getMerCert());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.Start_B2C_IP).buildUpon()
					.appendQueryParameter("interfaceName", req.getInterfaceName())
					.appendQueryParameter("interfaceVersion", req.getInterfaceVersion())
					.appendQueryParameter("tranData", req.getTranData())
					.appendQueryParameter("merSignMsg", req.getMerSignMsg())
					.appendQueryParameter("merCert", req.getMerCert()).build());
		}
		activity.startActivity(intent);
	}
}
