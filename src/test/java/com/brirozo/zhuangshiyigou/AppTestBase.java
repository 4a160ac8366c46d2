package com.brirozo.zhuangshiyigou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.ShopServer;

/**
 * What the app's tests share: the stand-in shop server (started once, put back to its seed before
 * each test, reached through the JVM's proxy settings) and waiting for the app's HTTP answers,
 * which arrive from other threads on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ShopServer server;

    /** The demo user of the stand-in's seed. */
    protected static final String DEMO_UID = "1";
    protected static final String DEMO_MOBILE = "13800138000";
    protected static final String DEMO_PASSWORD = "123456";

    @Before
    public void resetServer() throws Exception {
        if (server == null) {
            server = ShopServer.startAsProxy();
        }
        // Test classes of another Robolectric configuration load their own copy of this class
        // and server, so the proxy is pointed back at this copy's server.
        server.useAsProxy();
        server.reset();
    }

    /**
     * Lets the requests this test started (threads "xutils-http") answer while its screens still
     * exist, so no late answer reaches the next test (at most 15 s).
     */
    @After
    public void finishRequests() throws Exception {
        for (int i = 0; i < 1500; i++) {
            boolean running = requestRunning();
            shadowOf(Looper.getMainLooper()).idle();
            if (!running && !requestRunning()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static boolean requestRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("xutils-http")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The prefs a successful login leaves, for the demo user. */
    protected static void logInDemoUser() {
        ShareUtil.saveBooleanData(UIUtils.getContext(), "isonline", true);
        ShareUtil.saveStringData(UIUtils.getContext(), "user_id", DEMO_UID);
        ShareUtil.saveStringData(UIUtils.getContext(), "user_name", "demo");
    }

    /** A pref the app keeps as a string, or "". */
    protected static String pref(String key) {
        return ShareUtil.getStringData(UIUtils.getContext(), key, "");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a view on the activity's screen, or null while the view is not there yet. */
    protected static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first text view below this view that shows this label, or null. */
    protected static View findText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls a pull-to-refresh container up at its bottom, as a finger does, and lets the load-more delay pass. */
    protected static void pullUp(View spring) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {500, 470, 70, 70};
        for (int i = 0; i < actions.length; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** The next activity the app started, from any context, or null. */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
