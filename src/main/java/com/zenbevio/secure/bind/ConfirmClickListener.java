package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.widget.dialog.PaySmsDialog;

/**
 * 卡片确认点击事件
 */
class ConfirmClickListener implements View.OnClickListener
{
    /**
     * Dismisses the confirm dialog, then opens the SMS dialog only when a bank is chosen for the
     * card.
     */
    final CardPayActivity page;

    ConfirmClickListener(CardPayActivity cardPayActivity)
    {
        this.page = cardPayActivity;
    }

    @Override
    public void onClick(View v)
    {
        ResourceHelper.dismissDialog(page.dialog);
        // Only the chosen bank is checked; the card is built from the form.
        if (null != page.selectedBank)
        {
            page.smsDialog = new PaySmsDialog(page.activity, PayInfoCache.get(page.activity.payInfoKey), page.buildBankCard(), page.basicInfo.mod_passwd, "");
            page.smsDialog.show();
        }
    }

}
