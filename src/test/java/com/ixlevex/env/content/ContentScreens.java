package com.ixlevex.env.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import java.time.Duration;
import java.util.List;

/** Support for the content tests (not a test): following screens, lists, search box, pulls. */
final class ContentScreens {

    /**
     * Static helpers only; never instantiated.
     */
    private ContentScreens() {
    }

    static RecyclerView list(View root) {
        // R.id.rv is the wrapper; the rows live in its inner RecyclerView.
        return ((RecyclerViewEmptySupport) root.findViewById(R.id.rv)).getRecyclerView();
    }

    static RecyclerView list(Activity a) {
        // The decor view lets lookups reach the whole window.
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
        // Scroll first: findViewHolderForAdapterPosition returns null for a row that has not been
        // laid out.
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Scrolls the screen's list to its last row; returns the shown texts. */
    static List<String> scrollToEnd(Activity a) {
        RecyclerView rv = list(a);
        // An empty adapter gives position -1.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return AppTest.texts(rv);
    }

    /** Taps the touchable TextView showing text. */
    static void clickText(View root, String text) {
        // Only touchable views are searched, so a plain label with this text is passed over.
        // contentEquals also matches styled text.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + AppTest.texts(root));
    }
}
