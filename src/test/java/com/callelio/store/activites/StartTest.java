/*
 * Drives the app's launch in Robolectric against the server that ServerRule starts, following the
 * screens the app itself starts in order. The first test walks the splash, guide, first-start and
 * login screens to MainActivity, then relaunches to show that the saved credentials reach
 * MainActivity with no typing. The second test seeds preferences with a wrong saved password and
 * expects the login screen plus a toast. Screens.open builds each next started screen, and prefs()
 * reads the preferences the app writes, so the checks cover both the screen order and the stored
 * flags.
 */
package com.callelio.store.activites;

import static com.callelio.store.Screens.open;
import static com.callelio.store.Screens.prefs;
import static com.callelio.store.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The start of the app, from SplashActivity as the manifest launches it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {

    /**
     * Starts the shared server once for the class; each test then creates its own shop with
     * newShop, so neither test needs the other's account.
     */
    @BeforeClass
    public static void server() throws Exception {
        ServerRule.start();
    }

    @Test
    public void firstRunThenLoginThenLaterStartLogsInByItself() throws Exception {
        // newShop returns the login phone of a new account whose password is the argument, and the
        // login below types that same password.
        String phone = ServerRule.newShop("123456");

        // first run: the guide, then the way of a user who never logged in
        Activity splash = Screens.open(Screens.launcher());
        assertTrue(splash instanceof SplashActivity);
        Activity guide = open(GuideActivity.class);
        guide.findViewById(R.id.btn_guide_start).performClick();
        // Tapping start on the guide has to store false under isFirstIn; the second launch further
        // down relies on that flag to skip the guide.
        assertFalse(prefs().getBoolean("isFirstIn", true));
        Activity first = open(FirstStartActivity.class);
        first.findViewById(R.id.btn_firsttime_login).performClick();
        Activity login = open(LoginActivity.class);
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_pwd, "123456");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        open(MainActivity.class);
        // The static mWeichat field is set once MainActivity has run its setup, and the token is
        // stored by the successful login.
        assertNotNull(MainActivity.mWeichat);
        assertNotNull(prefs().getString("token", null));

        // a later start: no guide, the saved phone and password log in by themselves
        Screens.open(Screens.launcher());
        open(MainActivity.class);
        // This second launch types nothing, so reaching MainActivity shows the saved phone and
        // password were used by themselves.
        Screens.noLooperLeftBy(SplashActivity.class);
    }

    @Test
    public void laterStartWithAWrongSavedPasswordOpensLogin() throws Exception {
        String phone = ServerRule.newShop("123456");
        // Preferences as a logged-in earlier run would leave them, but the password 654321 differs
        // from the account's 123456, so the automatic login is refused; commit writes them
        // synchronously, before the launch below reads them.
        prefs().edit().putBoolean("isFirstIn", false).putBoolean("isLogin", true)
                .putString("username", phone).putString("password", "654321").commit();

        Screens.open(Screens.launcher());
        Activity login = open(LoginActivity.class);
        // Only the toast's presence is checked, not its text.
        assertEquals("登录", login.getIntent().getStringExtra("title"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
