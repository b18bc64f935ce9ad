// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
package com.callelio.stub.server;

import java.util.List;
import java.util.Map;

/** One request as the routes see it. */
public final class Req {
    public final String scheme;                   // "http" or "https"
    public final String host;                     // Host header without port
    public final Map<String, String> params;      // query + form fields, names as sent, e.g. "data[shop_phone]"
    public final Map<String, List<Upload>> files; // multipart file parts by field name, e.g. "itemPortrait[]"
    final String base;                            // "http://host[:http port]", for URLs the replies name
    final String client;                          // remote address + user agent: one visitor of a page

    Req(String scheme, String host, Map<String, String> params, Map<String, List<Upload>> files, String base,
            String client) {
        this.client = client;
        this.scheme = scheme;
        this.host = host;
        this.params = params;
        this.files = files;
        this.base = base;
    }

    public String get(String name) {
        return params.get(name);
    }

    /** The shop id of the param "token" (a live login), or null. */
    public String shopId() {
        return Accounts.shopOfToken(params.get("token"));
    }

    /** "http://host[:port]" for absolute URLs in replies (plain http, as the app wants). */
    public String base() {
        return base;
    }
}
