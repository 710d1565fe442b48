package com.ixlevex.env.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** Support for the content tests (not a test): following screens, lists, search box, pulls. */
final class ContentScreens {

    private ContentScreens() {
    }

    /** Starts the activity that from started last, after checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static RecyclerView list(View root) {
        return ((RecyclerViewEmptySupport) root.findViewById(R.id.rv)).getRecyclerView();
    }

    static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** Waits until the screen's list holds count rows; returns the shown texts. */
    static List<String> awaitRows(Activity a, int count) {
        RecyclerView rv = list(a);
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == count);
        // lets completeRefresh's delayed end run (it turns load-more on or off)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return AppTest.texts(rv);
    }

    /** Types a keyword in the screen's search box and presses the keyboard's search key. */
    static void search(Activity a, String keyword) {
        EditText box = a.findViewById(R.id.edtSearch);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps row i of the screen's list. */
    static void tapRow(Activity a, int i) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Scrolls the screen's list to its last row; returns the shown texts. */
    static List<String> scrollToEnd(Activity a) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return AppTest.texts(rv);
    }

    /** Scrolls the screen's list to its end and pulls up past the trigger distance. */
    static void pullUp(Activity a) {
        scrollToEnd(a);
        View layout = a.findViewById(R.id.swipe_refresh_layout);
        float y = layout.getHeight() - 10;
        float d = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y - i * 30 * d, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, y - 300 * d, 0));
    }
}
