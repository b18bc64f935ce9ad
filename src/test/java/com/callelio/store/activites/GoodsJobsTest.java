/*
 * Drives the app's goods screens under Robolectric, starting from a home screen reached through
 * the real login screen, and checks both what the screens show and what the server then holds.
 * Products are put on the server by direct multipart posts (seed), and the server is read back
 * with form posts (api, info), so each test works from its own shop's data rather than from screen
 * state alone. Navigation goes through the Screens helpers plus fromHome, openForResult and
 * returnTo. A screen opened with openForResult leaves its request in the static requests map, and
 * returnTo must then be used to close it so its result reaches the screen below. The per-test
 * token and temp folder are set in logIn before any other helper runs.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.dialogWith;
import static com.callelio.store.Screens.idle;
import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.open;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.rows;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;
import com.callelio.store.entity.GUIGE_SER;
import com.callelio.store.entity.GuiGe2;
import com.callelio.store.entity.MapTypeList;
import com.callelio.store.entity.ProductType;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.testpic.RuntTestPicActivity;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The goods jobs from the home screen, as the app joins the screens, against the stand-in server: the goods list
 * and its row actions, search, releasing and editing a product, repricing and sharing, one-click import.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GoodsJobsTest {

    /**
     * Base of every request, without its scheme: seed and api prepend "https" and append the
     * action, e.g. "https" + API + "addItem" ends in a=addItem.
     */
    private static final String API = "://www.shop.example/weshop/index.php?g=AppInterface&m=item&a=";

    /**
     * Set by logIn and used by fromHome to tap home entries; the import test restarts and resumes
     * it after closing the screens it opened.
     */
    private ActivityController<MainActivity> home;
    /**
     * Read from the prefs the login wrote and sent as the first form field of every seed and api
     * request, so each test only sees its own new shop's products.
     */
    private String token;
    /**
     * A fresh temporary folder for each test, holding the PNGs png writes and also paths that are
     * never written, such as gone.png.
     */
    private File dir;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, before any test logs in.
        ServerRule.start();
    }

    /** A new shop, logged in through the login screen, on the home screen. */
    @Before
    public void logIn() throws Exception {
        Screens.noPicturesPicked();
        // A new folder each test, so file names reused by png in different tests never meet.
        dir = Files.createTempDirectory("goods").toFile();
        // Granting storage writes on the application shadow lets the app's permission checks pass
        // without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ServerRule.newShop returns the phone of a new shop registered with this password, and
        // the same pair then goes through the login screen.
        String phone = ServerRule.newShop("123456");
        home = logInToHome(phone, "123456");
        // The default "" makes the assertion below catch a login that stored no token.
        token = prefs().getString("token", "");
        assertFalse(token.isEmpty());
    }

    /** Dialogs still up go with this test's windows (the spinner is kept in a static field). */
    @After
    public void closeDialogs() {
        // Every dialog shown during the test is listed, but only those still showing are
        // dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        // Lets queued work from the dismissals run before the next test builds its screens.
        idle();
    }

    // ---------------------------------------------------------------- job 1: the goods list

    @Test
    public void goodsListTabsSortCopyAndOpenPage() throws Exception {
        // Arguments are name, price, stock and sale state; "1" puts a product on the on-sale tab
        // and "2" in the warehouse tab, as the tab checks below show.
        String white = seed("白色杯子", "20.00", "30", "1");
        seed("蓝色杯子", "12.00", "5", "1");
        seed("旧杯子", "8.00", "2", "2");

        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        // The on-sale tab holds only the two "1" products; 旧杯子 waits for the warehouse tab.
        waitFor("on-sale rows", () -> names(list).equals(List.of("蓝色杯子", "白色杯子")));

        // sort by stock
        goods.get().findViewById(R.id.btn_sort).performClick();
        // clickText finds the "库存" label in the sort dialog's content and taps its nearest
        // clickable ancestor; sorted by stock, 白色杯子 (30) comes before 蓝色杯子 (5).
        clickText(dialogWith(R.id.runt_mm_alert_content).findViewById(R.id.runt_mm_alert_content), "库存");
        assertEquals(List.of("白色杯子", "蓝色杯子"), names(list));

        // the warehouse tab, and back
        goods.get().findViewById(R.id.btn_repertory).performClick();
        // The list view is shared by both tabs, so after each tab tap the same names list is
        // waited on until it shows that tab's rows.
        waitFor("warehouse rows", () -> names(list).equals(List.of("旧杯子")));
        goods.get().findViewById(R.id.btn_soling).performClick();
        waitFor("on-sale rows again", () -> names(list).size() == 2);

        // copy name and link of 白色杯子
        String url = row(list, "白色杯子").get("itemUrl").toString();
        rowView(list, "白色杯子").findViewById(R.id.btn_copy).performClick();
        // The copy dialog's layout1 option puts the name, a newline and the link on the clipboard.
        dialogWith(R.id.layout1).findViewById(R.id.layout1).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("白色杯子\n" + url, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // its page opens with its link
        list.performItemClick(null, 1 + names(list).indexOf("白色杯子"), 0);
        // started hands back the intent of the screen the tap launched, whose url extra must be
        // the row's link.
        Intent page = started(OrderDetailActivity.class);
        assertEquals(url, page.getStringExtra("url"));
        // The link ends with the id seed returned, tying the page to this product.
        assertTrue(url.endsWith("id=" + white));
    }

    @Test
    public void goodsListRowSharesItsPicturesWithNameAndLinkToMoments() throws Exception {
        seed("竹编篮子", "35.00", "4", "1");
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("row", () -> names(list).size() == 1);

        rowView(list, "竹编篮子").findViewById(R.id.btn_share).performClick();
        // The dialog's large_layout option is the one that sends the product's pictures to the
        // system share.
        dialogWith(R.id.large_layout).findViewById(R.id.large_layout).performClick();
        // A null here means no screen was started at all by the share.
        Intent chooser = Screens.next(20000);
        assertNotNull("no screen started", chooser);
        // When the app sent the share intent directly rather than inside a chooser, the intent
        // itself is the one checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        if (send == null) {
            send = chooser;
        }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The text is the name, a space and the row's link; one stream follows from seed giving
        // each product one picture.
        assertEquals("竹编篮子 " + row(list, "竹编篮子").get("itemUrl"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** The list asks ten rows a page and stops when it holds the server's total. */
    @Test
    public void goodsListLoadsMorePagesUntilItHoldsTheTotal() throws Exception {
        // Twelve products with stock 1 to 12 make two pages at ten rows a page: 10 then 2.
        for (int i = 1; i <= 12; i++) {
            seed("商品" + i, "1.00", String.valueOf(i), "1");
        }
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("first page", () -> names(list).size() == 10);

        // The "查看更多" label is the list's load-more tap.
        clickText(list, "查看更多");
        waitFor("second page", () -> names(list).size() == 12);
        // Twelve distinct names show the second page added rows 11 and 12 and did not repeat the
        // first page.
        assertEquals(12, new java.util.HashSet<>(names(list)).size());

        // A third tap finds the list already holding the total: only the last-page toast comes,
        // and no rows are added.
        clickText(list, "查看更多");
        waitFor("last page toast", () -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, names(list).size());

        // pulled down, it starts again at page 1
        pullDown(list);
        waitFor("first page again", () -> names(list).size() == 10 && !busy(list));
    }

    /** Taking a product off sale (after the confirm) moves it from the on-sale tab to the warehouse tab. */
    @Test
    public void takingAProductOffSaleMovesItToTheWarehouseTab() throws Exception {
        seed("草帽", "15.00", "6", "1");
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("on-sale row", () -> names(list).equals(List.of("草帽")));

        // The sale button asks for confirmation first; only the dialog's OK sends the request.
        rowView(list, "草帽").findViewById(R.id.btn_up_or_down_goods).performClick();
        dialogWith(R.id.btn_dialog_ok).findViewById(R.id.btn_dialog_ok).performClick();
        waitFor("off sale", () -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        // The on-sale tab reloads after the toast and is empty once no spinner shows.
        waitFor("on-sale tab empty", () -> names(list).isEmpty() && !busy(list));

        goods.get().findViewById(R.id.btn_repertory).performClick();
        waitFor("warehouse row", () -> names(list).equals(List.of("草帽")));
        // The row map's isOnSale reads "false" once the product sits in the warehouse.
        assertEquals("false", row(list, "草帽").get("isOnSale").toString());
    }

    // ---------------------------------------------------------------- job 2: search

    @Test
    public void searchMyGoodsByNamePagedAndDeleteARow() throws Exception {
        // Eleven 茶杯 products plus 毛巾 make twelve: the search for 茶杯 then spans two pages, 10 and
        // 1, and must leave 毛巾 out.
        for (int i = 1; i <= 11; i++) {
            seed("茶杯" + i, "3.00", "1", "1");
        }
        String towel = seed("毛巾", "9.00", "1", "1");
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        // The goods list must finish its first page before the title's search icon is tapped.
        waitFor("list", () -> names(goods.get().findViewById(R.id.list_goods)).size() == 10);
        goods.get().findViewById(R.id.goods_manger_title_layout).findViewById(R.id.iv_title_search).performClick();
        ActivityController<GoodsSearchActivity> search = open(goods, GoodsSearchActivity.class);
        ListView list = search.get().findViewById(R.id.list_goods_search);
        // Before any query the search screen lists all the shop's goods, 毛巾 included.
        waitFor("all goods behind the search", () -> names(list).contains("毛巾"));

        // The query goes into MySearchView's etInput field, and the keyboard's search action below
        // starts the search.
        EditText input = ((com.callelio.store.widget.MySearchView) search.get().findViewById(R.id.search_view)).etInput;
        input.setText("茶杯");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("first page of the search", () -> names(list).size() == 10 && !names(list).contains("毛巾"));
        clickText(list, "查看更多");
        waitFor("second page of the search", () -> names(list).size() == 11);

        // delete one of the results: the search is shown again, without it
        String gone = names(list).get(0);
        String goneId = row(list, gone).get("id").toString();
        rowView(list, gone).findViewById(R.id.btn_delete).performClick();
        dialogWith(R.id.btn_dialog_ok).findViewById(R.id.btn_dialog_ok).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("search again", () -> names(list).size() == 10 && !busy(list));
        assertFalse(names(list).contains(gone));
        assertFalse(names(list).contains("毛巾"));
        // itemDetail answers result "0" for the deleted product and "1" for the untouched one, so
        // only the tapped row left the server.
        assertEquals("0", api("itemDetail", "itemId", goneId).get("result").getAsString());
        assertEquals("1", api("itemDetail", "itemId", towel).get("result").getAsString());
    }

    // ---------------------------------------------------------------- job 3: release a new product

    @Test
    public void releaseANewProductWithPicturesCategoryAndSpecsListedNow() throws Exception {
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("empty list", () -> !busy(list));
        goods.get().findViewById(R.id.add_layout).performClick();
        ActivityController<RuntAddGoodActivity> add = open(goods, RuntAddGoodActivity.class);
        RuntAddGoodActivity a = add.get();
        type(a, R.id.edit_good_name, "亚麻衬衫");
        type(a, R.id.edit_good_dec, "透气");

        // pictures gone from the album before they are read are dropped
        pick(add, R.id.grid_pic, false, new File(dir, "gone.png"));
        pick(add, R.id.grid_cover_pic, true, new File(dir, "gone_cover.png"));
        waitFor("unreadable pictures dropped", () -> RuntBimp.drr.isEmpty() && RuntBimp.drrCover.isEmpty());

        // a detail picture first, then a cover, each through the album screen
        pick(add, R.id.grid_pic, false, png("shirt_front", Color.BLUE));
        // filsImgs holds the detail pictures the screen loaded, and filsCover holds its covers;
        // each grows by one per readable pick.
        waitFor("picture loaded", () -> RuntBimp.filsImgs.size() == 1);
        pick(add, R.id.grid_cover_pic, true, png("shirt_cover", Color.RED));
        waitFor("cover loaded", () -> RuntBimp.filsCover.size() == 1);

        // specs: colour 红，蓝 with 5 each; reopened, every row gets 7
        a.findViewById(R.id.guige_layout).performClick();
        ActivityController<GuiGeActivity2> specs = openForResult(add, GuiGeActivity2.class);
        specs.get().findViewById(R.id.add_icon).performClick();
        // dialogWith returns the shown dialog that holds the given view, here the spec name field.
        Dialog addSpec = dialogWith(R.id.guige_name);
        ((EditText) addSpec.findViewById(R.id.guige_name)).setText("颜色");
        ((EditText) addSpec.findViewById(R.id.guige_value)).setText("红，蓝");
        addSpec.findViewById(R.id.qd_layout).performClick();
        bulkStock(specs, "5");
        specs.get().findViewById(R.id.comple_layout).performClick();
        // returnTo hands the spec screen's result back to the form, which writes the rows' summed
        // stock into its stock field.
        returnTo(add, specs);
        assertEquals("10", ((EditText) a.findViewById(R.id.store)).getText().toString());

        // Reopened, the same two rows take bulk stock 7 each: 2 × 7 = 14 replaces the earlier 10.
        a.findViewById(R.id.guige_layout).performClick();
        specs = openForResult(add, GuiGeActivity2.class);
        bulkStock(specs, "7");
        specs.get().findViewById(R.id.comple_layout).performClick();
        returnTo(add, specs);
        assertEquals("14", ((EditText) a.findViewById(R.id.store)).getText().toString());

        // while the category label shows its placeholder, nothing is sent
        type(a, R.id.price, "59.90");
        ((TextView) a.findViewById(R.id.txt_type)).setText("选择分类");
        a.findViewById(R.id.btn_up_to_store).performClick();
        assertEquals(a.getString(R.string.input_item_type_name), ShadowToast.getTextOfLatestToast());

        // category 服装 > 女装 > T恤, picked while 男装 is the row bound last, after a scroll that began on 茶叶
        a.findViewById(R.id.rel_good_type).performClick();
        ActivityController<ProductTypeActivity> type = open(add, ProductTypeActivity.class);
        android.widget.ExpandableListView tree = type.get().findViewById(R.id.expandableListView);
        tree.expandGroup(1);
        touch(shown(tree, "茶叶"), 5, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
        assertFalse(type.get().isFinishing());
        tree.expandGroup(0);
        // 女装 and 男装 are group rows and only open or close their groups; the tap on the leaf T恤 is
        // what finishes the screen with that category.
        clickText(tree, "女装");
        clickText(tree, "男装");
        clickText(tree, "T恤");
        assertTrue(type.get().isFinishing());
        returnTo(add, type);
        assertEquals("T恤", ((TextView) a.findViewById(R.id.txt_type)).getText().toString());

        // The price is typed again before the second save, and the recommend toggle set here comes
        // back from the server as isRecommend "true".
        type(a, R.id.price, "59.90");
        ((ToggleButton) a.findViewById(R.id.tglloop_good_recommend)).setChecked(true);
        a.findViewById(R.id.btn_up_to_store).performClick();
        waitFor("saved", a::isFinishing);
        assertEquals(a.getString(R.string.success_info), ShadowToast.getTextOfLatestToast());

        // itemList_page is asked for status 1 (on sale) and this name; itemList is an object keyed
        // per product, so its first entry's value is the product.
        JsonObject item = api("itemList_page", "num", "1", "status", "1", "sort", "0", "item_name", "亚麻衬衫")
                .getAsJsonObject("data").getAsJsonObject("itemList").entrySet().iterator().next().getValue()
                .getAsJsonObject();
        JsonObject info = info(item.get("id").getAsString());
        assertEquals("59.90", info.get("itemPrice").getAsString());
        assertEquals("14", info.get("itemStore").getAsString());
        assertEquals("T恤", info.get("itemCatalog").getAsString());
        assertEquals("true", info.get("isRecommend").getAsString());
        // One cover and one detail picture survived, since both unreadable picks were dropped.
        assertEquals("1", info.get("portraitCount").getAsString());
        assertEquals("1", info.get("imageCount").getAsString());
        assertEquals(2, info.getAsJsonArray("standardList").size());
        // The second spec row is 蓝, carrying the stock 7 from the second bulk fill.
        assertEquals("蓝", info.getAsJsonArray("standardList").get(1).getAsJsonObject().get("stdName").getAsString());
        assertEquals("7", info.getAsJsonArray("standardList").get(1).getAsJsonObject().get("stdStore").getAsString());

        // back on the list, the on-sale tab shows it
        returnTo(goods, add);
        waitFor("listed", () -> names(list).equals(List.of("亚麻衬衫")));
    }

    /** Without a cover the product is not sent. */
    @Test
    public void releaseWithoutACoverIsRefused() throws Exception {
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        goods.get().findViewById(R.id.add_layout).performClick();
        ActivityController<RuntAddGoodActivity> add = open(goods, RuntAddGoodActivity.class);
        RuntAddGoodActivity a = add.get();
        // The label showing 服装, the catalog's first entry, means the screen has loaded its
        // categories.
        waitFor("categories", () -> "服装".equals(((TextView) a.findViewById(R.id.txt_type)).getText().toString()));
        type(a, R.id.edit_good_name, "帆布包");
        type(a, R.id.price, "30");
        type(a, R.id.store, "3");
        pick(add, R.id.grid_pic, false, png("bag", Color.GREEN));
        waitFor("picture loaded", () -> RuntBimp.filsImgs.size() == 1);
        ((TextView) a.findViewById(R.id.txt_type)).setText("服装");

        // This is the save-to-warehouse button; its refusal shows the input_item_head_img toast
        // and leaves the screen open.
        a.findViewById(R.id.btn_save_in_store).performClick();
        idle();
        assertEquals(a.getString(R.string.input_item_head_img), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Status 2 is the warehouse; a total of "0" shows nothing reached the server.
        assertEquals("0", api("itemList_page", "num", "1", "status", "2", "sort", "0", "item_name", "")
                .getAsJsonObject("data").get("total").getAsString());
    }

    // ---------------------------------------------------------------- job 4: edit a product

    @Test
    public void editAProductDeletingASavedSpecRow() throws Exception {
        String id = seed("陶瓷碗", "15.00", "7", "1");
        // Two saved spec rows, 大 with stock 3 and 小 with stock 4, are added on the server before
        // the screen loads the product.
        assertEquals("1", api("addItemStd", "itemId", id, "itemStd",
                "[{\"GuigeName\":\"尺寸\",\"Name\":\"大\",\"Store\":\"3\"},{\"GuigeName\":\"尺寸\",\"Name\":\"小\",\"Store\":\"4\"}]")
                .get("result").getAsString());
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("row", () -> names(list).size() == 1);
        rowView(list, "陶瓷碗").findViewById(R.id.btn_edit).performClick();
        ActivityController<RuntAddGoodActivity> edit = open(goods, RuntAddGoodActivity.class);
        RuntAddGoodActivity a = edit.get();
        ListView sizes = a.findViewById(R.id.list_size);
        // The spec list shows three rows, with the saved specs 大 and 小 at positions 1 and 2; the
        // cover and picture come from seed's two file parts.
        waitFor("filled", () -> sizes.getAdapter().getCount() == 3 && RuntBimp.filsCover.size() == 1
                && RuntBimp.filsImgs.size() == 1);
        assertEquals("陶瓷碗", ((EditText) a.findViewById(R.id.edit_good_name)).getText().toString());
        // listType is read by reflection so the label is checked only after the categories
        // arrived, and it must still show the product's own 茶叶.
        waitFor("categories", () -> !((List<?>) ReflectionHelpers.getField(a, "listType")).isEmpty());
        assertEquals("茶叶", ((TextView) a.findViewById(R.id.txt_type)).getText().toString()); // not the catalog's first

        // a saved spec row shows its stock as the count and its price as the price
        View small = sizes.getAdapter().getView(2, null, sizes);
        assertEquals("小", ((EditText) small.findViewById(R.id.edit_good_size)).getText().toString());
        assertEquals("4", ((EditText) small.findViewById(R.id.edit_good_count)).getText().toString());
        assertEquals("15.00", ((EditText) small.findViewById(R.id.edit_good_price)).getText().toString());

        // Deleting a saved row asks first; after OK the dialog closes, the list drops to two rows
        // and the server keeps only 大.
        small.findViewById(R.id.img_del_size).performClick();
        Dialog confirm = dialogWith(R.id.btn_dialog_ok);
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        waitFor("spec row deleted", () -> sizes.getAdapter().getCount() == 2);
        assertFalse(confirm.isShowing());
        JsonObject info = info(id);
        assertEquals(1, info.getAsJsonArray("standardList").size());
        assertEquals("大", info.getAsJsonArray("standardList").get(0).getAsJsonObject().get("stdName").getAsString());

        // Only the name changes before saving; the saved catalog stays 茶叶 and one spec row
        // remains.
        type(a, R.id.edit_good_name, "陶瓷大碗");
        a.findViewById(R.id.btn_up_to_store).performClick();
        waitFor("saved", a::isFinishing);
        info = info(id);
        assertEquals("陶瓷大碗", info.get("itemName").getAsString());
        assertEquals("茶叶", info.get("itemCatalog").getAsString());
        assertEquals(1, info.getAsJsonArray("standardList").size());

        // The list reloads after the edit screen closes and shows the renamed product.
        returnTo(goods, edit);
        waitFor("renamed in the list", () -> names(list).equals(List.of("陶瓷大碗")));
    }

    /** Back while editing asks first; giving up closes the screen and saves nothing. */
    @Test
    public void backWhileEditingAsksAndGivingUpSavesNothing() throws Exception {
        String id = seed("木勺", "6.00", "9", "1");
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("row", () -> names(list).size() == 1);
        rowView(list, "木勺").findViewById(R.id.btn_edit).performClick();
        ActivityController<RuntAddGoodActivity> edit = open(goods, RuntAddGoodActivity.class);
        RuntAddGoodActivity a = edit.get();
        EditText name = a.findViewById(R.id.edit_good_name);
        waitFor("filled", () -> name.getText().toString().equals("木勺"));
        name.setText("铁勺");

        // A back key press while editing opens the give-up dialog instead of closing the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = dialogWith(R.id.btn_dialog_ok);
        assertEquals(a.getString(R.string.giveup_edit_product),
                ((TextView) ask.findViewById(R.id.txt_dialog_content)).getText().toString());
        assertFalse(a.isFinishing());
        // OK here means giving up: the screen finishes at once and the server keeps the old name.
        ask.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals("木勺", info(id).get("itemName").getAsString());
    }

    /** A product deleted on another device meanwhile: its edit screen says so, and its spec screen still opens. */
    @Test
    public void editingAProductDeletedMeanwhile() throws Exception {
        String id = seed("纸杯", "2.00", "50", "1");
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("row", () -> names(list).size() == 1);
        // Deleted on the server after the list loaded, so the row is still shown and its edit
        // button still works.
        api("deleteItem", "itemId", id);
        rowView(list, "纸杯").findViewById(R.id.btn_edit).performClick();
        ActivityController<RuntAddGoodActivity> edit = open(goods, RuntAddGoodActivity.class);
        // The edit screen reports the product missing with this toast, yet its spec entry still
        // opens its spec screen.
        Screens.waitForToast("商品不存在");
        edit.get().findViewById(R.id.guige_layout).performClick();
        assertFalse(openForResult(edit, GuiGeActivity2.class).get().isFinishing());
    }

    /** A distributed product's price bar: a touch from its left edge that the list then cancels. */
    @Test
    public void distributedProductPriceBarTouchCancelledAtItsLeftEdge() throws Exception {
        String id = seed("围巾", "40.00", "3", "1");
        // The screen is built directly with the edit, distributed and product-id extras, not from
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuntAddGoodActivity.class)
                .putExtra("isedit", true).putExtra("isdis", true).putExtra("product", id);
        RuntAddGoodActivity a = Robolectric.buildActivity(RuntAddGoodActivity.class, intent).setup().get();
        ListView sizes = a.findViewById(R.id.list_size);
        // A product with no saved specs shows a single row, which carries its price.
        waitFor("filled", () -> sizes.getAdapter().getCount() == 1);
        View row = sizes.getAdapter().getView(0, null, sizes);
        row.findViewById(R.id.edit_good_price).performClick();
        // A down then cancel at x = 0 on the change-price button must leave the shown price at
        // 40.00.
        touch(row.findViewById(R.id.btn_change_price), 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
        assertEquals("40.00", Screens.text(row, R.id.edit_good_price));
    }

    /** The spec screen offers bulk stock only while it has rows, and stock typed in rows stays with them. */
    @Test
    public void specStockStaysWithItsRowsWhileTheListScrolls() throws Exception {
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        goods.get().findViewById(R.id.add_layout).performClick();
        ActivityController<RuntAddGoodActivity> add = open(goods, RuntAddGoodActivity.class);
        add.get().findViewById(R.id.guige_layout).performClick();
        ActivityController<GuiGeActivity2> specs = openForResult(add, GuiGeActivity2.class);
        View bulk = specs.get().findViewById(R.id.store_layout);
        // With no spec rows yet, the bulk-stock entry is not shown.
        assertFalse(bulk.isShown());
        addSpec(specs, R.id.add_icon, "尺码", "大");
        specs.get().findViewById(R.id.edit_layout).performClick();
        // Edit mode lists the specs in a dialog; deleting the only one empties the rows and hides
        // bulk stock again.
        ListView bj = dialogWith(R.id.bjlv).findViewById(R.id.bjlv);
        bj.getAdapter().getView(0, null, bj).findViewById(R.id.btnDel).performClick();
        assertFalse(bulk.isShown());

        // Eight values give eight rows; scroll types 1 to 8 into them, so the form's stock becomes
        // 1 + 2 + … + 8 = 36.
        addSpec(specs, R.id.add_icon, "颜色", "一，二，三，四，五，六，七，八");
        scroll(specs.get().findViewById(R.id.lv), p -> String.valueOf(p + 1));
        specs.get().findViewById(R.id.comple_layout).performClick();
        returnTo(add, specs);
        assertEquals("36", Screens.text(add, R.id.store));

        // reopened: the saved rows scroll by and keep their stock
        add.get().findViewById(R.id.guige_layout).performClick();
        specs = openForResult(add, GuiGeActivity2.class);
        // Scrolling the reopened rows without typing must not move stock between reused row views,
        // so the total stays 36.
        scroll(specs.get().findViewById(R.id.lv), null);
        specs.get().findViewById(R.id.comple_layout).performClick();
        returnTo(add, specs);
        assertEquals("36", Screens.text(add, R.id.store));
    }

    /** The three-list category pop-up: each first level shows its own second level, and that its third. */
    @Test
    public void categoryPopUpDrillsDownThroughTheLevels() throws Exception {
        // The catalog from getCatalogList1 goes into a MapTypeList under the key "map" and reaches
        // the screen as its "bundle" extra.
        ProductType[] catalog = new com.google.gson.Gson().fromJson(
                api("getCatalogList1").getAsJsonObject("data").get("itemCatalogList"), ProductType[].class);
        MapTypeList types = new MapTypeList();
        types.setMap(Map.of("map", List.of(catalog)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsClassfiyActivity.class).putExtra("bundle", types);
        GoodsClassfiyActivity c = Robolectric.buildActivity(GoodsClassfiyActivity.class, intent).setup().get();
        c.findViewById(R.id.main_classfiy_rl_click).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView first = pop.findViewById(R.id.pop_listview_left);
        ListView second = pop.findViewById(R.id.pop_listview_middle);
        // Picking a first level alone does not finish the screen; it only fills the second list.
        first.performItemClick(null, 0, 0);
        assertFalse(c.isFinishing());
        assertEquals(2, second.getAdapter().getCount()); // 女装, 男装
        first.performItemClick(null, 2, 2); // 数码
        second.performItemClick(null, 0, 0); // 手机配件
        ((ListView) pop.findViewById(R.id.pop_listview_right)).performItemClick(null, 1, 1);
        // Picking in the third list finishes the screen and saves the picked name, read back here
        // through SharedPreferencesUtil.
        assertTrue(c.isFinishing());
        assertEquals("手机壳", SharedPreferencesUtil.readTypeName(c));
    }

    /** The older spec screen (GuiGeActivity) keeps stock and spec names: saved rows, bulk stock, added specs, edit mode. */
    @Test
    public void olderSpecScreenKeepsStockAndSpecNames() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JsonArray saved = new JsonArray();
        // Eight saved rows 色1 … 色8 with stock 1 … 8 are written as the screen's saved spec value
        // before it opens.
        for (int i = 1; i <= 8; i++) {
            saved.add(JsonParser.parseString("{\"GuigeName\":\"颜色\",\"Name\":\"色" + i + "\",\"Store\":\"" + i + "\"}"));
        }
        SharedPreferencesUtil.writeGuiGeValue(saved.toString(), app);
        ActivityController<GuiGeActivity> g = Robolectric.buildActivity(GuiGeActivity.class).setup();
        scroll(g.get().findViewById(R.id.lv), null);
        // Finishing without edits writes back exactly what was read.
        g.get().findViewById(R.id.comple_layout).performClick();
        assertEquals(saved.toString(), SharedPreferencesUtil.readGuiGeValue(app));
        g = Robolectric.buildActivity(GuiGeActivity.class).setup();
        // Bulk stock twice only fills stock; the row count stays at the eight saved rows.
        bulkStock(g, "5");
        bulkStock(g, "5");
        assertEquals(8, ((ListView) g.get().findViewById(R.id.lv)).getAdapter().getCount());

        // specs added here: typed stock stays with its row, and the first spec's stock is not the combinations'
        SharedPreferencesUtil.writeGuiGeValue("", app);
        g = Robolectric.buildActivity(GuiGeActivity.class).setup();
        addSpec(g, R.id.add_layout, "颜色", "色1，色2，色3，色4，色5，色6，色7，色8");
        scroll(g.get().findViewById(R.id.lv), p -> String.valueOf(p + 1));
        g.get().findViewById(R.id.comple_layout).performClick();
        assertEquals(saved.toString(), SharedPreferencesUtil.readGuiGeValue(app));
        SharedPreferencesUtil.writeGuiGeValue("", app);
        g = Robolectric.buildActivity(GuiGeActivity.class).setup();
        // S and M get stock 2 each; adding 颜色 白 afterwards makes finishing refused, so the screen
        // stays open.
        addSpec(g, R.id.add_layout, "尺码", "S，M");
        scroll(g.get().findViewById(R.id.lv), p -> "2");
        addSpec(g, R.id.add_layout, "颜色", "白");
        g.get().findViewById(R.id.comple_layout).performClick();
        assertFalse(g.get().isFinishing());
        // Two taps enter and leave edit mode; the list then holds one row per spec name.
        g.get().findViewById(R.id.editLayout).performClick();
        g.get().findViewById(R.id.editLayout).performClick();
        assertEquals(2, ((ListView) g.get().findViewById(R.id.lv)).getAdapter().getCount()); // 尺码, 颜色

        // edit mode: finishing with an empty stock is refused; filled, it finishes
        SharedPreferencesUtil.writeGuiGeValue("", app);
        // Edit mode (tag 1) with one 红 spec whose second-level rows are S with empty stock and M
        // with stock 3.
        GUIGE_SER list = new GUIGE_SER();
        list.setList(new ArrayList<>(List.of(new com.google.gson.Gson().fromJson("{\"stdType\":\"颜色\",\"stdName\":\"红\","
                + "\"item_std2\":[{\"itemStdType2\":\"尺码\",\"name\":\"S\",\"store\":\"\"},"
                + "{\"itemStdType2\":\"尺码\",\"name\":\"M\",\"store\":\"3\"}]}", GuiGe2.class))));
        g = Robolectric.buildActivity(GuiGeActivity.class,
                new Intent(app, GuiGeActivity.class).putExtra("tag", 1).putExtra("bundle", list)).setup();
        // The empty stock of S blocks finishing; once it is filled with 4, the screen finishes.
        g.get().findViewById(R.id.comple_layout).performClick();
        assertFalse(g.get().isFinishing());
        ListView lv = g.get().findViewById(R.id.lv);
        ((EditText) lv.getAdapter().getView(0, null, lv).findViewById(R.id.store)).setText("4");
        g.get().findViewById(R.id.comple_layout).performClick();
        assertTrue(g.get().isFinishing());
    }

    // ---------------------------------------------------------------- job 5: reprice and share

    @Test
    public void repriceAProductAndShareItToMoments() throws Exception {
        String id = seed("手工皂", "12.00", "20", "1");
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        waitFor("row", () -> names(list).size() == 1);
        String url = row(list, "手工皂").get("itemUrl").toString();
        rowView(list, "手工皂").findViewById(R.id.btn_share).performClick();
        // The share dialog's share_layout option opens the share screen, whose price starts at the
        // product's 12.00.
        dialogWith(R.id.share_layout).findViewById(R.id.share_layout).performClick();
        ActivityController<ShareActivity> share = open(goods, ShareActivity.class);
        ShareActivity s = share.get();
        assertEquals("12.00", ((EditText) s.findViewById(R.id.edit_good_price)).getText().toString());

        // "." is refused as an unreadable price, and 15 is refused as outside the allowed range;
        // 8.5 then passes.
        type(s, R.id.edit_good_price, ".");
        s.findViewById(R.id.btn_change_price).performClick();
        assertEquals("您输入的价格有误！", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_good_price, "15");
        s.findViewById(R.id.btn_change_price).performClick();
        assertEquals("您输入的价格不在售价区间内，请重新设置！", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_good_price, "8.5");
        type(s, R.id.edt_suggest, "好用");
        s.findViewById(R.id.btn_change_price).performClick();
        Dialog sheet = dialogWith(R.id.circleLayout);
        assertNotNull(((TextView) sheet.findViewById(R.id.weixin_circle_icon)).getTypeface());
        // The size before the tap lets the new share be read at index before, whatever earlier
        // shares left in the list.
        int before = ShareAction.SHARED.size();
        sheet.findViewById(R.id.circleLayout).performClick();
        idle();

        ShareAction shared = ShareAction.SHARED.get(before);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.platform);
        assertEquals("手工皂", shared.title);
        assertEquals("好用", shared.text);
        // The shared link is the row's link plus real_price exactly as typed, while the server
        // stores it as "8.50".
        assertEquals(url + "&real_price=8.5", shared.targetUrl);
        assertEquals("WEIXIN_CIRCLE 分享成功啦", ShadowToast.getTextOfLatestToast());
        // info wraps its exceptions in AssertionError, so it can be called inside this wait.
        waitFor("share price saved", () -> info(id).has("real_price"));
        assertEquals("8.50", info(id).get("real_price").getAsString());
    }

    // ---------------------------------------------------------------- job 6: one-click import

    @Test
    public void oneClickImportFromATaobaoStoreFillsTheWarehouse() throws Exception {
        // The home screen's import entry opens the source chooser, and its row opens the
        // store-address screen.
        ActivityController<AKey2ImportActivity> choose = fromHome(R.id.main_import, AKey2ImportActivity.class);
        choose.get().findViewById(R.id.rl_taobao_import).performClick();
        ActivityController<ImportStoreAddressActivity> address = open(choose, ImportStoreAddressActivity.class);
        type(address, R.id.et_store_address_taobao, "xiaomei.taobao.example");
        address.get().findViewById(R.id.btn_import_store).performClick();
        waitFor("imported", () -> "已导入2件商品到仓库".equals(ShadowToast.getTextOfLatestToast()));

        // Both import screens are torn down and home is restarted and resumed, so the goods list
        // opens fresh from home.
        address.pause().stop().destroy();
        choose.pause().stop().destroy();
        home.restart().resume();
        ActivityController<RuntGoodsMangerActivity> goods = fromHome(R.id.main_goods, RuntGoodsMangerActivity.class);
        ListView list = goods.get().findViewById(R.id.list_goods);
        // The imported goods are not on sale: the on-sale tab is empty and the warehouse tab holds
        // both.
        waitFor("on-sale tab", () -> !busy(list));
        assertTrue(names(list).isEmpty());
        goods.get().findViewById(R.id.btn_repertory).performClick();
        waitFor("warehouse tab", () -> names(list).size() == 2);
    }

    // ---------------------------------------------------------------- the way through the app

    /** Taps a home entry and opens the screen it starts. */
    private <T extends Activity> ActivityController<T> fromHome(int entry, Class<T> type) throws Exception {
        home.get().findViewById(entry).performClick();
        return open(home, type);
    }

    private static <T extends Activity> ActivityController<T> openForResult(ActivityController<?> from, Class<T> type)
            throws Exception {
        // started captures the intent that launched the screen, and it is kept by class so
        // returnTo can answer that request.
        Intent intent = started(type);
        requests.put(type, intent);
        return open(from, intent, type);
    }

    /**
     * One pending request per screen class; an entry is removed when returnTo closes that screen.
     */
    private static final Map<Class<?>, Intent> requests = new java.util.HashMap<>();

    /** Closes from and goes back to the screen below, handing it from's result as Android does. */
    private static void returnTo(ActivityController<?> to, ActivityController<?> from) {
        // The result code and intent are read before the screen is destroyed, and the stored
        // request is removed here.
        Activity f = from.get();
        Intent request = requests.remove(f.getClass());
        int code = shadowOf(f).getResultCode();
        Intent data = shadowOf(f).getResultIntent();
        from.pause().stop().destroy();
        // The result is delivered between restart and resume, as Android calls onActivityResult
        // before onResume; a screen opened with open has no stored request and gets no result.
        to.restart();
        if (request != null) {
            shadowOf(to.get()).receiveResult(request, code, data);
        }
        to.resume();
        idle();
    }

    /** The album screen for a grid's add tile; the user picks the file there (RuntImageGridActivity's part). */
    private static void pick(ActivityController<RuntAddGoodActivity> add, int grid, boolean cover, File picture)
            throws Exception {
        // The add tile sits after the pictures already shown, e.g. with one cover in bmpCover the
        // cover grid's add tile is at position 1.
        int addTile = cover ? RuntBimp.bmpCover.size() : RuntBimp.bmp.size();
        ((AdapterView<?>) add.get().findViewById(grid)).performItemClick(null, addTile, addTile);
        ActivityController<RuntTestPicActivity> album = openForResult(add, RuntTestPicActivity.class);
        // The default is the opposite of cover, so a missing isCover extra fails the check.
        assertEquals(cover, album.get().getIntent().getBooleanExtra("isCover", !cover));
        (cover ? RuntBimp.drrCover : RuntBimp.drr).add(picture.getPath());
        shadowOf(album.get()).callOnActivityResult(103, Activity.RESULT_OK, null);
        assertTrue("the album closes once a picture is picked", album.get().isFinishing());
        returnTo(add, album);
    }

    private static void addSpec(ActivityController<?> specs, int add, String name, String values) throws Exception {
        specs.get().findViewById(add).performClick();
        // The spec dialog takes a name and its values; qd_layout confirms it, and idle lets the
        // rows rebuild.
        Dialog d = dialogWith(R.id.guige_name);
        ((EditText) d.findViewById(R.id.guige_name)).setText(name);
        ((EditText) d.findViewById(R.id.guige_value)).setText(values);
        d.findViewById(R.id.qd_layout).performClick();
        idle();
    }

    /**
     * The list 300 px high, scrolled a row at a time to its end and back (its row views are reused for other rows);
     * on the way down, each row's stock is typed as stock gives it (null: none).
     */
    private static void scroll(ListView list, java.util.function.IntFunction<String> stock) {
        // The position goes down and back: for n = 3 it runs 0, 1, 2, 2, 1, 0; each measure and
        // layout at 1080 × 300 rebinds the visible rows for the selection.
        int n = list.getCount();
        for (int i = 0; i < 2 * n; i++) {
            int p = i < n ? i : 2 * n - 1 - i;
            list.setSelection(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 300);
            // Stock is typed only on the way down, into the child at p's offset from the first
            // visible row.
            if (stock != null && i < n) {
                ((EditText) list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.store))
                        .setText(stock.apply(p));
            }
        }
    }

    /** A finger on view at (x, 5) through the given actions. */
    private static void touch(View view, int x, int... actions) {
        // All events share one down time and event time, with y fixed at 5 and no meta state.
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
        }
    }

    private static void bulkStock(ActivityController<?> specs, String stock) throws Exception {
        // The bulk dialog's store field sets one stock for every row once qd_layout confirms it.
        specs.get().findViewById(R.id.store_layout).performClick();
        Dialog d = dialogWith(R.id.store);
        ((EditText) d.findViewById(R.id.store)).setText(stock);
        d.findViewById(R.id.qd_layout).performClick();
        idle();
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(ListView list) {
        // Down at y 10, thirteen moves from 40 to 400 in steps of 30, then up at 400, all at x 50.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** Taps the clickable view around the text shown in root (after a layout pass). */
    private static void clickText(View root, String text) {
        View v = shown(root, text);
        // Climbs from the found text view to the first ancestor with a click listener, stopping at
        // root.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && v != root) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The view showing the text in root, after a layout pass. */
    private static View shown(View root, String text) {
        // Pending work runs first; a width of 1080 and a height of up to 5000 let long lists lay
        // out many rows before searching.
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        return v;
    }

    /**
     * Depth-first in child order; subtrees not VISIBLE are skipped, and the first exact text match
     * wins.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Rows come from Screens.rows and are maps; a row without itemName adds the text "null".
        ListAdapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(String.valueOf(((Map<?, ?>) rows.getItem(i)).get("itemName")));
        }
        return names;
    }

    private static Map<?, ?> row(ListView list, String name) {
        // The first row with that name; names and rows share one index order.
        return (Map<?, ?>) rows(list).getItem(names(list).indexOf(name));
    }

    /** The row as the list draws it (its buttons carry the row position). */
    private static View rowView(ListView list, String name) {
        // A new view is built each call, so its buttons act on the row at this index.
        int i = names(list).indexOf(name);
        assertTrue("no row " + name, i >= 0);
        return rows(list).getView(i, null, list);
    }

    /** A request of the list is on its way (its spinner shows). */
    private static boolean busy(ListView list) {
        // Any shown RuntCustomProgressDialog counts, whichever screen opened it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof com.callelio.store.dialog.RuntCustomProgressDialog) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- the shop's data on the server

    /** A product as another device of the shop would add it (multipart item/addItem with a cover and a picture). */
    private String seed(String name, String price, String store, String onSale) throws Exception {
        // One orange PNG serves as both cover and detail picture, and every seeded product is
        // filed under 茶叶.
        File cover = png(name + "_c", Color.ORANGE);
        PostMethod post = new PostMethod("https" + API + "addItem");
        Part[] parts = {new StringPart("token", token, "utf-8"), new StringPart("itemName", name, "utf-8"),
                new StringPart("itemDesc", name, "utf-8"), new StringPart("itemPrice", price, "utf-8"),
                new StringPart("itemStore", store, "utf-8"), new StringPart("itemCatalog", "茶叶", "utf-8"),
                new StringPart("isOnSale", onSale, "utf-8"), new FilePart("itemPortrait[]", cover),
                new FilePart("itemImage[]", cover)};
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            // seed requires HTTP 200 and result "1", and the failure message shows the whole
            // reply.
            assertEquals(200, new HttpClient().executeMethod(post));
            JsonObject reply = JsonParser.parseString(new String(post.getResponseBody(), "utf-8")).getAsJsonObject();
            assertEquals(reply.toString(), "1", reply.get("result").getAsString());
            return reply.getAsJsonObject("data").getAsJsonObject("itemInfo").get("id").getAsString();
        } finally {
            // The connection is released even when an assertion above fails.
            post.releaseConnection();
        }
    }

    /** An item/* request of the shop (form post), for checking what the server holds. */
    private JsonObject api(String action, String... nameValues) throws Exception {
        // The token goes first, then each name and value pair with only the value URL-encoded; an
        // odd count throws ArrayIndexOutOfBoundsException at the unmatched name.
        StringBuilder body = new StringBuilder("token=" + URLEncoder.encode(token, "UTF-8"));
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        PostMethod post = new PostMethod("https" + API + action);
        post.setRequestEntity(new StringRequestEntity(body.toString(), "application/x-www-form-urlencoded", "UTF-8"));
        try {
            // The status code is not checked; callers judge the reply by its result field.
            new HttpClient().executeMethod(post);
            return JsonParser.parseString(new String(post.getResponseBody(), "utf-8")).getAsJsonObject();
        } finally {
            post.releaseConnection();
        }
    }

    /** item/itemDetail's itemInfo of one of the shop's products. */
    private JsonObject info(String id) {
        try {
            // Checked exceptions become AssertionError so callers such as waitFor lambdas need no
            // throws clause.
            return api("itemDetail", "itemId", id).getAsJsonObject("data").getAsJsonObject("itemInfo");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private File png(String name, Color color) throws Exception {
        // A solid 60 × 40 RGB image in the given colour, written as name.png into this test's
        // folder.
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 60, 40);
        g.dispose();
        File f = new File(dir, name + ".png");
        ImageIO.write(image, "png", f);
        return f;
    }
}
