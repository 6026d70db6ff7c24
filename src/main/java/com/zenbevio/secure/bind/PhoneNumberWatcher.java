/*
 * Formats the phone field of BankCardPayPage and moves focus on once the text reaches 13
 * characters. It then asks the page handler to refresh the next button.
 */
package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.InputFormatter;
import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

class PhoneNumberWatcher extends SimpleTextWatcher {
    final BankCardPayPage page;

    PhoneNumberWatcher(BankCardPayPage bankCardPayPage) {
        page = bankCardPayPage;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Detached around setText so the replacement does not run this watcher again.
        page.phoneEdit.removeTextChangedListener(this);
        InputFormatter.Input formatter = new InputFormatter.Input(editable.toString(), page.phoneEdit.getSelectionStart());
        InputFormatter.formatPhone(formatter);
        page.phoneEdit.setText(formatter.text);
        page.phoneEdit.setSelection(formatter.selection);
        page.phoneEdit.addTextChangedListener(this);
        // 判空然后 跳到下一个输入框
        String phone = editable.toString();

        // Hint flag 5 sends focus to the CVV. Without it, flag 1 sends focus to the account name,
        // and neither flag sends it to the SMS code.
        if (!ResourceHelper.isEmpty(phone) && phone.length() == 13) {
            if (!page.isHintFlagSet(5)) {
                if (!page.isHintFlagSet(1)) {
                    InputMethodUtils.requestFocus(page.smsCodeEdit);
                } else {
                    InputMethodUtils.requestFocus(page.accountNameEdit);
                }
            } else {
                InputMethodUtils.requestFocus(page.cvvEdit);
            }
        }
        page.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
    }
}
