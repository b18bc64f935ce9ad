// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
// m=Income and m=MyIncome: a shop's bank accounts (personal and company), its withdrawal password, its income
// ledger (a copy of data/income.json per shop plus one entry per completed order) and its withdrawals; every
// balance is computed from those entries, the withdrawals and the orders.
package com.callelio.stub.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IncomeRoutes {
    /** The smallest amount one withdrawal may take (the app says "提现金额不能少于2元"). */
    static final BigDecimal MIN_WITHDRAWAL = new BigDecimal("2");

    private static final Map<String, Wallet> WALLETS = new HashMap<>();
    private static final Map<String, String> VERIFIED = new HashMap<>(); // phone -> code that passed step 1
    private static final Map<String, String> USED = new HashMap<>();     // phone -> code already used for a reset

    /** One shop's money: ledger entries (收入/退款), withdrawals, bank accounts. */
    private static final class Wallet {
        final List<Map<String, Object>> entries = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        Map<String, Object> personal; // {bank, bank_user, bank_card}
        Map<String, Object> company;  // {company_bank, company_bank_user, company_bank_card}
        String bankType = "2";        // "0" personal, "1" company, "2" none set yet
        int nextId = 1;
    }

    private IncomeRoutes() {
    }

    /** The figures of MyIncome/myIncomePage: totalIncome, totalWithdrawal (paid out), withdrawal (available), waitWithdrawal, totalOutcome1 (pending). */
    public static Map<String, Object> balances(String shopId) {
        synchronized (ShopServer.LOCK) {
            Wallet w = wallet(shopId);
            BigDecimal income = BigDecimal.ZERO;
            for (Map<String, Object> e : w.entries) {
                BigDecimal m = OrderRoutes.dec(OrderRoutes.s(e.get("money")));
                income = "退款".equals(e.get("inOutType")) ? income.subtract(m) : income.add(m);
            }
            BigDecimal paidOut = BigDecimal.ZERO;
            BigDecimal pending = BigDecimal.ZERO;
            for (Map<String, Object> x : w.withdrawals) {
                BigDecimal m = OrderRoutes.dec(OrderRoutes.s(x.get("money")));
                if ("已到账".equals(x.get("status"))) {
                    paidOut = paidOut.add(m);
                } else {
                    pending = pending.add(m);
                }
            }
            BigDecimal waiting = BigDecimal.ZERO; // paid by buyers, not yet completed
            for (Map<String, Object> o : OrderRoutes.ordersOf(shopId)) {
                if (OrderRoutes.TO_SHIP.equals(o.get("state")) || OrderRoutes.SHIPPED.equals(o.get("state"))) {
                    waiting = waiting.add(OrderRoutes.dec(OrderRoutes.s(o.get("realPrice"))));
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("bank_type", w.bankType);
            d.put("totalIncome", OrderRoutes.money(income));
            d.put("totalWithdrawal", OrderRoutes.money(paidOut));
            d.put("withdrawal", OrderRoutes.money(income.subtract(paidOut).subtract(pending)));
            d.put("waitWithdrawal", OrderRoutes.money(waiting));
            d.put("totalOutcome1", OrderRoutes.money(pending));
            return d;
        }
    }

    /** The shop's withdrawals, newest first ({id, money, status, bankName, receiveName, bankCard, createTime}). */
    public static List<Map<String, Object>> withdrawals(String shopId) {
        synchronized (ShopServer.LOCK) {
            return wallet(shopId).withdrawals;
        }
    }

    public static void register() {
        WALLETS.clear();
        VERIFIED.clear();
        USED.clear();
        ShopServer.route("income/setaccount1", IncomeRoutes::setAccount);
        ShopServer.route("income/setcompanyaccount1", IncomeRoutes::setCompanyAccount);
        ShopServer.route("income/setbankpasswd", IncomeRoutes::setBankPasswd);
        ShopServer.route("income/updatebankpasswd", IncomeRoutes::updateBankPasswd);
        ShopServer.route("income/findbankpasswd", IncomeRoutes::findBankPasswd);
        ShopServer.route("income/issetbankaccount", r -> isSet(r, false));
        ShopServer.route("income/issetcompanyaccount", r -> isSet(r, true));
        ShopServer.route("myincome/myincomepage", r -> r.shopId() == null ? Reply.noLogin()
                : Reply.ok("获取成功", balances(r.shopId())));
        ShopServer.route("myincome/getshopbankinfo", IncomeRoutes::shopBankInfo);
        ShopServer.route("myincome/getbankwithdrawal", r -> {
            if (r.shopId() == null) {
                return Reply.noLogin();
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("totalWithdrawal", balances(r.shopId()).get("withdrawal"));
            return Reply.ok("获取成功", d);
        });
        ShopServer.route("myincome/bankwithdrawal", IncomeRoutes::bankWithdrawal);
        ShopServer.route("myincome/getbankwithdrawallist", IncomeRoutes::withdrawalList);
        ShopServer.route("myincome/getbankwithdrawaldetail", IncomeRoutes::withdrawalDetail);
        ShopServer.route("myincome/bankinoutlist", IncomeRoutes::ledgerList);
        ShopServer.route("myincome/bankinoutdetail", IncomeRoutes::ledgerDetail);
    }

    // ---- state -------------------------------------------------------------------------------------------------

    /** The shop's wallet, made from data/income.json on first use and brought up to date with its completed orders. */
    private static Wallet wallet(String shopId) {
        Wallet w = WALLETS.get(shopId);
        if (w == null) {
            w = new Wallet();
            Object data = Data.load("income");
            long now = OrderRoutes.nowSeconds();
            if (data instanceof Map) {
                Map<?, ?> d = (Map<?, ?>) data;
                for (Object e : (List<?>) d.get("entries")) {
                    w.entries.add(fromData((Map<?, ?>) e, now, "createTime"));
                }
                for (Object x : (List<?>) d.get("withdrawals")) {
                    w.withdrawals.add(fromData((Map<?, ?>) x, now, "createTime"));
                }
            }
            for (Map<String, Object> e : w.entries) {
                w.nextId = Math.max(w.nextId, OrderRoutes.intOr(OrderRoutes.s(e.get("id")), 0) + 1);
            }
            for (Map<String, Object> e : w.withdrawals) {
                w.nextId = Math.max(w.nextId, OrderRoutes.intOr(OrderRoutes.s(e.get("id")), 0) + 1);
            }
            WALLETS.put(shopId, w);
        }
        for (Map<String, Object> o : OrderRoutes.ordersOf(shopId)) {
            if (OrderRoutes.DONE.equals(o.get("state")) && entryOfOrder(w, OrderRoutes.s(o.get("id"))) == null) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", String.valueOf(w.nextId++));
                e.put("orderId", o.get("id"));
                e.put("inOutType", "收入");
                e.put("busi_type", "1");
                e.put("inOutName", "订单收入");
                e.put("target", "店铺余额");
                e.put("status", "已结算");
                e.put("money", o.get("realPrice"));
                e.put("createTime", o.get("done_time") != null ? o.get("done_time") : o.get("time"));
                w.entries.add(e);
            }
        }
        w.entries.sort(Comparator.comparingLong((Map<String, Object> e) -> Long.parseLong(OrderRoutes.s(e.get("createTime"))))
                .reversed());
        return w;
    }

    private static Map<String, Object> fromData(Map<?, ?> d, long now, String timeKey) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : d.entrySet()) {
            m.put(String.valueOf(e.getKey()), e.getValue());
        }
        m.put(timeKey, String.valueOf(now - Long.parseLong(OrderRoutes.s(m.remove("ago")))));
        return m;
    }

    private static Map<String, Object> entryOfOrder(Wallet w, String orderId) {
        for (Map<String, Object> e : w.entries) {
            if (orderId.equals(e.get("orderId"))) {
                return e;
            }
        }
        return null;
    }

    private static boolean luhn(String card) {
        if (card == null || !card.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = card.length() - 1; i >= 0; i--) {
            int d = card.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    private static String trimmed(Req r, String name) {
        return r.get(name) == null ? "" : r.get(name).trim();
    }

    // ---- Income/* ----------------------------------------------------------------------------------------------

    /** What setAccount1 / setCompanyAccount1 answer: both accounts as stored, and whether a withdrawal password is set. */
    private static Map<String, Object> accounts(String shopId, Wallet w) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[] {"bank", "bank_user", "bank_card"}) {
            d.put(k, w.personal == null ? "" : w.personal.get(k));
        }
        for (String k : new String[] {"company_bank", "company_bank_user", "company_bank_card"}) {
            d.put(k, w.company == null ? "" : w.company.get(k));
        }
        d.put("bank_type", w.bankType);
        d.put("is_wdps", Accounts.bankPassword(shopId) != null ? "1" : "0");
        return d;
    }

    private static Object setAccount(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String user = trimmed(r, "data[bank_user]");
        String bank = trimmed(r, "data[bank]");
        String card = trimmed(r, "data[bank_card]");
        if (user.isEmpty() || bank.isEmpty() || card.isEmpty()) {
            return Reply.fail("0", "您输入的信息不完整");
        }
        if (!luhn(card)) {
            return Reply.fail("0", "银行卡号不正确");
        }
        String pass = Accounts.bankPassword(shop);
        // only GzwGRDetailsActivity's form has the field; AccountActivity's personal form sends no password
        if (pass != null && r.get("data[bank_pass]") != null && !pass.equals(r.get("data[bank_pass]"))) {
            return Reply.fail("0", "提现密码错误");
        }
        Wallet w = wallet(shop);
        w.personal = new LinkedHashMap<>();
        w.personal.put("bank", bank);
        w.personal.put("bank_user", user);
        w.personal.put("bank_card", card);
        w.bankType = "0";
        return Reply.ok("个人银行账户设置成功", accounts(shop, w));
    }

    private static Object setCompanyAccount(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String user = trimmed(r, "data[company_bank_user]");
        String bank = trimmed(r, "data[company_bank]");
        String card = trimmed(r, "data[company_bank_card]");
        if (user.isEmpty() || bank.isEmpty() || card.isEmpty()) {
            return Reply.fail("0", "您输入的信息不完整");
        }
        if (!luhn(card)) {
            return Reply.fail("0", "银行卡号不正确");
        }
        Wallet w = wallet(shop);
        w.company = new LinkedHashMap<>();
        w.company.put("company_bank", bank);
        w.company.put("company_bank_user", user);
        w.company.put("company_bank_card", card);
        w.bankType = "1";
        return Reply.ok("企业银行账户设置成功", accounts(shop, w));
    }

    private static Map<String, Object> shopData(String shopId) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", shopId);
        d.put("is_wdps", Accounts.bankPassword(shopId) != null ? "1" : "0");
        return d;
    }

    private static Object setBankPasswd(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        if (Accounts.bankPassword(shop) != null) {
            return Reply.fail("0", "提现密码已设置，请修改或找回");
        }
        String pass = r.get("bank_pass");
        if (pass == null || pass.length() < 6) {
            return Reply.fail("0", "提现密码不能少于6位");
        }
        Accounts.setBankPassword(shop, pass);
        return Reply.ok("提现密码设置成功", shopData(shop));
    }

    private static Object updateBankPasswd(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        String old = Accounts.bankPassword(shop);
        if (old == null) {
            return Reply.fail("0", "请先设置提现密码");
        }
        if (!old.equals(r.get("bank_pass1"))) {
            return Reply.fail("0", "原提现密码错误");
        }
        String p2 = r.get("bank_pass2");
        if (p2 == null || p2.length() < 6) {
            return Reply.fail("0", "新提现密码不能少于6位");
        }
        if (!p2.equals(r.get("bank_pass3"))) {
            return Reply.fail("0", "两次输入的密码不一致");
        }
        Accounts.setBankPassword(shop, p2);
        return Reply.ok("提现密码修改成功", shopData(shop));
    }

    /** Step 1 (submit, shop_phone, code) checks the SMS code sent by Shop/sendSms; step 2 (submit2, shop_phone, shop_pass) sets the password. */
    private static Object findBankPasswd(Req r) {
        String phone = trimmed(r, "shop_phone");
        String shop = Accounts.idOfPhone(phone);
        if (shop == null) {
            return Reply.fail("0", "该账户不存在");
        }
        if (r.get("submit2") != null) {
            if (!VERIFIED.containsKey(phone)) {
                return Reply.fail("0", "请先验证手机号码");
            }
            String pass = r.get("shop_pass");
            if (pass == null || pass.length() < 6) {
                return Reply.fail("0", "提现密码不能少于6位");
            }
            USED.put(phone, VERIFIED.remove(phone));
            Accounts.setBankPassword(shop, pass);
            return Reply.ok("提现密码已重置", shopData(shop));
        }
        String sent = ShopRoutes.smsCode(phone);
        if (sent == null || sent.equals(USED.get(phone))) {
            return Reply.fail("0", "请先获取验证码");
        }
        if (!sent.equals(r.get("code"))) {
            return Reply.fail("0", "验证码错误");
        }
        VERIFIED.put(phone, sent);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("shop_phone", phone);
        return Reply.ok("验证成功", d);
    }

    private static Object isSet(Req r, boolean company) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Wallet w = wallet(shop);
        boolean set = company ? w.company != null : w.personal != null;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("is_wdps", set ? "1" : "0");
        return Reply.ok(set ? "已设置收款账户" : "未设置收款账户", d);
    }

    // ---- MyIncome/* --------------------------------------------------------------------------------------------

    private static Object shopBankInfo(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Wallet w = wallet(shop);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalWithdrawal", balances(shop).get("withdrawal"));
        if ("1".equals(w.bankType) && w.company != null) {
            d.put("bank", w.company.get("company_bank"));
            d.put("bankUser", w.company.get("company_bank_user"));
            d.put("bankCard", w.company.get("company_bank_card"));
        } else if (w.personal != null) {
            d.put("bank", w.personal.get("bank"));
            d.put("bankUser", w.personal.get("bank_user"));
            d.put("bankCard", w.personal.get("bank_card"));
        } else {
            return Reply.fail("0", "请先设置收款账户");
        }
        return Reply.ok("获取成功", d);
    }

    private static Object bankWithdrawal(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Wallet w = wallet(shop);
        String pass = Accounts.bankPassword(shop);
        if (pass == null) {
            return Reply.fail("0", "请先设置提现密码");
        }
        if (!pass.equals(r.get("bankPass"))) {
            return Reply.fail("0", "提现密码错误");
        }
        String card = trimmed(r, "bankCard");
        String bankName;
        String receiver;
        if (w.personal != null && card.equals(w.personal.get("bank_card"))) {
            bankName = OrderRoutes.s(w.personal.get("bank"));
            receiver = OrderRoutes.s(w.personal.get("bank_user"));
        } else if (w.company != null && card.equals(w.company.get("company_bank_card"))) {
            bankName = OrderRoutes.s(w.company.get("company_bank"));
            receiver = OrderRoutes.s(w.company.get("company_bank_user"));
        } else {
            return Reply.fail("0", "收款账户不存在，请先设置");
        }
        String text = trimmed(r, "money");
        BigDecimal money = text.matches("\\d+(\\.\\d{1,2})?") ? OrderRoutes.dec(text) : null;
        if (money == null) {
            return Reply.fail("0", "提现金额输入有误");
        }
        if (money.compareTo(MIN_WITHDRAWAL) < 0) {
            return Reply.fail("0", "提现金额不能少于2元");
        }
        BigDecimal available = OrderRoutes.dec(OrderRoutes.s(balances(shop).get("withdrawal")));
        if (money.compareTo(available) > 0) {
            return Reply.fail("0", "可提现余额不足，最多可提现" + OrderRoutes.money(available) + "元");
        }
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("id", String.valueOf(w.nextId++));
        x.put("money", OrderRoutes.money(money));
        x.put("status", "申请中");
        x.put("bankName", bankName);
        x.put("receiveName", receiver);
        x.put("bankCard", card);
        x.put("createTime", OrderRoutes.now());
        w.withdrawals.add(0, x);
        return Reply.ok("提现申请成功，请等待审核", x);
    }

    /** [from, to) in unix seconds from the app's date texts ("2017.3.5"); an empty or unreadable text sets no bound. */
    private static long[] range(Req r) {
        return new long[] {day(r.get("startTime"), 0), day(r.get("endTime"), 1)};
    }

    private static long day(String text, int plusDays) {
        if (text == null || text.trim().isEmpty()) {
            return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        for (String f : new String[] {"yyyy.M.d", "yyyy-M-d"}) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f);
                p.setLenient(false);
                return p.parse(text.trim()).getTime() / 1000 + plusDays * 86400L;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
    }

    private static boolean within(long[] range, Object unix) {
        long t = Long.parseLong(OrderRoutes.s(unix));
        return t >= range[0] && t < range[1];
    }

    private static Object withdrawalList(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        long[] range = range(r);
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : wallet(shop).withdrawals) {
            if (within(range, x.get("createTime"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", x.get("id"));
                row.put("money", x.get("money"));
                row.put("createTime", x.get("createTime"));
                row.put("status", x.get("status"));
                rows.add(row);
                total = total.add(OrderRoutes.dec(OrderRoutes.s(x.get("money"))));
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalWithdrawal", OrderRoutes.money(total));
        d.put("bankWithdrawalList", rows);
        return Reply.ok(rows.isEmpty() ? "没有提现记录" : "获取成功", d);
    }

    private static Object withdrawalDetail(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        for (Map<String, Object> x : wallet(shop).withdrawals) {
            if (x.get("id").equals(r.get("bankAccountId"))) {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String k : new String[] {"id", "bankName", "money", "receiveName", "createTime", "status"}) {
                    info.put(k, x.get(k));
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("bankWithdrawalInfo", info);
                return Reply.ok("获取成功", d);
            }
        }
        return Reply.fail("0", "提现记录不存在");
    }

    /** One ledger row: an entry (收入/退款) with its order's fields; withdrawals are listed on their own. */
    private static Map<String, Object> row(Req r, String shop, Map<String, Object> e) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", e.get("id"));
        v.put("money", e.get("money"));
        v.put("createTime", e.get("createTime"));
        v.put("status", e.get("status"));
        Map<String, Object> o = e.get("orderId") == null ? null : OrderRoutes.order(shop, OrderRoutes.s(e.get("orderId")));
        v.put("inOutName", e.get("inOutName"));
        v.put("target", e.get("target"));
        v.put("inOutType", e.get("inOutType"));
        v.put("busi_type", e.get("busi_type"));
        v.put("itemName", OrderRoutes.s(o != null ? o.get("itemName") : e.get("itemName")));
        v.put("itemPortrait", OrderRoutes.abs(r, OrderRoutes.s(o != null ? o.get("item_thumb") : e.get("item_thumb"))));
        v.put("orderId", OrderRoutes.s(e.get("orderId")));
        v.put("ordersn", OrderRoutes.s(o != null ? o.get("ordersn") : e.get("ordersn")));
        return v;
    }

    private static Object ledgerList(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Wallet w = wallet(shop);
        long[] range = range(r);
        String orderNo = trimmed(r, "orderId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : w.entries) {
            rows.add(row(r, shop, e));
        }
        rows.removeIf(v -> !within(range, v.get("createTime")) || (!orderNo.isEmpty()
                && !OrderRoutes.s(v.get("ordersn")).contains(orderNo) && !orderNo.equals(v.get("orderId"))));
        rows.sort(Comparator.comparingLong((Map<String, Object> v) -> Long.parseLong(OrderRoutes.s(v.get("createTime"))))
                .reversed());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bankInOutDetailList", rows);
        return Reply.ok(rows.isEmpty() ? "没有收支记录" : "获取成功", d);
    }

    private static Object ledgerDetail(Req r) {
        String shop = r.shopId();
        if (shop == null) {
            return Reply.noLogin();
        }
        Wallet w = wallet(shop);
        String id = r.get("bankAccountId");
        Map<String, Object> e = null;
        for (Map<String, Object> x : w.entries) {
            if (x.get("id").equals(id)) {
                e = x;
            }
        }
        if (e == null) {
            return Reply.fail("0", "收支记录不存在");
        }
        Map<String, Object> v = row(r, shop, e);
        Map<String, Object> o = e.get("orderId") == null ? null : OrderRoutes.order(shop, OrderRoutes.s(e.get("orderId")));
        List<String> portraits = new ArrayList<>();
        if (!OrderRoutes.s(v.get("itemPortrait")).isEmpty()) {
            portraits.add(OrderRoutes.s(v.get("itemPortrait")));
        }
        v.put("itemPortrait", portraits);
        v.put("orderId", v.get("ordersn")); // the order number the detail screen shows
        v.put("bankAccountTime", e.get("createTime"));
        if (o != null) {
            BigDecimal unit = OrderRoutes.dec(OrderRoutes.s(o.get("item_price")));
            int num = OrderRoutes.intOr(OrderRoutes.s(o.get("item_num")), 0);
            v.put("receiveName", o.get("receive_name"));
            v.put("receiveAddr", o.get("address"));
            v.put("receivePhone", o.get("receive_phone"));
            v.put("itemPrice", o.get("item_price"));
            v.put("itemNum", o.get("item_num"));
            v.put("itemTotalPrice", OrderRoutes.money(unit.multiply(BigDecimal.valueOf(num))));
            v.put("carriage", "0.00");
            v.put("discountPrice", OrderRoutes.money(unit.multiply(BigDecimal.valueOf(num))
                    .subtract(OrderRoutes.dec(OrderRoutes.s(o.get("realPrice"))))));
            v.put("orderType", OrderRoutes.s(o.get("order_type")).equals("1") || OrderRoutes.s(o.get("order_type")).equals("2")
                    ? "自营订单" : "分销订单");
            v.put("memberId", o.get("member_id"));
            v.put("trade_id", o.get("trade_id"));
            v.put("order_statu", OrderRoutes.statusText(o));
            v.put("orderTime", o.get("time"));
            v.put("sendTime", OrderRoutes.s(o.get("send_time")));
        } else {
            for (String k : new String[] {"receiveName", "receiveAddr", "receivePhone", "itemPrice", "itemNum", "memberId",
                    "trade_id", "orderType", "order_statu"}) {
                v.put(k, OrderRoutes.s(e.get(k)));
            }
            BigDecimal unit = OrderRoutes.dec(OrderRoutes.s(e.get("itemPrice")));
            int num = OrderRoutes.intOr(OrderRoutes.s(e.get("itemNum")), 0);
            v.put("itemTotalPrice", unit == null ? "" : OrderRoutes.money(unit.multiply(BigDecimal.valueOf(num))));
            v.put("carriage", "0.00");
            v.put("discountPrice", "0.00");
            v.put("orderTime", "");
            v.put("sendTime", "");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bankInOutDetailInfo", v);
        return Reply.ok("获取成功", d);
    }
}
