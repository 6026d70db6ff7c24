/*
 * Lets the user set or verify a gesture pattern for the cached payment. The intent extra
 * SIGNCODE_EXTRA_ACTION picks the mode. In "SET" and "FOUND" the pattern is drawn twice, and when
 * both drawings match SetPatternTask saves it with an ID number; any other mode sends each drawing
 * to VerifyPatternTask. The forgot link opens an ID-card page (request 2), then an SMS page
 * (request 3), after which the page switches to "FOUND" so a new pattern can be drawn. onResume
 * closes the page when the selected card is no longer bound.
 */
package com.zenbevio.secure.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.ui.GesturePatternLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.LockIndicator;
import com.zenbevio.secure.widget.LockPatternUtils;
import com.zenbevio.secure.widget.LockPatternView;

import java.util.List;

/**
 * 手势密码
 */
public class GesturePatternPage extends BaseFragment implements View.OnClickListener,
    LockPatternView.OnPatternListener {
    /**
     * Small preview that replays the first drawing while the user confirms it; hidden in VERIFY
     * mode.
     */
    private LockIndicator indicator;
    LockPatternView patternView;
    private TextView tipView;
    private TextView idCardLink;
    /**
     * Compared against "VERIFY", "SET" and "FOUND"; setMode calls equals on it, so a missing
     * intent action throws there.
     */
    private String mode;
    /** 从 Intent 取得的初始模式 */
    String action;
    /**
     * String form of the first drawing, compared in confirmNewPattern with the string form of the
     * second.
     */
    private String firstPattern;
    private PayInfo payInfo;
    private PayRequest payRequest;
    private BankCard selectedCard;
    /**
     * 0 means the next drawing is the first of a new pattern and 1 means it is the confirmation; a
     * mismatch resets it to 0.
     */
    private int stepCount = 0;
    /**
     * ID number taken from the intent or from the ID-card page result; only products 1, 6 and 7
     * use it.
     */
    private String idNo;

    /**
     * Both pattern views are cleared first so no drawing from the previous mode stays on screen.
     * Every mode except "VERIFY" gets the set-pattern screen. VERIFY hides the indicator, shows
     * the forgot link and takes its title and logo from configured resources.
     */
    private void setMode(String mode) {
        indicator.clearPattern();
        patternView.clearPattern();
        this.mode = mode;
        if (!this.mode.equals("VERIFY")) {
            indicator.setVisibility(View.VISIBLE);
            tipView.setText(Res.Str.drawPatternHint);
            idCardLink.setVisibility(View.GONE);
            setTitle(Res.Str.setPatternTitle);
            setTitleBarVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
            tipView.setText(Res.Str.verifyPatternHint);
            idCardLink.setVisibility(View.VISIBLE);
            setTitle(ResourceHelper.getStringConfig(activity, "ll_title"));
            setTitleIcon(ResourceHelper.loadDrawableFromAssets(activity,
                "ll_title_logo"));
        }
    }

    private void saveFirstPattern(List<LockPatternView.Cell> pattern) {
        firstPattern = LockPatternUtils.patternToString(pattern);
        tipView.setText(Res.Str.confirmPatternHint);
        // The indicator shows the pattern rebuilt from its string form, the same form the
        // confirmation is checked against.
        indicator.setPattern(LockPatternUtils.stringToPattern(firstPattern));
        indicator.setDisplayMode(LockPatternView.DisplayMode.Animate);
        patternView.clearPattern();
    }

    private void confirmNewPattern(List<LockPatternView.Cell> pattern) {
        String patternString = LockPatternUtils.patternToString(pattern);
        if (firstPattern.equals(patternString)) {
            patternView.clearPattern();

            // The ID number defaults to that of the first bound card. Products 1, 6 and 7 replace
            // it with idNo, which stays null if neither the intent nor the ID-card page supplied
            // one.
            String idcardno = "";
            if (payInfo != null) {
                BasicInfo basicInfo = payInfo.getBasicInfo();
                if (basicInfo != null) {
                    BankCard bindcard = basicInfo.firstcard_bind;
                    if (bindcard != null) {
                        idcardno = bindcard.idCard;
                    }
                }
            }
            if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6")
                || payRequest.pay_product.equals("7")) {
                idcardno = idNo;
            }
            // The task receives the pattern first and the ID number second.
            new SetPatternTask(this, activity,
                payInfo, Res.Str.savingPattern).startTask(new String[]{firstPattern, idcardno});

        } else {
            ResourceHelper.showCenteredToast(activity, Res.Str.patternMismatch, Toast.LENGTH_SHORT);
            stepCount = 0;// 两遍不匹配时，从第一遍开始
            indicator.clearPattern();
            patternView.clearPattern();
        }
    }

    private void submitPattern(List<LockPatternView.Cell> pattern) {
        String patternString = LockPatternUtils.patternToString(pattern);
        // The pattern string goes both to the constructor and as the task's only parameter.
        new VerifyPatternTask(this, activity, payInfo, Res.Str.verifyingPattern, patternString).startTask(new String[]{patternString});
    }

    /**
     * Must run after setContentPage, because setMode uses the views found here.
     */
    private void bindViews() {
        patternView = (LockPatternView) findView(Res.Id.lockPatternView);
        patternView.setOnPatternListener(this);
        indicator = (LockIndicator) findView(Res.Id.lockIndicator);
        tipView = (TextView) findView(Res.Id.patternTipText);
        idCardLink = (TextView) findView(Res.Id.forgotPatternText);
        setMode(action);
        idCardLink.setOnClickListener(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is the ID-card page started from onClick. On success the SMS page opens as
        // request 3, and products 1, 6 and 7 take the new ID number from the result.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Intent intent = new Intent(activity, BaseActivity.class);
            if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6")
                || payRequest.pay_product.equals("7")) {
                idNo = data.getStringExtra("intent_id_no");
            }
            intent.putExtra("activity_proxy", "PayAuthSms");
            startPageForResult(intent, 3);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            // After the SMS check succeeds, the user draws a new pattern twice instead of
            // verifying.
            setMode("FOUND");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentPage(new GesturePatternLayout(activity));
        payInfo = PayInfoCache.get(activity.payId);
        payRequest = payInfo.getPayRequest();
        // Read before bindViews, because bindViews passes it to setMode.
        action = activity.getIntent().getStringExtra("SIGNCODE_EXTRA_ACTION");
        if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6")
            || payRequest.pay_product.equals("7")) {
            idNo = activity.getIntent().getStringExtra("intent_id_no");
        }

        bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 检查所选银行卡是否仍在绑定列表中
     */
    @Override
    public void onResume() {
        selectedCard = activity.getIntent().getParcelableExtra("SIGNCODE_SELECT_CARD");
        if (payInfo != null && payInfo.getBasicInfo() != null) {
            // Reads the cache again rather than the payInfo field, so any change to the cached
            // entry is seen.
            List<BankCard> bindList = PayInfoCache.get(activity.payId).getBasicInfo().bindcards;
            // An empty bound list closes the page even when no card was selected; a null list
            // skips both checks.
            if (null != bindList && bindList.isEmpty()) {
                showCardNotFound();
                return;
            }
            if (selectedCard != null && bindList != null) {

                boolean cardFound = false;
                for (BankCard card : bindList) {
                    // Cards match by agreementno; a selected card whose agreementno is null throws
                    // here.
                    if (selectedCard.agreementno.equals(card.agreementno)) {
                        cardFound = true;
                        break;
                    }
                }
                if (!cardFound) {
                    showCardNotFound();
                }
            }
        }
    }

    /** The card the page was opened for is no longer bound: say so and close the page. */
    void showCardNotFound() {
        ResourceHelper.showCenteredToast(activity, Res.BindStrings.cardNotFound, Toast.LENGTH_SHORT);
        closePage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.Id.forgotPatternText) {

            Intent intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("activity_proxy", "PayAuthIdCard");
            startPageForResult(intent, 2);
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A drawing of fewer than four cells is rejected with a toast in every mode. Example:
        // three cells shows patternTooShort and clears the view.
        if (pattern.size() >= 4) {
            // Both set modes take two drawings; every other mode, VERIFY included, submits each
            // drawing straight away.
            if ("SET".equals(mode) || "FOUND".equals(mode)) {
                if (stepCount == 0) {// 初次绘制图案
                    saveFirstPattern(pattern);
                    stepCount++;
                } else {// 用户输入了第二次图案,若stepCount为1,则说明步骤1已经执行过
                    confirmNewPattern(pattern);
                }
            } else {
                submitPattern(pattern);
            }
        } else {
            ResourceHelper.showCenteredToast(activity, Res.Str.patternTooShort, Toast.LENGTH_SHORT);
            patternView.clearPattern();
        }
    }

}
