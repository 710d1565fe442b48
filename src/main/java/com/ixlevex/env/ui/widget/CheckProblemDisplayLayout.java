/*
 * Read-only row showing a name and a value, both filled by the host through setName and setValue.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;

/**
 * 只读文本
 */
public class CheckProblemDisplayLayout extends RelativeLayout {

    private AppCompatTextView tvName;
    private AppCompatTextView tvValue;

    /**
     * All three constructors inflate the same layout, so both text views exist as soon as the view
     * is created.
     */
    public CheckProblemDisplayLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckProblemDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckProblemDisplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_check_problem_display, this, true);
        tvName = findViewById(R.id.tv_name);
        tvValue = findViewById(R.id.tv_value);

    }

    /**
     * The setters only replace text and there is no getter, so the values live only in the views.
     */
    public void setName(String name) {
        tvName.setText(name);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }
}
