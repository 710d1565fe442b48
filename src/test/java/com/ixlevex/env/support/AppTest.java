package com.ixlevex.env.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseRequest;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import org.robolectric.Robolectric;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/**
 * Test support (not a test): the stub backend, sign-in without UI, and waiting for the app's
 * asynchronous HTTP callbacks while idling Robolectric's main looper.
 */
public final class AppTest {

    /**
     * Fields in the stub's user JSON that UserInfo lacks are ignored; with Jackson's default
     * setting, treeToValue would throw on them.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static StubBackend backend;

    static {
        // Retrofit and OkHttp take their Android platform only on "Dalvik": then Retrofit calls
        // back on the main looper, as on a device. On the plain JVM it would call back on OkHttp's
        // threads, outside Robolectric's main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private AppTest() {
    }

    /**
     * The stub backend, started once per JVM/classloader; points the app's Retrofit base URL
     * (system property app.api.baseUrl) at it.
     */
    public static synchronized StubBackend backend() {
        if (backend == null) {
            backend = new StubBackend().start();
        }
        // Set on every call, not only at start, so the property names this backend again even if
        // something changed it in between.
        System.setProperty("app.api.baseUrl", backend.baseUrl());
        return backend;
    }

    /** Reloads the seed data and signs the app out; call it before each test. */
    public static void reset() {
        backend().reset();
        // Otherwise a sticky event posted in an earlier test would be handed to the next test's
        // subscribers when they register.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        // There may be no App yet; the backend is reset either way.
        if (App.getInstance() != null) {
            App.getInstance().setAuth(null);
            App.getInstance().setUserInfo(null);
        }
    }

    /** Signs in the seeded user with this mobile, as a successful login would, without UI. */
    public static UserInfo loginAs(String mobile) {
        StubBackend b = backend();
        ObjectNode user = b.userByMobile(mobile);
        if (user == null) {
            throw new AssertionError("no seeded user with mobile " + mobile);
        }
        BaseRequest.Auth auth = new BaseRequest.Auth();
        auth.buildToken();
        // The token is issued by this same stub backend, so its signed-in routes accept this auth.
        auth.setUserIdentity(b.issueToken(user.path("id").asText()));
        UserInfo info;
        try {
            info = MAPPER.treeToValue(b.resolved(b.userInfo(user)), UserInfo.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        info.setUserName(mobile);
        info.setPassword(user.path("password").asText());
        App.getInstance().setUserInfo(info);
        App.getInstance().setAuth(auth);
        return info;
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        // Uses wall time, not the paused looper clock, because the HTTP answer comes from the
        // backend on other threads as real time passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles before checking, so work already queued on the main looper can meet the
            // condition without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // Gives OkHttp's threads time to post the callback to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds (and sets up) the activity that from started last, with its intent. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Activity from) {
        // This takes the intent off the queue, so a second follow for the same start fails with
        // "nothing started".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            // The cast is unchecked; a class that is not an A fails with ClassCastException in the
            // caller.
            Class<A> cls = (Class<A>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The same, after checking that the started activity is a cls. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Only peeks, so the follow(from) below can still take this intent.
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return follow(from);
    }

    /** Hands the result that the finished screen from set back to the screen that started it. */
    public static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // from.getIntent() is the intent that started from, which lets Robolectric find the
        // request code.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Scrolls the screen's list (R.id.rv) to its end and pulls it up with a finger (the next page). */
    public static void pullUp(Activity a) {
        // Runs main-looper work due within a second, so the list holds its loaded page before its
        // size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rv = ((RecyclerViewEmptySupport) a.findViewById(R.id.rv)).getRecyclerView();
        // Assumes a non-empty list, since an empty one gives position -1.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Lays out the scrolled list before the touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(R.id.swipe_refresh_layout);
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        // A 600 px drag upward from 10 px above the bottom edge. The last MOVE and the UP share a
        // point.
        float[] ys = {y, y - 100, y - 300, y - 600, y - 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All events share downTime t and are 20 ms apart: t, t+20, ... t+80.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static java.util.List<String> texts(android.view.View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(android.view.View v, java.util.List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            // Empty texts are left out. Buttons and EditTexts count, being TextViews.
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Depth-first in child index order, which is layout order and not on-screen position.
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }
}
