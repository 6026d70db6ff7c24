/*
 * Runs the loan application screen. It fetches the loan's offer by id, takes two amount choices
 * and two duration choices from it, and recomputes fees, amount to repay and credited amount
 * whenever the amount, duration or coupon selection changes. Each server call runs NetUtil on a
 * new thread and returns through runOnUiThread to dismiss the progress dialog and update views.
 * Submitting needs the agreement box checked and a purpose chosen, then posts the selection with
 * an optional coupon id and routes on the returned errCode. The moneys array also serves as the
 * loaded flag: handlers that need the offer return early while it is null.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.base.MyLocationListener;
import com.lantarel.entity.Coupons;
import com.lantarel.entity.LoanDetail;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要借款
 */
public class ApplyForLoanActivity extends CrashActivity {
    Button bt_submit;
    RadioGroup mMoneyGroup;
    RadioGroup mDayGroup;
    RadioButton smallMoney;
    RadioButton bigMoney;
    RadioButton smallDay;
    RadioButton bigDay;
    /**
     * Filled from the loan detail response; index 0 labels and backs the small button, index 1 the
     * big one. Both stay null until getLoanDetail succeeds.
     */
    String[] moneys;
    String[] days;
    TextView tv_vetting_fees;//快速信审费
    TextView tv_interest;//利息
    TextView tv_acc_manage_fee;//帐户管理费
    TextView tv_shuld_pay;//应还金额
    TextView tv_account_money; //到账金额：

    /**
     * Its metaLoanMoney and metaLoanDuration are the base amount and duration that every fee is
     * scaled against.
     */
    LoanDetail loanDetail;//借款连接接口返回的信息
    String loanId = "";
    /**
     * Null means coupons were never fetched; the coupon row click uses this to choose between
     * fetching and showing the list.
     */
    List<Coupons> coupons = null;
    /**
     * Index into coupons of the picked coupon, or -1 when none has been picked; read by
     * refreshPage and postLoan.
     */
    private int currentPoint = -1;

    CheckBox cb_read;


    public BDLocationListener myListener = new MyLocationListener();
    public LocationClient mLocationClient = null;
    /**
     * Offset used only by e(), reset for every long message.
     */
    private int count = 0;
    private LocationClient locationClient = null;

    @Override
    protected int initLayout() {
        return R.layout.activity_apply_for_loan;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle("我要借贷");
    }

    /**
     * Writes the options into mLocationClient, so it must run after the client is created in
     * initView. Besides accuracy and coordinate type it asks for address, location description and
     * nearby POIs with GPS on. The client is not started here, only after a successful submission.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回百度经纬度坐标
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);//stop时杀死定位进程
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void initView() {

        // Created and given its listener before initLocation, which needs a non-null client.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        initLocation();

        bt_submit = (Button) findViewById(R.id.bt_submit_loan);
        loanId = getIntent().getStringExtra("loanId");
        mMoneyGroup = (RadioGroup) findViewById(R.id.rg_money);
        mDayGroup = (RadioGroup) findViewById(R.id.rg_day);
        smallMoney = (RadioButton) findViewById(R.id.rb_small_money);
        bigMoney = (RadioButton) findViewById(R.id.rb_big_money);
        smallDay = (RadioButton) findViewById(R.id.rb_small_day);
        bigDay = (RadioButton) findViewById(R.id.rb_big_day);
        tv_vetting_fees = (TextView) findViewById(R.id.tv_vetting_fees);
        tv_interest = (TextView) findViewById(R.id.tv_interest);
        tv_acc_manage_fee = (TextView) findViewById(R.id.tv_acc_manage_fee);
        tv_shuld_pay = (TextView) findViewById(R.id.tv_shuld_pay);
        tv_account_money = (TextView) findViewById(R.id.tv_account_money);

        cb_read = (CheckBox) findViewById(R.id.cb_read);
        Drawable drawable = getResources().getDrawable(R.drawable.read_check);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.x30), (int) getResources().getDimension(R.dimen.y30));
        cb_read.setCompoundDrawables(drawable, null, null, null);
        cb_read.setOnCheckedChangeListener(new ApplyForLoanOnCheckedChange0(this));
        // Called after the listener is attached, so if the box starts unchecked the listener sees
        // this change and the button state is set accordingly.
        cb_read.setChecked(true);

        mMoneyGroup.setOnCheckedChangeListener(new ApplyForLoanOnCheckedChange1(this));

        mDayGroup.setOnCheckedChangeListener(new ApplyForLoanOnCheckedChange2(this));

        bt_submit.setOnClickListener(new ApplyForLoanActivityLambda3(this));

        // The first tap triggers a fetch; later taps reuse the stored list.
        findViewById(R.id.rl_coupons).setOnClickListener(v -> {
            //优惠券

            if (coupons == null) {
                getCoupons();
            } else {
                showCoupons();
            }

        });


        findViewById(R.id.rl_use).setOnClickListener(v -> {
            //借款用途
            showUse();
        });

        findViewById(R.id.read_me).setOnClickListener(v -> {
            // Ignored until the offer is loaded, because getMoney and getDay index into moneys and
            // days.
            if (moneys == null) return;
            Intent intent = new Intent(ApplyForLoanActivity.this, ApplyContractActivity.class);
            intent.putExtra("loanId", loanId);
            // Sent as the text of a double, for example "1000.0", while the duration goes as
            // integer text.
            intent.putExtra("lendMoney", "" + getMoney());
            intent.putExtra("lendDuration", "" + getDay());
            startActivity(intent);
        });

        // Started last, after all views and listeners exist, because its success path calls
        // refreshPage, which writes to those views.
        getLoanDetail();
    }

    /**
     * When unchecked, the submit button stops accepting taps and shows the unclickable background.
     * Checking it restores both.
     */
    void onReadCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            bt_submit.setClickable(true);
            bt_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_radius_click));
        } else {
            bt_submit.setClickable(false);
            bt_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_radius_unclick));
        }
    }

    void onMoneyCheckedChanged(RadioGroup group, int checkedId) {
        refreshPage();
    }

    void onDayCheckedChanged(RadioGroup group, int checkedId) {

        refreshPage();

    }

    void onSubmitClick(View v) {
        if (moneys == null) return;
        // The purpose label still holding its placeholder means showUse was never used, so
        // submission stops with a toast.
        if ("请选择借款用途".equals(((TextView) findViewById(R.id.tv_select_use)).getText().toString().trim())) {
            Toast.makeText(ApplyForLoanActivity.this, "请选择借款用途", Toast.LENGTH_SHORT).show();
            return;
        }

        postLoan();
    }

    public void getCoupons() {
        new Thread(new ApplyForLoanRunnable7(this)).start();
    }

    /**
     * GET with the loan id in the path and no parameters; the response is handled by
     * ApplyForLoanActivity1.
     */
    void requestCoupons() {
        NetUtil.getRequest("https://203.0.113.10:9001/api/mobile/usercoupon/canuselist/" + loanId, null, new ApplyForLoanActivity1(this));
    }

    public void showUse() {
        // Six fixed purposes. Choosing one only changes the label text, which onSubmitClick later
        // checks.
        final String[] items = {"个人日常消费", "装修", "旅游", "教育", "医疗", "租房"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) findViewById(R.id.tv_select_use)).setText(items[which]);
            }
        });
        builder.show();
    }

    /**
     * Needs coupons to be non-null. Names are listed in list order, so the tapped position is also
     * the index into coupons.
     */
    public void showCoupons() {
        String[] ss = new String[coupons.size()];
        for (int i = 0; i < coupons.size(); i++) {
            ss[i] = coupons.get(i).name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored index drives the discount in refreshPage and the coupon id in
                // postLoan.
                currentPoint = which;
                ((TextView) findViewById(R.id.tv_select_coupons)).setText(coupons.get(currentPoint).name);
                refreshPage();
            }
        });
        builder.show();
    }

    /**
     * Same slicing as in ApplyContractActivity: messages over 3072 characters go out in
     * 3072-character parts plus the remainder; null or empty input is skipped.
     */
    public void e(String tag, String msg) {
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        if (msg.length() > 3072) {
            count = 0;
            while (msg.length() - count > 3072) {
                String part = msg.substring(count, count + 3072);
                count += 3072;
                Log.e(tag, part);
            }

            Log.e(tag, msg.substring(count));
        } else {
            Log.e(tag, msg);
        }
    }

    private void readMe(String url) {
        WebView view = new WebView(this);
        // The argument is rendered as inline HTML, not loaded as an address.
        view.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("《借款服务与隐私协议》");
        builder.setView(view);
        builder.show();
    }

    private void getLoanDetail() {
        showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/api/mobile/loaninfo/" + loanId, null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showErr(ApplyForLoanActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
                                LoggerUtils.getLog(ApplyForLoanActivity.class).error(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void success(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(ApplyForLoanActivity.class).error(result);

                                loanDetail = JsonUtil.jsonToBean(result, LoanDetail.class);
                                // Parses the bracketed list as text: "[500,1000]" loses its
                                // brackets and splits to ["500","1000"]. Only the first two
                                // entries are ever read.
                                moneys = loanDetail.loanMoney.replace("[", "").replace("]", "").split(",");
                                days = loanDetail.loanDuration.replace("[", "").replace("]", "").split(",");
                                // Fills the buttons and fee lines as soon as the offer is known,
                                // before the user touches anything.
                                refreshPage();

                            }
                        });

                    }
                });
            }
        }).start();
    }

    private void postLoan() {
        final Map<String, String> params = new HashMap<>();
        params.put("loanId", loanId);
        params.put("lendMoney", "" + getMoney());
        params.put("lendDuration", "" + getDay());
        // An empty couponDbid is sent when no coupon is picked or the list is missing or empty.
        if (coupons != null && coupons.size() > 0 && currentPoint != -1) {
            params.put("couponDbid", coupons.get(currentPoint).dbid);
        } else {
            params.put("couponDbid", "");
        }
        showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.postRequest("https://203.0.113.10:9001/api/mobile/lendinfo", params, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showErr(ApplyForLoanActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
                                LoggerUtils.getLog(ApplyForLoanActivity.class).error(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void success(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(ApplyForLoanActivity.class).error(result);

                                String errorCode = JsonUtil.getString(result, "errCode");


                                // errCode "0" means submitted; "1" sets GlobalParams.isLend and
                                // opens basic info; "2" sets GlobalParams.showJump and opens the
                                // certification center. Any other code only dismisses the dialog.
                                if ("0".equals(errorCode)) {
                                    Toast.makeText(ApplyForLoanActivity.this, "贷款申请提交成功", Toast.LENGTH_SHORT).show();
                                    // The location client starts only after a successful
                                    // submission, just before this screen closes.
                                    mLocationClient.start();
                                    finish();
                                } else if ("1".equals(errorCode)) {
                                    GlobalParams.isLend = true;
                                    Toast.makeText(ApplyForLoanActivity.this, "请先认证基本资料", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(ApplyForLoanActivity.this, PersonBasicInfoActivity.class));

                                } else if ("2".equals(errorCode)) {
                                    GlobalParams.showJump = true;
                                    Toast.makeText(ApplyForLoanActivity.this, "请先认证详情资料", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(ApplyForLoanActivity.this, CertificationCenterActivity.class));
                                }

                            }
                        });

                    }
                });
            }
        }).start();
    }


    /**
     * Safe to call before data arrives thanks to the null check; the radio group listeners and the
     * coupon picker all trigger it.
     */
    private void refreshPage() {
        if (moneys == null) return;
        smallMoney.setText(moneys[0] + "元");
        bigMoney.setText(moneys[1] + "元");
        smallDay.setText(days[0] + "天");
        bigDay.setText(days[1] + "天");
        tv_vetting_fees.setText("快速信审费：" + calcVettingFees() + "元");
        tv_interest.setText("利息：" + calcInterest() + "元");
        tv_acc_manage_fee.setText("帐户管理费：" + calcAccManage() + "元");
        //优惠券

        if (coupons != null && coupons.size() > 0 && currentPoint != -1) {
            // The coupon's face value comes off the amount to repay only. The credited amount
            // stays the full loan amount.
            int facevalue = coupons.get(currentPoint).facevalue;//优惠券价值多少元
            tv_account_money.setText(getMoney() + "元");
            tv_shuld_pay.setText((calcTotal() - facevalue) + "元");
        } else {
            tv_account_money.setText(getMoney() + "元");
            tv_shuld_pay.setText(calcTotal() + "元");
        }
    }

    /**
     * Ratio of the chosen amount to the base amount. Any checked id other than the small button,
     * including nothing checked, falls to the big option. getMoney and the day methods follow the
     * same rule.
     */
    private double getMoneyLv() {
        if (mMoneyGroup.getCheckedRadioButtonId() == R.id.rb_small_money) {
            return Double.parseDouble(moneys[0]) / loanDetail.metaLoanMoney;
        } else {
            return Double.parseDouble(moneys[1]) / loanDetail.metaLoanMoney;
        }
    }

    private double getMoney() {
        if (mMoneyGroup.getCheckedRadioButtonId() == R.id.rb_small_money) {
            return Double.parseDouble(moneys[0]);
        } else {
            return Double.parseDouble(moneys[1]);
        }
    }

    private int getDay() {
        if (mDayGroup.getCheckedRadioButtonId() == R.id.rb_small_day) {
            return Integer.parseInt(days[0]);
        } else {
            return Integer.parseInt(days[1]);
        }
    }

    private double getDayLv() {
        if (mDayGroup.getCheckedRadioButtonId() == R.id.rb_small_day) {
            // The cast forces floating-point division; 14 days over a base of 7 gives 2.0, not an
            // integer result.
            return (double) Integer.parseInt(days[0]) / loanDetail.metaLoanDuration;
        } else {
            return (double) Integer.parseInt(days[1]) / loanDetail.metaLoanDuration;
        }
    }

    /**
     * Each fee scales with both ratios. With a base fee of 30, a 2000 loan against a base of 1000
     * and 14 days against a base of 7 gives 30 × 2 × 2 = 120.
     */
    private double calcVettingFees() {
        return loanDetail.vettingFees * getMoneyLv() * getDayLv();
    }

    private double calcInterest() {
        return loanDetail.interest * getMoneyLv() * getDayLv();
    }

    private double calcAccManage() {
        return loanDetail.accManageFee * getMoneyLv() * getDayLv();
    }

    /**
     * The amount to repay is the principal plus the three scaled fees. A 2000 loan with fees of
     * 120, 40 and 20 gives 2180 before any coupon.
     */
    private double calcTotal() {
        return getMoney() + calcAccManage() + calcInterest() + calcVettingFees();
    }
}
