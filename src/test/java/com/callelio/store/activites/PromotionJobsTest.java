/*
 * Runs the shop app under Robolectric against the server that ServerRule starts once per class,
 * covering the commission-ratio screen, shop figures, news, other shops and the WeChat share
 * callback. Before each test, logIn registers a fresh shop and logs it in, records the shop id
 * from preferences, and empties WXApiStandIn.SENT so share checks count only the current test's
 * messages. Goods are created directly on the server through ItemRoutes before a screen opens, so
 * its first load already sees them. The helpers click views, wait on shown counts or adapter
 * swaps, and read rows by building them from the list's adapter.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.noLooperLeftBy;
import static com.callelio.store.Screens.open;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.progressShowing;
import static com.callelio.store.Screens.rows;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.text;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static com.callelio.store.Screens.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.callelio.store.R;
import com.callelio.store.ServerRule;
import com.callelio.store.activites.wxapi.WXEntryActivity;
import com.callelio.store.entity.HisShop;
import com.callelio.stub.server.ItemRoutes;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the home screen against the stand-in server: promotion (commission ratios of my goods), shop data, news, other
 * shops, and the WeChat callback screen that ends a share.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PromotionJobsTest {

    /**
     * Host used for every item photo and every expected page URL; goods also passes it to
     * ItemRoutes.addItem.
     */
    private static final String BASE = "http://www.shop.example";
    private Activity home;
    /**
     * Id of the logged-in shop; goods creates items under it, and the other-shops test checks that
     * no listed shop carries it.
     */
    private String shop;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; each test then registers its own shop on it.
        ServerRule.start();
    }

    /** A new shop, logged in through the login screen, on the home screen. */
    @Before
    public void logIn() throws Exception {
        // A new phone per test keeps one test's goods and ratios out of the next.
        String phone = ServerRule.newShop("123456");
        home = logInToHome(phone, "123456").get();
        shop = prefs().getString("id", "");
        // SENT is static and shared by all tests, so it is cleared here; the share tests then
        // expect exactly one message.
        WXApiStandIn.SENT.clear();
    }

    // ---------------------------------------------------------------- promotion

    /** One item's ratio from the 1-50 % picker; the tabs then count and show the goods with and without one. */
    @Test
    public void setOneRatioThenTheTabsCountAndFilter() throws Exception {
        // Row 1 is therefore 绿茶, the row used below.
        goods("红茶", "120.00", "绿茶", "88.00", "白茶", "45.00"); // listed newest first: 白茶, 绿茶, 红茶
        Activity p = promotion(3);
        // All three start without a ratio: all 3, without 3, with 0.
        assertCounts(p, "3", "3", "0");

        // Picker position p shows p + 1 %, so position 29 sets 30 % on row 1 (绿茶).
        ratioFor(p, 1, 29);
        waitForToast("设置成功");
        // The toast comes before the counts refresh, so the with-ratio count is awaited instead of
        // being read at once.
        waitFor("counts", () -> "1".equals(text(p, R.id.have_deduct_no)));
        assertCounts(p, "3", "2", "1");
        View green = row(p, R.id.expand_lv, 1);
        // 30 is picker position 29 plus 1.
        assertEquals("30", text(green, R.id.expand_bili));
        assertEquals("是", text(green, R.id.expand_type));
        assertEquals(View.GONE, green.findViewById(R.id.ex_item_layout3).getVisibility()); // closed again

        // Each tab keeps all three rows in place but hides the goods of rows outside it:
        // have_deduct shows only row 1, not_deduct the other two.
        assertArrayEquals(new boolean[] {false, true, false}, shownRows(p, R.id.have_deduct));
        assertArrayEquals(new boolean[] {true, false, true}, shownRows(p, R.id.not_deduct));
        assertArrayEquals(new boolean[] {true, true, true}, shownRows(p, R.id.all_goods));
        // Switching through the tabs leaves the counts unchanged.
        assertCounts(p, "3", "2", "1");
    }

    /** One ratio for all goods at once, then one of them cancelled. */
    @Test
    public void setAllRatiosThenCancelOne() throws Exception {
        goods("红茶", "120.00", "绿茶", "88.00");
        Activity p = promotion(2);
        // expand_divide opens the set-all dialog instead of one row's dialog.
        p.findViewById(R.id.expand_divide).performClick();
        // Position 19 gives 20 % to every item.
        pickAndConfirm(19);
        waitForToast("设置成功");
        waitFor("counts", () -> "2".equals(text(p, R.id.have_deduct_no)));
        assertEquals("20", text(row(p, R.id.expand_lv, 0), R.id.expand_bili));
        assertEquals("20", text(row(p, R.id.expand_lv, 1), R.id.expand_bili));

        // ex_item_iv opens the row's buttons; row builds a new view on every call, so the
        // following call shows ex_item_but1 only if the adapter kept the open state.
        row(p, R.id.expand_lv, 0).findViewById(R.id.ex_item_iv).performClick();
        row(p, R.id.expand_lv, 0).findViewById(R.id.ex_item_but1).performClick();
        waitForToast("已取消佣金");
        waitFor("counts", () -> "1".equals(text(p, R.id.have_deduct_no)));
        // One of two cancelled: all 2, without 1, with 1.
        assertCounts(p, "2", "1", "1");
        assertEquals("否", text(row(p, R.id.expand_lv, 0), R.id.expand_type));
        // Called last, once every request the screen made has been awaited.
        noLooperLeftBy(GzwExpandActivity.class);
    }

    /** No goods when the screen opened: the set-all dialog cancels, and sets the goods added since. */
    @Test
    public void setAllRatiosAfterAnEmptyList() throws Exception {
        // promotion(0) waits for an all-goods count of 0.
        Activity p = promotion(0);
        waitForToast("亲，没有找到相关数据!");
        p.findViewById(R.id.expand_divide).performClick();
        // expand_qx closes the set-all dialog without setting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.expand_qx).performClick();
        // Added on the server while the screen stays open and is not reloaded; the next set-all
        // must still reach this item, which brings the with-ratio count to 1.
        goods("红茶", "120.00");
        p.findViewById(R.id.expand_divide).performClick();
        pickAndConfirm(19);
        waitForToast("设置成功");
        waitFor("counts", () -> "1".equals(text(p, R.id.have_deduct_no)));
    }

    /**
     * An empty keyword is refused with a toast, and the keyword 绿 then narrows the all-goods count
     * from 2 to 1.
     */
    @Test
    public void keywordSearchListsTheMatchingGoods() throws Exception {
        goods("红茶", "120.00", "绿茶", "88.00");
        Activity p = promotion(2);
        p.findViewById(R.id.expand_sousuo).performClick();
        // Read without any wait, so the refusal must come before any server round trip.
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        type(p, R.id.mygoods_keyword, "绿");
        p.findViewById(R.id.expand_sousuo).performClick();
        waitFor("search", () -> "1".equals(text(p, R.id.all_goods_no)));
        assertEquals("绿茶", text(row(p, R.id.expand_lv, 0), R.id.expand_name));
    }

    /** The promoted tab lists the goods with a ratio, filtered by ratio, price and name; opens and shares one. */
    @Test
    public void promotedGoodsAreFilteredOpenedAndShared() throws Exception {
        // The server's records are kept so that promote can edit them and their itemUrl can be
        // compared later.
        List<Map<String, Object>> g = goods("红茶", "120.00", "绿茶", "88.00", "白茶", "45.00");
        // Edits the server records directly, with no screen involved: 红茶 at 10 %, 绿茶 at 30 %, 白茶
        // with none.
        promote(g.get(0), "10");
        promote(g.get(1), "30");
        Activity p = promotion(3);
        // expand_but2 switches to the promoted list, which must fill spreader_lv with the two
        // goods that have a ratio.
        p.findViewById(R.id.expand_but2).performClick();
        ListView promoted = p.findViewById(R.id.spreader_lv);
        waitFor("promoted goods", () -> promoted.getAdapter() != null && promoted.getAdapter().getCount() == 2);

        // Ratio from 20 and price up to 100: 红茶 fails at 10 %, while 绿茶 passes at 30 % and 88.00,
        // so only 绿茶 remains.
        type(p, R.id.proportion_start, "20");
        type(p, R.id.price_end, "100");
        search(p, "绿茶");
        // The ratio and price bounds are emptied, so only the name 红 filters the next search.
        type(p, R.id.proportion_start, "");
        type(p, R.id.price_end, "");
        type(p, R.id.goods_name, "红");
        search(p, "红茶");

        View red = row(p, R.id.spreader_lv, 0);
        assertEquals("10", text(red, R.id.spreader_item_bili));
        // Looking at the item must start OrderDetailActivity with the item's URL from the server
        // record.
        red.findViewById(R.id.spreader_item_look).performClick();
        assertEquals(g.get(0).get("itemUrl"), started(OrderDetailActivity.class).getStringExtra("url"));

        // The WeChat button of the share dialog sends a web page of the item URL, titled 我的小店 with
        // the item name as description, to a chat session.
        red.findViewById(R.id.spreader_item_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weichat).performClick();
        waitFor("WeChat share", () -> WXApiStandIn.SENT.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.SENT.get(0);
        assertEquals(g.get(0).get("itemUrl"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("我的小店", req.message.title);
        assertEquals("红茶", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The share also starts the WeChat callback screen.
        started(WXEntryActivity.class);
        noLooperLeftBy(GzwExpandActivity.class);
    }

    // ---------------------------------------------------------------- shop data, news, other shops, WeChat

    /** Today's figures follow the visits to the shop's page; the total row is the week's. */
    @Test
    public void shopDataCountsTheVisitsOfTheShopPage() throws Exception {
        // The shop's public page URL, read from the "shared" preferences file.
        String page = RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE)
                .getString("shop_url", "");
        // Two fetches from this one client: today's page views must become 2 while unique visitors
        // stay at 1.
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(page).openStream()) {
                in.readAllBytes();
            }
        }
        home.findViewById(R.id.main_data).performClick();
        Activity d = open(MyDataActivity.class);
        // The figures load after the screen opens, so the page views are awaited.
        waitFor("figures", () -> "2".equals(text(d, R.id.pv_today_page)));
        assertEquals("1", text(d, R.id.uv_today_page));
        // market_time shows today's date as yyyy-MM-dd, taken from the device clock.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(d, R.id.market_time));
        // For a shop created in this test, the total row must equal the week's row for page views
        // and order money, and the week's orders must be at least today's.
        assertEquals(text(d, R.id.pv_week_page), text(d, R.id.pv_total_page));
        assertEquals(text(d, R.id.week_order_money), text(d, R.id.total_order_money));
        assertTrue(Integer.parseInt(text(d, R.id.week_order)) >= Integer.parseInt(text(d, R.id.today_order)));
        noLooperLeftBy(MyDataActivity.class);
    }

    /**
     * Twenty rows, 我的评论第1条 to 我的评论第20条, and tapping a row's news_layout starts
     * RuntBuildingActivity titled 消息详情.
     */
    @Test
    public void newsRowsOpenTheUnderConstructionScreen() throws Exception {
        home.findViewById(R.id.main_news).performClick();
        Activity n = open(GzwNewsActivity.class);
        ListView list = n.findViewById(R.id.news_lv);
        // Read without waiting, so the twenty rows must be present as soon as the screen opens.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("我的评论第1条", text(row(n, R.id.news_lv, 0), R.id.news_tv));
        View last = row(n, R.id.news_lv, 19);
        assertEquals("我的评论第20条", text(last, R.id.news_tv));
        last.findViewById(R.id.news_layout).performClick();
        assertEquals("消息详情", started(RuntBuildingActivity.class).getStringExtra("title"));
    }

    /** Other shops (not mine) with up to three goods on sale; a shop's page, or one item's page with its history. */
    @Test
    public void otherShopsOpenAShopPageAndAnItemPage() throws Exception {
        home.findViewById(R.id.main_his_shop).performClick();
        Activity h = open(HisShopActivity.class);
        ListView list = h.findViewById(R.id.list);
        // The other shops arrive from the server after the screen opens.
        waitFor("shops", () -> rows(list).getCount() > 0);
        // Compared by id against this test's shop, which must never be listed.
        for (int i = 0; i < rows(list).getCount(); i++) {
            assertFalse(shop.equals(((HisShop) rows(list).getItem(i)).getId()));
        }
        // a pull to refresh empties the list till the shops come again; the list is scrolled meanwhile
        ((HisShopActivity) h).onRefresh();
        // Advances the main looper's clock by 2000 ms and runs the tasks posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // A drag of seven events, 10 ms apart and starting 10 px above the bottom: DOWN, five
        // MOVEs and UP, rising 50 px per step and ending 300 px higher.
        for (int i = 0, y = list.getHeight() - 10; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 10, y - i * 50, 0));
        }
        // The list must fill again after the scroll.
        waitFor("shops again", () -> rows(list).getCount() > 0);
        View first = row(h, R.id.list, 0); // 阿花的衣橱: its fourth item is in the warehouse
        assertEquals("阿花的衣橱", text(first, R.id.title));
        // The right side shows one item for sale, and its price carries the ￥ sign and two
        // decimals.
        assertEquals("牛仔短裤", text(first, R.id.content_right));
        assertEquals("￥79.00", text(first, R.id.price_right));

        // The title opens the shop page, shop id 11, in a WebView.
        first.findViewById(R.id.title_layout).performClick();
        Activity page = open(HisShopMainActivity.class);
        String shopPage = BASE + "/weshop/index.php?g=Home&m=Shop&a=index&id=11";
        assertEquals(shopPage, shadowOf((WebView) page.findViewById(R.id.browser)).getLastLoadedUrl());
        // Reopening with an https shop_url extra checks that the screen loads that URL unchanged
        // as well.
        String secure = shopPage.replace("http:", "https:");
        Activity securePage = open(new Intent(page.getIntent()).putExtra("shop_url", secure));
        assertEquals(secure, shadowOf((WebView) securePage.findViewById(R.id.browser)).getLastLoadedUrl());

        // right_layout opens the page of item 103, with the item's name as the screen title.
        first.findViewById(R.id.right_layout).performClick();
        Activity item = open(HisShopProductDetailActivity.class);
        WebView browser = item.findViewById(R.id.browser);
        String itemPage = BASE + "/weshop/index.php?g=Home&m=Item&a=detail&id=103";
        assertEquals(itemPage, shadowOf(browser).getLastLoadedUrl());
        assertEquals("牛仔短裤", text(item, R.id.title));
        secure = itemPage.replace("http:", "https:");
        Activity secureItem = open(new Intent(item.getIntent()).putExtra("url_right", secure));
        assertEquals(secure, shadowOf((WebView) secureItem.findViewById(R.id.browser)).getLastLoadedUrl());

        // a link in the page, a key typed into it, then Back twice: the previous page, then closed
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, shopPage);
        List<Integer> keys = new ArrayList<>();
        View frame = item.findViewById(android.R.id.content); // Robolectric's WebView takes no focus: its frame does
        frame.setFocusable(true);
        assertTrue(frame.requestFocus());
        // add returns true, so the listener records the key code and returns false, leaving the
        // event unconsumed.
        frame.setOnKeyListener((v, code, e) -> keys.add(code) && false);
        // The activity must pass the key on to the focused frame.
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(List.of(KeyEvent.KEYCODE_A), keys);
        // The first Back must return the WebView to itemPage and keep the screen open; the second
        // must finish it.
        back(item);
        assertEquals(itemPage, shadowOf(browser).getLastLoadedUrl());
        assertFalse(item.isFinishing());
        back(item);
        assertTrue(item.isFinishing());
    }

    /** A WeChat share of my store: the stand-in answers through WXEntryActivity, which ends the progress. */
    @Test
    public void weChatCallbackEndsTheShareProgressAndTellsTheResult() throws Exception {
        home.findViewById(R.id.main_store).performClick();
        Activity store = open(StoreDetailsActivity.class);
        // Share only once the shop's phone is shown, which marks the store data as loaded.
        waitFor("shop shown", () -> text(store, R.id.tv_store_shop_phone).length() > 0);
        store.findViewById(R.id.iv_store_share).performClick();
        // Choosing this option sends the message, and a progress dialog stays up until the
        // callback arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_store_share_wechat_loop).performClick();
        assertTrue(progressShowing());

        // Opening the callback screen must dismiss the progress, show 分享成功 and finish itself.
        Activity callback = open(WXEntryActivity.class);
        assertEquals(1, WXApiStandIn.SENT.size());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
        assertTrue(callback.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Goods of my shop (name, price pairs), each with a picture; returns the server's records. */
    private List<Map<String, Object>> goods(String... nameAndPrice) {
        // nameAndPrice must have an even length; an odd count makes nameAndPrice[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 0; i < nameAndPrice.length; i += 2) {
            // Each item is added in argument order with stock 5 and one photo under BASE; the
            // screen lists them newest first.
            added.add(ItemRoutes.addItem(shop, Map.of("itemName", nameAndPrice[i], "itemPrice", nameAndPrice[i + 1],
                    "itemStore", "5", "itemPhoto", List.of(BASE + "/weshop/data/upload/color/9ccc65.png")), BASE));
        }
        return added;
    }

    /**
     * Sets the ratio and the status 是 on a server record in place, with no request; it works only
     * on a record that accepts put.
     */
    private static void promote(Map<String, Object> item, String ratio) {
        item.put("commissionRatio", ratio);
        item.put("commissionStatus", "是");
    }

    /**
     * Opens the promotion screen from home and waits until its all-goods count equals goods, so
     * callers start on a loaded list.
     */
    private Activity promotion(int goods) throws Exception {
        home.findViewById(R.id.main_expand).performClick();
        Activity p = open(GzwExpandActivity.class);
        waitFor("goods", () -> String.valueOf(goods).equals(text(p, R.id.all_goods_no)));
        return p;
    }

    /** Opens a row's buttons, then "设置佣金". */
    private static void ratioFor(Activity p, int row, int position) throws Exception {
        // row is called again after the click, because each call builds a new view and only a
        // fresh one shows the opened state.
        row(p, R.id.expand_lv, row).findViewById(R.id.ex_item_iv).performClick();
        View open = row(p, R.id.expand_lv, row);
        assertEquals(View.VISIBLE, open.findViewById(R.id.ex_item_layout3).getVisibility());
        // On a row without a ratio, ex_item_but2 reads 设置佣金.
        assertEquals("设置佣金", text(open, R.id.ex_item_but2));
        open.findViewById(R.id.ex_item_but2).performClick();
        pickAndConfirm(position);
    }

    /** In the ratio dialog: the picker (1-50 %), the percentage at the position, OK, then confirm. */
    private static void pickAndConfirm(int position) {
        // The ratio dialog is held here first, because opening the picker makes the picker the
        // latest dialog.
        Dialog set = ShadowDialog.getLatestDialog();
        set.findViewById(R.id.bili_xl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView percents = picker.findViewById(R.id.bili_lv);
        assertEquals(50, percents.getAdapter().getCount()); // the ratio is 1 % to 50 %
        assertEquals("1%", text(percents.getAdapter().getView(0, null, percents), R.id.bili_item_text));
        assertEquals("50%", text(percents.getAdapter().getView(49, null, percents), R.id.bili_item_text));
        // Positions 0 to 49 stand for 1 % to 50 %; for example, position 29 is 30 %.
        percents.performItemClick(percents.getAdapter().getView(position, null, percents), position, position);
        picker.findViewById(R.id.bili_qd).performClick();
        // bili_xs must show position + 1 without the % sign.
        assertEquals(String.valueOf(position + 1), text(set.findViewById(R.id.bili_xs), R.id.bili_xs));
        // expand_qd confirms the dialog and sends the ratio.
        set.findViewById(R.id.expand_qd).performClick();
    }

    /**
     * Clicks goods_search and waits for a different adapter on spreader_lv, since a finished
     * search sets a new one; the single remaining row must be named only.
     */
    private static void search(Activity p, String only) throws Exception {
        ListView promoted = p.findViewById(R.id.spreader_lv);
        Object before = promoted.getAdapter();
        p.findViewById(R.id.goods_search).performClick();
        waitFor("search", () -> promoted.getAdapter() != before);
        assertEquals(1, promoted.getAdapter().getCount());
        assertEquals(only, text(row(p, R.id.spreader_lv, 0), R.id.spreader_item_name));
    }

    /** After a tab: which rows show their goods (a row of another tab keeps its place, empty). */
    private static boolean[] shownRows(Activity p, int tab) throws Exception {
        // The tab counts as switched once the list holds a different adapter, compared by
        // identity.
        ListView list = p.findViewById(R.id.expand_lv);
        Object before = list.getAdapter();
        p.findViewById(tab).performClick();
        waitFor("tab", () -> list.getAdapter() != before);
        boolean[] shown = new boolean[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            // A visible expand_layout means the row's goods are shown; a hidden one means the row
            // belongs to another tab.
            shown[i] = row(p, R.id.expand_lv, i).findViewById(R.id.expand_layout).getVisibility() == View.VISIBLE;
        }
        return shown;
    }

    /**
     * Joins all three counts as one all/without/with string, so a failure shows every count at
     * once.
     */
    private static void assertCounts(Activity p, String all, String none, String with) {
        assertEquals(all + "/" + none + "/" + with, text(p, R.id.all_goods_no) + "/" + text(p, R.id.not_deduct_no)
                + "/" + text(p, R.id.have_deduct_no));
    }

    /**
     * Sends DOWN and then UP as one full press, because Android acts on Back when the key is
     * released.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Builds the row's view from the adapter with no view to reuse, so each call gives a fresh
     * view bound to the adapter's current data.
     */
    private static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        return rows(list).getView(position, null, list);
    }
}
