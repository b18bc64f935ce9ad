package com.callelio.store.entity;

/**
 * ShopInfo's qr_code object, filled by Gson. Nothing reads its contents; the QR screen uses
 * ShopInfo's qrcode_url.
 */
public class MyShop_QR {


}
