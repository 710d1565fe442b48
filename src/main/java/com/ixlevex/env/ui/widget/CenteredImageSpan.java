/*
 * Image span that draws its drawable centred vertically on the text line rather than sitting on
 * the baseline.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text centre is y + (ascent + descent) / 2: y 100, ascent -40 and descent 10 give 85,
        // so a 30px-tall drawable is drawn from 70 to 100.
        int offset = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, offset);
        b.draw(canvas);
        canvas.restore();
    }
}
