// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
package com.callelio.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The E1 envelope: {"result":"1","msg":…,"data":…}. */
public final class Reply {
    private Reply() {
    }

    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "1");
        m.put("msg", msg == null ? "" : msg);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String result, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg == null ? "" : msg);
        return m;
    }

    public static Map<String, Object> noLogin() {
        return fail("-1", "请先登录");
    }
}
