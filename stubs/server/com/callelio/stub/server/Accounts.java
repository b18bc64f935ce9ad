// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
package com.callelio.stub.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shops (users) of the app: profile records, login passwords and live tokens. */
public final class Accounts {
    private static final Map<String, Map<String, Object>> SHOPS = new LinkedHashMap<>();
    private static final Map<String, String> ID_BY_PHONE = new HashMap<>();
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static final Map<String, String> BANK_PASSWORDS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>(); // token -> shop id
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextId = 1001;

    private Accounts() {
    }

    @SuppressWarnings("unchecked")
    static void reset() {
        SHOPS.clear();
        ID_BY_PHONE.clear();
        PASSWORDS.clear();
        BANK_PASSWORDS.clear();
        TOKENS.clear();
        nextId = 1001;
        ShopServer.putFile("/data/upload/default/default_portrait.png", ShopServer.solidPng(0x4a90d9, 160, 160));
        ShopServer.putFile("/data/upload/default/default_bg.png", ShopServer.solidPng(0xf0a030, 640, 320));
        Object data = Data.load("shops");
        if (data instanceof Map && ((Map<?, ?>) data).get("shops") instanceof List) {
            for (Object o : (List<?>) ((Map<?, ?>) data).get("shops")) {
                addDataShop((Map<String, Object>) o);
            }
        }
    }

    /** Other shops from data/shops.json: they have no login; their "items" are loaded by ItemRoutes. */
    private static void addDataShop(Map<String, Object> d) {
        String id = (String) d.get("id");
        String base = ShopServer.defaultBase();
        Map<String, Object> s = create((String) d.get("shop_phone"), null, base, id);
        for (Map.Entry<String, Object> e : d.entrySet()) {
            if (!e.getKey().equals("items") && !e.getKey().equals("portrait_color")) {
                s.put(e.getKey(), e.getValue());
            }
        }
        if (d.get("portrait_color") != null) {
            s.put("portrait_img", image("/weshop/data/upload/color/", (String) d.get("portrait_color"), ".png"));
        }
        PASSWORDS.remove(id);
        nextId = Math.max(nextId, Integer.parseInt(id) + 1);
    }

    /** The live record of a shop (mutable; keys as in Shop/getShopInfo), null if none. */
    public static Map<String, Object> shop(String shopId) {
        return shopId == null ? null : SHOPS.get(shopId);
    }

    public static Collection<Map<String, Object>> all() {
        return SHOPS.values();
    }

    public static String idOfPhone(String phone) {
        return phone == null ? null : ID_BY_PHONE.get(phone);
    }

    public static boolean checkLoginPassword(String shopId, String pass) {
        return shopId != null && pass != null && pass.equals(PASSWORDS.get(shopId));
    }

    static void setLoginPassword(String shopId, String pass) {
        PASSWORDS.put(shopId, pass);
    }

    /** The withdrawal password (kept by Income/*), null while none is set; Shop/isSetPasswd reports whether it is set. */
    public static String bankPassword(String shopId) {
        return shopId == null ? null : BANK_PASSWORDS.get(shopId);
    }

    public static void setBankPassword(String shopId, String pass) {
        BANK_PASSWORDS.put(shopId, pass);
    }

    /** The shop id of a live token, or null. */
    public static String shopOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    static String newToken(String shopId) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        TOKENS.put(sb.toString(), shopId);
        return sb.toString();
    }

    static void dropToken(String token) {
        TOKENS.remove(token);
    }

    /** A new shop with the defaults every shop starts with: its page, QR picture, help page and images. */
    static Map<String, Object> create(String phone, String pass, String base) {
        return create(phone, pass, base, String.valueOf(nextId++));
    }

    private static Map<String, Object> create(String phone, String pass, String base, String id) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String shopUrl = base + "/weshop/index.php?g=Home&m=Shop&a=index&id=" + id;
        String qrPath = "/data/upload/qr/" + id + ".png";
        ShopServer.putFile(qrPath, qrPng(shopUrl));
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", id);
        s.put("shop_phone", phone);
        s.put("shop_name", "我的小店");
        s.put("shop_service_phone", "");
        s.put("shop_qq", "");
        s.put("shop_addr", "");
        s.put("inform", "");
        s.put("assure", "1");
        s.put("pay_realmoney", "0");
        s.put("shop_url", shopUrl);
        s.put("hiden_name", "0");
        s.put("hiden_portrait", "0");
        s.put("qrcode_url", base + "/weshop" + qrPath);
        s.put("his_shop_root", "1");
        s.put("item_root", "1");
        s.put("shop_root", "1");
        s.put("weshop_explain", base + "/weshop/index.php?g=Home&m=Help&a=index");
        s.put("last_login_time", now);
        s.put("create_time", now);
        s.put("portrait_img", image("/weshop/data/upload/default/", "default_portrait", ".png"));
        s.put("bg_img", image("/weshop/data/upload/default/", "default_bg", ".png"));
        s.put("qr_code", image("/weshop/data/upload/qr/", id, ".png"));
        SHOPS.put(id, s);
        ID_BY_PHONE.put(phone, id);
        PASSWORDS.put(id, pass);
        return s;
    }

    /** {url, filename, ext, title} as the app builds picture URLs from them. */
    static Map<String, Object> image(String url, String filename, String ext) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        m.put("filename", filename);
        m.put("ext", ext);
        m.put("title", "");
        return m;
    }

    static byte[] qrPng(String text) {
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++) {
                for (int y = 0; y < bits.getHeight(); y++) {
                    img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return ShopServer.png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
