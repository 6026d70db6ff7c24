/*
 * Shows two loan cards, a small one and a large one, with their status and amounts, and sends taps
 * on each card to the matching apply screen or to an expedite-fee payment. Every time the activity
 * resumes, getLoanInfo fetches loan data on a background thread. On the UI thread it then rebuilds
 * loanInfos, with index 0 for the small loan and index 1 for the large one. It refills both cards
 * and replaces each card's click listener based on loanStatus and urgentStatus. All later click
 * handlers and dialogs read loanInfos by those two fixed indexes.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.LoanInfo;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanCenterActivity extends CrashActivity{

    /**
     * Holds at most two entries after a successful load: index 0 backs the small card and index 1
     * the large card. The shown code changes it only on the UI thread.
     */
    List<LoanInfo> loanInfos = new ArrayList<>();



    @Override
    protected int initLayout() {
        return R.layout.activity_loan_center;
    }

    /**
     * These first listeners are active until the first successful response replaces them. While
     * the list is empty, the size check makes a tap do nothing.
     */
    @Override
    protected void initView() {
        ((LinearLayout) findViewById(R.id.ll_small)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The size must be above 1, so a tap does nothing until both loans are loaded. The
                // small loan then opens only when its status is neither "1" (under review) nor
                // "3".
                if(loanInfos.size() > 1 && !"1".equals(loanInfos.get(0).loanStatus) && !"3".equals(loanInfos.get(0).loanStatus)) {
                    Intent intent = new Intent(LoanCenterActivity.this,ApplyForLoanActivity.class);
                    intent.putExtra("loanId",loanInfos.get(0).loanId);
                    startActivity(intent);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.ll_big)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same two-entry guard as the small card, but checks the large loan at
                // index 1 and opens LargeLoanActivity.
                if(loanInfos.size() > 1 && !"1".equals(loanInfos.get(1).loanStatus) && !"3".equals(loanInfos.get(1).loanStatus)){
                    Intent intent = new Intent(LoanCenterActivity.this,LargeLoanActivity.class);
                    intent.putExtra("loanId",loanInfos.get(1).loanId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches on every resume, not only on creation, so returning from a payment or apply
        // screen reloads both cards with fresh status.
        getLoanInfo();
    }

    @Override
    protected void setHeader() {
        back();

        // The title reads "Loan Center".
        setHeadTitle("借贷中心");
    }

    /**
     * Requests the loan data off the main thread. Both callbacks hop back through runOnUiThread
     * before they touch views, the progress dialog or loanInfos.
     */
    private void getLoanInfo(){

        // Shown before the thread starts. Both the err and the success path dismiss it as their
        // first step.
        showDialog(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/loaninfo", null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // Picks the message by text: an exception message containing
                                // "timeout" shows network_timeout, and any other message shows
                                // server_err.
                                showErr(LoanCenterActivity.this,e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);

                                LoggerUtils.getLog(UserInfoDetailActivity.class).error(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // Logs the whole raw response body at error level.
                                LoggerUtils.getLog(LoanCenterActivity.class).error(s);
                                try {
                                    // Builds the keys "data0" and "data1". The small loan comes
                                    // from "data0" and the large one from "data1". If either key
                                    // is missing, getJSONObject throws before the list is touched.
                                    String small_content = new JSONObject(s).getJSONObject("data".concat(String.valueOf(0))).toString();
                                    String big_content = new JSONObject(s).getJSONObject("data".concat(String.valueOf(1))).toString();
                                    JSONObject small_object = new JSONObject(small_content);
                                    JSONObject big_object = new JSONObject(big_content);

                                    // Clearing happens only after both objects have parsed. A
                                    // malformed response therefore leaves the previous two entries
                                    // and the cards unchanged.
                                    if(loanInfos != null && loanInfos.size() > 0)
                                        loanInfos.clear();

                                    // The opt getters fill in defaults for absent fields: an empty
                                    // string for text, NaN for the doubles and 0 for payoffCount.
                                    // A missing loanStatus is then "", which matches none of "0",
                                    // "1" or "2".
                                    LoanCenterActivity.this.loanInfos.add(new LoanInfo(small_object.optString("loanStatus"),small_object.optString("status"),small_object.optDouble("canLoanMoney"),small_object.optDouble("hasLoanMoney"),small_object.optString("loanId"),small_object.optString("loanName"),small_object.optInt("payoffCount"),small_object.optString("urgentStatus"),small_object.optString("lendId"),small_object.optDouble("urgentFee")));
                                    LoanCenterActivity.this.loanInfos.add(new LoanInfo(big_object.optString("loanStatus"),big_object.optString("status"),big_object.optDouble("canLoanMoney"),big_object.optDouble("hasLoanMoney"),big_object.optString("loanId"),big_object.optString("loanName"),big_object.optInt("payoffCount"),big_object.optString("urgentStatus"),big_object.optString("lendId"),big_object.optDouble("urgentFee")));
                                    ((TextView)findViewById(R.id.tv_small_loan_name)).setText(loanInfos.get(0).loanName);
                                    ((TextView)findViewById(R.id.tv_small_loan_money)).setText( "1".equals(loanInfos.get(0).loanStatus) ?  "已贷金额(元):": "可贷金额(元):");
                                    ((TextView)findViewById(R.id.tv_can_money)).setText( "1".equals(loanInfos.get(0).loanStatus) ?  loanInfos.get(0).hasLoanMoney + "" : loanInfos.get(0).canLoanMoney + "");

                                    // Under review ("1"): the label shows the amount already lent,
                                    // and the tap depends on urgentStatus. If it is "1", the label
                                    // reads "(expedited)" and the tap goes to onSmallLoanClick.
                                    // Otherwise the tap opens the expedite dialog. Any other
                                    // status clears the urgent label and taps go to
                                    // onSmallLoanApply. For the status line, payoffCount 3 with
                                    // status "2" reads "已借款3次".
                                    if("1".equals(loanInfos.get(0).loanStatus)){
                                        if("1".equals(LoanCenterActivity.this.loanInfos.get(0).urgentStatus)){
                                            ((TextView)findViewById(R.id.tv_small_urgent_status)).setText("(已加急)");

                                            ((LinearLayout) findViewById(R.id.ll_small)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                onSmallLoanClick(null);
                                                }
                                            });
                                        }else{
                                            ((TextView)findViewById(R.id.tv_small_urgent_status)).setText(R.string.not_urgent);
                                            ((LinearLayout) findViewById(R.id.ll_small)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showSmallUrgentDialog(null);
                                                }
                                            });
                                        }
                                    }else{
                                        ((TextView)findViewById(R.id.tv_small_urgent_status)).setText("");
                                        ((LinearLayout) findViewById(R.id.ll_small)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onSmallLoanApply(null);
                                            }
                                        });
                                    }

                                    ((TextView)findViewById(R.id.tv_small_loan_status)).setText( "1".equals(loanInfos.get(0).loanStatus) ? "审核中" : "0".equals(loanInfos.get(0).loanStatus) ? "未借款" : "2".equals(loanInfos.get(0).loanStatus) ? "已借款" + loanInfos.get(0).payoffCount + "次" : "已拒绝，您暂时不符合我们的借款要求");

                                    ((TextView)findViewById(R.id.tv_big_loan_name)).setText(loanInfos.get(1).loanName);
                                    ((TextView)findViewById(R.id.tv_big_loan_money)).setText("1".equals(loanInfos.get(1).loanStatus) ? "已贷金额(元)" : "可贷金额(元)");
                                    ((TextView)findViewById(R.id.tv_big_can_money)).setText("1".equals(loanInfos.get(1).loanStatus) ? loanInfos.get(1).hasLoanMoney + "" : loanInfos.get(1).canLoanMoney + "");

                                    // Mirrors the small card for index 1, and also makes the
                                    // urgent label visible in the under-review branch. The large
                                    // card's "2" status text does not include payoffCount.
                                    if("1".equals(loanInfos.get(1).loanStatus)){
                                        ((TextView)findViewById(R.id.tv_big_urgent_status)).setVisibility(View.VISIBLE);
                                        if("1".equals(LoanCenterActivity.this.loanInfos.get(1).urgentStatus)){
                                            ((TextView)findViewById(R.id.tv_big_urgent_status)).setText("(已加急)");

                                            ((LinearLayout)findViewById(R.id.ll_big)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onBigLoanClick(null);
                                                }
                                            });
                                        }else{
                                            ((TextView)findViewById(R.id.tv_big_urgent_status)).setText(R.string.not_urgent);

                                            ((LinearLayout)findViewById(R.id.ll_big)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showBigUrgentDialog(null);
                                                }
                                            });
                                        }
                                    }else{
                                        ((TextView)findViewById(R.id.tv_big_urgent_status)).setText("");

                                        ((LinearLayout)findViewById(R.id.ll_big)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onBigLoanApply(null);
                                            }
                                        });
                                    }

                                    ((TextView)findViewById(R.id.tv_big_loan_status)).setText( "1".equals(loanInfos.get(1).loanStatus) ? "审核中" : "0".equals(loanInfos.get(1).loanStatus) ? "未借款" : "2".equals(loanInfos.get(1).loanStatus) ? "已借款" : "已拒绝，您暂时不符合我们的借款要求");
                                } catch (JSONException e) {
                                    // A JSONException is printed and an IndexOutOfBoundsException
                                    // is ignored. In both cases the dialog is already dismissed
                                    // and the cards keep whatever they showed before.
                                    e.printStackTrace();
                                } catch (IndexOutOfBoundsException e){

                                }

                            }

                            // Declared inside the success Runnable, so only the listener set in
                            // that Runnable can reach it. The fee is read from index 0 when the
                            // dialog is built.
                            void showSmallUrgentDialog(View view){
                                AlertDialog.Builder builder= new AlertDialog.Builder(LoanCenterActivity.this);

                                // 设置 Title 标题
                                builder.setIcon(R.drawable.logo);
                                // The title reads "Notice". The message says review may take 1 to
                                // 3 days, quotes the urgentFee, and asks whether to pay to
                                // expedite.
                                builder.setTitle("提示");
                                // 设置消息
                                builder.setMessage("您当前的借款状态处于\"未加急\"状态，由于当前借款人数较多，您的借款可能需要1至3天的审核时间。您可支付" + loanInfos.get(0).urgentFee + "元加急审核费，系统会优先为您审核，十分钟之内出审核结果，是否需要加急？");

                                // 设置取消监听事件，点击取消关闭对话框
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // Empty, because an AlertDialog button closes the dialog by
                                    // itself. Cancel only dismisses it.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                // 设置确定监听事件
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Confirm opens the payment screen with "urgent" as a
                                        // marker, urgentFee as a double "money", lendId as
                                        // "order_id", and the title "加急申请" (expedite request).
                                        Intent intent = new Intent(LoanCenterActivity.this,RePaymentActivity.class);
                                        intent.putExtra("urgent","urgent");
                                        intent.putExtra("money",loanInfos.get(0).urgentFee);
                                        intent.putExtra("order_id",loanInfos.get(0).lendId);
                                        intent.putExtra("title","加急申请");
                                        startActivity(intent);
                                    }
                                });

                                // 显示对话框
                                builder.show();
                            }

                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Reached from the small card only in the under-review branch with urgentStatus "1". There the
     * status is "1", so the check fails and nothing starts.
     */
    void onSmallLoanClick(View view){
        // Index 0 must exist. This is guaranteed here, because the listener that calls this method
        // is installed only after both entries were added.
        if(!"1".equals(loanInfos.get(0).loanStatus) && !"3".equals(loanInfos.get(0).loanStatus)) {
            Intent intent = new Intent(LoanCenterActivity.this,ApplyForLoanActivity.class);
            intent.putExtra("loanId",loanInfos.get(0).loanId);
            startActivity(intent);
        }
    }

    /**
     * Reached when the small loan status is anything but "1". It opens ApplyForLoanActivity with
     * the loanId, unless the status is "3".
     */
    void onSmallLoanApply(View view){
        if(!"1".equals(loanInfos.get(0).loanStatus) && !"3".equals(loanInfos.get(0).loanStatus)) {
            Intent intent = new Intent(LoanCenterActivity.this,ApplyForLoanActivity.class);
            intent.putExtra("loanId",loanInfos.get(0).loanId);
            startActivity(intent);
        }
    }

    /**
     * Large-card counterpart of onSmallLoanClick. It is installed only when status and
     * urgentStatus are both "1", so its status check fails and no screen opens.
     */
    void onBigLoanClick(View view){
        if(!"1".equals(loanInfos.get(1).loanStatus) && !"3".equals(loanInfos.get(1).loanStatus)){
            Intent intent = new Intent(LoanCenterActivity.this,LargeLoanActivity.class);
            intent.putExtra("loanId",loanInfos.get(1).loanId);
            startActivity(intent);
        }
    }

    /**
     * Reached when the large loan status is anything but "1". It opens LargeLoanActivity for every
     * status except "3"; for example, status "0" or "2" opens it with the loanId.
     */
    void onBigLoanApply(View view){
        if(!"1".equals(loanInfos.get(1).loanStatus) && !"3".equals(loanInfos.get(1).loanStatus)){
            Intent intent = new Intent(LoanCenterActivity.this,LargeLoanActivity.class);
            intent.putExtra("loanId",loanInfos.get(1).loanId);
            startActivity(intent);
        }
    }

    /**
     * Large-loan copy of the small expedite dialog. It is a member of the activity rather than of
     * the success Runnable, and it reads index 1 for both the fee and the order id.
     */
    void showBigUrgentDialog(View view){
        AlertDialog.Builder builder= new AlertDialog.Builder(this);

        // 设置 Title 标题
        builder.setIcon(R.drawable.logo);
        // Same texts as the small-loan dialog, with the fee taken from the large loan.
        builder.setTitle("提示");
        // 设置消息
        builder.setMessage("您当前的借款状态处于\"未加急\"状态，由于当前借款人数较多，您的借款可能需要1至3天的审核时间。您可支付" + loanInfos.get(1).urgentFee + "元加急审核费，系统会优先为您审核，十分钟之内出审核结果，是否需要加急？");

        // 设置取消监听事件，点击取消关闭对话框
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Empty, because the dialog closes itself on a button tap.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // 设置确定监听事件
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Sends the same extras as the small-loan confirm, taken from index 1. The values
                // are read when the button is tapped, so a reload in between would change them.
                Intent intent = new Intent(LoanCenterActivity.this,RePaymentActivity.class);
                intent.putExtra("urgent","urgent");
                intent.putExtra("money",loanInfos.get(1).urgentFee);
                intent.putExtra("order_id",loanInfos.get(1).lendId);
                intent.putExtra("title","加急申请");
                startActivity(intent);
            }
        });

        // 显示对话框
        builder.show();
    }
}
