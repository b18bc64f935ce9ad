// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=ShopCollect: one-click import of an outside store's goods (Taobao type "1" / Tmall type "0") into my
// warehouse. The outside stores the stand-in knows are in data/collect.json. Replies are "retcode" style (E2):
// success {"msg":…}, error {"retcode":…, "retmsg":…}.
package com.callelio.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CollectRoutes {
    private static final List<Map<String, Object>> STORES = new ArrayList<>();

    private CollectRoutes() {
    }

    @SuppressWarnings("unchecked")
    public static void register() {
        STORES.clear();
        Object d = Data.load("collect");
        if (d instanceof Map) {
            for (Object o : (List<Object>) ((Map<String, Object>) d).get("stores")) {
                STORES.add((Map<String, Object>) o);
            }
        }
        ShopServer.route("shopcollect/collectgoods", CollectRoutes::collect);
    }

    private static Map<String, Object> error(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", code);
        m.put("retmsg", msg);
        m.put("msg", msg);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Object collect(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return error("-1", "请先登录");
        }
        String name = r.get("shop_name") == null ? "" : r.get("shop_name").trim();
        if (name.isEmpty()) {
            return error("-2", "请输入店铺地址");
        }
        String platform = "1".equals(r.get("type")) ? "taobao" : "0".equals(r.get("type")) ? "tmall" : null;
        if (platform == null) {
            return error("-2", "请选择店铺类型");
        }
        String key = name.toLowerCase(Locale.ROOT).replaceFirst("^https?://", "").replaceAll("/+$", "");
        Map<String, Object> store = null;
        for (Map<String, Object> s : STORES) {
            if (platform.equals(s.get("platform")) && (name.equals(s.get("name"))
                    || key.equals(((String) s.get("url")).toLowerCase(Locale.ROOT)))) {
                store = s;
            }
        }
        if (store == null) {
            return error("-3", "没有找到该店铺");
        }
        int added = 0;
        for (Object o : (List<Object>) store.get("items")) {
            Map<String, Object> src = (Map<String, Object>) o;
            String source = store.get("url") + "#" + src.get("id");
            boolean have = false;
            for (Map<String, Object> it : ItemRoutes.itemsOf(shop)) {
                have |= source.equals(it.get("collect_source"));
            }
            if (have) {
                continue;
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("itemName", src.get("itemName"));
            f.put("itemDesc", src.getOrDefault("itemDetail", ""));
            f.put("itemDetail", src.getOrDefault("itemDetail", ""));
            f.put("itemPrice", src.get("itemPrice"));
            f.put("itemStore", src.get("itemStore"));
            f.put("itemCatalog", src.getOrDefault("itemCatalog", ""));
            f.put("status", "2"); // into the warehouse, the owner lists it
            String pic = r.base() + "/weshop/data/upload/color/" + src.get("color") + ".png";
            f.put("itemPhoto", new ArrayList<Object>(List.of(pic)));
            f.put("imageList", new ArrayList<Object>(List.of(pic)));
            f.put("collect_source", source);
            ItemRoutes.addItem(shop, f, r.base());
            added++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", added == 0 ? "该店铺的商品已全部导入" : "已导入" + added + "件商品到仓库");
        m.put("count", String.valueOf(added));
        return m;
    }
}
