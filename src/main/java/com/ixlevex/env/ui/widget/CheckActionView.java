/*
 * Row with a name label and a check image that toggles its selected state on tap; isChecked
 * reports that state. When the view is built from XML, the label comes from the cv_name attribute
 * of the CheckView styleable.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;

public class CheckActionView extends RelativeLayout {
    private AppCompatTextView tvName;
    private AppCompatImageView ivCheck;

    private String name;

    public CheckActionView(Context context) {
        this(context, null);
    }

    public CheckActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before init so its views exist, and the TypedArray is recycled only
     * after init has read it.
     */
    public CheckActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.check_view_layout, this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckView);
        init(array);
        array.recycle();
    }

    private void init(TypedArray array) {
        setClickable(true);
        tvName = findViewById(R.id.tvName);
        ivCheck = findViewById(R.id.ivCheck);

        // 名称属性在 CheckView styleable 中的下标
        name = array.getString(R.styleable.CheckView_cv_name);

        // An empty or missing name leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(name)){
            tvName.setText(name);
        }

        // Only taps on the image flip the state, and that state is the image's selected flag, not
        // a separate field.
        ivCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCheck.setSelected(!ivCheck.isSelected());
            }
        });
    }

    public boolean isChecked(){
        return ivCheck.isSelected();
    }
}
