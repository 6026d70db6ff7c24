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
        /** Basic info (userRealName, idCardNum, monthlyIncome, occupation, authStatus), ID card
         * (authStatus, the stored photos' names and sizes), bank card (bankName, bankOfProvice, phoneNumInBank,
         * cardNum, authStatus); authStatus "2" = done. */
        public final Map<String, String> baseInfo = new HashMap<>();
        public final Map<String, String> idCard = new HashMap<>();
        public final Map<String, byte[]> idCardPhotos = new HashMap<>();
        public final Map<String, String> bankCard = new HashMap<>();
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
        String certification = routeCertification(ex, path, get, p, user); if (certification != null) return certification;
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
        String pages = routePagesAndExtraCertification(path, seg, get, p, user); if (pages != null) return pages;
        String start = routeStart(path, user); if (start != null) return start;
        String loans = routeLoans(path, seg, get, p, user); if (loans != null) return loans;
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

    // Web pages, feedback and customer service, detailed info, consumption certification, large loans.

    /** The customer service number the app calls. */
    public volatile String customerServicerNum = "4008001234";
    /** Per user (mobile): coupons, invited users, messages (message centre), feedbacks, detailed info. */
    public final Map<String, List<Map<String, Object>>> coupons = new ConcurrentHashMap<>();
    public final Map<String, List<String>> invites = new ConcurrentHashMap<>();
    public final Map<String, List<String>> messages = new ConcurrentHashMap<>();
    public final Map<String, List<String>> feedbacks = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> userInfos = new ConcurrentHashMap<>();
    /** Consumption certification: per user its result; per token a check task (account, code, state). */
    public final Map<String, Map<String, String>> consumptionAuths = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> consumptionTasks = new ConcurrentHashMap<>();
    /** How long collecting a verified account's consumption data takes. */
    static final long COLLECT_MS = 1000;
    /** The large-loan applications, in the order made. */
    public final List<Map<String, String>> largeLoans = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Gives the user a coupon. */
    public void coupon(String mobile, String name, double facevalue) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("dbid", String.valueOf(coupons.values().stream().mapToInt(List::size).sum() + 1));
        c.put("name", name);
        c.put("facevalue", facevalue);
        list(coupons, mobile).add(c);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String mobile) {
        return map.computeIfAbsent(mobile, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private void message(String mobile, String text) {
        list(messages, mobile).add(date(System.currentTimeMillis()) + " " + text);
    }

    private static String html(String title, List<String> rows, String empty) {
        StringBuilder sb = new StringBuilder("<html><body><h3>").append(title).append("</h3>");
        if (rows.isEmpty()) sb.append("<p>").append(empty).append("</p>");
        for (String row : rows) sb.append("<p>").append(row.replace("<", "&lt;")).append("</p>");
        return sb.append("</body></html>").toString();
    }

    private String routePagesAndExtraCertification(String path, String[] seg, boolean get, Map<String, String> p, User user) {
        if (path.startsWith("/lantarel/mobile/webpage/")) {
            List<String> rows = new ArrayList<>();
            switch (seg[3]) {
                case "0":
                    for (Map<String, Object> c : list(coupons, user.mobile)) rows.add(c.get("name") + "：" + c.get("facevalue") + "元");
                    return html("我的优惠券", rows, "暂无优惠券");
                case "1":
                    rows.add("我的邀请码：" + user.userId + "，已邀请 " + list(invites, user.mobile).size() + " 人");
                    for (String m : list(invites, user.mobile)) rows.add(m.substring(0, 3) + "****" + m.substring(m.length() - 4));
                    return html("我的邀请", rows, "");
                case "2":
                    for (Product pr : products.values()) {
                        rows.add(pr.loanName + "：借款金额 " + pr.loanMoney + " 元，期限 " + pr.loanDuration + " 天；借 " + pr.metaLoanMoney
                                + " 元 " + pr.metaLoanDuration + " 天的费用为 " + round(pr.fees(pr.metaLoanMoney, pr.metaLoanDuration)) + " 元");
                    }
                    return html("借款指南", rows, "");
                case "3":
                    return html("消息中心", list(messages, user.mobile), "暂无消息");
                default:
                    return null;
            }
        }
        if (path.equals("/lantarel/mobile/customerservicer")) {
            JSONObject o = new JSONObject();
            o.put("errCode", "0");
            o.put("customerServicerNum", customerServicerNum);
            return o.toJSONString();
        }
        if (path.equals("/lantarel/mobile/feedback") && !get) {
            String content = p.get("content");
            if (content == null || content.trim().isEmpty()) return answer("1", "反馈内容不能为空");
            list(feedbacks, user.mobile).add(content.trim());
            message(user.mobile, "您的反馈已收到：" + content.trim());
            return answer("0", "感谢您的反馈");
        }
        if (path.equals("/lantarel/mobile/userinfoauth")) {
            if (get) {
                Map<String, String> info = new LinkedHashMap<>(userInfos.getOrDefault(user.mobile, new HashMap<>()));
                info.remove("chsiPassword");
                return JSON.toJSONString(info);
            }
            for (String key : new String[]{"marriageStatus", "degree", "occupation", "emergencyContactRelation", "emergencyContactName"}) {
                if (p.get(key) == null || p.get(key).isEmpty()) return answer("1", "请填写完整信息");
            }
            if (!String.valueOf(p.get("emergencyContactPhoneNum")).matches("1[3-9]\\d{9}")) return answer("1", "紧急联系人手机号格式不正确");
            if (user.mobile.equals(p.get("emergencyContactPhoneNum"))) return answer("1", "紧急联系人不能是本人");
            String place = "1".equals(p.get("occupation")) ? "schoolname" : "companyname";
            if (p.get(place) == null || p.get(place).isEmpty()) return answer("1", "请填写完整信息");
            Map<String, String> info = new LinkedHashMap<>(p);
            info.put("infoId", user.userId);
            info.put("authStatus", "2");
            info.put("authCreateTime", date(System.currentTimeMillis()));
            userInfos.put(user.mobile, info);
            message(user.mobile, "详细信息已保存");
            return answer("0", "详细信息保存成功");
        }
        if (path.equals("/lantarel/mobile/consumptionauth")) {
            if (get) return JSON.toJSONString(consumptionAuths.getOrDefault(user.mobile, new HashMap<>()));
            String account = String.valueOf(p.get("account"));
            if (!account.matches("1[3-9]\\d{9}|[^@\\s]+@[^@\\s]+\\.[a-z]+") || String.valueOf(p.get("password")).length() < 6)
                return answer("1", "账号或密码格式不正确");
            String token = Long.toHexString(random.nextLong());
            Map<String, String> task = new HashMap<>();
            task.put("mobile", user.mobile);
            task.put("account", account);
            task.put("code", String.format("%06d", random.nextInt(1000000)));
            consumptionTasks.put(token, task);
            System.out.println("BackEnd: consumption SMS code for " + account + ": " + task.get("code"));
            return answer("0", "短信验证码已发送", token);
        }
        if (path.startsWith("/lantarel/mobile/sendinput/consumptionauth/")) {
            Map<String, String> task = seg.length > 5 ? consumptionTasks.get(seg[5]) : null;
            if (task == null || !task.get("mobile").equals(user.mobile)) return answer("2", "无此任务");
            if (!seg[4].equals(task.get("code"))) return answer("1", "验证码错误");
            task.put("readyAt", String.valueOf(System.currentTimeMillis() + COLLECT_MS));
            return answer("0009", "验证码已提交");
        }
        if (path.startsWith("/lantarel/mobile/checkstatus/consumptionauth/")) {
            Map<String, String> task = consumptionTasks.get(seg[4]);
            if (task == null || !task.get("mobile").equals(user.mobile)) return answer("2", "无此任务");
            if (task.get("readyAt") == null) return answer("1", "请先输入短信验证码");
            if (System.currentTimeMillis() < Long.parseLong(task.get("readyAt"))) return answer("10001", "数据采集中");
            Map<String, String> auth = new LinkedHashMap<>();
            auth.put("account", task.get("account"));
            auth.put("authStatus", "2");
            auth.put("authCreateTime", date(System.currentTimeMillis()));
            consumptionAuths.put(user.mobile, auth);
            consumptionTasks.remove(seg[4]);
            message(user.mobile, "消费认证成功：" + task.get("account"));
            return answer("0", "消费认证成功");
        }
        if (path.startsWith("/lantarel/mobile/largeloan/")) {
            Product pr = products.get(seg[3]);
            if (pr == null) return null;
            if (get) {
                JSONObject o = new JSONObject();
                o.put("loanId", pr.loanId);
                o.put("loanName", pr.loanName);
                o.put("loanMoney", pr.loanMoney);
                o.put("loanDuration", pr.loanDuration);
                o.put("interest", pr.interest);
                o.put("vettingFees", pr.vettingFees);
                o.put("accManageFee", pr.accManageFee);
                o.put("metaLoanMoney", pr.metaLoanMoney);
                o.put("metaLoanDuration", pr.metaLoanDuration);
                return o.toJSONString();
            }
            double money;
            int days;
            try {
                money = Double.parseDouble(p.get("lendMoney"));
                days = Integer.parseInt(p.get("lendDuration"));
            } catch (RuntimeException e) {
                return answer("1", "请填写完整信息");
            }
            String[] m = pr.loanMoney.replaceAll("[\\[\\]]", "").split(","), d = pr.loanDuration.replaceAll("[\\[\\]]", "").split(",");
            if (money < Double.parseDouble(m[0]) || money > Double.parseDouble(m[1]) || days < Integer.parseInt(d[0]) || days > Integer.parseInt(d[1]))
                return answer("1", "借款金额或期限超出范围");
            for (Map<String, String> a : largeLoans) {
                if (a.get("mobile").equals(user.mobile) && a.get("loanId").equals(pr.loanId) && "0".equals(a.get("status")))
                    return answer("2", "已有审核中的大额借款申请");
            }
            Map<String, String> application = new LinkedHashMap<>(p);
            application.put("applyId", String.valueOf(200000 + largeLoans.size() + 1));
            application.put("mobile", user.mobile);
            application.put("loanId", pr.loanId);
            application.put("fees", String.valueOf(round(pr.fees(money, days))));
            application.put("status", "0");
            application.put("applyDate", date(System.currentTimeMillis()));
            largeLoans.add(application);
            message(user.mobile, "大额借款申请已提交：" + money + " 元，" + days + " 天，审核中");
            return answer("0", "大额借款申请已提交，请等待审核");
        }
        return null;
    }

    // The start: the profile, the certification statuses and the loan records.

    /** The status of one certification: "2" done, "0" not yet. */
    private static String status(Map<String, String> auth) {
        return auth == null || auth.get("authStatus") == null ? "0" : auth.get("authStatus");
    }

    private String routeStart(String path, User user) {
        if (path.equals("/lantarel/mobile/allauthstatus")) {
            JSONObject o = new JSONObject();
            o.put("baseInfoAuth_authStatus", status(user.baseInfo));
            o.put("idCardAuth_authStatus", status(user.idCard));
            o.put("mobilePhoneInfoAuth_authStatus", status(user.phoneAuth));
            o.put("bankCardInfoAuth_authStatus", status(user.bankCard));
            o.put("userInfoAuth_authStatus", userInfos.containsKey(user.mobile) ? "2" : "0");
            o.put("consumptionAuth_authStatus", status(consumptionAuths.get(user.mobile)));
            return o.toJSONString();
        }
        if (path.equals("/lantarel/mobile/userinfo")) {
            JSONObject o = new JSONObject();
            o.put("nickName", user.mobile);
            o.put("userRealName", user.baseInfo.get("userRealName"));
            o.put("authStatus", status(user.baseInfo));
            return o.toJSONString();
        }
        if (path.equals("/lantarel/mobile/userinvested/num")) {
            return new JSONObject().fluentPut("num", list(invites, user.mobile).size()).toJSONString();
        }
        if (path.equals("/lantarel/mobile/usercoupon/num")) {
            return new JSONObject().fluentPut("num", list(coupons, user.mobile).size()).fluentPut("userId", user.userId).toJSONString();
        }
        if (path.equals("/lantarel/mobile/lendrecord")) {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Lend lend : lends.values()) {
                if (!lend.mobile.equals(user.mobile)) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("lendId", lend.lendId);
                r.put("lendCode", "JK" + lend.lendId);
                r.put("lendStatus", lendStatus(lend));
                r.put("loanName", products.get(lend.loanId).loanName);
                r.put("lendDuration", lend.lendDuration);
                r.put("lendMoney", lend.lendMoney);
                records.add(r);
            }
            records.sort((a, b) -> String.valueOf(b.get("lendId")).compareTo(String.valueOf(a.get("lendId"))));
            return JSON.toJSONString(records);
        }
        return null;
    }

    /** A lend's record status: "0" in review, "1" to repay, "2" repaid, "3" repaid in installments, "4" refused. */
    String lendStatus(Lend lend) {
        Map<String, String> st = state(lend);
        if ("1".equals(st.get("status"))) return "0";
        if ("3".equals(st.get("status"))) return "4";
        if ("2".equals(st.get("repayStatus"))) return "2";
        if (lend.bills.isEmpty()) return "1";
        return lend.bills.stream().allMatch(b -> "1".equals(b.get("status"))) ? "2" : "3";
    }

    // Password recovery, basic info, ID card photos, bank card.

    /** Called before the login check: password recovery needs no session; the rest does (null → 401). */
    private String routeCertification(HttpExchange ex, String path, boolean get, Map<String, String> p, User user) {
        if (path.equals("/lantarel/mobile/user/password/find")) {
            String mobile = p.get("Mobile");
            User u = mobile == null ? null : users.get(mobile);
            if (u == null) return answer("2", "该手机号未注册");
            if (!code(mobile, p.get("checkcode"))) return answer("1", "验证码错误");
            if (p.get("password") == null || p.get("password").isEmpty()) return answer("3", "密码不能为空");
            u.password = p.get("password");
            return answer("0", "密码已重置");
        }
        if (user == null) return null;
        if (path.equals("/lantarel/mobile/baseinfoauth")) {
            if (get) return JSON.toJSONString(user.baseInfo);
            String name = p.get("userRealName"), id = p.get("idCardNum");
            if (name == null || name.isEmpty()) return answer("1", "姓名不能为空");
            if (id == null || !idNumber(id)) return answer("1", "身份证号码有误");
            if (!"1".equals(p.get("occupation")) && !"2".equals(p.get("occupation"))) return answer("1", "职业有误");
            if (p.get("monthlyIncome") == null || p.get("monthlyIncome").isEmpty()) return answer("1", "请选择月收入");
            for (String k : new String[]{"userRealName", "idCardNum", "monthlyIncome", "occupation"}) user.baseInfo.put(k, p.get(k));
            user.baseInfo.put("authStatus", "2");
            return answer("0", "基本信息提交成功");
        }
        if (path.equals("/lantarel/mobile/upload/positiveIdentity") && !get) {
            Map<String, byte[]> parts = multipart(ex);
            for (String name : new String[]{"positive_idcard.jpg", "back_idcard.jpg", "headheld_idcard.jpg"}) {
                byte[] photo = parts.get(name);
                if (photo == null || photo.length == 0) return answer("1", "请上传完整的身份证照片");
            }
            user.idCardPhotos.putAll(parts);
            for (Map.Entry<String, byte[]> e : parts.entrySet()) user.idCard.put(e.getKey(), String.valueOf(e.getValue().length));
            user.idCard.put("authStatus", "2");
            return answer("0", "身份证上传成功");
        }
        if (path.equals("/lantarel/mobile/bankcardinfoauth")) {
            if (get) return JSON.toJSONString(user.bankCard);
            String card = String.valueOf(p.get("cardNum")), phone = String.valueOf(p.get("phoneNumInBank"));
            if (!card.matches("\\d{16,19}") || !luhn(card)) return answer("1", "银行卡号有误");
            if (!phone.matches("1\\d{10}")) return answer("1", "手机号有误");
            if (p.get("bankName") == null || p.get("bankOfProvice") == null) return answer("1", "请选择开户行及省市");
            for (String k : new String[]{"bankName", "bankOfProvice", "phoneNumInBank", "cardNum"}) user.bankCard.put(k, p.get(k));
            user.bankCard.put("authStatus", "2");
            return answer("0", "银行卡认证成功");
        }
        return null;
    }

    /** An 18-digit ID number: a real birth date and the ISO 7064 check digit. */
    static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static boolean luhn(String card) {
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The files of a multipart/form-data body, by part name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) return parts;
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        } catch (IOException e) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + 9);
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) break;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(at, head));
            if (m.find()) parts.put(m.group(1), java.util.Arrays.copyOfRange(body, head + 4, next));
            at = next + 2;
        }
        return parts;
    }

    // The loan centre, applying for a loan, repayment, renewal, the signed pay order and its notify.

    /** The account that repayments and renewals by transfer go to. */
    public volatile String accMoneyReceiveMan = "示例金融", accMoneyReceiveBank = "支付宝", accMoneyReceive = "repay@example.com";
    /** The urgent review fee (share of the money lent) and the overdue interest per day (share of the money lent). */
    static final double URGENT_FEE_RATE = 0.02, OVERDUE_RATE = 0.001;
    /**
     * Per lend: status (1 in review, 2 lent, 3 refused), repayStatus (0 open, 1 transfer in review, 2 paid off,
     * 3 transfer refused), renewalStatus (0, 1 in review, 3 refused), urgentStatus, renewedDays, the pending
     * renewal's days and fee, the coupon taken off. A lend that was not applied for here (lend()) counts as lent.
     */
    public final Map<String, Map<String, String>> lendStates = new ConcurrentHashMap<>();
    /** The pay orders signed for PayService by no_order, each with its owner (mobile) and pay_state. */
    public final Map<String, Map<String, String>> payOrders = new ConcurrentHashMap<>();
    /** The back end's own key for signing pay orders. */
    private final java.security.KeyPair signKey = signKey();

    private static java.security.KeyPair signKey() {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What is signed: the order's non-empty parameters but the sign, sorted by name, as k=v joined by '&'. */
    static String signContent(Map<String, String> order) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(order).entrySet()) {
            if (e.getKey().equals("sign") || e.getValue() == null || e.getValue().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private String sign(Map<String, String> order) {
        try {
            java.security.Signature s = java.security.Signature.getInstance("SHA1withRSA");
            s.initSign(signKey.getPrivate());
            s.update(signContent(order).getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(s.sign());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the order's sign is this back end's signature over its parameters. */
    public boolean verify(Map<String, String> order) {
        try {
            java.security.Signature s = java.security.Signature.getInstance("SHA1withRSA");
            s.initVerify(signKey.getPublic());
            s.update(signContent(order).getBytes(StandardCharsets.UTF_8));
            return order.get("sign") != null && s.verify(java.util.Base64.getDecoder().decode(order.get("sign")));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The state of a lend (see lendStates). */
    public Map<String, String> state(Lend lend) {
        return lendStates.computeIfAbsent(lend.lendId, k -> {
            Map<String, String> st = new ConcurrentHashMap<>();
            st.put("status", "2");
            st.put("repayStatus", "0");
            st.put("renewalStatus", "0");
            st.put("urgentStatus", "0");
            st.put("renewedDays", "0");
            st.put("coupon", "0");
            return st;
        });
    }

    /** The review of what is pending on the lend: the application, else a repayment by transfer, else a renewal. */
    public void review(String lendId, boolean pass) {
        Map<String, String> st = state(lends.get(lendId));
        if ("1".equals(st.get("status"))) {
            st.put("status", pass ? "2" : "3");
        } else if ("1".equals(st.get("repayStatus"))) {
            st.put("repayStatus", pass ? "2" : "3");
        } else if ("1".equals(st.get("renewalStatus"))) {
            if (pass) st.put("renewedDays", String.valueOf(Integer.parseInt(st.get("renewedDays")) + Integer.parseInt(st.get("renewalDays"))));
            st.put("renewalStatus", pass ? "0" : "3");
        }
        message(lends.get(lendId).mobile, "借款 " + lendId + " 审核" + (pass ? "通过" : "未通过"));
    }

    private long due(Lend lend) {
        return lend.lendDate + (lend.lendDuration + Integer.parseInt(state(lend).get("renewedDays"))) * DAY;
    }

    private int overdueDays(Lend lend) {
        return (int) Math.max(0, (System.currentTimeMillis() - due(lend)) / DAY);
    }

    private double overdueMoney(Lend lend) {
        return round(lend.lendMoney * OVERDUE_RATE * overdueDays(lend));
    }

    /** What is left to repay on the lend: money and fees, less the coupon, plus the overdue interest. */
    public double returnMoney(Lend lend) {
        return round(lend.total() - Double.parseDouble(state(lend).get("coupon")) + overdueMoney(lend));
    }

    private double urgentFee(double money) {
        return round(money * URGENT_FEE_RATE);
    }

    private Lend ownLend(String lendId, User user) {
        Lend lend = lendId == null ? null : lends.get(lendId);
        return lend != null && lend.mobile.equals(user.mobile) ? lend : null;
    }

    private boolean open(Lend lend) {
        Map<String, String> st = state(lend);
        return !"3".equals(st.get("status")) && !"2".equals(st.get("repayStatus"));
    }

    private static boolean sameMoney(String money, double expected) {
        try {
            return Math.abs(Double.parseDouble(money) - expected) < 0.005;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String[] range(String pair) {
        return pair.replaceAll("[\\[\\]]", "").split(",");
    }

    private Map<String, Object> loanInfo(User user, Product pr) {
        Lend current = null;
        int payoff = 0;
        List<Lend> own = new ArrayList<>();
        for (Lend l : lends.values()) if (l.mobile.equals(user.mobile) && l.loanId.equals(pr.loanId)) own.add(l);
        own.sort((a, b) -> Long.compare(Long.parseLong(a.lendId), Long.parseLong(b.lendId)));
        for (Lend l : own) {
            if ("2".equals(state(l).get("repayStatus"))) payoff++;
            else current = l;
        }
        Map<String, Object> o = new LinkedHashMap<>();
        String loanStatus = current != null ? state(current).get("status") : payoff > 0 ? "2" : "0";
        double money = current != null ? current.lendMoney : 0;
        String lendId = current != null ? current.lendId : "", urgent = current != null ? state(current).get("urgentStatus") : "0";
        for (Map<String, String> a : largeLoans) {
            if (current == null && a.get("mobile").equals(user.mobile) && a.get("loanId").equals(pr.loanId) && "0".equals(a.get("status"))) {
                loanStatus = "1";
                money = Double.parseDouble(a.get("lendMoney"));
                lendId = a.get("applyId");
                urgent = a.getOrDefault("urgentStatus", "0");
            }
        }
        o.put("loanStatus", loanStatus);
        o.put("status", current != null ? state(current).get("repayStatus") : "");
        o.put("canLoanMoney", Double.parseDouble(range(pr.loanMoney)[1]));
        o.put("hasLoanMoney", money);
        o.put("loanId", pr.loanId);
        o.put("loanName", pr.loanName);
        o.put("payoffCount", payoff);
        o.put("urgentStatus", urgent);
        o.put("lendId", lendId);
        o.put("urgentFee", urgentFee(money));
        return o;
    }

    private Map<String, Object> paymentInfo(Lend lend) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("lendId", lend.lendId);
        o.put("lendStatus", state(lend).get("status"));
        o.put("lendRepayStatus", state(lend).get("repayStatus"));
        o.put("overdueDays", overdueDays(lend));
        o.put("overdueInterestMoney", overdueMoney(lend));
        o.put("returnMoney", returnMoney(lend));
        o.put("AgreedRepaymentDate", date(due(lend)));
        o.put("duringDays", lend.lendDuration + Integer.parseInt(state(lend).get("renewedDays")));
        o.put("accMoneyReceiveMan", accMoneyReceiveMan);
        o.put("accMoneyReceiveBank", accMoneyReceiveBank);
        o.put("accMoneyReceive", accMoneyReceive);
        return o;
    }

    private Map<String, Object> firstOpenBill(Lend lend) {
        for (Map<String, Object> bill : lend.bills) if ("0".equals(bill.get("status"))) return bill;
        return null;
    }

    private String routeLoans(String path, String[] seg, boolean get, Map<String, String> p, User user) {
        if (path.equals("/lantarel/mobile/loaninfo")) {
            Map<String, Object> o = new LinkedHashMap<>();
            int i = 0;
            for (Product pr : products.values()) o.put("data" + i++, loanInfo(user, pr));
            return JSON.toJSONString(o);
        }
        if (path.startsWith("/api/mobile/loaninfo/") && products.containsKey(seg[3])) {
            Product pr = products.get(seg[3]);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("loanId", pr.loanId);
            o.put("loanName", pr.loanName);
            o.put("loanCode", "L" + pr.loanId);
            o.put("loanMoney", pr.loanMoney);
            o.put("loanDuration", pr.loanDuration);
            o.put("interest", pr.interest);
            o.put("vettingFees", pr.vettingFees);
            o.put("accManageFee", pr.accManageFee);
            o.put("overdueInterest", round(pr.metaLoanMoney * OVERDUE_RATE));
            o.put("metaLoanMoney", pr.metaLoanMoney);
            o.put("metaLoanDuration", pr.metaLoanDuration);
            o.put("lendUserName", user.baseInfo.get("userRealName"));
            o.put("lendUserIdCardNum", user.baseInfo.get("idCardNum"));
            return JSON.toJSONString(o);
        }
        if (path.startsWith("/api/mobile/usercoupon/canuselist/")) {
            return JSON.toJSONString(list(coupons, user.mobile));
        }
        if (path.equals("/api/mobile/lendinfo") && !get) {
            Product pr = products.get(p.get("loanId"));
            if (pr == null) return answer("3", "无此借款产品");
            if (!"2".equals(user.baseInfo.get("authStatus"))) return answer("1", "请先认证基本资料");
            if (!"2".equals(user.idCard.get("authStatus")) || !"2".equals(user.bankCard.get("authStatus"))
                    || !"2".equals(user.phoneAuth.get("authStatus"))) return answer("2", "请先完成其他认证");
            double money;
            int days;
            try {
                money = Double.parseDouble(p.get("lendMoney"));
                days = Integer.parseInt(p.get("lendDuration"));
            } catch (RuntimeException e) {
                return answer("3", "借款金额或期限有误");
            }
            String[] m = range(pr.loanMoney), d = range(pr.loanDuration);
            if (money < Double.parseDouble(m[0]) || money > Double.parseDouble(m[1]) || days < Integer.parseInt(d[0]) || days > Integer.parseInt(d[1]))
                return answer("3", "借款金额或期限超出范围");
            for (Lend l : lends.values()) if (l.mobile.equals(user.mobile) && open(l)) return answer("4", "您有未结清的借款");
            Map<String, Object> coupon = null;
            String dbid = p.get("couponDbid");
            if (dbid != null && !dbid.isEmpty()) {
                for (Map<String, Object> c : list(coupons, user.mobile)) if (dbid.equals(c.get("dbid"))) coupon = c;
                if (coupon == null) return answer("5", "优惠券不可用");
                list(coupons, user.mobile).remove(coupon);
            }
            Lend lend = lend(user.mobile, pr.loanId, money, days);
            state(lend).put("status", "1");
            if (coupon != null) state(lend).put("coupon", String.valueOf(((Number) coupon.get("facevalue")).doubleValue()));
            message(user.mobile, "借款申请已提交：" + money + " 元，" + days + " 天，审核中");
            return answer("0", "贷款申请提交成功");
        }
        if (path.startsWith("/lantarel/mobile/lendRepaymentInfo")) {
            Lend lend = ownLend(get ? (seg.length > 3 ? seg[3] : null) : p.get("lendId"), user);
            if (lend == null || !"2".equals(state(lend).get("status"))) return answer("1", "无此借款");
            if (get) return JSON.toJSONString(paymentInfo(lend));
            Map<String, String> st = state(lend);
            if ("1".equals(st.get("repayStatus"))) return answer("1", "还款审核中");
            if ("2".equals(st.get("repayStatus"))) return answer("1", "借款已还清");
            st.put("repayStatus", "1");
            message(user.mobile, "还款申请已提交：" + returnMoney(lend) + " 元，审核中");
            return answer("0", "还款申请已提交，后台审核中");
        }
        if (path.startsWith("/lantarel/mobile/bill/")) {
            Lend lend = ownLend(seg[3], user);
            Map<String, Object> bill = lend == null ? null : firstOpenBill(lend);
            if (bill == null) return answer("1", "无待还帐单");
            Map<String, Object> o = paymentInfo(lend);
            o.put("billId", bill.get("billId"));
            o.put("returnMoney", bill.get("aggreLendRepayMoney"));
            o.put("AgreedRepaymentDate", bill.get("billDate"));
            o.put("duringDays", 30);
            return JSON.toJSONString(o);
        }
        if (path.startsWith("/lantarel/mobile/lendrenewalinfo")) {
            Lend lend = ownLend(get ? (seg.length > 3 ? seg[3] : null) : p.get("lendId"), user);
            Map<String, String> st = lend == null ? null : state(lend);
            if (st == null || !"2".equals(st.get("status")) || "2".equals(st.get("repayStatus")) || !lend.bills.isEmpty())
                return answer("50001", "该借款不可续期");
            Product pr = products.get(lend.loanId);
            if (get) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("lendId", lend.lendId);
                o.put("lendRenewalStatus", st.get("renewalStatus"));
                o.put("canLendRenewalDays", pr.loanDuration);
                o.put("overDueMoney", overdueMoney(lend));
                o.put("accManageFee", pr.accManageFee);
                o.put("interest", pr.interest);
                o.put("vettingFees", pr.vettingFees);
                o.put("lendMoney", lend.lendMoney);
                o.put("metaLoanDuration", pr.metaLoanDuration);
                o.put("metaLoanMoney", pr.metaLoanMoney);
                o.put("accMoneyReceiveMan", accMoneyReceiveMan);
                o.put("accMoneyReceiveBank", accMoneyReceiveBank);
                o.put("accMoneyReceive", accMoneyReceive);
                return JSON.toJSONString(o);
            }
            if ("1".equals(st.get("renewalStatus"))) return answer("1", "续期申请审核中");
            if ("1".equals(st.get("repayStatus"))) return answer("1", "还款审核中，无法续期");
            int days;
            try {
                days = Integer.parseInt(p.get("lendRenewalDays"));
            } catch (RuntimeException e) {
                return answer("1", "续期天数有误");
            }
            String[] d = range(pr.loanDuration);
            if (days < Integer.parseInt(d[0]) || days > Integer.parseInt(d[1])) return answer("1", "续期天数超出范围");
            double fee = round(pr.fees(lend.lendMoney, days) + overdueMoney(lend));
            st.put("renewalStatus", "1");
            st.put("renewalDays", String.valueOf(days));
            st.put("renewalFee", String.valueOf(fee));
            message(user.mobile, "续期申请已提交：" + days + " 天，续期费用 " + fee + " 元，审核中");
            return answer("0", "续期申请已提交，后台审核中");
        }
        if (path.equals("/lantarel/mobile/user/payinfo")) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("userRealName", user.baseInfo.get("userRealName"));
            o.put("idCardNum", user.baseInfo.get("idCardNum"));
            o.put("bankCardNum", user.bankCard.get("cardNum"));
            return JSON.toJSONString(o);
        }
        if (path.equals("/lantarel/mobile/billinfo/addSign")) {
            String no = p.get("no_order"), type = String.valueOf(p.get("goodType"));
            double money;
            if (type.equals("repay")) {
                Lend lend = ownLend(no, user);
                if (lend == null || !"2".equals(state(lend).get("status")) || "2".equals(state(lend).get("repayStatus"))) return answer("1", "无待还借款");
                money = returnMoney(lend);
            } else if (type.equals("installRepay")) {
                Map<String, Object> bill = null;
                for (Lend l : lends.values()) {
                    if (!l.mobile.equals(user.mobile)) continue;
                    for (Map<String, Object> b : l.bills) if (b.get("billId").equals(no) && "0".equals(b.get("status"))) bill = b;
                }
                if (bill == null) return answer("1", "无待还帐单");
                money = ((Number) bill.get("aggreLendRepayMoney")).doubleValue();
            } else if (type.equals("urgent")) {
                Lend lend = ownLend(no, user);
                Map<String, String> application = null;
                for (Map<String, String> a : largeLoans) if (a.get("applyId").equals(no) && a.get("mobile").equals(user.mobile)) application = a;
                if (lend != null && "1".equals(state(lend).get("status")) && "0".equals(state(lend).get("urgentStatus"))) {
                    money = urgentFee(lend.lendMoney);
                } else if (application != null && "0".equals(application.get("status")) && !"1".equals(application.get("urgentStatus"))) {
                    money = urgentFee(Double.parseDouble(application.get("lendMoney")));
                } else {
                    return answer("1", "无需加急的借款");
                }
            } else {
                return answer("1", "订单类型有误");
            }
            if (!sameMoney(p.get("money_order"), money)) return answer("1", "订单金额有误");
            Map<String, String> order = new LinkedHashMap<>(new java.util.TreeMap<>(p));
            order.remove("sign");
            order.put("sign", sign(order));
            Map<String, String> kept = new LinkedHashMap<>(order);
            kept.put("mobile", user.mobile);
            kept.put("pay_state", "0");
            payOrders.put(no, kept);
            return JSON.toJSONString(order);
        }
        if (path.equals("/lantarel/mobile/payres") && !get) {
            Map<String, String> order = payOrders.get(String.valueOf(p.get("no_order")));
            if (order == null) return answer("1", "无此订单");
            if (!order.get("sign").equals(p.get("sign"))) return answer("1", "签名错误");
            if (!sameMoney(p.get("money_order"), Double.parseDouble(order.get("money_order")))) return answer("1", "金额不符");
            if (!"0".equals(order.get("pay_state"))) return answer("0", "已处理");
            if (!"SUCCESS".equals(p.get("result_pay"))) {
                order.put("pay_state", "2");
                return answer("0", "已处理");
            }
            order.put("pay_state", "1");
            String no = order.get("no_order");
            if (order.get("goodType").equals("repay")) {
                state(lends.get(no)).put("repayStatus", "2");
            } else if (order.get("goodType").equals("installRepay")) {
                for (Lend l : lends.values()) {
                    for (Map<String, Object> b : l.bills) if (b.get("billId").equals(no)) b.put("status", "1");
                    if (!l.bills.isEmpty() && firstOpenBill(l) == null) state(l).put("repayStatus", "2");
                }
            } else if (lends.containsKey(no)) {
                state(lends.get(no)).put("urgentStatus", "1");
            } else {
                for (Map<String, String> a : largeLoans) if (a.get("applyId").equals(no)) a.put("urgentStatus", "1");
            }
            message(order.get("mobile"), "支付成功：" + order.get("money_order") + " 元（" + order.get("name_goods") + "）");
            return answer("0", "已处理");
        }
        return null;
    }
}
