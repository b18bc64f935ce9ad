/*
 * Robolectric tests that drive a new shop's order screens against a test server started once per
 * class: log in, open the order list, then switch tabs, edit prices, ship, remind, close and
 * handle refunds and returns. Each test starts with openOrders, which sets the `orders` controller
 * that the row helpers read. open() stops the list before it builds the next screen, and back()
 * resumes the list so it reloads the current tab. Rows are rebuilt from the list's adapter on
 * every read, so each waitFor sees the data as it is at that moment.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.settle;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.text;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;
import com.callelio.store.testpic.RuntPhotoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The order jobs from the home screen: a new shop logs in, opens "订单" and works on its buyers' orders (the
 * stand-in server's data file: order numbers below are from it).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderJobsTest {

    /**
     * Each test finds a row by comparing its tv_order_id text to one of these strings, so they
     * must match the data exactly; the nine of them are the nine rows the full list waits for.
     */
    private static final String UNPAID = "2024050100011", UNPAID_NO_RIGHT = "2024050100012",
            TO_SHIP = "2024043000021", TO_SHIP_SUPPLIED = "2024043000022", SHIPPED = "2024042800031",
            DONE = "2024042500041", REFUND = "2024042700051", RETURN = "2024042600061",
            RETURNED = "2024042200071";

    /**
     * Set by openOrders, which every test calls first; rows(), tab() and back() read it, so they
     * can only run after that call.
     */
    private ActivityController<OrderActivity> orders;
    /**
     * True while the order list is resumed. open() pauses and stops the list only when this is
     * set, so a second screen stacked over the list does not stop it twice; back() sets it again.
     */
    private boolean ordersOnTop;
    private final List<ActivityController<RuntHandleAfterActivity>> afterScreens = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // One server for the whole class; each test registers its own shop through openOrders.
        ServerRule.start();
    }

    @Before
    public void noPhotosLeft() {
        Screens.noPicturesPicked();
    }

    @After
    public void closeScreens() {
        // RuntHandleAfterActivity keeps its photos in static lists until it is destroyed
        for (ActivityController<RuntHandleAfterActivity> c : afterScreens) {
            // JUnit makes a new instance for each test, so this list only holds the current test's
            // screens and needs no clearing.
            c.destroy();
        }
    }

    // ---- jobs ----------------------------------------------------------------------------------------------------

    @Test
    public void ordersByStateTabsRefreshMoreAndDetail() throws Exception {
        OrderActivity a = openOrders();
        assertEquals(9, rows().size());

        // The tabs hold 2 + 2 + 1 + 1 + 3 = 9 orders, the full list's count; the returns tab
        // passes null because its rows carry different state texts.
        tab(R.id.wait_pay_layout, "待付款", 2);
        tab(R.id.sending_layout, "待发货", 2);
        tab(R.id.wait_re_layout, "已发货", 1);
        tab(R.id.order_complete, "交易完成", 1);
        tab(R.id.returnGoodsLayout, null, 3);

        // pull down: the refunds are asked for again
        ListView list = a.findViewById(R.id.list);
        // Position 0 of the wrapping adapter is the header, and its getView hands back the header
        // view itself, so texts(header) follows its live state.
        View header = list.getAdapter().getView(0, null, list);
        // The refreshing text must appear at once, before the looper is idled.
        pull(list);
        assertTrue(texts(header).contains("正在刷新..."));
        // Idling the main looper for two seconds lets the delayed refresh work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("refreshed", () -> rows().size() == 3 && !texts(header).contains("正在刷新..."));
        // "查看更多": all of them came on the first page
        ListAdapter all = list.getAdapter();
        // The last position is the footer; its first child is the view that loads the next page.
        ViewGroup footer = (ViewGroup) all.getView(all.getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The toast says there is no further page, and the row count stays at 3.
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows().size());

        // a row opens the order's page
        list.performItemClick(null, 1, 0);
        Activity page = next(OrderDetailActivity.class);
        assertEquals("订单详情", page.getIntent().getStringExtra("title"));
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("http://"));
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.browser)).getLastLoadedUrl());

        // a session that has ended elsewhere: the refused list takes its loading dialog away
        ServerRule.loginEndsElsewhere();
        Screens.open(new Intent(a, OrderActivity.class));
        waitFor("the loading dialog gone", () -> !Screens.progressShowing());
    }

    @Test
    public void modifyOneOrder() throws Exception {
        openOrders();
        tab(R.id.wait_pay_layout, "待付款", 2);
        button(UNPAID, R.id.left, "修改订单").performClick();
        Activity edit = next(GZWChangeOrderActivity.class);
        type(edit, R.id.et_change_order_price, "100.00");
        type(edit, R.id.et_change_order_name, "王大明");
        edit.findViewById(R.id.btn_change_order_save).performClick();
        // The edit screen finishes only when the save succeeds, so the toast is checked after
        // that.
        waitFor("saved", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        back();
        // shown() gives null until the row is listed, so the wait keeps polling until the reloaded
        // row shows the new price.
        waitFor("new price listed", () -> "100.00".equals(shown(UNPAID, R.id.product_price)));
    }

    @Test
    public void batchModifyShowsEachOrdersOutcome() throws Exception {
        OrderActivity a = openOrders();
        tab(R.id.wait_pay_layout, "待付款", 2);
        // The batch button must be visible on the unpaid tab before it is tapped.
        assertTrue(a.findViewById(R.id.order_merage).isShown());
        a.findViewById(R.id.order_merage).performClick();
        Activity batch = next(ChangeOrderMActivity.class);
        ListView list = batch.findViewById(R.id.list_goods);
        assertEquals(2, list.getAdapter().getCount());
        EditText ranged = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The order_id text ends with the number, so endsWith picks the UNPAID row; the other
            // row, the order without the right, gives up its price field.
            if (text(row, R.id.order_id).endsWith(UNPAID)) {
                ((EditText) row.findViewById(R.id.name_edit)).setText("王大明");
            } else {
                ranged = row.findViewById(R.id.total);
            }
        }
        // a lone decimal point in a price that has a range is refused like an empty one
        String price = ranged.getText().toString();
        ranged.setText(".");
        batch.findViewById(R.id.qd).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("的订单价格输入有误!"));
        ranged.setText(price);
        batch.findViewById(R.id.qd).performClick();

        Activity results = next(OrderResultActivity.class);
        // The results screen replaces the batch screen, which finishes.
        assertTrue(batch.isFinishing());
        assertEquals("处理结果", results.getIntent().getStringExtra("title"));
        ListAdapter lines = ((ListView) results.findViewById(R.id.list_order_result)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getCount(); i++) {
            // Each line reads "订单编号：<number>" followed by a line break and the outcome; the order
            // the shop has no right to change gets a failure line.
            texts.add(lines.getItem(i).toString());
        }
        assertTrue(texts.toString(), texts.contains("订单编号：" + UNPAID + "\n修改成功：修改成功"));
        assertTrue(texts.toString(), texts.contains("订单编号：" + UNPAID_NO_RIGHT + "\n修改失败：无权修改该订单"));
    }

    @Test
    public void shipAnOrder() throws Exception {
        openOrders();
        tab(R.id.sending_layout, "待发货", 2);
        button(TO_SHIP, R.id.left, "填写物流").performClick();
        Activity ship = next(RuntInputExpreActivity.class);
        assertEquals("填写物流信息", ship.getIntent().getStringExtra("title"));
        type(ship, R.id.et_expre_company, "顺丰速运");
        type(ship, R.id.et_expre_number, "SF0000000001");
        ship.findViewById(R.id.btn_expre_submit).performClick();
        waitFor("shipped", ship::isFinishing);
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

        back();
        // The shipped order leaves the to-ship tab, so it drops from 2 rows to 1, and the shipped
        // tab grows from 1 to 2.
        waitFor("left the to-ship tab", () -> rows().size() == 1);
        tab(R.id.wait_re_layout, "已发货", 2);
        // Once shipped, the order's row offers only the view action.
        assertEquals("查看订单", actions(row(TO_SHIP)));
    }

    @Test
    public void remindABuyerToPay() throws Exception {
        openOrders();
        tab(R.id.wait_pay_layout, "待付款", 2);
        button(UNPAID, R.id.middle, "提醒付款").performClick();
        waitFor("reminded", () -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // After reminding, the list reloads with both unpaid orders still in it.
        waitFor("list again", () -> rows().size() == 2);
        Screens.noLooperLeftBy(OrderActivity.class);
    }

    @Test
    public void closeAnUnpaidOrder() throws Exception {
        openOrders();
        tab(R.id.wait_pay_layout, "待付款", 2);
        button(UNPAID, R.id.right, "关闭订单").performClick();
        waitFor("closed", () -> "该订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid tab drops from 2 to 1. The full tab still lists all 9 orders with mixed
        // states, so it passes null.
        waitFor("left the unpaid tab", () -> rows().size() == 1);

        tab(R.id.all_layout, null, 9);
        assertEquals("交易关闭", text(row(UNPAID), R.id.order_state));
        assertEquals("查看订单", actions(row(UNPAID)));
        Screens.noLooperLeftBy(OrderActivity.class);
    }

    @Test
    public void acceptAReturnAndViewTheBuyersPhotos() throws Exception {
        openOrders();
        tab(R.id.returnGoodsLayout, null, 3);
        button(RETURN, R.id.right, "退款信息").performClick();
        ActivityController<RuntHandleAfterActivity> c = open(RuntHandleAfterActivity.class);
        // Registered before any assertion, so the screen's static photo lists are always released.
        afterScreens.add(c);
        RuntHandleAfterActivity after = c.get();
        assertEquals("处理售后", text(after, R.id.title));
        GridView photos = after.findViewById(R.id.grid_pic);
        // The photo count and the grid's visibility may come later than the first layout, so they
        // are polled.
        waitFor("three photos", () -> photos.getAdapter().getCount() == 3 && photos.isShown());
        assertEquals("259.00", text(after, R.id.txt_price));
        assertEquals("尺码偏小", text(after, R.id.txt_reason));
        assertEquals("退货加退款", text(after, R.id.txt_type));
        assertTrue(after.findViewById(R.id.btn_accept).isShown());
        assertTrue(after.findViewById(R.id.btn_refuse).isShown());

        photos.performItemClick(null, 1, 0);
        // The after-sale screen is paused and stopped before the photo screen is read, as the
        // system would do when a screen goes under another.
        c.pause().stop();
        Intent photo = Screens.next(10000);
        assertEquals(RuntPhotoActivity.class.getName(), photo.getComponent().getClassName());
        // Tapping position 1 sends that index as "ID", with "isExpre" set.
        assertEquals(1, photo.getIntExtra("ID", -1));
        assertTrue(photo.getBooleanExtra("isExpre", false));
        Screens.open(photo).finish();
        // After the photo screen finishes, the after-sale screen is brought back through restart,
        // start and resume; the grid must still hold three photos, not more.
        c.restart().start().resume();
        settle(2000);
        assertEquals(3, photos.getAdapter().getCount());

        after.findViewById(R.id.btn_accept).performClick();
        waitFor("accepted", after::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        back();
        // Accepting moves the return to waiting for the buyer's goods, and the row then offers
        // refund details and view.
        waitFor("waits for the goods", () -> "等待买家退货".equals(shown(RETURN, R.id.order_state)));
        assertEquals("退款详情/查看订单", actions(row(RETURN)));
    }

    @Test
    public void confirmReturnedGoodsAfterTheLogisticsPage() throws Exception {
        openOrders();
        tab(R.id.returnGoodsLayout, null, 3);
        button(RETURNED, R.id.right, "确认收货").performClick();
        ActivityController<RuntHandleAfterActivity> c = open(RuntHandleAfterActivity.class);
        afterScreens.add(c);
        RuntHandleAfterActivity after = c.get();
        GridView photos = after.findViewById(R.id.grid_pic);
        waitFor("the one photo", () -> photos.getAdapter().getCount() == 1 && photos.isShown());
        // For goods already sent back, the accept button is hidden and the received button is
        // shown instead.
        assertFalse(after.findViewById(R.id.btn_accept).isShown());
        assertTrue(after.findViewById(R.id.btn_received).isShown());

        after.findViewById(R.id.btn_view_expre).performClick();
        // Only the logistics page's intent is checked; it is not built, so the after-sale screen
        // stays on top without a pause.
        Intent page = Screens.next(10000);
        assertEquals(OrderDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("物流详情", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith("http://"));

        after.findViewById(R.id.btn_received).performClick();
        waitFor("received", after::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        back();
        // Confirming receipt turns the row's state into return done.
        waitFor("return done", () -> "退货完成".equals(shown(RETURNED, R.id.order_state)));
    }

    @Test
    public void agreeToARefund() throws Exception {
        openOrders();
        tab(R.id.returnGoodsLayout, null, 3);
        button(REFUND, R.id.right, "查看进度").performClick();
        Activity progress = next(ProgressQueryActivity.class);
        waitFor("refund shown", () -> text(progress, R.id.tv_refund_amount).equals("199.00"));
        assertEquals("拍错了不想要了", text(progress, R.id.tv_reason_return));
        progress.findViewById(R.id.btn_agree_refund).performClick();
        waitFor("agreed", progress::isFinishing);
        assertEquals("已同意退款", ShadowToast.getTextOfLatestToast());

        back();
        // After agreeing, the row's state and actions both show the refund as complete.
        waitFor("refunded", () -> "退款完成".equals(shown(REFUND, R.id.order_state)));
        assertEquals("退款详情/退款完成", actions(row(REFUND)));
        // the request is handled: agreeing once more is refused
        button(REFUND, R.id.middle, "退款详情").performClick();
        Activity again = next(ProgressQueryActivity.class);
        waitFor("shown again", () -> text(again, R.id.tv_refund_message).equals("同意退款"));
        // The second agree gets the try-again toast and the progress screen stays open.
        again.findViewById(R.id.btn_agree_refund).performClick();
        waitFor("refused", () -> "抱歉，请再试一次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void refuseARefundWithTheTypedReason() throws Exception {
        openOrders();
        tab(R.id.returnGoodsLayout, null, 3);
        button(REFUND, R.id.right, "查看进度").performClick();
        Activity progress = next(ProgressQueryActivity.class);
        progress.findViewById(R.id.btn_refuse_refund).performClick();
        Activity deny = next(DenyDetailsActivity.class);
        assertEquals("拒绝退款", text(deny, R.id.title));
        Spinner reasons = deny.findViewById(R.id.spinner_refund_reason);
        // The spinner's default choice is kept to check the stored reason later.
        String reason = reasons.getSelectedItem().toString();
        type(deny, R.id.et_refund_refuse, "商品已拆封");
        deny.findViewById(R.id.btn_refund_confirm).performClick();
        waitFor("refused", deny::isFinishing);
        assertEquals("已拒绝退款", ShadowToast.getTextOfLatestToast());

        // The progress screen is finished here because the deny flow does not finish it.
        progress.finish();
        back();
        waitFor("refused in the list", () -> "已拒绝退款".equals(shown(REFUND, R.id.order_state)));
        button(REFUND, R.id.right, "查看进度").performClick();
        Activity again = next(ProgressQueryActivity.class);
        // The stored message is the spinner's reason, a space, and then the typed text.
        waitFor("the reason kept", () -> text(again, R.id.tv_refund_message).equals(reason + " 商品已拆封"));
    }

    // ---- state rules ---------------------------------------------------------------------------------------------

    @Test
    public void actionsEachOrderStateOffers() throws Exception {
        openOrders();
        assertEquals("修改订单/提醒付款/关闭订单", actions(row(UNPAID)));
        assertEquals("查看订单", actions(row(UNPAID_NO_RIGHT)));
        assertEquals("填写物流/修改订单/查看订单", actions(row(TO_SHIP)));
        assertEquals("填写物流/修改订单/查看订单", actions(row(TO_SHIP_SUPPLIED)));
        assertEquals("查看订单", actions(row(SHIPPED)));
        assertEquals("提醒评价/查看订单", actions(row(DONE)));
        assertEquals("退款详情/查看进度", actions(row(REFUND)));
        assertEquals("退款详情/退款信息", actions(row(RETURN)));
        assertEquals("退款详情/确认收货", actions(row(RETURNED)));
        // Only the order the shop has no right to change shows the fen view.
        assertEquals(View.VISIBLE, row(UNPAID_NO_RIGHT).findViewById(R.id.fen).getVisibility());
        assertEquals(View.GONE, row(UNPAID).findViewById(R.id.fen).getVisibility());
    }

    // ---- helpers -------------------------------------------------------------------------------------------------

    /** A new shop logs in; its home screen opens "订单". Waits for the first page of all orders. */
    private OrderActivity openOrders() throws Exception {
        // Each call registers a new shop with password "123456" and logs in as it.
        String phone = ServerRule.newShop("123456");
        Activity home = logInToHome(phone, "123456").get();
        home.findViewById(R.id.main_order).performClick();
        // `ordersOnTop` is still false in a new test instance, so open() does not touch the
        // still-null controller.
        orders = open(OrderActivity.class);
        ordersOnTop = true;
        waitFor("orders listed", () -> rows().size() == 9);
        return orders.get();
    }

    /** The order list's rows as its adapter makes them. */
    private List<View> rows() {
        ListView list = orders.get().findViewById(R.id.list);
        // The list's adapter is a HeaderViewListAdapter because of the refresh header and the
        // footer; unwrapping it gives only the order rows, with index 0 as the first order.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view, so each row reflects the
            // current data.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private View row(String ordersn) {
        for (View row : rows()) {
            if (text(row, R.id.tv_order_id).equals(ordersn)) {
                return row;
            }
        }
        // Unlike shown(), a missing row fails the test at once; waits use shown() instead.
        throw new AssertionError("no row for order " + ordersn);
    }

    /** A text of the order's row, or null while the list does not show the order. */
    private String shown(String ordersn, int id) {
        for (View row : rows()) {
            if (text(row, R.id.tv_order_id).equals(ordersn)) {
                return text(row, id);
            }
        }
        return null;
    }

    /** The texts of the row's visible action buttons, left to right. */
    private static String actions(View row) {
        StringBuilder b = new StringBuilder();
        // Each button's own visibility is checked, in the order left, middle, right.
        for (int id : new int[] {R.id.left, R.id.middle, R.id.right}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                // Labels are joined with "/"; a row with all three buttons visible gives
                // "修改订单/提醒付款/关闭订单", and a row with none gives "".
                b.append(b.length() == 0 ? "" : "/").append(text(row, id));
            }
        }
        return b.toString();
    }

    private View button(String ordersn, int id, String expected) {
        View b = row(ordersn).findViewById(id);
        // The button's label and visibility are asserted before it is returned, so a tap never
        // lands on a button with another job.
        assertEquals(expected, ((TextView) b).getText().toString());
        assertEquals(View.VISIBLE, b.getVisibility());
        return b;
    }

    /** Taps a tab and waits for its orders: each in state text stateText (when given). */
    private void tab(int id, String stateText, int count) throws Exception {
        orders.get().findViewById(id).performClick();
        waitFor("tab with " + count + " orders", () -> {
            List<View> rows = rows();
            // The count is checked first; only a tab with the expected number of rows goes on to
            // the per-row state check.
            if (rows.size() != count) {
                return false;
            }
            for (View row : rows) {
                if (stateText != null && !text(row, R.id.order_state).equals(stateText)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Back on the order list from the screen on top: it reloads its tab. */
    private void back() {
        // Only valid after open() has stopped the list; calling back() on a list that is already
        // resumed would break the controller's lifecycle order.
        orders.restart().start().resume();
        ordersOnTop = true;
    }

    /** A pull-down on the list, as a finger does it. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t. The finger goes down at y = 10 and moves to 300 and
        // then 600, 50 ms apart, then lifts: a 590-pixel drag downward.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** The next screen the app starts: checks its class and opens it (the screen below stops). */
    private Activity next(Class<? extends Activity> expected) throws Exception {
        return open(expected).get();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> expected) throws Exception {
        // The intent from started() is reused to build the screen, so its extras reach it.
        Intent intent = started(expected);
        if (ordersOnTop) {
            orders.pause().stop();
            ordersOnTop = false;
        }
        // setup() takes the new screen through create, start and resume, so it is live when it is
        // returned.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** All texts under the view. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            // EditText and Button extend TextView, so their texts are taken here as well.
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each child's text is followed by a line break; a view that is neither a TextView
                // nor a ViewGroup adds "".
                b.append(texts(((ViewGroup) v).getChildAt(i))).append('\n');
            }
        }
        return b.toString();
    }
}
