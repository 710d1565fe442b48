/*
 * Robolectric tests that drive the item detail screen (CommonWebActivity) against the in-process
 * backend reached through AppTest. They cover collecting and uncollecting an item, including the
 * login detour taken when logged out, downloading a file and reading it, the share board, and the
 * storage permission prompt. Each test starts from AppTest.reset() with storage permissions
 * granted, builds the screen through detail(), and checks what the server stored with collected().
 * tearDown clears sticky EventBus events so the source posted by the login screen cannot reach the
 * next test.
 */
package com.ixlevex.env.content;

import static com.ixlevex.env.support.AppTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.ui.mine.MyCollectListActivity;
import com.ixlevex.env.ui.mine.collect.NewsCollectListFragment;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.other.DownloadDialogActivity;
import com.ixlevex.env.ui.other.X5ReaderActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

    @Before
    public void setUp() {
        AppTest.reset();
        // Storage permissions are granted by default so the page's permission check passes;
        // deniedStorageIsNotAskedAgainOnEachResume overrides this by denying them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // the login screen posts its source as a sticky event
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** An item's detail page, opened as the list screens open it. */
    private static CommonWebActivity detail(String collection, String resType, String id) {
        // The backend item is read only for its title, which becomes SHARE_TITLE; e.g.
        // detail("news", "2", "w2") loads root + "/detail/news/w2" with RES_TYPE "2" and RES_ID
        // "w2".
        JsonNode item = AppTest.backend().find(collection, id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra(CommonWebActivity.TITLE, "详情")
                .putExtra(CommonWebActivity.URL, AppTest.backend().root() + "/detail/" + collection + "/" + id)
                .putExtra(CommonWebActivity.SHARE_TITLE, item.path("title").asText())
                .putExtra(CommonWebActivity.RES_TYPE, resType)
                .putExtra(CommonWebActivity.RES_ID, id);
        // setup() carries the activity through create, start and resume, so its views exist before
        // a test touches them.
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    private static boolean collected(String userId, String type, String id) {
        // Returns true as soon as a collect record matches all three of userId, type and targetId;
        // a missing field reads as an empty string through path().asText(), so it never matches.
        for (JsonNode c : AppTest.backend().list("collects")) {
            if (c.path("userId").asText().equals(userId) && c.path("type").asText().equals(type)
                    && c.path("targetId").asText().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedOutUserLogsInCollectsAndRemovesInMyCollections() {
        // The user is not logged in here, so the first tap on the star goes to the login screen
        // instead of collecting.
        CommonWebActivity web = detail("news", "2", "w2");
        View star = web.findViewById(R.id.ivCollect);
        star.performClick();
        LoginActivity login = follow(web, LoginActivity.class);
        assertEquals("sourceShare", login.getIntent().getStringExtra("source"));
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_pass_edit)).setText("123456");
        login.findViewById(R.id.login_btnLogin).performClick();
        // The star must not be tapped again until login has finished and the login screen has
        // closed, or the collect would still run logged out.
        AppTest.waitUntil(login::isFinishing);

        // This second tap runs as the logged-in user, whose records the backend files under "u1",
        // as the check below relies on.
        star.performClick();
        // the status refresh after login may answer first: wait for the collect's own answer
        AppTest.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        AppTest.waitUntil(star::isSelected);
        assertTrue(collected("u1", "2", "w2"));

        MyCollectListActivity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        ContentScreens.clickText(mine.findViewById(R.id.tab), "实时要闻");
        // Takes the news tab's fragment from the fragment manager; if several matched, the last
        // one would win.
        NewsCollectListFragment tab = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsCollectListFragment) {
                tab = (NewsCollectListFragment) f;
            }
        }
        RecyclerView rv = ContentScreens.list(tab.getView());
        AppTest.waitUntil(() -> AppTest.texts(rv).contains("我区空气质量优良天数比例同比提升"));
        // The count is remembered so each cancellation can be checked as a drop of exactly one
        // row.
        int rows = rv.getAdapter().getItemCount();
        // newest favourite first
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCancelCollect).performClick();
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == rows - 1);
        assertFalse(AppTest.texts(rv).contains("我区空气质量优良天数比例同比提升"));
        assertFalse(collected("u1", "2", "w2"));
        // the row that moved up (the seeded w1) is removed too
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCancelCollect).performClick();
        // After the second cancellation the list is two rows shorter than when first counted.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == rows - 2);
        assertFalse(collected("u1", "2", "w1"));
    }

    @Test
    public void collectedItemShowsSelectedAndTapCancels() {
        // Logging in before the page opens lets its status check find the seeded u1/w1 collect, so
        // the star turns selected without any tap.
        AppTest.loginAs("13800000000");
        CommonWebActivity web = detail("news", "2", "w1");
        View star = web.findViewById(R.id.ivCollect);
        AppTest.waitUntil(star::isSelected);
        star.performClick();
        AppTest.waitUntil(() -> !star.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(collected("u1", "2", "w1"));
    }

    @Test
    public void downloadFromDetailPageOpensInReader() {
        CommonWebActivity web = detail("knowledge", "3", "z5");
        String url = AppTest.backend().root() + "/files/permit-guide.txt";
        WebView page = web.findViewById(R.id.webView);
        // Calls the WebView's download listener directly, as the page would for a file link: a
        // text/plain file with length 0.
        shadowOf(page).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 0);
        DownloadDialogActivity dialog = follow(web, DownloadDialogActivity.class);
        // The download dialog closes itself once the file is fetched, leaving its progress bar at
        // 100.
        AppTest.waitUntil(dialog::isFinishing);
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        assertEquals("已下载:100%", ((TextView) dialog.findViewById(R.id.tvTips)).getText().toString());
        // The dialog's result is handed back to the detail page by hand; receiving it is what
        // leads the page to start X5ReaderActivity.
        shadowOf(web).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        X5ReaderActivity reader = follow(web, X5ReaderActivity.class);
        String text = ((TextView) reader.findViewById(R.id.tvContent)).getText().toString();
        // The read text is also the assertion message, so a failure shows what the reader
        // displayed.
        assertTrue(text, text.startsWith("排污许可证申请指南"));
    }

    @Test
    public void shareBoardHandsThePageToThePickedPlatformOrCancels() {
        CommonWebActivity web = detail("notices", "1", "n3");
        web.findViewById(R.id.ivShare).performClick();
        // Cancelling the first board must only toast; the null check below shows no share intent
        // was started.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getNextStartedActivity());

        web.findViewById(R.id.ivShare).performClick();
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 1 of the board is the QQ entry that is picked next.
        assertEquals("QQ", board.getItems()[1].toString());
        board.clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The started intent wraps the ACTION_SEND intent under EXTRA_INTENT, as a chooser intent
        // does.
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the item's title, a newline, then its detail URL.
        assertEquals(AppTest.backend().find("notices", "n3").path("title").asText() + "\n"
                + AppTest.backend().root() + "/detail/notices/n3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deniedStorageIsNotAskedAgainOnEachResume() {
        // Replaces the grant made in setUp, so the page has to ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only URL is set here; the page's permission request does not need the type, id or title
        // extras.
        ActivityController<CommonWebActivity> page = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent().putExtra(CommonWebActivity.URL, AppTest.backend().root() + "/detail/news/w1")).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, answered for both requested permissions.
        page.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无读取/写入存储权限，请检查设置", ShadowToast.getTextOfLatestToast());
        page.pause().resume();
        // If resume asked again, a new request object would be recorded; assertSame shows the last
        // request is still the first one.
        assertSame(asked, shadowOf(page.get()).getLastRequestedPermission());
    }
}
