/*
 * Stand-in for the pay SDK's payment gateway (a billing service), run by tests on 127.0.0.1.
 * Point the SDK at it with the system property "zenbevio.gateway" = origin().
 * It holds its own RSA key pair: a request sealed with another key gets KEY_INVALIDE and its
 * public key (the SDK then stores it and resends); it opens the sealed request, keeps it, and
 * answers by transcode. Init opens an unpaid bill for the order; a card pay answers unpaid
 * unless the test itself called markPaid for that order. For the card form (PayMain) it also
 * answers the card-number (BIN) lookup from its own bank table and the plain agreement list.
 * For the bound-card pages it keeps each
 * payer's gesture sign code, checks ID-number tails against the order, and sends SMS codes
 * (random, printed to its log) that it checks when they come back; a card signing with the right
 * code answers unsigned.
 */
package stubs.zenbevio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.pay.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayGatewayServer {
	/** The answer to a card pay of a bill that is not paid. */
	public static final String UNPAID = "1100";

	private final HttpServer server;
	private final KeyPair keys;
	private final String keyVersion;
	private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, JSONObject> billsByToken = new HashMap<String, JSONObject>();
	private final Set<String> paidOrders = new HashSet<String>();
	private int billCount;

	private PayGatewayServer() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		keys = gen.generateKeyPair();
		keyVersion = "1." + Math.abs(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()).hashCode() % 1000);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static PayGatewayServer start() throws Exception {
		return new PayGatewayServer();
	}

	public String origin() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The requests it opened, in the order they came. */
	public List<JSONObject> requests() {
		synchronized (requests) {
			return new ArrayList<JSONObject>(requests);
		}
	}

	/** A test's own call: the order counts as paid from now on. */
	public synchronized void markPaid(String noOrder) {
		paidOrders.add(noOrder);
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			answer = ex.getRequestURI().getPath().startsWith("/plain/") ? plainAgreementList(ex.getRequestBody()).toString()
					: answer(readForm(ex.getRequestBody())).toString();
		} catch (Exception e) {
			answer = new JSONObject(Map.of("ret_code", ResultCode.SYSTEM_ERROR.code, "ret_msg", String.valueOf(e))).toString();
		}
		byte[] out = answer.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(Map<String, String> form) throws Exception {
		if (!keyVersion.equals(form.get("ver_pub_key"))) {
			JSONObject key = new JSONObject();
			key.put("pub_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
			key.put("ver_pub_key", keyVersion);
			JSONObject r = new JSONObject(key.toString());
			r.put("ret_code", ResultCode.KEY_INVALIDE.code);
			r.put("ret_msg", key.toString());
			return r;
		}
		JSONObject req = open(form.get("busi_encryption_area"));
		requests.add(req);
		String transcode = req.optString("transcode");
		if (PayTransaction.TRANS_PAYSDK_INIT.transcode.equals(transcode)) {
			return init(req);
		}
		if (PayTransaction.TRANS_BANKCARD_SIGN_PAY.transcode.equals(transcode)) {
			return cardPay(req);
		}
		if (PayTransaction.TRANS_MOBILE_BANK_PAY.transcode.equals(transcode)) {
			return mobileBankPay(req);
		}
		if (PayTransaction.TRANS_CARDNO_CHECK.transcode.equals(transcode)) {
			return cardnoCheck(req);
		}
		JSONObject bindAnswer = answerBindPages(transcode, req);
		if (bindAnswer != null) {
			return bindAnswer;
		}
		return result(ResultCode.SYSTEM_ERROR.code, "不支持的交易 " + transcode);
	}

	/** Opens an unpaid bill for the order; refuses an order without signature, partner, number or amount. */
	private synchronized JSONObject init(JSONObject req) throws JSONException {
		if (req.optString("sign").isEmpty() && req.optString("signature").isEmpty()) {
			return result(ResultCode.CODE_PAY_SIGN_INVALID.code, ResultCode.CODE_PAY_SIGN_INVALID.msg);
		}
		for (String key : new String[] { "oid_partner", "no_order", "money_order" }) {
			if (req.optString(key).isEmpty()) {
				return result(ResultCode.SYSTEM_ERROR.code, "缺少参数 " + key);
			}
		}
		double money;
		try {
			money = Double.parseDouble(req.getString("money_order"));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			return result(ResultCode.SYSTEM_ERROR.code, "金额无效 " + req.getString("money_order"));
		}
		JSONObject bill = new JSONObject();
		bill.put("oid_paybill", String.format("PB%08d", ++billCount));
		bill.put("no_order", req.getString("no_order"));
		bill.put("oid_partner", req.getString("oid_partner"));
		bill.put("money_order", String.format("%.2f", money));
		bill.put("dt_order", req.optString("dt_order"));
		bill.put("info_order", req.optString("info_order"));
		String token = UUID.randomUUID().toString().replace("-", "");
		billsByToken.put(token, bill);

		JSONObject r = result(ResultCode.SUCCESS.code, ResultCode.SUCCESS.msg);
		r.put("oid_paybill", bill.getString("oid_paybill"));
		r.put("user_login", req.optString("user_id"));
		r.put("oid_userno", "U" + hex(req.getString("oid_partner") + req.optString("user_id")).substring(0, 12));
		r.put("name_user", req.optString("acct_name"));
		r.put("name_trader", req.getString("oid_partner"));
		r.put("oid_traderno", req.getString("oid_partner"));
		r.put("mod_passwd", "1");
		r.put("token", token);
		r.put("resultList", new JSONArray());
		r.put("bank_count", "0");
		return r;
	}

	/** Pays the bill of the token: paid only when the test marked the order paid. */
	private synchronized JSONObject cardPay(JSONObject req) throws JSONException {
		JSONObject bill = billsByToken.get(req.optString("token"));
		if (bill == null) {
			return result(ResultCode.SYSTEM_ERROR.code, "账单不存在");
		}
		if (!paidOrders.contains(bill.getString("no_order"))) {
			JSONObject r = result(UNPAID, "支付未成功");
			r.put("no_order", bill.getString("no_order"));
			r.put("oid_paybill", bill.getString("oid_paybill"));
			return r;
		}
		JSONObject r = result(ResultCode.SUCCESS.code, ResultCode.SUCCESS.msg);
		for (String key : new String[] { "oid_paybill", "no_order", "oid_partner", "money_order", "dt_order", "info_order" }) {
			r.put(key, bill.getString(key));
		}
		r.put("result_pay", "SUCCESS");
		return r;
	}

	private static JSONObject result(String code, String msg) throws JSONException {
		JSONObject r = new JSONObject();
		r.put("ret_code", code);
		r.put("ret_msg", msg);
		return r;
	}

	/** rsa(hmacKey)$rsa(aesKey)$b64(nonce)$aesCtr(json)$b64(hmacSha256(nonce$cipher)), checked and opened. */
	private JSONObject open(String sealed) throws Exception {
		String[] p = sealed.split("\\$");
		Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		byte[] hmacKey = rsa.doFinal(b64(p[0]));
		byte[] aesKey = rsa.doFinal(b64(p[1]));
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
		byte[] expected = mac.doFinal((p[2] + "$" + p[3]).getBytes("UTF-8"));
		if (!MessageDigest.isEqual(expected, b64(p[4]))) {
			throw new SecurityException("请求签名无效");
		}
		byte[] nonce = b64(p[2]);
		byte[] iv = new byte[nonce.length + 8];
		System.arraycopy(nonce, 0, iv, 0, nonce.length);
		iv[iv.length - 1] = 1;
		Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
		return new JSONObject(new String(aes.doFinal(b64(p[3])), "UTF-8"));
	}

	private static byte[] b64(String s) {
		return Base64.getMimeDecoder().decode(s);
	}

	private static String hex(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	// ---- Bound cards, sign codes, SMS codes and card signing ----

	/** The gesture sign code set per payer (oid_userno). */
	private final Map<String, String> signCodes = new HashMap<String, String>();
	/** The SMS code last sent per mobile. */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final java.security.SecureRandom random = new java.security.SecureRandom();
	/** The answer to a card signing with the right SMS code: the card is not signed. */
	public static final String UNSIGNED = "1101";
	/** The sign sessions opened by sign init: token to the sign request. */
	private final Map<String, JSONObject> signSessions = new HashMap<String, JSONObject>();
	/** The orders a test opened bills for with openBill. */
	private final Map<String, JSONObject> openedOrders = new HashMap<String, JSONObject>();

	/** A test's own call: opens an unpaid bill for the order as the SDK's init does; returns its token. */
	public synchronized String openBill(JSONObject order) throws JSONException {
		JSONObject r = init(order);
		if (!ResultCode.SUCCESS.code.equals(r.getString("ret_code"))) {
			throw new IllegalArgumentException(r.getString("ret_msg"));
		}
		openedOrders.put(order.getString("no_order"), order);
		return r.getString("token");
	}

	/** The SMS code the gateway last sent to the mobile (what the payer reads on the phone), or null. */
	public synchronized String smsCodeSentTo(String mobile) {
		return smsCodes.get(mobile);
	}

	/**
	 * The answer to a transaction of the bound-card pages, or null for another transaction. None of
	 * them pays: a success is SUCCESS_API, never the pay success SUCCESS.
	 */
	private synchronized JSONObject answerBindPages(String transcode, JSONObject req) throws JSONException {
		if (PayTransaction.TRANS_CARDAUTHSIGN_INIT.transcode.equals(transcode)) {
			// Opens a sign session for the partner's user; refuses a request without signature.
			if (req.optString("sign").isEmpty()) {
				return result(ResultCode.CODE_PAY_SIGN_INVALID.code, ResultCode.CODE_PAY_SIGN_INVALID.msg);
			}
			for (String key : new String[] { "oid_partner", "user_id" }) {
				if (req.optString(key).isEmpty()) {
					return result(ResultCode.SYSTEM_ERROR.code, "缺少参数 " + key);
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			signSessions.put(token, req);
			JSONObject r = result(ResultCode.SUCCESS_API.code, ResultCode.SUCCESS_API.msg);
			r.put("token", token);
			r.put("oid_userno", "U" + hex(req.getString("oid_partner") + req.getString("user_id")).substring(0, 12));
			r.put("name_trader", req.getString("oid_partner"));
			r.put("bank_para", "0000000");
			return r;
		}
		if (PayTransaction.TRANS_TOKEN_PAY.transcode.equals(transcode)) {
			// A token pay is the card pay of the token's bill: unpaid unless the test marked it paid.
			return cardPay(req);
		}
		if (PayTransaction.TRANS_TOKEN_SIGN.transcode.equals(transcode)) {
			if (!billsByToken.containsKey(req.optString("token"))) {
				return result(ResultCode.SYSTEM_ERROR.code, "账单不存在");
			}
			return result(UNSIGNED, "签约未成功");
		}
		if (PayTransaction.TRANS_CARDAUTHSIGN.transcode.equals(transcode)) {
			String token = req.optString("token");
			if (!billsByToken.containsKey(token) && !signSessions.containsKey(token)) {
				return result(ResultCode.SYSTEM_ERROR.code, "签约会话不存在");
			}
			String mobile = req.optString("bind_mob");
			if (!mobile.matches("1\\d{10}")) {
				return result(ResultCode.SYSTEM_ERROR.code, "手机号无效");
			}
			String code = req.optString("verify_code");
			if (code.isEmpty()) {
				code = String.format("%06d", random.nextInt(1000000));
				smsCodes.put(mobile, code);
				// The code goes only to standard output here, and no text message is sent, so a
				// test reads it back with smsCodeSentTo.
				System.out.println("[PayGatewayServer] SMS code " + code + " sent to " + mobile);
				return result(ResultCode.SUCCESS_SEND_SMS.code, ResultCode.SUCCESS_SEND_SMS.msg);
			}
			if (!code.equals(smsCodes.get(mobile))) {
				return result(ResultCode.SYSTEM_ERROR.code, "短信验证码错误");
			}
			smsCodes.remove(mobile);
			return result(UNSIGNED, "签约未成功");
		}
		if (PayTransaction.TRANS_SET_SIGNCODE.transcode.equals(transcode)
				|| PayTransaction.TRANS_VERIFY_SIGNCODE.transcode.equals(transcode)
				|| PayTransaction.TRANS_CHECK_ID_NO.transcode.equals(transcode)
				|| PayTransaction.TRANS_SEND_SMS.transcode.equals(transcode)
				|| PayTransaction.TRANS_DELETE_CARD.transcode.equals(transcode)
				|| PayTransaction.TRANS_MODIFY_PHONE_NUM.transcode.equals(transcode)
				|| PayTransaction.TRANS_VERIFYCODE_MODIY_PHONE_NUM.transcode.equals(transcode)) {
			JSONObject bill = billsByToken.get(req.optString("token"));
			if (bill == null) {
				return result(ResultCode.SYSTEM_ERROR.code, "账单不存在");
			}
			String user = req.optString("oid_userno");
			if (PayTransaction.TRANS_SET_SIGNCODE.transcode.equals(transcode)) {
				String code = req.optString("sign_code");
				if (!code.matches("[0-8]{4,9}")) {
					return result(ResultCode.SYSTEM_ERROR.code, "手势密码无效");
				}
				signCodes.put(user, code);
				return result(ResultCode.SUCCESS_API.code, ResultCode.SUCCESS_API.msg);
			}
			if (PayTransaction.TRANS_VERIFY_SIGNCODE.transcode.equals(transcode)) {
				String code = signCodes.get(user);
				if (code == null || !code.equals(req.optString("sign_code"))) {
					return result(ResultCode.SYSTEM_ERROR.code, "手势密码错误");
				}
				return result(ResultCode.SUCCESS_API.code, ResultCode.SUCCESS_API.msg);
			}
			if (PayTransaction.TRANS_CHECK_ID_NO.transcode.equals(transcode)) {
				String idNo = initRequest(bill).optString("id_no");
				String typed = req.optString("id_no").toUpperCase();
				if (typed.length() != 4 || !idNo.toUpperCase().endsWith(typed)) {
					return result(ResultCode.SYSTEM_ERROR.code, "证件号码不符");
				}
				return result(ResultCode.SUCCESS_API.code, ResultCode.SUCCESS_API.msg);
			}
			if (PayTransaction.TRANS_SEND_SMS.transcode.equals(transcode)
					|| PayTransaction.TRANS_MODIFY_PHONE_NUM.transcode.equals(transcode)) {
				String mobile = req.optString("bind_mob");
				String flag = req.optString("sms_flag");
				if (!mobile.matches("1\\d{10}")) {
					return result(ResultCode.SYSTEM_ERROR.code, "手机号无效");
				}
				if (flag.matches("\\d{6}")) {
					// The code the payer typed, checked against the one sent.
					if (!flag.equals(smsCodes.get(mobile))) {
						return result(ResultCode.SYSTEM_ERROR.code, "短信验证码错误");
					}
					smsCodes.remove(mobile);
					return result(ResultCode.SUCCESS_API.code, ResultCode.SUCCESS_API.msg);
				}
				String code = String.format("%06d", random.nextInt(1000000));
				smsCodes.put(mobile, code);
				System.out.println("[PayGatewayServer] SMS code " + code + " sent to " + mobile);
				JSONObject r = result(ResultCode.SUCCESS_SEND_SMS.code, ResultCode.SUCCESS_SEND_SMS.msg);
				if (PayTransaction.TRANS_MODIFY_PHONE_NUM.transcode.equals(transcode)) {
					r.put("no_agree", req.optString("no_agree"));
				}
				return r;
			}
			if (PayTransaction.TRANS_VERIFYCODE_MODIY_PHONE_NUM.transcode.equals(transcode)) {
				for (Map.Entry<String, String> e : smsCodes.entrySet()) {
					if (e.getValue().equals(req.optString("verify_code"))) {
						smsCodes.remove(e.getKey());
						return result(ResultCode.SUCCESS_API.code, ResultCode.SUCCESS_API.msg);
					}
				}
				return result(ResultCode.SYSTEM_ERROR.code, "短信验证码错误");
			}
			if (PayTransaction.TRANS_DELETE_CARD.transcode.equals(transcode)) {
				if (req.optString("no_agree").isEmpty()) {
					return result(ResultCode.SYSTEM_ERROR.code, "缺少参数 no_agree");
				}
				// No bound cards are kept here, so a delete removes nothing and only checks that
				// no_agree is present.
				return result(ResultCode.SUCCESS_API.code, ResultCode.SUCCESS_API.msg);
			}
		}
		return null;
	}

	/** The init request that opened the bill. */
	private JSONObject initRequest(JSONObject bill) throws JSONException {
		if (openedOrders.containsKey(bill.getString("no_order"))) {
			return openedOrders.get(bill.getString("no_order"));
		}
		synchronized (requests) {
			for (JSONObject r : requests) {
				if (bill.getString("no_order").equals(r.optString("no_order"))
						&& PayTransaction.TRANS_PAYSDK_INIT.transcode.equals(r.optString("transcode"))) {
					return r;
				}
			}
		}
		return new JSONObject();
	}

	// ---- Pay product 8 (bank apps): TRANS_MOBILE_BANK_PAY ----

	/**
	 * The bank handoff for the token's bill: the stand-in has no bank to hand the order to, so it
	 * answers as a card pay does (unpaid unless the test marked the order paid), naming the bank.
	 */
	private synchronized JSONObject mobileBankPay(JSONObject req) throws JSONException {
		if (req.optString("bank_code").isEmpty()) {
			return result(ResultCode.SYSTEM_ERROR.code, "缺少参数 bank_code");
		}
		JSONObject r = cardPay(req);
		r.put("bank_code", req.getString("bank_code"));
		return r;
	}

	// ---- The card form's requests (PayMain): the card-number (BIN) lookup and the plain
	// agreement list. The banks are this stand-in's own table: BIN prefix, bank code, name,
	// card type (0 debit, 1 credit), card length, bank_para.
	private static final String[][] BANKS = {
			{ "622202", "01020000", "工商银行", "0", "19", "0000000" },
			{ "621700", "01050000", "建设银行", "0", "19", "0000000" },
			{ "622588", "03080000", "招商银行", "0", "16", "0000000" },
			{ "625805", "03080000", "招商银行", "1", "16", "0000011" } };

	/** The banks whose BIN the number (its first 10 digits) starts with; 3001 when none. */
	private synchronized JSONObject cardnoCheck(JSONObject req) throws JSONException {
		if (!billsByToken.containsKey(req.optString("token"))) {
			return result(ResultCode.SYSTEM_ERROR.code, "账单不存在");
		}
		String cardNo = req.optString("cardno");
		JSONArray cards = new JSONArray();
		for (String[] bank : BANKS) {
			if (cardNo.length() >= 6 && cardNo.startsWith(bank[0])) {
				JSONObject card = new JSONObject();
				card.put("cardno", bank[0]);
				card.put("bankcode", bank[1]);
				card.put("bankname", bank[2]);
				card.put("cardtype", bank[3]);
				card.put("cardlength", bank[4]);
				card.put("bank_para", bank[5]);
				cards.put(card);
			}
		}
		if (cards.length() == 0) {
			return result(ResultCode.NOT_SUPPORT_BANKCARD.code, ResultCode.NOT_SUPPORT_BANKCARD.msg);
		}
		JSONObject r = result(ResultCode.SUCCESS.code, ResultCode.SUCCESS.msg);
		r.put("flag_cert_vali", "0");
		r.put("cardList", cards);
		return r;
	}

	/** The plain (unsealed, signed) agreement list: the service agreement, and the bank's own when a bank is named. */
	private JSONObject plainAgreementList(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		JSONObject req = new JSONObject(buf.toString("UTF-8"));
		requests.add(req);
		if (!"8003".equals(req.optString("transcode"))) {
			return result(ResultCode.SYSTEM_ERROR.code, "不支持的交易 " + req.optString("transcode"));
		}
		if (req.optString("signature").isEmpty()) {
			return result(ResultCode.CODE_PAY_SIGN_INVALID.code, ResultCode.CODE_PAY_SIGN_INVALID.msg);
		}
		JSONArray list = new JSONArray();
		JSONObject service = new JSONObject();
		service.put("agreement_title", "用户服务协议");
		service.put("agreement_url", origin() + "/agreement/service?prod_id=" + req.optString("prod_id") + "&flag_pay_product="
				+ req.optString("flag_pay_product"));
		list.put(service);
		for (String[] bank : BANKS) {
			if (bank[1].equals(req.optString("bank_code"))) {
				JSONObject own = new JSONObject();
				own.put("agreement_title", bank[2] + "快捷支付协议");
				own.put("agreement_url", origin() + "/agreement/bank?bank_code=" + bank[1]);
				list.put(own);
				break;
			}
		}
		JSONObject r = result(ResultCode.SUCCESS.code, ResultCode.SUCCESS.msg);
		r.put("agreement_list", list);
		return r;
	}
}
