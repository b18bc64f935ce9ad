package com.callelio.store;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callelio.store.activites.LoginActivity;
import com.callelio.store.activites.MainActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.testpic.RuntBimp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Follows the app under Robolectric: opens the activity an Intent names, as the system would, and shows it as text;
 * and the steps the test classes share (waiting with the main looper's clock running, typing, tapping, reading).
 */
public final class Screens {

    private Screens() {
    }

    /** The launcher Intent of the manifest. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Creates, starts and resumes the activity the Intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The next activity the app starts, or null after timeoutMs. Lets the main looper's clock run (SplashActivity
     * waits 2 s on it) while the app's timers and network threads run in real time.
     */
    public static Intent next(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The next screen the app starts, which must be of the given class; then what the start left queued runs. */
    public static Intent started(Class<?> expected) throws InterruptedException {
        Intent intent = next(20000);
        assertNotNull(expected.getSimpleName() + " did not start", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        idle();
        return intent;
    }

    /** Waits for the next screen the app starts, checks it is the expected one and opens it. */
    public static Activity open(Class<? extends Activity> expected) throws Exception {
        return open(started(expected));
    }

    /** Leaves from (as Android stops a covered screen) and shows the screen the intent names. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Intent intent,
            Class<T> type) {
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Leaves from and shows the next screen the app starts, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type)
            throws Exception {
        return open(from, started(type), type);
    }

    /** Closes from and goes back to the screen below. */
    public static void back(ActivityController<?> to, ActivityController<?> from) {
        from.pause().stop().destroy();
        to.restart().resume();
        idle();
    }

    /** A registered shop logs in through the login screen; the home screen it opens. */
    public static ActivityController<MainActivity> logInToHome(String phone, String pass) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("title", "登录");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_pwd, pass);
        click(login, R.id.btn_firsttime_login);
        return open(login, MainActivity.class);
    }

    /** A condition the tests wait for. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper (and its clock) while the app's worker threads talk to the server. */
    public static void waitFor(String what, Check done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        idleFor(20); // the frame after the tap, before the reply is in (as on a device)
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            idleFor(100);
            Thread.sleep(30);
        }
        idle();
    }

    /** A worker thread of {@code owner} that prepared a looper to toast must have quit it once its job is done. */
    public static void noLooperLeftBy(Class<?> owner) throws Exception {
        waitFor("the loopers of " + owner.getSimpleName() + "'s threads to quit", () -> Thread.getAllStackTraces()
                .values().stream().noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("loop")
                        && f.getClassName().equals(Looper.class.getName()))
                        && Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(owner.getName()))));
    }

    public static void waitForToast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the app's threads and the main looper run for a while (for a reply that shows nothing). */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(50);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper's clock run; a frame asked for by the last task runs too, before the app's
     * threads go on (the list screens add rows on their threads and tell the list afterwards).
     */
    public static void idleFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(ms));
        for (int i = 0; i < 10 && looper.getNextScheduledTaskTime().toMillis() > 0
                && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis() + 20; i++) {
            looper.idleFor(Duration.ofMillis(20));
        }
    }

    /** The showing dialog that holds a view with this id (the newest first), waiting for it a while. */
    public static Dialog dialogWith(int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    return shown.get(i);
                }
            }
            idleFor(100);
            Thread.sleep(30);
        }
        fail("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        return null;
    }

    /** The app's spinner dialog shows. */
    public static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RuntCustomProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static EditText type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        return edit;
    }

    public static EditText type(ActivityController<?> screen, int id, String text) {
        return type(screen.get(), id, text);
    }

    /** A tap on a view the screen shows. */
    public static void click(ActivityController<?> screen, int id) {
        View v = screen.get().findViewById(id);
        assertTrue(v.isShown());
        v.performClick();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static String text(ActivityController<?> screen, int id) {
        return text(screen.get(), id);
    }

    /** The text of the view with this id: v itself or one under it. */
    public static String text(View v, int id) {
        return text(v.getId() == id ? v : v.findViewById(id));
    }

    /** The rows of a list, without an XListView's header and footer. */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** The picked-picture lists are static: another test (a screen never destroyed) may have left pictures in them. */
    public static void noPicturesPicked() {
        RuntBimp.drr.clear();
        RuntBimp.drrCover.clear();
        RuntBimp.bmp.clear();
        RuntBimp.bmpCover.clear();
        RuntBimp.filsImgs.clear();
        RuntBimp.filsCover.clear();
        RuntBimp.max = 0;
        RuntBimp.maxCover = 0;
    }

    /** The app's own preferences ("shared"). */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
    }

    public static Bitmap bitmap(int width, int height, int color) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A 200x200 picture file under external storage, as the album or the camera leaves it. */
    public static File picture(String path, int color) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        writePng(f.getPath(), color, 200, 200);
        return f;
    }

    public static void writePng(String path, int color, int width, int height) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** "== Class (title)" and the text of each visible TextView (buttons and edit boxes too). */
    public static String describe(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.title);
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ("
                + (title != null ? title.getText() : activity.getTitle()) + ")\n");
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
