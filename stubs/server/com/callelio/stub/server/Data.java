// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
package com.callelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The starting data of the server: stubs/server/data/<name>.json (or -Dshop.server.data=dir). */
public final class Data {
    private Data() {
    }

    public static File dir() {
        return new File(System.getProperty("shop.server.data", "stubs/server/data"));
    }

    /** Reads data/<name>.json as plain Map<String,Object>/List/String (numbers as String, booleans as Boolean); null if there is no such file. */
    public static Object load(String name) {
        File f = new File(dir(), name + ".json");
        if (!f.isFile()) {
            return null;
        }
        try {
            return plain(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("bad data file " + f + ": " + e, e);
        }
    }

    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                m.put(x.getKey(), plain(x.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(plain(x));
            }
            return l;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        return e.getAsString();
    }
}
