/*
 * Drives the app's income screens under Robolectric by clicking views as a user would, then checks
 * both what the screens show and what the server reports for the same shop. Before each test,
 * logIn registers a fresh shop and reaches the home screen, so no test shares server state with
 * another. Navigation helpers (fromHome, overview, cardSettings, withdrawScreen, myIncome) each
 * return the controller of the screen they reach, so the screens chain together. The api and data
 * helpers post form-encoded requests with the shop's token, which lets setup and checks skip the
 * UI. The available field, read once at login, is the baseline that most balance assertions
 * compare against.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.back;
import static com.callelio.store.Screens.dialogWith;
import static com.callelio.store.Screens.idle;
import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.next;
import static com.callelio.store.Screens.noLooperLeftBy;
import static com.callelio.store.Screens.open;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.progressShowing;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.text;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.ServerRule;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The income jobs from the home screen's income entry, as the app joins the screens, against the stand-in server:
 * the overview, the ledger, the withdrawal records, the bank accounts, withdrawing, and the withdrawal password.
 * Every new shop starts with the ledger of stubs/server/data/income.json (one withdrawal of 50.00 paid out) and the
 * income of its completed orders.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IncomeJobsTest {

    /**
     * The card used by every account setup. The account forms must accept it, unlike the number in
     * the Luhn test, which differs only in its last digit.
     */
    private static final String CARD = "6222021001123456789";
    /**
     * Only the reset test uses this card, as the replacement for CARD.
     */
    private static final String CARD2 = "6217001234567890122";

    /**
     * The home screen reached in logIn. fromHome starts every navigation from here.
     */
    private ActivityController<MainActivity> home;
    /**
     * Prefilled on the SMS reset screens and passed to ServerRule.smsCode to read the code that
     * was sent.
     */
    private String phone;
    /**
     * Read from SharedPreferences after login, so direct requests made through api act as the same
     * shop the app is logged in as.
     */
    private String token;
    /** What the new shop may withdraw: its ledger (income.json plus its completed orders) less the 50.00 paid out. */
    private String available;

    /**
     * Runs once for the class. Isolation between tests comes from a new shop per test, not from
     * restarting the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        // Starts the server that both the app and api talk to, before any @Before method calls
        // newShop.
        ServerRule.start();
    }

    /** A new shop, logged in through the login screen, on the home screen. */
    @Before
    public void logIn() throws Exception {
        // "123456" is the login password. Withdrawal passwords are separate and set per test
        // ("111111", "222222" and so on).
        phone = ServerRule.newShop("123456");
        home = logInToHome(phone, "123456");
        // With the empty default, a missing token would make api send an empty token. The next
        // line fails the test early instead.
        token = prefs().getString("token", "");
        assertFalse(token.isEmpty());
        // Read before any test withdraws, and kept as the server's exact string, because several
        // views are compared with it verbatim.
        available = (String) data("MyIncome", "myIncomePage").get("withdrawal");
    }

    // ---------------------------------------------------------------- job 1: the overview

    @Test
    public void incomeEntryOpensTheOverviewWithTheBalancesOfTheLedger() throws Exception {
        // With a password and a personal account already set, the personal tile opens the overview
        // instead of the setup prompt.
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeDetailsActivity> overview = overview();
        // Fetched after the overview has shown its balances, so both sides reflect the same
        // ledger.
        Map<String, Object> figures = data("MyIncome", "myIncomePage");
        // Only total income carries the currency sign in the view. The other three figures are
        // shown bare.
        assertEquals("¥" + figures.get("totalIncome"), text(overview, R.id.all_income));
        assertEquals(figures.get("totalWithdrawal"), text(overview, R.id.accumulative_money));
        assertEquals(figures.get("withdrawal"), text(overview, R.id.ketixian));
        assertEquals(figures.get("totalOutcome1"), text(overview, R.id.tixianzhong));
        assertFalse(progressShowing()); // the entry's own spinner is gone too
    }

    // ---------------------------------------------------------------- job 2: the ledger and an entry

    @Test
    public void ledgerSearchedByOrderNumberOpensAnEntryWithItsOrder() throws Exception {
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeDetailsActivity> overview = overview();
        // This view on the overview opens the full ledger.
        overview.get().findViewById(R.id.income_details_all).performClick();
        ActivityController<GzwIncomeRecordActivity> ledger = open(overview, GzwIncomeRecordActivity.class);
        ListView list = ledger.get().findViewById(R.id.income_details);
        // The server's row count is the target. The wait below polls until the adapter holds
        // exactly that many rows.
        int all = ((List<?>) data("MyIncome", "bankInoutList").get("bankInOutDetailList")).size();
        // waitFor polls until the condition holds, so the assertions after it see the loaded list.
        waitFor("ledger rows", () -> rows(list).size() == all);
        for (int i = 0; i < all; i++) { // the 50.00 paid out is on the withdrawal records, not here
            assertFalse(text(rowView(list, i), R.id.income_record_name).startsWith("提现"));
        }

        // The search icon opens a dialog with an order-number field. dialogWith finds that dialog
        // by a view it contains.
        ledger.get().findViewById(R.id.iv_title_search).performClick();
        Dialog search = dialogWith(R.id.record_et1);
        ((EditText) search.findViewById(R.id.record_et1)).setText("2024040600091");
        search.findViewById(R.id.record_but).performClick();
        // The order has two rows, and the refund comes first.
        waitFor("the order's two rows", () -> rows(list).size() == 2);
        assertEquals("退款", ((TextView) rowView(list, 0).findViewById(R.id.income_record_status)).getText().toString());
        assertEquals("收入", ((TextView) rowView(list, 1).findViewById(R.id.income_record_status)).getText().toString());

        // The second row, the income one, is the one opened.
        rowView(list, 1).findViewById(R.id.income_details_all).performClick();
        ActivityController<IncomeRecordDetailsActivity> entry = open(ledger, IncomeRecordDetailsActivity.class);
        // The entry loads its order asynchronously, so the product name is awaited before the
        // other fields are checked.
        waitFor("entry shown", () -> text(entry, R.id.productName).equals("绿茶礼盒"));
        assertEquals("孔亮", text(entry, R.id.record_recipients));
        assertEquals("2024040600091", text(entry, R.id.order_id));
        assertEquals("实收入(¥):86.50", text(entry, R.id.real));
        assertEquals("订单状态: 交易完成", text(entry, R.id.order_state));
        noLooperLeftBy(GzwIncomeRecordActivity.class);
        noLooperLeftBy(IncomeRecordDetailsActivity.class);
    }

    // ---------------------------------------------------------------- job 3: the withdrawal records

    @Test
    public void withdrawalRecordsSearchedByDatesOpenARecord() throws Exception {
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeDetailsActivity> overview = overview();
        // This tile opens the withdrawal records.
        overview.get().findViewById(R.id.rl_income_yitixian).performClick();
        ActivityController<GzwIncomeDepositActivity> records = open(overview, GzwIncomeDepositActivity.class);
        ListView list = records.get().findViewById(R.id.income_deposit_lv);
        // The only record at this point is the 50.00 withdrawal seeded from the ledger.
        waitFor("one record", () -> rows(list).size() == 1);
        assertEquals("50.00", text(records, R.id.income_deposit_money));

        // a range without withdrawals hides the total; the next search shows it again
        records.get().findViewById(R.id.iv_title_search).performClick();
        // The dates are typed straight into the fields in the dialog's "yyyy.M.d" form, bypassing
        // the pickers.
        Dialog none = dialogWith(R.id.record_et4);
        ((TextView) none.findViewById(R.id.record_et4)).setText("2000.1.1");
        ((TextView) none.findViewById(R.id.record_et5)).setText("2000.1.2");
        none.findViewById(R.id.record_but).performClick();
        // An empty result hides deposit_layout, which is what the wait watches. The row count
        // alone would not show that the reply arrived.
        waitFor("no records", () -> records.get().findViewById(R.id.deposit_layout).getVisibility() == View.GONE);

        // from 20 days ago (picked in the date dialog) to today (the dialog's first date)
        records.get().findViewById(R.id.iv_title_search).performClick();
        Dialog search = dialogWith(R.id.record_et4);
        // The seeded withdrawal must fall within the last 20 days, or the row count asserted below
        // would be 0.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -20);
        // Clicking the from field opens the date-picker dialog.
        search.findViewById(R.id.record_et4).performClick();
        Dialog picker = dialogWith(R.id.datePicker);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(from.get(Calendar.YEAR),
                from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        // time_qd confirms the picked date into the field.
        picker.findViewById(R.id.time_qd).performClick();
        search.findViewById(R.id.record_et5).performClick();
        // The to date is confirmed unchanged, which leaves it at the picker's first date.
        dialogWith(R.id.datePicker).findViewById(R.id.time_qd).performClick();
        // The month and day are not zero-padded, so the fifth of March shows as "…3.5" rather than
        // "…03.05".
        assertEquals(new SimpleDateFormat("yyyy.M.d").format(from.getTime()),
                ((TextView) search.findViewById(R.id.record_et4)).getText().toString());
        // The row count is 1 both before and after this search, so the wait watches for a new
        // adapter instead.
        Object before = list.getAdapter();
        search.findViewById(R.id.record_but).performClick();
        waitFor("the records in the range", () -> list.getAdapter() != before);
        assertEquals(1, rows(list).size());
        assertEquals(View.VISIBLE, records.get().findViewById(R.id.deposit_layout).getVisibility());
        noLooperLeftBy(GzwIncomeDepositActivity.class);

        // Clicking a row's view opens the detail screen for that record.
        rowView(list, 0).findViewById(R.id.income_deposit_all).performClick();
        ActivityController<GzwDepositDetailsActivity> record = open(records, GzwDepositDetailsActivity.class);
        waitFor("record shown", () -> text(record, R.id.deposit_details_money).equals("50.00"));
        assertEquals("店主", text(record, R.id.deposit_receipt));
        assertEquals("中国银行", text(record, R.id.deposit_target));
        // createTime is in seconds and is scaled by 1000 to milliseconds: a value of 1000 becomes
        // 1,000,000 ms. It is then formatted in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000L * Long.parseLong(
                withdrawals().get(0).get("createTime").toString()))), text(record, R.id.deposit_time));
        noLooperLeftBy(GzwDepositDetailsActivity.class);
    }

    // ---------------------------------------------------------------- job 4: the bank accounts

    /** The personal tile without an account asks for one; card settings later replace it (as a personal account). */
    @Test
    public void personalAccountFromTheIncomeEntryThenResetFromCardSettings() throws Exception {
        // Only the password is set, with no account, so the personal tile opens the account form
        // instead of the overview.
        api("Income", "setBankPasswd", "submit", "1", "bank_pass", "111111");
        ActivityController<IncomeActivity> income = fromHome();
        income.get().findViewById(R.id.rl_account_ndividual).performClick();
        ActivityController<AccountActivity> form = open(income, AccountActivity.class);
        assertEquals("个人银行账户信息", text(form, R.id.tv_account_show_message));
        fillAccount(form, "中国银行", "张三", CARD);
        // Saving passes through the password screen. started checks that it was launched, and the
        // form then finishes.
        form.get().findViewById(R.id.btn_details_but).performClick();
        started(GzwPasswordActivity.class);
        waitFor("saved", () -> form.get().isFinishing());
        assertEquals(CARD, bankInfo().get("bankCard"));

        // Returns from the finished form to the income entry.
        back(income, form);
        // Now that an account exists, the same tile opens the overview.
        income.get().findViewById(R.id.rl_account_ndividual).performClick();
        ActivityController<IncomeDetailsActivity> overview = open(income, IncomeDetailsActivity.class);
        overview.get().findViewById(R.id.rl_bank_card).performClick();
        ActivityController<IncomeAccount2Activity> settings = open(overview, IncomeAccount2Activity.class);
        assertEquals("个人账户", text(settings, R.id.tv_income_account_type));
        // Changing the type on card settings reopens the personal account form.
        settings.get().findViewById(R.id.iv_income_change_type).performClick();
        ActivityController<AccountActivity> reset = open(settings, AccountActivity.class);
        assertEquals("个人银行账户信息", text(reset, R.id.tv_account_show_message));
        // The new bank and card replace the first ones. The two asserts below check both fields on
        // the server.
        fillAccount(reset, "农业银行", "张三", CARD2);
        reset.get().findViewById(R.id.btn_details_but).performClick();
        waitFor("replaced", () -> reset.get().isFinishing());
        assertEquals(CARD2, bankInfo().get("bankCard"));
        assertEquals("农业银行", bankInfo().get("bank"));
        noLooperLeftBy(AccountActivity.class);
    }

    @Test
    public void companyAccountFromMyIncome() throws Exception {
        // Reaches My income through the password prompt, so no account exists yet.
        ActivityController<MyIncomeActivity> myIncome = myIncome("111111");
        myIncome.get().findViewById(R.id.income_but1).performClick();
        ActivityController<GzwAccountActivity> account = open(myIncome, GzwAccountActivity.class);
        // The label formats Double.valueOf(available), which drops the second decimal zero:
        // "120.50" gives "￥120.5元" and "100.00" gives "￥100.0元".
        waitFor("available amount", () -> text(account, R.id.account_can_deposit)
                .equals("￥" + Double.valueOf(available) + "元"));
        account.get().findViewById(R.id.set_account).performClick();
        ActivityController<GzwQYDetailsActivity> form = open(account, GzwQYDetailsActivity.class);
        // With empty fields the form shows a toast and starts nothing. next(300) returning null is
        // taken as no new screen within 300 ms.
        form.get().findViewById(R.id.details_but).performClick(); // nothing filled in: no password screen
        assertEquals("您输入的信息不完整!", ShadowToast.getTextOfLatestToast());
        assertNull(next(300));
        type(form, R.id.details_et2, "工商银行");
        type(form, R.id.qy_details_et2, "某某商贸有限公司");
        type(form, R.id.qy_details_et1, CARD);
        // The completed company form goes through the password screen and then finishes.
        form.get().findViewById(R.id.details_but).performClick();
        started(GzwPasswordActivity.class);
        waitFor("saved", () -> form.get().isFinishing());
        assertEquals("企业银行账户设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("某某商贸有限公司", bankInfo().get("bankUser"));
        noLooperLeftBy(GzwAccountActivity.class);
        noLooperLeftBy(GzwQYDetailsActivity.class);
        noLooperLeftBy(GzwPasswordActivity.class);
    }

    @Test
    public void personalAccountFromMyIncome() throws Exception {
        ActivityController<MyIncomeActivity> myIncome = myIncome("111111");
        // income_but2 is the personal side. income_but1, used above, is the company side.
        myIncome.get().findViewById(R.id.income_but2).performClick();
        ActivityController<GzwAccountActivity> account = open(myIncome, GzwAccountActivity.class);
        // Waits until no progress indicator is showing, so the account screen has finished loading
        // before set_account is clicked.
        waitFor("account shown", () -> !progressShowing()); // My income's spinner is gone too
        account.get().findViewById(R.id.set_account).performClick();
        ActivityController<GzwGRDetailsActivity> form = open(account, GzwGRDetailsActivity.class);
        type(form, R.id.details_et2, "中国银行");
        type(form, R.id.details_et4, "张三");
        type(form, R.id.details_et3, CARD);
        // This form takes the withdrawal password itself, so no password screen follows, unlike
        // the other account forms.
        type(form, R.id.details_et5, "111111");
        form.get().findViewById(R.id.details_but).performClick();
        waitFor("saved", () -> form.get().isFinishing());
        assertEquals(CARD, bankInfo().get("bankCard"));
        noLooperLeftBy(GzwGRDetailsActivity.class);
    }

    // ---------------------------------------------------------------- job 5: withdrawing

    /** "Withdraw all" after reading the rules: the overview that follows, and the records, show the withdrawal. */
    @Test
    public void withdrawAllFromTheOverview() throws Exception {
        // The withdraw screen needs a card on the server to show its bank number.
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeTiXianActivity> withdraw = withdrawScreen();
        assertEquals(CARD, text(withdraw, R.id.tixian_bankNo));

        // The question mark is looked up inside the title view of the withdraw screen.
        withdraw.get().findViewById(R.id.income_tixian_title).findViewById(R.id.iv_title_question_mark).performClick();
        Dialog rules = dialogWith(R.id.btn_income_hint);
        rules.findViewById(R.id.btn_income_hint).performClick();
        // idle runs pending main-thread work so the dialog dismissal takes effect before isShowing
        // is checked.
        idle();
        assertFalse(rules.isShowing());

        // The "all" control fills the amount field with the whole available balance.
        withdraw.get().findViewById(R.id.income_tixian_money_all).performClick();
        idle();
        assertEquals(available, text(withdraw, R.id.et_income_tixian_money));
        type(withdraw, R.id.tixian_password, "111111");
        withdraw.get().findViewById(R.id.apply_tixian).performClick();
        // A successful application opens a new overview screen.
        ActivityController<IncomeDetailsActivity> after = open(withdraw, IncomeDetailsActivity.class);
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        // the layout shows "0.00" until the reply comes, so wait for the pending amount
        waitFor("new balances", () -> text(after, R.id.tixianzhong).equals(available));
        assertEquals("0.00", text(after, R.id.ketixian));
        // The list is newest first, so index 0 is the new withdrawal. The count of 2 is the seeded
        // one plus this one.
        assertEquals(available, withdrawals().get(0).get("money"));
        assertEquals(2, withdrawals().size());
        noLooperLeftBy(IncomeActivity.class);
        noLooperLeftBy(IncomeDetailsActivity.class);
        noLooperLeftBy(IncomeTiXianActivity.class);
    }

    /** The personal bank withdrawal of My income opens a new My income and closes the old one. */
    @Test
    public void personalBankWithdrawalFromMyIncomeClosesTheOldIncomeScreen() throws Exception {
        ActivityController<MyIncomeActivity> myIncome = myIncome("111111");
        // The account is set through the server after My income is already open. The withdraw
        // screen loads it when it opens.
        api("Income", "setAccount1", "submit", "1", "data[bank]", "中国银行", "data[bank_user]", "张三",
                "data[bank_card]", CARD, "data[bank_pass]", "111111");
        myIncome.get().findViewById(R.id.income_but2).performClick();
        ActivityController<GzwGRTixianActivity> withdraw = open(myIncome, GzwGRTixianActivity.class);
        waitFor("bank info", () -> text(withdraw, R.id.tixian_gr_bankNo).equals(CARD));
        assertEquals(available, text(withdraw, R.id.tixian_can_carry));
        // "." is not a number. It draws the same minimum-amount toast as 1.99 does.
        type(withdraw, R.id.tixian_money, "."); // no number: refused before any request
        type(withdraw, R.id.tixian_password, "111111");
        withdraw.get().findViewById(R.id.apply_tixian).performClick();
        assertEquals("提现金额不能少于2元", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.tixian_money, "20");
        withdraw.get().findViewById(R.id.apply_tixian).performClick();
        // After success a new My income is started and the old one finishes along with the
        // withdraw screen.
        started(MyIncomeActivity.class);
        assertEquals("提现成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(myIncome.get().isFinishing());
        assertTrue(withdraw.get().isFinishing());
        // BigDecimal.equals also compares scale, so the server must keep two decimals: "120.50"
        // minus 20 gives "100.50", which matches only the string "100.50".
        assertEquals(new BigDecimal(available).subtract(new BigDecimal(20)),
                new BigDecimal((String) data("MyIncome", "myIncomePage").get("withdrawal")));
        // The server stores the amount with two decimals even though "20" was typed.
        assertEquals("20.00", withdrawals().get(0).get("money"));
        noLooperLeftBy(GzwGRTixianActivity.class);
        noLooperLeftBy(MyIncomeActivity.class);
    }

    /** The company bank withdrawal of My income; an amount that is no number is refused before any request. */
    @Test
    public void companyBankWithdrawalFromMyIncome() throws Exception {
        ActivityController<MyIncomeActivity> myIncome = myIncome("111111");
        // A company account on the server is what the company withdraw screen reads.
        api("Income", "setCompanyAccount1", "submit", "1", "data[company_bank]", "工商银行",
                "data[company_bank_user]", "某某商贸有限公司", "data[company_bank_card]", CARD);
        myIncome.get().findViewById(R.id.income_but1).performClick();
        ActivityController<GzwQYTixianActivity> withdraw = open(myIncome, GzwQYTixianActivity.class);
        waitFor("bank info", () -> text(withdraw, R.id.tixian_qy_bankNo).equals(CARD));
        type(withdraw, R.id.tixian_money, ".");
        type(withdraw, R.id.tixian_password, "111111");
        withdraw.get().findViewById(R.id.apply_tixian).performClick();
        // Checks that this toast was shown at any point, not only that it was the latest one.
        assertTrue(ShadowToast.showedToast("提现金额不能少于2元"));
        type(withdraw, R.id.tixian_money, "20");
        withdraw.get().findViewById(R.id.apply_tixian).performClick();
        started(MyIncomeActivity.class);
        assertEquals("提现成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("20.00", withdrawals().get(0).get("money"));
        noLooperLeftBy(GzwQYTixianActivity.class);
    }

    // ---------------------------------------------------------------- job 6: the withdrawal password

    /** No withdrawal password yet: the income entry asks for one first. */
    @Test
    public void incomeEntryWithoutAPasswordAsksToSetOne() throws Exception {
        ActivityController<IncomeActivity> income = fromHome();
        // With no withdrawal password on the server, the corporate tile shows the prompt dialog.
        income.get().findViewById(R.id.rl_account_corporate).performClick();
        Dialog ask = dialogWith(R.id.dialog_qd);
        assertTrue(((TextView) ask.findViewById(R.id.dialog_tv2)).getText().toString().contains("还没有设置提现密码"));
        ask.findViewById(R.id.dialog_qd).performClick();
        // Confirming the prompt finishes the income entry while opening the password screen.
        assertTrue(income.get().isFinishing());
        ActivityController<GzwPasswordActivity> set = open(income, GzwPasswordActivity.class);
        type(set, R.id.password_et1, "222222");
        type(set, R.id.password_et2, "222222");
        set.get().findViewById(R.id.password_but).performClick();
        // Setting the password leads on to My income.
        open(set, MyIncomeActivity.class);
        assertTrue(passwordIs("222222"));
        noLooperLeftBy(IncomeActivity.class);
    }

    @Test
    public void passwordChangedFromCardSettings() throws Exception {
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeAccount2Activity> settings = cardSettings();
        settings.get().findViewById(R.id.btn_income_change).performClick();
        ActivityController<ChangePasswordActivity> change = open(settings, ChangePasswordActivity.class);
        // a wrong old password is refused, and the screen stays for another try
        type(change, R.id.xg_password_et5, "111112");
        type(change, R.id.xg_password_et3, "333333");
        type(change, R.id.xg_password_et4, "333333");
        change.get().findViewById(R.id.xg_password_but).performClick();
        waitFor("refusal", () -> "原提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.get().isFinishing());

        // All three fields are retyped for the second try.
        type(change, R.id.xg_password_et5, "111111");
        type(change, R.id.xg_password_et3, "333333");
        type(change, R.id.xg_password_et4, "333333");
        change.get().findViewById(R.id.xg_password_but).performClick();
        // A successful change launches My income.
        started(MyIncomeActivity.class);
        assertEquals("提现密码修改成功", ShadowToast.getTextOfLatestToast());
        waitFor("closed", () -> change.get().isFinishing());
        assertTrue(passwordIs("333333"));
    }

    @Test
    public void passwordResetBySmsFromMyIncome() throws Exception {
        ActivityController<MyIncomeActivity> myIncome = myIncome("111111");
        // This control opens the SMS reset screen, with the shop's phone already filled in.
        myIncome.get().findViewById(R.id.income_wj).performClick();
        ActivityController<RegisterActivity> reset = open(myIncome, RegisterActivity.class);
        assertEquals(phone, text(reset, R.id.edit_register_tel));
        // Requesting the code makes the server issue one, and ServerRule.smsCode reads it for that
        // phone.
        reset.get().findViewById(R.id.btn_register_getcode).performClick();
        type(reset, R.id.edit_regitser_code, ServerRule.smsCode(phone));
        type(reset, R.id.et_register_pwd, "444444");
        type(reset, R.id.et_register_pwd_again, "444444");
        reset.get().findViewById(R.id.btn_register).performClick();
        waitFor("reset", () -> reset.get().isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordIs("444444"));
    }

    @Test
    public void passwordResetBySmsFromCardSettings() throws Exception {
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeAccount2Activity> settings = cardSettings();
        settings.get().findViewById(R.id.btn_income_wj).performClick();
        ActivityController<ChangePWDActivity> code = open(settings, ChangePWDActivity.class);
        // The code screen is prefilled with the phone. Moving to the next step opens the screen
        // where the password is set.
        assertEquals(phone, text(code, R.id.et_change_pwd_phone));
        code.get().findViewById(R.id.btn_change_pwd_getcode).performClick();
        type(code, R.id.et_change_pwd_code, ServerRule.smsCode(phone));
        code.get().findViewById(R.id.btn_change_pwd_next).performClick();
        ActivityController<SetLoginPwdActivity> set = open(code, SetLoginPwdActivity.class);
        type(set, R.id.tel, "555555");
        type(set, R.id.tel_again, "555555");
        set.get().findViewById(R.id.ok).performClick();
        waitFor("reset", () -> set.get().isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordIs("555555"));
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void withdrawingLessThanTwoIsRefusedBeforeAnyRequest() throws Exception {
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeTiXianActivity> withdraw = withdrawScreen();
        // Anything under 2 is refused in the app, so the seeded withdrawal stays the only one on
        // the server.
        apply(withdraw, "1.99", "111111");
        assertEquals("提现金额不能少于2元", ShadowToast.getTextOfLatestToast());
        apply(withdraw, ".", "111111"); // no number
        assertEquals("提现金额不能少于2元", ShadowToast.getTextOfLatestToast());
        assertEquals(1, withdrawals().size());
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() throws Exception {
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeTiXianActivity> withdraw = withdrawScreen();
        // One cent above the balance: "120.50" becomes "120.51".
        apply(withdraw, new BigDecimal(available).add(new BigDecimal("0.01")).toString(), "111111");
        // The refusal toast quotes the balance exactly as the server states it.
        waitFor("refusal", () -> ("可提现余额不足，最多可提现" + available + "元").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.get().isFinishing());
        assertEquals(1, withdrawals().size());
    }

    @Test
    public void aWrongWithdrawalPasswordIsRefused() throws Exception {
        serverHasPasswordAndPersonalAccount();
        ActivityController<IncomeTiXianActivity> withdraw = withdrawScreen();
        // "111112" differs from the stored "111111", and the server refuses it.
        apply(withdraw, "10", "111112");
        waitFor("refusal", () -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, withdrawals().size());
    }

    @Test
    public void aCardNumberFailingTheLuhnCheckIsNotSent() throws Exception {
        api("Income", "setBankPasswd", "submit", "1", "bank_pass", "111111");
        ActivityController<IncomeActivity> income = fromHome();
        income.get().findViewById(R.id.rl_account_ndividual).performClick();
        ActivityController<AccountActivity> form = open(income, AccountActivity.class);
        // The same card as CARD with a different last digit.
        fillAccount(form, "中国银行", "张三", "6222021001123456788");
        form.get().findViewById(R.id.btn_details_but).performClick();
        assertEquals("银行卡号校验错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(form.get().isFinishing());
        // Neither a password screen nor any other screen starts within 300 ms.
        assertNull(next(300)); // no password screen
        // The server's isSetBankAccount reply still carries is_wdps "0" after the refusal.
        assertEquals("0", data("Income", "isSetBankAccount", "submit", "1").get("is_wdps"));
    }

    // ---------------------------------------------------------------- the way through the app

    /** The home screen's income entry. */
    private ActivityController<IncomeActivity> fromHome() throws Exception {
        // main_income on the home screen is the income entry.
        home.get().findViewById(R.id.main_income).performClick();
        return open(home, IncomeActivity.class);
    }

    /** Income entry, personal tile (password and account set): the overview. */
    private ActivityController<IncomeDetailsActivity> overview() throws Exception {
        // The caller must already have set the password and account, or the tile leads elsewhere.
        ActivityController<IncomeActivity> income = fromHome();
        income.get().findViewById(R.id.rl_account_ndividual).performClick();
        ActivityController<IncomeDetailsActivity> overview = open(income, IncomeDetailsActivity.class);
        // The layout shows a placeholder until the reply arrives, so the available figure is
        // awaited before returning.
        waitFor("balances", () -> text(overview, R.id.ketixian).equals(available));
        return overview;
    }

    /**
     * Card settings are reached from the overview's bank-card tile.
     */
    private ActivityController<IncomeAccount2Activity> cardSettings() throws Exception {
        ActivityController<IncomeDetailsActivity> overview = overview();
        overview.get().findViewById(R.id.rl_bank_card).performClick();
        return open(overview, IncomeAccount2Activity.class);
    }

    private ActivityController<IncomeTiXianActivity> withdrawScreen() throws Exception {
        ActivityController<IncomeDetailsActivity> overview = overview();
        overview.get().findViewById(R.id.rl_ketixian).performClick();
        ActivityController<IncomeTiXianActivity> withdraw = open(overview, IncomeTiXianActivity.class);
        // The balance line is filled from the server, so it also signals that the screen has
        // finished loading.
        waitFor("bank info", () -> text(withdraw, R.id.income_tixian_show_money).equals("可提现金额：" + available + " 元"));
        return withdraw;
    }

    /**
     * Types the amount and the password, then applies without waiting. Callers check the toast or
     * wait themselves.
     */
    private static void apply(ActivityController<IncomeTiXianActivity> withdraw, String money, String password) {
        type(withdraw, R.id.et_income_tixian_money, money);
        type(withdraw, R.id.tixian_password, password);
        withdraw.get().findViewById(R.id.apply_tixian).performClick();
    }

    /** Income entry without a withdrawal password: the prompt, the password screen, then My income. */
    private ActivityController<MyIncomeActivity> myIncome(String password) throws Exception {
        // Works only while the shop has no withdrawal password, since only then does the tile show
        // the prompt.
        ActivityController<IncomeActivity> income = fromHome();
        income.get().findViewById(R.id.rl_account_ndividual).performClick();
        dialogWith(R.id.dialog_qd).findViewById(R.id.dialog_qd).performClick();
        ActivityController<GzwPasswordActivity> set = open(income, GzwPasswordActivity.class);
        type(set, R.id.password_et1, password);
        type(set, R.id.password_et2, password);
        set.get().findViewById(R.id.password_but).performClick();
        ActivityController<MyIncomeActivity> myIncome = open(set, MyIncomeActivity.class);
        waitFor("my income", () -> text(myIncome, R.id.ketixian).equals(available));
        return myIncome;
    }

    /**
     * Fills the bank, name and card fields but does not submit.
     */
    private static void fillAccount(ActivityController<AccountActivity> form, String bank, String name, String card) {
        type(form, R.id.details_et2, bank);
        type(form, R.id.details_et4, name);
        type(form, R.id.details_et3, card);
    }

    /** The rows the list's adapter holds (none before it has one). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(ListView list) {
        // Before the first reply the list has no adapter. The empty list lets waitFor keep polling
        // instead of failing.
        if (list.getAdapter() == null) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        // Each adapter item is cast to a map, so an adapter holding other item types would throw
        // ClassCastException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((Map<String, Object>) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static View rowView(ListView list, int position) {
        // Passing a null convertView builds a fresh row view on every call, so two calls for the
        // same position return two separate views.
        return list.getAdapter().getView(position, null, list);
    }

    // ---------------------------------------------------------------- the shop's data on the server

    private void serverHasPasswordAndPersonalAccount() throws Exception {
        // Both setups must report result "1". Otherwise the test fails here, before any screen
        // opens.
        assertEquals("1", api("Income", "setBankPasswd", "submit", "1", "bank_pass", "111111").get("result"));
        assertEquals("1", api("Income", "setAccount1", "submit", "1", "data[bank]", "中国银行", "data[bank_user]", "张三",
                "data[bank_card]", CARD, "data[bank_pass]", "111111").get("result"));
    }

    /** The account withdrawals go to, as the server tells the app. */
    private Map<String, Object> bankInfo() throws Exception {
        // Reads the account the server currently holds for this shop.
        return data("MyIncome", "getShopBankInfo");
    }

    /** The shop's withdrawals, newest first. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> withdrawals() throws Exception {
        // Index 0 is the newest withdrawal. Tests rely on that when checking the amount just
        // withdrawn.
        return (List<Map<String, Object>>) data("MyIncome", "getBankWithdrawalList").get("bankWithdrawalList");
    }

    /** The server takes this withdrawal password (changing it to itself). */
    private boolean passwordIs(String password) throws Exception {
        // The old, new and repeated passwords are all the same, so the request succeeds only if
        // the stored password matches, and it leaves the password unchanged.
        return "1".equals(api("Income", "updateBankPasswd", "submit", "1", "bank_pass1", password, "bank_pass2",
                password, "bank_pass3", password).get("result"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> data(String module, String action, String... nameValues) throws Exception {
        // The server's msg becomes the failure message when result is not "1".
        Map<String, Object> reply = api(module, action, nameValues);
        assertEquals(String.valueOf(reply.get("msg")), "1", reply.get("result"));
        return (Map<String, Object>) reply.get("data");
    }

    /** A request of this shop as another device would send it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> api(String module, String action, String... nameValues) throws Exception {
        // The token always goes first, then the pairs, each URL-encoded as UTF-8: "data[bank]" is
        // sent as "data%5Bbank%5D".
        StringBuilder body = new StringBuilder("token=" + URLEncoder.encode(token, "UTF-8"));
        // nameValues alternates names and values. An odd count throws on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append('&').append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        // Module and action go into the query string unencoded. The form body carries the rest.
        HttpURLConnection conn = (HttpURLConnection) new URL("https://www.shop.example/weshop/index.php?g=AppInterface&m="
                + module + "&a=" + action).openConnection();
        // Setting doOutput makes HttpURLConnection send the request as a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            // Gson maps JSON numbers to Double, so the checks here compare the string fields the
            // server returns, such as result "1".
            return new com.google.gson.Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
    }
}
