/*
 * Drives the steward screens end to end under Robolectric against the stub backend: the issue
 * list, reporting an issue, replies, the area and enterprise pickers and media previews. Each test
 * signs in a seeded user by mobile, builds a screen, taps its views and idles the main looper with
 * AppTest.waitUntil until the HTTP callbacks have updated it. A screen started by a tap is built
 * with follow, and pickers' results are handed back by the test itself through
 * callOnActivityResult. Assertions check both the row texts on screen and what the backend stored.
 * The helpers at the bottom find each screen's list (R.id.rv), find rows by position or text, and
 * answer the file picker with real files.
 */
package com.ixlevex.env.steward;

import static com.ixlevex.env.support.AppTest.follow;
import static com.ixlevex.env.support.AppTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixlevex.env.R;
import com.ixlevex.env.model.SelectArea;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.steward.AreaListActivity;
import com.ixlevex.env.ui.steward.ImagePreviewActivity;
import com.ixlevex.env.ui.steward.IssueDetailActivity;
import com.ixlevex.env.ui.steward.IssueFeedbackActivity;
import com.ixlevex.env.ui.steward.StewardActivity;
import com.ixlevex.env.ui.steward.VideoPlayActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.zhihu.matisse.Matisse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubbackend.StubBackend;

// A tall screen, so an issue's header with its pictures and the replies below it are all laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StewardTest {

    /**
     * Mobile of the seeded user that loginAs looks up for most tests; signed in with it, the list
     * shows the report button tvIssue.
     */
    private static final String ROLE_1 = "13800000001";

    /**
     * Gives each test its own folder for the files pickFiles writes; JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs before every test, so stored issues, replies and sign-in state from an earlier test
        // never carry over; the counts asserted below, such as 5 issues, depend on it.
        AppTest.reset();
    }

    @Test
    public void stewardTileOpensListThatSearchesFiltersAndPages() {
        AppTest.loginAs(ROLE_1);
        // Adds 20 copies of seeded issue i4 with ids x0 to x19 and create times 08:00:10 to
        // 08:00:29, so with the 5 seeded issues the list holds 25, more than the first page of 20.
        for (int i = 0; i < 20; i++) {
            // deepCopy keeps the put calls below from changing the seeded i4 node itself.
            ObjectNode extra = backend().find("issues", "i4").deepCopy();
            backend().list("issues").add(extra.put("id", "x" + i).put("create_time", "2024-01-01 08:00:" + (10 + i)));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile may not exist right after setup, so the looper is idled until it is found
        // before the click.
        AppTest.waitUntil(() -> main.findViewById(R.id.itSteward) != null);
        main.findViewById(R.id.itSteward).performClick();
        // follow builds the activity the click started, with the intent it was started with.
        StewardActivity list = follow(main);
        RecyclerView rv = list(list);
        // The first page brings 20 of the 25 issues.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        assertTrue(rowTexts(rv, 0).contains("车间排气筒旁有明显异味，疑似废气未经处理直排"));

        // pullUp scrolls to the end and drags the list up, which loads the next page: the last 5,
        // for 25 in all.
        pullUp(list);
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 25);

        EditText search = list.findViewById(R.id.edtSearch);
        search.setText("蓝天印染");
        // The search runs on the keyboard's search action, not on the text change itself.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(rowTexts(rv, 0).contains("厂区雨水排口有黄色污水流出"));

        search.setText("");
        list.findViewById(R.id.ivFilter).performClick();
        // choose opens the picker that ivFilter started, taps the named row and returns its result
        // to the list.
        choose(list, "固废堆放");
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(rowTexts(rv, 1).contains("污泥暂存间门口有滴漏痕迹"));
    }

    @Test
    public void reportIssueWithPhotosShowsAtTopOfList() throws Exception {
        AppTest.loginAs(ROLE_1);
        StewardActivity list = Robolectric.buildActivity(StewardActivity.class).setup().get();
        list.findViewById(R.id.tvIssue).performClick();
        // Peeking reads the request code without taking the intent off the queue, so follow can
        // still build the feedback screen from it.
        ShadowActivity.IntentForResult feedbackIntent = shadowOf(list).peekNextStartedActivityForResult();
        IssueFeedbackActivity feedback = follow(list);
        ((EditText) feedback.findViewById(R.id.edtIssueDesc)).setText("排污口附近河水发黑");
        feedback.findViewById(R.id.alArea).performClick();
        // The area picker goes three levels deep here; choose recurses through province, city and
        // district screens.
        choose(feedback, "江南省", "临江市", "城南区");
        feedback.findViewById(R.id.alCommunity).performClick();
        choose(feedback, "南湖社区");
        feedback.findViewById(R.id.alStreet).performClick();
        choose(feedback, "湖滨街道");
        feedback.findViewById(R.id.alEnterpriseName).performClick();
        choose(feedback, "绿源化工有限公司");
        feedback.findViewById(R.id.alIssueType).performClick();
        choose(feedback, "废水排放");
        feedback.findViewById(R.id.alIssueStatus).performClick();
        choose(feedback, "未解决");
        pickFiles(feedback, "a.png", "b.png");

        feedback.findViewById(R.id.tvPublish).performClick();
        // Publishing uploads the files and then posts the issue; the screen sets RESULT_OK only
        // after that succeeds.
        AppTest.waitUntil(() -> shadowOf(feedback).getResultCode() == Activity.RESULT_OK);
        // A further second of looper time lets work posted with a delay run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(feedback.isFinishing());

        // The newest stored issue carries the codes behind the picked area and street and the
        // picked company's id.
        JsonNode stored = backend().newest("issues").get(0);
        assertEquals("320102", stored.path("area").asText());
        assertEquals("32010200101", stored.path("street").asText());
        assertEquals("e1", stored.path("company_id").asText());
        assertEquals(2, stored.path("pic").size());
        // The stored path ends in the uploaded file's name; for a path ending "/abc.png" the
        // lookup is for "abc.png", which is found only if the upload reached the backend.
        String file = stored.path("pic").get(0).path("path").asText();
        assertNotNull(backend().file(file.substring(file.lastIndexOf('/') + 1)));

        // The test returns RESULT_OK to the list by hand; the list reloads and shows 6 rows, with
        // the new issue on top.
        shadowOf(list).callOnActivityResult(feedbackIntent.requestCode, Activity.RESULT_OK, null);
        RecyclerView rv = list(list);
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 6
                && rowTexts(rv, 0).contains("排污口附近河水发黑"));
        assertTrue(rowTexts(rv, 0).contains("绿源化工有限公司"));
    }

    @Test
    public void publishRefusesMissingDescriptionOrAreaBeforeAnyRequest() {
        AppTest.loginAs(ROLE_1);
        IssueFeedbackActivity feedback = Robolectric.buildActivity(IssueFeedbackActivity.class).setup().get();
        // Publishing with nothing filled in stops at the first missing field, the description.
        feedback.findViewById(R.id.tvPublish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());

        // Everything but the area: the enterprise picker can be reached without one.
        ((EditText) feedback.findViewById(R.id.edtIssueDesc)).setText("未选地区的问题");
        feedback.findViewById(R.id.alEnterpriseName).performClick();
        choose(feedback, "绿源化工有限公司");
        feedback.findViewById(R.id.alIssueType).performClick();
        choose(feedback, "废水排放");
        feedback.findViewById(R.id.alIssueStatus).performClick();
        choose(feedback, "未解决");
        feedback.findViewById(R.id.tvPublish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The area check comes after the other fields, so this toast is shown even though
        // enterprise, type and status are set.
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        // Still the 5 seeded issues: nothing was sent to the backend.
        assertEquals(5, backend().list("issues").size());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void issueDetailShowsMediaAndTakesAReply() {
        AppTest.loginAs(ROLE_1);
        StewardActivity list = Robolectric.buildActivity(StewardActivity.class).setup().get();
        RecyclerView rv = list(list);
        // The 5 seeded issues.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        row(rv, 0).performClick();
        IssueDetailActivity detail = follow(list);
        RecyclerView replies = list(detail);
        // The replies list holds 4 rows: the issue header, the reply count row and two replies;
        // the wait also holds until the header's texts are bound.
        AppTest.waitUntil(() -> replies.getAdapter().getItemCount() == 4 && rowTexts(replies, 0).contains("废气排放"));
        assertTrue(rowTexts(replies, 0).contains("车间排气筒旁有明显异味，疑似废气未经处理直排"));
        assertTrue(rowTexts(replies, 1).contains("回复(2)"));
        assertTrue(rowTexts(replies, 2).contains("复查时异味仍存在，已拍照留存。"));

        View media = detail.findViewById(R.id.llPicVideoContainer);
        // The header shows one cell per attachment of the issue, here two.
        assertEquals(2, ((android.view.ViewGroup) media).getChildCount());
        ((android.view.ViewGroup) media).getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra(ImagePreviewActivity.PIC_URL).size());
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.PIC_INDEX, -1));

        detail.findViewById(R.id.tvReply).performClick();
        // Peeked for the same reason as in the report test: follow must still get the intent.
        ShadowActivity.IntentForResult replyIntent = shadowOf(detail).peekNextStartedActivityForResult();
        IssueFeedbackActivity reply = follow(detail);
        ((EditText) reply.findViewById(R.id.edtIssueDesc)).setText("已约谈企业负责人");
        reply.findViewById(R.id.tvPublish).performClick();
        // A successful reply is shown by this toast.
        AppTest.waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reply.isFinishing());
        // a reply added after it within the same second lists above it
        ObjectNode same = backend().list("issueReplies").get(backend().list("issueReplies").size() - 1).deepCopy();
        backend().list("issueReplies").add(same.put("id", "r9").put("content", "执法中队已立案"));

        // Even RESULT_CANCELED makes the detail reload its replies, which brings in both new
        // replies.
        shadowOf(detail).callOnActivityResult(replyIntent.requestCode, Activity.RESULT_CANCELED, null);
        // The count goes from 2 to 4: the reply posted above and r9.
        AppTest.waitUntil(() -> rowTexts(replies, 1).contains("回复(4)"));
        assertTrue(rowTexts(replies, 2).contains("执法中队已立案"));
        // The reply posted through the screen shows the signed-in user's name as its poster.
        assertTrue(rowTexts(replies, 3).contains("已约谈企业负责人"));
        assertTrue(rowTexts(replies, 3).contains("李巡查"));
    }

    @Test
    public void oneVideoIsKeptUploadedAndPlayedFromTheDetail() throws Exception {
        AppTest.loginAs(ROLE_1);
        // Opens the detail straight from an issueId extra instead of through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueDetailActivity.class)
                .putExtra("issueId", "i2");
        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.tvReply).performClick();
        ShadowActivity.IntentForResult replyIntent = shadowOf(detail).peekNextStartedActivityForResult();
        IssueFeedbackActivity reply = follow(detail);
        ((EditText) reply.findViewById(R.id.edtIssueDesc)).setText("现场视频");
        // Picking two videos keeps only one, with a toast saying so.
        pickFiles(reply, "a.mp4", "b.mp4");
        assertEquals("视频只能选择一个", ShadowToast.getTextOfLatestToast());
        reply.findViewById(R.id.tvPublish).performClick();
        AppTest.waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonNode pics = backend().newest("issueReplies").get(0).path("pic");
        // The stored reply has a single attachment.
        assertEquals(1, pics.size());
        assertEquals("2", pics.get(0).path("type").asText());

        shadowOf(detail).callOnActivityResult(replyIntent.requestCode, Activity.RESULT_CANCELED, null);
        RecyclerView replies = list(detail);
        // Three rows: header, count and the one reply just posted.
        AppTest.waitUntil(() -> replies.getAdapter().getItemCount() == 3);
        RecyclerView videos = row(replies, 2).findViewById(R.id.rvPic);
        // The reply's own picture list must lay out its single cell before it can be tapped.
        AppTest.waitUntil(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Tapping a video cell starts the player with the video's URL.
        assertTrue(play.getStringExtra(VideoPlayActivity.URL).endsWith(".mp4"));
    }

    @Test
    public void onlyRole1SeesPublishAndRoles0And2AreKeptOut() {
        AppTest.loginAs("13800000003");
        StewardActivity list = Robolectric.buildActivity(StewardActivity.class).setup().get();
        // With this user the report button is hidden but still takes its space, since the
        // visibility is INVISIBLE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tvIssue).getVisibility());

        AppTest.loginAs(ROLE_1);
        list = Robolectric.buildActivity(StewardActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvIssue).getVisibility());

        AppTest.loginAs("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitUntil(() -> main.findViewById(R.id.itSteward) != null);
        main.findViewById(R.id.itSteward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This user is refused at the main tile with a toast, and no steward screen is started.
        assertEquals("无权访问", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private static StubBackend backend() {
        // The same backend AppTest uses; the call also sets the app's base URL property again.
        return AppTest.backend();
    }

    /**
     * In the picker parent just started, taps the row showing names[0] (and, when that opens a
     * further level, names[1] there, ...), then hands the picker's result back to parent.
     */
    private static void choose(Activity parent, String... names) {
        // Peeked so its request code can be used to return the picker's result, while follow still
        // takes the intent.
        ShadowActivity.IntentForResult started = shadowOf(parent).peekNextStartedActivityForResult();
        Activity picker = follow(parent);
        RecyclerView rv = list(picker);
        // Rows can arrive after setup, so the test waits until the named row is laid out.
        AppTest.waitUntil(() -> rowWithText(rv, names[0]) != null);
        rowWithText(rv, names[0]).performClick();
        // Each further name is picked in the screen this tap started: choose(feedback, "A", "B",
        // "C") taps A, then runs choose(provincePicker, "B", "C"), which runs choose(cityPicker,
        // "C"); each inner call returns its result to the level above.
        if (names.length > 1) {
            String[] rest = new String[names.length - 1];
            System.arraycopy(names, 1, rest, 0, rest.length);
            choose(picker, rest);
        }
        // The last tap, or the result handed back from below, must have finished this picker.
        assertTrue(picker.isFinishing());
        // Passes the picker's own result code and intent to the parent, as the framework would on
        // a device.
        shadowOf(parent).callOnActivityResult(started.requestCode, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // Lets the parent's handling of the result run before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add cell and answers the picker it opens with new files of these names. */
    private void pickFiles(Activity screen, String... names) throws Exception {
        // Granted first, so the tap opens the picker rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.ivThumbnail).performClick();
        // Unlike peek, this takes the intent off the queue.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The same bytes are written to every file.
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            // TemporaryFolder refuses a name that already exists, so one test cannot pick the same
            // name twice.
            File f = tmp.newFile(name);
            Files.write(f.toPath(), png);
            paths.add(f.getPath());
        }
        // The result carries the paths under Matisse's selection key, as the real picker returns
        // them.
        shadowOf(screen).callOnActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity a) {
        // Screens wrap their list in RecyclerViewEmptySupport under id rv; the assertions need the
        // inner RecyclerView.
        return ((RecyclerViewEmptySupport) a.findViewById(R.id.rv)).getRecyclerView();
    }

    /** The laid-out row at adapter position pos. */
    private static View row(RecyclerView rv, int pos) {
        // The row may not be laid out yet, so the looper is idled until its holder exists.
        AppTest.waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> rowTexts(RecyclerView rv, int pos) {
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        // A row not laid out gives an empty list, so contains is false and a waitUntil around it
        // keeps waiting instead of failing on null.
        return vh == null ? new ArrayList<>() : AppTest.texts(vh.itemView);
    }

    private static View rowWithText(RecyclerView rv, String text) {
        // Only the rows currently laid out are searched; a row scrolled off screen is not found
        // and null is returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppTest.texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void areaPickerReturnsOneNodePerLevelPicked() {
        AppTest.loginAs(ROLE_1);
        // a city picked after backing out of another city's areas replaces that city
        IssueFeedbackActivity feedback = Robolectric.buildActivity(IssueFeedbackActivity.class).setup().get();
        // Walks the picker screens by hand so the test can back out of one level halfway through.
        feedback.findViewById(R.id.alArea).performClick();
        ShadowActivity.IntentForResult started = shadowOf(feedback).peekNextStartedActivityForResult();
        Activity province = follow(feedback);
        tap(province, "江南省");
        Activity city = follow(province);
        tap(city, "临江市");
        // Backs out of Linjiang's district screen unpicked, then the city screen takes a different
        // city.
        follow(city).findViewById(R.id.ivBack).performClick();
        tap(city, "青山市");
        choose(city, "青山区");
        // Results are passed up by hand, first from the city screen to the province screen, then
        // from the province screen to the feedback screen.
        shadowOf(province).callOnActivityResult(1, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        shadowOf(feedback).callOnActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(province).getResultIntent());
        // Only the later city remains in the shown value.
        assertEquals("江南省青山市青山区", ((ActionLayoutWithMultiValue) feedback.findViewById(R.id.alArea)).getValue());

        // the full depth returns province > city > area > community > street
        Activity picker = Robolectric.buildActivity(AreaListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AreaListActivity.class)
                .putExtra(AreaListActivity.MAX_LEVEL, AreaListActivity.LEVEL_5)).setup().get();
        tap(picker, "江南省");
        choose(picker, "临江市", "城南区", "南湖社区", "湖滨街道");
        StringBuilder names = new StringBuilder();
        // The result is a chain of SelectArea nodes, one per level, linked through getSelectChild;
        // the names are joined from the top down.
        for (SelectArea a = (SelectArea) shadowOf(picker).getResultIntent().getSerializableExtra(AreaListActivity.SELECT_AREA);
                a != null; a = a.getSelectChild()) {
            names.append(a.getName());
        }
        assertEquals("江南省临江市城南区南湖社区湖滨街道", names.toString());
    }

    @Test
    public void storageGrantedInTheSystemDialogLeavesTheFilePickerWorking() {
        AppTest.loginAs(ROLE_1);
        IssueFeedbackActivity feedback = Robolectric.buildActivity(IssueFeedbackActivity.class).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied first, so the tap asks for storage permission instead of opening the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        feedback.findViewById(R.id.ivThumbnail).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Each result of 0 is PERMISSION_GRANTED, as the system dialog would report for both
        // permissions.
        feedback.onRequestPermissionsResult(shadowOf(feedback).getLastRequestedPermission().requestCode, storage, new int[]{0, 0});
        feedback.findViewById(R.id.ivThumbnail).performClick();
        // After the grant a second tap starts the picker.
        assertNotNull(shadowOf(feedback).getNextStartedActivityForResult());
    }

    /**
     * Like choose, but only taps: no further level is picked and no result is handed back.
     */
    private static void tap(Activity picker, String name) {
        RecyclerView rv = list(picker);
        AppTest.waitUntil(() -> rowWithText(rv, name) != null);
        rowWithText(rv, name).performClick();
    }

    @Test
    public void enterprisePickerLoadsTheNextPage() {
        AppTest.loginAs(ROLE_1);
        IssueFeedbackActivity feedback = Robolectric.buildActivity(IssueFeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.alArea).performClick();
        // An area is picked first so the enterprise picker has an area to list.
        choose(feedback, "东海省", "海州市", "海滨区");
        feedback.findViewById(R.id.alEnterpriseName).performClick();
        Activity picker = follow(feedback);
        RecyclerView rv = list(picker);
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        pullUp(picker);
        // The picker's first page has 20 enterprises and its second page adds 1.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 21);
    }

    @Test
    public void reboundRowsAndClearedLoadsKeepNoOldImage() throws Exception {
        AppTest.loginAs(ROLE_1);
        // two video issues on top of the list, the second without a cover
        for (String cover : new String[]{"{base}/files/cover-green.png", ""}) {
            // Ids differ by cover length, so the one without a cover is v0; it is also the older,
            // so the covered video is row 0 and the bare one row 1.
            ObjectNode video = backend().find("issues", "i4").deepCopy().put("id", "v" + cover.length())
                    .put("create_time", cover.isEmpty() ? "2030-01-01 08:00:00" : "2030-01-02 08:00:00");
            video.putArray("pic").addObject().put("type", "2").put("path", "{base}/files/v.mp4").put("cover", cover);
            backend().list("issues").add(video);
        }
        RecyclerView rv = list(Robolectric.buildActivity(StewardActivity.class).setup().get());
        // The 5 seeded issues plus the two videos.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 7);
        ImageView cover = row(rv, 0).findViewById(R.id.ivVideoCover);
        AppTest.waitUntil(() -> loaded(cover));
        // Binding row 0 to the coverless issue must clear the cover loaded for the first one, not
        // leave it showing.
        rebind(rv, 0, 1);
        assertNull(cover.getDrawable());

        // i1's replies under the header and the count: r2 (avatar, one picture), then r1 (no avatar)
        backend().find("users", "u4").put("avatar", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueDetailActivity.class).putExtra("issueId", "i1");
        ActivityController<IssueDetailActivity> detail = Robolectric.buildActivity(IssueDetailActivity.class, intent).setup();
        RecyclerView replies = list(detail.get());
        AppTest.waitUntil(() -> replies.getAdapter().getItemCount() == 4);
        ImageView avatar = row(replies, 2).findViewById(R.id.ivAvatar);
        RecyclerView pics = row(replies, 2).findViewById(R.id.rvPic);
        AppTest.waitUntil(() -> pics.getChildCount() == 1);
        ImageView pic = pics.getChildAt(0).findViewById(R.id.ivItem);
        // Both Glide loads must be finished before the rebind, or the check could pass without any
        // image to clear.
        AppTest.waitUntil(() -> loaded(avatar) && loaded(pic));
        Drawable shown = pic.getDrawable();
        rebind(replies, 2, 2);
        // The rebound row shows the icon_avatar resource instead of keeping the image loaded
        // before.
        assertEquals(R.mipmap.icon_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // leaving a screen clears its loads: no view keeps the released image
        detail.pause().stop().destroy();
        // After destroy the picture view no longer holds the drawable it showed.
        assertNotSame(shown, pic.getDrawable());

        ActivityController<IssueFeedbackActivity> feedback = Robolectric.buildActivity(IssueFeedbackActivity.class).setup();
        pickFiles(feedback.get(), "a.png");
        // rvFile is a plain RecyclerView, so row can read the picked file's cell from it directly.
        ImageView thumb = row(feedback.get().findViewById(R.id.rvFile), 0).findViewById(R.id.ivThumbnail);
        AppTest.waitUntil(() -> loaded(thumb));
        shown = thumb.getDrawable();
        feedback.pause().stop().destroy();
        // The thumbnail on the feedback screen is released on destroy in the same way.
        assertNotSame(shown, thumb.getDrawable());
    }

    /** True once the view shows an image Glide loaded (not a drawable from the app's resources). */
    private static boolean loaded(ImageView v) {
        // Robolectric reports -1 for drawables not made from a resource, so a placeholder set from
        // a resource id doesn't count.
        return v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == -1;
    }

    /** Binds the laid-out row at pos to the data item at index, as a recycled row is bound. */
    @SuppressWarnings("unchecked")
    private static void rebind(RecyclerView rv, int pos, int index) {
        // BaseAdapter is used raw here, hence the unchecked warning being suppressed.
        BaseAdapter adapter = (BaseAdapter) rv.getAdapter();
        // Calls the adapter's bind step directly, giving the holder at pos the item at index,
        // which is different data from what it was laid out with.
        adapter.onBind(rv.findViewHolderForAdapterPosition(pos), index, adapter.getData(index));
        // Runs the work the bind posted, such as starting or clearing image loads, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
