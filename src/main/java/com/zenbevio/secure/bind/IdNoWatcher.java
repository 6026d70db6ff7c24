/*
 * Normalizes the ID-number field of BankCardPayPage on each change. A lowercase x is removed while
 * the text is shorter than 18 characters, and an uppercase X becomes lowercase at exactly 18. At
 * 18 characters focus moves to the validity date, the CVV or the phone field, depending on which
 * layouts are visible and on hint flag 6. The next button is refreshed after every edit.
 */
package com.zenbevio.secure.bind;

import android.text.Editable;
import android.view.View;

import com.zenbevio.secure.crypto.InputFormatter;
import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

class IdNoWatcher extends SimpleTextWatcher
{
    final BankCardPayPage page;

    IdNoWatcher(BankCardPayPage page)
    {
        this.page = page;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String idNo = s.toString();
        // Captures the text and cursor as they arrived, before any setText below.
        InputFormatter.Input formatter = new InputFormatter.Input(idNo,
                      page.idNoEdit.getSelectionStart());
        // 不为空且为小写
        if (!ResourceHelper.isEmpty(formatter.text) && formatter.text.contains("x"))
        {
            // 长度小于18时去掉x
            if (formatter.text.length() < 18)
            {
                // The watcher is not removed here, so setText runs it again on the new text; that
                // pass finds no x. Example: "11010x" becomes "11010".
                page.idNoEdit.setText(formatter.text.replaceAll("x", ""));
                // The cursor goes to the end of the new text.
                page.idNoEdit.setSelection(page.idNoEdit.length());
            }
        }
        if (!ResourceHelper.isEmpty(formatter.text) && formatter.text.contains("X"))
        {
            // 长度等于18时把X转为小写
            if (formatter.text.length() == 18)
            {
                // Example: 17 digits then X become 17 digits then x, and the cursor returns to its
                // earlier position.
                page.idNoEdit.setText(formatter.text.replace("X", "x"));
                page.idNoEdit.setSelection(formatter.selection);
            }
        }

        // 自动跳到下一个输入框
        if (page.idNoEdit.isFocused() && !ResourceHelper.isEmpty(formatter.text)
            && formatter.text.length() == 18)
        {
            // A visible CVV layout sends focus to the validity date, otherwise a visible ID layout
            // sends it to the CVV. Any other case, including flag 6 set, goes to the phone field.
            if (page.cvvLayout.getVisibility() == View.VISIBLE
                && !page.isHintFlagSet(6))
            {
                InputMethodUtils.requestFocus(page.validTimeView);
            } else if (page.idNoLayout.getVisibility() == View.VISIBLE
                && !page.isHintFlagSet(6))
            {
                InputMethodUtils.requestFocus(page.cvvEdit);// CVV
            } else
            {
                InputMethodUtils.requestFocus(page.phoneEdit);// 手机号
            }
        }
        // The page handler refreshes the next button after every edit.
        page.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON)
                .sendToTarget();
    }
}
