/*
 * Drives a repayment screen. It reads the amount, order id and repayment kind from the launching
 * intent, then prefills the name, ID card and bank card fields from the pay info endpoint while a
 * progress dialog is shown. On confirm, requestSign sends the form fields plus fixed order fields
 * to the sign endpoint. RealJsonHttpResponseHandler binds PayService, and a worker thread waits on
 * lock until onServiceConnected stores the AIDL proxy; it then registers mCallback, calls pay,
 * unregisters and unbinds. The result string, or an exception text, goes to mHandler, which shows
 * toasts and finishes with result code 5 on success.
 */
package com.lantarel.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.PayOrder;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.zenbevio.android.app.IPayService;
import com.zenbevio.android.app.IRemoteServiceCallback;
import com.zenbevio.secure.service.PayService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：还款页
 * 
 */
public class RePaymentActivity extends CrashActivity {

	/**
	 * Repayment amount from the "money" extra, defaulting to 0. It is sent as money_order by
	 * concatenating the double, so 1500 becomes "1500.0".
	 */
	private double money;
	private String order_id;
	/**
	 * Picks goodType only when no urgent value was passed: true gives "installRepay", false gives
	 * "repay".
	 */
	private boolean isInstallment;
	private PayOrder order = null;

	/**
	 * When the intent carries "urgent", its value replaces the goodType choice made from
	 * isInstallment.
	 */
	private String urgent = null;

    /**
     * AIDL proxy, set by onServiceConnected and cleared on disconnect and after each pay call.
     * handleResponse binds and pays only while it is null.
     */
    IPayService payService = null;
    /**
     * Created on the UI thread, so the worker thread's results are shown there. what 1 carries the
     * pay result string and what 2 an exception text; other codes are ignored.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            if (msg.what == 1) { // 来自服务的回调
                // A result that is not valid JSON becomes an empty object, so retCode is "" and
                // the failure toast is shown.
                JSONObject strRet = string2JSON((String) msg.obj);
                String retCode = strRet.optString("ret_code");
                String retMsg = strRet.optString("ret_msg");

                // Only the exact code "0000" counts as success. It hands result code 5 to the
                // caller and closes the screen.
                if ("0000".equals(retCode)) {// 支付成功
                    Toast.makeText(RePaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    setResult(5);
                    finish();
                } else {
                    Toast.makeText(RePaymentActivity.this, "发起支付请求失败", Toast.LENGTH_SHORT).show();
                }
            }else if (msg.what == 2){
                Toast.makeText(RePaymentActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Monitor shared by onServiceConnected and the pay thread: the thread waits on it while
     * payService is null, and the connection notifies it after storing the proxy.
     */
    Integer lock = 0;
    private ServiceConnection mSecurePayConnection = new ServiceConnection() {

        // Storing the proxy and notifying inside the same synchronized block means the waiting
        // thread finds payService set when it wakes.
        public void onServiceConnected(ComponentName className, IBinder service) {
            try{
                synchronized (lock) {
                    // 建立连接，获得AIDL对象
                    payService = IPayService.Stub.asInterface(service);
                    lock.notify();
                }
            }catch (Exception e){
                LoggerUtils.getLog(RePaymentActivity.class).error(e.getLocalizedMessage());
            }
        }

        // Clearing the proxy here makes the next signed response bind again.
        public void onServiceDisconnected(ComponentName className) {
            payService = null;
        }

    };

    /**
     * Registered with the service only for the length of one pay call. It lets the service ask the
     * app to launch an activity by package and class name; payEnd does nothing and
     * isHideLoadingScreen always answers false.
     */
    private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {

        @Override
        public void startActivity(String packageName, String className,
                                  int iCallingPid, Bundle bundle) throws RemoteException {
            Intent intent = new Intent(Intent.ACTION_MAIN,null);
            // A null bundle is replaced with an empty one, so the caller's pid can always be
            // attached as "CallingPid" for the launched activity.
            if ( null == bundle )
                bundle = new Bundle();
            try {
                bundle.putInt("CallingPid", iCallingPid);
                intent.putExtras(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setClassName(packageName, className);
            // Launched from the activity context, which needs no new-task flag.
            RePaymentActivity.this.startActivity(intent);
        }

        @Override
        public void payEnd(boolean isSuccess, String retMsg)
                throws RemoteException {
        }

        @Override
        public boolean isHideLoadingScreen() throws RemoteException {
            return false;
        }

    };

	@Override
	protected int initLayout() {
		return R.layout.repayments_activity;
	}

	@Override
	protected void setHeader() {
		super.setHeader();
		back();
		setHeadTitle("还款");
	}

	@Override
	protected void initView() {

		urgent = getIntent().getStringExtra("urgent");

		money = getIntent().getDoubleExtra("money",0);
		isInstallment = getIntent().getBooleanExtra("isInstallment",false);
		order_id = getIntent().getStringExtra("order_id");
		String title = getIntent().getStringExtra("title");
		// A missing title falls back to the same text that setHeader set.
		setHeadTitle(title == null ? "还款" : title);
		((TextView) findViewById(R.id.tv_money)).setText(money + "元");

		findViewById(R.id.bt_confirm).setOnClickListener(v -> addSign());
		// Runs straight away so the fields that getPayParams reads are prefilled before the user
		// confirms.
		getPayInfo();

	}

    /**
     * Returns an empty object on malformed input, so callers can use opt lookups without a null
     * check.
     */
    public static JSONObject string2JSON(String str){
        try {
            return new JSONObject(str);

        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
    /**
     * Builds a JSON object from key=value pairs separated by split, which is a regular expression.
     * The value is everything after the first '=', so "a=1&b=x=y" split on "&" gives a:"1" and
     * b:"x=y". A pair with no '=' throws; the loop stops there and the pairs added so far are
     * returned.
     */
    public static JSONObject string2JSON(String src, String split){
        JSONObject json = new JSONObject();

        try {
            String[] arr = src.split(split);
            for(int i=0;i<arr.length;i++){
                String[] kv = arr[i].split("=");
                json.put(kv[0], arr[i].substring(kv[0].length() + 1));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
	/**
	 * 生成易付通验签
	 */
	private void addSign() {
		// The dialog is shown on the UI thread before work moves to a background thread; the sign
		// callback dismisses it.
		showDialog(RePaymentActivity.this);
		new Thread(new RePaymentActivityTask1(this)).start();
	}

	void requestSign() {
		String url = "https://203.0.113.10:9001/lantarel/mobile/billinfo/addSign";
		Map<String,String> params = getPayParams();
		// Form fields are read through getPayParams at the moment of this call, so an empty field
		// is sent as an empty string.
		NetUtil.getRequest(url, JsonUtil.object2Map(params), new RePaymentActivity4(this));
	}

	/**
	 * The answer to the sign request (RePaymentActivity4 is the same callback): hands the signed order to PayService.
	 */
	static class RealJsonHttpResponseHandler implements NetUtil.NetCallBack {
		final RePaymentActivity activity;

		RealJsonHttpResponseHandler(RePaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void err(Exception e) {
			// The toast and the dialog dismissal need the UI thread, so they are posted there.
			activity.runOnUiThread(new RePaymentActivity4Task0(this));
		}

		void handleFailure() {
			Toast.makeText(activity, "获取sign失败", Toast.LENGTH_SHORT).show();
			activity.dismissDialog();
		}

		@Override
		public void success(String s) {
			// The raw signed response is logged at error level before use.
			LoggerUtils.getLog(RePaymentActivity.class).error(s);
			activity.runOnUiThread(new RePaymentActivity4Lambda1(this, s));
		}

		/**
		 * Runs on the UI thread, so the bind is made here and the blocking wait moves to a new
		 * thread. Waiting here would keep onServiceConnected, which is delivered on the main
		 * thread, from ever running.
		 */
		void handleResponse(String s) {
			activity.dismissDialog();
                        if (activity.payService == null){
                            // Binds through the application context, so the unbindService calls
                            // below must use that same context.
                            activity.getApplicationContext().bindService(new Intent(activity, PayService.class),
                                    activity.mSecurePayConnection, Context.BIND_AUTO_CREATE);

                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // 等待服务连接建立
                                        synchronized (activity.lock) {
                                            // Waits only while no proxy is stored, so a connection
                                            // that completed before this thread took the lock does
                                            // not leave it blocked.
                                            if (null == activity.payService)
                                                activity.lock.wait();
                                        }
                                        // pay is a synchronous binder call that blocks this thread
                                        // until the service returns its result string; the string
                                        // is passed to mHandler unchanged.
                                        activity.payService.registerCallback(activity.mCallback);
                                        String result = activity.payService.pay(s);
                                        activity.payService.unregisterCallback(activity.mCallback);
                                        // Clearing the proxy before unbinding lets the next
                                        // confirm bind afresh.
                                        activity.payService = null;
                                        activity.getApplicationContext().unbindService(activity.mSecurePayConnection);

                                        // 处理交易结果
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = result;
                                        activity.mHandler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A stored proxy shows the connection had come up, so only
                                        // then is there a binding to release.
                                        if (activity.payService != null) {
                                            activity.payService = null;
                                            activity.getApplicationContext().unbindService(activity.mSecurePayConnection);
                                        }
                                        Message message = new Message();
                                        message.what = 2;
                                        message.obj = e.toString();
                                        activity.mHandler.sendMessage(message);
                                    }
                                }
                            }).start();;
                        }

		}
	}

	// (named so: the host's Context has its own getParams() since API 35)
	private Map<String, String> getPayParams() {
		// Order time in the device's default zone, in a fixed 14-digit pattern.
		String dt_order = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Map<String,String> params = new HashMap<>();
		// Name, ID number and card number come from the edit texts. The pay info response prefills
		// them, and the user can still change them.
		params.put("acct_name",((EditText) findViewById(R.id.et_name)).getText().toString());
		params.put("busi_partner","101001");
		// Example: with urgent null and isInstallment true, goodType is "installRepay".
		params.put("goodType",urgent == null ? (isInstallment ? "installRepay" : "repay") : urgent);
		params.put("card_no",((EditText) findViewById(R.id.et_bank_card)).getText().toString());
		params.put("dt_order",dt_order);
		params.put("id_no",((EditText) findViewById(R.id.et_idcard)).getText().toString());
		params.put("money_order",money+"");
		params.put("name_goods","还款");
		// A missing order_id extra puts a null value into the map, which HashMap accepts.
		params.put("no_order",order_id);
		params.put("bank_code","01020000");
		params.put("valid_order","30");
		params.put("pay_product","1");
		params.put("info_order","还款");
		params.put("pay_type","D");
		params.put("notify_url","https://203.0.113.10:9001/lantarel/mobile/payres");
		params.put("oid_partner","YOUR_OID_PARTNER");
		params.put("risk_item","{\"user_info_dt_register\":\"20131030122130\"}");
		params.put("sign_type","RSA");
		// Read from GlobalParams at call time, so it reflects the current session's user.
		params.put("user_id", GlobalParams.userId);

		return params;
	}

	/**获取支付信息*/
	private void getPayInfo() {
		// Either branch of RealJsonHttpResponseHandler1 dismisses the dialog shown here.
		showDialog(RePaymentActivity.this);
		new Thread(new RePaymentActivityTask2(this)).start();
	}

	void requestPayInfo() {
		String url = "https://203.0.113.10:9001/lantarel/mobile/user/payinfo";
		NetUtil.getRequest(url, null, new RealJsonHttpResponseHandler1(this));
	}

	/**
	 * The answer to the pay info request: prefills the name, ID card and bank card.
	 */
	static class RealJsonHttpResponseHandler1 implements NetUtil.NetCallBack {
		final RePaymentActivity activity;

		RealJsonHttpResponseHandler1(RePaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void err(Exception e) {
			// The toast needs the UI thread, so the failure handling is posted there with the
			// exception.
			activity.runOnUiThread(new RePaymentActivity5Lambda0(this, e));
		}

		void handleFailure(Exception e) {
			activity.dismissDialog();
			// A message containing "timeout" selects the timeout text; any other message selects
			// the server error text.
			Toast.makeText(activity.getApplicationContext(),
					(e.getMessage().contains("timeout")?R.string.network_timeout:R.string.server_err),
					Toast.LENGTH_SHORT).show();
			LoggerUtils.getLog(RePaymentActivity.class).error(e.getMessage());
		}

		@Override
		public void success(String s) {
			activity.runOnUiThread(new RePaymentActivity5Lambda1(this, s));
		}

		/**
		 * Runs on the UI thread. It fills the three fields that getPayParams later reads back.
		 */
		void handleResponse(String s) {
			activity.dismissDialog();
			LoggerUtils.getLog(RePaymentActivity.class).error(s);
			((EditText) activity.findViewById(R.id.et_name)).setText(JsonUtil.getString(s,"userRealName"));
			((EditText) activity.findViewById(R.id.et_idcard)).setText(JsonUtil.getString(s,"idCardNum"));
			((EditText) activity.findViewById(R.id.et_bank_card)).setText(JsonUtil.getString(s,"bankCardNum"));
		}
	}
}
