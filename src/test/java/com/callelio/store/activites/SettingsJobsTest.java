/*
 * Runs the settings screen, reached through home and my store, against the server that ServerRule
 * starts once per class, with a new shop for each test. openSettings registers and logs in that
 * shop, opens the store and waits for its spinner to go, so later progressShowing checks concern
 * settings alone, then opens settings and checks the v1.0 label. The tests click settings rows and
 * check toasts, started screens, preferences and which screens finish. The update test without a
 * new version edits the server's shared update answer and restores it in a finally block; the
 * expired-login test overwrites only this test's stored token.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.logInToHome;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.progressShowing;
import static com.callelio.store.Screens.started;
import static com.callelio.store.Screens.type;
import static com.callelio.store.Screens.waitFor;
import static com.callelio.store.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;
import com.callelio.store.dialog.GzwExitDialog;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwUtils;
import com.callelio.stub.server.UpdateRoutes;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from my store on the home screen, against the stand-in server: feedback, beginner help,
 * about, check for update, change the login password, log out.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsJobsTest {

    /**
     * Kept so the new password can be used to log in again.
     */
    private String phone;
    /**
     * Kept so the logout tests can check whether home finishes.
     */
    private Activity home;
    private Activity settings;

    @BeforeClass
    public static void server() throws Exception {
        ServerRule.start();
    }

    /** A new shop, logged in through the login screen, then home → my store → settings. */
    @Before
    public void openSettings() throws Exception {
        // Password 123456 is what the password tests type as the old one.
        phone = ServerRule.newShop("123456");
        home = logInToHome(phone, "123456").get();
        home.findViewById(R.id.main_store).performClick();
        Activity store = Screens.open(StoreDetailsActivity.class);
        waitFor("the store loaded", () -> !progressShowing()); // its spinner is not the one a test looks for
        store.findViewById(R.id.rl_store_settings).performClick();
        settings = Screens.open(GzwHomeSetActivity.class);
        // Settings shows v1.0, while the about screen shows the bare 1.0.
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.tv_current_version)).getText().toString());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // home_set_layout1 is feedback.
        settings.findViewById(R.id.home_set_layout1).performClick();
        Activity feedback = Screens.open(GzwFeedbackActivity.class);
        // Padded with spaces, yet at least ten characters with or without them.
        type(feedback, R.id.feedback_text, "  商品图片上传太慢了，希望改进  ");
        feedback.findViewById(R.id.feedback_but).performClick();
        // The screen finishes once the feedback is accepted, so finishing marks success.
        waitFor("sent", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Screens.noLooperLeftBy(GzwFeedbackActivity.class);
    }

    @Test
    public void feedbackShorterThanTenCharactersIsNotSent() throws Exception {
        settings.findViewById(R.id.home_set_layout1).performClick();
        Activity feedback = Screens.open(GzwFeedbackActivity.class);
        // Seven characters with the spaces and three without, under ten either way, so it is
        // refused at once with no wait.
        type(feedback, R.id.feedback_text, "  太慢了  ");
        feedback.findViewById(R.id.feedback_but).performClick();
        assertEquals("反馈字数不符合要求", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void helpShowsTheHelpPageOfTheLogin() throws Exception {
        settings.findViewById(R.id.home_set_help).performClick();
        Activity help = Screens.open(HelpActivity.class);
        // The help URL stored under weshop_explain, which must be an http one.
        String page = prefs().getString("weshop_explain", "");
        assertTrue(page, page.startsWith("http://"));
        assertEquals(page, shadowOf((WebView) help.findViewById(R.id.browser)).getLastLoadedUrl());

        // The preference is read again on each open, so an https URL stored there must load
        // unchanged.
        String secure = page.replace("http://", "https://");
        prefs().edit().putString("weshop_explain", secure).commit();
        settings.findViewById(R.id.home_set_help).performClick();
        help = Screens.open(HelpActivity.class);
        assertEquals(secure, shadowOf((WebView) help.findViewById(R.id.browser)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsVersionAndSite() throws Exception {
        // home_set_layout5 is about.
        settings.findViewById(R.id.home_set_layout5).performClick();
        Activity about = Screens.open(AboutUsActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_us_version_name)).getText().toString());
        assertEquals("www.shop.example", ((TextView) about.findViewById(R.id.tv_about_us_web_url)).getText().toString());
    }

    /** The server offers a newer version over https: the update dialog, then the download screen fetches and installs it. */
    @Test
    public void checkUpdateOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // home_set_layout3 checks for an update.
        settings.findViewById(R.id.home_set_layout3).performClick();
        // Waits for a showing dialog that has dialog_qd and is not the progress dialog, since the
        // progress dialog can be the latest while the check runs.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qd) != null
                && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof RuntCustomProgressDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.dialog_qd).performClick();
        // Confirming closes the dialog and opens the download screen.
        assertFalse(update.isShowing());

        Activity download = Screens.open(NotificationUpdateActivity.class);
        // The next started intent, within the 15000 passed, must be the install.
        Intent install = Screens.next(15000);
        assertNotNull("no install", install);
        // An ACTION_VIEW with the apk MIME type, for a file ending in weshop_v3.apk.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("weshop_v3.apk"));
        assertEquals("下载完成", ((TextView) download.findViewById(R.id.tv_update_progress)).getText().toString());
    }

    @Test
    public void checkUpdateWithoutANewVersionShowsTheServersMessage() throws Exception {
        // Removes the app entry from the shared update answer so that no newer version is offered;
        // finally puts it back for later tests in the class.
        Object app = UpdateRoutes.app().remove("app");
        try {
            settings.findViewById(R.id.home_set_layout3).performClick();
            waitForToast("暂无新版本");
            assertFalse(progressShowing());
        } finally {
            UpdateRoutes.app().put("app", app);
        }
    }

    @Test
    public void changeLoginPasswordReturnsToLoginAndTheNewOneLogsIn() throws Exception {
        // et5 takes the old password, et3 the new one and et4 its repeat.
        Activity change = changePasswordScreen();
        type(change, R.id.xg_password_et5, "123456");
        type(change, R.id.xg_password_et3, "abcdef");
        type(change, R.id.xg_password_et4, "abcdef");
        change.findViewById(R.id.xg_password_but).performClick();

        Activity login = Screens.open(LoginActivity.class);
        assertTrue(change.isFinishing());
        assertTrue(settings.isFinishing());
        // The stored password is cleared to an empty string; the null default makes a missing key
        // fail too.
        assertEquals("", prefs().getString("password", null));
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_pwd, "abcdef");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        Screens.open(MainActivity.class);
        // Called last, after the new password has logged in to home.
        Screens.noLooperLeftBy(GzwUtils.class);
    }

    @Test
    public void changeLoginPasswordRefusesAShortNewOneAndAWrongOldOne() throws Exception {
        Activity change = changePasswordScreen();
        type(change, R.id.xg_password_et5, "123456");
        // abc is under six characters, so it is refused at once with a toast.
        type(change, R.id.xg_password_et3, "abc");
        type(change, R.id.xg_password_et4, "abc");
        change.findViewById(R.id.xg_password_but).performClick();
        assertEquals("密码不能小于六位数", ShadowToast.getTextOfLatestToast());

        // A wrong old password passes the local checks and is refused by the server.
        type(change, R.id.xg_password_et5, "999999");
        type(change, R.id.xg_password_et3, "abcdef");
        type(change, R.id.xg_password_et4, "abcdef");
        change.findViewById(R.id.xg_password_but).performClick();
        waitForToast("原密码错误");
        // Idles the main looper after the toast so that later steps of the failure run before the
        // screen and the spinner are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(change.isFinishing());
        assertFalse(progressShowing());
    }

    @Test
    public void logoutReturnsToLoginAndClosesHome() throws Exception {
        // home_set_layout4 is logout, and it first asks for confirmation.
        settings.findViewById(R.id.home_set_layout4).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof GzwExitDialog);
        confirm.findViewById(R.id.dialog_qd).performClick();

        Screens.open(LoginActivity.class);
        // Home finishes after the login screen starts, so its finish is awaited.
        waitFor("home closed", home::isFinishing);
        assertTrue(settings.isFinishing());
        // The true default makes a missing isLogin key fail.
        assertFalse(prefs().getBoolean("isLogin", true));
        assertFalse(progressShowing());
        Screens.noLooperLeftBy(GzwExitDialog.class);
    }

    @Test
    public void logoutWithAnExpiredLoginShowsTheServersMessageAndStays() throws Exception {
        // The server refuses this token, so logout fails with 请先登录.
        prefs().edit().putString("token", "expired").commit();
        settings.findViewById(R.id.home_set_layout4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qd).performClick();
        waitForToast("请先登录");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFinishing());
        assertFalse(home.isFinishing());
        // The false default means isLogin must still be present and true.
        assertTrue(prefs().getBoolean("isLogin", false));
        assertFalse(progressShowing());
    }

    // ---------------------------------------------------------------- helpers

    private Activity changePasswordScreen() throws Exception {
        // home_set_layout2 starts the change screen with tag 2, and that same intent is then
        // opened.
        settings.findViewById(R.id.home_set_layout2).performClick();
        Intent intent = started(ChangePasswordActivity.class);
        assertEquals(2, intent.getIntExtra("tag", 0));
        return Screens.open(intent);
    }
}
