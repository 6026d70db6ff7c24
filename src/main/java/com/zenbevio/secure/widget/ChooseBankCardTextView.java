/*
 * Makes the "choose bank" row, which opens a list dialog of usable banks and passes the picked
 * BankItem to the page's selectBank. The shared static showBankChooser builds the list from
 * BasicInfo debits, then credits, skipping entries whose state is "1". ChooseBankImageView calls
 * the same method.
 */
package com.zenbevio.secure.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.resource.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * The "choose bank" row, shown when the card number gives no bank: a tap lists the merchant's
 * supported banks (debit, then credit; suspended ones left out) and hands the chosen one to the
 * page.
 */
public class ChooseBankCardTextView extends TextView implements View.OnClickListener {

	private BaseFragment proxy;
	private BasicInfo basicInfo;

	public ChooseBankCardTextView(Context context) {
		super(context);
		setId(Res.Id.chooseBankText);
		setText(Res.Strings.chooseBankHint);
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
		showBankChooser(getContext(), proxy, basicInfo);
	}

	/**
	 * The method is static so the arrow icon can open the same chooser without holding this view.
	 */
	static void showBankChooser(Context context, final BaseFragment proxy, BasicInfo basicInfo) {
		// Taps do nothing until both setProxy and setBasicInfo have been called.
		if (proxy == null || basicInfo == null) {
			return;
		}
		// Declared final because the dialog listener below reads it by the tapped index.
		final List<BankItem> banks = new ArrayList<BankItem>();
		addUsable(banks, basicInfo.debits);
		addUsable(banks, basicInfo.credits);
		String[] names = new String[banks.size()];
		for (int i = 0; i < names.length; i++) {
			// Each label is the bank name, two spaces, then the card type string.
			names[i] = banks.get(i).bankname + "  " + banks.get(i).getCardTypeString();
		}
		new AlertDialog.Builder(context).setTitle(Res.Strings.chooseBankHint)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The index which matches banks because the labels were built from it in
						// the same order.
						proxy.selectBank(banks.get(which));
					}
				}).show();
	}

	private static void addUsable(List<BankItem> out, List<BankItem> banks) {
		if (banks != null) {
			for (BankItem b : banks) {
				// Only state "1" is dropped; a null state is kept, because "1".equals(null) is
				// false.
				if (!"1".equals(b.state)) {
					out.add(b);
				}
			}
		}
	}
}
