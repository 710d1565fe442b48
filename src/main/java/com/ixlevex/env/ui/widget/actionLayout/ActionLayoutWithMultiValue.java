/*
 * Builds a clickable row with an optional icon, a name, a tip and a value text meant for form
 * input, all configured from the shared ActionLayout styleable attributes. init reads the colours,
 * pixel sizes, texts and hint, then applies them to the inflated views. When no icon is given, it
 * hides the icon and moves the content in by a left margin. The value view also receives the row's
 * click listener. getValue returns whatever text that view currently holds.
 */
package com.ixlevex.env.ui.widget.actionLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;

/**
 * 带图标、名称、提示和值的操作栏，值可多行显示
 */
public class ActionLayoutWithMultiValue extends RelativeLayout {
    private AppCompatImageView mIvIcon;
    private Drawable mIcon;
    private AppCompatTextView mTvName;
    private String mName;
    private AppCompatTextView mTvTips;
    private String mTip;
    private AppCompatImageView mIvEnter;
    private AppCompatTextView mTvVal;
    private String mVal;

    private int textNameColor;
    private float textNameSize;
    private int textValColor;
    private float textValSize;
    private String mValHint;
    private LinearLayout llContent;

    /**
     * Every constructor takes an AttributeSet, so code that builds this view must pass one,
     * possibly null.
     */
    public ActionLayoutWithMultiValue(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionLayoutWithMultiValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.c_action_layout4,
                this, true);

        // Reuses the ActionLayout attribute set, including the value-related attributes that
        // ActionLayout itself never reads.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ActionLayout);
        init(a);
    }

    private void init(TypedArray a) {
        setClickable(true);
        mIcon = a.getDrawable(R.styleable.ActionLayout_al_icon);
        mName = a.getString(R.styleable.ActionLayout_al_name);
        // Unlike ActionLayout, an empty name is also replaced, not just a missing one.
        if (TextUtils.isEmpty(mName)) {
            mName = "未设置";
        }
        textNameColor = a.getColor(R.styleable.ActionLayout_al_nameColor, Color.BLACK);
        // Sizes are read as whole pixels and applied below with COMPLEX_UNIT_PX, so they are not
        // scaled a second time. The fallback is whatever CommonUtil.sp2px returns for 15.
        textNameSize = a.getDimensionPixelSize(R.styleable.ActionLayout_al_nameSize, CommonUtil.sp2px(getContext(), 15));
        textValColor = a.getColor(R.styleable.ActionLayout_al_valueColor, Color.BLACK);
        textValSize = a.getDimensionPixelSize(R.styleable.ActionLayout_al_valueSize, CommonUtil.sp2px(getContext(), 15));
        mValHint = a.getString(R.styleable.ActionLayout_al_valueHint);
        mTip = a.getString(R.styleable.ActionLayout_al_tips);
        mVal = a.getString(R.styleable.ActionLayout_al_value);
        mTvName = findViewById(R.id.action_layout_tvAction);
        mTvTips = findViewById(R.id.action_layout_tvActionTips);
        mTvVal = findViewById(R.id.action_layout_value);

        mIvIcon = findViewById(R.id.action_layout_ivLeftIcon);
        llContent = findViewById(R.id.llContent);
        mIvEnter = findViewById(R.id.action_layout_ivRightIcon);
        mTvName.setText(mName);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNameSize);
        mTvName.setTextColor(textNameColor);
        // An empty tip only hides the view; its text is still set, and setTips can show it again
        // later.
        if (TextUtils.isEmpty(mTip)) {
            mTvTips.setVisibility(GONE);
        }
        mTvTips.setText(mTip);
        // Without an icon, the image is hidden with GONE, and the content gets a left margin so it
        // does not touch the edge.
        if (mIcon != null) {
            mIvIcon.setImageDrawable(mIcon);
        } else {
            // 无图标时隐藏图标并给内容留出左边距
            mIvIcon.setVisibility(GONE);
            // Inside a RelativeLayout subclass, LayoutParams means RelativeLayout.LayoutParams, so
            // this cast expects llContent's parent to be a RelativeLayout. The params are set back
            // so the new margin takes effect.
            LayoutParams layoutParams = (LayoutParams) llContent.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.activity_margin_left_right);
            llContent.setLayoutParams(layoutParams);
        }
        mTvVal.setTextColor(textValColor);
        mTvVal.setTextSize(TypedValue.COMPLEX_UNIT_PX, textValSize);
        // Empty text is left unset so the hint, if any, shows. Visibility is not changed here,
        // unlike in setValue.
        if (!TextUtils.isEmpty(mVal)) {
            mTvVal.setText(mVal);
        }
        if (!TextUtils.isEmpty(mValHint)) {
            mTvVal.setHint(mValHint);
        }
        a.recycle();
    }

    /**
     * Because the value TextView is given the listener, it becomes clickable and handles taps on
     * itself. Setting the listener on the row as well makes a tap anywhere fire the same listener.
     * The View passed to it is either the value view or this layout.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mTvVal.setOnClickListener(onClickListener);
        super.setOnClickListener(onClickListener);
    }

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


    /**
     * An empty value hides the whole value view, hint included, but leaves its previous text in
     * place.
     */
    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            mTvVal.setVisibility(GONE);
        } else {
            mTvVal.setVisibility(VISIBLE);
            mTvVal.setText(value);
        }
    }

    /**
     * Changes only the view's colour; the textValColor field keeps the value read from the
     * attributes.
     */
    public void setTextValColor(int textValColor) {
        mTvVal.setTextColor(textValColor);
    }

    /**
     * true calls setSingleLine(false) so the value can wrap; false limits it to one line.
     */
    public void supportMultiLineValue(boolean multiLine) {
        mTvVal.setSingleLine(!multiLine);
    }


    public void shownEnter(boolean isShown) {
        if (isShown) {
            mIvEnter.setVisibility(VISIBLE);
        } else {
            mIvEnter.setVisibility(GONE);
        }
    }

    /**
     * 得到文本，表单提交
     */
    public String getValue() {
        // Returns the value view's text, never the hint. It gives "" when no value was set.
        // Because setValue with an empty value leaves the text unchanged, setValue("a") then
        // setValue("") still returns "a".
        return mTvVal.getText().toString();
    }

}
