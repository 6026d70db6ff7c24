/*
 * Collects a large-loan application and sends it in two requests. The submit tap validates all
 * eight inputs on the UI thread, then a worker fetches the loan's money and duration limits.
 * RealJsonHttpResponseHandler stores the parsed LoanDetail and checks the entered amount and term
 * against those limits on the UI thread. If both fit, a second worker posts the application, and
 * RealJsonHttpResponseHandler1 shows the result. The same EditTexts and picked strings are passed
 * through every step rather than kept as fields.
 */
package com.lantarel.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.LoanDetail;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 大额借款界面 (extra loanId): five fields and three picks; the loan's limits are fetched first,
 * then the application is sent.
 */
public class LargeLoanActivity extends CrashActivity {
    /**
     * The three pick fields take their choices from these lists, and the text of the chosen item
     * is what gets sent, not its index.
     */
    static final String[] USES = {"个人消费", "装修", "教育", "医疗", "经营周转", "其他"};
    static final String[] HOUSES = {"无房产", "有房无贷", "有房有贷"};
    static final String[] CARS = {"无车产", "有车无贷", "有车有贷"};
    /**
     * Read from the intent extra and appended to both the limits path and the application path.
     */
    private String loanId;
    /**
     * Written by the limits callback on the network thread and read by checkLimits on the UI
     * thread.
     */
    LoanDetail loanDetail;
    TextView tv_select_use, tv_select_house, tv_select_car;

    @Override
    protected int initLayout() {
        return R.layout.activity_large_loan;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle(R.string.large_loan);
    }

    @Override
    protected void initView() {
        loanId = getIntent().getStringExtra("loanId");
        tv_select_use = (TextView) findViewById(R.id.tv_select_use);
        tv_select_house = (TextView) findViewById(R.id.tv_select_house);
        tv_select_car = (TextView) findViewById(R.id.tv_select_car);
        for (TextView tv : new TextView[]{tv_select_use, tv_select_house, tv_select_car}) {
            // Each listener carries its own TextView so that onSelectClick knows which list to
            // show.
            tv.setOnClickListener(new LargeLoanActivityClick2Listener(this, tv));
        }
        findViewById(R.id.bt_submit).setOnClickListener(new LargeLoanActivityLambda0(this));
    }

    void onSelectClick(TextView tv, View view) {
        // The list is chosen by identity: the use field gets USES, the house field gets HOUSES,
        // and any other field, here only the car field, gets CARS.
        String[] datas = tv == tv_select_use ? USES : tv == tv_select_house ? HOUSES : CARS;
        // The field's hint is passed to showSelectDialog along with the list.
        showSelectDialog(tv, this, datas, tv.getHint().toString());
    }

    void onSubmitClick(View view) {
        EditText et_money = (EditText) findViewById(R.id.et_money);
        EditText et_duration = (EditText) findViewById(R.id.et_duration);
        EditText et_income = (EditText) findViewById(R.id.et_income);
        EditText et_company = (EditText) findViewById(R.id.et_company);
        EditText et_company_phone = (EditText) findViewById(R.id.et_company_phone);
        // Fields are checked in screen order, and the first empty one shows its own hint as the
        // toast, so the hints serve as error text.
        for (EditText et : new EditText[]{et_money, et_duration, et_income, et_company, et_company_phone}) {
            if (TextUtils.isEmpty(et.getText().toString().trim())) {
                Toast.makeText(this, et.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The picks are checked only after every text field is filled.
        for (TextView tv : new TextView[]{tv_select_use, tv_select_house, tv_select_car}) {
            if (TextUtils.isEmpty(tv.getText())) {
                Toast.makeText(this, tv.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        showDialog(this);
        // The picked texts are read now, on the UI thread; the EditTexts are handed on and read
        // later in checkLimits and sendApplication.
        new Thread(new LargeLoanActivityLambda5(this, et_money, et_duration, et_income, et_company, et_company_phone,
                tv_select_use.getText().toString(), tv_select_house.getText().toString(), tv_select_car.getText().toString())).start();
    }

    void requestLimits(EditText et_money, EditText et_duration, EditText et_income, EditText et_company, EditText et_company_phone,
                       String use, String house, String car) {
        // This first request fetches the loan's limits; the handler carries every input along to
        // the second request.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/largeloan/" + loanId, null,
                new RealJsonHttpResponseHandler(et_money, et_duration, et_income, et_company, et_company_phone, use, house, car));
    }

    /**
     * The answer to the loan's limits: checks the amount and the term against them, then sends the
     * application.
     */
    class RealJsonHttpResponseHandler implements NetUtil.NetCallBack {
        private final EditText et_money, et_duration, et_income, et_company, et_company_phone;
        private final String use, house, car;

        RealJsonHttpResponseHandler(EditText et_money, EditText et_duration, EditText et_income, EditText et_company,
                                    EditText et_company_phone, String use, String house, String car) {
            this.et_money = et_money;
            this.et_duration = et_duration;
            this.et_income = et_income;
            this.et_company = et_company;
            this.et_company_phone = et_company_phone;
            this.use = use;
            this.house = house;
            this.car = car;
        }

        @Override
        public void err(Exception e) {
            runOnUiThread(new LargeLoanActivity3Lambda0(this, e));
        }

        void handleFailure(Exception e) {
            showNetError(e);
        }

        @Override
        public void success(String s) {
            LoggerUtils.getLog(LargeLoanActivity.class).error(s);
            // The body is parsed on the network thread and stored before the UI task is posted, so
            // checkLimits sees the new value.
            loanDetail = JsonUtil.jsonToBean(s, LoanDetail.class);
            runOnUiThread(new LargeLoanActivity3Lambda1(this, et_money, et_duration, et_income, et_company, et_company_phone, use, house, car));
        }

        void checkLimits(EditText et_money, EditText et_duration, EditText et_income, EditText et_company, EditText et_company_phone,
                            String use, String house, String car) {
            // A missing detail or a missing amount range closes the dialog and shows the server
            // error instead of checking the limits.
            if (loanDetail == null || loanDetail.loanMoney == null) {
                dismissDialog();
                showErr(LargeLoanActivity.this, R.string.server_err);
                return;
            }
            // A range arrives as text such as "[1000,50000]"; stripping the brackets and splitting
            // on commas gives {"1000","50000"}, read as minimum and maximum.
            String[] moneys = loanDetail.loanMoney.replace("[", "").replace("]", "").split(",");
            String[] days = loanDetail.loanDuration.replace("[", "").replace("]", "").split(",");
            // parseDouble and parseInt throw NumberFormatException if the text is not a number.
            double money = Double.parseDouble(et_money.getText().toString().trim());
            int duration = Integer.parseInt(et_duration.getText().toString().trim());
            // Both bounds are inclusive: with limits 1000 and 50000, both 1000 and 50000 pass,
            // while 999 or 50001 shows the range message.
            if (money < Double.parseDouble(moneys[0]) || money > Double.parseDouble(moneys[1])) {
                dismissDialog();
                showErr(LargeLoanActivity.this, getString(R.string.large_loan_money_range, moneys[0], moneys[1]));
                return;
            }
            // The term is checked the same way, with its bounds read as integers.
            if (duration < Integer.parseInt(days[0]) || duration > Integer.parseInt(days[1])) {
                dismissDialog();
                showErr(LargeLoanActivity.this, getString(R.string.large_loan_duration_range, days[0], days[1]));
                return;
            }
            // The application is sent only after both checks pass, on a new worker because
            // checkLimits runs on the UI thread.
            new Thread(new LargeLoanActivity3Lambda2(this, et_money, et_duration, et_income, et_company, et_company_phone, use, house, car)).start();
        }

        void sendApplication(EditText et_money, EditText et_duration, EditText et_income, EditText et_company, EditText et_company_phone,
                           String use, String house, String car) {
            // Every text value is trimmed again here, and the three picks go out as their
            // displayed Chinese text.
            Map<String, String> params = new HashMap<>();
            params.put("lendMoney", et_money.getText().toString().trim());
            params.put("lendDuration", et_duration.getText().toString().trim());
            params.put("monthlyIncome", et_income.getText().toString().trim());
            params.put("companyname", et_company.getText().toString().trim());
            params.put("companyTeleNum", et_company_phone.getText().toString().trim());
            params.put("loanUse", use);
            params.put("houseStatus", house);
            params.put("carStatus", car);
            // This posts to the same loanId path that the limits came from.
            NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/largeloan/" + loanId, params, new RealJsonHttpResponseHandler1());
        }

        /**
         * The answer to the application.
         */
        class RealJsonHttpResponseHandler1 implements NetUtil.NetCallBack {
            @Override
            public void err(Exception e) {
                runOnUiThread(new LargeLoanActivity31Lambda0(this, e));
            }

            void handleFailure(Exception e) {
                showNetError(e);
            }

            @Override
            public void success(String s) {
                runOnUiThread(new LargeLoanActivity31Lambda1(this, s));
            }

            void handleResponse(String s) {
                dismissDialog();
                LoggerUtils.getLog(LargeLoanActivity.class).error(s);
                Toast.makeText(LargeLoanActivity.this, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
                // Only errCode "0" closes the screen, and no result code is set before finish.
                if ("0".equals(JsonUtil.getString(s, "errCode"))) {
                    finish();
                }
            }
        }
    }
}
