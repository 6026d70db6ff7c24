/*
 * Lists each agreement's title as a blue, padded row in a BaseDialog. Tapping a row closes the
 * dialog and starts BaseActivity with "activity_proxy" set to "Agreement" and "server_api_url" set
 * to that agreement's url. Tapping outside closes the dialog.
 */
package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.AgreementInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.resource.Res;

import java.util.List;

/** Several agreements: a tap on a title opens that agreement's page. */
public class AgreementSelectDialog extends BaseDialog {

	public AgreementSelectDialog(final Context context, List<AgreementInfo> agreements, PayInfo payInfo) {
		super(context);
		title(Res.Strings.agreementSelectTitle);
		int pad = ResourceHelper.dpToPx(context, 10);
		// agreement is final, so each row's listener keeps its own entry; an empty list leaves
		// only the title.
		for (final AgreementInfo agreement : agreements) {
			TextView item = new TextView(context);
			item.setText(agreement.title);
			item.setPadding(0, pad, 0, pad);
			item.setTextColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent proxy = new Intent(context, BaseActivity.class);
					proxy.putExtra("activity_proxy", "Agreement");
					proxy.putExtra("server_api_url", agreement.url);
					context.startActivity(proxy);
				}
			});
			content.addView(item);
		}
		setCanceledOnTouchOutside(true);
	}
}
