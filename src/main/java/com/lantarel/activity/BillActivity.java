/*
 * Shows the installment bill list for one loan. initView reads the lendId extra and starts
 * loading, getBill shows a progress dialog and hands the work to a background runnable, and
 * requestBills sends the GET for that loan.
 */
package com.lantarel.activity;

import android.widget.ListView;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.Bill;
import com.lantarel.util.NetUtil;

import java.util.List;

/**
 *     分期详情界面
 */
public class BillActivity extends CrashActivity{
    private String lendId;
    List<Bill> bills=null;
    ListView mListView;

    @Override
    protected int initLayout() {
        return R.layout.bill;
    }

    @Override
    protected void setHeader() {
        super.setHeader();
        setHeadTitle("分期帐单");
        back();
    }
    @Override
    protected void initView() {
        lendId=getIntent().getStringExtra("lendId");
        mListView=(ListView) findViewById(R.id.bill_list);
        getBill();
    }
    private void getBill() {
        showDialog(this);
        new Thread(new BillRunnable0(this)).start();
    }

    void requestBills() {
        // A missing lendId extra is null, and string concatenation turns it into the text null in
        // the path.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/allbill/" + lendId, null, new BillActivity1(this));
    }
}
