// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=Order: the buyers' orders of each shop (a copy of data/orders.json per shop), their states and what the seller
// may do in each one (edit, remind, close, ship, handle an after-sale request or a refund), plus the order and
// logistics pages the app opens.
package com.callelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class OrderRoutes {
    /** Orders per page of Order/orderList1. */
    static final int PAGE = 10;

    /** State codes of an order ("state"). */
    static final String UNPAID = "1", TO_SHIP = "2", SHIPPED = "3", CLOSED = "4", DONE = "5", AFTER_SALE = "7";

    private static final Map<String, List<Map<String, Object>>> ORDERS = new HashMap<>(); // shop id -> its orders

    private OrderRoutes() {
    }

    /** The live orders of a shop (copied from data/orders.json on first use), newest first. */
    public static List<Map<String, Object>> ordersOf(String shopId) {
        synchronized (ShopServer.LOCK) {
            List<Map<String, Object>> l = ORDERS.get(shopId);
            if (l == null) {
                l = new ArrayList<>();
                Object data = Data.load("orders");
                long now = nowSeconds();
                if (data instanceof Map) {
                    for (Object o : (List<?>) ((Map<?, ?>) data).get("orders")) {
                        l.add(fromData(shopId, (Map<?, ?>) o, now));
                    }
                }
                l.sort(Comparator.comparingLong((Map<String, Object> o) -> Long.parseLong(s(o.get("time")))).reversed());
                ORDERS.put(shopId, l);
            }
            return l;
        }
    }

    /** One order of a shop, or null. */
    public static Map<String, Object> order(String shopId, String orderId) {
        synchronized (ShopServer.LOCK) {
            for (Map<String, Object> o : ordersOf(shopId)) {
                if (o.get("id").equals(orderId)) {
                    return o;
                }
            }
            return null;
        }
    }

    /** The buyer confirms receipt of a shipped order: it becomes completed (and so income). False if it was not shipped. */
    public static boolean confirmReceipt(String shopId, String orderId) {
        synchronized (ShopServer.LOCK) {
            Map<String, Object> o = order(shopId, orderId);
            if (o == null || !SHIPPED.equals(o.get("state"))) {
                return false;
            }
            o.put("state", DONE);
            o.put("done_time", now());
            return true;
        }
    }

    /** The buyer sends the goods of an accepted return back: the seller may then confirm receiving them. */
    public static boolean buyerReturned(String shopId, String orderId, String company, String number) {
        synchronized (ShopServer.LOCK) {
            Map<String, Object> o = order(shopId, orderId);
            if (o == null || !AFTER_SALE.equals(o.get("state")) || !"1".equals(o.get("cancel_type"))
                    || !"1".equals(o.get("cancel_deal"))) {
                return false;
            }
            o.put("return_company", company);
            o.put("return_no", number);
            o.put("cancel_deal", "2");
            return true;
        }
    }

    public static void register() {
        ORDERS.clear();
        ShopServer.route("order/orderlist1", OrderRoutes::orderList);
        ShopServer.route("order/closeorder", r -> onOrder(r, OrderRoutes::closeOrder));
        ShopServer.route("order/remind", r -> onOrder(r, OrderRoutes::remind));
        ShopServer.route("order/saveorders", OrderRoutes::saveOrders);
        ShopServer.route("order/update_order", r -> onOrder(r, OrderRoutes::updateOrder));
        ShopServer.route("order/sendorder", r -> onOrder(r, OrderRoutes::sendOrder));
        ShopServer.route("order/getafterservice", r -> onOrder(r, OrderRoutes::getAfterService));
        ShopServer.route("order/dealafterservice", r -> after(r, r.get("dealResult"), null, false));
        ShopServer.route("order/receivecancelcarriage", r -> onOrder(r, OrderRoutes::receiveCancelCarriage));
        ShopServer.route("order/do_backsale", r -> after(r, r.get("status"), r.get("reason"), true));
        ShopServer.route("order/backsale", OrderRoutes::backsale);
        ShopServer.route("home/order/detail", OrderRoutes::detailPage);
        ShopServer.route("home/order/express", OrderRoutes::expressPage);
    }

    // ---- the data file -----------------------------------------------------------------------------------------

    private static Map<String, Object> fromData(String shopId, Map<?, ?> d, long now) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : d.entrySet()) {
            o.put(String.valueOf(e.getKey()), e.getValue() instanceof List ? new ArrayList<>((List<?>) e.getValue())
                    : e.getValue());
        }
        o.put("time", String.valueOf(now - Long.parseLong(s(o.remove("ago")))));
        String supplier = s(o.remove("supplier"));
        o.put("supply_id", supplier.isEmpty() || supplier.equals("me") ? shopId : supplier);
        for (String k : new String[] {"cancel_type", "cancel_status", "cancel_deal", "cancel_price"}) {
            o.putIfAbsent(k, "0");
        }
        if (o.containsKey("cancel_ago")) {
            o.put("cancel_time", String.valueOf(now - Long.parseLong(s(o.remove("cancel_ago")))));
        }
        if (o.containsKey("done_ago")) {
            o.put("done_time", String.valueOf(now - Long.parseLong(s(o.remove("done_ago")))));
        }
        o.putIfAbsent("cancel_images", new ArrayList<>());
        o.putIfAbsent("cancel_reason", "");
        o.putIfAbsent("do_content", "");
        o.put("shop_id", shopId);
        return o;
    }

    // ---- replies -----------------------------------------------------------------------------------------------

    /** The display text of an order's state. */
    static String statusText(Map<String, Object> o) {
        switch (s(o.get("state"))) {
            case UNPAID:
                return "待付款";
            case TO_SHIP:
                return "待发货";
            case SHIPPED:
                return "已发货";
            case CLOSED:
                return "交易关闭";
            case DONE:
                return "交易完成";
            case AFTER_SALE:
                if ("1".equals(o.get("cancel_type"))) {
                    switch (s(o.get("cancel_deal"))) {
                        case "0":
                            return "退货退款待处理";
                        case "1":
                            return "等待买家退货";
                        case "2":
                            return "买家已退货";
                        case "3":
                            return "等待系统处理";
                        default:
                            return "退货完成";
                    }
                }
                switch (s(o.get("cancel_status"))) {
                    case "0":
                        return "退款待处理";
                    case "1":
                        return "已拒绝退款";
                    default:
                        return "退款完成";
                }
            default:
                return "";
        }
    }

    /** An order as the app's Order class reads it (all strings). */
    private static Map<String, Object> view(Req r, Map<String, Object> o, int total) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[] {"id", "ordersn", "itemName", "item_price", "realPrice", "item_num", "itemCatalog",
                "state", "time", "order_type", "root", "supply_id", "cancel_type", "cancel_status", "cancel_deal",
                "cancel_price", "receive_name", "receive_phone", "address", "price_min", "price_max"}) {
            v.put(k, s(o.get(k)));
        }
        v.put("item_thumb", abs(r, s(o.get("item_thumb"))));
        v.put("status", statusText(o));
        v.put("orderDetailUrl", pageUrl(r, "detail", o));
        v.put("itemUrl", o.get("express_no") == null ? "" : pageUrl(r, "express", o));
        v.put("num", String.valueOf(total));
        return v;
    }

    private static String pageUrl(Req r, String page, Map<String, Object> o) {
        return r.base() + "/weshop/index.php?g=Home&m=Order&a=" + page + "&shop=" + o.get("shop_id") + "&id=" + o.get("id");
    }

    private static Object orderList(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String status = r.get("status") == null || r.get("status").isEmpty() ? "0" : r.get("status");
        List<Map<String, Object>> match = new ArrayList<>();
        for (Map<String, Object> o : ordersOf(shop)) {
            if (status.equals("0") || status.equals(o.get("state"))) {
                match.add(o);
            }
        }
        int page = intOr(r.get("count"), 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = page * PAGE; page >= 0 && i < match.size() && i < (page + 1) * PAGE; i++) {
            rows.add(view(r, match.get(i), match.size()));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderList", rows);
        d.put("num", String.valueOf(match.size()));
        return Reply.ok(rows.isEmpty() ? "没有更多订单了" : "获取成功", d);
    }

    /** Runs the action on the order that the param orderId names of the token's shop; else the failure reply. */
    private static Object onOrder(Req r, BiFunction<Req, Map<String, Object>, Object> action) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Map<String, Object> o = order(shop, r.get("orderId"));
        return o == null ? Reply.fail("0", "订单不存在") : action.apply(r, o);
    }

    private static Map<String, Object> idData(Map<String, Object> o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", s(o.get("id")));
        d.put("ordersn", s(o.get("ordersn")));
        d.put("state", s(o.get("state")));
        d.put("status", statusText(o));
        return d;
    }

    private static Object closeOrder(Req r, Map<String, Object> o) {
        if (!UNPAID.equals(o.get("state"))) {
            return Reply.fail("0", "只能关闭待付款的订单");
        }
        if ("0".equals(o.get("root"))) {
            return Reply.fail("0", "无权关闭该订单");
        }
        o.put("state", CLOSED);
        o.put("close_time", now());
        return Reply.ok("该订单已关闭", idData(o));
    }

    private static Object remind(Req r, Map<String, Object> o) {
        if (!UNPAID.equals(o.get("state"))) {
            return Reply.fail("0", "只能提醒待付款的订单");
        }
        o.put("remind_count", String.valueOf(intOr(s(o.get("remind_count")), 0) + 1));
        o.put("remind_time", now());
        Map<String, Object> d = idData(o);
        d.put("remind_count", o.get("remind_count"));
        return Reply.ok("已提醒买家付款", d);
    }

    /**
     * Changes price (the order's total), quantity and the receiver's data. Unpaid orders take all of them, paid
     * orders awaiting shipment only the receiver's data; any other state nothing. A null field is left as it is.
     * Returns null on success, else the reason.
     */
    static String edit(Map<String, Object> o, String price, String num, String address, String name, String phone) {
        String state = s(o.get("state"));
        if (!UNPAID.equals(state) && !TO_SHIP.equals(state)) {
            return "该订单当前状态不能修改";
        }
        if ("0".equals(o.get("root"))) {
            return "无权修改该订单";
        }
        BigDecimal newPrice = null;
        if (price != null && !price.isEmpty()) {
            newPrice = dec(price);
            if (newPrice == null || newPrice.signum() <= 0) {
                return "订单价格输入有误";
            }
            String type = s(o.get("order_type"));
            if (!type.equals("1") && !type.equals("2")) {
                BigDecimal min = dec(s(o.get("price_min")));
                BigDecimal max = dec(s(o.get("price_max")));
                if (min != null && max != null && (newPrice.compareTo(min) < 0 || newPrice.compareTo(max) > 0)) {
                    return "订单价格需在" + s(o.get("price_min")) + "~" + s(o.get("price_max")) + "之间";
                }
            }
        }
        Integer newNum = null;
        if (num != null && !num.isEmpty()) {
            newNum = intOr(num.trim(), -1);
            if (newNum < 1) {
                return "商品数量输入有误";
            }
        }
        if (address != null && address.trim().isEmpty()) {
            return "收货地址不能为空";
        }
        if (name != null && name.trim().isEmpty()) {
            return "收货人姓名不能为空";
        }
        if (phone != null && !ShopRoutes.isPhone(phone.trim())) {
            return "手机号码输入有误";
        }
        boolean priceChanged = newPrice != null && newPrice.compareTo(dec(s(o.get("realPrice")))) != 0;
        boolean numChanged = newNum != null && newNum != intOr(s(o.get("item_num")), 0);
        if (TO_SHIP.equals(state) && (priceChanged || numChanged)) {
            return "已付款的订单只能修改收货信息";
        }
        if (newNum != null) {
            o.put("item_num", String.valueOf(newNum));
            if (newPrice == null) {
                newPrice = dec(s(o.get("item_price"))).multiply(BigDecimal.valueOf(newNum));
            }
        }
        if (newPrice != null) {
            o.put("realPrice", money(newPrice));
        }
        if (address != null) {
            o.put("address", address.trim());
        }
        if (name != null) {
            o.put("receive_name", name.trim());
        }
        if (phone != null) {
            o.put("receive_phone", phone.trim());
        }
        return null;
    }

    /** Batch edit: orderList = [{"Id","Address","Num","Real_price","Receive_name","Receive_phone"}]; data = one result per order. */
    private static Object saveOrders(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        JsonArray arr;
        try {
            arr = JsonParser.parseString(r.get("orderList") == null ? "" : r.get("orderList")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail("0", "订单数据格式错误");
        }
        if (arr.size() == 0) {
            return Reply.fail("0", "没有要修改的订单");
        }
        List<Map<String, Object>> results = new ArrayList<>();
        int saved = 0;
        for (JsonElement e : arr) {
            JsonObject j = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String id = field(j, "Id");
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("id", id == null ? "" : id);
            Map<String, Object> o = id == null ? null : order(shop, id);
            String why;
            if (o == null) {
                res.put("ordersn", "");
                why = "订单不存在";
            } else {
                res.put("ordersn", s(o.get("ordersn")));
                why = edit(o, field(j, "Real_price"), field(j, "Num"), field(j, "Address"), field(j, "Receive_name"),
                        field(j, "Receive_phone"));
            }
            res.put("result", why == null ? "1" : "0");
            res.put("msg", why == null ? "修改成功" : why);
            if (why == null) {
                saved++;
            }
            results.add(res);
        }
        return Reply.ok("已处理" + results.size() + "个订单，成功" + saved + "个", results);
    }

    private static String field(JsonObject j, String name) {
        JsonElement e = j.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Order/update_order (one order; the screen GZWChangeOrderActivity). */
    private static Object updateOrder(Req r, Map<String, Object> o) {
        String why = edit(o, r.get("real_price"), r.get("num"), r.get("address"), r.get("receive_name"),
                r.get("receive_phone"));
        if (why != null) {
            return Reply.fail("0", why);
        }
        return Reply.ok("修改成功", view(r, o, ordersOf(r.shopId()).size()));
    }

    /** Order/sendOrder: ships an order awaiting shipment (the screen RuntInputExpreActivity): expressName, expressNo. */
    private static Object sendOrder(Req r, Map<String, Object> o) {
        String company = r.get("expressName") == null ? "" : r.get("expressName").trim();
        String number = r.get("expressNo") == null ? "" : r.get("expressNo").trim();
        if (!TO_SHIP.equals(o.get("state"))) {
            return Reply.fail("0", "只能给待发货的订单填写物流");
        }
        String type = s(o.get("order_type"));
        if (!type.equals("1") && !type.equals("2") && !s(o.get("supply_id")).equals(r.shopId())) {
            return Reply.fail("0", "该订单由供货商发货");
        }
        if (company.isEmpty()) {
            return Reply.fail("0", "请填写快递公司");
        }
        if (!number.matches("[0-9A-Za-z]{6,30}")) {
            return Reply.fail("0", "快递单号输入有误");
        }
        o.put("express_company", company);
        o.put("express_no", number);
        o.put("send_time", now());
        o.put("state", SHIPPED);
        return Reply.ok("发货成功", view(r, o, ordersOf(r.shopId()).size()));
    }

    private static Object getAfterService(Req r, Map<String, Object> o) {
        if (!AFTER_SALE.equals(o.get("state"))) {
            return Reply.fail("0", "该订单没有售后申请");
        }
        List<String> images = new ArrayList<>();
        for (Object c : (List<?>) o.get("cancel_images")) {
            String p = s(c);
            images.add(abs(r, p.startsWith("/") ? p : "/weshop/data/upload/color/" + p + ".png"));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", s(o.get("id")));
        d.put("price", s(o.get("cancel_price")));
        d.put("reason", s(o.get("cancel_reason")));
        d.put("cancelType", s(o.get("cancel_type")));
        d.put("cancel_status", s(o.get("cancel_status")));
        d.put("dealResult", s(o.get("cancel_deal")));
        d.put("image", images);
        d.put("shopName", o.get("return_no") == null ? "" : pageUrl(r, "express", o) + "&return=1");
        return Reply.ok("获取成功", d);
    }

    /**
     * The seller decides an after-sale request: agree ("1") or refuse ("2"). Refund only: a pending or refused
     * request can be agreed (refunded), a pending one refused. Return and refund: a pending request is agreed
     * (the buyer sends the goods back) or refused (the platform decides).
     * do_backsale answers with its own codes: -1 no login / no order, -2 already handled, -3 no after-sale order,
     * -4 a bad decision; the other actions answer 0 with the reason.
     */
    private static Object after(Req r, String decision, String reason, boolean codes) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Map<String, Object> o = order(shop, r.get("orderId"));
        if (o == null) {
            return Reply.fail(codes ? "-1" : "0", "订单不存在");
        }
        if (!AFTER_SALE.equals(o.get("state"))) {
            return Reply.fail(codes ? "-3" : "0", "订单不是退款或者退货订单");
        }
        boolean agree = "1".equals(decision);
        if (!agree && !"2".equals(decision)) {
            return Reply.fail(codes ? "-4" : "0", "处理方式错误");
        }
        String msg;
        if ("1".equals(o.get("cancel_type"))) {
            if (!"0".equals(o.get("cancel_deal"))) {
                return Reply.fail(codes ? "-2" : "0", "该售后申请已处理");
            }
            o.put("cancel_deal", agree ? "1" : "3");
            msg = agree ? "已同意退货，等待买家寄回商品" : "已拒绝退货，等待系统处理";
        } else {
            String st = s(o.get("cancel_status"));
            if (agree ? !(st.equals("0") || st.equals("1")) : !st.equals("0")) {
                return Reply.fail(codes ? "-2" : "0", "该退款申请已处理");
            }
            o.put("cancel_status", agree ? "3" : "1");
            if (agree) {
                o.put("refund_time", now());
            }
            msg = agree ? "已同意退款" : "已拒绝退款";
        }
        o.put("do_content", reason == null ? "" : reason);
        o.put("deal_time", now());
        return Reply.ok(msg, idData(o));
    }

    private static Object receiveCancelCarriage(Req r, Map<String, Object> o) {
        if (!AFTER_SALE.equals(o.get("state")) || !"1".equals(o.get("cancel_type"))) {
            return Reply.fail("0", "该订单不是退货订单");
        }
        if (!"2".equals(o.get("cancel_deal"))) {
            return Reply.fail("0", "买家尚未寄回商品");
        }
        o.put("cancel_deal", "4");
        o.put("refund_time", now());
        return Reply.ok("已确认收货，退款给买家", idData(o));
    }

    private static Object backsale(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Map<String, Object> o = order(shop, r.get("orderId"));
        if (o == null) {
            return Reply.fail("-1", "订单不存在");
        }
        if (!AFTER_SALE.equals(o.get("state"))) {
            return Reply.fail("-3", "订单不是退款或者退货订单");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("amount", s(o.get("cancel_price")));
        d.put("supply_reason", s(o.get("cancel_reason")));
        d.put("do_content", s(o.get("do_content")));
        d.put("supply_time", o.get("cancel_time") == null ? s(o.get("time")) : s(o.get("cancel_time")));
        List<Object> one = new ArrayList<>();
        one.add(d);
        return Reply.ok(statusText(o), one);
    }

    // ---- pages -------------------------------------------------------------------------------------------------

    private static Map<String, Object> pageOrder(Req r) {
        List<Map<String, Object>> l = ORDERS.get(r.get("shop"));
        if (l != null) {
            for (Map<String, Object> o : l) {
                if (o.get("id").equals(r.get("id"))) {
                    return o;
                }
            }
        }
        return null;
    }

    private static Object detailPage(Req r) {
        Map<String, Object> o = pageOrder(r);
        if (o == null) {
            return page("订单详情", "<p>订单不存在</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<p>订单编号：").append(esc(o.get("ordersn"))).append("</p>");
        b.append("<p>订单状态：").append(esc(statusText(o))).append("</p>");
        b.append("<p><img src=\"").append(esc(abs(r, s(o.get("item_thumb"))))).append("\" width=\"80\"> ")
                .append(esc(o.get("itemName"))).append("</p>");
        b.append("<p>").append(esc(o.get("itemCatalog"))).append("</p>");
        b.append("<p>单价：￥").append(esc(o.get("item_price"))).append(" × ").append(esc(o.get("item_num"))).append("</p>");
        b.append("<p>实付：￥").append(esc(o.get("realPrice"))).append("</p>");
        b.append("<p>收货人：").append(esc(o.get("receive_name"))).append(" ").append(esc(o.get("receive_phone"))).append("</p>");
        b.append("<p>收货地址：").append(esc(o.get("address"))).append("</p>");
        b.append("<p>下单时间：").append(esc(date(s(o.get("time"))))).append("</p>");
        if (o.get("express_no") != null) {
            b.append("<p>物流：").append(esc(o.get("express_company"))).append(" ").append(esc(o.get("express_no"))).append("</p>");
        }
        return page("订单详情", b.toString());
    }

    private static Object expressPage(Req r) {
        Map<String, Object> o = pageOrder(r);
        boolean back = "1".equals(r.get("return"));
        Object no = o == null ? null : o.get(back ? "return_no" : "express_no");
        if (no == null) {
            return page("物流详情", "<p>暂无物流信息</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(back ? "买家退货" : "卖家发货").append("</p>");
        b.append("<p>快递公司：").append(esc(o.get(back ? "return_company" : "express_company"))).append("</p>");
        b.append("<p>快递单号：").append(esc(no)).append("</p>");
        if (!back && o.get("send_time") != null) {
            b.append("<p>发货时间：").append(esc(date(s(o.get("send_time"))))).append("</p>");
        }
        b.append("<p>订单编号：").append(esc(o.get("ordersn"))).append("</p>");
        return page("物流详情", b.toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(Object o) {
        return s(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String date(String unix) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(unix) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ---- small helpers shared by the area classes of this developer ----------------------------------------------

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String now() {
        return String.valueOf(nowSeconds());
    }

    static int intOr(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A decimal amount, or null when the text is not one. */
    static BigDecimal dec(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "12.5" -> "12.50". */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A path such as "/weshop/data/upload/color/e57373.png" made absolute on the host the request came to. */
    static String abs(Req r, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? s(path) : r.base() + path;
    }
}
