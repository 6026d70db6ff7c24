/*
 * Builds the ID-tail confirmation page from the PayInfo cached under the activity's payId. The
 * request's pay product picks which bound card the hint names, and pressing confirm hands the
 * typed characters to a CardBindTask. onCreate must set the layout before initViews looks up
 * views, and it must load payInfo and payRequest before initViews reads pay_product. Most
 * lifecycle callbacks are empty, and onKeyDown returns false, so key events are not consumed here.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.ui.CardConfirmLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import java.util.Locale;

/**
 * Screen that asks the user to type the last four characters of the bound card holder's ID number,
 * then starts a bind task with them.
 */
public class CardConfirmFragment extends BaseFragment implements View.OnClickListener {

    EditText idTailInput;
    PayInfo payInfo;
    private TextView hintView;
    private PayRequest payRequest;
    Button confirmButton;

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // CardConfirmLayout is the page's content; the views looked up in initViews come from it.
        setContentView(new CardConfirmLayout(activity));

        // The cache must hold an entry for this payId, because its pay request is read on the next
        // line.
        payInfo = PayInfoCache.get(activity.payId);
        payRequest = payInfo.getPayRequest();

        initViews();
        bindListeners();

    }

    private void initViews() {
        confirmButton = (Button) this.findView(Res.Id.CONFIRM_BUTTON);
        idTailInput = (EditText) this.findView(Res.Id.CARD_NUMBER_INPUT);
        hintView = (TextView) this.findView(Res.Id.CARD_HINT_TEXT);

        // these products refer to the last card in the bound list, the others to the first bound card
        if (payRequest.pay_product.endsWith("1")
                || payRequest.pay_product.equals("6")
                || payRequest.pay_product.equals("7")) {
            // Example: pay_product "11" or "6" takes this branch, and "5" falls through to the
            // first-card hint.
            hintView.setText(Html.fromHtml(buildLastCardHint()));
        } else {
            hintView.setText(Html.fromHtml(buildFirstCardHint()));
        }

    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);

        idTailInput.addTextChangedListener(new IdTailWatcher(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns an empty string when there is no basic info or no first bound card, which leaves the
     * hint blank.
     */
    private String buildFirstCardHint() {
        BankCard card = null;
        BasicInfo basicInfo = payInfo.getBasicInfo();
        if (basicInfo == null) {
            card = null;
        } else {
            card = basicInfo.firstcard_bind;
        }

        if (card == null) {
            return "";
        }

        String cardTypeStr = card.getCardTypeString();
        String cardNo = card.cardno;
        // Example: card number "6222021234" gives "1234", and a number shorter than four
        // characters, such as "12", is used whole.
        String cardTail = (cardNo.length() >= 4) ? cardNo.substring(cardNo
                .length() - 4) : cardNo;

        // The tail and the digit 4 are wrapped in font tags so Html.fromHtml shows them
        // highlighted. The format receives the bank name, the card type text, the tail and that
        // count, in this order.
        return String.format(Locale.getDefault(), Res.Strings.CARD_HINT_FORMAT,
                card.bankname, cardTypeStr,
                "<font color='#028ad7'>" + cardTail + "</font>",
                "<font color='#028ad7'>4</font>");
    }

    /**
     * Works like buildFirstCardHint but takes the last entry of bindcards, so that list must be
     * non-empty whenever basic info is present.
     */
    private String buildLastCardHint() {

        BankCard card = null;
        BasicInfo basicInfo = payInfo.getBasicInfo();
        if (basicInfo == null) {
            card = null;
        } else {

            card = basicInfo.bindcards.get(basicInfo.bindcards.size() - 1);
        }

        if (card == null) {
            return "";
        }

        String cardTypeStr = card.getCardTypeString();
        String cardNo = card.cardno;
        String cardTail = (cardNo.length() >= 4) ? cardNo.substring(cardNo
                .length() - 4) : cardNo;

        return String.format(Locale.getDefault(), Res.Strings.CARD_HINT_FORMAT,
                card.bankname, cardTypeStr,
                "<font color='#028ad7'>" + cardTail + "</font>",
                "<font color='#028ad7'>4</font>");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.Id.CONFIRM_BUTTON) {
            // Spaces are removed first, so "12 34" is sent as "1234". The same string goes both to
            // the task's constructor and into its start argument.
            String idTail = idTailInput.getText().toString().replaceAll(" ", "");
            new CardBindTask(this, activity, payInfo, Res.Strings.CARD_CONFIRM_MESSAGE, idTail).start(new String[]{idTail});
        }
    }
}
