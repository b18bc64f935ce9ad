// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=HisShop: the other shops on the platform (data/shops.json and other registered shops), paged.
package com.callelio.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HisShopRoutes {
    static final int PAGE = 10;

    private HisShopRoutes() {
    }

    public static void register() {
        ShopServer.route("hisshop/shoplist", HisShopRoutes::shopList);
    }

    private static Object shopList(Req r) {
        String me = r.shopId();
        if (me == null) {
            return Reply.noLogin();
        }
        List<Map<String, Object>> shops = new ArrayList<>();
        for (Map<String, Object> s : Accounts.all()) {
            if (!s.get("id").equals(me)) {
                shops.add(s);
            }
        }
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(r.get("count")));
        } catch (Exception ignored) {
            // no page index: the first page
        }
        List<Object> rows = new ArrayList<>();
        for (int i = page * PAGE; i < Math.min(shops.size(), (page + 1) * PAGE); i++) {
            Map<String, Object> s = shops.get(i);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> it : ItemRoutes.itemsOf((String) s.get("id"))) {
                if (items.size() < 3 && "1".equals(it.get("status"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", it.get("id"));
                    m.put("image", it.get("itemPortrait"));
                    m.put("item_name", it.get("itemName"));
                    m.put("item_price", it.get("itemPrice"));
                    m.put("url", it.get("itemUrl"));
                    items.add(m);
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.get("id"));
            row.put("shop_nickname", s.get("shop_name"));
            row.put("shop_url", s.get("shop_url"));
            row.put("item", items);
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("num", String.valueOf(shops.size()));
        d.put("shopList", rows);
        return Reply.ok(rows.isEmpty() ? "没有更多店铺了" : "获取成功", d);
    }
}
