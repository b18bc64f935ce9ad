// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=item / m=Item: the goods of every shop (on sale "1" / warehouse "2"), pictures, specs, categories, share price.
package com.callelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ItemRoutes {
    static final int PAGE = 10;
    private static final Map<String, List<Map<String, Object>>> ITEMS = new HashMap<>(); // shop id -> its goods
    private static final Map<String, Map<String, Object>> BY_ID = new HashMap<>();
    private static final List<Map<String, Object>> CATALOG = new ArrayList<>();
    private static int nextItemId = 2001;
    private static int nextStdId = 1;
    private static int nextTermId = 1;

    private ItemRoutes() {
    }

    /**
     * The live list of a shop's goods (own and data-file shops). Each item is a Map with String values
     * ("id", "shopId", "itemName", "itemDetail", "itemPrice", "itemStore", "itemSaleNum", "status" "1" on sale /
     * "2" warehouse, "itemType" "1" own, "itemCatalog", "itemPortrait" first cover URL, "itemUrl", "createTime",
     * "sale_price_min", "sale_price_max", "commissionRatio", "commissionStatus"), "isOnSale" Boolean (same as
     * status), "itemPhoto" / "imageList" List of picture URLs, "standardList" List of spec rows.
     */
    public static List<Map<String, Object>> itemsOf(String shopId) {
        return ITEMS.computeIfAbsent(shopId, k -> new ArrayList<>());
    }

    /** Any shop's item by id, or null. */
    public static Map<String, Object> item(String itemId) {
        return itemId == null ? null : BY_ID.get(itemId);
    }

    /** Adds an item (a new id, defaults for missing keys) to a shop's goods and returns it. */
    public static Map<String, Object> addItem(String shopId, Map<String, Object> fields, String base) {
        Map<String, Object> it = new LinkedHashMap<>();
        String id = (String) fields.get("id"); // the data files name their ids
        if (id == null || BY_ID.containsKey(id)) {
            id = String.valueOf(nextItemId++);
        }
        nextItemId = Math.max(nextItemId, (int) (ShopRoutes.num(id) + 1));
        it.put("id", id);
        it.put("shopId", shopId);
        it.put("itemName", "");
        it.put("itemDesc", "");
        it.put("itemDetail", "");
        it.put("itemPrice", "0.00");
        it.put("itemStore", "0");
        it.put("itemSaleNum", "0");
        it.put("status", "1");
        it.put("itemType", "1");
        it.put("itemCatalog", "");
        it.put("isRecommend", "false");
        it.put("isTop", "false");
        it.put("itemDeliverTemp", "0");
        it.put("itemPhoto", new ArrayList<Object>());
        it.put("imageList", new ArrayList<Object>());
        it.put("standardList", new ArrayList<Object>());
        it.put("itemStd", "");
        it.put("createTime", ShopRoutes.now());
        it.put("commissionRatio", "0");
        it.put("commissionStatus", "否");
        it.putAll(fields);
        it.put("id", id);
        it.put("shopId", shopId);
        it.put("itemUrl", base + "/weshop/index.php?g=Home&m=Item&a=detail&id=" + id);
        derive(it);
        itemsOf(shopId).add(0, it);
        BY_ID.put(id, it);
        return it;
    }

    /** Keeps the derived keys in step: isOnSale from status, itemPortrait from the covers, share price range. */
    static void derive(Map<String, Object> it) {
        it.put("isOnSale", "1".equals(it.get("status")));
        List<?> covers = (List<?>) it.get("itemPhoto");
        it.put("itemPortrait", covers.isEmpty() ? "" : covers.get(0));
        it.putIfAbsent("sale_price_min", "0");
        if ("1".equals(it.get("itemType"))) {
            it.put("sale_price_min", "0");
            it.put("sale_price_max", it.get("itemPrice"));
        }
        it.putIfAbsent("sale_price_max", it.get("itemPrice"));
    }

    @SuppressWarnings("unchecked")
    public static void register() {
        ITEMS.clear();
        BY_ID.clear();
        CATALOG.clear();
        nextItemId = 2001;
        nextStdId = 1;
        nextTermId = 1;
        Object cat = Data.load("catalog");
        if (cat instanceof Map) {
            for (Object t : (List<Object>) ((Map<String, Object>) cat).get("itemCatalogList")) {
                CATALOG.add((Map<String, Object>) t);
                nextTermId = Math.max(nextTermId, maxTerm((Map<String, Object>) t) + 1);
            }
        }
        Object shops = Data.load("shops");
        if (shops instanceof Map) {
            for (Object s : (List<Object>) ((Map<String, Object>) shops).get("shops")) {
                Map<String, Object> shop = (Map<String, Object>) s;
                Object items = shop.get("items");
                if (items == null) {
                    continue;
                }
                for (Object o : (List<Object>) items) {
                    Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
                    String color = (String) d.remove("color");
                    if (color != null) {
                        String pic = ShopServer.defaultBase() + "/weshop/data/upload/color/" + color + ".png";
                        d.put("itemPhoto", new ArrayList<Object>(List.of(pic)));
                        d.put("imageList", new ArrayList<Object>(List.of(pic)));
                    }
                    d.putIfAbsent("itemDesc", d.getOrDefault("itemDetail", ""));
                    addItem((String) shop.get("id"), d, ShopServer.defaultBase());
                }
                java.util.Collections.reverse(itemsOf((String) shop.get("id"))); // file order
            }
        }
        ShopServer.route("item/itemlist_page", ItemRoutes::itemListPage);
        ShopServer.route("item/setonsale", r -> setOnSale(r, false));
        ShopServer.route("item/allsetonsale", r -> setOnSale(r, true));
        ShopServer.route("item/deleteitem", ItemRoutes::deleteItem);
        ShopServer.route("item/itemdetail", ItemRoutes::itemDetail);
        ShopServer.route("item/getcataloglist1", r -> {
            if (r.shopId() == null) {
                return Reply.noLogin();
            }
            return Reply.ok("获取成功", Map.of("itemCatalogList", CATALOG));
        });
        ShopServer.route("item/addcatalog", ItemRoutes::addCatalog);
        ShopServer.route("item/additem", r -> saveItem(r, false));
        ShopServer.route("item/edititem", r -> saveItem(r, true));
        ShopServer.route("item/additemstd", ItemRoutes::addItemStd);
        ShopServer.route("item/deleteitemstd", ItemRoutes::deleteItemStd);
        ShopServer.route("item/fenxiang", ItemRoutes::fenXiang);
    }

    @SuppressWarnings("unchecked")
    private static int maxTerm(Map<String, Object> t) {
        int m = Integer.parseInt((String) t.get("term_id"));
        Object sub = t.get("term");
        if (sub instanceof List) {
            for (Object o : (List<Object>) sub) {
                m = Math.max(m, maxTerm((Map<String, Object>) o));
            }
        }
        return m;
    }

    /** The item if it is one of the goods of the token's shop, else null. */
    static Map<String, Object> mine(Req r, String itemId) {
        Map<String, Object> it = item(itemId);
        String shop = r.shopId();
        return it != null && shop != null && itemsOf(shop).contains(it) ? it : null;
    }

    private static Object itemListPage(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String status = r.get("status") == null || r.get("status").isEmpty() ? "1" : r.get("status");
        String name = r.get("item_name") == null ? "" : r.get("item_name").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> it : itemsOf(shop)) {
            if (status.equals(it.get("status"))
                    && ((String) it.get("itemName")).toLowerCase(Locale.ROOT).contains(name)) {
                rows.add(it);
            }
        }
        String sort = r.get("sort") == null ? "2" : r.get("sort");
        String key = sort.equals("0") ? "itemSaleNum" : sort.equals("1") ? "itemStore" : "createTime";
        rows.sort(Comparator.comparingDouble((Map<String, Object> it) -> ShopRoutes.num(it.get(key)))
                .thenComparingDouble(it -> ShopRoutes.num(it.get("id"))).reversed());
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.get("num")));
        } catch (Exception ignored) {
            // no page number: the first page
        }
        Map<String, Object> list = new LinkedHashMap<>();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            list.put((String) rows.get(i).get("id"), row(rows.get(i)));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", String.valueOf(rows.size()));
        d.put("page", String.valueOf(page));
        d.put("itemList", list);
        return Reply.ok(rows.isEmpty() ? "暂无商品" : "获取成功", d);
    }

    static Map<String, Object> row(Map<String, Object> it) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"id", "itemName", "itemPrice", "itemStore", "itemSaleNum", "isOnSale", "itemType",
                "itemPortrait", "itemUrl", "shopId", "itemPhoto", "createTime", "sale_price_min", "sale_price_max",
                "itemCatalog"}) {
            m.put(k, it.get(k));
        }
        return m;
    }

    private static Object setOnSale(Req r, boolean all) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        String status = r.get("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            return Reply.fail("0", "状态参数错误");
        }
        Map<String, Object> it = mine(r, r.get("itemId"));
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        for (Map<String, Object> x : all ? itemsOf(r.shopId()) : List.of(it)) {
            x.put("status", status);
            derive(x);
        }
        return Reply.ok(status.equals("1") ? "上架成功" : "下架成功", Map.of("itemId", it.get("id"), "status", status));
    }

    private static Object deleteItem(Req r) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        Map<String, Object> it = mine(r, r.get("itemId"));
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        itemsOf(r.shopId()).remove(it);
        if (r.shopId().equals(it.get("shopId"))) {
            BY_ID.remove((String) it.get("id"));
        }
        return Reply.ok("删除成功", Map.of("itemId", it.get("id")));
    }

    private static Object itemDetail(Req r) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        Map<String, Object> it = mine(r, r.get("itemId"));
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>(it);
        List<?> covers = (List<?>) it.get("itemPhoto");
        List<?> images = (List<?>) it.get("imageList");
        info.put("itemPortrait", covers);
        info.put("portraitCount", String.valueOf(covers.size()));
        info.put("imageCount", String.valueOf(images.size()));
        info.put("isRecommend", it.get("isRecommend"));
        info.put("isTop", it.get("isTop"));
        info.put("carriage", it.get("itemDeliverTemp"));
        return Reply.ok("获取成功", Map.of("itemInfo", info));
    }

    private static Object addCatalog(Req r) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        String name = r.get("catalogName") == null ? "" : r.get("catalogName").trim();
        if (name.isEmpty()) {
            return Reply.fail("0", "请输入分类名称");
        }
        for (Map<String, Object> t : CATALOG) {
            if (name.equals(t.get("name"))) {
                return Reply.fail("0", "分类已存在");
            }
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("term_id", String.valueOf(nextTermId++));
        t.put("level", "1");
        t.put("parent", "0");
        t.put("name", name);
        t.put("term", new ArrayList<Object>());
        CATALOG.add(t);
        return Reply.ok("添加成功", t);
    }

    /** addItem / editItem (multipart): fields and the cover / detail pictures. */
    private static Object saveItem(Req r, boolean edit) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Map<String, Object> it = null;
        if (edit) {
            it = mine(r, r.get("itemId"));
            if (it == null) {
                return Reply.fail("0", "商品不存在");
            }
        }
        String name = r.get("itemName") == null ? "" : r.get("itemName").trim();
        if (name.isEmpty()) {
            return Reply.fail("0", "请输入商品名称");
        }
        double price;
        int store;
        try {
            price = Double.parseDouble(r.get("itemPrice"));
        } catch (Exception e) {
            return Reply.fail("0", "商品价格格式不正确");
        }
        try {
            store = (int) Double.parseDouble(r.get("itemStore"));
        } catch (Exception e) {
            return Reply.fail("0", "商品库存格式不正确");
        }
        if (price < 0 || store < 0) {
            return Reply.fail("0", "价格和库存不能为负数");
        }
        List<Object> covers = saveAll(r, "itemPortrait[]");
        List<Object> images = saveAll(r, "itemImage[]");
        if (!edit && covers.isEmpty()) {
            return Reply.fail("0", "请上传商品封面图片");
        }
        if (covers.size() > 5 || images.size() > 9) {
            return Reply.fail("0", "图片数量超过限制");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("itemName", name);
        f.put("itemDesc", r.get("itemDesc") == null ? "" : r.get("itemDesc"));
        f.put("itemDetail", f.get("itemDesc"));
        f.put("itemPrice", String.format("%.2f", price));
        f.put("itemStore", String.valueOf(store));
        f.put("itemDeliverTemp", r.get("itemDeliverTemp") == null ? "0" : r.get("itemDeliverTemp"));
        f.put("itemCatalog", r.get("itemCatalog") == null ? "" : r.get("itemCatalog").trim());
        f.put("isRecommend", String.valueOf("1".equals(r.get("isRecommend"))));
        f.put("isTop", String.valueOf("1".equals(r.get("isTop"))));
        if (r.get("isOnSale") != null) {
            f.put("status", "2".equals(r.get("isOnSale")) ? "2" : "1");
        }
        if (!covers.isEmpty()) {
            f.put("itemPhoto", covers);
        }
        if (!images.isEmpty() || !edit) {
            f.put("imageList", images);
        }
        if (edit) {
            it.putAll(f);
            derive(it);
        } else {
            it = addItem(shop, f, r.base());
        }
        Map<String, Object> info = new LinkedHashMap<>(row(it));
        return Reply.ok(edit ? "修改成功" : "发布成功", Map.of("itemInfo", info));
    }

    private static List<Object> saveAll(Req r, String field) {
        List<Object> urls = new ArrayList<>();
        for (Upload u : r.files.getOrDefault(field, List.of())) {
            urls.add(u.save());
        }
        return urls;
    }

    /**
     * itemStd: [{"GuigeName":title,"Name":value,"Store":n,"Item":[{"GuigeName":value2,"Name":title2,"Store":n}]}]
     * as the app builds it, or standardList rows {stdType, stdName, stdStore, item_std2:[{name, itemStdType2, store}]}.
     */
    private static Object addItemStd(Req r) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        Map<String, Object> it = mine(r, r.get("itemId"));
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        List<Object> rows = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(r.get("itemStd") == null ? "" : r.get("itemStd"));
            for (JsonElement x : e.getAsJsonArray()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) Data.plain(x);
                boolean app = m.containsKey("GuigeName") || m.containsKey("Name");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", app || m.get("id") == null ? String.valueOf(nextStdId++) : m.get("id"));
                row.put("stdName", str(m.get(app ? "Name" : "stdName")));
                row.put("stdSeq", String.valueOf(rows.size() + 1));
                row.put("stdType", str(m.get(app ? "GuigeName" : "stdType")));
                row.put("stdStore", intStr(m.get(app ? "Store" : "stdStore")));
                row.put("stdPrice", it.get("itemPrice"));
                row.put("createTime", ShopRoutes.now());
                List<Object> sub = new ArrayList<>();
                Object subs = m.get(app ? "Item" : "item_std2");
                if (subs instanceof List) {
                    for (Object o : (List<?>) subs) {
                        Map<?, ?> s = (Map<?, ?>) o;
                        Map<String, Object> s2 = new LinkedHashMap<>();
                        s2.put("name", str(s.get(app ? "GuigeName" : "name")));
                        s2.put("itemStdType2", str(s.get(app ? "Name" : "itemStdType2")));
                        s2.put("store", intStr(s.get(app ? "Store" : "store")));
                        sub.add(s2);
                    }
                }
                row.put("item_std2", sub);
                rows.add(row);
            }
        } catch (RuntimeException e) {
            return Reply.fail("0", "规格数据格式不正确");
        }
        it.put("standardList", rows);
        it.put("itemStd", r.get("itemStd"));
        return Reply.ok("商品规格保存成功", Map.of("itemId", it.get("id"), "standardList", rows));
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String intStr(Object o) {
        return String.valueOf(ShopRoutes.num(o).intValue());
    }

    private static Object deleteItemStd(Req r) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        Map<String, Object> it = mine(r, r.get("itemId"));
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        List<?> rows = (List<?>) it.get("standardList");
        for (Object o : rows) {
            if (String.valueOf(((Map<?, ?>) o).get("id")).equals(r.get("itemStdId"))) {
                rows.remove(o);
                return Reply.ok("规格已删除", Map.of("itemStdId", r.get("itemStdId")));
            }
        }
        return Reply.fail("0", "规格不存在");
    }

    /** Item/fenXiang: the share price of an item, inside [sale_price_min, sale_price_max]; item pages show it. */
    private static Object fenXiang(Req r) {
        if (r.shopId() == null) {
            return Reply.noLogin();
        }
        Map<String, Object> it = mine(r, r.get("id"));
        if (it == null) {
            return Reply.fail("0", "商品不存在");
        }
        double p;
        try {
            p = Double.parseDouble(r.get("real_price"));
        } catch (Exception e) {
            return Reply.fail("0", "价格格式不正确");
        }
        if (p < ShopRoutes.num(it.get("sale_price_min")) || p > ShopRoutes.num(it.get("sale_price_max"))) {
            return Reply.fail("0", "价格不在售价区间内");
        }
        it.put("real_price", String.format("%.2f", p));
        return Reply.ok("分享价格已更新", Map.of("id", it.get("id"), "real_price", it.get("real_price")));
    }
}
