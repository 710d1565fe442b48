/*
 * Tests the member list of the signed-in user's area and its search, both paged 20 rows at a time
 * by pull-up, against rows seeded into the backend's areaPersons list. The tests check that people
 * of other areas are left out and that search history persists across screens. They also check
 * that a pull-up pages on the submitted keyword rather than the edited one, and how rows are bound
 * and appended. The names helper reads the adapter's data, so counts include rows not laid out on
 * screen.
 */
package com.ixlevex.env.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.model.PersonInfo;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.adapter.AreaPersonListAdapter;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.mine.AreaPersonListActivity;
import com.ixlevex.env.ui.mine.AreaPersonSearchActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.SearchHistoryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaPersonTest {

    @Before
    public void setUp() {
        AppTest.reset();
    }

    @Test
    public void membersOfMyAreaPageAndSearchKeepsHistory() {
        // Opens the me tab signed in as this mobile; its member-management entry starts the area
        // list.
        MainActivity main = Mine.meTab("13800000000");
        main.findViewById(R.id.alMemberManageForNormal).performClick();
        AreaPersonListActivity list = Mine.follow(main);
        RecyclerView rv = ((RecyclerViewEmptySupport) list.findViewById(R.id.rv)).getRecyclerView();
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        AppTest.pullUp(list);
        // Checked right after the pull-up: the refresh spinner stays on while the second page
        // loads.
        assertTrue(((SwipyRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        // 22 people share u1's area; the 3 of u4's area are left out
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 22);

        // 23 more 陈 join the area: with 陈立 and 陈思远 the search has two pages
        for (int i = 1; i <= 23; i++) {
            // Each added person goes into area 330102 with a name starting 陈; the counts below
            // depend on all 23 being found.
            AppTest.backend().list("areaPersons").addObject().put("id", "px" + i).put("name", "陈" + i).put("area", "330102");
        }
        list.findViewById(R.id.ivSearch).performClick();
        AreaPersonSearchActivity search = Mine.follow(list);
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("陈");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = ((RecyclerViewEmptySupport) search.findViewById(R.id.rv)).getRecyclerView();
        // The 25 matches split into a full first page of 20 and a second page of 5 after the
        // pull-up.
        AppTest.waitUntil(() -> names(found).size() == 20);
        AppTest.pullUp(search);
        AppTest.waitUntil(() -> names(found).size() == 25);
        // 陈刚 of another area is not found
        assertFalse(names(found).contains("陈刚"));
        assertTrue(names(found).containsAll(List.of("陈立", "陈思远", "陈23")));

        // The search screen is finished and a new one built, so the history shown is what the
        // first screen stored; one keyword searched once gives exactly one entry.
        search.finish();
        SearchHistoryView history = Robolectric.buildActivity(AreaPersonSearchActivity.class).setup().get()
                .findViewById(R.id.searchHistoryView);
        AppTest.waitUntil(() -> history.getDataCount() == 1);
        assertTrue(AppTest.texts(history).contains("陈"));
    }

    private static List<String> names(RecyclerView rv) {
        // Collects names from the adapter's data list instead of visible views, so rows outside
        // the laid-out area count too.
        List<String> out = new ArrayList<>();
        for (PersonInfo p : ((AreaPersonListAdapter) rv.getAdapter()).getData()) {
            out.add(p.getName());
        }
        return out;
    }

    @Test
    public void searchPullUpPagesOnWithTheSearchedKeyword() {
        // Signs in without opening the home screen, since the search activity is built directly.
        AppTest.loginAs("13800000000");
        for (int i = 1; i <= 23; i++) {
            AppTest.backend().list("areaPersons").addObject().put("id", "px" + i).put("name", "陈" + i).put("area", "330102");
        }
        AreaPersonSearchActivity search = Robolectric.buildActivity(AreaPersonSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("陈");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = ((RecyclerViewEmptySupport) search.findViewById(R.id.rv)).getRecyclerView();
        AppTest.waitUntil(() -> names(found).size() == 20);
        // edited but not searched: the second page of 陈 follows
        box.setText("陈1");
        AppTest.pullUp(search);
        AppTest.waitUntil(() -> names(found).size() == 25);
    }

    @Test
    public void rowWithoutAvatarShowsTheDefaultAndNextPageIsInsertedAtTheEnd() {
        // Blanks one seeded person's avatar so that row has no image address.
        AppTest.backend().find("areaPersons", "p2").put("avatar", "");
        MainActivity main = Mine.meTab("13800000000");
        main.findViewById(R.id.alMemberManageForNormal).performClick();
        AreaPersonListActivity list = Mine.follow(main);
        RecyclerView rv = ((RecyclerViewEmptySupport) list.findViewById(R.id.rv)).getRecyclerView();
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        AreaPersonListAdapter adapter = (AreaPersonListAdapter) rv.getAdapter();
        int noAvatar = names(rv).indexOf("李巡查");
        // Takes the holder of another row (position 1 if the 李巡查 row is first, else 0) and waits
        // until Glide has loaded a real image into it.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(noAvatar == 0 ? 1 : 0);
        ImageView avatar = vh.itemView.findViewById(R.id.civAvatar);
        AppTest.waitUntil(() -> Mine.loaded(avatar));
        // Rebinding that holder with the 李巡查 row must replace the loaded image with the default
        // avatar resource rather than leave the old picture; idling the main looper lets the bind
        // finish.
        adapter.onBind(vh, noAvatar, adapter.getData(noAvatar));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.icon_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        List<String> inserted = new ArrayList<>();
        // Records each insert notification as start+count; a full data reset notifies a change
        // instead and would record nothing.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        AppTest.pullUp(list);
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 22);
        // The second page of two people arrives as one insert at position 20, right after the
        // first page's 20 rows.
        assertEquals(List.of("20+2"), inserted);
    }
}
