// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=Shop: SMS codes, register / reset password, login / logout, the shop profile and the shop statistics.
package com.callelio.stub.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShopRoutes {
    private static final Map<String, String> SMS = new HashMap<>();       // phone -> last code sent
    private static final Map<String, String> VERIFIED = new HashMap<>();  // phone -> action whose step 1 passed
    private static final Map<String, List<Object[]>> VISITS = new HashMap<>(); // shop id -> {unix s, visitor}
    private static final List<Map<String, Object>> FEEDBACK = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ShopRoutes() {
    }

    /** The SMS code last sent to this phone (what the phone would have received), or null. */
    public static String smsCode(String phone) {
        synchronized (ShopServer.LOCK) {
            return SMS.get(phone);
        }
    }

    /** The feedback texts received so far ({shop_id, content, time}). */
    public static List<Map<String, Object>> feedback() {
        return FEEDBACK;
    }

    /** A page view of a shop's page or one of its item pages (they feed Shop/getShopDetail). */
    static void visit(String shopId, String visitor) {
        VISITS.computeIfAbsent(shopId, k -> new ArrayList<>()).add(new Object[] {now(), visitor});
    }

    public static void register() {
        SMS.clear();
        VERIFIED.clear();
        VISITS.clear();
        FEEDBACK.clear();
        ShopServer.route("shop/sendsms", ShopRoutes::sendSms);
        ShopServer.route("shop/login_first", r -> Accounts.idOfPhone(r.get("shop_phone")) != null
                ? Reply.ok("账户已存在", Map.of("shop_phone", r.get("shop_phone"))) : Reply.fail("0", "该账户不存在"));
        ShopServer.route("shop/register", r -> twoStep(r, true));
        ShopServer.route("shop/findpasswd", r -> twoStep(r, false));
        ShopServer.route("shop/login", ShopRoutes::login);
        ShopServer.route("shop/logout", ShopRoutes::logout);
        ShopServer.route("shop/changepasswd", ShopRoutes::changePasswd);
        ShopServer.route("shop/getshopinfo", r -> {
            String id = r.shopId();
            return id == null ? Reply.noLogin() : Reply.ok("获取成功", new LinkedHashMap<>(Accounts.shop(id)));
        });
        ShopServer.route("shop/updateshopinfo", ShopRoutes::updateShopInfo);
        ShopServer.route("shop/issetpasswd", r -> {
            String id = r.shopId();
            if (id == null) {
                return Reply.noLogin();
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("is_wdps", Accounts.bankPassword(id) != null ? "1" : "0");
            return Reply.ok(Accounts.bankPassword(id) != null ? "已设置提现密码" : "未设置提现密码", d);
        });
        ShopServer.route("shop/feedback", ShopRoutes::feedBack);
        ShopServer.route("shop/getshopdetail", ShopRoutes::shopDetail);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static Object sendSms(Req r) {
        String phone = r.get("phone");
        if (!isPhone(phone)) {
            return Reply.fail("0", "手机号码格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("phone", phone);
        d.put("code", ""); // the code goes to the phone (stdout here), not into the reply
        return Reply.ok("验证码已发送", d);
    }

    /** register (create) / findPasswd (reset): step 1 submit+code checks the SMS code, step 2 submit2 sets the password. */
    private static Object twoStep(Req r, boolean create) {
        String phone = r.get("shop_phone");
        String action = create ? "register" : "findPasswd";
        if (!isPhone(phone)) {
            return Reply.fail("0", "手机号码格式不正确");
        }
        String id = Accounts.idOfPhone(phone);
        if (create && id != null) {
            return Reply.fail("0", "账户已存在");
        }
        if (!create && id == null) {
            return Reply.fail("0", "该账户不存在");
        }
        if (r.get("submit2") != null) {
            if (!action.equals(VERIFIED.get(phone))) {
                return Reply.fail("0", "请先验证手机号码");
            }
            String pass = r.get("shop_pass");
            if (pass == null || pass.length() < 6) {
                return Reply.fail("0", "密码不能少于6位");
            }
            VERIFIED.remove(phone);
            SMS.remove(phone);
            Map<String, Object> d = new LinkedHashMap<>();
            if (create) {
                id = (String) Accounts.create(phone, pass, r.base()).get("id");
            } else {
                Accounts.setLoginPassword(id, pass);
            }
            d.put("id", id);
            d.put("shop_phone", phone);
            return Reply.ok(create ? "注册成功" : "密码已重置", d);
        }
        String code = r.get("code");
        if (SMS.get(phone) == null) {
            return Reply.fail("0", "请先获取验证码");
        }
        if (!SMS.get(phone).equals(code)) {
            return Reply.fail("0", "验证码错误");
        }
        VERIFIED.put(phone, action);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("shop_phone", phone);
        return Reply.ok("验证成功", d);
    }

    private static Object login(Req r) {
        String phone = r.get("data[shop_phone]");
        String id = Accounts.idOfPhone(phone);
        if (phone == null || phone.isEmpty()) {
            return Reply.fail("0", "请输入手机号码");
        }
        if (id == null) {
            return Reply.fail("0", "该账户不存在");
        }
        if (!Accounts.checkLoginPassword(id, r.get("data[shop_pass]"))) {
            return Reply.fail("0", "密码错误");
        }
        Map<String, Object> shop = Accounts.shop(id);
        Map<String, Object> d = new LinkedHashMap<>(shop);
        d.put("token", Accounts.newToken(id));
        shop.put("last_login_time", now());
        return Reply.ok("登录成功", d);
    }

    private static Object logout(Req r) {
        String id = r.shopId();
        if (id == null) {
            return Reply.noLogin();
        }
        Accounts.dropToken(r.get("token"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        return Reply.ok("退出成功", d);
    }

    private static Object changePasswd(Req r) {
        String id = r.shopId();
        if (id == null) {
            return Reply.noLogin();
        }
        String p2 = r.get("data[shop_pass2]");
        if (!Accounts.checkLoginPassword(id, r.get("data[shop_pass1]"))) {
            return Reply.fail("0", "原密码错误");
        }
        if (p2 == null || p2.length() < 6) {
            return Reply.fail("0", "新密码不能少于6位");
        }
        if (!p2.equals(r.get("data[shop_pass3]"))) {
            return Reply.fail("0", "两次输入的密码不一致");
        }
        Accounts.setLoginPassword(id, p2);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        return Reply.ok("密码修改成功，请重新登录", d);
    }

    private static Object updateShopInfo(Req r) {
        String id = r.shopId();
        if (id == null) {
            return Reply.noLogin();
        }
        Map<String, Object> shop = Accounts.shop(id);
        String name = r.get("data[shop_nickname]");
        String phone = r.get("data[shop_service_phone]");
        String assure = r.get("data[assure]");
        if (phone != null && !phone.isEmpty() && !isPhone(phone)) {
            return Reply.fail("0", "客服电话格式不正确");
        }
        if (assure != null && !assure.equals("1") && !assure.equals("2")) {
            return Reply.fail("0", "担保交易参数错误");
        }
        if (name != null && !name.trim().isEmpty()) {
            shop.put("shop_name", name.trim());
        }
        if (r.get("data[inform]") != null) {
            shop.put("inform", r.get("data[inform]"));
        }
        if (phone != null) {
            shop.put("shop_service_phone", phone);
        }
        if (assure != null) {
            shop.put("assure", assure);
        }
        Upload bg = first(r, "bg_img");
        if (bg != null) {
            shop.put("bg_img", imageOf(bg.save()));
        }
        Upload head = first(r, "protrait");
        if (head != null) {
            shop.put("portrait_img", imageOf(head.save()));
        }
        return Reply.ok("保存成功", new LinkedHashMap<>(shop));
    }

    static Upload first(Req r, String field) {
        List<Upload> l = r.files.get(field);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** "http://host/weshop/data/upload/app_img/1_2.jpg" -> {url:"/weshop/data/upload/app_img/", filename:"1_2", ext:".jpg"}. */
    static Map<String, Object> imageOf(String absoluteUrl) {
        String path = absoluteUrl.replaceFirst("^https?://[^/]+", "");
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return Accounts.image(path.substring(0, slash + 1), path.substring(slash + 1, dot), path.substring(dot));
    }

    private static Object feedBack(Req r) {
        String id = r.shopId();
        if (id == null) {
            return Reply.noLogin();
        }
        String content = r.get("content") == null ? "" : r.get("content").trim();
        if (content.length() < 10) {
            return Reply.fail("0", "反馈内容不能少于10个字");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", String.valueOf(FEEDBACK.size() + 1));
        f.put("shop_id", id);
        f.put("content", content);
        f.put("time", now());
        FEEDBACK.add(f);
        return Reply.ok("提交成功", f);
    }

    /** Statistics of today, yesterday and this week from the shop's page visits and its orders. */
    private static Object shopDetail(Req r) {
        String id = r.shopId();
        if (id == null) {
            return Reply.noLogin();
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis() / 1000;
        long yesterday = today - 86400;
        int dow = c.get(Calendar.DAY_OF_WEEK); // week from Monday
        long week = today - 86400L * ((dow + 5) % 7);
        long end = Long.MAX_VALUE;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("today", period(id, today, end));
        d.put("yesterday", period(id, yesterday, today));
        d.put("weekend", period(id, week, end));
        return Reply.ok("获取成功", d);
    }

    private static Map<String, Object> period(String shopId, long from, long to) {
        int views = 0;
        Set<String> visitors = new HashSet<>();
        for (Object[] v : VISITS.getOrDefault(shopId, new ArrayList<>())) {
            long t = Long.parseLong((String) v[0]);
            if (t >= from && t < to) {
                views++;
                visitors.add((String) v[1]);
            }
        }
        int orders = 0;
        int pieces = 0;
        double money = 0;
        for (Map<String, Object> o : OrderRoutes.ordersOf(shopId)) {
            long t = num(o.get("time")).longValue();
            String state = String.valueOf(o.get("state"));
            if (t >= from && t < to && !state.equals("1") && !state.equals("4")) { // paid orders, not closed ones
                orders++;
                pieces += num(o.get("item_num")).intValue();
                money += num(o.get("realPrice")).doubleValue();
            }
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("viewCount", String.valueOf(views));
        p.put("vistorCount", String.valueOf(visitors.size()));
        p.put("orderCount", String.valueOf(orders));
        p.put("orderNumCount", String.valueOf(pieces));
        p.put("orderMoneyCount", String.format("%.2f", money));
        p.put("rate", String.format("%.2f", visitors.isEmpty() ? 0.0 : orders * 100.0 / visitors.size()));
        p.put("av_price", String.format("%.2f", orders == 0 ? 0.0 : money / orders));
        p.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(from * 1000)));
        return p;
    }

    static Double num(Object o) {
        try {
            return Double.valueOf(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
