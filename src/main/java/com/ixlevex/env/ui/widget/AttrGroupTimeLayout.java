/*
 * Shows one attribute as a label and a date value. In edit mode a tap on the value is forwarded to
 * the listener set with setClickTimeViewListener. setTime writes the shown value and getTimeText
 * reads it back.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.AttributeData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AttrGroupTimeLayout extends LinearLayout {
    AppCompatTextView tvName;
    AppCompatTextView tvValue;
    //物为layId
    private AttributeData attr;
    private OnClickListener listener;

    private boolean editMode = true;

    /**
     * The pattern gives a four-digit year and two-digit month and day separated by hyphens, using
     * the device's default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    public AttrGroupTimeLayout(Context context, AttributeData attr,boolean editMode) {
        super(context);
        this.attr = attr;
        this.editMode = editMode;
        init(context);
    }

    public void setClickTimeViewListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the date with the pattern above, while setTime(String) shows its text unchanged;
     * both end up as the label text that getTimeText returns.
     */
    public void setTime(Date time) {
        this.tvValue.setText(format.format(time));
    }

    public void setTime(String time) {
        this.tvValue.setText(time);
    }

    public String getTimeText() {
        return tvValue.getText().toString();
    }


    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_attr_group_time_layout, this, true);
        tvName = root.findViewById(R.id.tv_attr_name);
        tvValue = root.findViewById(R.id.tv_attr_value);
        tvName.setText(attr.getAttrName());
        // View mode attaches no click handler, so the value never reaches the listener.
        if(editMode){
            tvValue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up on each click, so it may be set or replaced after
                    // construction; with none set, the tap does nothing.
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        }
    }

    public AttributeData getAttr() {
        return attr;
    }
}
