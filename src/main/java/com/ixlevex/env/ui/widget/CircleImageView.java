package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the circle avatar view; all behaviour comes from the hdodenhof library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    /**
     * XML inflation uses this constructor, so layouts can use the library view's attributes.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
