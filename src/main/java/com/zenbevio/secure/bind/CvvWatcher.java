/*
 * Watches the CVV field of BankCardPayPage. A three-character CVV moves focus to the phone field,
 * or opens the validity date picker when hint flag 6 is set. Every edit, complete or not, asks the
 * page handler to refresh the next button.
 */
package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

class CvvWatcher extends SimpleTextWatcher {
    final BankCardPayPage page;

    CvvWatcher(BankCardPayPage page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String cvv = editable.toString();
        if (!ResourceHelper.isEmpty(cvv) && cvv.length() == 3) {
            if (!page.isHintFlagSet(6)) {
                InputMethodUtils.requestFocus(page.phoneEdit);
            } else {
                page.validTimeView.selectDate();
            }
        }
        page.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
    }

}
