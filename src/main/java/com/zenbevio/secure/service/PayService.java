package com.zenbevio.secure.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.zenbevio.android.app.IPayService;
import com.zenbevio.android.app.IRemoteServiceCallback;
import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.ActivityGroups;
import com.zenbevio.secure.crypto.Logger;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.RequestBeans;
import com.zenbevio.secure.pay.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry. pay(order) and sign(order) run on the caller's thread: they cache the payment
 * under the caller's pid (sign sets the request's sign mode), open the entry page (through the
 * registered callback, or itself), wait until a page sets the result, close the SDK's screens and
 * return the result JSON. The entry page is the token page for an order with a token, else the
 * flow page.
 */
public class PayService extends Service {

	/**
	 * Volatile because binder threads set and read it. Readers copy it to a local once, so an
	 * unregister in between cannot null it after the check.
	 */
	private volatile IRemoteServiceCallback callback;

	private final IPayService.Stub binder = new IPayService.Stub() {

		@Override
		public String pay(String order) throws RemoteException {
			// The calling pid is the cache key, so two payments running at once from one process
			// share a key.
			return PayService.this.pay(order, Binder.getCallingPid(), false);
		}

		@Override
		public String sign(String order) throws RemoteException {
			return PayService.this.pay(order, Binder.getCallingPid(), true);
		}

		@Override
		public void registerCallback(IRemoteServiceCallback cb) {
			callback = cb;
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback cb) {
			// Compared through asBinder(), which stays the same for one remote callback even when
			// the proxy objects differ.
			if (cb != null && callback != null && callback.asBinder() == cb.asBinder()) {
				callback = null;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Blocks the calling thread until a page sets the result; the pages need the main thread, so
	 * this must not run on it.
	 */
	String pay(String order, final int key, boolean signMode) throws RemoteException {
		PayRequest request;
		try {
			request = PayRequest.fromOrder(new JSONObject(order));
		} catch (JSONException | NullPointerException e) {
			Logger.logError("PayService", "order is not JSON", e);
			return end(new PayResult("{'ret_code':'1004','ret_msg':'商户请求参数错误'}"));
		}
		// Set before caching so that the pages opened next see the mode.
		request.isSignMode = signMode;
		PayInfo payInfo = new PayInfo(request);
		PayInfoCache.put(key, payInfo);

		Bundle bundle = new Bundle();
		// Token orders open the TokenSign page; every other order opens PayFlow.
		bundle.putString("activity_proxy", request instanceof RequestBeans.TokenPayRequest ? "TokenSign" : "PayFlow");
		IRemoteServiceCallback cb = callback;
		if (cb != null) {
			cb.startActivity(getPackageName(), BaseActivity.class.getName(), key, bundle);
		} else {
			Intent intent = new Intent(this, BaseActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("CallingPid", key);
			// NEW_TASK is required to start an activity from a Service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		PayResult result;
		try {
			result = payInfo.waitForResult();
		} catch (InterruptedException e) {
			// The interrupt flag is restored for the caller, and the payment ends with 9999.
			Thread.currentThread().interrupt();
			result = new PayResult("{'ret_code':'9999','ret_msg':'交易异常，请联系客服'}");
		}
		// Posted because activities are finished on the main thread. It can run after end has
		// already returned the result.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ActivityGroups.finishGroup(key);
				PayInfoCache.remove(key);
			}
		});
		return end(result);
	}

	/** Tells the caller the payment ended and gives the result's JSON. */
	private String end(PayResult result) throws RemoteException {
		IRemoteServiceCallback cb = callback;
		if (cb != null) {
			// Only "0000" counts as success here.
			cb.payEnd(ResultCode.SUCCESS.code.equals(result.getRet_code()), result.getRet_msg());
		}
		return result.toJson();
	}
}
