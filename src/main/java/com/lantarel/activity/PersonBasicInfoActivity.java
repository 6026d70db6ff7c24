/*
 * Collects a user's real name, ID number, monthly income and occupation, validates them, and posts
 * them to the server, optionally running a face/ID-card scan in between. The scan is gated by the
 * isShow switch, which the handler sets to true only when the server reports errCode "0". When
 * isShow is on, the first successful post triggers submit(0), which starts the scan. A scan that
 * returns "000000" clears isFlag, stores the card image URLs and posts again; that second success
 * opens IDCardCertificationActivity with those URLs. Network callbacks arrive off the UI thread
 * and hop back with runOnUiThread before touching views, dialogs or these shared fields.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.api.AuthBuilder;
import com.lorritor.api.OnResultListener;
import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.IdcardValidator;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class PersonBasicInfoActivity extends CrashActivity {
    /**
     * Stays true until a scan succeeds; while true and isShow is on, a successful post leads into
     * the scan instead of ending the flow.
     */
    boolean isFlag=true;
    /**
     * Filled only from a successful scan result and forwarded as intent extras to
     * IDCardCertificationActivity; they stay null if no scan has succeeded.
     */
    private String url_frontcard,url_backcard;
    @Override
    protected int initLayout() {
        return R.layout.activity_person_basic_info;
    }

    TextView et_professional,tv_month_income;

    private boolean isShow=false;//判断是否开启身份证验证
    /**
     * Runs PersonBasicInfoActivityTask0 on a new background thread with this activity, so initView
     * does not wait for it.
     */
    private void getShow(){
        new Thread(new PersonBasicInfoActivityTask0(this)).start();
    }

    /**
     * Asks the server whether ID-card verification is switched on; the answer is applied to isShow
     * by RealJsonHttpResponseHandler1.
     */
    void requestIdCardSwitch() {
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/appversion/isopenfunction/isopen", null, new RealJsonHttpResponseHandler1());
    }

    /**
     * Callback for the switch query; both paths re-post to the UI thread through the generated
     * lambda classes, which hand the value to handleFailure or handleResponse.
     */
    class RealJsonHttpResponseHandler1 implements NetUtil.NetCallBack {
                @Override
                public void err(Exception e) {
                    runOnUiThread(new PersonBasicInfoActivity1Lambda0(this, e));

                }

                /**
                 * Shows the timeout text when the exception message contains "timeout" and the
                 * generic server error otherwise; isShow keeps its previous value.
                 */
                void handleFailure(Exception e) {
                    Toast.makeText(PersonBasicInfoActivity.this,e.getMessage().contains("timeout")? R.string.network_timeout: R.string.server_err,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(final String s) {
                    runOnUiThread(new PersonBasicInfoActivity1Lambda1(this, s));
                }

                /**
                 * Any errCode other than "0", including a missing one, turns verification off, so
                 * the later submit goes straight to confirmInfo.
                 */
                void handleResponse(String s) {
                        if("0".equals(JsonUtil.getString(s,"errCode"))){
                            isShow=true;
                        }else{
                            isShow=false;
                        }
                }
    }

    @Override
    protected void initView() {
        // The switch request is started before the views are wired, so isShow may still be false
        // if the user confirms before the reply arrives.
        getShow();
        tv_month_income=findViewById(R.id.tv_month_income);
        et_professional=findViewById(R.id.tv_professional);
        et_professional.setOnClickListener(v->{
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(getResources().getString(R.string.select_income));
            // Picking an item writes its label into the field; confirmInfo later maps the
            // "working" label to occupation code "2".
            final String[] cities = {getResources().getString(R.string.sutdent), getResources().getString(R.string.working)};
            builder1.setItems(cities, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    et_professional.setText(cities[which]);
                }
            });
            builder1.show();
        });
        tv_month_income.setOnClickListener(view -> {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(getResources().getString(R.string.select_income));
            // 1000 and 10000 are concatenated with localized suffix strings, so the first item
            // reads "1000" followed by the down text and the last "10000" followed by the up text.
            final String[] cities = {1000+getResources().getString(R.string.down), "1000-2000", "2000-4000", "4000-6000", "6000-10000",10000+getResources().getString(R.string.up)};
            builder1.setItems(cities, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_month_income.setText(cities[which]);
                }
            });
            builder1.show();
        });
        ((Button) findViewById(R.id.bt_confirm)).setOnClickListener(view -> submit(1));
        // Loads the saved base info right away; this shows a progress dialog that the network
        // callback dismisses.
        getUserInfo();
    }

    // flag 0: start the ID card scan when enabled; otherwise submit the info
    private void submit(int flag) {
        // Fields are checked in screen order and the first empty or invalid one stops the submit
        // with its own toast, so at most one message appears per tap.
        EditText et_real_name = (EditText) findViewById(R.id.et_real_name);
        String realName = et_real_name.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(this, R.string.real_name_empty, Toast.LENGTH_SHORT).show();
            et_real_name.setFocusable(true);
            return;
        }
        EditText et_id_number = (EditText) findViewById(R.id.et_id_number);
        String idNumber = et_id_number.getText().toString().trim();
        if (TextUtils.isEmpty(idNumber)) {
            Toast.makeText(this, R.string.id_number_empty, Toast.LENGTH_SHORT).show();
            et_id_number.setFocusable(true);
            return;
        }
        // A non-empty number must also pass IdcardValidator, or nothing is sent.
        if (!IdcardValidator.isValidatedAllIdcard(idNumber)) {
            Toast.makeText(this, R.string.id_card_err, Toast.LENGTH_SHORT).show();
            return;
        }
        String monthIncome = tv_month_income.getText().toString().trim();
        if (TextUtils.isEmpty(monthIncome)) {
            Toast.makeText(this, R.string.select_monthly_income, Toast.LENGTH_SHORT).show();
            return;
        }
        String professional = et_professional.getText().toString().trim();
        if (TextUtils.isEmpty(professional)) {
            Toast.makeText(this, R.string.professional_empty, Toast.LENGTH_SHORT).show();
            et_professional.setFocusable(true);
            return;
        }
       // Only flag 0 with verification on leads to the scan; every other combination posts the
       // form. The confirm button always passes 1, so the scan is reached only through the
       // post-success path.
       if(isShow){
           if(flag!=0){//提交
               confirmInfo(realName, idNumber, monthIncome, professional);
           }else{//采集
               scanIDCard();
           }
       }else{
           confirmInfo(realName, idNumber, monthIncome, professional);
       }

    }

    private void confirmInfo(final String realName, final String idNumber,
                             final String monthIncome, String professional) {
        Map<String, String> params = new HashMap<>();
        params.put("userRealName", realName);
        params.put("idCardNum", idNumber);
        params.put("monthlyIncome", monthIncome);
        // Anything other than the working label, including the student label, is sent as "1".
        params.put("occupation", professional.equals(getResources().getString(R.string.working)) ? "2" : "1");

        // The dialog is dismissed in both network callbacks, on the UI thread.
        showDialog(PersonBasicInfoActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/baseinfoauth", params, new NetUtil.NetCallBack() {
                    @Override
                    public void err(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showErr(PersonBasicInfoActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(PersonBasicInfoActivity.class).error(s);
                                final String errCode = JsonUtil.getString(s, "errCode");
                                Toast.makeText(PersonBasicInfoActivity.this, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
                                // The server message is toasted whatever errCode is; on a non-zero
                                // errCode the screen stays open so the user can correct and
                                // resend.
                                if ("0".equals(errCode)) {
                                    // Result code 2 is set before any finish() below, so the
                                    // caller receives it when this screen closes.
                                    setResult(2);
                                    if(isShow){
                                        // First success with verification on re-runs submit(0),
                                        // which re-validates the same fields and then starts the
                                        // scan.
                                        if(isFlag){
                                            submit(0);
                                        }else{
                                            finish();
                                            // The extras carry the URLs saved from the scan;
                                            // finish() only schedules closing, so startActivity
                                            // after it still runs.
                                            Intent intent=new Intent(PersonBasicInfoActivity.this,IDCardCertificationActivity.class);
                                            intent.putExtra("url_frontcard",url_frontcard);
                                            intent.putExtra("url_backcard",url_backcard);
                                            startActivity(intent);
                                        }

                                    }else {
                                        // With verification off, a fixed message is shown and the
                                        // user still goes on to the certification screen, with
                                        // null URLs because no scan ran.
                                        Toast.makeText(PersonBasicInfoActivity.this,"\u93bb\u612a\u6c26\u6dc7\u2103\u4f05\u93b4\u612c\u59db",Toast.LENGTH_SHORT).show();
                                        finish();
                                        Intent intent=new Intent(PersonBasicInfoActivity.this,IDCardCertificationActivity.class);
                                        intent.putExtra("url_frontcard",url_frontcard);
                                        intent.putExtra("url_backcard",url_backcard);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                    }
                });
            }
        }).start();
    }
    private void scanIDCard(){
        // The current time in milliseconds, as a string, serves as the user id for this scan and
        // is given to the builder twice, in the constructor and through setUserId.
        String userId = System.currentTimeMillis() + "";
        AuthBuilder builder = new AuthBuilder(
                userId, "YOUR_AUTH_KEY",
                "https://203.0.113.10:9001/lantarel/faceidentity",
               new OnResultListener() {
                    @Override
                    public void onResult(String s) {
                        LoggerUtils.getLog(PersonBasicInfoActivity.class).error(s);
                        try{
                            final String success = JsonUtil.getString(s, "ret_code");
                            // Result codes are compared as strings: "900001" shows a fixed message
                            // and closes the screen, "000000" continues, and any other code or a
                            // parsing exception shows the same fixed failure message and keeps the
                            // screen open.
                            if("900001".equals(success)){
                                Toast.makeText(PersonBasicInfoActivity.this,"\u9422\u3126\u57db\u9359\u6828\u79f7\u6960\u5c83\u7609",Toast.LENGTH_SHORT).show();
                                finish();
                            }else if("000000".equals(success)){
                                // Clearing isFlag before resubmitting makes the next successful
                                // post open the certification screen instead of scanning again.
                                isFlag=false;
                                url_frontcard=JsonUtil.getString(s,"url_frontcard");
                                url_backcard=JsonUtil.getString(s,"url_backcard");
                                // Re-runs validation and posts the form again; with isFlag now
                                // false this ends in IDCardCertificationActivity.
                                submit(1);
                            }else{
                                Toast.makeText(PersonBasicInfoActivity.this,"\u7481\u3088\u7609\u6fb6\u8fab\u89e6",Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){
                            Toast.makeText(PersonBasicInfoActivity.this,"\u7481\u3088\u7609\u6fb6\u8fab\u89e6",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        // faceAuth starts the scan from this activity; its outcome comes back only through the
        // listener above.
        builder.setUserId(userId);
        builder.faceAuth(PersonBasicInfoActivity.this);
    }
    private void getUserInfo() {
        // The GET goes to the same endpoint that confirmInfo posts to; the response is only logged
        // and does not fill any field.
        showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/baseinfoauth", null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showErr(PersonBasicInfoActivity.this,
                                        e.getMessage().contains("timeout") ?
                                                R.string.network_timeout : R.string.server_err);
                                LoggerUtils.getLog(PersonBasicInfoActivity.class).error(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(PersonBasicInfoActivity.class).error(s);
                            }
                        });
                    }
                });
            }
        }).start();
    }


    @Override
    protected void setHeader() {
        // The base header is set up first; the back arrow then finishes without setting a result,
        // unlike a successful post, which sets 2.
        super.setHeader();
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(v -> finish());
        setHeadTitle(R.string.persion_basic_info_certification);
    }
}
