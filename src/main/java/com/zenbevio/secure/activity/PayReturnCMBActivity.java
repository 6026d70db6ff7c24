package com.zenbevio.secure.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen the CMB app comes back to (on the scheme of this activity's CMBINFO meta-data): it
 * keeps the address it is opened with for CmbPayService and closes. Empty until the app comes back.
 */
public class PayReturnCMBActivity extends Activity {

	public static String cmbResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String data = getIntent().getDataString();
		// Every opening overwrites the last result, with "" when there is no data.
		cmbResult = data == null ? "" : data;
		finish();
	}
}
