/*
 * Expiry field that opens a date picker when tapped and keeps the month and year the user picks.
 * setValidTime only sets where the picker opens. A value counts as chosen only after onDateSet,
 * which shows it as MM/yy, sends UI message 1 to the proxy when one is set, and lets
 * getValidString return MMyy.
 */
package com.zenbevio.secure.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.resource.Res;

import java.util.Locale;

/** A credit card's expiry (month/year), chosen in a date picker; sent as MMyy. */
public class ValidTimeTextView extends TextView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private BaseFragment proxy;
	private int year;
	private int month;
	private boolean chosen;

	public ValidTimeTextView(Context context) {
		super(context);
		setId(Res.Id.validTimeText);
		setHint(Res.Strings.validTimeHint);
		setOnClickListener(this);
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}

	/** The month the picker opens on until one is chosen. */
	public void setValidTime(int year, int month) {
		this.year = year;
		this.month = month;
	}

	/** MMyy, or "" while none is chosen. */
	public String getValidString() {
		// Example: month 3 with year % 100 equal to 7 gives "0307"; the %02d padding keeps both
		// parts at two digits.
		return chosen ? String.format(Locale.US, "%02d%02d", month, year % 100) : "";
	}

	public String toStringWithoutBlank() {
		return getValidString();
	}

	public void selectDate() {
		// DatePickerDialog counts months from 0, so the stored 1-based month is shifted down by
		// one; the day is fixed at 1.
		new DatePickerDialog(getContext(), this, year, month - 1, 1).show();
	}

	@Override
	public void onClick(View v) {
		selectDate();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		// Converts back to a 1-based month, which getValidString and setValidTime also use.
		this.month = monthOfYear + 1;
		chosen = true;
		setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
		if (proxy != null) {
			proxy.sendUiMessage(1);
		}
	}
}
