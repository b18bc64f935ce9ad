/*
 * Walks the supplier jobs reached from the home screen's extension entry: the tiles' routing by
 * application state, the company application form with a licence photo, paying the fee, releasing
 * and repricing supply goods, handling distributors' applications, groups and automatic approval.
 * Each test logs a new shop in, then sets server-side records directly through SupplyRoutes and
 * ItemRoutes before driving screens with the Screens helpers. open builds a controller from a
 * started Intent on top of the previous screen, click taps a view, started waits for the next
 * Intent for a class, and waitFor polls until a server reply shows up in a toast, a list or a
 * screen's state.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.back;
import static com.callelio.store.Screens.click;
import static com.callelio.store.Screens.dialogWith;
import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.noLooperLeftBy;
import static com.callelio.store.Screens.noPicturesPicked;
import static com.callelio.store.Screens.open;
import static com.callelio.store.Screens.picture;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.progressShowing;
import static com.callelio.store.Screens.row;
import static com.callelio.store.Screens.rows;
import static com.callelio.store.Screens.settle;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.text;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callelio.store.R;
import com.callelio.store.ServerRule;
import com.callelio.store.activites.wxapi.WXPayEntryActivity;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.testpic.RuntTestPicActivity;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.widget.MySearchView;
import com.callelio.stub.server.ItemRoutes;
import com.callelio.stub.server.SupplyRoutes;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The supplier ("boss") jobs from the home screen's "my extension" entry, as the app joins the screens, against the
 * stand-in server (distributors' applications from stubs/server/data/supply.json). The platform's review and the
 * fee's billing state are not the app's to change: the tests set them on the stand-in (SupplyRoutes).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SupplierJobsTest {

    /**
     * The supplier whose application records the tests create and change, keyed together with the
     * shop id.
     */
    private static final String SUPPLIER = SupplyRoutes.SUPPLIER;

    private ActivityController<MainActivity> home;
    /**
     * The shop id the app stored at login; the SupplyRoutes and ItemRoutes calls key their records
     * by it.
     */
    private String shop;

    @BeforeClass
    public static void server() throws Exception {
        ServerRule.start();
    }

    /** A new shop, logged in, on the home screen; no pictures picked. */
    @Before
    public void logIn() throws Exception {
        String phone = ServerRule.newShop("123456");
        home = logInToHome(phone, "123456");
        shop = prefs().getString("id", "");
        // Clears the picked pictures, so every test starts with none.
        noPicturesPicked();
    }

    // job 1 and the refused state: the routing

    @Test
    public void extensionTilesRouteByTheShopsState() throws Exception {
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_2);
        // The distributor tile's Intent; only its title is checked.
        assertEquals("我是分销人", started(NewFenXRActivity.class).getStringExtra("title"));
        click(ext, R.id.extend_3); // no partner application yet: the partner page, leading to the form
        // The partner page gets pay_failed 2, while the boss page later gets 1.
        assertEquals("2", started(ParenterIntroductionActivity.class).getStringExtra("pay_failed"));

        click(ext, R.id.extend_1); // no supplier application yet
        Intent apply = started(DistributionActivity.class);
        assertEquals("店铺申请", apply.getStringExtra("title"));
        assertTrue(apply.getStringExtra("url").endsWith("/weshop/index.php?s=/Member/Commo/boss"));

        // An application submitted with its fee still unpaid.
        SupplyRoutes.submitApplication(shop, SUPPLIER, "wx_boss", "13800138000");
        click(ext, R.id.extend_1); // applied, the fee unpaid: the boss page, leading to paying
        assertEquals("1", started(BossIntroductionActivity.class).getStringExtra("pay_failed"));

        // The fee is marked paid on the server's record directly.
        SupplyRoutes.application(shop, SUPPLIER).paid = true;
        click(ext, R.id.extend_1); // paid: under review, only a message
        waitFor("message", () -> "您已提交申请供应商资料，审核中···".equals(ShadowToast.getTextOfLatestToast()));
        // Once paid and still waiting, the tile shows only the toast and starts no screen, which
        // the empty started queue shows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The paid application is refused; the next tap leads back to the boss page.
        assertTrue(SupplyRoutes.review(shop, SUPPLIER, false));
        click(ext, R.id.extend_1); // refused: the boss page again, whose button leads to paying
        Intent refused = started(BossIntroductionActivity.class);
        assertEquals("1", refused.getStringExtra("pay_failed"));
        ActivityController<BossIntroductionActivity> intro = open(ext, refused, BossIntroductionActivity.class);
        click(intro, R.id.btn_boss_introduction);
        // The same type value 2 that the application form sends after a successful submit.
        assertEquals("2", started(BossSelectPayActivity.class).getStringExtra("type"));
        noLooperLeftBy(GzwUtils.class);
    }

    // job 2: applying

    @Test
    public void applyAsACompanyWithALicencePhoto() throws Exception {
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_1);
        // Each open builds the screen from the Intent the previous one started;
        // ib_dist_qy_applyfor picks the company form.
        ActivityController<DistributionActivity> kind = open(ext, DistributionActivity.class);
        click(kind, R.id.ib_dist_qy_applyfor);
        ActivityController<BossIntroductionActivity> intro = open(kind, BossIntroductionActivity.class);
        // The storage permission is granted before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView page = intro.get().findViewById(R.id.wv_boss_browser);
        assertEquals("https://www.shop.example/weshop/index.php?s=/Member/Commo/boss", shadowOf(page).getLastLoadedUrl());
        click(intro, R.id.btn_boss_introduction);
        ActivityController<RequestBossActivity> form = open(intro, RequestBossActivity.class);
        assertEquals(View.VISIBLE, form.get().findViewById(R.id.ll_isQy_Gr).getVisibility());
        type(form, R.id.sup_phone, "13800138000");
        type(form, R.id.sup_WeChat, "wx_boss");
        type(form, R.id.et_qy_name, "某某商贸有限公司");
        type(form, R.id.et_qy_code, "91310000MA1FL0000X");
        click(form, R.id.sup_but);
        // Without a photo the submit is refused with this toast.
        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());

        // the add tile opens the album, where the user picks a photo (RuntImageGridActivity's part)
        ((AdapterView<?>) form.get().findViewById(R.id.supplier_layout)).performItemClick(null, 0, 0);
        // performItemClick at position 0, with no view, is the grid's add tile; tapping it starts
        // the album.
        Intent request = started(RuntTestPicActivity.class);
        ActivityController<RuntTestPicActivity> album = open(form, request, RuntTestPicActivity.class);
        File photo = picture("DCIM/licence.png", Color.TRANSPARENT);
        // A path with no file behind it comes first in drrCover; only the real photo loads, so
        // filsCover ends at size 1.
        RuntBimp.drrCover.add(new File(photo.getParent(), "deleted.png").getPath()); // listed, then deleted
        RuntBimp.drrCover.add(photo.getPath());
        // The album's own onActivityResult gets request code 103 and RESULT_OK, then the album is
        // torn down.
        shadowOf(album.get()).callOnActivityResult(103, Activity.RESULT_OK, null);
        album.pause().stop().destroy();
        // The form is restarted, gets a cancelled result for its album request, then resumes; the
        // photo reaches it through RuntBimp's lists, not through the result.
        form.restart();
        shadowOf(form.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        form.resume();
        // The photo loads in the background, so the count is awaited.
        waitFor("photo loaded", () -> RuntBimp.filsCover.size() == 1);

        click(form, R.id.sup_but);
        assertEquals("2", started(BossSelectPayActivity.class).getStringExtra("type"));
        assertEquals("资料已提交，请支付费用", ShadowToast.getTextOfLatestToast());
        assertTrue(form.get().isFinishing());
        // Status 3 on the server after the form is sent with the fee unpaid, the same value the
        // unpaid Alipay path leaves.
        assertEquals("3", SupplyRoutes.supplierStatus(shop));
        noLooperLeftBy(RequestBossActivity.class);

        // the partner form, opened next in the same run, starts with no photo
        ActivityController<RequestParenterActivity> partner = Robolectric.buildActivity(RequestParenterActivity.class).setup();
        click(partner, R.id.sup_but);
        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());
    }

    // job 3: paying the fee

    /** Alipay (stand-in) and the server answer unpaid: the app says so, then goes back to the menu. */
    @Test
    public void alipayUnpaidIsShownAndLeadsBackToTheMenu() throws Exception {
        ActivityController<BossSelectPayActivity> choose = payChoice();
        click(choose, R.id.rl_boss_zhifubao_pay);
        open(choose, PayZhifubaoActivity.class);
        // The unpaid answer is shown in a dialog whose confirm leads back to the extension menu.
        Dialog result = dialogWith(R.id.dialog_message);
        // The message text keeps its CR-LF and tab exactly as the app builds it.
        assertEquals("支付失败\r\n \t 请再次申请", text(result.findViewById(R.id.dialog_message)));
        result.findViewById(R.id.dialog_confirm).performClick();
        started(GzwExtensionActivity.class);
        // The status stays 3, since nothing was paid.
        assertEquals("3", SupplyRoutes.supplierStatus(shop));
    }

    /** WeChat gets the server's prepay order; unpaid leads back to the choice of payment, paid leads home. */
    @Test
    public void weChatPaymentThatWentThroughLeadsHome() throws Exception {
        ActivityController<BossSelectPayActivity> choose = payChoice();
        click(choose, R.id.rl_boss_wechat_pay);
        ActivityController<PayWeChatActivity> pay = open(choose, PayWeChatActivity.class);
        // Cleared just before paying so that index 0 is the PayReq.
        WXApiStandIn.SENT.clear();
        click(pay, R.id.appay_btn);
        // The app's WXPayEntryActivity gets WeChat's answer; this same Intent is reused for both
        // answers below.
        Intent back = started(WXPayEntryActivity.class); // WeChat hands its answer back to the app
        PayReq req = (PayReq) WXApiStandIn.SENT.get(0);
        // prepayId comes from the prepay order the server created, whose ids start with wxFEE.
        assertTrue(req.prepayId.startsWith("wxFEE"));
        assertEquals("Sign=WXPay", req.packageValue);
        // While the record is unpaid, confirming the dialog starts the payment choice again with
        // type 2.
        ActivityController<WXPayEntryActivity> unpaid = open(pay, back, WXPayEntryActivity.class);
        dialogWith(R.id.dialog_message).findViewById(R.id.dialog_confirm).performClick();
        Intent again = started(BossSelectPayActivity.class);
        assertEquals("2", again.getStringExtra("type"));
        assertEquals("选择支付方式", again.getStringExtra("title"));

        SupplyRoutes.application(shop, SUPPLIER).paid = true; // the billing side got the money
        // The same answer opened again on top of the first entry screen; now paid, the dialog
        // reports success and confirm starts MainActivity.
        open(unpaid, back, WXPayEntryActivity.class);
        Dialog result = dialogWith(R.id.dialog_message);
        assertEquals("支付成功", text(result.findViewById(R.id.dialog_message)));
        result.findViewById(R.id.dialog_confirm).performClick();
        started(MainActivity.class);
        // Status 4 once the fee is paid.
        assertEquals("4", SupplyRoutes.supplierStatus(shop));
        noLooperLeftBy(WXPayEntryActivity.class);
    }

    // job 4: my supply goods

    @Test
    public void releaseRepriceCancelAndOpenASupplyItem() throws Exception {
        ActivityController<WoshibossActivity> boss = console();
        ListView goods = boss.get().findViewById(R.id.dis_lv);
        // console adds two items, so two rows are expected.
        waitFor("two goods", () -> rows(goods).getCount() == 2);
        EditText search = ((MySearchView) boss.get().findViewById(R.id.search_commodity_layout)).etInput;
        search.requestFocus();
        shadowOf(boss.get()).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
        search.setText("1");
        // An Enter down and up on the input act as the search key.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // the search key
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Only the item whose name contains 1 remains.
        waitFor("the item named with 1", () -> rows(goods).getCount() == 1);
        assertEquals("绿茶1号", text(row(goods, 0).findViewById(R.id.goods_name)));
        assertEquals("未发布", text(row(goods, 0).findViewById(R.id.goods_tv4)));

        row(goods, 0).findViewById(R.id.goods_release).performClick();
        ActivityController<ReleaseGoodsActivity> release = open(boss, ReleaseGoodsActivity.class);
        // An empty purchase price is rejected as invalid input.
        prices(release, "", "85", "70", "88");
        assertEquals("价格输入有误", ShadowToast.getTextOfLatestToast());
        // Purchase 80 is above the minimum 70, so it is refused; the next try's 60 is at most 70
        // and passes.
        prices(release, "80", "85", "70", "88");
        assertEquals("采购价必须小于或等于最低售价,且大于0", ShadowToast.getTextOfLatestToast());
        prices(release, "60", "80", "70", "88");
        waitFor("released", () -> release.get().isFinishing());
        assertEquals("发布分销成功", ShadowToast.getTextOfLatestToast());
        back(boss, release);
        waitFor("shown released", () -> rows(goods).getCount() == 1
                && "已发布".equals(text(row(goods, 0).findViewById(R.id.goods_tv4))));

        row(goods, 0).findViewById(R.id.goods_release).performClick(); // "修改价格"
        ActivityController<ReleaseGoodsActivity> reprice = open(boss, ReleaseGoodsActivity.class);
        // The reprice form opens with the saved suggested price 80 shown with two decimals.
        assertEquals("80.00", text(row(reprice.get().findViewById(R.id.lv), 0).findViewById(R.id.goods_sug_price)));
        prices(reprice, "60", "75", "70", "88");
        waitFor("repriced", () -> reprice.get().isFinishing());
        assertEquals("修改分销价格成功", ShadowToast.getTextOfLatestToast());
        back(boss, reprice);

        // Back on the console the list reloads; waiting for the row count makes the next row
        // lookup use the reloaded list.
        waitFor("reloaded", () -> rows(goods).getCount() == 1);
        row(goods, 0).findViewById(R.id.goods_cancel).performClick();
        waitFor("cancelled", () -> "已取消发布".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("shown unreleased", () -> rows(goods).getCount() == 1
                && "未发布".equals(text(row(goods, 0).findViewById(R.id.goods_tv4))));

        row(goods, 0).findViewById(R.id.goods_item).performClick();
        Intent page = started(OrderDetailActivity.class);
        assertTrue(page.getStringExtra("url").contains("m=Item&a=detail&id="));
        noLooperLeftBy(WoshibossActivity.class);

        ServerRule.loginEndsElsewhere(); // the loads the server refuses leave no spinner
        click(boss, R.id.apply_but1);
        // With the login refused, each load still ends with its spinner gone.
        waitFor("goods' spinner gone", () -> !progressShowing());
        click(boss, R.id.apply_but2);
        waitFor("applications' spinner gone", () -> !progressShowing());
    }

    /** A supplied item's group prices are held to the supplier's prices, not to the ones set before. */
    @Test
    public void aSuppliedItemIsRepricedWithinTheSuppliersPrices() throws Exception {
        // A third item with its own purchasePrice 50.00 and sale_price_max 120.00; its group
        // prices are checked against these.
        ItemRoutes.addItem(shop, Map.of("itemName", "代销茶具", "itemPrice", "100.00", "itemStore", "5", "itemType", "2",
                "purchasePrice", "50.00", "sale_price_max", "120.00"), "http://www.shop.example");
        ActivityController<WoshibossActivity> boss = console();
        ListView goods = boss.get().findViewById(R.id.dis_lv);
        waitFor("three goods", () -> rows(goods).getCount() == 3);
        row(goods, 2).findViewById(R.id.goods_release).performClick();
        ActivityController<ReleaseGoodsActivity> release = open(boss, ReleaseGoodsActivity.class);
        // Released first with purchase 60 and maximum 100.
        prices(release, "60", "80", "70", "100");
        waitFor("released", () -> release.get().isFinishing());
        back(boss, release);
        waitFor("shown released", () -> rows(goods).getCount() == 3
                && "已发布".equals(text(row(goods, 2).findViewById(R.id.goods_tv4))));
        row(goods, 2).findViewById(R.id.goods_release).performClick();
        // Reopened for repricing; the new purchase 55 and maximum 110 differ from the released 60
        // and 100.
        ActivityController<ReleaseGoodsActivity> reprice = open(boss, ReleaseGoodsActivity.class);
        prices(reprice, "55", "80", "70", "110"); // above the supplier's 50, within its 120
        waitFor("repriced", () -> reprice.get().isFinishing());
        assertEquals("修改分销价格成功", ShadowToast.getTextOfLatestToast());
    }

    // job 5: distributors' applications

    @Test
    public void distributorApplicationsApproveRefuseCancelRestoreAndOpenAShop() throws Exception {
        ActivityController<WoshibossActivity> boss = console();
        click(boss, R.id.apply_but2);
        ListView list = boss.get().findViewById(R.id.apply_lv);
        // The five applications come from the server's data; row 4 is the last one.
        waitFor("five applications", () -> rows(list).getCount() == 5);
        assertEquals("小周百货", text(row(list, 4).findViewById(R.id.dis_item_name)));
        // Each call uses the button shown for that row's current state and checks the toast and
        // the new state text.
        deal(list, 0, R.id.blue_ty, "已同意申请", "审批通过");
        deal(list, 4, R.id.red_ju, "已拒绝申请", "未审批通过");
        deal(list, 1, R.id.red_qx, "已取消合作", "未审批通过");
        deal(list, 2, R.id.blue_hf, "已恢复合作", "审批通过");

        row(list, 3).findViewById(R.id.dis_item).performClick();
        Intent page = started(OrderDetailActivity.class);
        assertEquals("店铺详情", page.getStringExtra("title"));
        // The shop page of row 3's distributor, whose id in the server data is 704.
        assertTrue(page.getStringExtra("url").contains("m=Supply&a=shop&id=704"));
    }

    /** The row's button for its state; the list reloads with the new state. */
    private static void deal(ListView list, int position, int button, String message, String state) throws Exception {
        // The button must be visible for the row's current state before it is tapped.
        View b = row(list, position).findViewById(button);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        // Waits until the toast, the five rows and the row's new state all agree, since the toast
        // can come before the reload.
        waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()) && rows(list).getCount() == 5
                && state.equals(text(row(list, position).findViewById(R.id.dis_item_state))));
    }

    // job 6: groups and automatic approval

    @Test
    public void groupsAddRenameDeleteAndMoveADistributor() throws Exception {
        ActivityController<WoshibossActivity> boss = console();
        click(boss, R.id.apply_but3);
        ExpandableListView tree = boss.get().findViewById(R.id.main_expandablelistview);
        // A new supplier starts with a single default group.
        waitFor("the default group", () -> groups(tree) == 1);
        // The default group holds the two approved distributors.
        assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0)); // approved distributors
        addGroup(boss, "华东");
        waitFor("added", () -> groups(tree) == 2);
        addGroup(boss, "临时");
        waitFor("added", () -> groups(tree) == 3);

        click(boss, R.id.ling_layout);
        ActivityController<FXSGroupActivity> manage = open(boss, FXSGroupActivity.class);
        ListView list = manage.get().findViewById(R.id.lv);
        row(list, 0).findViewById(R.id.del_group).performClick();
        // Row 0 is the default group and can't be deleted.
        assertEquals("默认分组不能删除!", ShadowToast.getTextOfLatestToast());
        row(list, 2).findViewById(R.id.del_group).performClick();
        // Deleting the third group leaves two rows.
        waitFor("deleted", () -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.edit_group).performClick();
        // The rename dialog is found by its confirm view; the name field is then set and
        // confirmed.
        Dialog rename = dialogWith(R.id.qd_layout);
        ((EditText) rename.findViewById(R.id.name)).setText("华南");
        rename.findViewById(R.id.qd_layout).performClick();
        waitFor("renamed", () -> "修改成功!".equals(ShadowToast.getTextOfLatestToast())
                && "华南".equals(text(row(list, 1).findViewById(R.id.group_name))));

        // Tapping row 0 opens the members of the default group.
        list.performItemClick(row(list, 0), 0, 0);
        ActivityController<ResetFXSActivity> move = open(manage, ResetFXSActivity.class);
        ListView members = move.get().findViewById(R.id.lv);
        assertEquals("阿梅的杂货铺", text(row(members, 0).findViewById(R.id.name)));
        row(members, 0).findViewById(R.id.choose_layout).performClick();
        // Choosing a member shows the bottom bar that starts the move.
        assertEquals(View.VISIBLE, move.get().findViewById(R.id.bottom).getVisibility());
        click(move, R.id.bottom);
        Dialog target = dialogWith(R.id.qd);
        row(target.findViewById(R.id.lv), 1).findViewById(R.id.choose_layout).performClick(); // 华南
        // The old adapter is kept so the wait can tell the reloaded list from the old one.
        ListAdapter before = members.getAdapter();
        target.findViewById(R.id.qd).performClick();
        waitFor("moved", () -> rows(members).getCount() > 0 // drawn until the reload is in
                && "移动成功!".equals(ShadowToast.getTextOfLatestToast()) && members.getAdapter() != before);
        // One member is left after the other moved away.
        assertEquals(1, rows(members).getCount());
        assertEquals("晓雨生活馆", text(row(members, 0).findViewById(R.id.name)));

        // From here the server refuses the login, so the groups' reload on going back fails.
        ServerRule.loginEndsElsewhere();
        back(manage, move); // its groups reload, which the server now refuses
        // settle gives that failed reload time to finish before the rename, which is then refused
        // too.
        settle(1000);
        row(list, 1).findViewById(R.id.edit_group).performClick();
        Dialog again = dialogWith(R.id.qd_layout);
        ((EditText) again.findViewById(R.id.name)).setText("华北");
        again.findViewById(R.id.qd_layout).performClick();
        waitFor("refused", () -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The title bar's settings button; automatic approval on approves the waiting applications. */
    @Test
    public void automaticApprovalApprovesTheWaitingApplications() throws Exception {
        ActivityController<WoshibossActivity> boss = console();
        click(boss, R.id.more_set_btn);
        ActivityController<GzwSupplierSetActivity> set = open(boss, GzwSupplierSetActivity.class);
        View button = set.get().findViewById(R.id.sup_set_but);
        // The button's background resource tells its state, read from the shadow drawable:
        // sup_set_guanbi before, sup_set_kaiqi after switching on.
        waitFor("shown off", () -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.sup_set_guanbi);
        button.performClick();
        waitFor("switched on", () -> "已开启自动审核".equals(ShadowToast.getTextOfLatestToast())
                && shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.sup_set_kaiqi);
        noLooperLeftBy(GzwSupplierSetActivity.class);
        back(boss, set);
        click(boss, R.id.apply_but2);
        ListView list = boss.get().findViewById(R.id.apply_lv);
        // The waiting applications load after going back from the settings.
        waitFor("five applications", () -> rows(list).getCount() == 5);
        // The first and last applications now read as approved.
        assertEquals("审批通过", text(row(list, 0).findViewById(R.id.dis_item_state)));
        assertEquals("审批通过", text(row(list, 4).findViewById(R.id.dis_item_state)));
    }

    /** The home screen's "my extension" entry. */
    private ActivityController<GzwExtensionActivity> extension() throws Exception {
        // Taps the extension tile on the home screen and opens the screen it starts.
        click(home, R.id.main_extension);
        return open(home, GzwExtensionActivity.class);
    }

    /** An application with its fee unpaid: the boss tile, the boss page's button, the choice of payment. */
    private ActivityController<BossSelectPayActivity> payChoice() throws Exception {
        // An unpaid application, so the boss tile leads to the boss page and from there to paying.
        SupplyRoutes.submitApplication(shop, SUPPLIER, "wx_boss", "13800138000");
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_1);
        ActivityController<BossIntroductionActivity> intro = open(ext, BossIntroductionActivity.class);
        click(intro, R.id.btn_boss_introduction);
        return open(intro, BossSelectPayActivity.class);
    }

    /** An approved supplier (paid, reviewed) with two goods on sale: the boss tile opens its console. */
    private ActivityController<WoshibossActivity> console() throws Exception {
        // A paid and approved record makes the boss tile open the console directly.
        SupplyRoutes.submitApplication(shop, SUPPLIER, "wx_boss", "13800138000");
        SupplyRoutes.application(shop, SUPPLIER).paid = true;
        assertTrue(SupplyRoutes.review(shop, SUPPLIER, true));
        // Two items are added, each with the shop's URL, for the goods list.
        ItemRoutes.addItem(shop, Map.of("itemName", "红茶礼盒", "itemPrice", "120.00", "itemStore", "8"),
                "http://www.shop.example");
        ItemRoutes.addItem(shop, Map.of("itemName", "绿茶1号", "itemPrice", "88.00", "itemStore", "20"),
                "http://www.shop.example");
        ActivityController<GzwExtensionActivity> ext = extension();
        click(ext, R.id.extend_1);
        Intent intent = started(WoshibossActivity.class);
        assertEquals("我是老板", intent.getStringExtra("title"));
        return open(ext, intent, WoshibossActivity.class);
    }

    /** Purchase, suggested, min and max price of the first (default) group, then the submit button. */
    private static void prices(ActivityController<ReleaseGoodsActivity> release, String... prices) {
        // Only the first group row of the form's list is filled.
        View group = row(release.get().findViewById(R.id.lv), 0);
        int[] ids = {R.id.goods_price, R.id.goods_sug_price, R.id.min_price, R.id.max_price};
        // Fields are set by index in the order purchase, suggested, min, max; a call with fewer
        // than four prices throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) group.findViewById(ids[i])).setText(prices[i]);
        }
        // Submits; the form checks the prices before anything is sent.
        click(release, R.id.submit);
    }

    private static void addGroup(ActivityController<WoshibossActivity> boss, String name) throws Exception {
        click(boss, R.id.add_layout);
        Dialog add = dialogWith(R.id.qd_layout);
        ((EditText) add.findViewById(R.id.name)).setText(name);
        add.findViewById(R.id.qd_layout).performClick();
        // Waits for the add to be confirmed by its toast.
        waitFor("added", () -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next add waits for a toast of its own.
        ShadowToast.reset();
    }

    private static int groups(ExpandableListView tree) {
        ExpandableListAdapter a = tree.getExpandableListAdapter();
        // A null adapter, before the groups have loaded, counts as zero groups.
        return a == null ? 0 : a.getGroupCount();
    }

}
