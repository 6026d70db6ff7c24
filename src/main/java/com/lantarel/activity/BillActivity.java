package com.lantarel.activity;

import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.lantarel.R;
import com.lantarel.adapter.UniversalAdapter;
import com.lantarel.adapter.ViewHolder;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.Bill;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.List;

/**
 *     分期详情界面
 */
public class BillActivity extends CrashActivity{
    private String lendId;
    private List<Bill> bills=null;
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("http://203.0.113.10:9001/lantarel/mobile/allbill/" + lendId, null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                Toast.makeText(getApplicationContext(),e.getMessage().contains("timeout")?R.string.network_timeout:R.string.server_err,Toast.LENGTH_SHORT).show();
                                LoggerUtils.getLog(BillActivity.class).error(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(BillActivity.class).error(s);
                                try {
                                    bills=JsonUtil.jsonToBeanList(s,Bill.class);
                                    if (bills!=null&&bills.size()>0){
                                        mListView.setAdapter(new UniversalAdapter<Bill>(BillActivity.this,bills,R.layout.bill_item) {
                                            @Override
                                            public void convert(ViewHolder holder, Bill bill, int postion) {
                                                holder.setText(R.id.tv_date,bill.billDate)
                                                        .setText(R.id.tv_state,"0".equals(bill.status)?"未还款":"已还清")
                                                        .setText(R.id.tv_pay_money,"还款金额："+bill.aggreLendRepayMoney+",包含手续费："+bill.renwalFee+"元");
                                            }
                                        });

                                    }
                                } catch (JSONException e) {
                                    LoggerUtils.getLog(BillActivity.class).error(e.getMessage());
                                }
                            }
                        });

                    }
                });
            }
        }).start();
    }
}
