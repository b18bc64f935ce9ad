/*
 * Loads one shop's profile from the server, shows it, lets the user edit its name, notice, phone,
 * portrait and background, and uploads any changes when the user leaves the screen. onCreate
 * injects the views and wires the listeners, then posts a request. Its JSON reply is parsed into
 * shopInfo and handed to mStoreHandler as message 1110, which runs init() on the main thread. Text
 * edits come back from StoreInputActivity into the three text views. Images go through pick or
 * capture, then crop (request 124), then a temp file whose path marks a pending upload. The back
 * key or left button calls checkInfoChanged, then getControlText, then updateInfo on a worker
 * thread. The fields isHeadImg, headImg, backImg, token, uid, preferences and mBaseHandler come
 * from a superclass and are shared by these steps.
 */
package com.callelio.store.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntMMAlert;
import com.callelio.store.entity.ShopInfo;
import com.callelio.store.tool.RuntFeatureFunction;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.tool.RuntToolBitmap;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.LogUtils;
import com.callelio.store.utils.ToastUtils;
import com.callelio.store.widget.StoreDanbaoDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import zbar.MipcaActivityCapture;

/**
 * 商店信息
 */
public class StoreDetailsActivity extends BaseActivity {
    /**
     * The camera writes its full-size photo to this name at the external storage root. The
     * CAMERA_REQUEST result branch rebuilds the same path to read it back, so the two must match.
     */
    private static final String PHOTO_FILE_NAME = "PHOTOIMAGE_ANSWER.jpg";
    // 相册的Request Code
    private static final int PHOTO_REQUEST = 1;
    // 拍照的Request Code
    private static final int CAMERA_REQUEST = 2;
    // 剪切图片的Request Cod
    private static final int PHOTO_CLIP = 3;
    // 商店信息修改返回
    private static final int INPUT_MANGER = 1024;

    /**
     * Title text, set from the raw shop name in init, without the fallback that the name rows get.
     */
    @ViewInject(R.id.tv)
    private TextView tv;
    //店铺编辑
    @ViewInject(R.id.rl_store_pre)
    private RelativeLayout rlStorePre;
    /**
     * These three text views hold the current edited values. checkInfoChanged and getControlText
     * read them, and the INPUT_MANGER result overwrites them.
     */
    @ViewInject(R.id.tv_store_shop_name)
    private TextView tvStoreShop_name;
    @ViewInject(R.id.tv_store_shop_notice)
    private TextView tvStoreShop_notice;
    @ViewInject(R.id.tv_store_shop_phone)
    private TextView tvStoreShop_phone;
    //店铺编辑
    @ViewInject(R.id.tv_store_font1)
    private TextView tv_store_font1;
    //店铺名称字体图标
    @ViewInject(R.id.tv_store_font2)
    private TextView tv_store_font2;
    //店铺声明字体图标
    @ViewInject(R.id.tv_store_font3)
    private TextView tv_store_font3;
    //联系方式字体图标
    @ViewInject(R.id.tv_store_font4)
    private TextView tv_store_font4;
    //扫一扫字体图标
    @ViewInject(R.id.tv_store_font5)
    private TextView tv_store_font5;
    //二维码字体图标
    @ViewInject(R.id.tv_store_font6)
    private TextView tv_store_font6;
    //保障字体图标值
    @ViewInject(R.id.tv_store_font7)
    private TextView tv_store_font7;
    //设置字体图标值
    @ViewInject(R.id.tv_store_font8)
    private TextView tv_store_font8;

    //店铺名称
    @ViewInject(R.id.rl_store_name)
    private RelativeLayout rlStoreName;
    /**
     * Name shown on the name row. Because init replaces an empty shop name with main_mystore, the
     * danbao click sees empty text here only before init has run.
     */
    @ViewInject(R.id.tv_store_name)
    private TextView tvStoreName;
    //店铺声明
    @ViewInject(R.id.rl_store_notice)
    private RelativeLayout rlStoreNotice;
    //店铺联系方式
    @ViewInject(R.id.rl_store_phone)
    private RelativeLayout rlStorePhone;
    //店铺二维码
    @ViewInject(R.id.rl_store_QR_code)
    private RelativeLayout rlStoreQRCode;

    //扫一扫
    @ViewInject(R.id.rl_store_richScan)
    private RelativeLayout rlStoreRichScan;

    //店铺保障
    @ViewInject(R.id.rl_store_danbao)
    private RelativeLayout rlStoreDanbao;
    //店铺设置
    @ViewInject(R.id.rl_store_settings)
    private RelativeLayout rlStoreSettings;

    /**
     * Its measured width and height set the crop aspect ratio and output size for background
     * images in startPhotoZoom.
     */
    @ViewInject(R.id.iv_store_bg)
    private ImageView ivStoreBg;

    // 头像
    @ViewInject(R.id.iv_top_photo)
    private ImageView ivTopPhoto;

    /**
     * Stays null until getShopInfo or updateInfo parses a successful reply, and each success
     * replaces it with a new Gson-built object. getControlText and checkInfoChanged test for null;
     * the other readers expect the first load to have finished.
     */
    private ShopInfo shopInfo;

    /**
     * Holds the latest cropped bitmap, which is shown in the matching image view and then written
     * to a temp file.
     */
    private Bitmap mBitmap;

    /**
     * A non-null, non-empty value means a cropped portrait is waiting to be uploaded as "protrait"
     * by updateInfo. Message 1110 and a successful update set it back to null.
     */
    private String mImageFilePath; // 裁剪之后头像地址
    /**
     * Same rule as the portrait path, for the background, which is uploaded as "bg_img".
     */
    private String mImageBackFilePath; // 裁剪之后背景地址

    /**
     * Loads remote image URLs into the portrait and background views in init.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Created in initComponent. init puts the image URLs into it, and the 1110 handler commits
     * them only after init returns.
     */
    private SharedPreferences.Editor editor; // 首选项编辑器

    /**
     * Looked up by id in initIcon because it is not injected, so initIcon must run before
     * initComponent attaches its listener.
     */
    private ImageView iv_store_share; // 分享按钮

    /**
     * The order here matters. Injection fills the annotated fields that initIcon and initComponent
     * use, and the editor made in initComponent must exist before getShopInfo's reply reaches
     * init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_store_details);
        setTitleBar(100);
        ViewUtils.inject(this);
        initIcon();//添加字体图标
        initComponent();

        // 图片加载
        bitmapUtils = new BitmapUtils(this);

        // This progress dialog is closed either by the 1110 handler on success or by HIDE_PROGRESS
        // sent to mBaseHandler on a server error.
        showProgressDialog(getResources().getString(R.string.loading_data));
        getShopInfo();
    }

    /**
     * 添加字体图标
     */
    private void initIcon() {
        // One iconfont typeface from assets is applied to all eight icon text views, so their text
        // renders as glyphs.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        tv_store_font1.setTypeface(typeface);
        tv_store_font2.setTypeface(typeface);
        tv_store_font3.setTypeface(typeface);
        tv_store_font4.setTypeface(typeface);
        tv_store_font5.setTypeface(typeface);
        tv_store_font6.setTypeface(typeface);
        tv_store_font7.setTypeface(typeface);
        tv_store_font8.setTypeface(typeface);
        iv_store_share = (ImageView) findViewById(R.id.iv_store_share);
        iv_store_share.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    @SuppressLint("NewApi")
    public void init() {
        // Runs on the main thread from message 1110 after shopInfo is set. An empty shop name
        // falls back to main_mystore on both name views. The phone view shows shop_phone only when
        // the service phone equals "" exactly; a null service phone is passed straight to setText.
        tv.setText(shopInfo.getShop_name());
        // 店铺名称
        if (TextUtils.isEmpty(shopInfo.getShop_name())) {
            tvStoreName.setText(getString(R.string.main_mystore));
            tvStoreShop_name.setText(getString(R.string.main_mystore));
        } else {
            tvStoreName.setText(shopInfo.getShop_name());
            tvStoreShop_name.setText(shopInfo.getShop_name());
        }
        // 联系方式
        if (Objects.equals(shopInfo.getShop_service_phone(), "")) {
            tvStoreShop_phone.setText(shopInfo.getShop_phone());
        } else {
            tvStoreShop_phone.setText(shopInfo.getShop_service_phone());
        }
        // 店铺公告
        tvStoreShop_notice.setText(shopInfo.getInform().trim());
        // 店铺头像信息
        String mHead_url = "http://www.store-api.example/" + shopInfo.getPortrait_img().getUrl() + shopInfo.getPortrait_img().getFilename() + shopInfo.getPortrait_img().getExt();
        // The URL is the fixed host plus url, filename and ext joined with no separators. For
        // example url "a/", filename "b" and ext ".jpg" give host + "a/b.jpg". headImg keeps it
        // for sharing and for the edit screens.
        ivTopPhoto.setBackgroundDrawable(null);
        bitmapUtils.display(ivTopPhoto, mHead_url);
        headImg = mHead_url;
        editor.putString("portrait_img", mHead_url);
        // 店铺背景
        if (!shopInfo.getBg_img().getFilename().contains("default_bg")) {
            // Only runs when the background filename does not contain "default_bg". Otherwise
            // backImg and the "bg_img" preference keep whatever value they had before.
            ivStoreBg.setBackgroundDrawable(null);
            String bg_url = "http://www.store-api.example/" + shopInfo.getBg_img().getUrl() + shopInfo.getBg_img().getFilename() + shopInfo.getBg_img().getExt();
            bitmapUtils.display(ivStoreBg, bg_url);
            backImg = bg_url;
            editor.putString("bg_img", bg_url);
        }
    }

    @Override
    protected void initComponent() {
        // The preferences file "shared" is opened privately here, and its editor is kept so init
        // can write image URLs.
        preferences = getSharedPreferences("shared",
                MODE_PRIVATE);
        editor = preferences.edit();

        // Every row and both image views route to this activity's onClick, which switches on the
        // view id.
        rlStoreDanbao.setOnClickListener(this);
        rlStorePre.setOnClickListener(this);
        rlStoreName.setOnClickListener(this);
        rlStoreNotice.setOnClickListener(this);
        rlStorePhone.setOnClickListener(this);
        rlStoreQRCode.setOnClickListener(this);
        rlStoreSettings.setOnClickListener(this);
        ivStoreBg.setOnClickListener(this);
        ivTopPhoto.setOnClickListener(this);
        rlStoreRichScan.setOnClickListener(this);

        setTitleBar(100);
        // 分享店铺
        iv_store_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    // 显示dialog
    public Dialog dialog;

    /**
     * Builds a bottom action sheet each time it is opened. The dialog is kept in a field so
     * shareOnClick can dismiss it, and every item gets its own shareOnClick instance.
     */
    public void showShare() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.menu_share_store_information, null);
        LinearLayout store_share_wechat = (LinearLayout) inflate.findViewById(R.id.ll_store_share_wechat);
        LinearLayout store_share_wechat_loop = (LinearLayout) inflate.findViewById(R.id.ll_store_share_wechat_loop);
        LinearLayout store_share_qq_loop = (LinearLayout) inflate.findViewById(R.id.ll_store_share_qq_loop);
        LinearLayout store_share_qq = (LinearLayout) inflate.findViewById(R.id.ll_store_share_qq);
        LinearLayout store_share_copy_link = (LinearLayout) inflate.findViewById(R.id.ll_store_share_copy_link);
        store_share_wechat.setOnClickListener(new shareOnClick());
        store_share_wechat_loop.setOnClickListener(new shareOnClick());
        store_share_qq_loop.setOnClickListener(new shareOnClick());
        store_share_qq.setOnClickListener(new shareOnClick());
        store_share_copy_link.setOnClickListener(new shareOnClick());
        inflate.findViewById(R.id.store_pic_from_cancel).setOnClickListener(new shareOnClick());
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // A dialog window can be null, so both window changes are guarded. Gravity BOTTOM with y
        // set to 0 places the sheet flush against the bottom edge.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
        dialog.show();

    }

    /**
     * Dispatches share items by view id. Because dismiss runs after the switch, the sheet closes
     * after any tap, even when validation fails and nothing is shared.
     */
    class shareOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_store_share_wechat://微信分享
                    // An empty name is replaced in shopInfo itself, not in the views, so the
                    // shared title is never empty.
                    if (TextUtils.isEmpty(shopInfo.getShop_name())) {
                        shopInfo.setShop_name(getString(R.string.app_name));
                    }
                    // getControlText is used only as a gate here. A null result means it has
                    // already shown a toast about a missing image or a bad phone number, and
                    // nothing is shared.
                    Map<String, String> wechatParams = getControlText();
                    if (wechatParams != null) {
                        showProgressDialog(getResources().getString(R.string.invoking_data));
                        // The share runs on a new thread, and Looper.prepare gives that thread a
                        // looper, so a Handler or Toast can be created on it. An empty headImg
                        // sends the bundled default drawable as the bitmap; otherwise the portrait
                        // is fetched from headImg. Both cases pass 0 as the first argument.
                        new Thread() {
                            @Override
                            public void run() {
                                // 会话和朋友圈
                                Looper.prepare();
                                // 头像地址为空时使用默认图片
                                if (headImg == null || headImg.equals("")) {
                                    Bitmap imgFile = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_photo_newmadia)).getBitmap();

                                    putParamsToshareWeichat(0, shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), imgFile);
                                } else {
                                    Bitmap imgFile = RuntToolBitmap.getBitmapFromUrl(headImg);
                                    putParamsToshareWeichat(0, shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), imgFile);
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                }
                            }
                        }.start();
                    }
                    break;
                case R.id.ll_store_share_wechat_loop://分享到朋友圈
                    if (TextUtils.isEmpty(shopInfo.getShop_name())) {
                        shopInfo.setShop_name(getString(R.string.app_name));
                    }
                    Map<String, String> wechatLoopParams = getControlText();
                    if (wechatLoopParams != null) {
                        showProgressDialog(getResources().getString(R.string.invoking_data));
                        // 头像地址为空时使用默认图片
                        if (headImg == null || headImg.equals("")) {
                            Bitmap imgFile = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_photo_newmadia)).getBitmap();
                            putParamsToshareWeichat(1, shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), imgFile);
                        } else {
                            new Thread() {
                                @Override
                                public void run() {
                                    // 会话和朋友圈
                                    Looper.prepare();
                                    Bitmap imgFile = RuntToolBitmap.getBitmapFromUrl(headImg);
                                    putParamsToshareWeichat(2, shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), imgFile);
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                }
                            }.start();
                        }
                    }
                    break;
                // The QQ branches pass an image URL string instead of a bitmap, falling back to a
                // fixed default-portrait URL when headImg is empty.
                case R.id.ll_store_share_qq:// QQ分享
                    Map<String, String> qqParams = getControlText();
                    if (qqParams != null) {
                        showProgressDialog(getResources().getString(R.string.invoking_data));
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // 头像地址为空时使用默认图片
                                if (headImg == null || headImg.equals("")) {
                                    putParamsToShareQQ(shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), "http://203.0.113.47/weshop/statics/images/shopDecorate/default_portrait.png");
                                } else {
                                    putParamsToShareQQ(shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), headImg);
                                }
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }.start();
                    }
                    break;

                case R.id.ll_store_share_qq_loop://QQ空间
                    Map<String, String> qqLoopParams = getControlText();
                    if (qqLoopParams != null) {
                        showProgressDialog(getResources().getString(R.string.invoking_data));
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // 头像地址为空时使用默认图片
                                if (headImg == null || headImg.equals("")) {
                                    putParamsToShareQQZone(shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), "http://203.0.113.47/weshop/statics/images/shopDecorate/default_portrait.png");
                                } else {
                                    putParamsToShareQQZone(shopInfo.getShop_name(), shopInfo.getShop_url(), shopInfo.getInform(), headImg);
                                }
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }.start();
                    }
                    break;
                //复制链接
                case R.id.ll_store_share_copy_link:
                    // Copies the shop URL to the clipboard as a plain-text clip labelled "text"
                    // and confirms it with a toast.
                    String url = shopInfo.getShop_url();
                    ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 剪贴板的剪贴数据对象
                    ClipData myClip = ClipData.newPlainText("text", url);
                    mClipboardManager.setPrimaryClip(myClip);
                    ToastUtils.show(BaseActivity.mContext, "商店链接已复制", Toast.LENGTH_SHORT);
                    dialog.dismiss();
                    break;
                case R.id.store_pic_from_cancel:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled there. Message
     * 1100 shows a bitmap in the portrait view. Message 1110 follows a successful load or update:
     * it hides the progress dialog, clears both pending image paths, refreshes the views, then
     * commits the preferences.
     */
    Handler mStoreHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ivTopPhoto.setImageBitmap(bitmap);
                    break;
                case 1110:
                    hideProgressDialog();
                    // Clearing the paths before init means checkInfoChanged no longer counts
                    // images that have already been uploaded as changes.
                    mImageBackFilePath = null;
                    mImageFilePath = null;
                    init();
                    // 提交数据
                    editor.commit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取店铺信息
     */
    public void getShopInfo() {
        // The form body is submit=1 plus the session token and the user id taken from the
        // superclass.
        Map<String, String> params = new HashMap<String, String>();
        params.put("submit", "1");
        params.put("token", token);
        params.put("id", uid);

        AUtils.post("https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=getShopInfo", params, new AUtils.Callback() {

            @Override
            public void response(String url, byte[] bytes) {
                String json = null;
                try {
                    // The reply bytes are decoded as UTF-8 and parsed as JSON. A "result" value of
                    // "1" means success and carries the shop under "data".
                    json = new String(bytes, "utf-8");

                    JSONObject obj = new JSONObject(json);
                    if (obj.getString("result").equals("1")) {
                        shopInfo = new ShopInfo();
                        Gson gson = new Gson();
                        // The instance created on the line above is replaced by the one Gson maps
                        // from "data". View updates are left to the 1110 message so they run on
                        // the main thread.
                        shopInfo = gson.fromJson(obj.getJSONObject("data")
                                .toString(), ShopInfo.class);
                        Message mes = new Message();
                        mes.what = 1110;
                        mStoreHandler.sendMessage(mes);
                    } else {
                        if (obj.get("result") != null) {
                            Message mes = new Message();
                            // On failure the server's msg text is sent with HIDE_PROGRESS to the
                            // superclass handler.
                            mes.what = HIDE_PROGRESS;
                            mes.obj = obj.get("msg").toString();
                            mBaseHandler.sendMessage(mes);
                        } else {
                            Message mes = new Message();
                            mes.what = HIDE_PROGRESS;
                            mes.obj = getResources().getString(
                                    R.string.network_error);
                            mBaseHandler.sendMessage(mes);
                            Log.i("handleResult", "mBaseHandler msg sended");
                        }
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isCanncel(String url) {
                // Returning false means this callback never asks the request to be cancelled.
                return false;
            }
        });
    }

    /**
     * Handles clicks on the injected rows, the two image views and left_btn.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_store_bg:// 背景图片
                // isHeadImg must be set before the picker opens. Every later step reads it: crop
                // shape, which view shows the result, and which temp file and path are written.
                isHeadImg = false;
                chooseCamera();
                break;
            case R.id.iv_top_photo:// 头像
                isHeadImg = true;
                chooseCamera();
                break;
            case R.id.rl_store_pre:// 编辑预览
                intent = new Intent();
                intent.setClass(mContext, MyShopMainActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_store_name:// 店铺名称
                // The three edit rows start the same StoreInputActivity with the current view
                // texts and image URLs, differing only in title. The result comes back under
                // INPUT_MANGER.
                intent = new Intent(mContext, StoreInputActivity.class);
                intent.putExtra("title", "商店名称");
                intent.putExtra("storeName", tvStoreShop_name.getText()
                        .toString());
                intent.putExtra("storeNotice", tvStoreShop_notice.getText()
                        .toString());
                intent.putExtra("storePhone", tvStoreShop_phone.getText()
                        .toString());
                intent.putExtra("imageTop", headImg);
                intent.putExtra("imageBg", backImg);
                startActivityForResult(intent, INPUT_MANGER);
                break;
            case R.id.rl_store_notice:// 店铺声明
                intent = new Intent(mContext, StoreInputActivity.class);
                intent.putExtra("title", "商店公告");
                intent.putExtra("storeName", tvStoreShop_name.getText()
                        .toString());
                intent.putExtra("storeNotice", tvStoreShop_notice.getText()
                        .toString());
                intent.putExtra("storePhone", tvStoreShop_phone.getText()
                        .toString());
                intent.putExtra("imageTop", headImg);
                intent.putExtra("imageBg", backImg);
                startActivityForResult(intent, INPUT_MANGER);
                break;
            case R.id.rl_store_phone:
                // 联系方式
                intent = new Intent(mContext, StoreInputActivity.class);
                intent.putExtra("title", "联系方式");
                intent.putExtra("storeName", tvStoreShop_name.getText()
                        .toString());
                intent.putExtra("storeNotice", tvStoreShop_notice.getText()
                        .toString());
                intent.putExtra("storePhone", tvStoreShop_phone.getText()
                        .toString());
                intent.putExtra("imageTop", headImg);
                intent.putExtra("imageBg", backImg);
                startActivityForResult(intent, INPUT_MANGER);
                break;
            case R.id.rl_store_richScan:
                // 扫一扫
                Intent intentCamera = new Intent(mContext, MipcaActivityCapture.class);
                intentCamera.putExtra("title", "扫一扫");
                startActivity(intentCamera);
                break;
            case R.id.rl_store_QR_code:
                // 二维码
                Intent intent1 = new Intent(mContext, StoreQRActivity.class);
                intent1.putExtra("title", "二维码");
                intent1.putExtra("Qrcode_url", shopInfo.getQrcode_url());
                intent1.putExtra("Shop_url", shopInfo.getShop_url());
                intent1.putExtra("storeName", tvStoreName.getText()
                        .toString());
                startActivity(intent1);
                break;
            case R.id.rl_store_danbao:
                // 店铺保障
                if (tvStoreName.getText().toString().equals("")) {
                    ToastUtils.show(mContext, "请完善商店信息!", Toast.LENGTH_SHORT);
                } else {
                    new StoreDanbaoDialog(mContext, R.style.DialogTheme, shopInfo.getAssure()).show();
                }
                break;
            case R.id.rl_store_settings:
                // 系统设置
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent1 = new Intent(mContext, GzwHomeSetActivity.class);
                        intent1.putExtra("title", "设置");
                        intent1.putExtra("push", "0");
                        startActivity(intent1);
                    }
                }, 30);
                break;
            // The title bar's left button goes through the same save-or-finish path as the back
            // key.
            case R.id.left_btn:
                excuedSaveChangeInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Shows an action sheet built from camer_item. impOnAlert maps index 0 to the gallery, 1 to
     * the camera, and 2 (cancel) to doing nothing.
     */
    private void chooseCamera() {
        RuntMMAlert.showAlert(this, "",
                mContext.getResources().getStringArray(R.array.camer_item), null,
                new impOnAlert());
    }

    class impOnAlert implements RuntMMAlert.OnAlertSelectId {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
                case 0:
                    getPicFromPhoto();
                    break;
                case 1:
                    getPicFromCamera();
                    break;
                case 2: // 取消: the sheet has closed itself
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 从相册中取图片
     */
    private void getPicFromPhoto() {
        // Picks from external images. The result comes back under PHOTO_REQUEST, and its data URI
        // goes straight to cropping.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.putExtra("storeName", tvStoreShop_name.getText().toString());
        intent.putExtra("storeNotice", tvStoreShop_notice.getText().toString());
        intent.putExtra("storePhone", tvStoreShop_phone.getText().toString());
        intent.putExtra("imageTop", headImg);
        intent.putExtra("imageBg", backImg);
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    /**
     * 从相机中取图片
     */
    private void getPicFromCamera() {

        // On API 23 and above, camera and storage permissions are requested at runtime with code
        // 1, and onRequestPermissionsResult starts the camera if they are granted. Older versions
        // launch it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            startCamera();
        }

    }

    private void startCamera() {
        // EXTRA_OUTPUT makes the camera app write the full image to PHOTO_FILE_NAME. The
        // CAMERA_REQUEST result then crops that file if it exists.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        intent.putExtra("storeName", tvStoreShop_name.getText().toString());
        intent.putExtra("storeNotice", tvStoreShop_notice.getText().toString());
        intent.putExtra("storePhone", tvStoreShop_phone.getText().toString());
        intent.putExtra("imageTop", headImg);
        intent.putExtra("imageBg", backImg);

        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                excuedSaveChangeInfo();
                break;
        }
        return false;
    }

    /**
     * With no change, the activity just finishes. With a change and valid fields, it shows a
     * progress dialog, starts the upload thread and finishes at once without waiting for the
     * reply. If validation fails, the activity stays open behind the toast.
     */
    public void excuedSaveChangeInfo() {
        Map<String, String> params = null;
        if (checkInfoChanged()) {
            params = getControlText();
            if (params != null) {
                showProgressDialog(getResources().getString(
                        R.string.saving_info));
                updateInfo(params);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 获得输入框中的文本
     */

    private Map<String, String> getControlText() {
        // Builds the form for updateInfo from the three text views. An empty name is sent as
        // main_mystore. A name over 23 characters or a notice over 50 only shows a toast and
        // leaves that key out, so a 30-character name still returns a map without
        // data[shop_nickname].
        Map<String, String> params = new HashMap<String, String>();
        String name = tvStoreShop_name.getText().toString();
        String notice = tvStoreShop_notice.getText().toString();
        String phone = tvStoreShop_phone.getText().toString();

        // Returns null here only when there is no pending portrait path and no loaded shop.
        if (mImageFilePath == null && shopInfo == null) {
            ToastUtils.show(mContext,
                    getResources().getString(R.string.select_head_img_str));
            return null;
        }

        if (!name.equals("")) {
            if (name.length() > 23) {
                ToastUtils.show(mContext, "店铺名称不能超过23个字");
            } else {
                params.put("data[shop_nickname]", name);
            }
        } else {
            params.put("data[shop_nickname]", getString(R.string.main_mystore));
        }
        if (notice.length() > 50) {
            ToastUtils.show(mContext, "店铺公告不能超过50个字");
        } else {
            params.put("data[inform]", notice);
        }

        // The phone must be non-empty and pass GzwUtils.isMobileNum. Otherwise a toast is shown
        // and null is returned, which blocks both saving and sharing.
        if (phone.equals("") || !GzwUtils.isMobileNum(phone)) {
            ToastUtils.show(mContext,
                    getResources().getString(R.string.input_store_phone_str));
            return null;
        } else {
            params.put("data[shop_service_phone]", phone);
        }

        // Every successful map carries the session token and user id, whichever fields were left
        // out.
        params.put("token", token);
        params.put("id", uid);
        return params;
    }

    /**
     * 判断信息是否变更 true 为编辑过信息 false 为未编辑信息
     */
    public boolean checkInfoChanged() {
        // Returns false when no shop is loaded. Otherwise any single difference sets the flag. If
        // the service phone is "" and the view shows shop_phone "x", then "x" differs from "" and
        // the info counts as changed even without an edit.
        boolean flag = false;
        if (shopInfo == null) {
            flag = false;
        } else {
            if (mImageBackFilePath != null && !mImageBackFilePath.equals("")) {
                flag = true;
            }
            if (mImageFilePath != null && !mImageFilePath.equals("")) {
                flag = true;
            }

            String name = tvStoreShop_name.getText().toString();
            String notice = tvStoreShop_notice.getText().toString();
            String phone = tvStoreShop_phone.getText().toString();

            if (!name.equals(shopInfo.getShop_name())) {
                flag = true;
            }
            if (!notice.equals(shopInfo.getInform().trim())) {
                flag = true;
            }
            if (!phone.equals(shopInfo.getShop_service_phone())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Holds the file URI for the background crop output, or the data URI from a crop result. Both
     * crop branches decode it when no inline bitmap came back.
     */
    Uri uritempFile;

    // 获取原图片选择截图
    private void originalImage(Intent data) {
        // A URI with an authority is resolved to a file path through the MediaStore DATA column;
        // one without uses its own path. The suffix from the last dot, such as ".png" from
        // "/a/b.png", must pass isPic before cropping starts.
        Cursor cursor = null;
        Uri uri = data.getData();
        String authority = uri.getAuthority();

        if (!TextUtils.isEmpty(authority)) {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            cursor.moveToFirst();
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            String sufStr = path.substring(path.lastIndexOf("."), path.length());
            if (RuntFeatureFunction.isPic(sufStr)) {
                startPhotoZoom(data.getData());
            }
            // The cursor is closed only after the crop intent has been launched.
            cursor.close();
        } else {// 直接获取图片地址
            String path = uri.getPath();
            String sufStr = path.substring(path.lastIndexOf("."), path.length());
            if (RuntFeatureFunction.isPic(sufStr)) {
                startPhotoZoom(uri);
            }

        }
    }

    /**
     * Portraits crop 1:1 to 100x100 and return the bitmap inline as "data". Backgrounds use
     * integer division of the view size. A 1080x400 view gives 1080/400 = 2, so the aspect is 2:1
     * with output 540x200. A 400x1080 view gives 0, so the code switches to 1:2. The result
     * returns under 124.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (isHeadImg) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("return-data", true);
        } else {
            // 按背景控件的宽高比裁剪
            int xWdith = ivStoreBg.getWidth() / ivStoreBg.getHeight();
            int xHeight = 1;
            if (xWdith == 0) {
                xWdith = 1;
                xHeight = ivStoreBg.getHeight() / ivStoreBg.getWidth();
            }
            intent.putExtra("aspectX", xWdith);
            intent.putExtra("aspectY", xHeight);
            intent.putExtra("outputX", ivStoreBg.getWidth() / 2);
            intent.putExtra("outputY", ivStoreBg.getHeight() / 2);
            // Background crops are written to small.jpg at the external storage root as JPEG
            // instead of being returned inline.
            uritempFile = Uri.parse("file:///"
                    + Environment.getExternalStorageDirectory().getPath()
                    + "/" + "small" + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
        }
        startActivityForResult(intent, 124);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A text-edit result fills the three views only on RESULT_OK, and any exception, such as
        // null data, returns early. Code 1024 matches no case in the switch below.
        if (requestCode == INPUT_MANGER) {// 店铺信息
            try {
                Bundle bundle = data.getExtras();
                if (resultCode == RESULT_OK) {
                    tvStoreShop_name.setText(bundle.getString("storeName"));
                    tvStoreShop_notice.setText(bundle.getString("storeNotice"));
                    tvStoreShop_phone.setText(bundle.getString("storePhone"));
                }
            } catch (Exception e) {
                return;
            }
        }
        switch (requestCode) {
            case PHOTO_REQUEST:// 从相册中选择图片
                // The null checks cover a cancelled picker, which returns no data.
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData()); // 开始对图片进行剪切
                }
                break;
            case CAMERA_REQUEST:// 当拍照时
                // Only RESULT_OK crops the captured file, and only if the camera actually wrote
                // it.
                switch (resultCode) {
                    case RESULT_OK:
                        File file = new File(Environment
                                .getExternalStorageDirectory()
                                + "/" + PHOTO_FILE_NAME);
                        if (file.exists()) {
                            startPhotoZoom(Uri.fromFile(file));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PHOTO_CLIP:// 裁剪图片
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        mBitmap = null;
                    }
                    mBitmap = extras.getParcelable("data");
                    if (mBitmap == null) {
                        try {
                            mBitmap = BitmapFactory
                                    .decodeStream(getContentResolver()
                                            .openInputStream(uritempFile));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isHeadImg) {
                        ivTopPhoto.setImageBitmap(RuntToolBitmap.toRoundCorner(mBitmap));
                    } else {
                        ivStoreBg.setImageBitmap(mBitmap);
                    }
                    File f;
                    if (isHeadImg) {
                        f = new File(Environment
                                .getExternalStorageDirectory()
                                + "/Research/header.jpg");
                    } else {
                        f = new File(Environment
                                .getExternalStorageDirectory()
                                + "/Research/back.jpg");
                    }
                    if (f.exists()) {
                        f.delete();
                    }
                    if (isHeadImg) {
                        mImageFilePath = RuntFeatureFunction.saveTempBitmap(mBitmap,
                                "header.jpg");
                    } else {
                        mImageBackFilePath = RuntFeatureFunction.saveTempBitmap(
                                mBitmap, "back.jpg");
                    }
                }
                break;

            // Requests 101 and 1002 both go through doChoose, as gallery and non-gallery sources.
            case 101:
                if (resultCode == RESULT_OK) {
                    doChoose(true, data);
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    doChoose(false, data);
                }
                break;
            // The crop result is read from the inline "data" bitmap if present, else from the
            // returned URI or uritempFile. The portrait view shows it with rounded corners. Any
            // older file under Research is deleted, and the new temp path is stored so
            // checkInfoChanged and updateInfo treat it as pending.
            case 124:// 裁剪照片
                if (resultCode == RESULT_OK) {
                    // The old bitmap is dropped, not recycled, before the new crop replaces it.
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        mBitmap = null;
                    }
                    Bundle extras1 = data == null ? null : data.getExtras();
                    if (extras1 != null) {
                        mBitmap = extras1.getParcelable("data");
                    } else if (data != null && data.getData() != null) {
                        uritempFile = data.getData();
                    }
                    if (mBitmap == null) {
                        try {
                            mBitmap = BitmapFactory
                                    .decodeStream(getContentResolver()
                                            .openInputStream(uritempFile));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isHeadImg) {
                        ivTopPhoto.setImageBitmap(RuntToolBitmap.toRoundCorner(mBitmap));
                    } else {
                        ivStoreBg.setImageBitmap(mBitmap);
                    }
                    File f;
                    if (isHeadImg) {
                        f = new File(Environment
                                .getExternalStorageDirectory()
                                + "/Research/header.jpg");
                    } else {
                        f = new File(Environment
                                .getExternalStorageDirectory()
                                + "/Research/back.jpg");
                    }
                    if (f.exists()) {
                        f.delete();
                    }
                    if (isHeadImg) {
                        mImageFilePath = RuntFeatureFunction.saveTempBitmap(mBitmap,
                                "header.jpg");
                    } else {
                        mImageBackFilePath = RuntFeatureFunction.saveTempBitmap(
                                mBitmap, "back.jpg");
                    }
                }
                break;
            case 1130:// 保证金
                if (resultCode == RESULT_OK) {
                    // "2" marks the guarantee as added and "1" as removed. The guarantee dialog
                    // reads this value from shopInfo.
                    if (data.getBooleanExtra("result", false)) {
                        // 保证金添加
                        shopInfo.setAssure("2");
                        LogUtils.logi("Runt", "KEY_RESULT:true");
                    } else {
                        // 保证金删除
                        shopInfo.setAssure("1");
                        LogUtils.logi("Runt", "KEY_RESULT:false");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after excuedSaveChangeInfo has already called finish. It copies the text fields into an
     * Object map, adds pending image files as "bg_img" and "protrait", and uploads them all in one
     * blocking multipart call on a worker thread.
     */
    private void updateInfo(final Map<String, String> params) {
        if (params != null) {
            new Thread() {
                @Override
                public void run() {
                    Map<String, Object> mapParams = new HashMap<>();
                    for (String key : params.keySet()) {
                        mapParams.put(key, params.get(key));
                    }

                    if (mImageBackFilePath != null
                            && !mImageBackFilePath.equals("")) {
                        File file = new File(mImageBackFilePath);
                        mapParams.put("bg_img", file);
                    }

                    if (mImageFilePath != null && !mImageFilePath.equals("")) {
                        File file = new File(mImageFilePath);
                        mapParams.put("protrait", file);
                    }

                    String json = RuntHTTPApi
                            .toReApiMultiUploadJson("g=AppInterface&m=Shop&a=updateShopInfo",
                                    mapParams);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        Message mes = new Message();
                        if (obj.getString("result").equals("1")) {
                            shopInfo = new ShopInfo();
                            Gson gson = new Gson();
                            shopInfo = gson.fromJson(obj.getJSONObject("data")
                                    .toString(), ShopInfo.class);
                            // On success the new shop data replaces shopInfo, the pending paths
                            // are cleared, and 1110 goes to mStoreHandler. The message built here
                            // is also sent to mBaseHandler in both outcomes.
                            mes.what = 1110;
                            mImageBackFilePath = null;
                            mImageFilePath = null;
                            mStoreHandler
                                    .sendEmptyMessage(1110); // 发送信息
                        } else {
                            // On failure the message carries HIDE_PROGRESS with the server's msg,
                            // if there is one.
                            mes.what = HIDE_PROGRESS;
                            try {
                                mes.obj = obj.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mBaseHandler.sendMessage(mes);
                    } catch (JsonSyntaxException | Resources.NotFoundException
                            | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * A gallery result always resolves its data URI. A camera-style result with no data falls back
     * to Research/header.jpg, taking the suffix from the first dot in that path.
     */
    private void doChoose(boolean isGallery, Intent data) {

        if (isGallery) {
            originalImage(data);
        } else {
            if (data != null) {
                originalImage(data);
            } else {
                String path = Environment
                        .getExternalStorageDirectory()
                        + "/Research/header.jpg";
                String sufStr = path.substring(path.indexOf("."), path.length());
                if (RuntFeatureFunction.isPic(sufStr)) {
                    startPhotoZoom(Uri.fromFile(new File(
                            path)));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result, CAMERA, is checked. The storage grant at index 1 does not
            // affect whether the camera starts.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ToastUtils.show(this, "拍照被拒绝");

            }
        }
    }

}
