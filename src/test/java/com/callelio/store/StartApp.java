package com.callelio.store;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.callelio.store.activites.FirstStartActivity;
import com.callelio.store.activites.GuideActivity;
import com.callelio.store.activites.LoginActivity;
import com.callelio.store.activites.MainActivity;

/**
 * "Start the app": starts the stand-in server, launches SplashActivity as the manifest does under Robolectric and
 * follows every screen the app opens, printing each (class, title, texts). Where a screen waits for the user it
 * does what a new user does: the guide's start button, "登录", then the phone and password of a shop it registers
 * first (-Dapp.phone, -Dapp.password). Then it starts the app a second time, which logs in by itself.
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Its name does not match Surefire's includes, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    @Test
    public void run() throws Exception {
        ServerRule.start();
        String phone = System.getProperty("app.phone", ServerRule.newPhone());
        String password = System.getProperty("app.password", "123456");
        ServerRule.register(phone, password);
        System.out.println("== registered shop " + phone + " / " + password);

        System.out.println("==== first start");
        follow(Screens.launcher(), phone, password);
        System.out.println("==== later start");
        follow(Screens.launcher(), phone, password);
    }

    private static void follow(Intent intent, String phone, String password) throws Exception {
        while (intent != null) {
            Activity screen = Screens.open(intent);
            System.out.print(Screens.describe(screen));
            if (screen instanceof MainActivity) {
                return; // the home screen opens nothing by itself
            } else if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.btn_guide_start).performClick();
            } else if (screen instanceof FirstStartActivity) {
                screen.findViewById(R.id.btn_firsttime_login).performClick();
            } else if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.edit_login_phone)).setText(phone);
                ((EditText) screen.findViewById(R.id.edit_login_pwd)).setText(password);
                screen.findViewById(R.id.btn_firsttime_login).performClick();
            }
            intent = Screens.next(10000);
        }
        System.out.println("== (no further screen)");
    }

    /** A plain main: runs the same through JUnit (Robolectric needs its runner). */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
