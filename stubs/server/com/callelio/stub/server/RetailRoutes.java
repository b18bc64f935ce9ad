// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=retail / m=Retail: the distributor side. Each shop gets its own copy of the supplier shops and their goods in
// data/retail.json; it distributes single goods, a selection or a whole shop, and cancels them. A supplier marked
// "contract": "1" answers -6 until the shop has asked it for cooperation (retail/applyContract); the supplier's
// "supplyAuto" says whether it approves that request at once.
package com.callelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RetailRoutes {
    /** Contract states (the texts the app shows and compares). */
    public static final String APPLYING = "申请中", APPROVED = "审批通过", REFUSED = "未审批通过";
    private static final int PAGE = 10;
    private static final String PORTRAITS = "/weshop/data/upload/color/";

    private static final Map<String, Retailer> RETAILERS = new HashMap<>();

    /** One shop as a distributor: its copy of the supplier shops (with its contracts and distributed goods) and its contact info. */
    private static final class Retailer {
        final List<Map<String, Object>> shops = new ArrayList<>(); // each: the data-file keys + "contract" state, items with "retailStatus"
        String phone = "";
        String qq = "";
    }

    private RetailRoutes() {
    }

    /** The contract state of a shop with a supplier ("" none, APPLYING, APPROVED, REFUSED). */
    public static String contract(String shopId, String supplyId) {
        synchronized (ShopServer.LOCK) {
            Map<String, Object> s = supplier(retailer(shopId), supplyId);
            return s == null ? "" : OrderRoutes.s(s.get("contract_status"));
        }
    }

    /** The supplier's decision on a shop's request for cooperation (a data-file supplier has no one to make it). */
    public static boolean setContract(String shopId, String supplyId, String status) {
        synchronized (ShopServer.LOCK) {
            Map<String, Object> s = supplier(retailer(shopId), supplyId);
            if (s == null || OrderRoutes.s(s.get("contract_status")).isEmpty()) {
                return false;
            }
            s.put("contract_status", status);
            return true;
        }
    }

    /** The ids of the goods a shop distributes. */
    public static List<String> distributed(String shopId) {
        synchronized (ShopServer.LOCK) {
            List<String> l = new ArrayList<>();
            for (Map<String, Object> s : retailer(shopId).shops) {
                for (Map<String, Object> it : items(s)) {
                    if ("1".equals(it.get("retailStatus"))) {
                        l.add(OrderRoutes.s(it.get("id")));
                    }
                }
            }
            return l;
        }
    }

    /** For tests: n more goods of a supplier for this shop (copies of its first item with their own ids and names). */
    public static void addGoods(String shopId, String supplyId, int n) {
        synchronized (ShopServer.LOCK) {
            List<Map<String, Object>> items = items(supplier(retailer(shopId), supplyId));
            for (int i = 1; i <= n; i++) {
                Map<String, Object> it = new LinkedHashMap<>(items.get(0));
                it.put("id", supplyId + "9" + i);
                it.put("itemName", it.get("itemName") + " " + i);
                it.put("retailStatus", "0");
                items.add(it);
            }
        }
    }

    public static void register() {
        RETAILERS.clear();
        ShopServer.route("retail/supplyitemlist", r -> shop(r, RetailRoutes::supplyItemList));
        ShopServer.route("retail/supplylist", r -> shop(r, RetailRoutes::supplyList));
        ShopServer.route("retail/retailitem", r -> shop(r, (q, t) -> apply(t, q.get("itemId"))));
        ShopServer.route("retail/cancelretail", r -> shop(r, (q, t) -> cancel(t, q.get("item_id"))));
        ShopServer.route("retail/applycontract", r -> shop(r, RetailRoutes::applyContract));
        ShopServer.route("retail/submitretailinfo", r -> shop(r, RetailRoutes::submitInfo));
        ShopServer.route("retail/getretailinfo", r -> shop(r, (q, t) -> Reply.ok("获取成功", info(t))));
        ShopServer.route("retail/supply_shops", r -> shop(r, RetailRoutes::supplyShops));
        ShopServer.route("retail/get_retail_item", r -> shop(r, RetailRoutes::retailItems));
        ShopServer.route("retail/retail_shop", r -> shop(r, (q, t) -> wholeShop(t, q.get("supply_id"), true)));
        ShopServer.route("retail/cancel_supply_shops", r -> shop(r, (q, t) -> wholeShop(t, q.get("supply_id"), false)));
        ShopServer.route("retail/batch_supply_items", r -> shop(r, (q, t) -> batch(t, q.get("ids"), true)));
        ShopServer.route("retail/cancel_batch_supply_items", r -> shop(r, (q, t) -> batch(t, q.get("ids"), false)));
        ShopServer.route("home/retail/shop", RetailRoutes::shopPage);
        ShopServer.route("home/retail/item", RetailRoutes::itemPage);
    }

    // ---- state -------------------------------------------------------------------------------------------------

    private static Retailer retailer(String shopId) {
        Retailer t = RETAILERS.get(shopId);
        if (t == null) {
            t = new Retailer();
            Object data = Data.load("retail");
            if (data instanceof Map) {
                for (Object o : (List<?>) ((Map<?, ?>) data).get("shops")) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                        s.put(String.valueOf(e.getKey()), e.getValue());
                    }
                    List<Map<String, Object>> items = new ArrayList<>();
                    for (Object i : (List<?>) s.get("items")) {
                        Map<String, Object> it = new LinkedHashMap<>();
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) i).entrySet()) {
                            it.put(String.valueOf(e.getKey()), e.getValue());
                        }
                        it.put("retailStatus", "0");
                        it.put("shopId", s.get("id"));
                        it.put("shopName", s.get("shop_name"));
                        items.add(it);
                    }
                    s.put("items", items);
                    s.put("contract_status", "");
                    t.shops.add(s);
                }
            }
            RETAILERS.put(shopId, t);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> supplier) {
        return (List<Map<String, Object>>) supplier.get("items");
    }

    private static Map<String, Object> supplier(Retailer t, String supplyId) {
        for (Map<String, Object> s : t.shops) {
            if (s.get("id").equals(supplyId)) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> item(Retailer t, String itemId) {
        for (Map<String, Object> s : t.shops) {
            for (Map<String, Object> it : items(s)) {
                if (it.get("id").equals(itemId)) {
                    return it;
                }
            }
        }
        return null;
    }

    /** Why the shop may not distribute this supplier's goods now: "-6" no cooperation yet, "0" waiting; null if it may. */
    private static String[] blocked(Map<String, Object> supplier) {
        if (!"1".equals(supplier.get("contract"))) {
            return null;
        }
        String c = OrderRoutes.s(supplier.get("contract_status"));
        if (c.equals(APPROVED)) {
            return null;
        }
        if (c.equals(APPLYING)) {
            return new String[] {"0", "已申请合作，请等待供货商审核"};
        }
        return new String[] {"-6", "请先申请与该供货商合作"};
    }

    /** Distributing from a supplier that needs no contract makes the cooperation at once. */
    private static void cooperate(Map<String, Object> supplier) {
        if (OrderRoutes.s(supplier.get("contract_status")).isEmpty()) {
            supplier.put("contract_status", APPROVED);
        }
    }

    private interface Action {
        Object handle(Req r, Retailer t) throws Exception;
    }

    private static Object shop(Req r, Action a) throws Exception {
        String shop = r.shopId();
        return shop == null ? Reply.noLogin() : a.handle(r, retailer(shop));
    }

    private static String keyword(Req r) {
        String k = r.get("keyword");
        return k == null || k.trim().equals("null") ? "" : k.trim();
    }

    // ---- replies -----------------------------------------------------------------------------------------------

    private static String img(Req r, Object color) {
        return r.base() + PORTRAITS + color + ".png";
    }

    private static String itemUrl(Req r, Map<String, Object> it) {
        return r.base() + "/weshop/index.php?g=Home&m=Retail&a=item&id=" + it.get("id");
    }

    private static String shopUrl(Req r, Map<String, Object> s) {
        return r.base() + "/weshop/index.php?g=Home&m=Retail&a=shop&id=" + s.get("id");
    }

    /** retail/supplyItemList: every supplier's goods ({itemList:[{purchasePrice, suggestPrice, retailStatus, simpleItemInfo}]}). */
    private static Object supplyItemList(Req r, Retailer t) {
        String k = keyword(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : t.shops) {
            for (Map<String, Object> it : items(s)) {
                if (!k.isEmpty() && !OrderRoutes.s(it.get("itemName")).contains(k)) {
                    continue;
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", it.get("id"));
                info.put("itemName", it.get("itemName"));
                info.put("itemPortrait", img(r, it.get("color")));
                info.put("itemStore", it.get("itemStore"));
                info.put("shopId", s.get("id"));
                info.put("shopName", s.get("shop_name"));
                info.put("itemType", "2");
                info.put("itemUrl", itemUrl(r, it));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("purchasePrice", it.get("purchasePrice"));
                row.put("suggestPrice", it.get("suggestPrice"));
                row.put("retailStatus", it.get("retailStatus"));
                row.put("simpleItemInfo", info);
                rows.add(row);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("itemList", rows);
        return Reply.ok(rows.isEmpty() ? "没有可分销的商品" : "获取成功", d);
    }

    /** retail/supplyList: the suppliers I cooperate with or asked to ({shopList:[{status, simpleShopInfo}]}). */
    private static Object supplyList(Req r, Retailer t) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : t.shops) {
            String c = OrderRoutes.s(s.get("contract_status"));
            if (c.isEmpty()) {
                continue;
            }
            Map<String, Object> portrait = new LinkedHashMap<>();
            portrait.put("url", PORTRAITS);
            portrait.put("filename", s.get("color"));
            portrait.put("ext", ".png");
            portrait.put("title", "");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", s.get("id"));
            info.put("shop_phone", s.get("shop_phone"));
            info.put("shop_name", s.get("shop_name"));
            info.put("shop_service_phone", s.get("shop_service_phone"));
            info.put("shop_url", shopUrl(r, s));
            info.put("portrait_img", portrait);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("status", c);
            row.put("simpleShopInfo", info);
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("shopList", rows);
        return Reply.ok(rows.isEmpty() ? "还没有供货商" : "获取成功", d);
    }

    /** retail/retailItem: distribute one item; -6 while its supplier wants a contract first. */
    private static Object apply(Retailer t, String itemId) {
        Map<String, Object> it = item(t, itemId);
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        if ("1".equals(it.get("retailStatus"))) {
            return Reply.fail("0", "已分销该商品");
        }
        Map<String, Object> s = supplier(t, OrderRoutes.s(it.get("shopId")));
        String[] why = blocked(s);
        if (why != null) {
            Map<String, Object> m = Reply.fail(why[0], why[1]);
            m.put("data", Map.of("supplyId", OrderRoutes.s(s.get("id"))));
            return m;
        }
        cooperate(s);
        it.put("retailStatus", "1");
        return Reply.ok("申请分销成功", itemData(it));
    }

    /** retail/cancelRetail: stop distributing one item. */
    private static Object cancel(Retailer t, String itemId) {
        Map<String, Object> it = item(t, itemId);
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        if (!"1".equals(it.get("retailStatus"))) {
            return Reply.fail("0", "未分销该商品");
        }
        it.put("retailStatus", "0");
        return Reply.ok("取消分销成功", itemData(it));
    }

    private static Map<String, Object> itemData(Map<String, Object> it) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("itemId", it.get("id"));
        d.put("shopId", it.get("shopId"));
        d.put("retailStatus", it.get("retailStatus"));
        return d;
    }

    private static Object applyContract(Req r, Retailer t) {
        Map<String, Object> s = supplier(t, r.get("supplyId"));
        if (s == null) {
            return Reply.fail("0", "供货商不存在");
        }
        String c = OrderRoutes.s(s.get("contract_status"));
        if (c.equals(APPROVED)) {
            return Reply.fail("0", "已与该供货商合作");
        }
        if (c.equals(APPLYING)) {
            return Reply.fail("0", "已提交合作申请，请等待供货商审核");
        }
        boolean auto = "1".equals(s.get("supplyAuto"));
        s.put("contract_status", auto ? APPROVED : APPLYING);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("supplyId", s.get("id"));
        d.put("status", s.get("contract_status"));
        return Reply.ok(auto ? "合作申请已通过，可以分销该供货商的商品了" : "合作申请已提交，请等待供货商审核", d);
    }

    private static Map<String, Object> info(Retailer t) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("shopServicePhone", t.phone);
        d.put("shopQQ", t.qq);
        return d;
    }

    private static Object submitInfo(Req r, Retailer t) {
        String phone = r.get("shopServicePhone") == null ? "" : r.get("shopServicePhone").trim();
        String qq = r.get("shopQQ") == null ? "" : r.get("shopQQ").trim();
        if (!ShopRoutes.isPhone(phone)) {
            return Reply.fail("0", "请输入正确的手机号码");
        }
        if (!qq.isEmpty() && !qq.matches("\\d{5,12}")) {
            return Reply.fail("0", "请输入正确的QQ号码");
        }
        t.phone = phone;
        t.qq = qq;
        return Reply.ok("保存成功", info(t));
    }

    private static int distributedOf(Map<String, Object> s) {
        int n = 0;
        for (Map<String, Object> it : items(s)) {
            if ("1".equals(it.get("retailStatus"))) {
                n++;
            }
        }
        return n;
    }

    /** Retail/supply_shops: the supplier shops, paged from 1, keyword on the name. */
    private static Object supplyShops(Req r, Retailer t) {
        String k = keyword(r);
        List<Map<String, Object>> match = new ArrayList<>();
        for (Map<String, Object> s : t.shops) {
            if (k.isEmpty() || OrderRoutes.s(s.get("shop_name")).contains(k)) {
                match.add(s);
            }
        }
        int page = OrderRoutes.intOr(r.get("num"), 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; page >= 1 && i < match.size() && i < page * PAGE; i++) {
            Map<String, Object> s = match.get(i);
            String c = OrderRoutes.s(s.get("contract_status"));
            List<Map<String, Object>> pics = new ArrayList<>();
            for (Map<String, Object> it : items(s)) {
                if (pics.size() < 5) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("img", img(r, it.get("color")));
                    p.put("link", itemUrl(r, it));
                    pics.add(p);
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.get("id"));
            row.put("img", img(r, s.get("color")));
            row.put("shop_nickname", s.get("shop_name"));
            row.put("shop_phone", s.get("shop_phone"));
            row.put("status", c.equals(APPROVED) ? "2" : c.equals(APPLYING) ? "1" : c.equals(REFUSED) ? "3" : "0");
            row.put("total", String.valueOf(items(s).size()));
            row.put("haved", String.valueOf(distributedOf(s)));
            row.put("count", String.valueOf(match.size()));
            row.put("item", pics);
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("count", String.valueOf(match.size()));
        d.put("shopList", rows);
        return Reply.ok(rows.isEmpty() ? "没有更多店铺了" : "获取成功", d);
    }

    /** Retail/get_retail_item: the distributable goods (of supply_id, else of all suppliers), paged from 1. */
    private static Object retailItems(Req r, Retailer t) {
        String k = keyword(r);
        String only = r.get("supply_id") == null ? "" : r.get("supply_id").trim();
        List<Map<String, Object>> match = new ArrayList<>();
        for (Map<String, Object> s : t.shops) {
            if (!only.isEmpty() && !only.equals(s.get("id"))) {
                continue;
            }
            for (Map<String, Object> it : items(s)) {
                if (k.isEmpty() || OrderRoutes.s(it.get("itemName")).contains(k)) {
                    match.add(it);
                }
            }
        }
        int page = OrderRoutes.intOr(r.get("num"), 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; page >= 1 && i < match.size() && i < page * PAGE; i++) {
            Map<String, Object> it = match.get(i);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", it.get("id"));
            info.put("shopId", it.get("shopId"));
            info.put("itemName", it.get("itemName"));
            info.put("itemPortrait", img(r, it.get("color")));
            info.put("itemPrice", it.get("itemPrice"));
            info.put("itemUrl", itemUrl(r, it));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("purchasePrice", it.get("purchasePrice"));
            row.put("suggestPrice", it.get("suggestPrice"));
            row.put("price_min", it.get("price_min"));
            row.put("price_max", it.get("price_max"));
            row.put("retailStatus", it.get("retailStatus"));
            row.put("simpleItemInfo", info);
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("count", String.valueOf(match.size()));
        d.put("item_list", rows);
        return Reply.ok(rows.isEmpty() ? "没有更多商品了" : "获取成功", d);
    }

    /** Retail/retail_shop (all goods of a supplier) and Retail/cancel_supply_shops (none of them). */
    private static Object wholeShop(Retailer t, String supplyId, boolean on) {
        Map<String, Object> s = supplier(t, supplyId);
        if (s == null) {
            return Reply.fail("0", "供货商不存在");
        }
        if (items(s).isEmpty()) {
            return Reply.fail("0", "该店铺没有可分销的商品");
        }
        if (on) {
            String[] why = blocked(s);
            if (why != null) {
                return Reply.fail(why[0], why[1]);
            }
            cooperate(s);
        } else if (distributedOf(s) == 0) {
            return Reply.fail("0", "未分销该店铺的商品");
        }
        for (Map<String, Object> it : items(s)) {
            it.put("retailStatus", on ? "1" : "0");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("supplyId", s.get("id"));
        d.put("total", String.valueOf(items(s).size()));
        d.put("haved", String.valueOf(distributedOf(s)));
        return Reply.ok(on ? "整店分销成功" : "整店取消分销成功", d);
    }

    /** Retail/batch_supply_items and cancel_batch_supply_items: ids = ["12","34"]; all or nothing. */
    private static Object batch(Retailer t, String ids, boolean on) {
        List<Map<String, Object>> chosen = new ArrayList<>();
        try {
            JsonArray arr = JsonParser.parseString(ids == null ? "" : ids).getAsJsonArray();
            for (JsonElement e : arr) {
                Map<String, Object> it = item(t, e.getAsString());
                if (it == null) {
                    return Reply.fail("0", "商品不存在");
                }
                chosen.add(it);
            }
        } catch (RuntimeException e) {
            return Reply.fail("0", "商品参数错误");
        }
        if (chosen.isEmpty()) {
            return Reply.fail("0", "请选择商品");
        }
        for (Map<String, Object> it : chosen) {
            if (on) {
                String[] why = blocked(supplier(t, OrderRoutes.s(it.get("shopId"))));
                if (why != null) {
                    return Reply.fail(why[0], it.get("itemName") + "：" + why[1]);
                }
            }
        }
        for (Map<String, Object> it : chosen) {
            if (on) {
                cooperate(supplier(t, OrderRoutes.s(it.get("shopId"))));
            }
            it.put("retailStatus", on ? "1" : "0");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("count", String.valueOf(chosen.size()));
        return Reply.ok(on ? "申请分销成功" : "取消分销成功", d);
    }

    // ---- pages of the data-file suppliers ------------------------------------------------------------------------

    private static Map<String, Object> anySupplier(String id) {
        Object data = Data.load("retail");
        if (data instanceof Map) {
            for (Object o : (List<?>) ((Map<?, ?>) data).get("shops")) {
                if (((Map<?, ?>) o).get("id").equals(id)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> s = (Map<String, Object>) o;
                    return s;
                }
            }
        }
        return null;
    }

    private static Object shopPage(Req r) {
        Map<String, Object> s = anySupplier(r.get("id"));
        if (s == null) {
            return OrderRoutes.page("店铺不存在", "<p>没有找到这个店铺</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<p><img width=\"80\" src=\"").append(OrderRoutes.esc(img(r, s.get("color")))).append("\"></p>");
        b.append("<p>联系电话：").append(OrderRoutes.esc(s.get("shop_phone"))).append("</p><ul>");
        for (Map<String, Object> it : items(s)) {
            b.append("<li><a href=\"").append(OrderRoutes.esc(itemUrl(r, it))).append("\"><img width=\"60\" src=\"")
                    .append(OrderRoutes.esc(img(r, it.get("color")))).append("\"> ").append(OrderRoutes.esc(it.get("itemName")))
                    .append(" ￥").append(OrderRoutes.esc(it.get("itemPrice"))).append("</a></li>");
        }
        return OrderRoutes.page(OrderRoutes.s(s.get("shop_name")), b.append("</ul>").toString());
    }

    private static Object itemPage(Req r) {
        Object data = Data.load("retail");
        if (data instanceof Map) {
            for (Object o : (List<?>) ((Map<?, ?>) data).get("shops")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> s = (Map<String, Object>) o;
                for (Map<String, Object> it : items(s)) {
                    if (it.get("id").equals(r.get("id"))) {
                        return OrderRoutes.page(OrderRoutes.s(it.get("itemName")), "<p><img width=\"200\" src=\""
                                + OrderRoutes.esc(img(r, it.get("color"))) + "\"></p><p>价格：￥" + OrderRoutes.esc(it.get("itemPrice"))
                                + "　库存：" + OrderRoutes.esc(it.get("itemStore")) + "</p><p>建议售价：￥"
                                + OrderRoutes.esc(it.get("suggestPrice")) + "</p><p><a href=\"" + OrderRoutes.esc(shopUrl(r, s))
                                + "\">进入店铺：" + OrderRoutes.esc(s.get("shop_name")) + "</a></p>");
                    }
                }
            }
        }
        return OrderRoutes.page("商品不存在", "<p>该商品已下架</p>");
    }
}
