/*
 * Inflates a badge layout and shows an unread message count, capped at "99+".
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;

public class ChatView extends RelativeLayout {

    private AppCompatTextView tvNumber;

    /**
     * Each constructor calls init, which inflates the layout into this view and finds the count
     * label.
     */
    public ChatView(Context context) {
        super(context);
        init(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_view_layout, this, true);
        tvNumber = findViewById(R.id.tvNumber);
    }

    /**
     * Zero or less hides the badge with INVISIBLE, which keeps its space, but the text is still
     * set. E.g. 150 shows "99+", 7 shows "7", and 0 sets "0" while hidden.
     */
    public void setMessageNumber(int number) {
        if (number <= 0) {
            tvNumber.setVisibility(INVISIBLE);
        } else {
            tvNumber.setVisibility(VISIBLE);
        }
        if (number > 99) {
            tvNumber.setText("99+");
        } else {
            tvNumber.setText(String.valueOf(number));
        }
    }
}
