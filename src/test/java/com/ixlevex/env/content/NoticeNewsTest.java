/*
 * Drives the notice and news screens under Robolectric against the test backend that AppTest
 * exposes. The flow is: seed older items, open a list from its home tile, page with a pull-up,
 * search, and open an item's detail page. The two tile tests share one browse routine; only the
 * collection, tile, screen classes and expected strings differ. Every test starts from
 * AppTest.reset and an emptied search history table. Otherwise history rows would carry into the
 * next test and upset the history assertions.
 */
package com.ixlevex.env.content;

import static com.ixlevex.env.content.ContentScreens.awaitRows;
import static com.ixlevex.env.support.AppTest.follow;
import static com.ixlevex.env.support.AppTest.pullUp;
import static com.ixlevex.env.content.ContentScreens.search;
import static com.ixlevex.env.content.ContentScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlevex.env.R;
import com.ixlevex.env.db.SearchHistoryTable;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.main.NewsListActivity;
import com.ixlevex.env.ui.main.NewsSearchActivity;
import com.ixlevex.env.ui.main.NoticeListActivity;
import com.ixlevex.env.ui.main.NoticeSearchActivity;
import com.ixlevex.env.ui.other.CommonWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeNewsTest {

    @Before
    public void setUp() {
        AppTest.reset();
        // the app's database helper is a static singleton, so its rows outlive a test
        RuntimeEnvironment.getApplication().getContentResolver().delete(SearchHistoryTable.CONTENT_URI, null, null);
    }

    /** Adds 21 older items to a collection, so it holds two pages (20 + the rest). */
    private static int addOlderItems(String collection) {
        // Days 10 to 30 give 21 items, each titled with its number and created on that day. Item
        // 10 is therefore the oldest, and the tests expect it at the very end of the list once the
        // second page is in.
        for (int i = 10; i < 31; i++) {
            AppTest.backend().list(collection).addObject().put("id", collection + i)
                    .put("title", "环境简报第" + i + "期").put("create_time", "2023-01-" + i + " 08:00:00");
        }
        // Returns the collection's full size, seeded items included, which browse uses as the row
        // count after both pages load.
        return AppTest.backend().list(collection).size();
    }

    /**
     * From the home tile: the list's first page, the next page on a pull-up, a search that
     * returns only the matching item, and an item's detail page.
     */
    private static void browse(String collection, int tileId, Class<? extends Activity> listClass,
            Class<? extends Activity> searchClass, String keyword, String match, String detailTitle) {
        int total = addOlderItems(collection);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile may not be in the view tree right after setup, and clicking before it appears
        // would throw on null.
        AppTest.waitUntil(() -> main.findViewById(tileId) != null);
        main.findViewById(tileId).performClick();
        Activity list = follow(main, listClass);
        // The first page holds 20 rows; the pull-up must raise the count to the total, showing the
        // second page was appended rather than replacing the first.
        awaitRows(list, 20);
        pullUp(list);
        awaitRows(list, total);
        // The oldest added item ends the list, so the appended page follows the first in order.
        assertTrue(ContentScreens.scrollToEnd(list).contains("环境简报第10期"));

        list.findViewById(R.id.ivSearch).performClick();
        Activity searchScreen = follow(list, searchClass);
        search(searchScreen, keyword);
        // The keyword is chosen so that only the expected title matches, so one row is enough to
        // wait for.
        List<String> found = awaitRows(searchScreen, 1);
        assertTrue(found.toString(), found.contains(match));

        // The row is tapped on the list screen, not the search screen, so the detail page belongs
        // to the list's first row, which must be the backend's newest item.
        tapRow(list, 0);
        CommonWebActivity web = follow(list, CommonWebActivity.class);
        String id = AppTest.backend().newest(collection).get(0).path("id").asText();
        WebView webView = web.findViewById(R.id.webView);
        // The web view loads an address built from backend root, collection and item id, e.g. root
        // + "/detail/notices/" + the newest id.
        assertEquals(AppTest.backend().root() + "/detail/" + collection + "/" + id, shadowOf(webView).getLastLoadedUrl());
        assertEquals(detailTitle, ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void noticesFromHomeTile() {
        browse("notices", R.id.itNotice, NoticeListActivity.class, NoticeSearchActivity.class,
                "臭氧", "关于做好夏季臭氧污染防控工作的通知", "公告详情");
    }

    @Test
    public void newsFromHomeTile() {
        browse("news", R.id.itNews, NewsListActivity.class, NewsSearchActivity.class,
                "污水", "城南污水处理厂提标改造工程完工", "要闻详情");
    }

    @Test
    public void searchHistoryIsKeptForNextTimeAndCleared() {
        // Submitting a search records its keyword; the screen is closed so the next one reads the
        // stored history fresh.
        NoticeSearchActivity first = Robolectric.buildActivity(NoticeSearchActivity.class).setup().get();
        search(first, "臭氧");
        awaitRows(first, 1);
        first.finish();

        NoticeSearchActivity next = Robolectric.buildActivity(NoticeSearchActivity.class).setup().get();
        View history = next.findViewById(R.id.searchHistoryView);
        AppTest.waitUntil(() -> AppTest.texts(history).contains("臭氧"));
        // the history of another kind of search is kept apart
        NewsSearchActivity news = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        View newsHistory = news.findViewById(R.id.searchHistoryView);
        // A news search screen does not show the notice keyword: with no news searches recorded,
        // its history view stays hidden.
        AppTest.waitUntil(() -> newsHistory.getVisibility() != View.VISIBLE);

        // Clearing happens on the second notice screen and hides its history view; a third screen
        // built afterwards must find nothing stored either.
        ContentScreens.clickText(history, "清空");
        AppTest.waitUntil(() -> history.getVisibility() != View.VISIBLE);
        NoticeSearchActivity again = Robolectric.buildActivity(NoticeSearchActivity.class).setup().get();
        View emptied = again.findViewById(R.id.searchHistoryView);
        AppTest.waitUntil(() -> emptied.getVisibility() != View.VISIBLE);
    }

    @Test
    public void searchLoadsMoreOfTheSubmittedKeywordNotTheTypedOne() {
        // All 21 added news items contain the keyword, so the search fills a first page of 20 and
        // leaves one row for page two.
        addOlderItems("news");
        NewsSearchActivity news = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        search(news, "简报");
        awaitRows(news, 20);
        ((TextView) news.findViewById(R.id.edtSearch)).setText("污水");
        pullUp(news);
        assertTrue(awaitRows(news, 21).toString(), ContentScreens.scrollToEnd(news).contains("环境简报第10期"));
    }
}
