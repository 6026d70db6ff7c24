/*
 * Makes the arrow icon of the "choose bank" row. A tap opens the same bank list as the row's text
 * through ChooseBankCardTextView.showBankChooser, using this icon's own proxy and BasicInfo.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.resource.Res;

/** The arrow of the "choose bank" row: the same bank list as the row's text. */
public class ChooseBankImageView extends ImageView implements View.OnClickListener {

	private BaseFragment proxy;
	private BasicInfo basicInfo;

	public ChooseBankImageView(Context context) {
		super(context);
		setId(Res.Id.chooseBankImage);
		setImageDrawable(ResourceHelper.loadDrawableFromAssets(context, "ll_choose_bank"));
		setOnClickListener(this);
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	@Override
	public void onClick(View v) {
		// Nothing opens until both setProxy and setBasicInfo have been called, because
		// showBankChooser returns early on null.
		ChooseBankCardTextView.showBankChooser(getContext(), proxy, basicInfo);
	}
}
