/*
 * Robolectric tests of the knowledge-base screens against the AppTest backend. They cover opening
 * a category from the main screen's tree, narrowing the list with the category picker, keyword
 * search, paging a search by pull-up, and how rows bind covers and tags. titles() waits for a row
 * count through ContentScreens.awaitRows, then reads titles from the adapter's data rather than
 * from the views. rebindShowsPlaceholder() runs the same checks on the category list and on the
 * knowledge tab of my collections, and both are set up to show items z4 and z5.
 */
package com.ixlevex.env.content;

import static com.ixlevex.env.content.ContentScreens.awaitRows;
import static com.ixlevex.env.support.AppTest.follow;
import static com.ixlevex.env.support.AppTest.pullUp;
import static com.ixlevex.env.content.ContentScreens.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.adapter.KnowledgeListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.knowledge.KnowledgeClassifyListActivity;
import com.ixlevex.env.ui.knowledge.KnowledgeListActivity;
import com.ixlevex.env.ui.knowledge.KnowledgeSearchActivity;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.mine.MyCollectListActivity;
import com.ixlevex.env.ui.mine.collect.KnowledgeCollectListFragment;
import com.ixlevex.env.ui.widget.treeView.Node;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    @Before
    public void setUp() {
        AppTest.reset();
    }

    @Test
    public void categoryOpensItemsFilterNarrowsAndSearchFindsByKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.itKnowledge).performClick();
        ListView tree = main.findViewById(R.id.listView);
        AppTest.waitUntil(() -> tree.getCount() > 0);
        // law stays -1 if no row carries that label; if several did, the last one would be used.
        int law = -1;
        for (int i = 0; i < tree.getCount(); i++) {
            if ("环保法规".equals(((Node) tree.getItemAtPosition(i)).getLabel())) {
                law = i;
            }
        }
        // The click passes no view, and the tree row's position doubles as its id.
        tree.performItemClick(null, law, law);
        KnowledgeListActivity list = follow(main, KnowledgeListActivity.class);
        assertEquals(Arrays.asList("危险废物贮存场所建设规范", "排污许可管理条例要点解读"), titles(list, 2));

        // filter: 固体废物 > 危险废物
        list.findViewById(R.id.ivFilter).performClick();
        KnowledgeClassifyListActivity picker = follow(list, KnowledgeClassifyListActivity.class);
        ExpandableListView groups = picker.findViewById(R.id.expListView);
        // With every group collapsed, the picker shows exactly four group rows.
        AppTest.waitUntil(() -> groups.getCount() == 4);
        // Tapping row 2 expands that group, which moves its first child to position 3; that child
        // is tapped next, and its id k31 comes back as CLASSIFY_ID.
        groups.performItemClick(null, 2, 2);
        groups.performItemClick(null, 3, 0);
        assertEquals("k31", shadowOf(picker).getResultIntent().getStringExtra(KnowledgeClassifyListActivity.CLASSIFY_ID));
        // The picker's result is delivered to the list by hand, and the list then reloads with the
        // chosen category.
        shadowOf(list).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList("危险废物贮存场所建设规范"), titles(list, 1));

        list.findViewById(R.id.ivSearch).performClick();
        KnowledgeSearchActivity searchScreen = follow(list, KnowledgeSearchActivity.class);
        search(searchScreen, "排污");
        assertEquals(Arrays.asList("排污许可管理条例要点解读"), titles(searchScreen, 1));
    }

    @Test
    public void searchPullUpPagesOnWithTheSearchedKeyword() {
        // Adds 21 items, kb10 to kb30, all matching 简报, each with a create_time built from its
        // number, so kb10 is the oldest.
        for (int i = 10; i < 31; i++) {
            AppTest.backend().list("knowledge").addObject().put("id", "kb" + i)
                    .put("title", "环境简报第" + i + "期").put("create_time", "2023-01-" + i + " 08:00:00");
        }
        KnowledgeSearchActivity searchScreen = Robolectric.buildActivity(KnowledgeSearchActivity.class).setup().get();
        search(searchScreen, "简报");
        // The first page stops at 20 rows, which leaves one matching item for the next page.
        awaitRows(searchScreen, 20);
        ((EditText) searchScreen.findViewById(R.id.edtSearch)).setText("排污");
        pullUp(searchScreen);
        // The oldest item, kb10, arrives last on the second page, at index 20.
        assertEquals("环境简报第10期", titles(searchScreen, 21).get(20));
    }

    /** The titles of the screen's knowledge list once it holds rows items. */
    private static List<String> titles(Activity a, int rows) {
        awaitRows(a, rows);
        List<String> out = new ArrayList<>();
        // Reads the adapter's data, which works only on screens whose list adapter is a
        // KnowledgeListAdapter.
        for (Knowledge k : ((KnowledgeListAdapter) ContentScreens.list(a).getAdapter()).getData()) {
            out.add(k.getTitle());
        }
        return out;
    }

    @Test
    public void rowBoundToItemWithoutCoverShowsPlaceholderAndEachTagHasItsOwnBackground() {
        // An empty cover makes z5 a row that should show the placeholder image.
        AppTest.backend().find("knowledge", "z5").put("cover", "");
        // Adds a u1 collect of z5 with type 3, so the collections' knowledge tab lists it.
        AppTest.backend().list("collects").addObject().put("id", "c9").put("userId", "u1").put("type", "3").put("targetId", "z5");
        AppTest.loginAs("13800000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeListActivity.class)
                .putExtra(KnowledgeListActivity.CLASSIFY_ID, "k4");
        rebindShowsPlaceholder(ContentScreens.list(Robolectric.buildActivity(KnowledgeListActivity.class, intent).setup().get()));

        MyCollectListActivity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        ContentScreens.clickText(mine.findViewById(R.id.tab), "知识库");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            // Keeps the last KnowledgeCollectListFragment found; tab stays null if none is
            // attached.
            tab = f instanceof KnowledgeCollectListFragment ? f : tab;
        }
        rebindShowsPlaceholder(ContentScreens.list(tab.getView()));
    }

    /** z4 (cover, two tags) and z5 (no cover) are listed: z4's row, once loaded, is bound to z5. */
    @SuppressWarnings("unchecked")
    private static void rebindShowsPlaceholder(RecyclerView rv) {
        // Waits until both rows exist and row 1 has a bound view holder, so either row can be
        // picked below.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        // Row order is not assumed: z4 is found by its title, and z5 is the other index.
        int z4 = AppTest.texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("危险废物贮存场所建设规范") ? 0 : 1;
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(z4);
        ImageView cover = vh.itemView.findViewById(R.id.ivItem);
        // A drawable whose createdFromResId is -1 did not come from a resource, so z4's loaded
        // cover has replaced any placeholder.
        AppTest.waitUntil(() -> cover.getDrawable() != null && shadowOf(cover.getDrawable()).getCreatedFromResId() == -1);
        ViewGroup tags = vh.itemView.findViewById(R.id.llFlag);
        assertEquals(2, tags.getChildCount());
        for (int i = 0; i < 2; i++) {
            // A view sets itself as its background's callback; if a drawable were shared, the
            // callback would point to the last view only and the first check would fail.
            assertSame(tags.getChildAt(i), tags.getChildAt(i).getBackground().getCallback());
        }
        BaseAdapter adapter = (BaseAdapter) rv.getAdapter();
        // Binds z4's view holder to z5's data, as happens when a row is recycled, so z4's loaded
        // image must not remain.
        adapter.onBind(vh, 1 - z4, adapter.getData(1 - z4));
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebind, the cover shows the placeholder resource instead of z4's image.
        assertEquals(R.mipmap.icon_placeholder, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }
}
