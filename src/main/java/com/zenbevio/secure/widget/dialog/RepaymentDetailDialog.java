/*
 * Parses repayment_plan as a JSON object, takes its "repaymentPlan" array, and adds one numbered
 * gray line per object entry showing its date and amount. Tapping outside closes the dialog.
 */
package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.resource.Res;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** The repayment plan of the order (its repayment_plan JSON), one line per installment. */
public class RepaymentDetailDialog extends BaseDialog {

	public RepaymentDetailDialog(Context context, PayRequest payRequest) {
		super(context);
		title(Res.Strings.repaymentPlanTitle);
		JSONArray plan = null;
		try {
			// A malformed string throws and is caught, and a missing key makes optJSONArray return
			// null; either way plan stays null.
			plan = new JSONObject(payRequest.repayment_plan).optJSONArray("repaymentPlan");
		} catch (Exception e) {
			// no plan: the dialog shows only its title
		}
		for (int i = 0; plan != null && i < plan.length(); i++) {
			JSONObject item = plan.optJSONObject(i);
			if (item == null) {
				continue;
			}
			TextView line = new TextView(context);
			line.setTextColor(Color.DKGRAY);
			line.setText(String.format(Locale.getDefault(), Res.Strings.repaymentPlanItemFormat, i + 1, item.optString("date", ""),
					item.optString("amount", "")));
			content.addView(line);
		}
		setCanceledOnTouchOutside(true);
	}
}
