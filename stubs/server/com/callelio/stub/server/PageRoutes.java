// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// The web pages the app's WebView screens open: supplier / partner introductions, the help page named by
// weshop_explain, and the shop and item pages named by shop_url / itemUrl (each view counts for Shop/getShopDetail).
package com.callelio.stub.server;

import java.util.List;
import java.util.Map;

public final class PageRoutes {
    private PageRoutes() {
    }

    public static void register() {
        ShopServer.route("member/commo/boss", r -> page("成为供货商",
                "<p>供货商把自己的商品发布到分销平台，由分销商代为销售，按分组设置分销价格。</p>"
                        + "<p>申请需上传营业执照，审核通过并缴纳服务费后即可发布分销商品。</p>"));
        ShopServer.route("member/commo/partner", r -> page("成为合伙人",
                "<p>合伙人推广平台并获得推广收益。</p><p>提交申请并缴纳费用后，审核通过即成为合伙人。</p>"));
        ShopServer.route("home/help/index", r -> page("新手帮助",
                "<h3>发布商品</h3><p>在商品管理中点击发布商品，填写名称、图片、价格和库存。</p>"
                        + "<h3>管理订单</h3><p>在订单管理中查看买家订单，发货并处理售后。</p>"
                        + "<h3>分享店铺</h3><p>在我的店铺中分享店铺链接或二维码。</p>"));
        ShopServer.route("home/shop/index", PageRoutes::shopPage);
        ShopServer.route("home/item/detail", PageRoutes::itemPage);
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static Object shopPage(Req r) {
        Map<String, Object> shop = Accounts.shop(r.get("id"));
        if (shop == null) {
            return page("店铺不存在", "<p>没有找到这个店铺。</p>");
        }
        ShopRoutes.visit((String) shop.get("id"), r.client);
        StringBuilder sb = new StringBuilder();
        sb.append("<p>").append(esc(shop.get("inform"))).append("</p>");
        String phone = "".equals(shop.get("shop_service_phone")) ? (String) shop.get("shop_phone") : (String) shop.get("shop_service_phone");
        sb.append("<p>客服电话：").append(esc(phone)).append("</p><ul>");
        for (Map<String, Object> it : ItemRoutes.itemsOf((String) shop.get("id"))) {
            if ("1".equals(it.get("status"))) {
                sb.append("<li><a href=\"").append(esc(it.get("itemUrl"))).append("\"><img width=\"80\" src=\"")
                        .append(esc(it.get("itemPortrait"))).append("\"> ").append(esc(it.get("itemName")))
                        .append(" ￥").append(esc(it.get("itemPrice"))).append("</a></li>");
            }
        }
        return page((String) shop.get("shop_name"), sb.append("</ul>").toString());
    }

    private static Object itemPage(Req r) {
        Map<String, Object> it = ItemRoutes.item(r.get("id"));
        if (it == null) {
            return page("商品不存在", "<p>该商品已删除或下架。</p>");
        }
        ShopRoutes.visit((String) it.get("shopId"), r.client);
        String price = (String) it.get("itemPrice");
        String shared = r.get("real_price");
        if (shared != null && shared.matches("\\d+(\\.\\d+)?")) {
            price = shared;
        } else if (it.get("real_price") != null && shared != null) {
            price = (String) it.get("real_price"); // the link as the app shares it ends in "&real_price=real_price"
        }
        StringBuilder sb = new StringBuilder();
        for (Object pic : (List<?>) it.get("itemPhoto")) {
            sb.append("<img width=\"200\" src=\"").append(esc(pic)).append("\">");
        }
        sb.append("<p>价格：￥").append(esc(price)).append("　库存：").append(esc(it.get("itemStore")))
                .append("　已售：").append(esc(it.get("itemSaleNum"))).append("</p>");
        if (!"1".equals(it.get("status"))) {
            sb.append("<p>该商品已下架</p>");
        }
        sb.append("<p>").append(esc(it.get("itemDetail"))).append("</p>");
        for (Object pic : (List<?>) it.get("imageList")) {
            sb.append("<img width=\"300\" src=\"").append(esc(pic)).append("\"><br>");
        }
        Map<String, Object> shop = Accounts.shop((String) it.get("shopId"));
        if (shop != null) {
            sb.append("<p><a href=\"").append(esc(shop.get("shop_url"))).append("\">进入店铺：")
                    .append(esc(shop.get("shop_name"))).append("</a></p>");
        }
        return page((String) it.get("itemName"), sb.toString());
    }
}
