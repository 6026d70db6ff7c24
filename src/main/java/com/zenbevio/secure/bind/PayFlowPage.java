/*
 * Decides where a payment starts and hands off to the next screen. onCreate picks a startup task
 * from the request: sign mode starts SignInfoTask, pay_product "7" starts PreCardInitTask, and any
 * other product queries basic info through BasicInfoCallback. routeAfterBindCheck then chooses
 * among the mobile bank proxy, the bank list, the main pay page, a card-info lookup, or password
 * verification for a bound card. Each screen opens by relaunching BaseActivity with an
 * activity_proxy extra and finishing the current activity. routeAfterBindCheck reads basicInfo,
 * which onCreate never sets, so basicInfo has to be assigned before it is called.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

import java.util.List;

public class PayFlowPage extends BaseFragment {

    PayInfo payInfo;
    PayRequest payRequest;
    BasicInfo basicInfo;
    CompletePayInfoDialog completeDialog;
    PaySmsDialogPreCard preCardDialog = null;

    /**
     * Passed as the fourth string argument of the password check; it stays "0" unless other code
     * changes it.
     */
    String mode = "0";

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        payInfo = PayInfoCache.get(activity.cacheKey);

        payRequest = payInfo.getPayRequest();

        if( !payRequest.isSignMode ) {
            if ( !"7".equals( payRequest.pay_product ) )
                queryBankCards();
            else {
                (new PreCardInitTask(this, activity, payInfo)).startTask(new String[0]);
            }
        } else {
            (new SignInfoTask(this, activity, payRequest, Res.Str.LOADING_SIGN)).startTask(new String[0]);
        }
    }

    final void queryBankCards() {
        (new BasicInfoCallback( this, activity, payInfo.getPayRequest(), Res.Str.LOADING_PAY_INFO ) ).startTask(new String[0]);
    }


    private void openMobileBankProxy() {
        Intent intent = new Intent( activity, BaseActivity.class );
        intent.putExtra( "activity_proxy", "MobileBankProxy" );
        activity.startActivity( intent );
        activity.finish();
    }

    /**
     * pay_product "0" goes to SignQuickCard and every other product to SignCard; both branches
     * finish the current activity.
     */
    final void openSignCard() {
        if( !payRequest.pay_product.equals("0") ) {
            Intent intent = new Intent( activity, BaseActivity.class );
            intent.putExtra( "activity_proxy", "SignCard" );
            activity.startActivity( intent );
            activity.finish();
        } else {
            Intent intent = new Intent( activity, BaseActivity.class );
            intent.putExtra( "activity_proxy", "SignQuickCard" );
            activity.startActivity( intent );
            activity.finish();
        }
    }


    final void routeAfterBindCheck() {
        // pay_product "8" skips all card checks and goes straight to the mobile bank proxy.
        if( !payRequest.getPay_product().equals("8")) {
            String agree_no = payRequest.agree_no;
            List<BankCard> bindCards = basicInfo.bindcards;
            String bank_bin = "";
            // The first ten characters of bank_no serve as the BIN only when it is longer than
            // ten; for example "12345678901234" gives "1234567890", while a ten-character number
            // leaves the BIN empty.
            if( payRequest.bank_no.length() > 10) {
                bank_bin = payRequest.bank_no.substring( 0, 10 );
            }
            // The pre-card agreement number from BasicInfo fills in only when the request brought
            // none.
            if( !ResourceHelper.isEmpty( basicInfo.pre_card_agreeno ) && ResourceHelper.isEmpty( agree_no )) {
                agree_no = basicInfo.pre_card_agreeno;
            }
            if( TextUtils.isEmpty( agree_no ) ) {
                if ( TextUtils.isEmpty( bank_bin ) ) {
                    // With neither an agreement nor a BIN, a non-empty card list that
                    // BankCardUtils reports usable leads to the bank list, and anything else leads
                    // to the main pay page.
                    if ( bindCards != null && !bindCards.isEmpty() && BankCardUtils.hasUsableCard(basicInfo, bindCards)) {
                        Intent intent = new Intent( activity, BaseActivity.class );
                        intent.putExtra( "activity_proxy", "PayBankList" );
                        activity.startActivity( intent );
                        activity.finish();
                    } else {

                        Intent intent = new Intent( activity, BaseActivity.class );
                        intent.putExtra( "activity_proxy", "PayMain" );
                        activity.startActivity( intent );
                        activity.finish();
                    }
                }
                else {
                    (new PayInfoCallback(this, activity, payInfo, Res.Str.LOADING_PAY_INFO)).startTask( new String[] {bank_bin, "1"} );
                }
            }
            else {
                // With an agreement number, the first bound card whose agreementno equals it is
                // picked.
                BankCard bankcard = null;
                if ( bindCards != null && !bindCards.isEmpty() ) {
                    for(int i = 0; i < bindCards.size(); i++ ) {
                        if( bindCards.get(i).agreementno.equals( agree_no ) ) {
                            bankcard = bindCards.get(i);
                            break;
                        }
                    }
                }
                // No matching card ends the flow with ret_code 1007 set on payInfo.
                if ( bankcard == null ) {
                    payInfo.setPayResult(new PayResult("{'ret_code':'1007','ret_msg':'不存在绑定的卡'}"));
                } else {
                    // Only password modes "1" and "4" go on to verification; any other mode ends
                    // with ret_code 1011.
                    String modPasswd = basicInfo.mod_passwd;
                    if ( !modPasswd.equals("1") ) {
                        if ( !modPasswd.equals("4") ) {
                            payInfo.setPayResult(new PayResult("{'ret_code':'1011','ret_msg':'该SDK并未支持此验密方式[mod_passwd]'}"));
                        } else {
                            verifyPassword( bankcard );
                        }
                    } else {
                        verifyPassword( bankcard );
                    }
                }
            }
        } else {
            openMobileBankProxy();
        }
    }

    /**
     * The task gets a copy of the card merged with payInfo along with the original card, and the
     * string arguments mod_passwd, two empty strings and mode.
     */
    private void verifyPassword( BankCard card ) {
        (new PasswordVerifyTask(this, activity, payInfo, ResourceHelper.copyCardWithPayInfo( card, payInfo ), Res.Str.LOADING_VERIFY, true, card)).startTask(new String[] {
                basicInfo.mod_passwd, "" , "", mode});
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
    public void onDestroy(){
        // Dismisses the pre-card SMS dialog, if one was created, so it does not outlive the page.
        if( preCardDialog != null ) {
            preCardDialog.dismiss();
        }
    }
}
