/*
 * Builds the personal account screen: it inflates and caches one layout, wires its eight rows to
 * click handlers, and fills the screen from server requests made on background threads. Each
 * request's callback casts the Context given to the constructor to Activity and posts its work
 * through runOnUiThread, so that Context must be an Activity. getUserInfo and checkStatus share
 * the loadingDialog field: each shows a new dialog before its request, and both callbacks close
 * it. The identity row opens the certification center or opens the basic-info page for a result,
 * and a result code of 2 from that page reloads the user info.
 */
package com.lantarel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.activity.CertificationCenterActivity;
import com.lantarel.activity.CnsumptionCertificationActivity;
import com.lantarel.activity.FeedbackActivity;
import com.lantarel.activity.LoanRecordActivity;
import com.lantarel.activity.LoginActivity;
import com.lantarel.activity.PersonBasicInfoActivity;
import com.lantarel.activity.SecuritySettingActivity;
import com.lantarel.activity.WebActivity;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.view.LoadingDialog;

/**
 * 我的Fragment
 */

@SuppressLint("ValidFragment")
public class PersonFragment extends Fragment {
    /**
     * Used to build Intents, toasts and dialogs, and cast to Activity to reach the UI thread and
     * to finish the host on logout.
     */
    Context mContext;
    View rootView = null;//缓存Fragment view

    /**
     * The Context is supplied here instead of being taken from the fragment, and the lint check on
     * fragment constructors is suppressed on the class.
     */
    public PersonFragment(Context context) {
        this.mContext = context;
    }

    /**
     * Holds only the most recently created dialog; getUserInfo and checkStatus each overwrite it.
     */
    private LoadingDialog loadingDialog;//定义一个等待加载对话框
    /**
     * Bound to the thread that creates the fragment; it adds nothing to the default message
     * handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused afterwards, but initView and the three
        // requests below still run on every call, so listeners are reattached and data is fetched
        // again whenever the view is recreated.
        if (rootView == null) {
            //加载布局
            rootView = inflater.inflate(R.layout.person_frame, null);
        }
        // initView must follow inflation because it looks up rows in rootView.
        initView();
        getUserInfo();
        getCoupon();
        getInvite();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreateView, so getShow
        // starts a new thread each time the user returns to this screen.
        getShow();
    }

    private void getShow() {
        new Thread(new PersonFragmentTask3(this)).start();
    }

    void requestConsumptionSwitch() {
            // A GET with no parameters; PersonFragment$2 receives the response and is given this
            // fragment.
            NetUtil.getRequest("https://203.0.113.10:9001/lantarel/appversion/isopenfunction/isopen", null, new PersonFragment$2(this));
    }

    public void getInvite() {
        // Each call starts its own thread, so calls from repeated onCreateView runs can overlap.
        new Thread(new PersonFragmentTask2(this)).start();
    }

    void requestInviteCount() {
            // A GET with no parameters; PersonFragment$3 receives the response and is given this
            // fragment.
            NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/userinvested/num", null, new PersonFragment$3(this));
    }

    public void getCoupon() {
        new Thread(new PersonFragmentTask1(this)).start();
    }

    void requestCouponCount() {
            // A GET with no parameters; PersonFragment$4 receives the response and is given this
            // fragment.
            NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/usercoupon/num", null, new PersonFragment$4(this));
    }

    /**
     * Each listener is built around this fragment, so clicks reach the matching on...Click method
     * below.
     */
    private void initView() {
        //身份认证点击事件
        ((RelativeLayout) rootView.findViewById(R.id.rl_id_certification)).setOnClickListener(new PersonFragmentClickListener1(this));

        //借款记录
        ((RelativeLayout) rootView.findViewById(R.id.rl_loan_record)).setOnClickListener(new PersonFragmentClickListener2(this));

        //消费认证
        ((RelativeLayout) rootView.findViewById(R.id.rl_consumption_certification)).setOnClickListener(new PersonFragmentClickListener3(this));

        //安全设置
        ((RelativeLayout) rootView.findViewById(R.id.rl_setting)).setOnClickListener(new PersonFragmentClickListener4(this));
        //意见反馈
        ((RelativeLayout) rootView.findViewById(R.id.rl_feed_back)).setOnClickListener(new PersonFragmentClickListener5(this));

        //优惠券
        ((RelativeLayout) rootView.findViewById(R.id.rl_coupons)).setOnClickListener(new PersonFragmentClickListener6(this));

        //邀请
        ((RelativeLayout) rootView.findViewById(R.id.rl_invite)).setOnClickListener(new PersonFragmentClickListener7(this));

        //退出登录
        ((RelativeLayout) rootView.findViewById(R.id.rl_login_out)).setOnClickListener(new PersonFragmentClickListener8(this));
    }

    void onIdCertificationClick(View view) {
        // The identity row does not open a page directly; the target depends on the status the
        // server returns, see checkStatus.
        checkStatus();
    }

    void onLoanRecordClick(View view) {
        startActivity(new Intent(mContext, LoanRecordActivity.class));
    }

    void onConsumptionCertificationClick(View view) {
        startActivity(new Intent(mContext, CnsumptionCertificationActivity.class));
    }

    void onSettingClick(View view) {
            startActivity(new Intent(mContext, SecuritySettingActivity.class));
    }

    void onFeedbackClick(View view) {
                startActivity(new Intent(mContext, FeedbackActivity.class));
    }

    void onCouponsClick(View view) {
            // Unlike the rows above, this starts the activity through the Context rather than the
            // fragment; flag 0 marks the coupon page, while the invite row sends 1 to the same
            // WebActivity.
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("title", "我的优惠券");
            intent.putExtra("flag", 0);
            mContext.startActivity(intent);
    }

    void onInviteClick(View view) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("title", "我的邀请");
            intent.putExtra("flag", 1);
            mContext.startActivity(intent);
    }

    void onLogoutClick(View view) {
            //开启子线程登出
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both callbacks end the same way: cookies are cleared, the login screen opens
                    // and the host Activity finishes, so a failed logout request still leaves the
                    // user logged out on this device.
                    NetUtil.postRequest("https://203.0.113.10:9001/sso/logout", null, new NetUtil.NetCallBack() {
                        @Override
                        public void err(Exception e) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //清除Cookie
                                    NetUtil.clearCookie();
                                    //跳转登录界面
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    //关闭当前
                                    ((Activity) mContext).finish();
                                }
                            });

                        }

                        @Override
                        public void success(String response) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //成功登出-->清除Cookie
                                    NetUtil.clearCookie();
                                    //跳转登录界面
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    //关闭当前
                                    ((Activity) mContext).finish();
                                }
                            });

                        }
                    });

                }
            }).start();
    }


    /**
     * 获取用户详细信息
     */
    public void getUserInfo() {
        // The callbacks below read the field when they run, so if checkStatus creates a dialog
        // meanwhile, they close that newer one.
        loadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.dialog_info));
        loadingDialog.show();
        //开启子线程获取用户详细信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callbacks post to the UI thread before touching views or the dialog.
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/userinfo", null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(Exception e) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The message is chosen by the exception text: for example
                                // "connect timeout" gives network_timeout, and any text without
                                // "timeout" gives server_err.
                                Toast.makeText(mContext, e.getMessage().contains("timeout" )?R.string.network_timeout:R.string.server_err, Toast.LENGTH_SHORT).show();
                                loadingDialog.close();
                            }
                        });

                    }

                    @Override
                    public void success(String response) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog closes before the views are filled. A null real name
                                // shows as an empty string. For the status text only "0" gives the
                                // failure message, so "1", "2" or a missing field all show the
                                // success message.
                                loadingDialog.close();
                                // Logs the raw response at error level before any field is read
                                // from it.
                                LoggerUtils.getLog(PersonFragment.class).error(response);
                                ((TextView) rootView.findViewById(R.id.tv_user_name)).setText(JsonUtil.getString(response, "nickName"));
                                ((TextView) rootView.findViewById(R.id.tv_nick_name)).setText(JsonUtil.getString(response, "userRealName") == null ? "" : JsonUtil.getString(response, "userRealName"));
                                /**判断是否实名认证*/
                                ((TextView) rootView.findViewById(R.id.status)).setText("0".equals(JsonUtil.getString(response, "authStatus")) ? mContext.getResources().getString(R.string.real_name_certification_fail) : mContext.getResources().getString(R.string.real_name_certification_succ));
                            }
                        });
                    }
                });
            }
        }).start();
    }


    public void checkStatus() {
        // Same dialog handling as getUserInfo, sharing the loadingDialog field with it.
        loadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.dialog_info));
        loadingDialog.show();
        //开启子线程检查状态
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/allauthstatus", null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(Exception e) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same message choice as in getUserInfo: text containing "timeout"
                                // gives network_timeout, anything else gives server_err.
                                Toast.makeText(mContext, e.getMessage().contains("timeout" )?R.string.network_timeout:R.string.server_err, Toast.LENGTH_SHORT).show();
                                loadingDialog.close();
                            }
                        });

                    }

                    @Override
                    public void success(String response) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the basic-info status is checked: "2" opens the
                                // certification center; any other value, including a missing
                                // field, opens the basic-info page with request code 1, which
                                // onActivityResult checks when that page returns.
                                loadingDialog.close();
                                //判断是否已经实名认证-->只判断基础信息实名认证
                                if ("2".equals(JsonUtil.getString(response, "baseInfoAuth_authStatus"))) {
                                    //跳转至认证中心
                                    startActivity(new Intent(mContext, CertificationCenterActivity.class));
                                } else {
                                    //跳转至个人信息页面
                                    startActivityForResult(new Intent(mContext, PersonBasicInfoActivity.class), 1);
                                }
                            }
                        });
                    }
                });
            }
        }).start();

    }

    /**
     * Refreshes only for request code 1 with result code 2; for example, returning with
     * RESULT_CANCELED (0) leaves the shown info unchanged, and every result is still passed on to
     * super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //接受个人信息页面返回结果
        if (requestCode == 1 && resultCode == 2) {
            //刷新个人信息
            getUserInfo();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
