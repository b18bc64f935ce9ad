package com.callelio.store.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.callelio.store.R;
import com.callelio.store.Screens;
import com.callelio.store.ServerRule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The start of the app, from SplashActivity as the manifest launches it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        ServerRule.start();
    }

    @Test
    public void firstRunThenLoginThenLaterStartLogsInByItself() throws Exception {
        String phone = ServerRule.newPhone();
        ServerRule.register(phone, "123456");

        // first run: the guide, then the way of a user who never logged in
        Activity splash = Screens.open(Screens.launcher());
        assertTrue(splash instanceof SplashActivity);
        Activity guide = open(GuideActivity.class);
        guide.findViewById(R.id.btn_guide_start).performClick();
        assertFalse(prefs().getBoolean("isFirstIn", true));
        Activity first = open(FirstStartActivity.class);
        first.findViewById(R.id.btn_firsttime_login).performClick();
        Activity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_firsttime_login).performClick();
        open(MainActivity.class);
        assertNotNull(MainActivity.mWeichat);
        assertNotNull(prefs().getString("token", null));

        // a later start: no guide, the saved phone and password log in by themselves
        Screens.open(Screens.launcher());
        open(MainActivity.class);
    }

    @Test
    public void laterStartWithAWrongSavedPasswordOpensLogin() throws Exception {
        String phone = ServerRule.newPhone();
        ServerRule.register(phone, "123456");
        prefs().edit().putBoolean("isFirstIn", false).putBoolean("isLogin", true)
                .putString("username", phone).putString("password", "654321").commit();

        Screens.open(Screens.launcher());
        Activity login = open(LoginActivity.class);
        assertEquals("登录", login.getIntent().getStringExtra("title"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next screen the app starts, checks it is the expected one and opens it. */
    private static Activity open(Class<? extends Activity> expected) throws Exception {
        Intent intent = Screens.next(10000);
        assertNotNull(expected.getSimpleName() + " did not start", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Screens.open(intent);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
    }
}
