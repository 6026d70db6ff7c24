/*
 * Lets the user view and submit bank card details: initView wires the bank, region and submit
 * controls, then fetches any saved details to prefill the form. Bank and region choices go through
 * showSelectDialog. The region is picked in two steps, province then city, which are kept in the
 * province and city fields and shown joined in tv_select_city. onSubmitClick validates the four
 * inputs in order and hands them to submitBankInfo, which posts them on a background thread. Both
 * network calls show a progress dialog first and come back to the UI thread to dismiss it and
 * update views.
 */
package com.lantarel.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.util.PatternUtil;

import java.util.HashMap;
import java.util.Map;

public class BankCertificationActivity extends CrashActivity{
    /**
     * Fixed list offered by the bank chooser; the picked entry becomes the label text that is
     * later validated and submitted.
     */
    String[] banks={"工商银行","中国银行","建设银行","农业银行","交通银行","招商银行","中信银行","光大银行","民生银行","广发银行","兴业银行","浦发银行","邮政储蓄","华夏银行","平安银行"};
    /**
     * Loaded from resources in initView, so it stays null until initView has run; the province
     * chooser depends on it.
     */
    String[] provinces;
    TextView tv_select_bank;
    TextView tv_select_city;
    /**
     * Holds the latest province pick. A new province clears city, so a stale city is never joined
     * with it. Submission reads the label text, not these fields.
     */
    String province="";
    String city="";

    @Override
    protected int initLayout() {
        return R.layout.activity_bank_certification;
    }

    @Override
    protected void initView() {
        setHeadTitle("银行卡认证");
        back();
        provinces=getResources().getStringArray(R.array.province);
        tv_select_bank=(TextView) findViewById(R.id.tv_select_bank);
        tv_select_city=(TextView) findViewById(R.id.tv_select_city);
        tv_select_bank.setOnClickListener(new BankCertificationOnClick0(this));
        ((Button) findViewById(R.id.bt_submit)).setOnClickListener(new BankCertificationOnClick1(this));
        tv_select_city.setOnClickListener(new BankCertificationOnClick2(this));
        // Runs after the views are found because its success callback writes into both labels and
        // both edit texts; saved values overwrite whatever is already shown.
        getBankInfo();
    }

    void onSelectBankClick(View v) {
        showSelectDialog(tv_select_bank, BankCertificationActivity.this, banks, "请选择开户行");
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: bank, region,
     * phone present, phone format via PatternUtil.isMobile, then card number. Each value is
     * trimmed first, so input of only spaces counts as empty.
     */
    void onSubmitClick(View v) {
        String tv_bank=tv_select_bank.getText().toString().trim();
        if (TextUtils.isEmpty(tv_bank)){
            //选择开户行
            Toast.makeText(BankCertificationActivity.this, "请选择开户行", Toast.LENGTH_SHORT).show();
            return;
        }
        String tv_city=tv_select_city.getText().toString().trim();
        if (TextUtils.isEmpty(tv_city)){
            //请选择开户省市
            Toast.makeText(BankCertificationActivity.this, "请选择开户省市", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone and card number are read from their views at tap time rather than cached in
        // fields.
        String et_phone=((EditText)findViewById(R.id.et_phone)).getText().toString().trim();
        if (TextUtils.isEmpty(et_phone)){
            //请输入预留手机号
            Toast.makeText(BankCertificationActivity.this, "请输入预留手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PatternUtil.isMobile(et_phone)){
            //手机号不合法
            Toast.makeText(BankCertificationActivity.this, "手机号不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        String et_bank_number=((EditText)findViewById(R.id.et_bank_number)).getText().toString().trim();
        if (TextUtils.isEmpty(et_bank_number)){
            //请输入银行卡号
            Toast.makeText(BankCertificationActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The region argument is the label text, that is the province joined with the chosen city,
        // not the separate province and city fields.
        submitBankInfo(tv_bank,tv_city,et_phone,et_bank_number);
    }

    void onSelectCityClick(View v) {
        // First step of the region pick: choosing a province stores it, clears city and opens the
        // city list for that province.
        showSelectDialog(BankCertificationActivity.this, provinces, "请选择省份", new SelectBack() {
            @Override
            public void select(String picked) {
                province=picked;
                city="";
                selectCity(province);
            }
        });
    }

    /**
     * The region label is sent under the key bankOfProvice. The request runs on a new thread to
     * keep the network call off the UI thread; each callback posts back with runOnUiThread because
     * it touches the dialog and views.
     */
    private void submitBankInfo(final String bank,String city, String phone, String number) {
        final Map<String,String> params=new HashMap<>();
        params.put("bankName",bank);
        params.put("bankOfProvice",city);
        params.put("phoneNumInBank",phone);
        params.put("cardNum",number);
        showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/bankcardinfoauth", params, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(LoginActivity.class).error(e.getMessage());
                                dismissDialog();
                                // A message containing timeout shows the timeout string; any other
                                // failure shows the generic server error.
                                showErr(BankCertificationActivity.this,e.getMessage().contains("timeout")?R.string.network_timeout:R.string.server_err);
                            }
                        });

                    }

                    @Override
                    public void success(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(LoginActivity.class).error(s);
                                dismissDialog();
                                // The server message is shown even when errCode is not 0; a
                                // missing or empty message gives an empty toast.
                                Toast.makeText(BankCertificationActivity.this, TextUtils.isEmpty(JsonUtil.getString(s, "message"))?"":JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
                                // Only errCode 0 counts as success: the activity returns result
                                // code 2 to its caller and closes. Any other code leaves the form
                                // open for another try.
                                if ("0".equals(JsonUtil.getString(s,"errCode"))){
                                    setResult(2);
                                    finish();
                                }
                            }
                        });

                    }
                });
            }
        }).start();
    }

    /**
     * Sends a GET to the same endpoint with no parameters and copies the four returned fields into
     * the form. Missing or empty fields become empty text, so the matching checks in onSubmitClick
     * still ask for them.
     */
    private void getBankInfo() {
        showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/bankcardinfoauth", null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(LoginActivity.class).error(e.getMessage());
                                dismissDialog();
                                showErr(BankCertificationActivity.this,e.getMessage().contains("timeout")?R.string.network_timeout:R.string.server_err);
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                String bankName=JsonUtil.getString(s,"bankName");
                                tv_select_bank.setText(TextUtils.isEmpty(bankName)?"":bankName);
                                String bankOfProvice=JsonUtil.getString(s,"bankOfProvice");
                                tv_select_city.setText(TextUtils.isEmpty(bankOfProvice)?"":bankOfProvice);
                                String phoneNumInBank=JsonUtil.getString(s,"phoneNumInBank");
                                ((EditText)findViewById(R.id.et_phone)).setText(TextUtils.isEmpty(phoneNumInBank)?"":phoneNumInBank);
                                String cardNum=JsonUtil.getString(s,"cardNum");
                                ((EditText)findViewById(R.id.et_bank_number)).setText(TextUtils.isEmpty(cardNum)?"":cardNum);
                            }
                        });

                    }
                });
            }
        }).start();
    }

    /**
     * Maps the province name to its city array. A name that matches no case leaves items null, and
     * that null is passed on to showSelectDialog unchanged.
     */
    private void selectCity(String province) {
        String[] items=null;
        switch (province){
            case "北京省":
                items=getResources().getStringArray(R.array.beijing);
                break;
            case "天津省":
                items=getResources().getStringArray(R.array.tianjing);
                break;
            case "河北省":
                items=getResources().getStringArray(R.array.hebei);
                break;
            case "山西省":
                items=getResources().getStringArray(R.array.sanxi);
                break;
            case "内蒙古省":
                items=getResources().getStringArray(R.array.neimenggu);
                break;
            case "辽宁省":
                items=getResources().getStringArray(R.array.liaoling);
                break;
            case "吉林省":
                items=getResources().getStringArray(R.array.jiling);
                break;
            case "黑龙江省":
                items=getResources().getStringArray(R.array.heilongjiang);
                break;
            case "上海省":
                items=getResources().getStringArray(R.array.shanghai);
                break;
            case "江苏省":
                items=getResources().getStringArray(R.array.jiangshu);
                break;
            case "浙江省":
                items=getResources().getStringArray(R.array.zhejiang);
                break;
            case "安徽省":
                items=getResources().getStringArray(R.array.anhui);
                break;
            case "福建省":
                items=getResources().getStringArray(R.array.fujian);
                break;
            case "江西省":
                items=getResources().getStringArray(R.array.jiangxi);
                break;
            case "山东省":
                items=getResources().getStringArray(R.array.shandong);
                break;
            case "河南省":
                items=getResources().getStringArray(R.array.henan);
                break;
            case "湖北省":
                items=getResources().getStringArray(R.array.hubei);
                break;
            case "湖南省":
                items=getResources().getStringArray(R.array.hunan);
                break;
            case "广东省":
                items=getResources().getStringArray(R.array.guangdong);
                break;
            case "广西省":
                items=getResources().getStringArray(R.array.guangxi);
                break;
            case "海南省":
                items=getResources().getStringArray(R.array.hainan);
                break;
            case "重庆省":
                items=getResources().getStringArray(R.array.chongqing);
                break;
            case "四川省":
                items=getResources().getStringArray(R.array.shichuan);
                break;
            case "贵州省":
                items=getResources().getStringArray(R.array.guizhou);
                break;
            case "云南省":
                items=getResources().getStringArray(R.array.yunnan);
                break;
            case "西藏省":
                items=getResources().getStringArray(R.array.xizhang);
                break;
            case "陕西省":
                items=getResources().getStringArray(R.array.shanxi);
                break;
            case "甘肃省":
                items=getResources().getStringArray(R.array.ganshu);
                break;
            case "青海省":
                items=getResources().getStringArray(R.array.qinhai);
                break;
            case "宁夏省":
                items=getResources().getStringArray(R.array.lingxia);
                break;
            case "新疆省":
                items=getResources().getStringArray(R.array.xinjiang);
                break;
            case "台湾省":
                items=getResources().getStringArray(R.array.taiwan);
                break;
            case "香港省":
                items=getResources().getStringArray(R.array.xianggang);
                break;
            case "澳门省":
                items=getResources().getStringArray(R.array.aomen);
                break;
        }
        showSelectDialog(BankCertificationActivity.this, items, "请选择城市", new SelectBack() {
            @Override
            public void select(String picked) {
                city=picked;
                // Reads the field rather than the parameter, which hold the same value because
                // onSelectCityClick passes the field. For example, province 湖南省 and a picked city
                // X give the label 湖南省X.
                tv_select_city.setText(BankCertificationActivity.this.province+city);
            }
        });
    }
}
