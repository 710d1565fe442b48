// Stand-in for Matisse's entry point (Matisse is not served by any Maven registry). Own minimal
// code: Matisse.from(activity).choose(types)...forResult(code) opens the stand-in picker
// (com.zhihu.matisse.ui.MatisseActivity); obtainPathResult reads the chosen files' paths from its
// result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Result extras set by the picker: the chosen content Uris and their file paths. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
