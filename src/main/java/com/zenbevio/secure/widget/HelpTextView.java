/*
 * Makes the blue "call the service" line. Like the help icons, a tap closes the dialog it opened
 * before and shows the service phone in a message dialog with a fixed text and title.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

/** The "questions? call the service" line, shown with the help icons; a tap shows the number. */
public class HelpTextView extends TextView implements View.OnClickListener {

	private BaseFragment proxy;
	private BasicInfo basicInfo;
	private BaseDialog baseDialog;

	public HelpTextView(Context context) {
		super(context);
		setId(Res.Id.helpText);
		// The line shows the same string that becomes the dialog title.
		setText(Res.Strings.servicePhoneHelpTitle);
		setTextColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		setOnClickListener(this);
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public void setBaseDialog(BaseDialog baseDialog) {
		this.baseDialog = baseDialog;
	}

	@Override
	public void onClick(View v) {
		// Closing the previous dialog first keeps one dialog at most.
		ResourceHelper.dismissDialog(baseDialog);
		// A missing BasicInfo or phone is shown as an empty string.
		String phone = basicInfo == null || basicInfo.service_phone == null ? "" : basicInfo.service_phone;
		baseDialog = MessageDialog.show(getContext(), String.format(Res.Strings.servicePhoneHelp, phone), null,
				Res.Strings.dialogPositiveText, null, null);
		baseDialog.title(Res.Strings.servicePhoneHelpTitle);
	}
}
