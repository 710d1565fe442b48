/*
 * Screen for filing a new issue or replying to an existing one: it collects a description, up to
 * six images or one video and, when adding, a location chain, an enterprise, a status and a
 * classification. Tapping the add tile checks storage permission and opens the Matisse picker, and
 * onActivityResult turns the chosen paths into FileInfo entries with MIME types. On publish, a
 * background DataPrepare thread reads each file into a base64 data URI. upload then posts those
 * URIs, and the URLs the server returns go to addIssue or replyIssue. The model field picks the
 * submit path, and the dataPrepare flag blocks a second publish while files are being read.
 */
package com.ixlevex.env.ui.steward;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.EnterpriseInfo;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.model.ProblemClassify;
import com.ixlevex.env.model.ProblemStatus;
import com.ixlevex.env.model.SelectArea;
import com.ixlevex.env.model.UploadResult;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.AddIssueReq;
import com.ixlevex.env.model.req.IssueReplyReq;
import com.ixlevex.env.model.req.VideoPicUploadReq;
import com.ixlevex.env.model.resp.VideoPicUploadResp;
import com.ixlevex.env.ui.adapter.FileListAdapter;
import com.ixlevex.env.ui.main.EnterpriseListActivity;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Each selection screen is started with startActivityForResult and answered in onActivityResult by
 * request code; the chosen ids are kept in the String fields below until publish.
 */
public class IssueFeedbackActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {
    private final static String TAG = "IssueFeedbackActivity";
    /**
     * Intent extra keys; getExtraParams reads the same literals "issueId" and "model" directly.
     */
    public final static String ISSUE_ID = "issueId";
    public final static String MODEL = "model";
    /**
     * Values of the model extra: MODEL_ADD creates an issue and validates the location and
     * classification fields, MODEL_REPLY hides the info block and posts a reply for issueId.
     */
    public final static String MODEL_ADD = "modelAdd";
    public final static String MODEL_REPLY = "modelReply";
    /**
     * Shared by the Matisse picker result and the storage permission request, so both come back
     * under code 1.
     */
    private static final int REQUEST_CODE_CHOOSE = 0x1;
    /**
     * Request codes 2 to 7 are dispatched by the else-if chain in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_AREA = 0x2;
    private AppCompatImageView ivBack;
    private AppCompatTextView tvTitle, tvPublish;
    private RecyclerView rvFile;
    private FileListAdapter fileListAdapter;
    private AppCompatEditText edtIssueDesc;
    private ActionLayoutWithMultiValue alArea, alCommunity, alStreet, alEnterpriseName,
            alIssueType, alIssueStatus;
    private static final int REQUEST_CODE_CHOOSE_ENTERPRISE = 0x3;
    private static final int REQUEST_CODE_CHOOSE_PROBLEM_STATUS = 0x4;
    private static final int REQUEST_CODE_CHOOSE_PROBLEM_CLASSIFY = 0x5;
    private static final int REQUEST_CODE_CHOOSE_COMMUNITY = 0x6;
    private static final int REQUEST_CODE_CHOOSE_STREET = 0x7;
    /**
     * The codes form a chain: community needs areaCode, street needs communityCode, and picking a
     * higher level clears every lower level and enterpriseCode.
     */
    private String areaCode;
    private String communityCode;
    private String streetCode;
    private String enterpriseCode;
    private String problemStatusCode;
    private String problemClassifyCode;
    /**
     * Trimmed description captured on publish; addIssue and replyIssue read it later, possibly
     * after the background file read has finished.
     */
    private String issueDesc;
    /**
     * Target issue for replies, from the issueId extra; null if the extra is absent.
     */
    private String issueId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_issue_feedback;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);
        tvPublish = findView(R.id.tvPublish);
        edtIssueDesc = findView(R.id.edtIssueDesc);
        rvFile = findView(R.id.rvFile);
        alArea = findView(R.id.alArea);
        alCommunity = findView(R.id.alCommunity);
        alStreet = findView(R.id.alStreet);
        alEnterpriseName = findView(R.id.alEnterpriseName);
        alIssueType = findView(R.id.alIssueType);
        alIssueStatus = findView(R.id.alIssueStatus);
        fileListAdapter = new FileListAdapter(this);
        // Three-column grid of attachments with a 10 dp gap converted to pixels.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvFile.setLayoutManager(gridLayoutManager);
        rvFile.addItemDecoration(new MediaGridInset(3,
                CommonUtil.dip2px(this, 10), false));
        rvFile.setAdapter(fileListAdapter);
        llInfo = findView(R.id.llInfo);
        // The reply-mode check sees the intent's model only if getExtraParams has already run;
        // otherwise the default MODEL_ADD applies and the info block stays visible.
        if (MODEL_REPLY.equals(model)) {
            llInfo.setVisibility(View.GONE);
            tvTitle.setText("问题回复");
        }
    }

    /**
     * Info block that is hidden in reply mode.
     */
    private LinearLayout llInfo;

    @Override
    protected void processLogic() {
        // Seeds the adapter with one placeholder entry that has a type but no path, so the code
        // counts selected files as itemCount minus one and treats a data size above one as having
        // attachments.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setType("占位");
        List<FileInfo> fileInfoList = Arrays.asList(fileInfo);
        fileListAdapter.setData(fileInfoList);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fileListAdapter.setOnAddFileListener(new FileListAdapter.OnAddFileListener() {
            @Override
            public void onAdd() {
                // Limits the picker so the total stays at six images or one video; for example,
                // three images plus the placeholder give itemCount 4, so 6 - 3 = 3 more may be
                // picked.
                int maxSelectable;
                int mediaTypeBySelect = 0;
                // More than one item means at least one real file is already selected, and item 0
                // is taken as the file that decides the media type.
                if (fileListAdapter.getItemCount() > 1) {
                    FileInfo fileInfo = fileListAdapter.getData(0);
                    if (fileInfo != null && fileInfo.getType() != null) {
                        if (fileInfo.getType().contains("video")) {
                            //0代表图+视频,1代表图，2代表视频
                            mediaTypeBySelect = 2;
                            // A video is already attached, so the limit becomes zero and the early
                            // return below opens no picker.
                            maxSelectable = 0;
                        } else {
                            mediaTypeBySelect = 1;
                            // Images only from now on, with the remaining slots out of six.
                            maxSelectable = 6 - (fileListAdapter.getItemCount() - 1);
                        }
                    } else {
                        // A first item with no known type also yields zero, so nothing more can be
                        // added.
                        maxSelectable = 0;
                    }
                } else {
                    // Only the placeholder is present, so six files of either kind may be picked
                    // (media type 0).
                    maxSelectable = 6;
                }
                if (maxSelectable == 0) return;
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Both read and write storage must be granted before the picker opens; otherwise
                // EasyPermissions shows a rationale dialog with confirm and cancel buttons.
                if (EasyPermissions.hasPermissions(IssueFeedbackActivity.this, permissions)) {
                    selectFile(maxSelectable, mediaTypeBySelect);
                } else {
                    // The answer comes back through onRequestPermissionsResult, which forwards it
                    // to onPermissionsGranted or onPermissionsDenied.
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(
                            IssueFeedbackActivity.this, REQUEST_CODE_CHOOSE, permissions)
                            .setRationale("需要读取/写入存储权限").setPositiveButtonText("申请")
                            .setNegativeButtonText("取消").build()
                    );
                }
            }
        });
        fileListAdapter.setOnRemoveFileListener(new FileListAdapter.OnRemoveFileListener() {
            @Override
            public void onRemove(int position) {
                // Removing a file frees a slot, and the next tap on add recomputes the limit from
                // the new item count.
                fileListAdapter.remove(position);
            }
        });
        alArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IssueFeedbackActivity.this,
                        AreaListActivity.class);
                // Allows a pick up to three levels deep; the nested SelectArea result is walked in
                // onActivityResult.
                intent.putExtra("maxLevel", AreaListActivity.LEVEL_3);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
            }
        });
        alCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A community list needs a parent area code, so the pick is refused until an area
                // is chosen.
                if (TextUtils.isEmpty(areaCode)) {
                    showToast("请先选择地区");
                    return;
                }
                Intent intent = new Intent(IssueFeedbackActivity.this,
                        AreaListActivity.class);
                // Single-level list of communities under the chosen area.
                intent.putExtra("maxLevel", AreaListActivity.LEVEL_1);
                intent.putExtra("type", "community");
                intent.putExtra("parentAreaCode", areaCode);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_COMMUNITY);
            }
        });
        alStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Streets are listed under the chosen community, so a community must be picked
                // first.
                if (TextUtils.isEmpty(communityCode)) {
                    showToast("请先选择社区");
                    return;
                }
                Intent intent = new Intent(IssueFeedbackActivity.this,
                        AreaListActivity.class);
                intent.putExtra("maxLevel", AreaListActivity.LEVEL_1);
                intent.putExtra("type", "street");
                intent.putExtra("parentAreaCode", communityCode);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_STREET);
            }
        });
        alEnterpriseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(areaCode)) {
                }
                // Whatever codes are set, including null or empty ones, are passed on to filter
                // the enterprise list.
                Intent intent = new Intent(IssueFeedbackActivity.this,
                        EnterpriseListActivity.class);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("communityCode", communityCode);
                intent.putExtra("streetCode", streetCode);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_ENTERPRISE);
            }
        });
        alIssueType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked classification returns under REQUEST_CODE_CHOOSE_PROBLEM_CLASSIFY as
                // a serializable problemClassify extra.
                Intent intent = new Intent(IssueFeedbackActivity.this,
                        ProblemClassifyListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PROBLEM_CLASSIFY);
            }
        });
        alIssueStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked status returns under REQUEST_CODE_CHOOSE_PROBLEM_STATUS as a
                // serializable problemStatus extra.
                Intent intent = new Intent(IssueFeedbackActivity.this,
                        ProblemStatusListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PROBLEM_STATUS);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because the submit step may run later from a network or thread
                // callback.
                issueDesc = edtIssueDesc.getText().toString().trim();
                if (TextUtils.isEmpty(issueDesc)) {
                    showLongToast("请输入问题描述");
                    return;
                }
                // Area, status, classification and enterprise are required only when adding an
                // issue. A reply needs only the description and issueId.
                if (MODEL_ADD.equals(model)) {
                    if (TextUtils.isEmpty(areaCode)) {
                        showLongToast("请选择地区");
                        return;
                    }
                    if (TextUtils.isEmpty(problemStatusCode)) {
                        showLongToast("请选择状态");
                        return;
                    }
                    if (TextUtils.isEmpty(problemClassifyCode)) {
                        showLongToast("请选择分类");
                        return;
                    }
                    if (TextUtils.isEmpty(enterpriseCode)) {
                        showLongToast("请选择企业");
                        return;
                    }
                }

                // The list includes the placeholder, so a size above one means at least one real
                // file must be encoded and uploaded first.
                List<FileInfo> fileInfos = fileListAdapter.getData();
                if (fileInfos != null && fileInfos.size() > 1) {
                    //读取文件并转为Base64格式
                    if (dataPrepare) return;
                    dataPrepare = true;
                    showLoading("正在准备数据", false);
                    DataPrepareCallback dataPrepareCallback = new DataPrepareCallback() {
                        @Override
                        public void onComplete(boolean ret, List<VideoPicUploadReq.UploadData> uploadDataList) {
                            // The callback runs on the UI thread after the worker finishes; if the
                            // screen is already closing, the result is dropped.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            // This assigns the boolean field, because the local DataPrepare
                            // variable declared below is not in scope inside this callback.
                            dataPrepare = false;
                            if (!ret) {
                                dismissLoading();
                                showLongToast("读取数据失败");
                                return;
                            }
                            // upload shows its own loading message and then submits the uploaded
                            // URLs.
                            upload(uploadDataList);
                        }
                    };
                    // The worker gets its own copy of the list, so changes to the adapter during
                    // the read don't affect what is encoded.
                    DataPrepare dataPrepare = new DataPrepare(fileInfos,
                            dataPrepareCallback);
                    Thread dataPrepareThread = new Thread(dataPrepare);
                    dataPrepareThread.start();
                } else {
                    // No attachments, so the request goes out directly with an empty resource
                    // list.
                    if (MODEL_ADD.equals(model)) {
                        addIssue(new ArrayList<AddIssueReq.ResInfo>());
                    } else {
                        replyIssue(new ArrayList<AddIssueReq.ResInfo>());
                    }
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) return;
        issueId = intent.getStringExtra("issueId");
        String model = intent.getStringExtra("model");
        // An empty or missing model extra keeps the default MODEL_ADD.
        if (!TextUtils.isEmpty(model)) {
            IssueFeedbackActivity.this.model = model;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: each path becomes a FileInfo whose type is looked up from the file
        // extension and may be null.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            if (mSelected == null || mSelected.isEmpty()) return;
            List<FileInfo> fileInfos = new ArrayList<>();
            for (String filePath : mSelected) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(filePath);
                fileInfo.setType(getMimeType(filePath));
                fileInfos.add(fileInfo);
            }
            // When the first pick is a video, only that one is kept and the user is told that just
            // one video is allowed.
            if (fileInfos.get(0).getType() != null &&
                    fileInfos.get(0).getType().contains("video")) {
                FileInfo fileInfo = fileInfos.get(0);
                if (fileInfos.size() > 1) {
                    fileInfos.clear();
                    fileInfos.add(fileInfo);
                    showLongToast("视频只能选择一个");
                }
            }
            // New entries are appended after the existing ones, so item 0 keeps deciding the media
            // type for later picks.
            fileListAdapter.addData(fileInfos);
        } else if (requestCode == REQUEST_CODE_CHOOSE_AREA && resultCode == RESULT_OK) {
            if (data == null) return;
            SelectArea selectArea = (SelectArea) data.getSerializableExtra("selectArea");
            if (selectArea == null) return;
            StringBuilder areaSelect = new StringBuilder();
            // Walks the nested selection down to its deepest child; for example, province, then
            // city, then district leaves the district's code in areaCode and all three names
            // joined with no separator as the label.
            do {
                areaCode = selectArea.getCode();
                areaSelect.append(selectArea.getName());
                selectArea = selectArea.getSelectChild();
            } while (selectArea != null);
            Log.d(TAG, "地区：--->" + areaSelect.toString());
            alArea.setValue(areaSelect.toString());
            // A new area invalidates the lower picks, so their codes are cleared and their rows
            // reset to the prompt text.
            communityCode = "";
            streetCode = "";
            enterpriseCode = "";
            alCommunity.setValue("请选择");
            alStreet.setValue("请选择");
            alEnterpriseName.setValue("请选择");
        } else if (requestCode == REQUEST_CODE_CHOOSE_COMMUNITY && resultCode == RESULT_OK) {
            if (data == null) return;
            SelectArea selectArea = (SelectArea) data.getSerializableExtra("selectArea");
            if (selectArea == null) return;
            StringBuilder areaSelect = new StringBuilder();
            // Same walk as for the area: the deepest level's code is kept and the names are
            // concatenated.
            do {
                communityCode = selectArea.getCode();
                areaSelect.append(selectArea.getName());
                selectArea = selectArea.getSelectChild();
            } while (selectArea != null);
            Log.d(TAG, "社区：--->" + areaSelect.toString());
            alCommunity.setValue(areaSelect.toString());
            // A new community clears the street and the enterprise.
            streetCode = "";
            enterpriseCode = "";
            alStreet.setValue("请选择");
            alEnterpriseName.setValue("请选择");
        } else if (requestCode == REQUEST_CODE_CHOOSE_STREET && resultCode == RESULT_OK) {
            if (data == null) return;
            SelectArea selectArea = (SelectArea) data.getSerializableExtra("selectArea");
            if (selectArea == null) return;
            StringBuilder areaSelect = new StringBuilder();
            do {
                streetCode = selectArea.getCode();
                areaSelect.append(selectArea.getName());
                selectArea = selectArea.getSelectChild();
            } while (selectArea != null);
            Log.d(TAG, "街道：--->" + areaSelect.toString());
            alStreet.setValue(areaSelect.toString());
            // A new street clears only the enterprise.
            enterpriseCode = "";
            alEnterpriseName.setValue("请选择");
        } else if (requestCode == REQUEST_CODE_CHOOSE_ENTERPRISE && resultCode == RESULT_OK) {
            EnterpriseInfo enterpriseInfo = (EnterpriseInfo) data.
                    getSerializableExtra("enterpriseInfo");
            if (enterpriseInfo == null) return;
            // The enterprise id becomes companyId in the add request.
            enterpriseCode = enterpriseInfo.getId();
            alEnterpriseName.setValue(enterpriseInfo.getName());
        } else if (requestCode == REQUEST_CODE_CHOOSE_PROBLEM_STATUS && resultCode == RESULT_OK) {
            ProblemStatus problemStatus = (ProblemStatus) data.getSerializableExtra("problemStatus");
            if (problemStatus == null) return;
            // Status and classification ids are sent unchanged as status and classify in addIssue.
            problemStatusCode = problemStatus.getId();
            alIssueStatus.setValue(problemStatus.getName());
        } else if (requestCode == REQUEST_CODE_CHOOSE_PROBLEM_CLASSIFY && resultCode == RESULT_OK) {
            ProblemClassify problemClassify = (ProblemClassify) data.
                    getSerializableExtra("problemClassify");
            if (problemClassify == null) return;
            problemClassifyCode = problemClassify.getId();
            alIssueType.setValue(problemClassify.getName());
        }
    }

    /**
     * Maps a path to a lowercase MIME type via its extension; for example, "/sdcard/a.JPG" gives
     * "jpg" and then "image/jpeg". An unknown or missing extension returns null.
     */
    private static String getMimeType(String filePath) {
        String extension = getSuffix(filePath);
        String ret = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            ret = mime.getMimeTypeFromExtension(extension);
        }
        if (ret != null) {
            ret = ret.toLowerCase();
        }
        return ret;
    }

    /**
     * Returns the lowercased text after the last dot, or null for an empty name, a name ending in
     * a dot, or a name with no dot at all.
     */
    private static String getSuffix(String filename) {
        String ret = null;
        if (!filename.equals("") && !filename.endsWith(".")) {
            int index = filename.lastIndexOf(".");
            if (index != -1) {
                ret = filename.substring(index + 1).toLowerCase(Locale.US);
            }
        }
        return ret;
    }

    //0代表图+视频,1代表图，2代表视频
    private void selectFile(int maxSelectable, int mediaType) {
        // Mode 0 offers JPEG, PNG, MP4 and MPEG; mode 1 offers only JPEG and PNG; any other mode
        // offers only video and forces the limit to one.
        Set<MimeType> mimeTypes;
        if (mediaType <= 0) {
            mimeTypes = MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.MP4, MimeType.MPEG);
        } else if (mediaType == 1) {
            mimeTypes = MimeType.of(MimeType.JPEG, MimeType.PNG);
        } else {
            maxSelectable = 1;
            mimeTypes = MimeType.of(MimeType.MP4, MimeType.MPEG);
        }
        // Numbered selection, a single media type shown at a time, thumbnails drawn by
        // MyImageEngine, and the chosen paths delivered to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(IssueFeedbackActivity.this)
                .choose(mimeTypes)
                .countable(true)
                .maxSelectable(maxSelectable)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.55f)
                .showSingleMediaType(true)
                .imageEngine(new MyImageEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * True from the start of a file read until its callback runs; it prevents starting a second
     * read on repeated publish taps.
     */
    private boolean dataPrepare = false;

    /**
     * ret is false when any file failed to read or encode; the list then holds only the files
     * processed before the failure.
     */
    private interface DataPrepareCallback {
        void onComplete(boolean ret, List<VideoPicUploadReq.UploadData> uploadDataList);
    }

    /**
     * Worker run on a plain Thread: it reads every attached file fully into memory, encodes it,
     * and posts the result back to the UI thread.
     */
    private class DataPrepare implements Runnable {
        private List<FileInfo> fileInfos = new ArrayList<>();
        private List<VideoPicUploadReq.UploadData> uploadDataList = new ArrayList<>();
        private boolean ret = true;
        private DataPrepareCallback dataPrepareCallback;

        /**
         * A null list gives an empty run, which still reports success with an empty upload list.
         */
        public DataPrepare(List<FileInfo> fileInfos,
                           DataPrepareCallback dataPrepareCallback) {
            if (fileInfos != null) {
                this.fileInfos.addAll(fileInfos);
            }
            this.dataPrepareCallback = dataPrepareCallback;
        }

        @Override
        public void run() {
            try {
                for (FileInfo fileInfo : fileInfos) {
                    // Entries without a type or path are skipped; the placeholder created in
                    // processLogic has no path, so it never reaches the server.
                    if (TextUtils.isEmpty(fileInfo.getType()) ||
                            TextUtils.isEmpty(fileInfo.getPath())) continue;
                    File file = new File(fileInfo.getPath());
                    // Reads in 2 MiB chunks into a byte stream, so each whole file is held in
                    // memory before it is encoded.
                    byte[] bytes = new byte[1024 * 1024 * 2];
                    FileInputStream inputStream = null;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        //读
                        long start = System.currentTimeMillis();
                        inputStream = new FileInputStream(file);
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            byteArrayOutputStream.write(bytes, 0, len);
                        }
                        VideoPicUploadReq.UploadData uploadData = new VideoPicUploadReq.UploadData();
                        // Upload type "2" means video and "1" means image; any other MIME type
                        // leaves the type unset.
                        if (fileInfo.getType().contains("video")) {
                            uploadData.setType("2");
                        } else if (fileInfo.getType().contains("image")) {
                            uploadData.setType("1");
                        }
                        //读取成功
                        Log.d(TAG, String.format("读取文件耗时:%d", System.currentTimeMillis() - start));
                        //开始转换
                        start = System.currentTimeMillis();
                        // Base64.DEFAULT inserts line breaks into long output, and the result is
                        // then wrapped as a data URI.
                        String base64 = Base64.encodeToString(
                                byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        // For example, a JPEG becomes "data:image/jpeg;base64," followed by the
                        // encoded bytes.
                        base64 = String.format("data:%s;base64,%s", fileInfo.getType(), base64);
                        uploadData.setBase64(base64);
                        //转换成功
                        Log.d(TAG, String.format("转为Base64耗时:%d", System.currentTimeMillis() - start));
                        uploadDataList.add(uploadData);
                    } catch (Exception e) {
                        // Rethrowing ends the loop at the first failing file; finally closes that
                        // file's stream before the outer catch runs.
                        throw e;
                    } finally {
                        try {
                            if (inputStream != null) inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (Exception e) {
                // Any read or encoding failure marks the whole batch as failed.
                Log.e(TAG, "把上传资源转为Base64失败", e);
                ret = false;
            }
            if (dataPrepareCallback != null) {
                // The callback touches views and starts network calls, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataPrepareCallback.onComplete(ret, uploadDataList);
                    }
                });
            }
        }
    }

    /**
     * Sends every encoded file in one request with the app's auth, then submits the returned URLs
     * as the issue's resources.
     */
    private void upload(List<VideoPicUploadReq.UploadData> uploadDataList) {
        showLoading("正在上传数据", false);
        VideoPicUploadReq req = new VideoPicUploadReq();
        VideoPicUploadReq.Request r = new VideoPicUploadReq.Request();
        r.setVideopic(uploadDataList);
        req.setRequest(r);
        req.setAuth(App.getInstance().getAuth());
        Callback<VideoPicUploadResp> callback =
                new CallbackAdapter<>(new BusinessCallback<VideoPicUploadResp>() {
                    @Override
                    public void onSuccess(VideoPicUploadResp response) {
                        // Each callback returns early if the screen is closing, so no dialog or
                        // view is touched after it is gone.
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        List<AddIssueReq.ResInfo> resInfoList = new ArrayList<>();
                        if (response.getData() != null) {
                            // Only results whose success flag is 1 become resources; failed items
                            // are left out, and the submit still proceeds with the rest.
                            for (UploadResult u : response.getData()) {
                                if (1 == u.getSuccess()) {
                                    AddIssueReq.ResInfo resInfo = new AddIssueReq.ResInfo();
                                    resInfo.setPath(u.getUrl());
                                    resInfo.setType(u.getType());
                                    resInfoList.add(resInfo);
                                }
                            }
                        }
                        // The same model check as the no-attachment path picks between adding and
                        // replying.
                        if (MODEL_ADD.equals(model)) {
                            addIssue(resInfoList);
                        } else {
                            replyIssue(resInfoList);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String errorMsg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        showLongToast(errorMsg);
                    }

                    @Override
                    public void onError(Throwable t, String errorMsg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        showLongToast(errorMsg);
                    }
                });
        Api api = RetrofitUtil.getInstance().create(Api.class);
        Call<VideoPicUploadResp> call = api.uploadVideoOrPic(req);
        call.enqueue(callback);
    }

    /**
     * Glide-backed image loader for the Matisse picker; it must be a static class so that Matisse
     * can hold it without holding the activity.
     */
    public static class MyImageEngine implements ImageEngine {
        @Override
        public void loadThumbnail(Context context, int resize, Drawable placeholder,
                                  ImageView imageView, Uri uri) {

            // Grid thumbnails are loaded as square bitmaps of the requested size, using the
            // picker's placeholder and a shared error image.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(R.mipmap.icon_load_error_255)
                    .override(resize, resize);
            Glide.with(context).asBitmap()
                    .load(uri)
                    .dontAnimate()
                    .apply(options).into(imageView);
        }

        @Override
        public void loadGifThumbnail(Context context, int resize, Drawable placeholder,
                                     ImageView imageView, Uri uri) {
            // GIF thumbnails also load as a bitmap, so the grid shows a still frame.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(R.mipmap.icon_load_error_255)
                    .override(resize, resize);
            Glide.with(context).asBitmap()
                    .load(uri)
                    .dontAnimate()
                    .apply(options).into(imageView);
        }

        @Override
        public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView,
                              Uri uri) {
            // The full-size preview is loaded at high priority at the requested dimensions.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH);
            Glide.with(context).load(uri)
                    .dontAnimate()
                    .apply(options).into(imageView);
        }

        @Override
        public void loadGifImage(Context context, int resizeX, int resizeY,
                                 ImageView imageView, Uri uri) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH);
            // asGif keeps animation in the preview, which matches supportAnimatedGif returning
            // true.
            Glide.with(context).asGif().load(uri)
                    .dontAnimate()
                    .apply(options).into(imageView);
        }

        @Override
        public boolean supportAnimatedGif() {
            return true;
        }
    }

    /**
     * Sends classify, companyId, content, status and the uploaded resources; the area, community
     * and street codes are used only to filter the enterprise list and are not sent themselves.
     */
    private void addIssue(List<AddIssueReq.ResInfo> resInfoList) {
        AddIssueReq req = new AddIssueReq();
        req.setAuth(App.getInstance().getAuth());
        AddIssueReq.RequestData requestData = new AddIssueReq.RequestData();
        requestData.setClassify(problemClassifyCode);
        requestData.setCompanyId(enterpriseCode);
        requestData.setContent(issueDesc);
        requestData.setStatus(problemStatusCode);
        requestData.setPic(resInfoList);
        req.setRequest(requestData);
        Callback<BaseResponse> callback = new CallbackAdapter<>(
                new BusinessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        showToast("发布成功");
                        // RESULT_OK tells the caller that an issue was created.
                        setResult(RESULT_OK);
                        // Closes after one second so the toast can be seen; the delayed run checks
                        // again in case the screen was closed in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) return;
                                finish();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String errorMsg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onError(Throwable t, String errorMsg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        showToast(errorMsg);
                    }
                }
        );
        Api api = RetrofitUtil.getInstance().create(Api.class);
        Call<BaseResponse> call = api.addIssue(req);
        call.enqueue(callback);
    }

    /**
     * Submit mode: defaults to adding and is replaced by a non-empty model extra in
     * getExtraParams.
     */
    private String model = MODEL_ADD;

    /**
     * Posts the description and uploaded resources as a reply to issueId; none of the location or
     * classification fields are sent.
     */
    private void replyIssue(List<AddIssueReq.ResInfo> resInfoList) {
        IssueReplyReq req = new IssueReplyReq();
        req.setAuth(App.getInstance().getAuth());
        IssueReplyReq.RequestData requestData = new IssueReplyReq.RequestData();
        requestData.setProblemId(issueId);
        requestData.setContent(issueDesc);
        requestData.setPic(resInfoList);
        req.setRequest(requestData);
        Callback<BaseResponse> callback = new CallbackAdapter<>(
                new BusinessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        // No result code is set here, unlike addIssue, so the caller gets the
                        // default cancelled result.
                        showToast("回复成功");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) return;
                                finish();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String errorMsg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onError(Throwable t, String errorMsg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();
                        showToast(errorMsg);
                    }
                }
        );
        Api api = RetrofitUtil.getInstance().create(Api.class);
        Call<BaseResponse> call = api.replyIssue(req);
        call.enqueue(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call the permission callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Any denial shows a toast pointing the user to the settings, whatever the request code.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showToast("无读取/写入存储权限，请检查设置");
    }
}
