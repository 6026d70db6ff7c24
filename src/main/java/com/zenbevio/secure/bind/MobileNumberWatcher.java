/*
 * Formats the mobile field of SmsVerifyPage and moves focus to the SMS code field once the text is
 * 13 characters long. After each handled edit it posts message 1 to the page handler so the next
 * button is refreshed.
 */
package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.InputFormatter;
import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

/**
 * 手机号输入框TextWatcher；
 */
class MobileNumberWatcher extends SimpleTextWatcher {

    final SmsVerifyPage page;

    MobileNumberWatcher(SmsVerifyPage page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int differ = 0;
        String source = s.toString();
        int len = source.length();
        // Spaces and dashes are stripped only from text over 11 characters. differ counts how many
        // were removed so the cursor can move back by that much. Example: a 13-character "138 0013
        // 8000" becomes 11 digits with differ 2. Text still over 11 returns early with no
        // formatting and no refresh.
        if (len > 11) {
            len = source.length();
            source = source.replaceAll(" ", "").replaceAll("-", "");
            differ = len - source.length();
            len = source.length();
            // 如果大于11位转换之后还是大于11位，说明数据有误，直接返回
            if (len > 11) {
                return;
            }
        }
        // Detached while the text is replaced so setText does not run this watcher again.
        page.mobileInput.removeTextChangedListener(this);
        InputFormatter.Input formatter = new InputFormatter.Input(source, page.mobileInput.getSelectionStart() - differ);
        InputFormatter.formatPhone(formatter);
        page.mobileInput.setText(formatter.text);
        page.mobileInput.setSelection(formatter.selection);
        page.mobileInput.addTextChangedListener(this);
        // 判空然后 跳到短信验证码输入框
        String str = s.toString();

        if (!ResourceHelper.isEmpty(str) && s.length() == 13) {
            InputMethodUtils.requestFocus(page.smsCodeInput);

        }
        // Message 1 makes SmsTickHandler call refreshNextButton.
        page.handler.obtainMessage(1).sendToTarget();
    }
}
