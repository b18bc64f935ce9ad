package com.callelio.store;

import com.callelio.stub.server.ShopRoutes;
import com.callelio.stub.server.ShopServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** Starts the stand-in server once per test JVM, and registers shops on it the way RegisterActivity does. */
public final class ServerRule {

    private static final String SMS_CODES = "shop.server.smsCodes";
    private static final String REGISTER = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=register";

    private ServerRule() {
    }

    /**
     * Each Robolectric sandbox loads its own copy of these classes, so what must be one per JVM is kept in the
     * system properties: the running server's SMS codes (a JDK type, the same in every sandbox).
     */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(SMS_CODES) == null) {
            ShopServer.start(80, 443, System.getProperty("shop.test.keyStore"), "changeit".toCharArray());
            System.getProperties().put(SMS_CODES, (Function<String, String>) ShopRoutes::smsCode);
        }
    }

    /** A phone number no shop has yet. */
    public static String newPhone() {
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** A new shop with this password: a new phone, registered. */
    public static String newShop(String pass) throws Exception {
        String phone = newPhone();
        register(phone, pass);
        return phone;
    }

    /** The SMS code, then RegisterActivity's two steps: check the code, set the password. */
    public static void register(String phone, String pass) throws Exception {
        post("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=sendSms", "phone", phone, "submit", "1");
        String code = sentCode(phone);
        post(REGISTER, "shop_phone", phone, "code", code, "submit", "1");
        JsonObject done = post(REGISTER, "shop_phone", phone, "shop_pass", pass, "shop_mark", "6", "submit2", "1");
        if (!"1".equals(done.get("result").getAsString())) {
            throw new IllegalStateException("register " + phone + ": " + done);
        }
    }

    /** The SMS code the server last sent to the phone, or null. */
    @SuppressWarnings("unchecked")
    public static String sentCode(String phone) {
        return ((Function<String, String>) System.getProperties().get(SMS_CODES)).apply(phone);
    }

    /** The code the server sent to the phone by SMS (what its owner would read), once it is sent. */
    public static String smsCode(String phone) throws Exception {
        Screens.waitFor("SMS code for " + phone, () -> sentCode(phone) != null);
        return sentCode(phone);
    }

    /** The login ends elsewhere meanwhile: the server refuses the app's token from now on. */
    public static void loginEndsElsewhere() throws Exception {
        post("https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=logout", "token",
                Screens.prefs().getString("token", ""));
    }

    /** A form POST to the server; its JSON reply. */
    public static JsonObject post(String url, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
