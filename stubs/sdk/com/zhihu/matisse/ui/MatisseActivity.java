// Stand-in for Matisse's picker screen (Matisse is not served by any Maven registry). Own minimal
// code, UI built in code: a grid of the device's MediaStore images (and videos when a video type
// was chosen), newest first. A tap selects or unselects an item, up to the max selectable count,
// and images and videos are never mixed in one pick. The confirm button returns RESULT_OK with the
// chosen Uris (Matisse.EXTRA_RESULT_SELECTION) and file paths (Matisse.EXTRA_RESULT_SELECTION_PATH).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * onCreate reads the pick settings from intent extras, queries MediaStore once into items and
 * builds the screen in code; toggle maintains the ordered selected list that both the grid badges
 * and the confirm button read, and apply turns that list into the result.
 */
public class MatisseActivity extends Activity {
    /**
     * The settings arrive as these intent extras, whereas the library's own picker reads them from
     * its shared selection spec.
     */
    public static final String EXTRA_MIME_TYPES = "mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "max_selectable";
    public static final String EXTRA_COUNTABLE = "countable";
    public static final String EXTRA_GRID_SIZE = "grid_expected_size";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_THUMBNAIL_SCALE = "thumbnail_scale";

    private static class Item {
        Uri uri;
        String path;
        boolean video;
        long dateAdded;
    }

    private final List<Item> items = new ArrayList<>();
    private final List<Item> selected = new ArrayList<>();
    private int maxSelectable;
    private boolean countable;
    private int cellSize;
    private int thumbnailSize;
    private Button btnApply;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxSelectable = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        countable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, -1));
        loadMedia(intent.getStringArrayListExtra(EXTRA_MIME_TYPES));

        int width = getResources().getDisplayMetrics().widthPixels;
        int gridSize = intent.getIntExtra(EXTRA_GRID_SIZE, 0);
        int columns = gridSize > 0 ? Math.max(1, width / gridSize) : 3;
        cellSize = width / columns;
        thumbnailSize = (int) (cellSize * intent.getFloatExtra(EXTRA_THUMBNAIL_SCALE, 0.5f));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择文件");
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btnApply = new Button(this);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        bar.addView(btnApply);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on a cell toggles its selection here; in the library, a tap on
                // the thumbnail opens a preview by default, and selection goes through the cell's
                // check mark.
                toggle(items.get(position));
            }
        });
        FrameLayout content = new FrameLayout(this);
        content.addView(grid);
        TextView empty = new TextView(this);
        empty.setText("没有可选的文件");
        empty.setGravity(Gravity.CENTER);
        content.addView(empty);
        grid.setEmptyView(empty);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateApply();
    }

    private void loadMedia(List<String> mimeTypes) {
        List<String> images = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        if (mimeTypes != null) {
            for (String type : mimeTypes) {
                (type.startsWith("video/") ? videos : images).add(type);
            }
        }
        // There is no album list or camera capture in this stub: every matching image and video on
        // external storage appears in one grid.
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images, false);
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos, true);
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return Long.compare(b.dateAdded, a.dateAdded);
            }
        });
    }

    private void query(Uri base, List<String> mimeTypes, boolean video) {
        if (mimeTypes.isEmpty()) return;
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (int i = 0; i < mimeTypes.size(); i++) selection.append(i == 0 ? "?" : ",?");
        selection.append(")");
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = getContentResolver().query(base, projection, selection.toString(),
                mimeTypes.toArray(new String[0]), null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                Item item = new Item();
                item.uri = ContentUris.withAppendedId(base, cursor.getLong(0));
                item.path = cursor.getString(1);
                item.dateAdded = cursor.getLong(2);
                item.video = video;
                items.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(Item item) {
        if (!selected.remove(item)) {
            if (selected.size() >= maxSelectable) {
                Toast.makeText(this, "最多只能选择" + maxSelectable + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!selected.isEmpty() && selected.get(0).video != item.video) {
                Toast.makeText(this, "不能同时选择图片和视频", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        updateApply();
    }

    private void updateApply() {
        btnApply.setText("确定(" + selected.size() + "/" + maxSelectable + ")");
        btnApply.setEnabled(!selected.isEmpty());
    }

    private void apply() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : selected) {
            uris.add(item.uri);
            paths.add(item.path);
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView label = new TextView(MatisseActivity.this);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(0x80000000);
                label.setPadding(8, 2, 8, 2);
                cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
                TextView badge = new TextView(MatisseActivity.this);
                badge.setTextColor(Color.WHITE);
                badge.setBackgroundColor(0xFF2196F3);
                badge.setPadding(12, 4, 12, 4);
                cell.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            }
            Item item = items.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            TextView badge = (TextView) cell.getChildAt(2);
            ImageEngine engine = SelectionCreator.imageEngine;
            if (engine != null) {
                engine.loadThumbnail(MatisseActivity.this, thumbnailSize, new ColorDrawable(Color.LTGRAY), image, item.uri);
            } else {
                image.setImageURI(item.uri);
            }
            label.setText("视频");
            label.setVisibility(item.video ? View.VISIBLE : View.GONE);
            int index = selected.indexOf(item);
            badge.setText(countable ? String.valueOf(index + 1) : "✓");
            badge.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
