/*
 * Shows one attribute as a titled three-column image grid. In edit mode the user adds and removes
 * up to six images; in view mode a tap opens a full-screen preview. Adding is a round trip: the
 * add cell calls ActionListener.onAddImage with the remaining pick count, and the host later
 * passes the chosen files back through updateImage. fileInfoList mirrors the adapter's real images
 * for callers.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.AttributeData;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.ui.adapter.FileListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.steward.ImagePreviewActivity;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 属性设置图片容器
 */
public class AttrGroupImageLayout extends LinearLayout {
    /**
     * Receives the remaining pick count, REQUEST_CODE and the attribute key.
     */
    public interface ActionListener {
        void onAddImage(int max, int code, String key);
    }

    public static final int REQUEST_CODE = 10;

    AppCompatTextView tvName;

    RecyclerView rv;

    FileListAdapter adapter;

    //editMode //true 新增状态  false  详情查看状态
    private boolean editMode = true;

    /**
     * Holds only files added through updateImage and not yet removed; the placeholder never enters
     * it.
     */
    private List<FileInfo> fileInfoList = new ArrayList<>();

    private ActionListener actionListener;
    //物为layId
    private AttributeData attr;

    public AttrGroupImageLayout(Context context, AttributeData attr, boolean editMode) {
        super(context);
        this.attr = attr;
        this.editMode = editMode;
        init(context);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    //新增回调
    public void updateImage(List<FileInfo> fileInfoList) {
        // A null list is ignored; otherwise the same files go to both this list and the adapter,
        // so the two stay in step.
        if (fileInfoList != null) {
            this.fileInfoList.addAll(fileInfoList);
            this.adapter.addData(fileInfoList);
        }
    }

    /**
     * Read-only view of the backing list, so it follows later adds and removes but callers cannot
     * change it.
     */
    public List<FileInfo> getFileInfoList() {
        return Collections.unmodifiableList(fileInfoList);
    }

    /**
     * E.g. key "color" gives "10_color".
     */
    public final String getLayoutId() {
        return REQUEST_CODE + "_" + attr.getKey();
    }


    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_attr_group_image_layout, this, true);
        tvName = root.findViewById(R.id.tv_attr_name);
        rv = root.findViewById(R.id.rv);

        adapter = new FileListAdapter(context, 78);
        adapter.setReadonly(!editMode);
        // This cap of 6 matches the one onAdd counts against; change both together.
        adapter.setMaxItem(6);
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        rv.addItemDecoration(new MediaGridInset(3, CommonUtil.dip2px(context, 7), false));

        rv.setAdapter(adapter);

        tvName.setText(attr.getAttrName());
        if (editMode) {
            //新增
            FileInfo placeholder = new FileInfo();
            // Edit mode starts with one placeholder entry, which onAdd discounts by subtracting
            // one from the item count.
            placeholder.setType("占位");
            adapter.setData(Arrays.asList(placeholder));
            adapter.setOnAddFileListener(new FileListAdapter.OnAddFileListener() {
                @Override
                public void onAdd() {
                    int maxCount = 6;
                    // With 4 adapter items, 6 - (4 - 1) = 3 more may be picked; with 7 items the
                    // result is 0, and the check below returns without calling the host.
                    if (adapter.getItemCount() > 1) {
                        //选择最大数量 = maxCount - 当前存在数量
                        maxCount = maxCount - (adapter.getItemCount() - 1);
                    }
                    if (maxCount <= 0) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onAddImage(maxCount, REQUEST_CODE, attr.getKey());
                    }
                }
            });
            adapter.setOnRemoveFileListener(new FileListAdapter.OnRemoveFileListener() {
                @Override
                public void onRemove(int position) {
                    // The entry is read before adapter.remove shifts the positions, then dropped
                    // from fileInfoList by equality.
                    FileInfo fileInfo = adapter.getData(position);
                    fileInfoList.remove(fileInfo);
                    adapter.remove(position);
                }
            });
        } else {
            //查看
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    showImage(adapter.getData(), position);
                }
            });
        }
    }

    public AttributeData getAttr() {
        return attr;
    }

    /**
     * Uses each file's URL, else its local path, and skips entries with neither; it then starts
     * ImagePreviewActivity at the given index through the picUrl and picIndex extras.
     */
    private void showImage(List<FileInfo> fileInfos, int index) {
        ArrayList<String> picUrls = new ArrayList<>();
        for (FileInfo fileInfo : fileInfos) {
            if (!TextUtils.isEmpty(fileInfo.getUrl())) {
                picUrls.add(fileInfo.getUrl());
            } else if (!TextUtils.isEmpty(fileInfo.getPath())) {
                picUrls.add(fileInfo.getPath());
            }
        }
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("picUrl", picUrls);
        intent.putExtra("picIndex", index);
        getContext().startActivity(intent);
    }
}
