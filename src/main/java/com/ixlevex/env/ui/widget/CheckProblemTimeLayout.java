/*
 * Shows a problem's name and a date value, reusing the attribute time layout. In edit mode, taps
 * on the value go to the listener set through setClickTimeViewListener, while setTime and
 * getTimeText write and read the shown text.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.ProblemOption;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckProblemTimeLayout extends LinearLayout {
    AppCompatTextView tvName;
    AppCompatTextView tvValue;
    private ProblemOption data;
    private OnClickListener listener;

    private boolean editMode = true;

    /**
     * The pattern gives a four-digit year and two-digit month and day separated by hyphens.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The ProblemOption must be non-null, because init reads its name.
     */
    public CheckProblemTimeLayout(Context context, ProblemOption attr, boolean editMode) {
        super(context);
        this.data = attr;
        this.editMode = editMode;
        init(context);
    }

    public void setClickTimeViewListener(OnClickListener listener) {
        this.listener = listener;
    }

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
        tvName.setText(data.getName());
        // View mode attaches no click handler. In edit mode the listener is fetched at click time,
        // so it can be set after construction; if none is set, the tap does nothing.
        if (editMode) {
            tvValue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        }
    }

    public ProblemOption getData() {
        return data;
    }
}
