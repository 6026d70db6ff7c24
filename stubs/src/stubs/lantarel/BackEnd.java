// Replacement of the app's back end (the real one can't be had): an in-memory HTTP server on 127.0.0.1
// with the endpoints the app calls. Users and passwords, SMS codes (generated per request and printed to
// its log), a session cookie, certification data, loan products, lends, fees, installments and bills.
package stubs.lantarel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackEnd {
    /** A registered user and what the app saved for it. */
    public static class User {
        public final String userId;
        public final String mobile;
        public String password;
        public final Map<String, String> phoneAuth = new HashMap<>();
        User(String userId, String mobile, String password) {
            this.userId = userId;
            this.mobile = mobile;
            this.password = password;
        }
    }

    /** A loan product: fees are for metaLoanMoney over metaLoanDuration days. */
    public static class Product {
        public final String loanId, loanName, loanMoney, loanDuration;
        public final double interest, vettingFees, accManageFee, metaLoanMoney;
        public final int metaLoanDuration;
        Product(String loanId, String loanName, String loanMoney, String loanDuration, double interest,
                double vettingFees, double accManageFee, double metaLoanMoney, int metaLoanDuration) {
            this.loanId = loanId; this.loanName = loanName; this.loanMoney = loanMoney;
            this.loanDuration = loanDuration; this.interest = interest; this.vettingFees = vettingFees;
            this.accManageFee = accManageFee; this.metaLoanMoney = metaLoanMoney; this.metaLoanDuration = metaLoanDuration;
        }
        double fees(double money, int days) {
            return (interest + vettingFees + accManageFee) * (money / metaLoanMoney) * ((double) days / metaLoanDuration);
        }
    }

    /** A lend (a loan taken) and its installment bills. */
    public static class Lend {
        public final String lendId, loanId, mobile;
        public final double lendMoney, fees;
        public final int lendDuration;
        public final long lendDate;
        public final List<Map<String, Object>> bills = new ArrayList<>();
        Lend(String lendId, String loanId, String mobile, double lendMoney, int lendDuration, double fees, long lendDate) {
            this.lendId = lendId; this.loanId = loanId; this.mobile = mobile; this.lendMoney = lendMoney;
            this.lendDuration = lendDuration; this.fees = fees; this.lendDate = lendDate;
        }
        public double total() {
            return round(lendMoney + fees);
        }
    }

    static final long DAY = 24L * 3600 * 1000;
    /** The installment fee rate per period. */
    static final double INSTALL_FEE_RATE = 0.01;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Lend> lends = new ConcurrentHashMap<>();
    /** The isopen switch of the optional functions. */
    public volatile boolean functionOpen = true;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> phoneChecks = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public BackEnd(int port) throws IOException {
        products.put("1", new Product("1", "小额贷", "[500,1000]", "[7,14]", 5, 20, 10, 1000, 14));
        products.put("2", new Product("2", "大额贷", "[2000,5000]", "[14,30]", 40, 100, 50, 5000, 30));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Records a lend for the user, with its fees computed from the loan product. */
    public Lend lend(String mobile, String loanId, double money, int days) {
        Lend lend = new Lend(String.valueOf(100000 + lends.size() + 1), loanId, mobile, money, days,
                round(products.get(loanId).fees(money, days)), System.currentTimeMillis());
        lends.put(lend.lendId, lend);
        return lend;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            body = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), params(ex));
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = null;
        }
        byte[] out = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(HttpExchange ex, String method, String path, Map<String, String> p) {
        String[] seg = path.substring(1).split("/");
        boolean get = "GET".equals(method);
        if (path.startsWith("/lantarel/mobile/sendCheckCode/")) {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(seg[3], code);
            System.out.println("BackEnd: SMS code for " + seg[3] + ": " + code);
            return answer("0", "验证码已发送");
        }
        if (path.equals("/org/mobile/users")) {
            String mobile = p.get("mobile");
            if (mobile == null || !code(mobile, p.get("checkcode"))) return answer("1", "验证码错误");
            if (users.containsKey(mobile)) return answer("2", "该手机号已注册");
            users.put(mobile, new User(String.valueOf(1000 + users.size() + 1), mobile, p.get("password")));
            return answer("0", "注册成功");
        }
        if (path.equals("/sso/login")) {
            User u = users.get(String.valueOf(p.get("mobile")));
            JSONObject o = new JSONObject();
            boolean ok = u != null && u.password.equals(p.get("password"));
            o.put("isSuccess", ok);
            o.put("errCode", ok ? "0" : "1");
            o.put("message", ok ? "登录成功" : "用户名或密码错误");
            if (ok) {
                String ticket = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                sessions.put(ticket, u.mobile);
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + ticket + "; Path=/");
                o.put("__ticketId", ticket);
                o.put("__signature", sha256(ticket + u.userId));
            }
            return o.toJSONString();
        }
        if (path.equals("/lantarel/appversion/isopenfunction/isopen")) {
            return answer(functionOpen ? "0" : "1", functionOpen ? "开" : "关");
        }
        User user = user(ex);
        if (path.equals("/sso/logout")) {
            String ticket = ticket(ex);
            if (ticket != null) sessions.remove(ticket);
            return answer("0", "已退出");
        }
        if (user == null) return answer("401", "请先登录");
        if (path.equals("/lantarel/mobile/user/password/change")) {
            if (!user.password.equals(p.get("oldPassword"))) return answer("1", "原密码错误");
            user.password = p.get("password");
            return answer("0", "密码修改成功");
        }
        if (path.equals("/lantarel/mobile/mobilephoneinfoauth")) {
            if (get) {
                JSONObject o = new JSONObject();
                o.put("mobile", user.mobile);
                o.put("Operator", operator(user.mobile));
                return o.toJSONString();
            }
            if (!user.mobile.equals(p.get("mobile")) || !String.valueOf(p.get("servicePassword")).matches("\\d{6}"))
                return answer("1", "服务密码错误");
            user.phoneAuth.putAll(p);
            user.phoneAuth.put("authStatus", "2");
            return answer("0", "手机认证提交成功");
        }
        if (path.startsWith("/lantarel/mobile/authcheck/mobilephoneinfoauth/")) {
            if (!seg[4].matches("\\d{6}")) return answer("1", "服务密码错误");
            String token = Long.toHexString(random.nextLong());
            Map<String, String> check = new HashMap<>();
            check.put("mobile", user.mobile);
            phoneChecks.put(token, check);
            return answer("0", "ok", token);
        }
        if (path.startsWith("/lantarel/mobile/checkstatus/mobilephoneinfoauth/")) {
            Map<String, String> check = phoneChecks.get(seg[4]);
            if (check == null) return answer("2", "无此任务");
            if ("true".equals(check.get("verified"))) return answer("0", "运营商验证通过");
            String code = String.format("%06d", random.nextInt(1000000));
            check.put("code", code);
            System.out.println("BackEnd: operator SMS code for " + check.get("mobile") + ": " + code);
            return answer("1", "请输入运营商验证码");
        }
        if (path.startsWith("/lantarel/mobile/sendinput/mobilephoneinfoauth/")) {
            Map<String, String> check = phoneChecks.get(seg[5]);
            if (check == null || !seg[4].equals(check.get("code"))) return answer("1", "验证码错误");
            check.put("verified", "true");
            return answer("0009", "验证码已提交");
        }
        if (path.equals("/lantarel/mobile/lendinfo/privacyprotocol")) {
            return "<html><body><h3>服务与隐私协议</h3><p>用户 " + user.mobile
                    + " 的手机号、身份与银行卡信息仅用于借款审核与还款。</p></body></html>";
        }
        if (path.equals("/api/mobile/lendinfo/servicecontract")) {
            Product pr = products.get(p.get("loanId"));
            if (pr == null) return answer("1", "无此产品");
            return "<html><body><h3>借款服务协议</h3><p>借款人 " + user.mobile + " 借款 " + p.get("lendMoney")
                    + " 元，期限 " + p.get("lendDuration") + " 天，产品 " + pr.loanName + "。</p></body></html>";
        }
        Lend lend = seg.length > 3 ? lends.get(seg[seg.length - (path.contains("/installment/") ? 2 : 1)]) : null;
        if (lend != null && !lend.mobile.equals(user.mobile)) lend = null;
        if (path.startsWith("/lantarel/mobile/lendinfo/installment/") && lend != null) {
            int period = Integer.parseInt(seg[5]);
            double fee = round(lend.total() * INSTALL_FEE_RATE);
            if (get) {
                JSONObject o = new JSONObject();
                o.put("InstallMoney", lend.total());
                o.put("InstallFee", fee);
                o.put("returnMoneyAve", round(lend.total() / period + fee));
                o.put("InstallDays", period * 30);
                o.put("firstReturnDate", date(lend.lendDate + 30 * DAY));
                return o.toJSONString();
            }
            if (!lend.bills.isEmpty()) return answer("1", "已申请过分期");
            for (int i = 1; i <= period; i++) {
                Map<String, Object> bill = new LinkedHashMap<>();
                bill.put("billId", lend.lendId + "-" + i);
                bill.put("billDate", date(lend.lendDate + 30L * i * DAY));
                bill.put("status", "0");
                bill.put("aggreLendRepayMoney", round(lend.total() / period + fee));
                bill.put("renwalFee", fee);
                lend.bills.add(bill);
            }
            return answer("0", "分期成功");
        }
        if (path.startsWith("/lantarel/mobile/allbill/") && lend != null) {
            return JSON.toJSONString(lend.bills);
        }
        if (path.startsWith("/lantarel/mobile/lendRepaymentDetail/") && lend != null) {
            StringBuilder sb = new StringBuilder("<html><body><h3>帐单详情</h3><table>");
            sb.append("<tr><td>借款金额</td><td>").append(lend.lendMoney).append("</td></tr>")
                    .append("<tr><td>费用</td><td>").append(lend.fees).append("</td></tr>")
                    .append("<tr><td>借款日期</td><td>").append(date(lend.lendDate)).append("</td></tr>")
                    .append("<tr><td>约定还款日</td><td>").append(date(lend.lendDate + lend.lendDuration * DAY)).append("</td></tr>");
            for (Map<String, Object> bill : lend.bills) {
                sb.append("<tr><td>").append(bill.get("billDate")).append("</td><td>").append(bill.get("aggreLendRepayMoney")).append("</td></tr>");
            }
            return sb.append("</table></body></html>").toString();
        }
        return null;
    }

    private boolean code(String mobile, String code) {
        return code != null && code.equals(smsCodes.remove(mobile));
    }

    private String ticket(HttpExchange ex) {
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSION")) return kv[1];
            }
        }
        return null;
    }

    private User user(HttpExchange ex) {
        String ticket = ticket(ex);
        String mobile = ticket == null ? null : sessions.get(ticket);
        return mobile == null ? null : users.get(mobile);
    }

    static String operator(String mobile) {
        String p = mobile.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) return "联通";
        if ("133 149 153 173 177 180 181 189 191 199".contains(p)) return "电信";
        return "移动";
    }

    static String answer(String errCode, String message) {
        return answer(errCode, message, null);
    }

    static String answer(String errCode, String message, Object data) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("errCode", errCode);
        o.put("message", message);
        if (data != null) o.put("data", data);
        return o.toJSONString();
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(bytes);
            }
            parse(bytes.toString("UTF-8"), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }
}
