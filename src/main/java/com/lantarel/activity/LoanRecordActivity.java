/*
 * Lists the signed-in user's lends and opens the repayment screen for the one tapped. initView
 * wires the item click and then calls getRecords. getRecords fetches the records on a background
 * thread. Back on the UI thread, it replaces the records list and sets a new adapter over that
 * list. onRecordItemClick reads the same list by position, so rows and clicks stay in step because
 * the list and the adapter are always replaced together.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantarel.R;
import com.lantarel.adapter.UniversalAdapter;
import com.lantarel.adapter.ViewHolder;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.LoanRecord;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款记录: the user's lends; an item opens its repayment.
 */
public class LoanRecordActivity extends CrashActivity {
    /** lendStatus of a lend repaid in installments. */
    static final String STATUS_INSTALLMENT = "3";
    /**
     * The row's label is STATUS_TEXT indexed by lendStatus parsed as a decimal integer, so
     * lendStatus must be one of "0" to "4". For example, "3" (STATUS_INSTALLMENT) selects the
     * fourth label.
     */
    private static final String[] STATUS_TEXT = {"审核中", "待还款", "已还清", "分期还款中", "审核未通过"};
    private List<LoanRecord> records = new ArrayList<>();
    private ListView mListView;

    @Override
    protected int initLayout() {
        return R.layout.activity_loan_record;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle("借款记录");
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_loan_record);
        mListView.setOnItemClickListener(new LoanRecordOnItemClick0(this));
        getRecords();
    }

    /**
     * Sends lendId to PayMentActivity together with an isInstallment flag. The flag is true only
     * when lendStatus equals STATUS_INSTALLMENT exactly, so null or any other status gives false.
     */
    void onRecordItemClick(AdapterView parent, View view, int position, long id) {
        LoanRecord record = records.get(position);
        Intent intent = new Intent(this, PayMentActivity.class);
        intent.putExtra("lendId", record.lendId);
        intent.putExtra("isInstallment", STATUS_INSTALLMENT.equals(record.lendStatus));
        startActivity(intent);
    }

    private void getRecords() {
        showDialog(this);
        // The request runs on a new thread, and both callbacks return to the UI thread through
        // runOnUiThread before they touch any view.
        new Thread(() -> NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/lendrecord", null, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    // records is replaced before the adapter is built on it, so a click position
                    // indexes the same list whose rows are on screen.
                    records = JsonUtil.jsonToBeanList(s, LoanRecord.class);
                    mListView.setAdapter(new UniversalAdapter<LoanRecord>(LoanRecordActivity.this, records, R.layout.loan_record_item) {
                        @Override
                        public void convert(ViewHolder holder, LoanRecord record, int position) {
                            // Each row shows the name and code joined by two spaces, then the
                            // amount in yuan and the term in days. For example, lendMoney 500 and
                            // lendDuration 14 read "借款金额：500元，期限14天".
                            holder.setText(R.id.tv_loan_name, record.loanName + "  " + record.lendCode)
                                    .setText(R.id.tv_lend_money, "借款金额：" + record.lendMoney + "元，期限" + record.lendDuration + "天")
                                    .setText(R.id.tv_lend_status, STATUS_TEXT[Integer.parseInt(record.lendStatus)]);
                        }
                    });
                });
            }
        })).start();
    }
}
