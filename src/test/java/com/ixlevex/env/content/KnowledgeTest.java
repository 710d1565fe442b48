package com.ixlevex.env.content;

import static com.ixlevex.env.content.ContentScreens.awaitRows;
import static com.ixlevex.env.support.AppTest.follow;
import static com.ixlevex.env.support.AppTest.pullUp;
import static com.ixlevex.env.content.ContentScreens.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.adapter.KnowledgeListAdapter;
import com.ixlevex.env.ui.knowledge.KnowledgeClassifyListActivity;
import com.ixlevex.env.ui.knowledge.KnowledgeListActivity;
import com.ixlevex.env.ui.knowledge.KnowledgeSearchActivity;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.widget.treeView.Node;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        int law = -1;
        for (int i = 0; i < tree.getCount(); i++) {
            if ("环保法规".equals(((Node) tree.getItemAtPosition(i)).getLabel())) {
                law = i;
            }
        }
        tree.performItemClick(null, law, law);
        KnowledgeListActivity list = follow(main, KnowledgeListActivity.class);
        assertEquals(Arrays.asList("危险废物贮存场所建设规范", "排污许可管理条例要点解读"), titles(list, 2));

        // filter: 固体废物 > 危险废物
        list.findViewById(R.id.ivFilter).performClick();
        KnowledgeClassifyListActivity picker = follow(list, KnowledgeClassifyListActivity.class);
        ExpandableListView groups = picker.findViewById(R.id.expListView);
        AppTest.waitUntil(() -> groups.getCount() == 4);
        groups.performItemClick(null, 2, 2);
        groups.performItemClick(null, 3, 0);
        assertEquals("k31", shadowOf(picker).getResultIntent().getStringExtra(KnowledgeClassifyListActivity.CLASSIFY_ID));
        shadowOf(list).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList("危险废物贮存场所建设规范"), titles(list, 1));

        list.findViewById(R.id.ivSearch).performClick();
        KnowledgeSearchActivity searchScreen = follow(list, KnowledgeSearchActivity.class);
        search(searchScreen, "排污");
        assertEquals(Arrays.asList("排污许可管理条例要点解读"), titles(searchScreen, 1));
    }

    @Test
    public void searchPullUpPagesOnWithTheSearchedKeyword() {
        for (int i = 10; i < 31; i++) {
            AppTest.backend().list("knowledge").addObject().put("id", "kb" + i)
                    .put("title", "环境简报第" + i + "期").put("create_time", "2023-01-" + i + " 08:00:00");
        }
        KnowledgeSearchActivity searchScreen = Robolectric.buildActivity(KnowledgeSearchActivity.class).setup().get();
        search(searchScreen, "简报");
        awaitRows(searchScreen, 20);
        ((EditText) searchScreen.findViewById(R.id.edtSearch)).setText("排污");
        pullUp(searchScreen);
        assertEquals("环境简报第10期", titles(searchScreen, 21).get(20));
    }

    /** The titles of the screen's knowledge list once it holds rows items. */
    private static List<String> titles(Activity a, int rows) {
        awaitRows(a, rows);
        List<String> out = new ArrayList<>();
        for (Knowledge k : ((KnowledgeListAdapter) ContentScreens.list(a).getAdapter()).getData()) {
            out.add(k.getTitle());
        }
        return out;
    }
}
