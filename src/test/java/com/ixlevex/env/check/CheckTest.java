/*
 * Robolectric tests for inspection records. They open the check list from the "me" tab, create a
 * check with area and enterprise pickers, answers, a photo and a location, refuse incomplete
 * forms, filter the list, and view, edit and delete records. Each test first signs in as
 * 13800000001, sets the location property that location lookups read, and grants location
 * permissions. The helpers row, menu and pickEnterprise work through the visible RecyclerView rows
 * and dialogs. Results are checked both on screen and in AppTest.backend()'s "checks" collection.
 */
package com.ixlevex.env.check;

import static com.ixlevex.env.support.AppTest.back;
import static com.ixlevex.env.support.AppTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixlevex.env.R;
import com.ixlevex.env.model.SelectArea;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.mine.CheckActivity;
import com.ixlevex.env.ui.mine.CheckListActivity;
import com.ixlevex.env.ui.widget.CheckProblemRadioLayout;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.zhihu.matisse.Matisse;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Robolectric runner lets activities, dialogs and the picker screens run in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {
    /**
     * K1 and K2 are the remarks of the two stored checks. K1 is the signed-in user's own check
     * (k1), which can be edited and deleted; K2 (k2) belongs to another inspector.
     */
    private static final String K1 = "油水分离器未开启，已要求当场整改";
    private static final String K2 = "后厨地面油污较多，限期一周清理";

    @Before
    public void setUp() {
        AppTest.reset();
        AppTest.loginAs("13800000001");
        // The value has the form latitude,longitude,place name; the saved check is expected to
        // carry 31.2304 and 121.4737.
        System.setProperty("stub.location", "31.2304,121.4737,巡检现场");
        // Location permissions are granted in advance so that the check screen's location lookup
        // is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Clears the process-wide location property so it cannot reach later test classes.
        System.clearProperty("stub.location");
    }

    /** The "me" tab of the signed-in role-1 user → its check list, loaded. */
    private static CheckListActivity openList() {
        // The user-center tab is tapped and the looper drained before the check-list entry inside
        // it is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.itUserCenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.alCheckList).performClick();
        // follow returns whichever activity main started, cast here to the expected type.
        CheckListActivity list = (CheckListActivity) follow(main);
        // The list is ready once K1's row has loaded.
        AppTest.waitUntil(() -> texts(list).contains(K1));
        return list;
    }

    /**
     * Collects the texts of the activity's whole window.
     */
    private static List<String> texts(Activity a) {
        return AppTest.texts(a.getWindow().getDecorView());
    }

    /** The list row showing this text. */
    private static View row(Activity list, String text) {
        // Only the children currently laid out are searched, so a row scrolled off-screen is not
        // found. The error lists the texts that were visible.
        RecyclerView rv = ((RecyclerViewEmptySupport) list.findViewById(R.id.rv)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppTest.texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Long-presses a row and picks "编辑" (0) or "删除" (1) from its menu. */
    private static void menu(Activity list, String text, int item) {
        // A long press opens an AlertDialog with a list; performItemClick picks an entry by
        // position, and idling runs its handler.
        row(list, text).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup problems(Activity check) {
        return check.findViewById(R.id.ll_problem);
    }

    /** Picks 绿源化工有限公司 in the enterprise picker; returns the picker's texts. */
    private static List<String> pickEnterprise(CheckActivity check) {
        // The picker's texts are captured before the tap, so callers can check which companies
        // were offered; back then returns from the picker to the check screen.
        check.findViewById(R.id.al_company).performClick();
        Activity picker = follow(check);
        AppTest.waitUntil(() -> texts(picker).contains("绿源化工有限公司"));
        List<String> shown = texts(picker);
        row(picker, "绿源化工有限公司").performClick();
        back(picker, check);
        return shown;
    }

    @Test
    public void recordCheckWithAnswersPhotosAndPosition() throws Exception {
        CheckListActivity list = openList();
        list.findViewById(R.id.tvAdd).performClick();
        CheckActivity check = (CheckActivity) follow(list);
        // The check time is filled in as yyyy-MM-dd HH:mm:ss.
        assertTrue(((TextView) check.findViewById(R.id.edt_check_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The inspector field is filled with the signed-in user's name.
        assertEquals("李巡查", ((TextView) check.findViewById(R.id.edt_check_people)).getText().toString());
        // The question list loads asynchronously into eight children. Only four answers are saved
        // later, so not every child is a radio option.
        AppTest.waitUntil(() -> problems(check).getChildCount() == 8);

        // area picker answers 江南省 > 临江市 > 城南区; the enterprise picker lists that district's companies
        check.findViewById(R.id.al_area).performClick();
        // The area picker's intent is captured and answered by hand with a three-level SelectArea
        // chain: province, city, district.
        Intent areaPicker = shadowOf(check).getNextStartedActivity();
        SelectArea area = new SelectArea();
        area.setCode("320000");
        area.setName("江南省");
        area.setSelectChild(new SelectArea());
        area.getSelectChild().setCode("320100");
        area.getSelectChild().setName("临江市");
        area.getSelectChild().setSelectChild(new SelectArea());
        area.getSelectChild().getSelectChild().setCode("320102");
        area.getSelectChild().getSelectChild().setName("城南区");
        shadowOf(check).receiveResult(areaPicker, Activity.RESULT_OK, new Intent().putExtra("selectArea", area));
        // The area field shows the three names joined without separators.
        assertEquals("江南省临江市城南区", ((ActionLayoutWithMultiValue) check.findViewById(R.id.al_area)).getValue());
        // After the district is chosen, the enterprise picker lists only that district's
        // companies.
        assertFalse(pickEnterprise(check).contains("北城机械制造有限公司")); // in 城北区
        assertEquals("绿源化工有限公司", ((ActionLayoutWithMultiValue) check.findViewById(R.id.al_company)).getValue());

        // answers: "是" for the first option, "否" for the others
        for (int i = 0; i < problems(check).getChildCount(); i++) {
            View option = problems(check).getChildAt(i);
            if (option instanceof CheckProblemRadioLayout) {
                // The first option gets rb_a and the rest rb_b. In the stored problems this
                // becomes content "1" for id 1 and "0" for ids 2 to 4.
                option.findViewById(i == 0 ? R.id.rb_a : R.id.rb_b).performClick();
            }
        }

        // photos: the storage permission is asked first; granting it must not break the screen
        RecyclerView pics = check.findViewById(R.id.rv_check);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first tap only asks for storage permission. The test grants it and reports the
        // result with request code 1 and two grants (0 is PERMISSION_GRANTED). The second tap then
        // opens the image picker.
        pics.getChildAt(0).findViewById(R.id.ivThumbnail).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        check.onRequestPermissionsResult(1, storage, new int[]{0, 0});
        pics.getChildAt(0).findViewById(R.id.ivThumbnail).performClick();
        Intent picker = shadowOf(check).getNextStartedActivity();
        // A real PNG, taken from the backend's avatar.png, is written to a temp file and returned
        // as the picker's selected path.
        File photo = File.createTempFile("site", ".png");
        Files.write(photo.toPath(), AppTest.backend().file("avatar.png"));
        shadowOf(check).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The grid grows from one item to two once the photo is added, while the saved check holds
        // one picture.
        AppTest.waitUntil(() -> pics.getAdapter().getItemCount() == 2);

        ((TextView) check.findViewById(R.id.edt_remark)).setText("现场检查发现油水分离器未使用");
        check.findViewById(R.id.tvSave).performClick();
        // Saving is asynchronous; the screen closes itself when the save succeeds.
        AppTest.waitUntil(check::isFinishing);
        back(check, list);
        // The list shows the new check's remark after returning to it.
        AppTest.waitUntil(() -> texts(list).contains("现场检查发现油水分离器未使用"));

        // newest returns the most recent checks first, so index 0 is the one just saved.
        JsonNode stored = AppTest.backend().newest("checks").get(0);
        assertEquals("e1", stored.path("company_id").asText());
        assertEquals("31.2304", stored.path("latitude").asText());
        assertEquals("121.4737", stored.path("longitude").asText());
        assertEquals("u2", stored.path("userId").asText());
        // The answers are saved as JSON objects of question id and content; this string checks
        // both their order and their values.
        assertEquals("[{\"id\":\"1\",\"content\":\"1\"},{\"id\":\"2\",\"content\":\"0\"},{\"id\":\"3\",\"content\":\"0\"},{\"id\":\"4\",\"content\":\"0\"}]",
                stored.path("problems").toString());
        assertEquals(1, stored.path("pic").size());
        // The picture path starts with "/files/"; without that prefix it must name a file the
        // backend received, which proves the upload.
        assertNotNull(AppTest.backend().file(stored.path("pic").get(0).path("path").asText().substring("/files/".length())));
    }

    @Test
    public void missingCompanyOrOpinionIsRefusedBeforeAnyRequest() {
        CheckListActivity list = openList();
        list.findViewById(R.id.tvAdd).performClick();
        CheckActivity check = (CheckActivity) follow(list);
        AppTest.waitUntil(() -> problems(check).getChildCount() == 8);

        check.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no enterprise chosen, saving is refused with a toast shown immediately.
        assertEquals("请选择企业", ShadowToast.getTextOfLatestToast());

        pickEnterprise(check);
        check.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a company is chosen, an empty remark is refused next, and the screen stays open.
        assertEquals("请输入检查意见", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        // The backend still holds only the two stored checks, so no request created one.
        assertEquals(2, AppTest.backend().list("checks").size());
    }

    @Test
    public void filterByMineThenByProblemTypeForAll() {
        CheckListActivity list = openList();
        // Before filtering, the list also shows the other inspector's check.
        assertTrue(texts(list).contains(K2));

        list.findViewById(R.id.ivFilter).performClick();
        Activity filter = follow(list);
        TagFlowLayout range = filter.findViewById(R.id.ft_range);
        // The filter screen loads its four problem types asynchronously; they are awaited before
        // choosing.
        AppTest.waitUntil(() -> ((ViewGroup) filter.findViewById(R.id.ft_type)).getChildCount() == 4);
        // Range index 0 ("mine") limits the list to the signed-in user's checks, so K2 disappears.
        range.getChildAt(0).performClick(); // 我的
        filter.findViewById(R.id.btn_ok).performClick();
        back(filter, list);
        AppTest.waitUntil(() -> !texts(list).contains(K2));
        assertTrue(texts(list).contains(K1));

        list.findViewById(R.id.ivFilter).performClick();
        Activity filter2 = follow(list);
        TagFlowLayout type = filter2.findViewById(R.id.ft_type);
        AppTest.waitUntil(() -> type.getChildCount() == 4);
        // The filter screen opens again with the previous range choice still selected.
        assertTrue(((TagFlowLayout) filter2.findViewById(R.id.ft_range)).getChildAt(0).isSelected());
        // Type index 2 together with range index 1 ("all") leaves only K2, whose problem type
        // label also appears in its row.
        type.getChildAt(2).performClick(); // 后厨房卫生环境差
        ((TagFlowLayout) filter2.findViewById(R.id.ft_range)).getChildAt(1).performClick(); // 全部
        filter2.findViewById(R.id.btn_ok).performClick();
        back(filter2, list);
        AppTest.waitUntil(() -> texts(list).contains(K2));
        assertFalse(texts(list).contains(K1));
        assertTrue(texts(list).contains("后厨房卫生环境差"));
    }

    @Test
    public void viewEditAndDeleteOwnCheck() {
        CheckListActivity list = openList();
        // A plain tap opens the check read-only.
        row(list, K1).performClick();
        CheckActivity view = (CheckActivity) follow(list);
        AppTest.waitUntil(() -> texts(view).contains("未正确使用油水分离器"));
        List<String> shown = texts(view);
        // The answer "是" (yes) appears directly after its question text.
        assertEquals(shown.indexOf("未正确使用油水分离器") + 1, shown.indexOf("是"));
        assertEquals(K1, ((TextView) view.findViewById(R.id.edt_remark)).getText().toString());
        assertEquals("绿源化工有限公司", ((ActionLayoutWithMultiValue) view.findViewById(R.id.al_company)).getValue());
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.rv_check)).getAdapter().getItemCount());
        // The save button is hidden in view mode.
        assertFalse(view.findViewById(R.id.tvSave).isShown());

        // Menu entry 0 opens the same check for editing, with its saved values loaded.
        menu(list, K1, 0);
        CheckActivity edit = (CheckActivity) follow(list);
        AppTest.waitUntil(() -> ((TextView) edit.findViewById(R.id.edt_remark)).getText().toString().equals(K1));
        assertTrue(((CompoundButton) problems(edit).getChildAt(0).findViewById(R.id.rb_a)).isChecked());
        ((TextView) edit.findViewById(R.id.edt_remark)).setText("已整改，油水分离器正常运行");
        edit.findViewById(R.id.tvSave).performClick();
        AppTest.waitUntil(edit::isFinishing);
        back(edit, list);
        AppTest.waitUntil(() -> texts(list).contains("已整改，油水分离器正常运行"));
        // Saving an edit updates k1 rather than adding a check: the count stays at two and the
        // stored first answer keeps content "1".
        assertEquals(2, AppTest.backend().list("checks").size());
        assertEquals("1", AppTest.backend().find("checks", "k1").path("problems").get(0).path("content").asText());

        // Menu entry 1 deletes the check. The row disappears from the list and k1 is gone from the
        // backend.
        menu(list, "已整改，油水分离器正常运行", 1);
        AppTest.waitUntil(() -> !texts(list).contains("已整改，油水分离器正常运行"));
        assertNull(AppTest.backend().find("checks", "k1"));
    }

    @Test
    public void deletingAnotherInspectorsCheckIsRefused() {
        CheckListActivity list = openList();
        menu(list, K2, 1);
        // The backend refuses to delete another inspector's check, shown by the toast "only your
        // own records can be deleted". k2 stays stored.
        AppTest.waitUntil(() -> "只能删除自己的巡检记录".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(AppTest.backend().find("checks", "k2"));
    }
}
