package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;

/**
 * 卡片确认点击事件
 */
class ConfirmClickListener implements View.OnClickListener
{
    /**
     * Dismisses the confirm dialog, then opens the SMS dialog only when the chosen card has
     * signing data.
     */
    final BankCardListPage page;

    ConfirmClickListener(BankCardListPage cardListPage)
    {
        this.page = cardListPage;
    }

    @Override
    public void onClick(View v)
    {
        ResourceHelper.dismissDialog(page.confirmDialog);
        // selectedItem must be non-null here; only its signInfo is checked.
        if (null != page.selectedItem.signInfo)
        {
            page.showSmsDialog(page.selectedItem.signInfo);
        }
    }

}
