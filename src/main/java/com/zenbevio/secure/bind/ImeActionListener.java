/*
 * Runs the card-number step of BankCardPayPage when the keyboard's Done or Next action fires. Done
 * is consumed by returning true. Next returns false, so the default move to the next field still
 * happens.
 */
package com.zenbevio.secure.bind;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入法完成或下一步时触发卡号处理
 */
class ImeActionListener implements TextView.OnEditorActionListener
{
    final BankCardPayPage page;

    ImeActionListener(BankCardPayPage page)
    {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (EditorInfo.IME_ACTION_DONE == actionId)
        {
            page.onCardNoChanged();
            return true;
        } else if (EditorInfo.IME_ACTION_NEXT == actionId)
        {
            page.onCardNoChanged();
        }
        return false;
    }
}
