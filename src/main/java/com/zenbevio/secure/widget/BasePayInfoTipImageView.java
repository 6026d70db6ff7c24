/*
 * Makes a help icon that, when tapped, closes any dialog it opened before and opens a message
 * dialog. The dialog text is the help format filled with the service phone from the BasicInfo.
 * Subclasses change the message and title by overriding helpText and helpTitle.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

/** A help icon beside a field: a tap shows its help text with the service phone. */
public class BasePayInfoTipImageView extends ImageView implements View.OnClickListener {

	/**
	 * Source of the service phone; may be null.
	 */
	private BasicInfo basicInfo;
	/**
	 * The dialog last shown, kept so the next tap can close it first.
	 */
	private BaseDialog baseDialog;

	public BasePayInfoTipImageView(Context context) {
		super(context);
		setImageDrawable(ResourceHelper.loadDrawableFromAssets(context, "ll_help_hint"));
		setOnClickListener(this);
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public void setBaseDialog(BaseDialog baseDialog) {
		this.baseDialog = baseDialog;
	}

	/** The help format (one %s: the service phone). */
	String helpText() {
		return Res.Strings.servicePhoneHelp;
	}

	String helpTitle() {
		return Res.Strings.servicePhoneHelpTitle;
	}

	@Override
	public void onClick(View v) {
		// Closing the old dialog first means repeated taps never stack dialogs.
		ResourceHelper.dismissDialog(baseDialog);
		// A missing BasicInfo or phone becomes an empty string, so the format never receives null.
		String phone = basicInfo == null || basicInfo.service_phone == null ? "" : basicInfo.service_phone;
		baseDialog = MessageDialog.show(getContext(), String.format(helpText(), phone), null, Res.Strings.dialogPositiveText,
				null, null);
		baseDialog.title(helpTitle());
	}
}
