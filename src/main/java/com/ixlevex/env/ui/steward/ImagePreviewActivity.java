/*
 * Shows a swipeable, zoomable gallery of the image URLs passed in the PIC_URL extra, opening at
 * the PIC_INDEX position. getExtraParams fills picUrlList, which the pager adapter reads for both
 * its page count and each page's URL, and a page listener keeps the "n/total" indicator in step
 * with the visible page. Each page is a PictureSlideFragment that loads its URL with Glide into a
 * PhotoView and refreshes a zoom attacher once the image arrives.
 */
package com.ixlevex.env.ui.steward;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页
 */
public class ImagePreviewActivity extends BaseActivity {

    public static final String PIC_URL = "picUrl";
    public static final String PIC_INDEX = "picIndex";

    private List<String> picUrlList = new ArrayList<>();
    /**
     * -1 means no start index was given; the pager then stays on its first page and the indicator
     * text is not set here.
     */
    private int picIndex = -1;

    private AppCompatImageView ivBack;
    private ViewPager viewPager;
    private AppCompatTextView tvIndicator;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        viewPager = findView(R.id.viewPager);
        tvIndicator = findView(R.id.tvIndicator);
    }

    @Override
    protected void processLogic() {
        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        // For example, with three URLs and PIC_INDEX 1 the pager opens on the second image and the
        // indicator reads 2/3.
        if (picIndex != -1) {
            viewPager.setCurrentItem(picIndex);
            tvIndicator.setText(String.format("%d/%d", picIndex + 1, picUrlList.size()));
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, hence the +1 in the shown count.
                tvIndicator.setText(String.format("%d/%d", position + 1, picUrlList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing list leaves picUrlList as it was, empty on first creation, so the pager then
        // has no pages.
        List<String> tmp = intent.getStringArrayListExtra(PIC_URL);
        if (tmp != null) {
            picUrlList.clear();
            picUrlList.addAll(tmp);
        }

        picIndex = intent.getIntExtra(PIC_INDEX, -1);
    }


    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so each
     * URL's fragment is created on first need.
     */
    private class Adapter extends FragmentPagerAdapter {

        public Adapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            String url = picUrlList.get(position);
            return PictureSlideFragment.newInstance(url);
        }

        @Override
        public int getCount() {
            return picUrlList.size();
        }
    }

    public static class PictureSlideFragment extends Fragment {

        private String url;

        private PhotoViewAttacher attacher;

        private PhotoView photoView;

        /**
         * The URL travels in the arguments bundle so a fragment the system recreates still has its
         * URL.
         */
        public static PictureSlideFragment newInstance(String url) {
            PictureSlideFragment fragment = new PictureSlideFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                url = getArguments().getString("url");
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_picture_slide, container, false);
            photoView = view.findViewById(R.id.photoView);
            // Kept in a field so the load callback below can call update() on it.
            attacher = new PhotoViewAttacher(photoView);
            Glide.with(this).load(url).placeholder(R.mipmap.icon_placeholder).error(R.mipmap.icon_load_error_144).dontAnimate().into(new DrawableImageViewTarget(photoView) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    // update() runs after the drawable is set, so the attacher recomputes its
                    // scaling for the loaded image instead of the placeholder.
                    attacher.update();
                }
            });
            return view;
        }
    }
}
