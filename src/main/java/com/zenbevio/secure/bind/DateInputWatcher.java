package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

class DateInputWatcher extends SimpleTextWatcher {
    final BankCardPayPage page;

    DateInputWatcher(BankCardPayPage page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        // Three characters count as a complete entry and trigger the jump to the next step.
        if (!ResourceHelper.isEmpty(str) && str.length() == 3) {
            if (!page.isHintFlagSet(6)) {
                InputMethodUtils.requestFocus(page.phoneEdit);
            } else {
                // When hint flag 6 is set, the date picker opens instead of moving to the phone
                // field.
                page.smsTimer.selectDate();
            }
        }
        page.uiHandler.obtainMessage(1).sendToTarget();
    }

}
