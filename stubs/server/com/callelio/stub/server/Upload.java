// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
package com.callelio.stub.server;

/** A file part of a multipart request. */
public final class Upload {
    public final String field, filename, contentType;
    public final byte[] bytes;
    final String base; // "http://host[:port]" of the request, for the URL save() returns

    Upload(String field, String filename, String contentType, byte[] bytes, String base) {
        this.field = field;
        this.filename = filename;
        this.contentType = contentType;
        this.bytes = bytes;
        this.base = base;
    }

    /** Stores the bytes; returns the absolute http URL that serves them back (under /weshop/data/upload/...). */
    public String save() {
        String ext = "";
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0 && filename.length() - dot <= 6) {
            ext = filename.substring(dot).toLowerCase();
        }
        if (ext.isEmpty()) {
            ext = contentType != null && contentType.contains("png") ? ".png" : ".jpg";
        }
        return base + "/weshop" + ShopServer.storeFile("/data/upload/app_img/", ext, bytes);
    }
}
