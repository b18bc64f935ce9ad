/*
 * Static helpers that check form input, send form-encoded POST requests on new background threads,
 * and act on each reply with toasts, screen changes and saved login data. Each request method
 * builds its parameters and often shows a progress dialog. It then starts a thread that posts to a
 * fixed or caller-given endpoint, prepares a Looper so toasts can be made off the main thread,
 * checks that the reply starts with '{', and hands the reply to a parser. Replies to setPort and
 * xiuGai go to setProcess, and login replies go to setLogin; both read or change the "shared"
 * preferences and start the next activity. The static dialog, msg and mIntent fields are shared
 * between methods, so setProcess and setLogin dismiss the dialog that the calling request method
 * stored.
 */
package com.callelio.store.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.activites.BossIntroductionActivity;
import com.callelio.store.activites.DistributionActivity;
import com.callelio.store.activites.GzwHomeSetActivity;
import com.callelio.store.activites.LoginActivity;
import com.callelio.store.activites.MainActivity;
import com.callelio.store.activites.MyIncomeActivity;
import com.callelio.store.activites.WoshibossActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.eventbus.Event;
import com.callelio.store.tool.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class GzwUtils {
    /**
     * Bound to the main Looper so getBankInfor can post its TextView updates to the UI thread from
     * its worker thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared across calls: setPort, xiuGai and login each replace it with a new dialog, and
     * setProcess and setLogin (tag 1) dismiss whichever dialog was stored last, so one of those
     * request methods must run first.
     */
    private static RuntCustomProgressDialog dialog;
    private static Intent mIntent;
    /**
     * Holds the message from the most recently parsed reply; getCode, setLogin and setProcess
     * write it from their worker threads and read it for their toasts.
     */
    private static String msg;

    /**
     * 获取验证码
     *
     * @param phone   手机号码
     * @param context 上下文
     * @param gain    获取验证码的按钮
     */
    public static void getCode(String phone, final Context context, Button gain) {
        // Checks run in order, non-empty and then isMobileNum; each failure shows its own toast
        // and sends no request.
        if (phone != null && !phone.equals("")) {
            if (isMobileNum(phone)) {//手机号码的判断
                final Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("submit", "1");
                // The countdown on the button starts before the request is sent, 60000 ms in 1000
                // ms ticks, so it runs whether or not sending succeeds; the cast means context
                // must be an Activity.
                GzwTimeCountUtil countUtil = new GzwTimeCountUtil((Activity) context, 60000L, 1000L, gain);
                countUtil.start();

                // The network call runs off the main thread, and the reply only decides whether
                // the server's message is shown.
                new Thread() {
                    @Override
                    public void run() {
                        String code_data = GzwHttpUtils.submitPostData(
                                "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=sendSms", params, "utf-8");
                        LogUtils.logi("验证码数据codedata_str", code_data);
                        // A Looper is prepared on this worker thread so Toast.makeText can be
                        // called here.
                        Looper.prepare();
                        // result starts at 0, so when the parser returns null the toast branch
                        // below is taken.
                        int result = 0;
                        List<Map<String, Object>> data = GzwParse
                                .codeParse(code_data);
                        if (data != null) {
                            result = (Integer) data.get(0).get("result");
                            msg = (String) data.get(0).get("msg");
                        }
                        // A result of 1 shows nothing; any other value shows the server's message,
                        // e.g. a reply with result 0 toasts its msg.
                        if (result != 1) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        // quitSafely before loop makes loop deliver the messages already due, such
                        // as the toast's, and then return, so the thread ends instead of blocking.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }

                }.start();
            } else {
                Toast.makeText(context, "手机号码格式不正确，重新输入",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "手机号码不能为空",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交注册信息
     *
     * @param phone       手机号
     * @param auth        验证码
     * @param r_password  登录密码
     * @param rr_password 再次输入密码
     * @param params      参数
     * @param context     上下文
     * @param path        请求的url地址
     */
    public static void setPort(String phone, String auth, String r_password,
                               String rr_password, final Map<String, String> params,
                               Context context, final String path) {
        // Validation order: all four fields non-empty, isMobileNum on the phone, new password at
        // least 6 characters, then both password entries equal; e.g. "12345" fails the length
        // check before the entries are compared. The dialog is shown and the request sent only
        // when every check passes.
        if (phone != null && auth != null && r_password != null
                && rr_password != null && !phone.equals("")
                && !auth.equals("") && !r_password.equals("")
                && !rr_password.equals("")) {
            if (isMobileNum(phone)) {
                if (r_password.length() >= 6) {
                    if (r_password.equals(rr_password)) {
                        // data为请求返回的数据
                        dialog = new RuntCustomProgressDialog(context);
                        dialog.setMessage("正在保存中···");
                        dialog.show();
                        // Posts params to path on a worker thread; setProcess later dismisses the
                        // dialog stored just above.
                        new Thread() {
                            public void run() {
                                String register_data = GzwHttpUtils
                                        .submitPostData(path, params, "utf-8");
                                Looper.prepare();
                                // A reply that does not start with '{' counts as a network
                                // failure: the dialog is dismissed here and setProcess is not
                                // called.
                                if (register_data.startsWith("{")) {
                                    // The path is compared with literal strings: the two listed
                                    // endpoints reach setProcess with tag 1 (back to the login
                                    // screen), and any other path uses tag 2 (the income screen).
                                    switch (path) {
                                        case "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd":
                                            Log.i("忘记密码", "访问到了");
                                            setProcess(context, register_data, 1);
                                            break;
                                        case "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=register":
                                            setProcess(context, register_data, 1);
                                            break;
                                        default:
                                            setProcess(context, register_data, 2);
                                            break;
                                    }
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(context, "请检查网络连接···",
                                            Toast.LENGTH_SHORT).show();
                                }
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }.start();
                    } else {
                        Toast.makeText(context, "两次密码输入不同，请重新输入",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(context, "手机格式不正确，请重新输入",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 修改设置信息
     *
     * @param password    原始密码
     * @param r_password  新密码
     * @param rr_password 再次输入密码
     * @param params      参数
     * @param context     上下文
     * @param path        访问路径
     */
    public static void xiuGai(String password, String r_password,
                              String rr_password, final Map<String, String> params,
                              Context context, final String path) {
        // The original password is only checked for being non-empty; the length and match checks
        // apply to the new password and its repeat.
        if (password != null && r_password != null && rr_password != null
                && !password.equals("") && !r_password.equals("")
                && !rr_password.equals("")) {
            // 判断密码
            if (r_password.length() >= 6) {
                if (r_password.equals(rr_password)) {
                    dialog = new RuntCustomProgressDialog(context);
                    dialog.setMessage("正在保存中···");
                    dialog.show();
                    // Same worker-thread pattern as setPort: post, prepare a Looper for toasts,
                    // check for '{', then hand off to setProcess.
                    new Thread() {
                        @Override
                        public void run() {
                            String change_data = GzwHttpUtils
                                    .submitPostData(path, params, "utf-8");
                            Log.i("修改  data", change_data);
                            Looper.prepare();
                            if (change_data.startsWith("{")) {
                                // The first listed path leads to setProcess tag 2 (income screen
                                // plus close event) and the second to tag 3 (saved credentials
                                // blanked, back to login); a path matching neither makes no
                                // setProcess call.
                                if (path.equals("https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd")) {
                                    Log.i("修改提现密码", "访问到了");
                                    setProcess(context, change_data, 2);
                                } else if (path.equals("https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd")) {
                                    Log.i("修改登录密码", "访问到了");
                                    setProcess(context, change_data, 3);
                                }

                            } else {
                                dialog.dismiss();
                                Toast.makeText(context, "请检查网络连接···",
                                        Toast.LENGTH_SHORT).show();
                            }
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }.start();
                } else {
                    Toast.makeText(context, "两次密码输入不同，请重新输入",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 登录操作
     *
     * @param params  提交的参数信息
     * @param context 上下文参数
     * @param password  登录密码
     */
    public static void login(final Map<String, String> params,
                             final Context context, final String password, final int tag) {
        
        // The dialog is always created and stored in the shared field but only shown when tag is
        // 1; setLogin also dismisses it only for tag 1, so tag 0 logs in with no visible progress.
        dialog = new RuntCustomProgressDialog(context);
        dialog.setMessage("正在登录中···");
        if (tag == 1) {
            dialog.show();
        }
        
        new Thread() {
            public void run() {
                String login_data = GzwHttpUtils.submitPostData(
                        "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=login", params, "utf-8");
                // 返回数据含token，只记录长度
                Log.i("login_data", "length:" + login_data.length());
                // setLogin runs here on the worker thread after prepare, so its toasts can be made
                // and the next activity is started from this thread.
                Looper.prepare();
                // 执行登录操作
                setLogin(context, login_data, password, tag);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * 执行登录操作
     *
     * @param context    上下文数据
     * @param login_data 返回的数据
     * @param password   登录的密码
     * @param tag        判断从哪里跳转过来的,0表示直接进入主界面,1表示密码进去主界面
     */
    public static void setLogin(Context context, String login_data,
                                String password, int tag) {
        // Any reply not starting with '{' falls to the last branch and is treated as a network
        // failure.
        if (login_data.startsWith("{")) {
            if (tag == 1) {
                dialog.dismiss();
            }
            // msg返回的信息数据，result逻辑运算结果
            int result = 0;
            String id, token, shop_phone, portrait_img, bg_img, shop_url, his_shop_root, weshop_explain;
            List<Map<String, Object>> data = GzwParse.loginParse(login_data);
            Log.i("data", data == null ? "null" : "size:" + data.size());
            if (data != null) {
                result = (Integer) data.get(0).get("result");
                msg = (String) data.get(0).get("msg");
            }
            // Only result 1 counts as success, and data is non-null then because result otherwise
            // stays 0; each of the eight named keys must be present, since toString is called on
            // every value.
            if (result == 1) {
                // 存放用户信息
                id = data.get(0).get("id").toString();
                token = data.get(0).get("token").toString();
                shop_phone = data.get(0).get("shop_phone").toString();
                portrait_img = data.get(0).get("portrait_img").toString();
                bg_img = data.get(0).get("bg_img").toString();
                shop_url = data.get(0).get("shop_url").toString();
                his_shop_root = data.get(0).get("his_shop_root").toString();
                weshop_explain = data.get(0).get("weshop_explain").toString();

                // The phone number goes to SharedPreferencesUtil and, with the password the user
                // typed, into the "shared" file that getToken reads.
                SharedPreferencesUtil.writePhone(shop_phone, context);
                SharedPreferences preferences = context.getSharedPreferences(
                        "shared", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("username", shop_phone);
                editor.putString("password", password);// 保存登录信息
                editor.putBoolean("isLogin", true);
                editor.putString("portrait_img", portrait_img);
                editor.putString("bg_img", bg_img);
                editor.putString("id", id);
                editor.putString("token", token);
                editor.putString("shop_url", shop_url);
                editor.putString("his_shop_root", his_shop_root);
                editor.putString("weshop_explain", weshop_explain);
                LogUtils.logi("商店的链接",shop_url);
                // 存储所有的登录信息
                for (String key : data.get(0).keySet()) {
                    editor.putString(key, data.get(0).get(key).toString());
                    Log.i("GzwUtils", String.format("key:%s, value:%s", key,
                            "token".equals(key) ? "***" : data.get(0).get(key)));
                }
                // commit writes synchronously, so all values are stored before MainActivity is
                // started.
                editor.commit();
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            } else {
                // On a failed result tag 1 only shows the message, while tag 0 also opens the
                // login screen.
                ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
                if (tag == 0) {
                    mIntent = new Intent(context, LoginActivity.class);
                    mIntent.putExtra("title", "登录");
                    context.startActivity(mIntent);
                }

            }
        } else {
            // For a network failure tag 1 dismisses the dialog so the user stays on the form, and
            // tag 0 opens LoginActivity instead; both then show the network toast.
            if (tag == 1) {
                dialog.dismiss();
            } else {
                mIntent = new Intent(context, LoginActivity.class);
                mIntent.putExtra("title", "登录");
                context.startActivity(mIntent);
            }
            Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 获取银行账户信息
     *
     * @param context    上下文的内容
     * @param canDesText 可提现金额
     * @param bank_view  开户银行
     * @param bankUser_view 开户姓名
     * @param bankCard_view 开户卡号
     */
    public static void getBankInfor(final Context context,
                                    final TextView canDesText, final TextView bank_view,
                                    final TextView bankUser_view, final TextView bankCard_view) {
        // The stored token from getToken is the only parameter sent.
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken(context));
        // A local dialog shadows the static field, so this request leaves alone the dialog that
        // setProcess or setLogin dismiss.
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
                context);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        // 银行账户信息
        new Thread() {
            public void run() {
                String bankInfor = GzwHttpUtils.submitPostData("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo", params, "utf-8");
                Log.i("银行账户信息", bankInfor);
                Looper.prepare();
                if (bankInfor.startsWith("{")) {
                    dialog.dismiss();

                    // data is indexed here without a null check, so the parser must return at
                    // least one map for any reply starting with '{'.
                    final List<Map<String, Object>> data = GzwParse.getBankInforParse(bankInfor);
                    int result = (Integer) data.get(0).get("result");
                    String msg = (String) data.get(0).get("msg");
                    if (result == 1) {
                        // TextViews may only be changed on the main thread, so the four values are
                        // set through the main-Looper handler, while the toast is made on this
                        // worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                canDesText.setText((String) data.get(0).get(
                                        "totalWithdrawal"));
                                bank_view.setText((String) data.get(0).get("bank"));
                                bankUser_view.setText((String) data.get(0).get(
                                        "bankUser"));

                                bankCard_view.setText((String) data.get(0).get(
                                        "bankCard"));

                            }
                        });
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT)
                            .show();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * 校验供货商状态并跳转对应界面
     *
     * @param mContext
     * @param tag
     */
    public static void isSupplier(final Context mContext, final String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken(mContext));

        // Local dialog, as in getBankInfor, separate from the shared static one.
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
                mContext);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                String isSup_data = GzwHttpUtils
                        .submitPostData(
                                "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=supply&a=checkSupply1",
                                params, "utf-8");
                LogUtils.logi("isSup_data", isSup_data);
                Looper.prepare();
                if (isSup_data.startsWith("{")) {
                    dialog.dismiss();
                    List<Map<String, Object>> data = GzwParse
                            .isSupParse(isSup_data);
                    String msg = null;
                    int result = 0;
                   // msg返回的信息数据，result逻辑运算结果
                    String url = null;
                    // result defaults to 0 and url to null when parsing yields no data, which
                    // leads to the network-failure toast below.
                    if (data != null) {
                        result = (int) data.get(0).get("result");
                        msg = (String) data.get(0).get("msg");
                        url = (String) data.get(0).get("url");
                    }

                    LogUtils.logi("msg", msg);
                    LogUtils.logi("result", result + "");

                    // status is read only after a result of 1, so the reply must carry it then.
                    if (result == 1) {
                        String status = data.get(0).get("status").toString();
                        LogUtils.loge("我是返回的字符串:\r\n "+status);
                        // Navigation happens only when tag is "1"; for any other tag a successful
                        // check just dismisses the dialog.
                        if(tag.equals("1")){
                            try{
                                // status picks the screen: "1" opens DistributionActivity with the
                                // url, "2" opens WoshibossActivity, "4" only shows an in-review
                                // toast, and "3" opens BossIntroductionActivity with pay_failed
                                // "1" and the url; any other value does nothing.
                                if ("1".equals(status)) {
                                    //未申请时
                                    Intent intent = new Intent(
                                            mContext,
                                            DistributionActivity.class);// 店铺申请
                                    intent.putExtra("title", "店铺申请");
                                    intent.putExtra("url", url);
                                    mContext.startActivity(intent);
                                } else if ("2".equals(status)) {
                                    Intent intent = new Intent(
                                            mContext,
                                            WoshibossActivity.class);// 我是老板
                                    intent.putExtra("title", "我是老板");
                                    mContext.startActivity(intent);
                                } else if ("4".equals(status)) {
                                    //审核中
                                    ToastUtils.show(mContext, "您已提交申请供应商资料，审核中···");
                                } else if ("3".equals(status)) {
                                    //审核不通过
                                    Intent intent = new Intent(
                                            mContext,
                                            BossIntroductionActivity.class);// 老板简介
                                    intent.putExtra("title", "老板简介");
                                    intent.putExtra("pay_failed", "1");
                                    intent.putExtra("url", url);
                                    mContext.startActivity(intent);
                                }
                            }catch(Exception e){

                            }
                        }
                    } else {
                        // A result other than 1 gets the same network toast as an unreadable
                        // reply.
                        dialog.dismiss();
                        ToastUtils.show(mContext, "请检查网络连接···");
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.show(mContext, "请检查网络连接···");
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * 获取存储在本地的token字符串
     *
     * @param context 上下文
     * @return 返回token字符串
     */
    public static String getToken(Context context) {
        // Returns an empty string when nothing is stored under "token", such as before the first
        // successful setLogin.
        return context.getSharedPreferences("shared", Context.MODE_PRIVATE)
                .getString("token", "");
    }

    /**
     * 截取第一个‘{’及之后的所有字符
     *
     * @param data 需要截取的字符串
     * @return 返回以‘{‘开头的字符串
     */
    public static String subString(String data) {
        // For "ab{x}" indexOf gives 2 and "{x}" is returned; with no '{' indexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        return data.substring(data.indexOf("{"));
    }

    // 提现金额：不是数字（如单独的"."）时为0，由最低金额的检查拒绝
    public static double parseMoney(String money) {
        // "12.5" gives 12.5 and "." gives 0; only NumberFormatException is caught, so a null
        // argument still throws.
        try {
            return Double.valueOf(money);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // 验证手机号码
    public static boolean isMobileNum(String mobiles) {
        // The pattern needs a 1, then one of 3, 4, 5, 7 or 8, then exactly nine digits:
        // "13812345678" matches, "12812345678" fails on its second digit, and a 10-digit string
        // fails the nine-digit count.
        Pattern p = Pattern.compile("^(1(3|4|5|8|7)[0-9]{9})$");
        Matcher m = p.matcher(mobiles);
        return m.matches() && (mobiles.length() == 11);
    }

    // 转换时间
    public static String getDateToString(String time) {
        String s = "";
        try {
            // 将获取的时间格式化
            String time_date = time + "000";
            // The input is read as seconds, and the appended three zeros turn it into
            // milliseconds, e.g. "1500" becomes 1500000 ms; non-numeric input such as "abc" makes
            // parseLong throw, and the empty s is returned.
            long log_time = Long.parseLong(time_date);
            Date d = new Date(log_time);
            // Only year, month and day are kept, formatted in the device's default time zone.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            s = sf.format(d);
        } catch (Exception e) {
            return s;
        }
        return s;
    }

    /**
     * 判断是否执行对应的操作
     *
     * @param json    返回的数据
     * @param context 上下文
     * @param tag     1跳转登录界面,2修改提现密码，3修改登录密码
     */
    private static void setProcess(Context context, String json, int tag) {
        // Shared result handler for setPort and xiuGai, called on their worker threads after
        // Looper.prepare while the static dialog is still showing.
        List<Map<String, Object>> data = GzwParse.parse(json);
        //msg返回的信息数据，result逻辑运算结果
        int result = 0;
        // result stays 0 when the parser returns null, which takes the failure branch.
        if (data != null) {
            result = (Integer) data.get(0).get("result");
            msg = (String) data.get(0).get("msg");
        }
        LogUtils.logi("result", result + "");
        // On success the toast is shown and the dialog dismissed before navigating, and every tag
        // ends by finishing the calling screen, so context must be an Activity.
        if (result == 1) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            if (tag == 1) {// 跳转
                mIntent = new Intent(context, LoginActivity.class);// 跳到登录界面
                mIntent.putExtra("title", "登录");
                context.startActivity(mIntent);
            } else if (tag == 2) {// 修改提现密码
                LogUtils.logi("修改提现密码 tag==2", "访问到了");
                Intent intent = new Intent(context, MyIncomeActivity.class);
                intent.putExtra("title", "我的收入");
                context.startActivity(intent);
            	// The CloseIncomeEvent is posted on the default EventBus after MyIncomeActivity
            	// has been started.
            	EventBus.getDefault().post(new Event.CloseIncomeEvent());//通知关闭收入相关界面
            } else {// 修改登录密码
                Log.i("修改登陆密码 tag==3", "访问到了");
                // Any tag other than 1 or 2 opens the login screen and blanks the saved username
                // and password in "shared", keeping the other keys. It then finishes
                // GzwHomeSetActivity through its static instance, which must be set.
                SharedPreferences preferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                mIntent = new Intent(context, LoginActivity.class);// 跳到登录界面
                mIntent.putExtra("title", "登录");
                context.startActivity(mIntent);
                editor.putString("username", "");
                editor.putString("password", "");
                editor.commit();
                GzwHomeSetActivity.instance.finish();
            }
            ((Activity) context).finish();
        } else {//失败执行的操作
            // On failure only the dialog is dismissed and the message shown, so the user stays on
            // the current screen.
            dialog.dismiss();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }


}
