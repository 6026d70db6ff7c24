package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * The screen the ABC and CCB apps come back to. It keeps the answer they bring (the query of the
 * address it is opened with) for the bank service to read when the page resumes, and closes. The
 * CCB app comes back on the scheme of this activity's CCBINFO meta-data, the ABC app by this
 * class's name.
 */
public class PayReturnActivity extends Activity {

	public static String abcResult;
	public static String ccbResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		// The query is kept as received, still encoded, and is null when there is no data.
		String answer = data == null ? null : data.getEncodedQuery();
		// Only the CCB scheme counts as CCB. Anything else, no data included, is taken as ABC.
		if (data != null && ccbScheme().equals(data.getScheme())) {
			ccbResult = answer;
		} else {
			abcResult = answer;
		}
		// Closes at once; the answer stays in the static field.
		finish();
	}

	private String ccbScheme() {
		try {
			String scheme = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString("CCBINFO");
			// Missing CCBINFO gives "", which matches no scheme.
			return scheme == null ? "" : scheme;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
