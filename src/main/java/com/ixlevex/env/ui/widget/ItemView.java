/*
 * Compound view that shows an icon, a name and a count badge. Its appearance is set from XML
 * attributes when inflated, and the badge count is updated at runtime.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;

public class ItemView extends RelativeLayout {
    private AppCompatImageView ivItemPic;
    private AppCompatTextView tvItemName;
    private AppCompatTextView tvNumber;

    public ItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_view_layout, this, true);
        ivItemPic = findViewById(R.id.ivItemPic);
        tvItemName = findViewById(R.id.tvItemName);
        tvNumber = findViewById(R.id.tvNumber);
        // The one-argument constructor passes null attrs, and then every attribute falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        Drawable drawable = typedArray.getDrawable(R.styleable.ItemView_iv_src);
        // Each attribute is optional. A missing drawable, empty text or missing colour keeps what
        // the inflated layout already has.
        if (drawable != null) {
            ivItemPic.setImageDrawable(drawable);
        }
        String string = typedArray.getString(R.styleable.ItemView_iv_text);
        if (!TextUtils.isEmpty(string)) {
            tvItemName.setText(string);
        }
        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.ItemView_iv_textColor);
        if (colorStateList != null) {
            tvItemName.setTextColor(colorStateList);
        }
        // The top margin defaults to 5dp. The cast requires the name view to sit inside a
        // LinearLayout in item_view_layout; otherwise it throws ClassCastException.
        float dimension = typedArray.getDimension(R.styleable.ItemView_iv_textMarginTop, CommonUtil.dip2px(getContext(), 5));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvItemName.getLayoutParams();
        layoutParams.topMargin = (int) dimension;
        tvItemName.setLayoutParams(layoutParams);
        // Recycled only after every attribute is read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

    }

    public void setMessageNumber(int number) {
        // The text is set even when hidden. INVISIBLE rather than GONE keeps the badge's space, so
        // zero or negative counts do not shift the layout.
        tvNumber.setText(String.valueOf(number));
        if (number <= 0) {
            tvNumber.setVisibility(INVISIBLE);
        } else {
            tvNumber.setVisibility(VISIBLE);
        }

    }
}
