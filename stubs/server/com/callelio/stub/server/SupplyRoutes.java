// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=supply / m=Supply / m=group: becoming a supplier ("boss") or a partner (application, fee, the platform's
// review), and the supplier's console: releasing own goods for distribution with a price set per distributor
// group, the distributors applying to this supplier (a copy of data/supply.json per shop), distributor groups and
// automatic approval. The fee is paid only when the billing state says so: nothing here marks it paid (the
// payment calls answer with an order to pay; only test code may set an application's paid field).
package com.callelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SupplyRoutes {
    /** Application kinds, as the payment calls name them ("type"). */
    public static final String PARTNER = "1", SUPPLIER = "2";
    /** The WeChat app id the app registers, and this stand-in's merchant number. */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_MCH_ID = "1900000109";
    private static final int PAGE = 10;

    private static final Map<String, Console> CONSOLES = new HashMap<>();          // supplier shop id -> its console
    private static final Map<String, Map<String, Application>> APPS = new HashMap<>(); // shop id -> type -> application
    private static final List<Map<String, Object>> PAY_ORDERS = new ArrayList<>();
    private static int nextPayOrder = 1;

    /** A supplier or partner application and its fee. */
    public static final class Application {
        String weChat, phone, qyName, qyCode, time;
        final List<String> licences = new ArrayList<>();
        /** The billing state of the fee: false here; only test code sets it. */
        public boolean paid;
        String review; // null (not reviewed), "approved", "refused"
    }

    /** The supplier side of one shop: groups, distributor applications, released goods, auto approval. */
    private static final class Console {
        final List<Map<String, Object>> groups = new ArrayList<>();
        final List<Map<String, Object>> applications = new ArrayList<>();
        final Map<String, Map<String, Map<String, Object>>> released = new LinkedHashMap<>(); // item id -> group id -> prices
        String supplyAuto = "0";
        int nextGroup = 1;
    }

    private SupplyRoutes() {
    }

    // ---- for tests: the billing state and the platform's review ------------------------------------------------

    /** The live application record of a shop of the given kind (PARTNER / SUPPLIER). Nothing in the server calls this. */
    public static Application application(String shopId, String type) {
        synchronized (ShopServer.LOCK) {
            return app(shopId, type);
        }
    }

    /** For tests: an application of the given kind as supply/applyForSupply1 or supply/doPartner would record it (no pictures). */
    public static void submitApplication(String shopId, String type, String weChat, String phone) {
        synchronized (ShopServer.LOCK) {
            Application a = app(shopId, type);
            a.weChat = weChat;
            a.phone = phone;
            a.time = OrderRoutes.now();
            a.review = null;
        }
    }

    /** The platform's review of a submitted and paid application; false when there is none to review. */
    public static boolean review(String shopId, String type, boolean approve) {
        synchronized (ShopServer.LOCK) {
            Application a = APPS.getOrDefault(shopId, new HashMap<>()).get(type);
            if (a == null || a.time == null || !a.paid || a.review != null) {
                return false;
            }
            a.review = approve ? "approved" : "refused";
            return true;
        }
    }

    /** supply/checkSupply1's status: "1" not applied, "3" unpaid or refused, "4" under review, "2" approved. */
    public static String supplierStatus(String shopId) {
        synchronized (ShopServer.LOCK) {
            Application a = APPS.getOrDefault(shopId, new HashMap<>()).get(SUPPLIER);
            if (a == null || a.time == null) {
                return "1";
            }
            if ("approved".equals(a.review)) {
                return "2";
            }
            return "refused".equals(a.review) || !a.paid ? "3" : "4";
        }
    }

    /** supply/isPartner1's result: "1" partner, "-2" not applied, "-5" unpaid, "-3" under review, "-4" refused. */
    public static String partnerStatus(String shopId) {
        synchronized (ShopServer.LOCK) {
            Application a = APPS.getOrDefault(shopId, new HashMap<>()).get(PARTNER);
            if (a == null || a.time == null) {
                return "-2";
            }
            if ("approved".equals(a.review)) {
                return "1";
            }
            if ("refused".equals(a.review)) {
                return "-4";
            }
            return a.paid ? "-3" : "-5";
        }
    }

    /** The distributor applications to a supplier shop ({id, status, retail_id, group_id, shop{…}}). */
    public static List<Map<String, Object>> applicationsOf(String shopId) {
        synchronized (ShopServer.LOCK) {
            return console(shopId).applications;
        }
    }

    public static void register() {
        CONSOLES.clear();
        APPS.clear();
        PAY_ORDERS.clear();
        nextPayOrder = 1;
        ShopServer.route("supply/checksupply1", SupplyRoutes::checkSupply);
        ShopServer.route("supply/applyforsupply1", r -> apply(r, SUPPLIER));
        ShopServer.route("supply/ispartner1", r -> r.shopId() == null || Accounts.shop(r.shopId()) == null
                ? Reply.fail("-1", "商店不存在") : partnerReply(r.shopId()));
        ShopServer.route("supply/dopartner", r -> apply(r, PARTNER));
        ShopServer.route("supply/pay_api", r -> pay(r, false));
        ShopServer.route("supply/pay_wechat", r -> pay(r, true));
        ShopServer.route("supply/check_recharge", SupplyRoutes::checkRecharge);
        ShopServer.route("supply/getautoverify", r -> supplier(r, SupplyRoutes::getAutoVerify));
        ShopServer.route("supply/setautoverify", r -> supplier(r, SupplyRoutes::setAutoVerify));
        ShopServer.route("supply/test_page", r -> supplier(r, SupplyRoutes::goodsPage));
        ShopServer.route("supply/test1", r -> supplier(r, SupplyRoutes::release));
        ShopServer.route("supply/update_retail_item", r -> supplier(r, SupplyRoutes::release));
        ShopServer.route("supply/cancelreleaseitem", r -> supplier(r, SupplyRoutes::cancelRelease));
        ShopServer.route("supply/retailapplylist_page", r -> supplier(r, SupplyRoutes::applicationsPage));
        ShopServer.route("supply/dealretailapply", r -> supplier(r, SupplyRoutes::dealApplication));
        ShopServer.route("supply/retailgroup", r -> supplier(r, SupplyRoutes::retailGroup));
        ShopServer.route("supply/addgroup", r -> supplier(r, SupplyRoutes::addGroup));
        ShopServer.route("supply/editgroup", r -> supplier(r, SupplyRoutes::editGroup));
        ShopServer.route("supply/deletegroup", r -> supplier(r, SupplyRoutes::deleteGroup));
        ShopServer.route("supply/batchdistributegroup", r -> supplier(r, SupplyRoutes::moveToGroup));
        ShopServer.route("group/getgrouplist", r -> supplier(r, SupplyRoutes::groupList));
        ShopServer.route("home/supply/shop", SupplyRoutes::distributorPage);
    }

    // ---- state -------------------------------------------------------------------------------------------------

    private static Application app(String shopId, String type) {
        return APPS.computeIfAbsent(shopId, k -> new HashMap<>()).computeIfAbsent(type, k -> new Application());
    }

    private static Console console(String shopId) {
        Console c = CONSOLES.get(shopId);
        if (c == null) {
            c = new Console();
            long now = OrderRoutes.nowSeconds();
            Map<String, Object> def = newGroup(c, "默认分组", "0");
            Object data = Data.load("supply");
            if (data instanceof Map) {
                for (Object o : (List<?>) ((Map<?, ?>) data).get("applications")) {
                    Map<?, ?> d = (Map<?, ?>) o;
                    Map<String, Object> shop = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) d.get("shop")).entrySet()) {
                        shop.put(String.valueOf(e.getKey()), e.getValue());
                    }
                    shop.put("create_time", String.valueOf(now - Long.parseLong(OrderRoutes.s(shop.remove("ago")))));
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("id", d.get("id"));
                    a.put("status", d.get("status"));
                    a.put("time", String.valueOf(now - Long.parseLong(OrderRoutes.s(d.get("ago")))));
                    a.put("retail_id", shop.get("id"));
                    a.put("group_id", def.get("id"));
                    a.put("shop", shop);
                    c.applications.add(a);
                }
            }
            CONSOLES.put(shopId, c);
        }
        return c;
    }

    private static Map<String, Object> newGroup(Console c, String name, String listorder) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", String.valueOf(c.nextGroup++));
        g.put("name", name);
        g.put("listorder", listorder);
        g.put("create_time", OrderRoutes.now());
        c.groups.add(g);
        return g;
    }

    private static Map<String, Object> group(Console c, String id) {
        for (Map<String, Object> g : c.groups) {
            if (g.get("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static Map<String, Object> defaultGroup(Console c) {
        for (Map<String, Object> g : c.groups) {
            if ("0".equals(g.get("listorder"))) {
                return g;
            }
        }
        return c.groups.get(0);
    }

    /** A fee amount from data/supply.json ("fees": {"1": partner, "2": supplier}). */
    private static String fee(String type) {
        Object data = Data.load("supply");
        Object fees = data instanceof Map ? ((Map<?, ?>) data).get("fees") : null;
        return fees instanceof Map ? OrderRoutes.s(((Map<?, ?>) fees).get(type)) : "";
    }

    // ---- becoming a supplier / partner -------------------------------------------------------------------------

    private static Object checkSupply(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", supplierStatus(shop));
        d.put("url", r.base() + "/weshop/index.php?s=/Member/Commo/boss");
        return Reply.ok(statusText(supplierStatus(shop)), d);
    }

    private static String statusText(String status) {
        switch (status) {
            case "1":
                return "未申请";
            case "2":
                return "审核通过";
            case "4":
                return "审核中";
            default:
                return "待支付或审核未通过";
        }
    }

    private static Object partnerReply(String shop) {
        String st = partnerStatus(shop);
        switch (st) {
            case "1":
                return Reply.ok("您已是合伙人", Map.of("status", st));
            case "-2":
                return Reply.fail(st, "尚未申请");
            case "-3":
                return Reply.fail(st, "正在申请中");
            case "-4":
                return Reply.fail(st, "申请被拒绝");
            default:
                return Reply.fail(st, "已提交资料，请支付费用");
        }
    }

    /**
     * supply/applyForSupply1 (SUPPLIER, 1–3 licence pictures, qyName/qyCode for a company) and supply/doPartner
     * (PARTNER, 1–5 pictures). RequestBossActivity shows the supplier reply's data.status as a text.
     */
    private static Object apply(Req r, String type) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        boolean supplier = SUPPLIER.equals(type);
        String status = supplier ? supplierStatus(shop) : partnerStatus(shop);
        if (status.equals(supplier ? "2" : "1")) {
            return Reply.fail("0", supplier ? "您已是供货商" : "您已是合伙人");
        }
        if (status.equals(supplier ? "4" : "-3")) {
            return Reply.fail("0", "申请审核中");
        }
        String weChat = r.get("weChat") == null ? "" : r.get("weChat").trim();
        String phone = r.get("shopServicePhone") == null ? "" : r.get("shopServicePhone").trim();
        List<Upload> pics = r.files.getOrDefault("licenseImage[]", new ArrayList<>());
        if (weChat.isEmpty()) {
            return Reply.fail("0", "请填写微信号");
        }
        if (!ShopRoutes.isPhone(phone)) {
            return Reply.fail("0", "客服电话格式不正确");
        }
        if (pics.isEmpty()) {
            return Reply.fail("0", "至少上传一张图片");
        }
        if (pics.size() > (supplier ? 3 : 5)) {
            return Reply.fail("0", supplier ? "最多上传三张图片" : "最多上传五张图片");
        }
        if (r.get("qyName") != null && (r.get("qyName").trim().isEmpty() || r.get("qyCode") == null
                || r.get("qyCode").trim().isEmpty())) {
            return Reply.fail("0", "请填写企业名称和代码");
        }
        Application a = app(shop, type);
        a.weChat = weChat;
        a.phone = phone;
        a.qyName = r.get("qyName") == null ? null : r.get("qyName").trim();
        a.qyCode = r.get("qyCode") == null ? null : r.get("qyCode").trim();
        a.licences.clear();
        for (Upload u : pics) {
            a.licences.add(u.save());
        }
        a.time = OrderRoutes.now();
        a.review = null;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", !supplier ? partnerStatus(shop) : "4".equals(supplierStatus(shop)) ? "资料已提交，审核中"
                : "资料已提交，请支付费用");
        return Reply.ok("提交成功", d);
    }

    /** Supply/pay_api (Alipay order string) and Supply/pay_wechat (prepay fields): an order for the fee, not a payment. */
    private static Object pay(Req r, boolean wechat) {
        String shop = r.shopId();
        String type = r.get("type") == null ? "" : r.get("type");
        String error = null;
        if (shop == null) {
            error = "请先登录";
        } else if (!type.equals(PARTNER) && !type.equals(SUPPLIER)) {
            error = "支付类型错误";
        } else if (app(shop, type).time == null) {
            error = "请先提交申请资料";
        } else if (app(shop, type).paid) {
            error = "费用已支付";
        }
        Map<String, Object> inner = new LinkedHashMap<>();
        Map<String, Object> reply = new LinkedHashMap<>();
        if (error != null) { // Alipay's reader looks for retcode in data, WeChat's in data.data
            inner.put("retcode", "-1");
            reply.put("retmsg", error);
            reply.put("data", wechat ? Map.of("data", inner) : inner);
            return reply;
        }
        String now = OrderRoutes.now();
        String orderNo = "FEE" + now + String.format("%04d", nextPayOrder++);
        String amount = fee(type);
        String subject = type.equals(SUPPLIER) ? "供货商服务费" : "合伙人服务费";
        Map<String, Object> po = new LinkedHashMap<>();
        po.put("out_trade_no", orderNo);
        po.put("shop_id", shop);
        po.put("type", type);
        po.put("amount", amount);
        po.put("channel", wechat ? "wechat" : "alipay");
        po.put("time", now);
        PAY_ORDERS.add(po);
        if (wechat) {
            TreeMap<String, String> f = new TreeMap<>();
            f.put("appid", WX_APP_ID);
            f.put("partnerid", WX_MCH_ID);
            // A real prepayid comes from WeChat Pay's server when the merchant places a unified
            // order there. In this stub it is made locally from the fee order number with a "wx"
            // prefix, and nothing is sent to WeChat Pay.
            f.put("prepayid", "wx" + orderNo);
            f.put("package", "Sign=WXPay");
            f.put("noncestr", digest(orderNo + now).substring(0, 32));
            f.put("timestamp", now);
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // WeChat Pay signs these sorted key=value pairs, ended by key= and the merchant's API
            // key, with MD5 or HMAC-SHA256, and sends the full uppercase hex. This stub keys the
            // string with the merchant number and takes the first 32 hex characters of a SHA-256
            // digest, so the value will not match a sign computed by WeChat Pay's rules.
            f.put("sign", digest(plain + "key=" + WX_MCH_ID).substring(0, 32).toUpperCase());
            inner.put("data", new LinkedHashMap<>(f));
        } else {
            String info = "partner=\"" + WX_MCH_ID + "\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
                    + "\"&body=\"" + subject + "\"&total_fee=\"" + amount + "\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"";
            // With sign_type "RSA", Alipay expects a URL-encoded, base64 RSA signature of the
            // order string. This stub puts a plain SHA-256 hex digest of that string there
            // instead.
            inner.put("data", info + "&sign=\"" + digest(info) + "\"&sign_type=\"RSA\"");
        }
        inner.put("out_trade_no", orderNo);
        inner.put("total_fee", amount);
        reply.put("retmsg", "下单成功");
        reply.put("data", inner);
        return reply;
    }

    private static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "1" when the fee (of "type", else of the shop's latest fee order) is paid by the billing state, else "0". */
    private static Object checkRecharge(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String type = r.get("type");
        if (type == null || type.isEmpty()) {
            for (Map<String, Object> po : PAY_ORDERS) {
                if (shop.equals(po.get("shop_id"))) {
                    type = (String) po.get("type");
                }
            }
        }
        if (type == null || !(type.equals(PARTNER) || type.equals(SUPPLIER)) || app(shop, type).time == null) {
            return Reply.fail("0", "没有需要支付的费用");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", type);
        d.put("amount", fee(type));
        if (!app(shop, type).paid) {
            d.put("paid", "0");
            Map<String, Object> m = Reply.fail("0", "尚未支付");
            m.put("data", d);
            return m;
        }
        d.put("paid", "1");
        return Reply.ok("支付成功", d);
    }

    // ---- the supplier's console --------------------------------------------------------------------------------

    private interface Action {
        Object handle(Req r, String shop, Console c) throws Exception;
    }

    /** Runs a console action for an approved supplier. */
    private static Object supplier(Req r, Action a) throws Exception {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        if (!"2".equals(supplierStatus(shop))) {
            return Reply.fail("0", "您还不是供货商");
        }
        return a.handle(r, shop, console(shop));
    }

    private static Object getAutoVerify(Req r, String shop, Console c) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("supplyAuto", c.supplyAuto);
        return Reply.ok("获取成功", d);
    }

    /** Turning automatic approval on also approves the applications waiting now. */
    private static Object setAutoVerify(Req r, String shop, Console c) {
        String v = r.get("supplyAuto");
        if (!"0".equals(v) && !"1".equals(v)) {
            return Reply.fail("0", "参数错误");
        }
        c.supplyAuto = v;
        int approved = 0;
        if (v.equals("1")) {
            for (Map<String, Object> a : c.applications) {
                if ("申请中".equals(a.get("status"))) {
                    approve(c, a);
                    approved++;
                }
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("supplyAuto", v);
        d.put("approved", String.valueOf(approved));
        return Reply.ok(v.equals("1") ? "已开启自动审核" : "已关闭自动审核", d);
    }

    private static boolean isOwn(Map<String, Object> item) {
        return "1".equals(OrderRoutes.s(item.get("itemType")));
    }

    private static String or(Object v, String dflt) {
        String s = OrderRoutes.s(v);
        return OrderRoutes.dec(s) == null ? dflt : s;
    }

    /** The prices of an item for one group: as released, else the default group's, else the item's own price. */
    private static Map<String, Object> prices(Console c, Map<String, Object> item, String groupId) {
        Map<String, Map<String, Object>> rel = c.released.get(OrderRoutes.s(item.get("id")));
        if (rel != null && rel.get(groupId) != null) {
            return rel.get(groupId);
        }
        if (rel != null && rel.get(defaultGroup(c).get("id")) != null) {
            return rel.get(defaultGroup(c).get("id"));
        }
        String price = or(item.get("itemPrice"), "0.00");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("purchase_price", isOwn(item) ? price : or(item.get("purchasePrice"), price));
        p.put("sale_price_min", isOwn(item) ? price : or(item.get("sale_price_min"), price));
        p.put("sale_price_max", isOwn(item) ? price : or(item.get("sale_price_max"), price));
        p.put("suggest_price", isOwn(item) ? price : or(item.get("suggestPrice"), price));
        return p;
    }

    /** For goods that came from a supplier: the supplier's own prices. */
    private static Map<String, Object> supplierPrices(Map<String, Object> item) {
        String price = or(item.get("itemPrice"), "0.00");
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("purchase_price", or(item.get("purchasePrice"), price));
        s.put("sale_price_min", or(item.get("sale_price_min"), price));
        s.put("sale_price_max", or(item.get("sale_price_max"), price));
        s.put("suggest_price", or(item.get("suggestPrice"), price));
        return s;
    }

    private static List<Map<String, Object>> goods(String shop) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> it : ItemRoutes.itemsOf(shop)) {
            if ("1".equals(OrderRoutes.s(it.get("status")))) {
                l.add(it);
            }
        }
        return l;
    }

    /** supply/test_page: my goods on sale, paged from 1; item_type "1" released, "2" not released, anything else all. */
    private static Object goodsPage(Req r, String shop, Console c) {
        String type = r.get("item_type") == null ? "0" : r.get("item_type");
        String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
        List<Map<String, Object>> match = new ArrayList<>();
        for (Map<String, Object> it : goods(shop)) {
            boolean rel = c.released.containsKey(OrderRoutes.s(it.get("id")));
            if ((type.equals("1") && !rel) || (type.equals("2") && rel)) {
                continue;
            }
            if (!keyword.isEmpty() && !OrderRoutes.s(it.get("itemName")).contains(keyword)) {
                continue;
            }
            match.add(it);
        }
        int page = OrderRoutes.intOr(r.get("num"), 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; page >= 1 && i < match.size() && i < page * PAGE; i++) {
            Map<String, Object> it = match.get(i);
            String id = OrderRoutes.s(it.get("id"));
            Map<String, Object> def = prices(c, it, OrderRoutes.s(defaultGroup(c).get("id")));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", id);
            for (String k : new String[] {"itemName", "itemPortrait", "itemPrice", "itemStore", "itemUrl"}) {
                info.put(k, OrderRoutes.s(it.get(k)));
            }
            info.put("itemType1", c.released.containsKey(id) ? "1" : "0");
            info.put("item_supply", isOwn(it) ? "0" : "1");
            info.put("purchasePrice", def.get("purchase_price"));
            info.put("suggestPrice", def.get("suggest_price"));
            info.put("sale_price_min", def.get("sale_price_min"));
            info.put("sale_price_max", def.get("sale_price_max"));
            info.put("supply", isOwn(it) ? null : supplierPrices(it));
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> g : c.groups) {
                Map<String, Object> gv = new LinkedHashMap<>(g);
                gv.put("shop_id", shop);
                gv.put("cid", id);
                gv.putAll(prices(c, it, OrderRoutes.s(g.get("id"))));
                groups.add(gv);
            }
            info.put("group", groups);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("itemType", OrderRoutes.s(it.get("itemType")));
            row.put("purchasePrice", def.get("purchase_price"));
            row.put("simpleItemInfo", info);
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", String.valueOf(match.size()));
        d.put("itemList", rows);
        return Reply.ok(rows.isEmpty() ? "没有商品" : "获取成功", d);
    }

    /**
     * supply/test1 and supply/update_retail_item: releases an item for distribution (or changes its prices) with
     * group = [{"GroupId","PurchasePrice","SalePriceMin","SalePriceMax","SuggestPrice"}]; every row is checked first.
     */
    private static Object release(Req r, String shop, Console c) {
        Map<String, Object> item = null;
        for (Map<String, Object> it : goods(shop)) {
            if (OrderRoutes.s(it.get("id")).equals(r.get("itemId"))) {
                item = it;
            }
        }
        if (item == null) {
            return Reply.fail("0", "商品不存在或未上架");
        }
        JsonArray arr;
        try {
            arr = JsonParser.parseString(r.get("group") == null ? "" : r.get("group")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail("0", "分组价格格式错误");
        }
        if (arr.size() == 0) {
            return Reply.fail("0", "请设置分组价格");
        }
        Map<String, Map<String, Object>> set = new LinkedHashMap<>();
        for (JsonElement e : arr) {
            JsonObject j = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            Map<String, Object> g = group(c, text(j, "GroupId"));
            BigDecimal pur = OrderRoutes.dec(text(j, "PurchasePrice"));
            BigDecimal min = OrderRoutes.dec(text(j, "SalePriceMin"));
            BigDecimal max = OrderRoutes.dec(text(j, "SalePriceMax"));
            BigDecimal sug = OrderRoutes.dec(text(j, "SuggestPrice"));
            if (g == null) {
                return Reply.fail("0", "分组不存在");
            }
            if (pur == null || min == null || max == null || sug == null) {
                return Reply.fail("0", "价格输入有误");
            }
            if (pur.signum() <= 0 || pur.compareTo(min) > 0) {
                return Reply.fail("0", "采购价必须小于或等于最低售价,且大于0");
            }
            if (min.compareTo(max) > 0) {
                return Reply.fail("0", "最低售价不能大于最高售价");
            }
            if (sug.compareTo(min) < 0 || sug.compareTo(max) > 0) {
                return Reply.fail("0", "建议售价必须在区间之内");
            }
            if (isOwn(item) && pur.compareTo(OrderRoutes.dec(or(item.get("itemPrice"), "0"))) > 0) {
                return Reply.fail("0", "采购价必须小于或等于售价");
            }
            if (!isOwn(item)) {
                Map<String, Object> sp = supplierPrices(item);
                if (pur.compareTo(OrderRoutes.dec(OrderRoutes.s(sp.get("purchase_price")))) < 0) {
                    return Reply.fail("0", "采购价要大于或等于供货商采购价");
                }
                if (max.compareTo(OrderRoutes.dec(OrderRoutes.s(sp.get("sale_price_max")))) > 0) {
                    return Reply.fail("0", "最大值要小于或等于供货商区间最大值");
                }
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("purchase_price", OrderRoutes.money(pur));
            p.put("sale_price_min", OrderRoutes.money(min));
            p.put("sale_price_max", OrderRoutes.money(max));
            p.put("suggest_price", OrderRoutes.money(sug));
            set.put(OrderRoutes.s(g.get("id")), p);
        }
        String id = OrderRoutes.s(item.get("id"));
        boolean was = c.released.containsKey(id);
        Map<String, Map<String, Object>> rel = c.released.computeIfAbsent(id, k -> new LinkedHashMap<>());
        rel.putAll(set);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("itemId", id);
        d.put("itemType1", "1");
        d.put("group", new LinkedHashMap<>(rel));
        return Reply.ok(was ? "修改分销价格成功" : "发布分销成功", d);
    }

    private static String text(JsonObject j, String name) {
        JsonElement e = j.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Object cancelRelease(Req r, String shop, Console c) {
        String id = r.get("itemId");
        if (id == null || c.released.remove(id) == null) {
            return Reply.fail("0", "该商品未发布分销");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("itemId", id);
        d.put("itemType1", "0");
        return Reply.ok("已取消发布", d);
    }

    private static Map<String, Object> portrait(String url, Map<String, Object> shop) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("url", url);
        p.put("filename", OrderRoutes.s(shop.get("color")));
        p.put("ext", ".png");
        p.put("title", "");
        return p;
    }

    /** supply/retailApplyList_page: the distributors applying to me, paged from 1, keyword on name or phone. */
    @SuppressWarnings("unchecked")
    private static Object applicationsPage(Req r, String shop, Console c) {
        String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
        List<Map<String, Object>> match = new ArrayList<>();
        for (Map<String, Object> a : c.applications) {
            Map<String, Object> s = (Map<String, Object>) a.get("shop");
            if (keyword.isEmpty() || OrderRoutes.s(s.get("shop_name")).contains(keyword)
                    || OrderRoutes.s(s.get("shop_phone")).contains(keyword)) {
                match.add(a);
            }
        }
        int page = OrderRoutes.intOr(r.get("num"), 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; page >= 1 && i < match.size() && i < page * PAGE; i++) {
            Map<String, Object> a = match.get(i);
            Map<String, Object> s = (Map<String, Object>) a.get("shop");
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[] {"id", "shop_name", "shop_phone", "shop_service_phone", "shop_qq", "create_time"}) {
                info.put(k, OrderRoutes.s(s.get(k)));
            }
            info.put("shop_url", r.base() + "/weshop/index.php?g=Home&m=Supply&a=shop&id=" + s.get("id") + "&supply=" + shop);
            info.put("portrait_img", portrait("/weshop/data/upload/color/", s));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", a.get("id"));
            row.put("status", a.get("status"));
            row.put("simpleShopInfo", info);
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", String.valueOf(match.size()));
        d.put("retailList", rows);
        return Reply.ok(rows.isEmpty() ? "没有分销商申请" : "获取成功", d);
    }

    private static void approve(Console c, Map<String, Object> a) {
        a.put("status", "审批通过");
        if (group(c, OrderRoutes.s(a.get("group_id"))) == null) {
            a.put("group_id", defaultGroup(c).get("id"));
        }
    }

    /** supply/dealRetailApply: status "2" agrees (or restores), "3" refuses (or ends the cooperation). */
    private static Object dealApplication(Req r, String shop, Console c) {
        Map<String, Object> a = null;
        for (Map<String, Object> x : c.applications) {
            if (x.get("id").equals(r.get("contractId"))) {
                a = x;
            }
        }
        if (a == null) {
            return Reply.fail("0", "申请不存在");
        }
        String status = OrderRoutes.s(a.get("status"));
        String msg;
        if ("2".equals(r.get("status"))) {
            if (status.equals("审批通过")) {
                return Reply.fail("0", "已是合作关系");
            }
            msg = status.equals("申请中") ? "已同意申请" : "已恢复合作";
            approve(c, a);
        } else if ("3".equals(r.get("status"))) {
            if (status.equals("未审批通过")) {
                return Reply.fail("0", "已拒绝该申请");
            }
            msg = status.equals("申请中") ? "已拒绝申请" : "已取消合作";
            a.put("status", "未审批通过");
        } else {
            return Reply.fail("0", "处理方式错误");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", a.get("id"));
        d.put("status", a.get("status"));
        return Reply.ok(msg, d);
    }

    /** Supply/retailGroup: data is an array of groups, each with its approved distributors. */
    @SuppressWarnings("unchecked")
    private static Object retailGroup(Req r, String shop, Console c) {
        List<Map<String, Object>> l = new ArrayList<>();
        String host = r.base().replaceFirst("^https?://", "");
        for (Map<String, Object> g : c.groups) {
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> a : c.applications) {
                if ("审批通过".equals(a.get("status")) && g.get("id").equals(a.get("group_id"))) {
                    Map<String, Object> s = (Map<String, Object>) a.get("shop");
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("retail_id", OrderRoutes.s(s.get("id")));
                    m.put("shop_nickname", OrderRoutes.s(s.get("shop_name")));
                    m.put("shop_phone", OrderRoutes.s(s.get("shop_phone")));
                    m.putAll(portrait("/data/upload/color/", s));
                    m.remove("title");
                    members.add(m);
                }
            }
            Map<String, Object> gv = new LinkedHashMap<>(g);
            gv.put("URL", host);
            gv.put("retail", members);
            l.add(gv);
        }
        return Reply.ok("获取成功", l);
    }

    private static boolean nameTaken(Console c, String name, String exceptId) {
        for (Map<String, Object> g : c.groups) {
            if (name.equals(g.get("name")) && !g.get("id").equals(exceptId)) {
                return true;
            }
        }
        return false;
    }

    private static Object addGroup(Req r, String shop, Console c) {
        String name = r.get("name") == null ? "" : r.get("name").trim();
        if (name.isEmpty()) {
            return Reply.fail("0", "分组名不能为空");
        }
        if (nameTaken(c, name, null)) {
            return Reply.fail("0", "分组名已存在");
        }
        int order = 0;
        for (Map<String, Object> g : c.groups) {
            order = Math.max(order, OrderRoutes.intOr(OrderRoutes.s(g.get("listorder")), 0));
        }
        return Reply.ok("添加成功", newGroup(c, name, String.valueOf(order + 1)));
    }

    private static Object editGroup(Req r, String shop, Console c) {
        Map<String, Object> g = group(c, r.get("groupId"));
        String name = r.get("name") == null ? "" : r.get("name").trim();
        if (g == null) {
            return Reply.fail("0", "分组不存在");
        }
        if (name.isEmpty()) {
            return Reply.fail("0", "分组名不能为空");
        }
        if (nameTaken(c, name, OrderRoutes.s(g.get("id")))) {
            return Reply.fail("0", "分组名已存在");
        }
        g.put("name", name);
        return Reply.ok("修改成功", g);
    }

    private static Object deleteGroup(Req r, String shop, Console c) {
        Map<String, Object> g = group(c, r.get("groupId"));
        if (g == null) {
            return Reply.fail("0", "分组不存在");
        }
        if ("0".equals(g.get("listorder"))) {
            return Reply.fail("0", "默认分组不能删除");
        }
        for (Map<String, Object> a : c.applications) {
            if ("审批通过".equals(a.get("status")) && g.get("id").equals(a.get("group_id"))) {
                return Reply.fail("0", "分组内还有分销商，不能删除");
            }
        }
        c.groups.remove(g);
        for (Map<String, Object> a : c.applications) {
            if (g.get("id").equals(a.get("group_id"))) {
                a.put("group_id", defaultGroup(c).get("id"));
            }
        }
        for (Map<String, Map<String, Object>> rel : c.released.values()) {
            rel.remove(OrderRoutes.s(g.get("id")));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", g.get("id"));
        return Reply.ok("删除成功", d);
    }

    /** Supply/batchDistributeGroup: idList "7,9" of approved distributors' retail_id, moved to groupId. */
    @SuppressWarnings("unchecked")
    private static Object moveToGroup(Req r, String shop, Console c) {
        Map<String, Object> g = group(c, r.get("groupId"));
        if (g == null) {
            return Reply.fail("0", "请选择分组");
        }
        String list = r.get("idList") == null ? "" : r.get("idList").trim();
        if (list.isEmpty()) {
            return Reply.fail("0", "请选择分销商");
        }
        List<Map<String, Object>> moving = new ArrayList<>();
        for (String id : list.split(",")) {
            Map<String, Object> found = null;
            for (Map<String, Object> a : c.applications) {
                if ("审批通过".equals(a.get("status")) && id.trim().equals(((Map<String, Object>) a.get("shop")).get("id"))) {
                    found = a;
                }
            }
            if (found == null) {
                return Reply.fail("0", "分销商不存在");
            }
            moving.add(found);
        }
        for (Map<String, Object> a : moving) {
            a.put("group_id", g.get("id"));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("groupId", g.get("id"));
        d.put("moved", String.valueOf(moving.size()));
        return Reply.ok("移动成功", d);
    }

    /** group/getGroupList: {groupList: [{id, groupName, createTime}]}, keyword on the name. */
    private static Object groupList(Req r, String shop, Console c) {
        String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : c.groups) {
            if (keyword.isEmpty() || OrderRoutes.s(g.get("name")).contains(keyword)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", g.get("id"));
                v.put("groupName", g.get("name"));
                v.put("createTime", g.get("create_time"));
                rows.add(v);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("groupList", rows);
        return Reply.ok(rows.isEmpty() ? "没有分组" : "获取成功", d);
    }

    /** The page of a distributor shop from data/supply.json (its shop_url). */
    @SuppressWarnings("unchecked")
    private static Object distributorPage(Req r) {
        Console c = CONSOLES.get(r.get("supply"));
        if (c != null) {
            for (Map<String, Object> a : c.applications) {
                Map<String, Object> s = (Map<String, Object>) a.get("shop");
                if (OrderRoutes.s(s.get("id")).equals(r.get("id"))) {
                    String phone = OrderRoutes.s(s.get("shop_service_phone")).isEmpty() ? OrderRoutes.s(s.get("shop_phone"))
                            : OrderRoutes.s(s.get("shop_service_phone"));
                    return OrderRoutes.page(OrderRoutes.s(s.get("shop_name")), "<p><img width=\"80\" src=\""
                            + OrderRoutes.esc(r.base() + "/weshop/data/upload/color/" + s.get("color") + ".png") + "\"></p>"
                            + "<p>客服电话：" + OrderRoutes.esc(phone) + "</p><p>合作状态：" + OrderRoutes.esc(a.get("status"))
                            + "</p><p>开店时间：" + OrderRoutes.esc(OrderRoutes.date(OrderRoutes.s(s.get("create_time")))) + "</p>");
                }
            }
        }
        return OrderRoutes.page("店铺不存在", "<p>没有找到这个店铺</p>");
    }
}
