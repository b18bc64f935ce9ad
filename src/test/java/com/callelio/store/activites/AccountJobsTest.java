/*
 * Drives the register, login and password-reset screens through Robolectric against the local
 * server that ServerRule starts once for the class. Each test opens a screen by intent or by
 * expected class with Screens.open, fills fields with Screens.type and clicks buttons. It then
 * checks what followed: the next started activity, the latest toast, the values saved in
 * preferences, and what the server recorded for the phone (ServerRule.smsCode, sentCode). Each
 * test makes its own phone number with newPhone or newShop, because the server and its accounts
 * live across all tests of the class.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static com.callelio.store.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;
import com.callelio.store.utils.GzwUtils;
import com.callelio.stub.server.Accounts;

import java.time.Duration;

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

    /**
     * Runs once before all tests, so the server keeps the accounts every earlier test made; that
     * is why no test relies on a fixed phone number.
     */
    @BeforeClass
    public static void server() throws Exception {
        ServerRule.start();
    }

    @Test
    public void registerWithSmsCodeThenLogsInToHome() throws Exception {
        // A number not yet registered, so the code and the new account belong to this test alone.
        String phone = ServerRule.newPhone();
        // setup() takes the screen through create, start and resume, so its buttons respond before
        // the click.
        Activity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        first.findViewById(R.id.btn_firsttime_register).performClick();
        // The same RegisterActivity also resets passwords; the tag extra tells it which job to do,
        // here register, and forget in the later tests.
        Intent intent = started(RegisterActivity.class);
        assertEquals("register", intent.getStringExtra("tag"));
        Activity register = Screens.open(intent);

        // The agreement row opens the agreement screen, whose title extra is checked instead of
        // its page.
        register.findViewById(R.id.ll_UserProtocol).performClick();
        assertEquals("《用户协议》", Screens.open(GzwAgreementActivity.class).getIntent().getStringExtra("title"));

        type(register, R.id.edit_register_tel, phone);
        Button getCode = register.findViewById(R.id.btn_register_getcode);
        getCode.performClick();
        // Reads the code the server recorded for this phone, as the user would read it from the
        // SMS.
        String code = ServerRule.smsCode(phone);
        // The button text changes only after the request answers, so the test polls for the
        // countdown prefix before checking that the button is disabled.
        waitFor("countdown", () -> getCode.getText().toString().startsWith("还剩"));
        assertFalse(getCode.isClickable());
        // Moves the main looper's clock 61 seconds on without waiting in real time; the checks
        // below need the countdown to be over by then, with the button relabelled and clickable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重获验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(register, R.id.edit_regitser_code, code);
        type(register, R.id.et_register_pwd, "abc123");
        type(register, R.id.et_register_pwd_again, "abc123");
        // A valid code and two matching six-character passwords lead straight to the home screen.
        register.findViewById(R.id.btn_register).performClick();

        Screens.open(MainActivity.class);
        assertTrue(register.isFinishing());
        // Registration leaves the account in preferences: the phone as username, the password as
        // typed, and a token that must not be empty.
        assertEquals(phone, prefs().getString("username", null));
        assertEquals("abc123", prefs().getString("password", null));
        assertFalse(prefs().getString("token", "").isEmpty());
        // Runs last, after every request of the test has been answered.
        Screens.noLooperLeftBy(GzwUtils.class);
    }

    /** An existing phone gets no code; after the code is accepted, a too short or repeated wrong password keeps the screen. */
    @Test
    public void registerRefusesExistingPhoneAndKeepsTheScreenOnABadPassword() throws Exception {
        // newShop registers the phone, so asking for a code with it must be refused.
        String taken = ServerRule.newShop("123456");
        // Opened directly with the extras the first screen passes for registering.
        Activity register = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("title", "注册").putExtra("tag", "register"));
        type(register, R.id.edit_register_tel, taken);
        register.findViewById(R.id.btn_register_getcode).performClick();
        waitForToast("账户已存在!");

        String phone = ServerRule.newPhone();
        type(register, R.id.edit_register_tel, phone);
        register.findViewById(R.id.btn_register_getcode).performClick();
        type(register, R.id.edit_regitser_code, ServerRule.smsCode(phone));
        // Three characters, below the six the toast asks for: the screen stays and nothing is
        // started.
        type(register, R.id.et_register_pwd, "abc");
        type(register, R.id.et_register_pwd_again, "abc");
        register.findViewById(R.id.btn_register).performClick();
        waitForToast("密码不能小于六位数");
        assertFalse(register.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(register, R.id.et_register_pwd, "abc123");
        // The two passwords differ only in their last character, abc123 against abc124.
        type(register, R.id.et_register_pwd_again, "abc124");
        register.findViewById(R.id.btn_register).performClick();
        waitForToast("您两次输入的密码不一致!");
        assertFalse(register.isFinishing());

        // Only the repeat field is retyped; the first still holds abc123.
        type(register, R.id.et_register_pwd_again, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        Screens.open(MainActivity.class);
    }

    @Test
    public void loginRefusesAnEmptyFieldOrAWrongPasswordShowsThePasswordAndRemembersTheAccount() throws Exception {
        String phone = ServerRule.newShop("123456");
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("title", "登录"));
        type(login, R.id.edit_login_phone, phone);
        // The empty field is refused before any request, so the toast is read at once rather than
        // waited for.
        EditText pwd = type(login, R.id.edit_login_pwd, "");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused by the server, so here the toast has to be waited for.
        type(login, R.id.edit_login_pwd, "654321");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        waitForToast("密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(login, R.id.edit_login_pwd, "123456");
        // Each click toggles the field between visible (HideReturns) and hidden (Password) text;
        // two clicks leave it hidden again.
        login.findViewById(R.id.cb_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.cb_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Both picture fields are removed from the server's record of this shop; the login must
        // still reach home and save empty strings for them.
        Accounts.shop(Accounts.idOfPhone(phone)).remove("portrait_img"); // a shop without its pictures logs in too
        Accounts.shop(Accounts.idOfPhone(phone)).remove("bg_img");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        Screens.open(MainActivity.class);
        assertEquals("", prefs().getString("portrait_img", null));
        assertEquals("", prefs().getString("bg_img", null));

        // A new login screen starts filled in from what the successful login saved.
        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("title", "登录"));
        assertEquals(phone, ((EditText) again.findViewById(R.id.edit_login_phone)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.edit_login_pwd)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenTheNewOneLogsIn() throws Exception {
        String phone = ServerRule.newShop("123456");
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("title", "登录"));
        // The forgot-password link starts RegisterActivity with tag forget.
        login.findViewById(R.id.tv_login_wangji_pwd).performClick();
        Intent intent = started(RegisterActivity.class);
        assertEquals("forget", intent.getStringExtra("tag"));
        Activity forget = Screens.open(intent);

        type(forget, R.id.edit_register_tel, phone);
        forget.findViewById(R.id.btn_register_getcode).performClick();
        type(forget, R.id.edit_regitser_code, ServerRule.smsCode(phone));
        type(forget, R.id.et_register_pwd, "654321");
        type(forget, R.id.et_register_pwd_again, "654321");
        // A successful reset finishes this screen and opens a login screen with the 设置成功 toast.
        forget.findViewById(R.id.btn_register).performClick();

        Activity relogin = Screens.open(LoginActivity.class);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        type(relogin, R.id.edit_login_phone, phone);
        type(relogin, R.id.edit_login_pwd, "654321");
        // Only the new password is tried; reaching home shows the server accepted the reset.
        relogin.findViewById(R.id.btn_firsttime_login).performClick();
        Screens.open(MainActivity.class);
    }

    @Test
    public void forgottenPasswordOfAnUnknownPhoneGetsNoCode() throws Exception {
        String phone = ServerRule.newPhone();
        Activity forget = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("title", "找回密码").putExtra("tag", "forget"));
        type(forget, R.id.edit_register_tel, phone);
        forget.findViewById(R.id.btn_register_getcode).performClick();
        waitForToast("该账户不存在!");
        // No code was recorded for the phone, so the refusal came before any SMS was sent.
        assertNull(ServerRule.sentCode(phone));
    }

    // ---------------------------------------------------------------- helpers
}
