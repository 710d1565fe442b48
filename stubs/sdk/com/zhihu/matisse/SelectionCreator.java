// Stand-in for Matisse's SelectionCreator (Matisse is not served by any Maven registry): collects
// the picker options set in the app's fluent chain and starts the stand-in picker.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    /**
     * The engine cannot travel in an Intent, so the picker reads the one set by the last chain.
     */
    public static ImageEngine imageEngine;

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private boolean countable;
    private int maxSelectable = 1;
    private int gridExpectedSize;
    private int orientation = -1;
    private float thumbnailScale = 0.5f;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    /**
     * No range check here; the real Matisse throws IllegalArgumentException below 1, while this
     * picker clamps such a value to 1.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Not checked here; the real Matisse throws IllegalArgumentException unless the scale is in
     * (0, 1].
     */
    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    /**
     * Kept for the chain only: the stand-in picker never mixes images and videos in one pick.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) types.add(type.mimeType);
        Intent intent = new Intent(matisse.activity, MatisseActivity.class)
                .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_COUNTABLE, countable)
                .putExtra(MatisseActivity.EXTRA_GRID_SIZE, gridExpectedSize)
                .putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation)
                .putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, thumbnailScale);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
