/*
 * Shows the user's bound bank cards in a list and lets the user act on one of them. onCreate takes
 * the shared PayInfo from PayInfoCache by the activity's cache key and fills a BankCardAdapter
 * with basicInfo.bindcards. Tapping a row stores it in selectedItem and opens an options dialog
 * whose buttons depend on the request's pay_product. Deletion runs as confirmDelete and then
 * deleteCard, which listener classes reach through the static helpers. A phone number returned for
 * request code 6 is written into the selected card, and onBack later syncs that change into the
 * bound-card list and reports RESULT_OK.
 */
package com.zenbevio.secure.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbevio.secure.adapter.BankCardAdapter;
import com.zenbevio.secure.adapter.BankCardAdapter.CardItem;
import com.zenbevio.secure.layout.BankListLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.crypto.AgreementHelper;
import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

import java.util.List;

public class BankCardListPage extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private BankCardAdapter adapter;
    /**
     * Row last tapped in onItemClick; onActivityResult and onBack read its card, so it has to be
     * set before a request code 6 result arrives.
     */
    CardItem selectedItem;

    private PayInfo payInfo;

    BasicInfo basicInfo;

    BaseDialog deleteDialog = null;

    BaseDialog confirmDialog = null;

    /**
     * Set only when a new bound phone number arrives; onBack checks it to decide whether to sync
     * the card list and report RESULT_OK.
     */
    private boolean bankCardChanged = false;

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 6 that carries data is applied, and the number
        // is written into the selected card object in place.
        if (requestCode == 6 && Activity.RESULT_OK == resultCode && null != data) {
            String phone = data.getStringExtra("intent_extra_phone_num");
            selectedItem.card.bind_mob = phone;
            bankCardChanged = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(new BankListLayout(activity));
        setTitleStyle(0);
        setTitle(Res.Str.BANK_CARD_LIST_TITLE);

        payInfo = PayInfoCache.get(activity.cacheKey);
        // Without cached PayInfo or its BasicInfo the page keeps only its layout and title, and
        // listView and adapter stay null.
        if (payInfo == null) {
            return;
        }

        basicInfo = payInfo.getBasicInfo();
        if (basicInfo == null) {
            return;
        }

        listView = (ListView) findView(Res.Id.BANK_CARD_LIST);
        adapter = new BankCardAdapter(activity, payInfo);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        refreshAdapter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        ResourceHelper.dismissDialog(deleteDialog);
        ResourceHelper.dismissDialog(confirmDialog);
    }

    @Override
    public void onBack() {
        // The bound-card list is synced only when a phone change happened and a card is selected;
        // in every case the page then closes through super.onBack.
        if (bankCardChanged && selectedItem != null) {
            BankCard card = selectedItem.card;
            if (card != null) {
                List<BankCard> bankCards = payInfo.getBasicInfo().bindcards;
                AgreementHelper.syncBindMobile(bankCards, card);
                activity.setResult(Activity.RESULT_OK, new Intent());
            }
        }

        super.onBack();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = adapter.getEntry(position);

        // Any options dialog still open is closed first, so repeated taps leave a single options
        // dialog on screen.
        ResourceHelper.dismissDialog(confirmDialog);

        showBankCardOptions();
    }

    /**
     * Static entry point that lets listener classes reach the private confirmDelete.
     */
    static void showDeleteConfirm(BankCardListPage page, BankCard card) {
        page.confirmDelete(card);
    }

    private void confirmDelete(BankCard card) {
        ResourceHelper.dismissDialog(deleteDialog);

        // Any earlier delete prompt is dismissed first; the DeleteConfirmListener on the confirm
        // button carries the card to delete.
        deleteDialog = MessageDialog.show(activity, Res.Str.DELETE_CARD_CONFIRM, null, null, new DeleteConfirmListener(this, card), Res.Str.DELETE_CARD);
    }

    static void startDeleteCard(BankCardListPage page, BankCard card) {
        page.deleteCard(card);
    }

    private void deleteCard(BankCard card) {
        String agreementNo = card.agreementno;

        // The task gets two string arguments: the card's agreement number, and "1" when
        // BankCardUtils reports the agreement can be reused or "0" otherwise.
        String reuseFlag = BankCardUtils.canReuseAgreement(card) ? "1" : "0";

        new DeleteCardTask(this, activity, payInfo, Res.Str.LOADING_DELETE_CARD, card).startTask(new String[]{
                agreementNo, reuseFlag});
    }

    private void showBankCardOptions() {
        PayRequest request = payInfo.getPayRequest();

        if(request == null) {
            return;
        }

        String pay_product = request.pay_product;

        // pay_product "1", "6" or "7" puts a quick-pay option on the first button; every other
        // value, including null, puts a delete option there instead.
        if("1".equals(pay_product) || "6".equals(pay_product) || "7".equals(pay_product) ) {
            confirmDialog = MessageDialog.show(activity, Res.Str.CARD_OPTIONS_TITLE, new QuickPayPrimaryListener(this),
                    Res.Str.CARD_OPTION_QUICK_PAY, new QuickPaySecondaryListener(this), Res.Str.CARD_OPTION_SECONDARY);
        } else {
            confirmDialog = MessageDialog.show(activity, Res.Str.CARD_OPTIONS_TITLE, new PrimaryOptionListener(this),
                    Res.Str.DELETE_CARD, new SecondaryOptionListener(this), Res.Str.CARD_OPTION_SECONDARY);
        }
    }

    /**
     * 更新Adapter列表
     */
    final void refreshAdapter() {
        // Does nothing when BasicInfo or its card list is missing, so it can run before card data
        // exists.
        if (basicInfo == null || basicInfo.bindcards == null) {
            return;
        }

        adapter.setCards(basicInfo.bindcards);
    }

}
