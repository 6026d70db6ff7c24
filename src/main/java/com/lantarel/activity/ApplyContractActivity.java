/*
 * Shows the loan service contract for a chosen loan. It reads the loan id, amount and duration
 * from the launching intent and sends them as query parameters to the contract endpoint on a
 * worker thread. The returned HTML is rendered in the WebView on the UI thread. A progress dialog
 * covers the request, and failures are reported as a timeout or server error. It also carries its
 * own chunked logger.
 */
package com.lantarel.activity;

import android.util.Log;
import android.webkit.WebView;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class ApplyContractActivity extends CrashActivity {
    /**
     * Assigned in initView before the request starts and only touched afterwards on the UI thread,
     * inside the success callback.
     */
    WebView webview;

    @Override
    protected int initLayout() {
        return R.layout.activity_contract;
    }

    @Override
    protected void initView() {
        webview=(WebView)findViewById(R.id.webview);
        // All three extras arrive as strings. ApplyForLoanActivity builds the amount from a
        // double, so it reads like "1000.0", and the duration from an int.
        getContract(getIntent().getStringExtra("loanId"),getIntent().getStringExtra("lendMoney"),getIntent().getStringExtra("lendDuration"));
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle("借款服务与隐私协议");
    }
    private void getContract(final String loanId,final String lendMoney,final String lendDuration)
    {
        final Map<String,String> params=new HashMap<>();
        params.put("loanId",loanId);
        params.put("lendMoney",lendMoney);
        params.put("lendDuration",lendDuration);
        // Shown before the thread starts. Both callbacks dismiss it, so it closes whether the
        // request succeeds or fails.
        showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/api/mobile/lendinfo/servicecontract", params, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showErr(ApplyContractActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
                                LoggerUtils.getLog(ApplyContractActivity.class).error(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void success( final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                e("TAG",result);
                                // The response is loaded as inline HTML data with no base URL, not
                                // fetched as a page.
                                webview.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);

                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Instance state used only by e() as the read offset. It is reset at the start of each long
     * message.
     */
    private int count=0;
    /**
     * Logcat truncates long entries, so messages over 3072 characters are logged in slices. For a
     * 7000-character message the loop logs 0–3072 and 3072–6144, then the last call logs the
     * remaining 856. Null or empty tag or message logs nothing.
     */
    public void e(String tag, String msg){
        if (tag ==null || tag.length() ==0
                || msg ==null || msg.length() ==0)
            return;

        if (msg.length() > 3072){
            count = 0;
            while (msg.length()-count>3072) {

                String part = msg.substring(count, count + 3072);
                count +=3072;

                Log.e(tag, part );
            }
            Log.e(tag, msg.substring(count));
        }else{
            Log.e(tag, msg);
        }
    }

}
