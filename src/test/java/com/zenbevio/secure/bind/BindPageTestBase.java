package com.zenbevio.secure.bind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import stubs.zenbevio.PayGatewayServer;

/**
 * A payment as PayFlowPage leaves it after init: the order's bill opened at the gateway stand-in,
 * the PayInfo with its basic info and one bound card in the cache under KEY.
 */
abstract class BindPageTestBase {

	/**
	 * This is the cache key sent as CallingPid. page(), openPayment and closePayment all use this
	 * one value.
	 */
	static final int KEY = 5150;
	static final String MOBILE = "13912345678";

	PayGatewayServer gateway;
	PayInfo payInfo;
	BasicInfo basicInfo;
	BankCard card;
	FutureTask<PayResult> result;

	@Before
	public void openPayment() throws Exception {
		gateway = PayGatewayServer.start();
		System.setProperty("zenbevio.gateway", gateway.origin());
		JSONObject order = new JSONObject();
		order.put("oid_partner", "PARTNER-7");
		order.put("no_order", "ORD-701");
		order.put("money_order", "88.50");
		order.put("user_id", "u7");
		order.put("acct_name", "李四");
		order.put("id_no", "11010519491231002X");
		order.put("pay_product", "1");
		order.put("sign", "c2lnbmVk");

		card = new BankCard();
		card.acctname = "李四";
		card.agreementno = "AGR-1";
		card.bankcode = "01020000";
		card.bankname = "工商银行";
		card.bind_mob = MOBILE;
		card.cardno = "6222020200112233445";
		card.cardtype = "0";
		card.flag_vdate = "0";
		card.idCard = "11010519491231002X";
		card.idtype = "0";

		basicInfo = new BasicInfo();
		// The token names the bill the gateway opened for this order, so requests carrying it land
		// on that bill.
		basicInfo.token = gateway.openBill(order);
		basicInfo.oid_userno = "U-7";
		basicInfo.user_login = "u7";
		basicInfo.mod_passwd = "1";
		basicInfo.need_signcode = "false";
		basicInfo.flag_signcode = "0";
		basicInfo.credits_suspend = new HashSet<String>();
		basicInfo.debits_suspend = new HashSet<String>();
		basicInfo.bindcards = new ArrayList<BankCard>();
		basicInfo.bindcards.add(card);
		basicInfo.firstcard_bind = card;

		payInfo = new PayInfo(PayRequest.fromOrder(order));
		payInfo.setBasicInfo(basicInfo);
		PayInfoCache.put(KEY, payInfo);
		// waitForResult blocks until the payment ends. On a worker thread it leaves the test free
		// to idle the main looper and check isDone.
		result = new FutureTask<PayResult>(() -> payInfo.waitForResult());
		new Thread(result).start();
	}

	@After
	public void closePayment() {
		// Ends the countdown from getTimeCount(4) so that a running timer does not carry into the
		// next test.
		SendSmsTimeCount.getTimeCount(4).finish();
		// Interrupts the thread still waiting on a payment that never ended.
		result.cancel(true);
		PayInfoCache.remove(KEY);
		System.clearProperty("zenbevio.gateway");
		gateway.stop();
	}

	/** A page opened the way the SDK opens it: BaseActivity with the proxy name and the payment key. */
	static Intent page(String proxy) {
		return new Intent().putExtra("activity_proxy", proxy).putExtra("CallingPid", KEY);
	}

	/** Idles the main looper until the condition holds (the tasks run on worker threads). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// This final idle runs even when the condition held from the start, so until(() -> true)
		// means exactly one idle pass.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The last request the gateway opened. */
	JSONObject lastRequest() {
		return gateway.requests().get(gateway.requests().size() - 1);
	}
}
