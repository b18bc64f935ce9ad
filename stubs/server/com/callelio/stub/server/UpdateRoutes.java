// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=Update: the app version the server offers (data/app.json) and its APK file under /weshop/data/upload/app/.
package com.callelio.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateRoutes {
    private static final Map<String, Object> APP = new LinkedHashMap<>();

    private UpdateRoutes() {
    }

    /** The offered version: {app (file name), versionCode, versionName}. */
    public static Map<String, Object> app() {
        return APP;
    }

    @SuppressWarnings("unchecked")
    public static void register() {
        APP.clear();
        Object d = Data.load("app");
        if (d instanceof Map) {
            APP.putAll((Map<String, Object>) d);
        }
        if (APP.get("app") != null) {
            ShopServer.putFile("/data/upload/app/" + APP.get("app"), apk());
        }
        ShopServer.route("update/appupdate", r -> {
            if (APP.get("app") == null) {
                return Reply.fail("0", "暂无新版本");
            }
            return Reply.ok("获取成功", new LinkedHashMap<>(APP));
        });
    }

    /** The served package: a zip (as an APK is) that names the version; nothing installs it on this machine. */
    private static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionCode=" + APP.get("versionCode") + "\nversionName=" + APP.get("versionName") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
