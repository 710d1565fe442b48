/*
 * Robolectric tests for the company screens: the paged and searchable company list and its
 * dependence on the user's role, adding a company through several picker screens, and editing a
 * company including a logo upload. They also cover the enterprise member's own profile and the
 * place picker's pull-to-refresh. setUp grants location and storage permissions and sets the
 * location property that location lookups read. Helpers open the list from the "me" tab, read the
 * adapter's CompanyInfo data, find rows, simulate drags, and wait for the delayed close after a
 * save. Results are checked on screen and in AppTest.backend()'s "enterprises" collection.
 */
package com.ixlevex.env.company;

import static com.ixlevex.env.support.AppTest.back;
import static com.ixlevex.env.support.AppTest.follow;
import static com.ixlevex.env.support.AppTest.pullUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixlevex.env.R;
import com.ixlevex.env.model.CompanyInfo;
import com.ixlevex.env.model.SelectArea;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.adapter.AreaCompanyListAdapter;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.mine.AreaCompanyListActivity;
import com.ixlevex.env.ui.mine.EditCompanyV2Activity;
import com.ixlevex.env.ui.mine.LocationAndPoiActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.treeView.Node;
import com.zhihu.matisse.Matisse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Runs under Robolectric so the list, editor and picker activities run in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    /**
     * The newest company in the area of 13800000001, stored as e101. It is the first row of the
     * list and has a logo.
     */
    private static final String E101 = "海滨食品加工有限公司";

    @Before
    public void setUp() {
        AppTest.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The value has the form latitude,longitude,address,city.
        System.setProperty("stub.location", "30.2741,120.1551,东海省海州市海滨区滨江路18号,海州市");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.location");
    }

    @Test
    public void companyListPagesAndSearches() {
        // The list is opened from the "me" tab entry whose view id is passed in.
        AreaCompanyListActivity list = openList("13800000001", R.id.alEnterpriseManageForSendTime);
        // 21 companies in the user's area, 20 a page, newest first; other areas are left out
        assertEquals(20, names(list).size());
        assertEquals(E101, names(list).get(0));
        assertFalse(names(list).contains("海港船舶修造厂"));

        // Pulling up loads the second page, which adds the 21st company at index 20.
        pullUp(list);
        AppTest.waitUntil(() -> names(list).size() == 21);
        assertEquals("锦程酒店管理有限公司", names(list).get(20));

        TextView search = list.findViewById(R.id.edtSearch);
        search.setText("制品");
        // Only the keyboard's search action runs the search; setting the text alone does not (see
        // pullUpPagesOnWithTheKeywordOfTheShownRows).
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitUntil(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("鑫达五金制品有限公司", "瑞丰塑料制品厂"), names(list));
    }

    @Test
    public void governmentMemberSeesOwnAreaWithoutAddButton() {
        // A government member reaches the list from another entry, sees only the two companies of
        // their own area, and gets an invisible add button.
        AreaCompanyListActivity list = openList("13800000003", R.id.alEnterpriseForOrg);
        assertEquals(Arrays.asList("海港船舶修造厂", "北岸污水处理有限公司"), names(list));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tvAddCompany).getVisibility());
    }

    @Test
    public void addCompanyWithPickers() {
        AreaCompanyListActivity list = openList("13800000001", R.id.alEnterpriseManageForSendTime);
        list.findViewById(R.id.tvAddCompany).performClick();
        EditCompanyV2Activity edit = (EditCompanyV2Activity) follow(list);
        // The four company levels load asynchronously.
        AppTest.waitUntil(() -> levels(edit).getChildCount() == 4);
        // The count before adding is kept, both to prove the refused saves add nothing and to find
        // the new row at that index later.
        int companies = AppTest.backend().list("enterprises").size();

        // no name: refused before any request; no department before an area
        click(edit, R.id.tvSave);
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.tvDept);
        assertEquals("请先选择所属区域", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(companies, AppTest.backend().list("enterprises").size());

        type(edit, R.id.edtName, "海滨新能源科技有限公司");
        type(edit, R.id.edtContact, "黄磊");
        type(edit, R.id.edtContactMobile, "13900000188");
        // The third level is chosen, which is saved as "l3".
        levels(edit).getChildAt(2).performClick();

        click(edit, R.id.tvType);
        Activity types = follow(edit);
        ListView tree = types.findViewById(R.id.listView);
        AppTest.waitUntil(() -> tree.getCount() > 0);
        // The parent node is clicked first, so that the child node becomes available in the tree;
        // the child is saved as type "31".
        clickNode(tree, "私营企业");
        clickNode(tree, "私营有限责任公司");
        back(types, edit);

        click(edit, R.id.tvStatus);
        Activity statuses = follow(edit);
        AppTest.waitUntil(() -> AppTest.texts(statuses.getWindow().getDecorView()).contains("停产整改"));
        // The chosen status is saved as "2".
        row(statuses, "停产整改").performClick();
        back(statuses, edit);

        click(edit, R.id.tvLabel);
        Activity labels = follow(edit);
        AppTest.waitUntil(() -> AppTest.texts(labels.getWindow().getDecorView()).contains("危废产生单位"));
        // Labels are multi-select and take effect on OK; the two chosen are saved as ["g2","g3"].
        row(labels, "涉VOCs企业").performClick();
        row(labels, "危废产生单位").performClick();
        click(labels, R.id.tvOK);
        back(labels, edit);

        // the area picker's answer: province > city > area
        click(edit, R.id.tvArea);
        // The area picker's answer is built as a province > city > district chain and delivered as
        // its result; it is saved as area "330102".
        SelectArea area = area("330000", "东海省", area("330100", "海州市", area("330102", "海滨区", null)));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectArea", area));

        click(edit, R.id.tvDept);
        Activity depts = follow(edit);
        // The department picker lists only the chosen district's departments; the one picked is
        // saved as unit "d4".
        AppTest.waitUntil(() -> AppTest.texts(depts.getWindow().getDecorView()).contains("海滨区应急管理局"));
        assertFalse(AppTest.texts(depts.getWindow().getDecorView()).contains("城南区生态环境分局"));
        row(depts, "海滨区应急管理局").performClick();
        back(depts, edit);

        click(edit, R.id.tvAttrGroup);
        Activity groups = follow(edit);
        AppTest.waitUntil(() -> AppTest.texts(groups.getWindow().getDecorView()).contains("餐饮企业信息"));
        row(groups, "餐饮企业信息").performClick();
        back(groups, edit);
        // The attribute group adds two attribute rows. The first is filled with 4, which is saved
        // with key "C_2001".
        ViewGroup attrs = edit.findViewById(R.id.llAttr);
        assertEquals(2, attrs.getChildCount());
        ((TextView) attrs.getChildAt(0).findViewById(R.id.edt_attr_value)).setText("4");

        click(edit, R.id.tvAddress);
        Activity map = follow(edit);
        TextView place = map.findViewById(R.id.edtSearch);
        place.setText("政务");
        // The place picker searches on the keyboard action. Picking a result and confirming fills
        // the address.
        place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitUntil(() -> AppTest.texts(map.getWindow().getDecorView()).contains("海滨区政务服务中心"));
        row(map, "海滨区政务服务中心").performClick();
        click(map, R.id.tvOK);
        back(map, edit);
        assertEquals("海州市海滨区滨江路1号", text(edit, R.id.tvAddress));

        click(edit, R.id.tvSave);
        saved(edit);
        back(edit, list);
        AppTest.waitUntil(() -> names(list).get(0).equals("海滨新能源科技有限公司"));

        // The backend appends the new company at the end of its list, while the screen lists it
        // first.
        JsonNode saved = AppTest.backend().list("enterprises").get(companies);
        assertEquals("海滨新能源科技有限公司", saved.path("name").asText());
        // Latitude and longitude are 30.276 and 120.153, not the location property's 30.2741 and
        // 120.1551, so they come from the chosen place. The field name is the assertion message.
        String[][] expected = {{"type", "31"}, {"status", "2"}, {"level", "l3"}, {"area", "330102"}, {"unit", "d4"},
                {"contact", "黄磊"}, {"contact_mobile", "13900000188"}, {"latitude", "30.276"}, {"longitude", "120.153"}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], saved.path(e[0]).asText());
        }
        assertEquals("[\"g2\",\"g3\"]", saved.path("tag").toString());
        assertEquals("4", saved.path("attr").get(0).path("content").asText());
        assertEquals("C_2001", saved.path("attr").get(0).path("key").asText());
    }

    @Test
    public void editCompanyShowsStoredValuesAndSavesChangesAndLogo() throws Exception {
        AreaCompanyListActivity list = openList("13800000001", R.id.alEnterpriseManageForSendTime);
        EditCompanyV2Activity edit = openCompany(list, E101);
        // Pairs of expected text and view id. The ids are kept as strings so that one array can
        // hold both, and are parsed back in the loop.
        String[][] shown = {{"私营有限责任公司", "" + R.id.tvType}, {"正常生产", "" + R.id.tvStatus},
                {"涉VOCs企业、餐饮油烟", "" + R.id.tvLabel}, {"东海省海州市海滨区", "" + R.id.tvArea},
                {"海滨区生态环境分局", "" + R.id.tvDept}, {"海州市海滨区滨江路10号", "" + R.id.tvAddress},
                {"陈立", "" + R.id.edtContact}, {"3号楼", "" + R.id.edtHouseNumber}};
        for (String[] s : shown) {
            assertEquals(s[0], text(edit, Integer.parseInt(s[1])));
        }
        // level "B级" (the second) is marked from the colour the detail gives
        AppTest.waitUntil(() -> levels(edit).getChildCount() == 4);
        assertEquals(View.VISIBLE, levels(edit).getChildAt(1).findViewById(R.id.fl_select).getVisibility());
        assertEquals(View.GONE, levels(edit).getChildAt(0).findViewById(R.id.fl_select).getVisibility());
        TextView stoves = ((ViewGroup) edit.findViewById(R.id.llAttr)).getChildAt(0).findViewById(R.id.edt_attr_value);
        assertEquals("6", stoves.getText().toString());

        type(edit, R.id.edtName, "海滨食品集团有限公司");
        type(edit, R.id.edtContact, "陈思远");
        stoves.setText("8");

        // The logo bytes are decoded from the Base64 text the backend store holds under files,
        // written to a temp file and returned as the image picker's selection.
        byte[] png = Base64.getDecoder().decode(AppTest.backend().store().path("files").path("cover-green.png").asText());
        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), png);
        click(edit, R.id.ivLogo);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(logo.getAbsolutePath()));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        // The logo is uploaded as soon as it is picked, before the save.
        AppTest.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        click(edit, R.id.tvSave);
        saved(edit);

        // a second visit: the list and the company show the change
        AreaCompanyListActivity again = Robolectric.buildActivity(AreaCompanyListActivity.class).setup().get();
        AppTest.waitUntil(() -> names(again).size() == 20);
        assertEquals("海滨食品集团有限公司", names(again).get(0));
        EditCompanyV2Activity second = openCompany(again, "海滨食品集团有限公司");
        assertEquals("陈思远", text(second, R.id.edtContact));
        assertEquals("私营有限责任公司", text(second, R.id.tvType));
        TextView stovesAgain = ((ViewGroup) second.findViewById(R.id.llAttr)).getChildAt(0).findViewById(R.id.edt_attr_value);
        assertEquals("8", stovesAgain.getText().toString());
        // The stored logo path is under "/files/" and names a file with exactly the uploaded
        // bytes.
        String stored = AppTest.backend().find("enterprises", "e101").path("logo").asText();
        assertTrue(stored, stored.startsWith("/files/"));
        assertArrayEquals(png, AppTest.backend().file(stored.substring("/files/".length())));
    }

    @Test
    public void enterpriseMemberOpensOwnCompanyAndNormalUserWithoutOneIsRefused() {
        // An enterprise member's profile entry opens the editor for their own company, titled
        // "企业资料" (company profile).
        AppTest.loginAs("13800000002");
        MainActivity main = meTab();
        main.findViewById(R.id.alProfileForEnterprise).performClick();
        EditCompanyV2Activity edit = (EditCompanyV2Activity) follow(main);
        AppTest.waitUntil(() -> "绿源化工有限公司".equals(text(edit, R.id.edtName)));
        assertEquals("企业资料", text(edit, R.id.tvTitle));
        assertEquals("江南省临江市城南区", text(edit, R.id.tvArea));

        // 13800000000 has no company. Their profile entry gives the "invalid company id" toast and
        // starts nothing.
        AppTest.loginAs("13800000000");
        MainActivity other = meTab();
        other.findViewById(R.id.alProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("企业ID无效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void poiPullDownReloadsTheResultsInsteadOfAddingThemAgain() {
        Activity map = searchPlaces("滨江");
        RecyclerView.Adapter<?> rows = ((RecyclerViewEmptySupport) map.findViewById(R.id.rv)).getRecyclerView().getAdapter();
        // two places, five companies on 滨江路 and 滨江印务
        AppTest.waitUntil(() -> rows.getItemCount() == 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A downward drag from y 0 to 400 first empties the list and then reloads it. The count
        // goes back to eight, not sixteen.
        pull(map, 0, 400);
        assertEquals(0, rows.getItemCount());
        AppTest.waitUntil(() -> rows.getItemCount() == 8);
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity meTab() {
        // Opens main and taps the user-center tab, draining the looper so the "me" page is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.itUserCenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The place picker, opened by the first company user, after a keyboard search for keyword. */
    private static Activity searchPlaces(String keyword) {
        // Signs in as 13800000001, opens the place picker and starts a keyword search with the
        // keyboard action. Results arrive asynchronously.
        AppTest.loginAs("13800000001");
        Activity map = Robolectric.buildActivity(LocationAndPoiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView place = map.findViewById(R.id.edtSearch);
        place.setText(keyword);
        place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return map;
    }

    /** The "me" tab of this user → the company list, first page loaded. */
    private static AreaCompanyListActivity openList(String mobile, int entry) {
        // Signs in as the given mobile, opens the list through the entry view id, and waits until
        // the first page has loaded.
        AppTest.loginAs(mobile);
        MainActivity main = meTab();
        main.findViewById(entry).performClick();
        AreaCompanyListActivity list = (AreaCompanyListActivity) follow(main);
        AppTest.waitUntil(() -> !names(list).isEmpty());
        return list;
    }

    /**
     * Opens the editor from the row holding the name and waits until the name field shows it.
     */
    private static EditCompanyV2Activity openCompany(AreaCompanyListActivity list, String name) {
        row(list, name).performClick();
        EditCompanyV2Activity edit = (EditCompanyV2Activity) follow(list);
        AppTest.waitUntil(() -> name.equals(text(edit, R.id.edtName)));
        return edit;
    }

    /**
     * Reads the adapter's data rather than the views, so it includes rows that are not laid out.
     * This is why counts such as 20 and 21 can be checked.
     */
    private static List<String> names(AreaCompanyListActivity list) {
        RecyclerView rv = ((RecyclerViewEmptySupport) list.findViewById(R.id.rv)).getRecyclerView();
        List<String> out = new ArrayList<>();
        for (CompanyInfo c : ((AreaCompanyListAdapter) rv.getAdapter()).getData()) {
            out.add(c.getName());
        }
        return out;
    }

    /** A finger drag on the screen's SwipyRefreshLayout from one height to another. */
    private static void pull(Activity a, int fromY, int toY) {
        // Sends down, two moves and up at x = 100, all with the same timestamp. The first move is
        // a quarter of the way: from 0 to 400 it lands at (0*3+400)/4 = 100. Each event is
        // recycled once it has been dispatched.
        View layout = a.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY * 3 + toY) / 4},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}};
        for (int[] m : moves) {
            MotionEvent ev = MotionEvent.obtain(t, t, m[0], 100, m[1], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private static RecyclerView levels(Activity edit) {
        return edit.findViewById(R.id.rvLevel);
    }

    /**
     * Clicks the first adapter item whose Node label matches, so a child becomes clickable only
     * after its parent has been expanded. Fails if no item matches.
     */
    private static void clickNode(ListView tree, String label) {
        for (int i = 0; i < tree.getCount(); i++) {
            if (label.equals(((Node<?>) tree.getItemAtPosition(i)).getLabel())) {
                tree.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no node " + label);
    }

    /**
     * Builds one SelectArea level; passing null as child ends the chain.
     */
    private static SelectArea area(String code, String name, SelectArea child) {
        SelectArea a = new SelectArea();
        a.setCode(code);
        a.setName(name);
        a.setSelectChild(child);
        return a;
    }

    /** The shown list row holding this text. */
    private static View row(Activity a, String text) {
        RecyclerView rv = ((RecyclerViewEmptySupport) a.findViewById(R.id.rv)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppTest.texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The save's message shows, and the screen closes a second later. */
    private static void saved(Activity edit) {
        AppTest.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(edit.isFinishing());
    }

    /**
     * Clicks, then drains the main looper so that immediate toasts and started activities can be
     * checked.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pullUpPagesOnWithTheKeywordOfTheShownRows() {
        // The keyword is typed but not searched, so the next page still continues the unfiltered
        // list: the 21st company is added.
        AreaCompanyListActivity list = openList("13800000001", R.id.alEnterpriseManageForSendTime);
        // typed but not searched: the next page is still that of the unfiltered rows shown
        ((TextView) list.findViewById(R.id.edtSearch)).setText("制品");
        pullUp(list);
        AppTest.waitUntil(() -> names(list).size() == 21);
        assertEquals("锦程酒店管理有限公司", names(list).get(20));
    }

    @Test
    public void poiPullRightAfterASearchDoesNotAddItsResultsTwice() throws Exception {
        Activity map = searchPlaces("滨江");
        // The pull comes right after the search, while its answer is still pending.
        pull(map, 0, 400);
        RecyclerView.Adapter<?> rows = ((RecyclerViewEmptySupport) map.findViewById(R.id.rv)).getRecyclerView().getAdapter();
        AppTest.waitUntil(() -> rows.getItemCount() >= 8);
        // time for a second answer, had the pull asked again
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, rows.getItemCount());
    }

    @Test
    public void rowBoundToCompanyWithoutLogoShowsThePlaceholder() {
        AreaCompanyListActivity list = openList("13800000001", R.id.alEnterpriseManageForSendTime);
        RecyclerView rv = ((RecyclerViewEmptySupport) list.findViewById(R.id.rv)).getRecyclerView();
        AreaCompanyListAdapter adapter = (AreaCompanyListAdapter) rv.getAdapter();
        // E101, first, has a logo; the one below it has none
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(0);
        ImageView logo = vh.itemView.findViewById(R.id.civLogo);
        AppTest.waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() == -1);
        // Binding the same holder to row 1, which has no logo, must switch the image to the
        // placeholder and not keep the earlier logo.
        adapter.onBind(vh, 1, adapter.getData(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.icon_placeholder, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
