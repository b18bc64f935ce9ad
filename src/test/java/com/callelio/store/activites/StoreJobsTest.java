/*
 * Exercises the store details screen that a freshly logged-in shop opens from its home screen:
 * editing fields through StoreInputActivity, uploading head and background pictures, making,
 * saving and sharing the store QR code, sharing the store link, switching guaranteed trading and
 * the refused saves. Screens are driven by hand with ActivityController: open stops the store
 * before building the next screen, backToStore restarts it, and results go back through
 * ShadowActivity.receiveResult, as the system would deliver them. The store controller and the
 * last editor request are fields shared by the helpers, so input must run before confirm. Every
 * controller is kept in opened and torn down after each test.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.bitmap;
import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.picture;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.text;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static com.callelio.store.Screens.waitForToast;
import static com.callelio.store.Screens.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;
import com.callelio.store.entity.MapOrderSer;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The "my store" jobs from the home screen: a new shop logs in, opens "我的商店" and works on its store against the
 * stand-in server (a new shop is "我的小店" with no notice or service phone, so its login phone is shown).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreJobsTest {

    /**
     * Base URL of the Shop interface on the test server; shopOnServer appends the action
     * getShopInfo to it.
     */
    private static final String SHOP_INFO = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=";

    /**
     * Login phone of the shop that openStore creates; the phone row and the guarantee form fields
     * are compared with it.
     */
    private String phone;
    private Activity home;
    /**
     * Controller of the current store screen, replaced on each openStoreAgain; open, backToStore,
     * input and confirm all act on it.
     */
    private ActivityController<StoreDetailsActivity> store;
    /**
     * Intent of the last field-editor request, stored by input so that confirm answers against
     * that same request.
     */
    private Intent inputRequest;
    /**
     * Each controller built during a test, finished ones included, so closeScreens can tear all of
     * them down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        ServerRule.start();
    }

    @Before
    public void noSharesYet() {
        // The Tencent and WeChat SDK classes record shares in static lists that outlive a test,
        // and the share checks wait for exact sizes such as 1 and 2, so the lists are emptied
        // first.
        Tencent.QQ_SHARES.clear();
        Tencent.QZONE_SHARES.clear();
        WXApiStandIn.SENT.clear();
    }

    @After
    public void closeScreens() {
        // Each controller gets pause, stop and destroy, in the order they were built.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    // ---- jobs ----------------------------------------------------------------------------------------------------

    @Test
    public void editNameNoticeAndPhoneSavedWhenLeavingBackOnNextOpen() throws Exception {
        StoreDetailsActivity s = openStore();
        assertEquals("我的小店", text(s, R.id.tv_store_shop_name));
        assertEquals(phone, text(s, R.id.tv_store_shop_phone));

        StoreInputActivity name = input(R.id.rl_store_name, "商店名称");
        assertEquals("我的小店", text(name, R.id.et_input_font));
        confirm(name, "阿明的杂货铺");
        StoreInputActivity notice = input(R.id.rl_store_notice, "商店公告");
        type(notice, R.id.et_input_font, "满百包邮");
        // After the four typed characters the counter reads 46 left, which puts the notice limit
        // at 50.
        assertEquals("还可以输入46字", text(notice, R.id.tv_input_font));
        // null skips typing, since the notice already holds the text typed above.
        confirm(notice, null);
        StoreInputActivity servicePhone = input(R.id.rl_store_phone, "联系方式");
        confirm(servicePhone, "13800138000");
        // The edits show on the store screen as soon as each result is delivered, before anything
        // is saved to the server.
        assertEquals("阿明的杂货铺", text(s, R.id.tv_store_shop_name));
        assertEquals("满百包邮", text(s, R.id.tv_store_shop_notice));
        assertEquals("13800138000", text(s, R.id.tv_store_shop_phone));

        // Back saves; the reply repaints the screen as it closes
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the screen at once, while the save reply comes later; tv_store_name, not
        // the shop-name row, changes when that reply is handled, so it is polled.
        assertTrue(s.isFinishing());
        waitFor("saved", () -> text(s, R.id.tv_store_name).equals("阿明的杂货铺"));

        // openStoreAgain taps the home tile again and loads the shop from the server, so these
        // values prove the save reached it.
        StoreDetailsActivity again = openStoreAgain();
        assertEquals("阿明的杂货铺", text(again, R.id.tv_store_shop_name));
        assertEquals("满百包邮", text(again, R.id.tv_store_shop_notice));
        assertEquals("13800138000", text(again, R.id.tv_store_shop_phone));
    }

    @Test
    public void headFromAlbumAndBackgroundFromCameraUploadedWhenLeaving() throws Exception {
        StoreDetailsActivity s = openStore();
        // portrait_img starts as the server's default picture; it changing later is what marks the
        // head upload as done.
        String defaultHead = prefs().getString("portrait_img", "");
        assertTrue(defaultHead, defaultHead.endsWith("default_portrait.png"));
        ShadowActivity shadow = shadowOf(s);
        s.findViewById(R.id.iv_top_photo).performClick();
        chooseInSheet(2); // 取消: only the menu closes
        assertFalse(s.isFinishing());

        // head: the album, then the crop hands back the cropped picture
        s.findViewById(R.id.iv_top_photo).performClick();
        // The sheet's rows are counted from 0: album at 0, camera at 1, cancel at 2, as this test
        // uses them.
        chooseInSheet(0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file goes back as a Uri, and the screen answers it by starting a crop request
        // for that picture.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("DCIM/head.png", Color.RED))));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertTrue(crop.intent.getBooleanExtra("return-data", false));
        // This crop asks for return-data, so its result carries the cropped Bitmap in the data
        // extra rather than a file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(100, 100, Color.RED)));

        // background: the camera (after the permission is granted), then the crop writes where it was told
        s.findViewById(R.id.iv_store_bg).performClick();
        chooseInSheet(1);
        // Granting in the shadow application does not call the activity back, so
        // onRequestPermissionsResult is invoked by hand with request code 1 and two granted
        // results.
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        s.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 640x480 blue PNG is written at the EXTRA_OUTPUT path the app chose, as the captured
        // photo.
        writePng(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.BLUE, 640, 480);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop = shadow.getNextStartedActivityForResult();
        // The background crop is told to write to its own EXTRA_OUTPUT file, here a 320x160 PNG,
        // instead of returning a bitmap.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(cropped.getPath(), Color.BLUE, 320, 160);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null); // a crop tool that only writes the file
        // The path is already stored after the result with no Intent, so the written file alone is
        // enough for the app.
        assertNotNull(ReflectionHelpers.getField(s, "mImageBackFilePath"));
        // The same result is delivered again, this time with the file's Uri as data, the other way
        // a crop tool can answer.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));

        // the title bar's back button saves both pictures
        s.findViewById(R.id.left_btn).performClick();
        // Both preferences change only once the uploads made on leaving are answered, so they are
        // polled rather than read once.
        waitFor("uploaded", () -> !prefs().getString("portrait_img", "").equals(defaultHead)
                && !prefs().getString("bg_img", "").isEmpty());

        StoreDetailsActivity again = openStoreAgain();
        // headImg and backImg are private fields of the reopened screen, read by reflection; get
        // then downloads each URL to show the server serves a file there.
        String head = ReflectionHelpers.getField(again, "headImg");
        String bg = ReflectionHelpers.getField(again, "backImg");
        assertNotEquals(defaultHead, head);
        assertFalse(bg, bg.contains("default_bg"));
        assertTrue(get(head).length > 0);
        assertTrue(get(bg).length > 0);
    }

    @Test
    public void storeQrMadeLocallySavedAndShared() throws Exception {
        StoreDetailsActivity s = openStore();
        s.findViewById(R.id.rl_store_QR_code).performClick();
        StoreQRActivity qr = open(StoreQRActivity.class);
        String shopUrl = qr.getIntent().getStringExtra("Shop_url");
        String qrUrl = qr.getIntent().getStringExtra("Qrcode_url") + "/"; // the screen adds a slash
        ImageView code = qr.findViewById(R.id.iv_store_QR_code);
        // The screen draws its own QR code from Shop_url; decoding it with ZXing shows it holds
        // that URL, apart from the server's picture.
        assertEquals(shopUrl, decodeQr(((BitmapDrawable) code.getDrawable()).getBitmap()));

        // the server's QR picture, once downloaded, goes to storage
        waitFor("QR picture downloaded", () -> ReflectionHelpers.getField(qr, "bitmap") != null);
        qr.findViewById(R.id.iv_store_QR_downloads).performClick();
        // The picture is saved into this folder under external storage; the count of exactly one
        // assumes the folder was empty before this test.
        File dir = new File(Environment.getExternalStorageDirectory(), "MytoreCasch");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The saved file decodes to the shop URL, so it is a QR code of the same shop.
        assertEquals(shopUrl, decodeQr(BitmapFactory.decodeFile(saved[0].getPath())));
        assertEquals("已保存至" + dir.getPath(), ShadowToast.getTextOfLatestToast());

        qr.findViewById(R.id.iv_store_QR_qq).performClick();
        waitFor("QQ share", () -> Tencent.QQ_SHARES.size() == 1);
        assertEquals("我的小店", Tencent.QQ_SHARES.get(0).getString("title"));
        // qrUrl already carries the slash the screen appends, so the share payloads equal the
        // Intent's Qrcode_url plus a slash.
        assertEquals(qrUrl, Tencent.QQ_SHARES.get(0).getString("imageUrl"));
        qr.findViewById(R.id.iv_store_QR_qq_loop).performClick();
        waitFor("Qzone share", () -> Tencent.QZONE_SHARES.size() == 1);
        assertEquals(qrUrl, Tencent.QZONE_SHARES.get(0).getStringArrayList("imageUrl").get(0));
        qr.findViewById(R.id.iv_store_QR_wechat).performClick();
        waitFor("WeChat share", () -> WXApiStandIn.SENT.size() == 1);
        qr.findViewById(R.id.iv_store_QR_wechat_loop).performClick();
        waitFor("Moments share", () -> WXApiStandIn.SENT.size() == 2);
        // SENT keeps the sends in order, so index 0 is the chat share and index 1 the Moments
        // share tapped after it.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechat(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wechat(1).scene);
        assertEquals(qrUrl, ((WXWebpageObject) wechat(1).message.mediaObject).webpageUrl);
        assertNotNull(wechat(1).message.thumbImage);

        // the QR picture over https is downloaded and shared as it is; a missing one is not said to be saved
        String secure = qr.getIntent().getStringExtra("Qrcode_url").replace("http://", "https://");
        // A copy of the first Intent with only the QR URL changed from http to https.
        StoreQRActivity https = open(StoreQRActivity.class, new Intent(qr.getIntent()).putExtra("Qrcode_url", secure));
        waitFor("QR picture over https", () -> ReflectionHelpers.getField(https, "bitmap") != null);
        https.findViewById(R.id.iv_store_QR_qq).performClick();
        waitFor("QQ share", () -> Tencent.QQ_SHARES.size() == 2);
        // For the https picture the QQ share's targetUrl is that URL plus the slash.
        assertEquals(secure + "/", Tencent.QQ_SHARES.get(1).getString("targetUrl"));
        // Appending x gives a URL with no picture, so bitmap stays null and saving shows the
        // failure toast.
        StoreQRActivity missing = open(StoreQRActivity.class,
                new Intent(qr.getIntent()).putExtra("Qrcode_url", secure + "x"));
        missing.findViewById(R.id.iv_store_QR_downloads).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStoreLink() throws Exception {
        StoreDetailsActivity s = openStore();
        // The shop URL the app keeps in preferences; every share below is expected to carry it.
        String shopUrl = prefs().getString("shop_url", null);

        shareSheet(s, R.id.ll_store_share_wechat);
        shareSheet(s, R.id.ll_store_share_wechat_loop);
        // The WeChat shares finish in the background, so their count is awaited; the test accepts
        // them in either order, which is why the scenes are collected below and checked with
        // contains.
        waitFor("WeChat shares", () -> WXApiStandIn.SENT.size() == 2);
        shareSheet(s, R.id.ll_store_share_qq);
        waitFor("QQ share", () -> Tencent.QQ_SHARES.size() == 1);
        shareSheet(s, R.id.ll_store_share_qq_loop);
        waitFor("Qzone share", () -> Tencent.QZONE_SHARES.size() == 1);
        shareSheet(s, R.id.ll_store_share_copy_link);
        // The cancel row only closes the sheet, which shareSheet itself asserts.
        shareSheet(s, R.id.store_pic_from_cancel);

        List<Integer> scenes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            assertEquals(shopUrl, ((WXWebpageObject) wechat(i).message.mediaObject).webpageUrl);
            assertEquals("我的小店", wechat(i).message.title);
            scenes.add(wechat(i).scene);
        }
        assertTrue(scenes.contains(SendMessageToWX.Req.WXSceneSession));
        assertTrue(scenes.contains(SendMessageToWX.Req.WXSceneTimeline));
        assertEquals(shopUrl, Tencent.QQ_SHARES.get(0).getString("targetUrl"));
        // The QQ share's picture is the head picture URL stored under portrait_img.
        assertEquals(prefs().getString("portrait_img", null), Tencent.QQ_SHARES.get(0).getString("imageUrl"));
        assertEquals(shopUrl, Tencent.QZONE_SHARES.get(0).getString("targetUrl"));
        ClipboardManager clipboard = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shopUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("商店链接已复制", ShadowToast.getTextOfLatestToast());
        Screens.noLooperLeftBy(StoreDetailsActivity.class);
    }

    @Test
    public void guaranteeSwitchSavedAndShownWhenOpenedAgain() throws Exception {
        StoreDetailsActivity s = openStore();
        // Even with 2 stored here, the flag below is false, so the dialog follows this shop's own
        // state rather than that stored value.
        SharedPreferencesUtil.writeState("2", s); // another shop's last toggle on this phone
        Intent intent = guaranteeFromStore(s);
        assertFalse(intent.getBooleanExtra("flag", true));
        // params carries the store's current name and service phone as the form fields of the
        // switch request.
        MapOrderSer params = (MapOrderSer) intent.getSerializableExtra("params");
        assertEquals("我的小店", params.getMap().get("data[shop_nickname]"));
        assertEquals(phone, params.getMap().get("data[shop_service_phone]"));

        RuntAgreementAcitivity agreement = open(RuntAgreementAcitivity.class, intent);
        assertEquals(s.getString(R.string.danbao_str), text(agreement, R.id.txt_agreement_type));
        agreement.findViewById(R.id.img_btn).performClick();
        waitFor("switched on", () -> text(agreement, R.id.txt_agreement_type).equals(s.getString(R.string.danbao_stred)));
        // The server's assure field reads 2 once switched on; the switch-off further down waits
        // for 1.
        assertEquals("2", shopOnServer().get("assure").getAsString());

        backToStore(agreement);
        // Hands the agreement's result to the store as the system would, so the store's next
        // dialog reports the new state.
        shadowOf(s).receiveResult(intent, Activity.RESULT_OK, shadowOf(agreement).getResultIntent());

        // a wrong service phone on the store screen: the server refuses to switch off, so it stays on (both screens)
        confirm(input(R.id.rl_store_phone, "联系方式"), "12345");
        // The editor accepts 12345; the refusal only comes when the agreement screen sends it to
        // the server.
        Intent refused = guaranteeFromStore(s);
        for (Class<? extends Activity> type
                : List.of(RuntAgreementAcitivity.class, RuntBuildingActivity.RuntAgreementAcitivity.class)) {
            // setClass points the same refused Intent at each of the two agreement classes, so
            // both get identical extras.
            Activity on = open(type, new Intent(refused).setClass(s, type));
            // Clears the toast from the previous pass so waitForToast can only match this class's
            // refusal.
            ShadowToast.reset();
            on.findViewById(R.id.img_btn).performClick();
            waitForToast("开通担保交易失败!");
            assertEquals(s.getString(R.string.danbao_stred), text(on, R.id.txt_agreement_type));
            // The stored state stays 2 after a refusal, on both screens.
            assertEquals("2", SharedPreferencesUtil.readState(s));
            backToStore(on);
            shadowOf(s).receiveResult(refused, shadowOf(on).getResultCode(), shadowOf(on).getResultIntent());
        }
        // Putting the login phone back as service phone lets the switch-off below go through.
        confirm(input(R.id.rl_store_phone, "联系方式"), phone);
        Intent again = guaranteeFromStore(s);
        // A true flag now reports guaranteed trading as on.
        assertTrue(again.getBooleanExtra("flag", false));
        RuntAgreementAcitivity off = open(RuntAgreementAcitivity.class, again);
        off.findViewById(R.id.img_btn).performClick();
        waitFor("switched off", () -> "1".equals(shopOnServer().get("assure").getAsString()));
        // The result Intent is set only when the server's answer is handled, so it is awaited
        // before going back.
        waitFor("answered", () -> shadowOf(off).getResultIntent() != null);
        backToStore(off);
        shadowOf(s).receiveResult(again, Activity.RESULT_OK, shadowOf(off).getResultIntent());
        // After that result is delivered, a new trip through the dialog reports off again.
        assertFalse(guaranteeFromStore(s).getBooleanExtra("flag", true));
    }

    @Test
    public void previewMyShopAndScan() throws Exception {
        StoreDetailsActivity s = openStore();
        s.findViewById(R.id.rl_store_pre).performClick();
        MyShopMainActivity preview = open(MyShopMainActivity.class);
        // The preview WebView loads the shop URL stored in preferences.
        assertEquals(prefs().getString("shop_url", null),
                shadowOf((android.webkit.WebView) preview.findViewById(R.id.browser)).getLastLoadedUrl());
        backToStore(preview);

        s.findViewById(R.id.rl_store_richScan).performClick();
        zbar.MipcaActivityCapture scan = open(zbar.MipcaActivityCapture.class);
        assertEquals("扫一扫", scan.getIntent().getStringExtra("title"));
        // The scan screen's back control is found by its button text, searching the whole decor
        // view.
        button(scan.getWindow().getDecorView(), "返回").performClick();
        assertTrue(scan.isFinishing());
    }

    // ---- error paths ---------------------------------------------------------------------------------------------

    @Test
    public void noticeOverItsLengthIsCutAtFiftyAndSavedSo() throws Exception {
        StoreDetailsActivity s = openStore();
        StoreInputActivity notice = input(R.id.rl_store_notice, "商店公告");
        EditText box = notice.findViewById(R.id.et_input_font);
        // Ten characters repeated five times gives exactly 50, the notice limit.
        String fifty = "一二三四五六七八九十".repeat(5);
        box.setText(fifty);
        // The cursor goes to the end so inserted text lands after the 50 characters, as typing
        // would.
        box.setSelection(50);
        box.getText().insert(box.getSelectionStart(), "多"); // the 51st character, as typed
        // The 51st character is rejected with a toast, the text stays at 50 and the counter shows
        // 0 left.
        assertEquals("最多输入50个字！", ShadowToast.getTextOfLatestToast());
        assertEquals(fifty, box.getText().toString());
        assertEquals("还可以输入0字", text(notice, R.id.tv_input_font));
        box.getText().insert(box.getSelectionStart(), "多余"); // two over at once, as pasted
        assertEquals(fifty, box.getText().toString());
        confirm(notice, null);
        assertEquals(fifty, text(s, R.id.tv_store_shop_notice));

        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After back, the server's inform field holds all 50 characters, none cut further.
        waitFor("notice saved", () -> fifty.equals(shopOnServer().get("inform").getAsString()));
        assertEquals(fifty, text(openStoreAgain(), R.id.tv_store_shop_notice));
    }

    @Test
    public void saveRefusedByTheAppOrTheServerShowsWhy() throws Exception {
        StoreDetailsActivity s = openStore();
        confirm(input(R.id.rl_store_notice, "商店公告"), "暂停营业");
        confirm(input(R.id.rl_store_phone, "联系方式"), "12345");
        s.findViewById(R.id.left_btn).performClick();
        // A five-digit phone is stopped in the app: the toast is there at once, with no wait for a
        // server reply.
        assertEquals(s.getString(R.string.input_store_phone_str), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing()); // the edits stay to be put right
        confirm(input(R.id.rl_store_phone, "联系方式"), phone);
        // From here the server rejects the current login, so the next save is answered with a
        // login-required message shown as a toast.
        ServerRule.loginEndsElsewhere();
        s.findViewById(R.id.left_btn).performClick();
        waitFor("refusal shown", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers -------------------------------------------------------------------------------------------------

    /** A new shop logs in; its home screen opens "我的商店", which shows the shop once the server answers. */
    private StoreDetailsActivity openStore() throws Exception {
        // Each call makes a new account, so every test starts from an unedited shop.
        phone = ServerRule.newShop("123456");
        ActivityController<MainActivity> main = logInToHome(phone, "123456");
        opened.add(main);
        // home stays the MainActivity whose store tile openStoreAgain taps.
        home = main.get();
        return openStoreAgain();
    }

    private StoreDetailsActivity openStoreAgain() throws Exception {
        home.findViewById(R.id.main_store).performClick();
        // started waits up to 10 seconds for the store Intent; the controller is built from it, as
        // the system would launch it.
        Intent intent = started(StoreDetailsActivity.class);
        store = Robolectric.buildActivity(StoreDetailsActivity.class, intent).setup();
        opened.add(store);
        StoreDetailsActivity s = store.get();
        // The store screen's title repeats the label of the home tile that opened it.
        assertEquals(text(home, R.id.main_store), text(s, R.id.title));
        // The phone row stays empty until the shop info answer arrives; for a new shop it then
        // shows the login phone, so it is never empty once loaded.
        waitFor("shop shown", () -> text(s, R.id.tv_store_shop_phone).length() > 0);
        return s;
    }

    /** Opens the store field editor from its row; checks the title it gets. */
    private StoreInputActivity input(int row, String title) throws Exception {
        StoreDetailsActivity s = store.get();
        s.findViewById(row).performClick();
        // The request is taken from the store's shadow, then the application's queue of started
        // screens is cleared so later started calls don't come across it.
        ShadowActivity.IntentForResult request = shadowOf(s).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(StoreInputActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(title, request.intent.getStringExtra("title"));
        // Kept for confirm, which answers against this exact request.
        inputRequest = request.intent;
        return open(StoreInputActivity.class, request.intent);
    }

    /** Types text (when given) and taps the title bar's confirm; the store gets the result as from the system. */
    private void confirm(StoreInputActivity input, String text) {
        if (text != null) {
            type(input, R.id.et_input_font, text);
        }
        input.findViewById(R.id.input_title_layout).findViewById(R.id.txt_confirm).performClick();
        // The editor finishes on confirm; its result code and Intent are then passed to the store
        // by hand, as nothing else carries them between the two controllers here.
        assertTrue(input.isFinishing());
        ShadowActivity result = shadowOf(input);
        shadowOf(store.get()).receiveResult(inputRequest, result.getResultCode(), result.getResultIntent());
        backToStore(input);
    }

    /** Taps a row of the bottom sheet (RuntMMAlert) the screen shows. */
    private static void chooseInSheet(int row) {
        // The sheet is the latest dialog shown; its rows are the children of
        // runt_mm_alert_content, counted from 0.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        LinearLayout rows = sheet.findViewById(R.id.runt_mm_alert_content);
        rows.getChildAt(row).performClick();
    }

    /** Opens the store's share sheet and taps one of its targets. */
    private static void shareSheet(Activity s, int target) {
        s.findViewById(R.id.iv_store_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(target).performClick();
        // Every target, cancel included, is expected to close the sheet.
        assertFalse(sheet.isShowing());
    }

    /** The shop guarantee dialog's guaranteed-trading entry: the Intent it starts. */
    private Intent guaranteeFromStore(Activity s) throws Exception {
        s.findViewById(R.id.rl_store_danbao).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.store_danbao_trade).performClick();
        // The agreement Intent is found among whatever the app started after the tap.
        return started(RuntAgreementAcitivity.class);
    }

    private <T extends Activity> T open(Class<T> expected) throws Exception {
        // Opens the screen from the next Intent the app started for that class.
        return open(expected, started(expected));
    }

    /** Opens the screen the Intent names on top of the store (which stops). */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // store is null only before a store screen has been built.
        if (store != null) {
            // Stopping the store matches what the system does when another screen covers it, so
            // its stop and restart code runs as in the app.
            store.pause().stop();
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The screen on top closes; the store is in front again. */
    private void backToStore(Activity top) {
        // A screen that already finished itself is not finished a second time.
        if (!top.isFinishing()) {
            top.finish();
        }
        // Restart, start and resume bring the store back to front; the top screen's controller is
        // left for closeScreens.
        store.restart().start().resume();
    }

    /** The next Intent for that screen the app starts (others started meanwhile are passed over). */
    private static Intent started(Class<? extends Activity> expected) throws Exception {
        // Polls for up to 10 seconds, 500 ms per try; Intents for other classes or with no
        // component are dropped, so an earlier unmatched one can't be found afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent intent = Screens.next(500);
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(expected.getName())) {
                return intent;
            }
        }
        // Reached only when the time runs out with no Intent for that class.
        throw new AssertionError(expected.getSimpleName() + " did not start");
    }

    private static SendMessageToWX.Req wechat(int i) {
        // Casts the i-th recorded WeChat request; the shares in this test record
        // SendMessageToWX.Req objects there.
        return (SendMessageToWX.Req) WXApiStandIn.SENT.get(i);
    }

    /**
     * Depth-first search from root for the first Button whose text equals text; returns null when
     * none matches.
     */
    private static View button(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Copies the pixels into an RGB luminance source, binarizes them and decodes with ZXing's QR
     * reader; a bitmap with no readable code makes decode throw.
     */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    /** The shop as the server keeps it (Shop/getShopInfo with the app's login). */
    private static JsonObject shopOnServer() throws Exception {
        // Posts submit=1 with the token and id the app stored at login, and returns the data
        // object, from which the tests read fields such as assure and inform.
        return ServerRule.post(SHOP_INFO + "getShopInfo", "submit", "1", "token", prefs().getString("token", ""),
                "id", prefs().getString("id", "")).getAsJsonObject("data");
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body; try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
