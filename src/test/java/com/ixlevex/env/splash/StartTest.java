/*
 * Follows the app's launch path from the splash screen. A first launch routes to the terms screen;
 * accepting records that first use is over and opens home. Home shows the newest notice, news and
 * knowledge titles and one banner page per advert. Later launches go straight home, declining
 * closes the app without recording anything, and the knowledge tab expands and collapses its
 * category tree. Expected titles and counts are read from the test backend, so the tests follow
 * its seed data.
 */
package com.ixlevex.env.splash;

import static com.ixlevex.env.support.AppTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.splash.BeginUseActivity;
import com.ixlevex.env.ui.splash.SplashActivity;
import com.ixlevex.env.util.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTest.reset();
    }

    /** Starts the app as the launcher does and follows the splash to the screen it routes to. */
    private static Activity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper three seconds so the splash's delayed routing runs; the splash
        // must then be finishing, and the activity it started is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return follow(splash);
    }

    private static String title(String collection) {
        // The first entry of the backend's newest list gives the title the home feed should show.
        List<JsonNode> items = AppTest.backend().newest(collection);
        return items.get(0).path("title").asText();
    }

    /**
     * Runs on a 2000dp-tall screen so more of the home feed is laid out at once.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void firstLaunchAcceptsTermsAndShowsHomeFeed() {
        Activity begin = launch();
        assertEquals(BeginUseActivity.class, begin.getClass());

        begin.findViewById(R.id.tvService).performClick();
        Activity web = follow(begin);
        assertEquals(CommonWebActivity.class, web.getClass());
        WebView webView = web.findViewById(R.id.webView);
        // The terms link opens the shared web screen on the protocol page.
        assertEquals("http://www.protocol-site.example/protocol.html", shadowOf(webView).getLastLoadedUrl());

        begin.findViewById(R.id.btnUse).performClick();
        // Accepting records that first use is over before the home screen is followed.
        assertFalse(SPHelper.isFirstUse(begin));
        Activity main = follow(begin);
        assertEquals(MainActivity.class, main.getClass());
        View root = main.getWindow().getDecorView();
        String notice = title("notices");
        String news = title("news");
        String knowledge = title("knowledge");
        // Waits for the notice title, then expects the news and knowledge titles in the same text
        // dump.
        AppTest.waitUntil(() -> AppTest.texts(root).contains(notice));
        List<String> texts = AppTest.texts(root);
        assertTrue(texts.toString(), texts.contains(news));
        assertTrue(texts.toString(), texts.contains(knowledge));
        com.youth.banner.Banner banner = root.findViewById(R.id.banner);
        // The banner holds one page per advert in the backend.
        assertEquals(AppTest.backend().list("adverts").size(), banner.getRealCount());
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        // Marking first use as done sends the splash straight to the home screen.
        SPHelper.setFirstUse(RuntimeEnvironment.getApplication(), false);
        assertEquals(MainActivity.class, launch().getClass());
    }

    @Test
    public void notUsingClosesTheAppAndRecordsNothing() {
        Activity begin = launch();
        begin.findViewById(R.id.btnNotUse).performClick();
        assertTrue(begin.isFinishing());
        // Declining closes the terms screen and leaves the first-use flag set, so the next launch
        // asks again.
        assertTrue(SPHelper.isFirstUse(begin));
    }

    @Test
    public void knowledgeTabShowsCategoryTree() {
        SPHelper.setFirstUse(RuntimeEnvironment.getApplication(), false);
        Activity main = launch();
        main.findViewById(R.id.itKnowledge).performClick();
        View root = main.getWindow().getDecorView();
        JsonNode top = AppTest.backend().list("knowledgeClassify").get(0);
        AppTest.waitUntil(() -> AppTest.texts(root).contains(top.path("name").asText()));

        // opening the category shows its children and turns its icon to "-", closing back to "+"
        ListView tree = main.findViewById(R.id.listView);
        // Clicking row 0 opens the first top category: its first child's name must appear and the
        // icon switch to the minus resource.
        tree.performItemClick(null, 0, 0);
        AppTest.waitUntil(() -> AppTest.texts(root).contains(top.path("child").get(0).path("name").asText()));
        assertEquals(R.mipmap.icon_minus, icon(tree));
        tree.performItemClick(null, 0, 0);
        // Idling lets the collapse redraw before the icon is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.icon_add, icon(tree));
    }

    private static int icon(ListView tree) {
        // Reads the resource id that the first visible row's icon was created from.
        ImageView icon = tree.getChildAt(0).findViewById(R.id.ivTreeNodeIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
