package com.callelio.store.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** Register a shop, log in, reset a forgotten login password: from the first screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        ServerRule.start();
    }

    @Test
    public void registerWithSmsCodeThenLogsInToHome() throws Exception {
        String phone = ServerRule.newPhone();
        Activity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        first.findViewById(R.id.btn_firsttime_register).performClick();
        Intent intent = started(RegisterActivity.class);
        assertEquals("register", intent.getStringExtra("tag"));
        Activity register = Screens.open(intent);

        register.findViewById(R.id.ll_UserProtocol).performClick();
        assertEquals("《用户协议》", Screens.open(started(GzwAgreementActivity.class)).getIntent().getStringExtra("title"));

        type(register, R.id.edit_register_tel, phone);
        Button getCode = register.findViewById(R.id.btn_register_getcode);
        getCode.performClick();
        String code = smsCode(phone);
        waitFor("countdown", () -> getCode.getText().toString().startsWith("还剩"));
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重获验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(register, R.id.edit_regitser_code, code);
        type(register, R.id.et_register_pwd, "abc123");
        type(register, R.id.et_register_pwd_again, "abc123");
        register.findViewById(R.id.btn_register).performClick();

        Screens.open(started(MainActivity.class));
        assertTrue(register.isFinishing());
        assertEquals(phone, prefs().getString("username", null));
        assertEquals("abc123", prefs().getString("password", null));
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    /** An existing phone gets no code; after the code is accepted, a too short or repeated wrong password keeps the screen. */
    @Test
    public void registerRefusesExistingPhoneAndKeepsTheScreenOnABadPassword() throws Exception {
        String taken = ServerRule.newPhone();
        ServerRule.register(taken, "123456");
        Activity register = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("title", "注册").putExtra("tag", "register"));
        type(register, R.id.edit_register_tel, taken);
        register.findViewById(R.id.btn_register_getcode).performClick();
        waitForToast("账户已存在!");

        String phone = ServerRule.newPhone();
        type(register, R.id.edit_register_tel, phone);
        register.findViewById(R.id.btn_register_getcode).performClick();
        type(register, R.id.edit_regitser_code, smsCode(phone));
        type(register, R.id.et_register_pwd, "abc");
        type(register, R.id.et_register_pwd_again, "abc");
        register.findViewById(R.id.btn_register).performClick();
        settle(2000);
        assertFalse(register.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(register, R.id.et_register_pwd, "abc123");
        type(register, R.id.et_register_pwd_again, "abc124");
        register.findViewById(R.id.btn_register).performClick();
        waitForToast("您两次输入的密码不一致!");
        assertFalse(register.isFinishing());

        type(register, R.id.et_register_pwd_again, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        Screens.open(started(MainActivity.class));
    }

    @Test
    public void loginShowsPasswordOpensHomeAndRemembersTheAccount() throws Exception {
        String phone = ServerRule.newPhone();
        ServerRule.register(phone, "123456");
        Activity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        first.findViewById(R.id.btn_firsttime_login).performClick();
        Activity login = Screens.open(started(LoginActivity.class));

        type(login, R.id.edit_login_phone, phone);
        EditText pwd = type(login, R.id.edit_login_pwd, "123456");
        login.findViewById(R.id.cb_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.cb_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.btn_firsttime_login).performClick();
        Screens.open(started(MainActivity.class));

        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("title", "登录"));
        assertEquals(phone, ((EditText) again.findViewById(R.id.edit_login_phone)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.edit_login_pwd)).getText().toString());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndShowsTheServersMessageOnAWrongPassword() throws Exception {
        String phone = ServerRule.newPhone();
        ServerRule.register(phone, "123456");
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("title", "登录"));
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_pwd, "");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_login_pwd, "654321");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        waitForToast("密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenTheNewOneLogsIn() throws Exception {
        String phone = ServerRule.newPhone();
        ServerRule.register(phone, "123456");
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("title", "登录"));
        login.findViewById(R.id.tv_login_wangji_pwd).performClick();
        Intent intent = started(RegisterActivity.class);
        assertEquals("forget", intent.getStringExtra("tag"));
        Activity forget = Screens.open(intent);

        type(forget, R.id.edit_register_tel, phone);
        forget.findViewById(R.id.btn_register_getcode).performClick();
        type(forget, R.id.edit_regitser_code, smsCode(phone));
        type(forget, R.id.et_register_pwd, "654321");
        type(forget, R.id.et_register_pwd_again, "654321");
        forget.findViewById(R.id.btn_register).performClick();

        Activity relogin = Screens.open(started(LoginActivity.class));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        type(relogin, R.id.edit_login_phone, phone);
        type(relogin, R.id.edit_login_pwd, "654321");
        relogin.findViewById(R.id.btn_firsttime_login).performClick();
        Screens.open(started(MainActivity.class));
    }

    @Test
    public void forgottenPasswordOfAnUnknownPhoneGetsNoCode() throws Exception {
        String phone = ServerRule.newPhone();
        Activity forget = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("title", "找回密码").putExtra("tag", "forget"));
        type(forget, R.id.edit_register_tel, phone);
        forget.findViewById(R.id.btn_register_getcode).performClick();
        waitForToast("该账户不存在!");
        assertNull(sms().apply(phone));
    }

    // ---------------------------------------------------------------- helpers

    private static EditText type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        return edit;
    }

    /** The next screen the app starts, which must be the expected one. */
    private static Intent started(Class<? extends Activity> expected) throws Exception {
        Intent intent = Screens.next(15000);
        assertNotNull(expected.getSimpleName() + " did not start", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The code the server sent to the phone by SMS (what its owner would read). */
    private static String smsCode(String phone) throws Exception {
        waitFor("SMS code for " + phone, () -> sms().apply(phone) != null);
        return sms().apply(phone);
    }

    @SuppressWarnings("unchecked")
    private static Function<String, String> sms() {
        return (Function<String, String>) System.getProperties().get("shop.server.smsCodes");
    }

    private static void waitForToast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the app's threads and the main looper run for a while (for a reply that shows nothing). */
    private static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void waitFor(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
    }
}
