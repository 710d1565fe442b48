/*
 * Builds a clickable row by inflating a layout into this RelativeLayout and filling its icon, name
 * and tip views from the ActionLayout styleable attributes. The shorter constructors chain to the
 * three-argument one, which inflates first and then calls init. init looks up the child views,
 * applies defaults for missing attributes and recycles the TypedArray. Afterwards setTips,
 * shownIcon and shownEnter change the tip text and the visibility of the two images at runtime.
 */
package com.ixlevex.env.ui.widget.actionLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevex.env.R;

/**
 * 带图标、名称、提示和进入箭头的操作栏
 */
public class ActionLayout extends RelativeLayout {
    private ImageView mIvIcon;
    private Drawable mIcon;
    private TextView mTvName;
    private String mName;
    private TextView mTvTips;
    private String mTips;
    private ImageView mIvEnter;

    public ActionLayout(Context context) {
        this(context, null);
    }

    public ActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.c_action_layout1,
                this, true);

        // With a null attrs from the one-argument constructor, no attribute is found and init
        // falls back to its defaults.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ActionLayout);
        // Must run after inflation, because init finds its child views inside the inflated layout.
        init(a);
    }

    private void init(TypedArray a) {
        setClickable(true);

        mIcon = a.getDrawable(R.styleable.ActionLayout_al_icon);
        if (mIcon == null) {
            // A missing al_icon attribute gets the built-in settings icon, so the left image is
            // never empty.
            mIcon = getResources().getDrawable(R.mipmap.icon_set);
        }
        mName = a.getString(R.styleable.ActionLayout_al_name);
        // Only null is replaced; an attribute set to an empty string keeps the name blank.
        if (mName == null) {
            mName = "未设置";
        }
        mTips = a.getString(R.styleable.ActionLayout_al_tips);
        mIvIcon = findViewById(R.id.action_layout_ivLeftIcon);
        mIvEnter = findViewById(R.id.action_layout_ivRightIcon);
        mIvIcon.setImageDrawable(mIcon);
        mTvName = findViewById(R.id.action_layout_tvAction);
        mTvName.setText(mName);

        mTvTips = findViewById(R.id.action_layout_tvActionTips);
        // GONE rather than INVISIBLE, so an empty or null tip takes no room in the row.
        if (TextUtils.isEmpty(mTips)) {
            mTvTips.setVisibility(GONE);
        } else {
            mTvTips.setVisibility(VISIBLE);
            mTvTips.setText(mTips);
        }

        // Recycled only after every attribute read above; reading the array after this is not
        // allowed.
        a.recycle();
    }

    /**
     * Updates only the view; mTips keeps the value read from the attributes.
     */
    public void setTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            mTvTips.setVisibility(GONE);
        } else {
            mTvTips.setVisibility(VISIBLE);
            mTvTips.setText(tips);
        }

    }

    /**
     * 隐藏/显示 icon
     */
    public void shownIcon(boolean isShown) {
        if (isShown) {
            mIvIcon.setVisibility(VISIBLE);
        } else {
            mIvIcon.setVisibility(GONE);
        }
    }

    public void shownEnter(boolean isShown) {
        if (isShown) {
            mIvEnter.setVisibility(VISIBLE);
        } else {
            mIvEnter.setVisibility(GONE);
        }
    }

}
