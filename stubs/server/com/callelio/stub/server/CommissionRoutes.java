// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=Commission: commission ratios (1-50 %) that promoters earn on my goods.
package com.callelio.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CommissionRoutes {
    private CommissionRoutes() {
    }

    public static void register() {
        ShopServer.route("commission/getitemlist", r -> list(r, false));
        ShopServer.route("commission/getcommissionitemlist", r -> list(r, true));
        ShopServer.route("commission/setcommissionratio", CommissionRoutes::set);
        ShopServer.route("commission/cancelcommissionratio", CommissionRoutes::cancel);
    }

    /** "", null, "null" (how an absent search field may arrive) all mean: no filter. */
    private static String text(Req r, String name) {
        String v = r.get(name);
        return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v.trim();
    }

    private static boolean inRange(double v, String min, String max) {
        return (min == null || v >= ShopRoutes.num(min)) && (max == null || v <= ShopRoutes.num(max));
    }

    private static Object list(Req r, boolean withRatio) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String name = text(r, withRatio ? "itemName" : "keyword");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> it : ItemRoutes.itemsOf(shop)) {
            boolean set = "是".equals(it.get("commissionStatus"));
            if (name != null && !((String) it.get("itemName")).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (withRatio && (!set
                    || !inRange(ShopRoutes.num(it.get("commissionRatio")), text(r, "commissionRatioMin"), text(r, "commissionRatioMax"))
                    || !inRange(ShopRoutes.num(it.get("itemPrice")), text(r, "itemPriceMin"), text(r, "itemPriceMax")))) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[] {"id", "itemName", "itemPortrait", "itemPrice", "itemStore", "itemSaleNum",
                    "isOnSale", "itemType", "createTime", "shopId"}) {
                info.put(k, it.get(k));
            }
            Map<String, Object> owner = Accounts.shop((String) it.get("shopId"));
            info.put("shopName", owner == null ? "" : owner.get("shop_name"));
            info.put("itemUrl", it.get("itemUrl"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("commissionStatus", it.get("commissionStatus"));
            row.put("commissionRatio", it.get("commissionRatio"));
            row.put("simpleItemInfo", info);
            rows.add(row);
        }
        return Reply.ok(rows.isEmpty() ? "暂无商品" : "获取成功", Map.of("itemList", rows));
    }

    private static Object set(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String text = r.get("commissionRatio") == null ? "" : r.get("commissionRatio").replace("%", "").trim();
        int ratio;
        try {
            ratio = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Reply.fail("0", "请选择佣金比例");
        }
        if (ratio < 1 || ratio > 50) {
            return Reply.fail("0", "佣金比例须在1%到50%之间");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        if ("0".equals(r.get("itemId"))) {
            items.addAll(ItemRoutes.itemsOf(shop));
        } else {
            Map<String, Object> it = ItemRoutes.mine(r, r.get("itemId"));
            if (it == null) {
                return Reply.fail("0", "商品不存在");
            }
            items.add(it);
        }
        if (items.isEmpty()) {
            return Reply.fail("0", "暂无商品");
        }
        for (Map<String, Object> it : items) {
            it.put("commissionRatio", String.valueOf(ratio));
            it.put("commissionStatus", "是");
        }
        return Reply.ok("设置成功", Map.of("count", String.valueOf(items.size()), "commissionRatio", String.valueOf(ratio)));
    }

    private static Object cancel(Req r) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        Map<String, Object> it = ItemRoutes.mine(r, r.get("itemId"));
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        if (!"是".equals(it.get("commissionStatus"))) {
            return Reply.fail("0", "该商品未设置佣金");
        }
        it.put("commissionRatio", "0");
        it.put("commissionStatus", "否");
        return Reply.ok("已取消佣金", Map.of("itemId", it.get("id")));
    }
}
