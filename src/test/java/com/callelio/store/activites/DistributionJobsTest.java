/*
 * Drives the distribution and partner screens through Robolectric, entering each one from the home
 * screen by the same tiles and rows a user taps. Before each test a new shop is registered and
 * logged in; the home controller stays in home and the shop's id in shop. The helpers at the end
 * walk from home to one screen and wait for its first load. Each test checks the rows and buttons
 * the lists show, the latest toast, and what RetailRoutes and SupplyRoutes recorded on the server
 * for this shop. Loads answer asynchronously, so most checks poll with waitFor instead of reading
 * right after a click.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.back;
import static com.callelio.store.Screens.click;
import static com.callelio.store.Screens.idleFor;
import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.noLooperLeftBy;
import static com.callelio.store.Screens.noPicturesPicked;
import static com.callelio.store.Screens.open;
import static com.callelio.store.Screens.picture;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.progressShowing;
import static com.callelio.store.Screens.row;
import static com.callelio.store.Screens.rows;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.text;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.callelio.store.R;
import com.callelio.store.ServerRule;
import com.callelio.store.adapter.GzwSupAdapter;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.testpic.RuntTestPicActivity;
import com.callelio.stub.server.RetailRoutes;
import com.callelio.stub.server.SupplyRoutes;

import java.io.File;
import java.util.List;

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
 * Distributing suppliers' goods and becoming a partner, from the home screen as the app joins the screens, against
 * the stand-in server's supplier shops (stubs/server/data/retail.json: 801 needs no contract, 802 and 803 want one
 * first, 802 approving at once, 803 leaving it to the supplier; 804 offers nothing). The supplier's own decision and
 * the platform's review of a partner are not the app's to make: the tests set them on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DistributionJobsTest {

    /**
     * The home screen reached by logging in; every helper opens its screens from here, and back
     * returns to it.
     */
    private ActivityController<MainActivity> home;
    /**
     * The logged-in shop's id from preferences; the server's records of distributed goods,
     * contracts and partner applications are read by it.
     */
    private String shop;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the fresh shop made before each test keeps one test's
        // distributions out of another's.
        ServerRule.start();
    }

    /** A new shop, logged in through the login screen, on the home screen; no pictures picked. */
    @Before
    public void logIn() throws Exception {
        String phone = ServerRule.newShop("123456");
        home = logInToHome(phone, "123456");
        shop = prefs().getString("id", "");
        // Each test starts with no pictures picked, which the partner form's photo check relies
        // on.
        noPicturesPicked();
    }

    // ---------------------------------------------------------------- job 1: I want to distribute

    @Test
    public void distributeAWholeShopAndSingleGoods() throws Exception {
        // Four supplier shops: row 0 is 801 and row 3 is 804, which offers nothing.
        ActivityController<NewFenXRActivity> fx = iWantToDistribute();
        ListView shops = fx.get().findViewById(R.id.xlist_mystore);
        // No status before any cooperation; 804's button is disabled with the not-distributable
        // label.
        assertEquals("", text(row(shops, 0).findViewById(R.id.status)));
        assertEquals("不可分销", text(row(shops, 3).findViewById(R.id.btn)));
        assertFalse(row(shops, 3).findViewById(R.id.btn).isEnabled());

        row(shops, 0).findViewById(R.id.btn).performClick(); // 优品服饰: 整店分销
        // Four rows together with the new label mean the list was reloaded after the request; the
        // status then shows cooperation.
        waitFor("whole shop", () -> count(shops) == 4 && "整店取消".equals(text(row(shops, 0).findViewById(R.id.btn))));
        assertEquals("整店分销成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("合作中", text(row(shops, 0).findViewById(R.id.status)));
        // All three goods of 801 are recorded for this shop, in id order.
        assertEquals(List.of("80101", "80102", "80103"), RetailRoutes.distributed(shop));
        row(shops, 0).findViewById(R.id.btn).performClick();
        waitFor("cancelled", () -> count(shops) == 4 && "整店分销".equals(text(row(shops, 0).findViewById(R.id.btn))));
        // Cancelling the whole shop removes every one of them.
        assertTrue(RetailRoutes.distributed(shop).isEmpty());

        // The shop search narrows the four shops to the one whose name matches.
        searchBox(fx).setText("数码");
        click(fx, R.id.search_layout);
        waitFor("search", () -> count(shops) == 1);
        assertEquals("数码之家", text(row(shops, 0).findViewById(R.id.name)));

        typeOf(fx, 1); // the drop-down: 商品
        ListView goods = fx.get().findViewById(R.id.xlist_allproduct);
        // The goods list replaces the shops list and holds the seven goods of all suppliers.
        waitFor("all goods", () -> goods.getVisibility() == View.VISIBLE && count(goods) == 7);
        fx.get().onRefresh(); // pulled down: the goods again, though the shops were searched before
        // Lets two seconds of posted work run, so the refresh's answer is delivered before the
        // wait.
        idleFor(2000);
        waitFor("refreshed", () -> count(goods) == 7);
        assertEquals("赣南脐橙5斤装", text(row(goods, 3).findViewById(R.id.name)));
        // Applying for one item adds only its id, 80103.
        row(goods, 2).findViewById(R.id.btn).performClick(); // 纯色棒球帽
        waitFor("applied", () -> count(goods) == 7 && "取消分销".equals(text(row(goods, 2).findViewById(R.id.btn))));
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("80103"), RetailRoutes.distributed(shop));

        goods.performItemClick(null, 3, 3); // position 3 behind the list's header: 纯色棒球帽's page
        Intent page = started(OrderDetailActivity.class);
        // The item's web page is opened with its id at the end of the url.
        assertTrue(page.getStringExtra("url").startsWith("http://www.shop-api.example/weshop/index.php?g=Home&m=Retail&a=item&id=80103"));
        assertEquals("商品详情", page.getStringExtra("title"));

        typeOf(fx, 0); // 优品服饰 partly distributed now, drawn in a row that showed 小巷手作
        waitFor("shops", () -> count(shops) == 4);
        // Row 0 is bound into the view row 3 used, whose button was disabled; a partly distributed
        // 801 must show an enabled whole-shop button again, so binding resets what an earlier row
        // set.
        View partly = rows(shops).getView(0, row(shops, 3), shops);
        assertEquals("整店分销", text(partly.findViewById(R.id.btn)));
        assertTrue(partly.findViewById(R.id.btn).isEnabled());
        // The reverse: row 3 bound into row 0's view must show no status of its own.
        assertEquals("", text(rows(shops).getView(3, row(shops, 0), shops).findViewById(R.id.status)));

        typeOf(fx, 1);
        waitFor("all goods", () -> count(goods) == 7);
        // After this the server refuses the next load; the test only requires that the refused
        // refresh takes its spinner away.
        ServerRule.loginEndsElsewhere();
        fx.get().onRefresh();
        idleFor(2000);
        waitFor("the refused load's spinner gone", () -> !progressShowing());
    }

    // ---------------------------------------------------------------- job 2: one supplier's goods

    @Test
    public void oneSuppliersGoodsOneByOneAndBySelection() throws Exception {
        ActivityController<FxProductManagerActivity> m = suppliersGoods();
        ListView goods = m.get().findViewById(R.id.list);
        // Row 0 of 801's goods is applied for alone first, so the batch below has one item already
        // distributed.
        row(goods, 0).findViewById(R.id.btn).performClick();
        waitFor("applied", () -> count(goods) == 3 && "取消分销".equals(text(row(goods, 0).findViewById(R.id.btn))));
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());

        // m_btn turns on selection, showing each row's check box.
        click(m, R.id.m_btn);
        assertEquals(View.VISIBLE, row(goods, 0).findViewById(R.id.check_layout).getVisibility());
        click(m, R.id.checkAll_layout);
        click(m, R.id.btn_apply); // only the two not yet distributed are sent
        waitFor("batch", () -> "申请分销成功!".equals(ShadowToast.getTextOfLatestToast()) && count(goods) == 3);
        // After the batch all three are distributed, 80101, 80102 and 80103.
        assertEquals(List.of("80101", "80102", "80103"), RetailRoutes.distributed(shop));

        click(m, R.id.fx_layout); // invert the empty selection: all three
        // All three are distributed now, so the cancel sends them all and the server's list
        // becomes empty.
        click(m, R.id.btn_cancel);
        waitFor("batch cancel", () -> "取消分销成功!".equals(ShadowToast.getTextOfLatestToast()) && count(goods) == 3);
        assertTrue(RetailRoutes.distributed(shop).isEmpty());
        // Each row's button is back to its apply label once the list reloads.
        assertEquals("申请分销", text(row(goods, 2).findViewById(R.id.btn)));

        type(m, R.id.edit_name, "帽");
        click(m, R.id.btn_search);
        // The name search keeps only the one cap of the three goods.
        waitFor("search", () -> count(goods) == 1);
        assertEquals("纯色棒球帽", text(row(goods, 0).findViewById(R.id.name)));
        // Position 1 counts the list's header, so it is the single row found.
        goods.performItemClick(null, 1, 1);
        assertTrue(started(OrderDetailActivity.class).getStringExtra("url").endsWith("&id=80103"));
        click(m, R.id.checkAll_layout); // all of the one found
        click(m, R.id.btn_apply);
        waitFor("applied", () -> "申请分销成功!".equals(ShadowToast.getTextOfLatestToast()) && count(goods) > 0);
        // Only the item found is applied for; the other two stay cancelled.
        assertEquals(List.of("80103"), RetailRoutes.distributed(shop));

        ServerRule.loginEndsElsewhere();
        // The refused refresh on this screen must also take its spinner away.
        m.get().onRefresh();
        idleFor(2000);
        waitFor("the refused load's spinner gone", () -> !progressShowing());
    }

    /** A row checked on the first page stays checked, and is what is sent, once the next page is loaded. */
    @Test
    public void aSelectionStaysWhenTheNextPageLoads() throws Exception {
        ActivityController<FxProductManagerActivity> m = suppliersGoods();
        ListView goods = m.get().findViewById(R.id.list);
        // Nine more goods for 801 make twelve; a page shows ten, so onLoadMore fetches the
        // remaining two.
        RetailRoutes.addGoods(shop, "801", 9); // 12 goods: two pages
        m.get().onRefresh();
        idleFor(2000);
        waitFor("first page", () -> count(goods) == 10);
        click(m, R.id.m_btn);
        // Row 0 is checked on the first page, before the next one loads.
        row(goods, 0).findViewById(R.id.check_layout).performClick();
        m.get().onLoadMore();
        idleFor(2000);
        waitFor("second page", () -> count(goods) == 12);
        // Compared with the string resource the app shows for a checked row.
        assertEquals(m.get().getString(R.string.check), text(row(goods, 0).findViewById(R.id.check_icon)));
        click(m, R.id.btn_apply);
        waitFor("applied", () -> "申请分销成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Only the checked row, 80101, is sent.
        assertEquals(List.of("80101"), RetailRoutes.distributed(shop));
    }

    /** Cancelling sends only what was applied for; with nothing applied for the app sends nothing. */
    @Test
    public void cancellingTakesOnlyWhatWasAppliedFor() throws Exception {
        ActivityController<FxProductManagerActivity> m = suppliersGoods();
        ListView goods = m.get().findViewById(R.id.list);
        click(m, R.id.m_btn);
        click(m, R.id.checkAll_layout);
        click(m, R.id.btn_cancel);
        // With nothing distributed the cancel is refused before any request, so the toast is read
        // at once.
        assertEquals("您还未分销，不能取消!", ShadowToast.getTextOfLatestToast());

        // Row 1, 80102, becomes the only distributed item, so the cancel below can send only it.
        row(goods, 1).findViewById(R.id.btn).performClick();
        waitFor("applied", () -> count(goods) == 3 && "取消分销".equals(text(row(goods, 1).findViewById(R.id.btn))));
        click(m, R.id.checkAll_layout);
        click(m, R.id.btn_cancel);
        waitFor("cancelled", () -> "取消分销成功!".equals(ShadowToast.getTextOfLatestToast()) && count(goods) == 3);
        // The empty list on the server shows that the one applied item was all the cancel needed.
        assertTrue(RetailRoutes.distributed(shop).isEmpty());
    }

    // ---------------------------------------------------------------- job 3: I'm a distributor

    @Test
    public void distributorAppliesCancelsAndSeesItsSuppliers() throws Exception {
        ActivityController<WoshifenxiaorenActivity> d = distributor();
        // Seven goods of all suppliers offering any, starting with 801's.
        ListView items = d.get().findViewById(R.id.mysuplv);
        assertEquals("优品服饰", text(row(items, 0).findViewById(R.id.sup_name)));
        // The same button applies and cancels, its label and toast following each answer.
        row(items, 1).findViewById(R.id.sup_item_but2).performClick(); // 高腰牛仔裤
        waitFor("applied", () -> "取消分销".equals(text(row(items, 1).findViewById(R.id.sup_item_but2))));
        assertEquals("申请分销成功", ShadowToast.getTextOfLatestToast());
        row(items, 1).findViewById(R.id.sup_item_but2).performClick();
        waitFor("cancelled", () -> "申请分销".equals(text(row(items, 1).findViewById(R.id.sup_item_but2))));
        assertEquals("取消分销成功", ShadowToast.getTextOfLatestToast());

        // The second tab lists the suppliers this shop works with; only one is left here.
        click(d, R.id.distributor_but2);
        ListView suppliers = d.get().findViewById(R.id.myprolv);
        waitFor("suppliers", () -> suppliers.isShown() && count(suppliers) == 1);
        assertEquals("合作中", text(row(suppliers, 0).findViewById(R.id.pro_item_status)));
        // The shop link opens the supplier's web shop page with its id 801.
        row(suppliers, 0).findViewById(R.id.enter_into_shop).performClick();
        Intent page = started(OrderDetailActivity.class);
        assertTrue(page.getStringExtra("url").endsWith("g=Home&m=Retail&a=shop&id=801"));

        // The first tab reloads the goods; waiting for a new adapter keeps that reload from
        // answering after the search and overwriting its result.
        Object before = items.getAdapter();
        click(d, R.id.distributor_but1);
        waitFor("items again", () -> items.getAdapter() != before); // else that load may answer after the search
        type(d, R.id.mydis_keyword, "鼠标");
        click(d, R.id.mydis_but);
        // The keyword search leaves one item, whose row opens its page with id 80302.
        waitFor("search", () -> items.isShown() && count(items) == 1);
        row(items, 0).findViewById(R.id.canDis_goods_item).performClick();
        assertTrue(started(OrderDetailActivity.class).getStringExtra("url").endsWith("&id=80302"));
        // Checked after both tabs and the search have been used.
        noLooperLeftBy(WoshifenxiaorenActivity.class);
        noLooperLeftBy(GzwSupAdapter.class);
    }

    /**
     * A supplier that wants a contract refuses its goods (alone or the whole shop); -6: the app asks the supplier for
     * cooperation; the goods come once the supplier agrees.
     */
    @Test
    public void minusSixAsksTheSupplierToCooperate() throws Exception {
        ActivityController<NewFenXRActivity> fx = iWantToDistribute();
        ListView shops = fx.get().findViewById(R.id.xlist_mystore);
        // Row 2 is 803, which wants a contract and leaves approval to the supplier: its whole shop
        // is refused.
        row(shops, 2).findViewById(R.id.btn).performClick(); // 数码之家
        waitFor("refused", () -> "整店分销失败!".equals(ShadowToast.getTextOfLatestToast()));
        // Its goods are opened from the refused row; the single item is refused too.
        line(shops, 2);
        ActivityController<FxProductManagerActivity> m = open(fx, FxProductManagerActivity.class);
        ListView goods = m.get().findViewById(R.id.list);
        waitFor("goods", () -> count(goods) == 2);
        row(goods, 0).findViewById(R.id.btn).performClick();
        waitFor("refused", () -> "申请失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Back to the home screen, from where distributor() starts.
        back(home, m);

        ActivityController<WoshifenxiaorenActivity> d = distributor();
        ListView items = d.get().findViewById(R.id.mysuplv);
        // On the distributor screen the same refusal makes the app request cooperation instead;
        // the server now records the contract as applying.
        row(items, 5).findViewById(R.id.sup_item_but2).performClick(); // 快充数据线 of 数码之家
        waitFor("asked", () -> "合作申请已提交，请等待供货商审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RetailRoutes.APPLYING, RetailRoutes.contract(shop, "803"));
        // A second tap while the request is pending gets a different toast telling the user to
        // wait.
        row(items, 5).findViewById(R.id.sup_item_but2).performClick();
        waitFor("waiting", () -> "已申请合作，请等待供货商审核".equals(ShadowToast.getTextOfLatestToast()));

        click(d, R.id.distributor_but2);
        ListView suppliers = d.get().findViewById(R.id.myprolv);
        waitFor("suppliers", () -> suppliers.isShown() && count(suppliers) == 1);
        // The supplier tab lists 803 with its application status.
        assertEquals("申请中", text(row(suppliers, 0).findViewById(R.id.pro_item_status)));

        // The supplier's approval is set on the server directly; the call must report success.
        assertTrue(RetailRoutes.setContract(shop, "803", RetailRoutes.APPROVED));
        Object shownBefore = items.getAdapter();
        click(d, R.id.distributor_but1);
        // A new adapter with seven shown rows means the list was loaded after the approval.
        waitFor("items", () -> items.getAdapter() != shownBefore && items.isShown() && count(items) == 7);
        row(items, 5).findViewById(R.id.sup_item_but2).performClick();
        waitFor("applied", () -> "取消分销".equals(text(row(items, 5).findViewById(R.id.sup_item_but2))));
        // Now the item is accepted, and it is the only one distributed, 80301.
        assertEquals(List.of("80301"), RetailRoutes.distributed(shop));
        noLooperLeftBy(GzwSupAdapter.class);
    }

    @Test
    public void distributorContactInfoIsSetThenShown() throws Exception {
        ActivityController<WoshifenxiaorenActivity> d = distributor();
        click(d, R.id.more_set_btn);
        // The contact screen opened from the distributor screen's settings button.
        ActivityController<GzwSetDetailsActivity> set = open(d, GzwSetDetailsActivity.class);
        type(set, R.id.set_phone, "13712345678");
        type(set, R.id.set_qq, "123456789");
        click(set, R.id.set_tijiao);
        // Saving finishes the screen, so the wait ends once the server has answered.
        waitFor("saved", () -> set.get().isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        back(d, set);

        click(d, R.id.more_set_btn);
        ActivityController<GzwShowDetailsActivity> show = open(d, GzwShowDetailsActivity.class);
        assertEquals("我的分销商信息", text(show.get().findViewById(R.id.title)));
        // The show screen loads the saved values from the server, so the phone is waited for.
        waitFor("shown", () -> "13712345678".equals(text(show.get().findViewById(R.id.show_phone))));
        assertEquals("123456789", text(show.get().findViewById(R.id.show_qq)));
        noLooperLeftBy(WoshifenxiaorenActivity.class);
        noLooperLeftBy(GzwSetDetailsActivity.class);
        noLooperLeftBy(GzwShowDetailsActivity.class);
    }

    // ---------------------------------------------------------------- job 4: becoming a partner

    @Test
    public void applyToBecomeAPartnerThenPay() throws Exception {
        // Job 4 starts from the extension screen's partner tile.
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_3);
        ActivityController<ParenterIntroductionActivity> intro = open(ext, ParenterIntroductionActivity.class);
        WebView page = intro.get().findViewById(R.id.wv_boss_browser);
        // The introduction is a web page loaded from a fixed url.
        assertEquals("https://www.shop.example/weshop/index.php?s=/Member/Commo/partner", shadowOf(page).getLastLoadedUrl());
        click(intro, R.id.btn_parenter_introduction);
        ActivityController<RequestParenterActivity> form = partnerForm(intro);
        // A full phone number and a WeChat id, with the one photo partnerForm picked.
        type(form, R.id.sup_phone, "13800138000");
        type(form, R.id.sup_WeChat, "wx_partner");
        click(form, R.id.sup_but);
        // A successful application finishes the form and starts the payment screen with type 1.
        assertEquals("1", started(BossSelectPayActivity.class).getStringExtra("type"));
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(form.get().isFinishing());
        // The shop's partner status as the server records it after this application.
        assertEquals("-5", SupplyRoutes.partnerStatus(shop));
        // A form built outside the app's flow starts with no photo and refuses to submit.
        ActivityController<RequestParenterActivity> next = Robolectric.buildActivity(RequestParenterActivity.class).setup();
        click(next, R.id.sup_but); // opened again, the form starts with no photo
        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());

        back(ext, intro);
        // With the application made but unpaid, the introduction's button leads to payment again.
        click(ext, R.id.extend_3); // applied, unpaid: the partner page leads to paying
        ActivityController<ParenterIntroductionActivity> again = open(ext, ParenterIntroductionActivity.class);
        click(again, R.id.btn_parenter_introduction);
        assertEquals("1", started(BossSelectPayActivity.class).getStringExtra("type"));
    }

    /** An application the server refuses: the app says so and its progress dialog no longer covers the form. */
    @Test
    public void aRefusedPartnerApplicationLeavesTheFormUsable() throws Exception {
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_3);
        ActivityController<ParenterIntroductionActivity> intro = open(ext, ParenterIntroductionActivity.class);
        click(intro, R.id.btn_parenter_introduction);
        ActivityController<RequestParenterActivity> form = partnerForm(intro);
        // A five-digit phone, which the server refuses.
        type(form, R.id.sup_phone, "12345");
        type(form, R.id.sup_WeChat, "wx_partner");
        click(form, R.id.sup_but);
        waitFor("refused", () -> "申请失败！".equals(ShadowToast.getTextOfLatestToast()));
        // up to Android 10 a toast shows through its thread's looper, which must outlive the submit thread
        assertSame(Looper.getMainLooper(), ((Handler) ReflectionHelpers.getField(
                ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mTN"), "mHandler")).getLooper());
        // The progress dialog must be dismissed after the refusal, so the form can be filled in
        // again.
        waitFor("dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.get().isFinishing());
        // The server records a different status for the refused application than for an accepted
        // one.
        assertEquals("-2", SupplyRoutes.partnerStatus(shop));
    }

    @Test
    public void anApprovedPartnerGetsThePartnerPage() throws Exception {
        // The application is submitted, marked paid and approved on the server before the app
        // opens any screen.
        SupplyRoutes.submitApplication(shop, SupplyRoutes.PARTNER, "wx_partner", "13800138000");
        SupplyRoutes.application(shop, SupplyRoutes.PARTNER).paid = true;
        assertTrue(SupplyRoutes.review(shop, SupplyRoutes.PARTNER, true));
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_3);
        // An approved partner's tile opens the partner screen instead of the introduction.
        ActivityController<WoshihehuorenActivity> partner = open(ext, WoshihehuorenActivity.class);
        assertEquals("我是合伙人", text(partner.get().findViewById(R.id.title)));
    }

    // ---------------------------------------------------------------- the way through the app

    private ActivityController<GzwExtensionActivity> extension() throws Exception {
        // The home screen's extension tile opens the screen with the distributing and partner
        // tiles.
        click(home, R.id.main_extension);
        return open(home, GzwExtensionActivity.class);
    }

    /** "My extension", its distributing tile: the supplier shops. */
    private ActivityController<NewFenXRActivity> iWantToDistribute() throws Exception {
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_2);
        ActivityController<NewFenXRActivity> fx = open(ext, NewFenXRActivity.class);
        ListView shops = fx.get().findViewById(R.id.xlist_mystore);
        // Returns only after the four supplier shops have loaded.
        waitFor("shops", () -> count(shops) == 4);
        return fx;
    }

    /** The first supplier shop's goods (优品服饰). */
    private ActivityController<FxProductManagerActivity> suppliersGoods() throws Exception {
        ActivityController<NewFenXRActivity> fx = iWantToDistribute();
        // Row 0's top part starts the goods screen for supplier 801.
        line(fx.get().findViewById(R.id.xlist_mystore), 0);
        Intent intent = started(FxProductManagerActivity.class);
        assertEquals("801", intent.getStringExtra("supply_id"));
        // Opened with the very intent the app started, so its supply_id extra reaches the screen.
        ActivityController<FxProductManagerActivity> m = open(fx, intent, FxProductManagerActivity.class);
        ListView goods = m.get().findViewById(R.id.list);
        waitFor("goods", () -> count(goods) == 3);
        return m;
    }

    private ActivityController<WoshifenxiaorenActivity> distributor() throws Exception {
        click(home, R.id.main_distributor);
        ActivityController<WoshifenxiaorenActivity> d = open(home, WoshifenxiaorenActivity.class);
        ListView items = d.get().findViewById(R.id.mysuplv);
        // Waits until the goods tab is shown and holds all seven items.
        waitFor("items", () -> items.isShown() && count(items) == 7);
        return d;
    }

    /** The partner form (storage permission granted) with one licence photo picked in the album (and one deleted since). */
    private ActivityController<RequestParenterActivity> partnerForm(ActivityController<?> from) throws Exception {
        // The storage permission is granted before the form opens, so no permission request
        // interrupts the picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<RequestParenterActivity> form = open(from, RequestParenterActivity.class);
        // Before a photo is picked, submitting is refused with the toast asking for at least one
        // picture.
        click(form, R.id.sup_but);
        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());
        ((AdapterView<?>) form.get().findViewById(R.id.supplier_layout)).performItemClick(null, 0, 0);
        // Tapping the first cell starts the album; its intent is kept to deliver the form's result
        // later.
        Intent request = started(RuntTestPicActivity.class);
        ActivityController<RuntTestPicActivity> album = open(form, request, RuntTestPicActivity.class);
        // A real green PNG is written, so loading it has a file to decode.
        File licence = picture("DCIM/licence.png", Color.GREEN);
        RuntBimp.drrCover.add(new File(licence.getParent(), "deleted.png").getPath()); // listed, then deleted
        // Two paths are listed but only this file exists, so after loading exactly one photo
        // remains.
        RuntBimp.drrCover.add(licence.getPath());
        // The album gets the result its own handler expects, then is closed through pause, stop
        // and destroy, as leaving it would do.
        shadowOf(album.get()).callOnActivityResult(103, Activity.RESULT_OK, null);
        album.pause().stop().destroy();
        // Restart, the result, then resume: the order in which Android returns to an activity, so
        // the form reloads the picked list.
        form.restart();
        shadowOf(form.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        form.resume();
        // One photo loaded means the missing path was skipped.
        waitFor("photo loaded", () -> RuntBimp.filsCover.size() == 1);
        return form;
    }

    /** The drop-down's 店铺 (0) or 商品 (1). */
    private static void typeOf(ActivityController<NewFenXRActivity> fx, int position) {
        // Opens the drop-down; its list is then clicked with a position equal to the id.
        click(fx, R.id.typeLayout);
        ((ListView) fx.get().findViewById(R.id.list)).performItemClick(null, position, position);
    }

    /** Taps the top part of a supplier shop's row, which opens its goods. */
    private static void line(ListView shops, int position) {
        // The row's top part opens the shop's goods, unlike its button, which distributes the
        // whole shop.
        row(shops, position).findViewById(R.id.line_top).performClick();
    }

    private static EditText searchBox(ActivityController<NewFenXRActivity> fx) {
        // The text field inside the custom search view, read from its etInput field.
        return ((com.callelio.store.widget.MySearchView) fx.get().findViewById(R.id.search_commodity_layout)).etInput;
    }

    /** The number of rows a list shows (0 before it has an adapter). */
    private static int count(ListView list) {
        // Zero while the list has no adapter, so a wait before the first load keeps polling
        // instead of failing.
        return list.getAdapter() == null ? 0 : rows(list).getCount();
    }
}
