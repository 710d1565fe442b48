/*
 * Shows the user's collected notices, news and knowledge-base items as three fragment pages under
 * a tab strip. Swiping between pages is turned off, so pages change only through the tabs, and the
 * back icon closes the activity.
 */
package com.ixlevex.env.ui.mine;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.ui.mine.collect.KnowledgeCollectListFragment;
import com.ixlevex.env.ui.mine.collect.NewsCollectListFragment;
import com.ixlevex.env.ui.mine.collect.NoticeCollectListFragment;
import com.ixlevex.env.ui.widget.CustomViewPager;
import com.ixlevex.env.ui.widget.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.List;

public class MyCollectListActivity extends BaseActivity {
    private PagerSlidingTabStrip tab;
    private CustomViewPager viewPager;
    private PagerAdapter adapterContent;
    private AppCompatImageView ivBack;


    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_collect_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tab = findView(R.id.tab);
        viewPager = findView(R.id.vpContent);
        // With swiping disabled, the tab strip bound below is the only way to change pages.
        viewPager.setPagingEnabled(false);
        adapterContent = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapterContent);
        // The strip builds its tabs from the pager's adapter titles, so it is bound after
        // setAdapter.
        tab.setViewPager(viewPager);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * The title order must match the positions in getItem. getCount comes from this list, so a
         * new title needs a matching case there, or getItem returns null for it.
         */
        private List<String> titles = Arrays.asList("通知公告", "实时要闻", "知识库");

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
         * each call builds a new instance.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new NoticeCollectListFragment();

                case 1:
                    return new NewsCollectListFragment();

                case 2:
                    return new KnowledgeCollectListFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }
}
