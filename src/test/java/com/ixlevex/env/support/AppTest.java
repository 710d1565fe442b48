package com.ixlevex.env.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixlevex.env.App;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseRequest;

import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/**
 * Test support (not a test): the stub backend, sign-in without UI, and waiting for the app's
 * asynchronous HTTP callbacks while idling Robolectric's main looper.
 */
public final class AppTest {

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
        System.setProperty("app.api.baseUrl", backend.baseUrl());
        return backend;
    }

    /** Reloads the seed data and signs the app out; call it before each test. */
    public static void reset() {
        backend().reset();
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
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
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static java.util.List<String> texts(android.view.View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(android.view.View v, java.util.List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }
}
