/*
 * Drives one Android screen that shows, creates or edits an inspection record, which pairs a
 * company with answers to server-defined check items, a remark, pictures and the device's
 * position. The mode from getExtraParams must be set before processLogic and setListener run,
 * because both branch on it. In edit mode the item widgets are built by getProblemOption and then
 * filled by getCheckDetail. Picked pictures go from onActivityResult to dataPrepare, a background
 * DataPrepare run and upload, and end in picPathList. Area and company ids, picPathList and the
 * coordinates from MyLocationListener are shared fields that postCheckData gathers into one
 * request.
 */
package com.ixlevex.env.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.CheckDetail;
import com.ixlevex.env.model.EnterpriseInfo;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.model.ProblemInfo;
import com.ixlevex.env.model.ProblemOption;
import com.ixlevex.env.model.SelectArea;
import com.ixlevex.env.model.UploadResult;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.GetCheckDetailReq;
import com.ixlevex.env.model.req.GetProblemOptionReq;
import com.ixlevex.env.model.req.PostCheckDataReq;
import com.ixlevex.env.model.req.VideoPicUploadReq;
import com.ixlevex.env.model.resp.GetCheckDetailResp;
import com.ixlevex.env.model.resp.GetProblemOptionResp;
import com.ixlevex.env.model.resp.VideoPicUploadResp;
import com.ixlevex.env.ui.adapter.FileListAdapter;
import com.ixlevex.env.ui.main.EnterpriseListActivity;
import com.ixlevex.env.ui.steward.AreaListActivity;
import com.ixlevex.env.ui.steward.IssueFeedbackActivity;
import com.ixlevex.env.ui.widget.CheckProblemDisplayLayout;
import com.ixlevex.env.ui.widget.CheckProblemRadioLayout;
import com.ixlevex.env.ui.widget.CheckProblemTimeLayout;
import com.ixlevex.env.ui.widget.ChoiceDateDialog;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import retrofit2.Call;

/**
 * Screen for recording one inspection. MODE (MODE_VIEW, MODE_NEW or MODE_EDIT) decides whether the
 * area, company and picture pickers are wired up at all. In MODE_VIEW only back is usable (save
 * is hidden); view and edit load the check at CHECK_ID. Pictures are read on a worker thread,
 * sent as Base64, and only those the server reports as uploaded are kept for the final post.
 */
public class CheckActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra key for the screen mode; getExtraParams falls back to MODE_VIEW when it is
     * absent.
     */
    public static final String MODE = "mode";
    public static final String CHECK_ID = "checkId";
    public static final int MODE_VIEW = 1;   //查看巡检
    public static final int MODE_NEW = 2;   //新建巡检
    public static final int MODE_EDIT = 3;   //编辑巡检
    /**
     * Picture results are recognised by the range from this value up to this value plus 9, so the
     * area, community, street and company codes (12 to 15) must stay outside that range.
     */
    public static final int REQUEST_CODE_CHOOSE_CHECK_PIC = 1;
    public static final int REQUEST_CODE_CHOOSE_AREA = 12;
    public static final int REQUEST_CODE_CHOOSE_COMMUNITY = 13;
    public static final int REQUEST_CODE_CHOOSE_STREET = 14;
    public static final int REQUEST_CODE_CHOOSE_COMPANY = 15;
    private static final String TAG = "Check";
    /**
     * Distinct from PERMISSION_LOCATION_REQUEST_CODE so the annotated initLocationClient runs only
     * after the location grant, not after the storage grant.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int PERMISSION_LOCATION_REQUEST_CODE = 2;
    private LocationClient locationClient;
    private AppCompatImageView ivBack;
    private AppCompatTextView tvSave;
    private AppCompatEditText edtCheckTime;   //巡检时间
    private AppCompatEditText edtCheckPeople;  //巡检人
    private AppCompatEditText edtRemark;  //巡检意见
    private ActionLayoutWithMultiValue alArea;  //地区
    private ActionLayoutWithMultiValue alCommunity;  //社区
    private ActionLayoutWithMultiValue alStreet;  //街道
    private ActionLayoutWithMultiValue alCompany;  //企业
    private LinearLayout llProblemOption;
    private FileListAdapter picAdapter;
    private RecyclerView rvPic;
    /**
     * Pictures that will be posted: server results from upload plus the pictures of a loaded
     * check. It is kept in step with picAdapter on add and remove, and getPicList reads only the
     * paths.
     */
    private List<FileInfo> picPathList = new ArrayList<>();
    private MapView bmapView;
    /**
     * Defaults to view mode, so a launch without the MODE extra shows a read-only screen.
     */
    private int mode = MODE_VIEW;
    private String checkId;
    /**
     * Region codes picked through AreaListActivity; areaId is the parent code for the community
     * picker, and communityId is the parent code for the street picker.
     */
    private String areaId;
    private String cityId;
    private String provenceId;
    private String communityId;
    private String streetId;
    /**
     * Required by postCheckData; set from the enterprise picker or from a loaded check.
     */
    private String companyId;
    /**
     * Used both to show the check time and to parse it back in postCheckData, so the two texts
     * must keep this pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Last accepted fix, used by MyLocationListener to drop repeats with identical coordinates.
     */
    private BDLocation lastLocation;
    /**
     * True until navigateTo has centred and zoomed the map. MyLocationListener sets it again
     * whenever the position changes.
     */
    private boolean isNeedUpdate = true;
    private String latitude;
    /**
     * Coordinates sent with the check as strings. Both setCheckDetail and every new location fix
     * overwrite them, so the value posted is whichever came last.
     */
    private String longitude;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvSave = findView(R.id.tvSave);
        bmapView = findView(R.id.bmapView);
        edtCheckTime = findView(R.id.edt_check_time);
        edtCheckPeople = findView(R.id.edt_check_people);
        edtRemark = findView(R.id.edt_remark);
        alArea = findView(R.id.al_area);
        alCommunity = findView(R.id.al_community);
        alStreet = findView(R.id.al_street);
        alCompany = findView(R.id.al_company);
        llProblemOption = findView(R.id.ll_problem);
        picAdapter = new FileListAdapter(this, 78);
        // Six matches the limit used in the add listener when it works out how many more pictures
        // may be picked.
        picAdapter.setMaxItem(6);
        rvPic = findView(R.id.rv_check);
        // Three columns, with a 7 dp inset between cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvPic.setLayoutManager(gridLayoutManager);
        rvPic.addItemDecoration(new MediaGridInset(3, CommonUtil.dip2px(this, 7), false));
        rvPic.setAdapter(picAdapter);
    }

    @Override
    protected void processLogic() {
        if (mode == MODE_EDIT || mode == MODE_NEW) {
            //新建或编辑巡检时显示一张占位图
            FileInfo takePhoto = new FileInfo();
            takePhoto.setType("占位");
            // The placeholder is the only item with its type set at start. The add listener tests
            // the first item's type to tell whether this placeholder is still present.
            picAdapter.setData(Arrays.asList(takePhoto));
        }
        // Defaults for a new check; setCheckDetail replaces both with the stored values when a
        // check is loaded.
        edtCheckTime.setText(format.format(new Date()));
        edtCheckTime.setEnabled(false);
        edtCheckPeople.setText(App.getInstance().getUserInfo().getNickname());
        edtCheckPeople.setEnabled(false);
        // View mode shows the stored answers read-only; edit mode loads the check once the option
        // widgets are built (see getProblemOption).
        if (mode == MODE_VIEW) {
            tvSave.setVisibility(View.GONE);
            getCheckDetail();
        } else {
            getProblemOption();
        }
        // Location starts in every mode, including view, so the map always shows the device
        // position.
        startLocation();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传所有信息
                postCheckData();
            }
        });
        // Only editable modes get picker and picture listeners, so in view mode these rows ignore
        // taps.
        if (mode == MODE_EDIT || mode == MODE_NEW) {
            //选择地区
            alArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CheckActivity.this, AreaListActivity.class);
                    // LEVEL_3 lets the area picker return a chain of up to three levels, which
                    // onActivityResult splits into province, city and area.
                    intent.putExtra(AreaListActivity.MAX_LEVEL, AreaListActivity.LEVEL_3);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                }
            });
            //选择社区
            alCommunity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Community codes are looked up under areaId, so all three levels of the
                    // region must be picked first.
                    if (TextUtils.isEmpty(provenceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId)) {
                        showToast("请先选择省市区");
                        return;
                    }
                    Intent intent = new Intent(CheckActivity.this, AreaListActivity.class);
                    // The street list is fetched under the chosen community, and a new area or
                    // community choice clears streetId again.
                    intent.putExtra("parentAreaCode", areaId);
                    intent.putExtra("type", "community");
                    intent.putExtra(AreaListActivity.MAX_LEVEL, AreaListActivity.LEVEL_1);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_COMMUNITY);
                }
            });
            //选择街道
            alStreet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(communityId)) {
                        showToast("请先选择社区");
                        return;
                    }
                    Intent intent = new Intent(CheckActivity.this, AreaListActivity.class);
                    intent.putExtra("parentAreaCode", communityId);
                    intent.putExtra("type", "street");
                    intent.putExtra(AreaListActivity.MAX_LEVEL, AreaListActivity.LEVEL_1);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_STREET);
                }
            });
            //选择企业
            alCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CheckActivity.this, EnterpriseListActivity.class);
                    // Any of these codes may still be null when no region has been picked; they
                    // are passed as they are.
                    intent.putExtra("areaCode", areaId);
                    intent.putExtra("communityCode", communityId);
                    intent.putExtra("streetCode", streetId);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_COMPANY);
                }
            });
            //选择图片
            picAdapter.setOnAddFileListener(new FileListAdapter.OnAddFileListener() {
                @Override
                public void onAdd() {
                    // Works out how many more pictures may be picked. With the placeholder plus 2
                    // pictures, itemCount is 3 and 6 - (3 - 1) = 4 more are allowed. With only the
                    // placeholder, itemCount is 1 and the full 6 apply. If the first item has no
                    // type, the count is 0 and nothing opens.
                    int itemCount = picAdapter.getItemCount();
                    int maxSelected = 6;
                    if (itemCount > 1) {
                        FileInfo takePhoto = picAdapter.getData(0);
                        if (takePhoto != null && takePhoto.getType() != null) {
                            maxSelected = 6 - (picAdapter.getItemCount() - 1);
                        } else {
                            maxSelected = 0;
                        }
                    }
                    if (maxSelected <= 0) {
                        return;
                    }
                    selectFileCheck(maxSelected, REQUEST_CODE_CHOOSE_CHECK_PIC);
                }
            });
            //删除图片
            picAdapter.setOnRemoveFileListener(new FileListAdapter.OnRemoveFileListener() {
                @Override
                public void onRemove(int position) {
                    FileInfo fileInfo = picAdapter.getData(position);
                    // Removes from both lists so a deleted picture is no longer posted by
                    // getPicList.
                    picPathList.remove(fileInfo);
                    picAdapter.remove(position);
                }
            });
        }
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // Without an intent, mode stays MODE_VIEW and checkId stays null.
        if (intent == null) {
            return;
        }
        mode = intent.getIntExtra(MODE, MODE_VIEW);
        checkId = intent.getStringExtra(CHECK_ID);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any canceled result falls through, so earlier selections stay unchanged.
            if (requestCode >= REQUEST_CODE_CHOOSE_CHECK_PIC && requestCode <= REQUEST_CODE_CHOOSE_CHECK_PIC + 9) {
                //选择图片、视频
                List<String> pathList = Matisse.obtainPathResult(data);
                Log.d("Matisse", "mSelected: " + pathList);
                if (pathList == null || pathList.isEmpty()) {
                    return;
                }
                List<FileInfo> uploadList = new ArrayList<>();
                // Each path is typed by its file extension. An unknown extension gives a null
                // type, and DataPrepare then skips that file.
                for (String path : pathList) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setPath(path);
                    String fileType = getMimeType(path);
                    fileInfo.setType(fileType);
                    uploadList.add(fileInfo);
                }
                // The request code is passed on as the type so upload knows which list the results
                // belong to.
                dataPrepare(requestCode, uploadList);
            } else if (requestCode == REQUEST_CODE_CHOOSE_AREA) {
                //选择地区
                SelectArea area = (SelectArea) data.getSerializableExtra("selectArea");
                // Walks the chosen chain from root to leaf: level 0 sets provenceId, level 1 sets
                // cityId, and every deeper level overwrites areaId. For a province, city and
                // district chain, the three names are joined with no separator for display.
                if (area != null) {
                    SelectArea temp = area;
                    int level = 0;
                    StringBuilder areaSb = new StringBuilder();
                    do {
                        if (level == 0) {
                            provenceId = temp.getCode();
                        } else if (level == 1) {
                            cityId = temp.getCode();
                        } else {
                            areaId = temp.getCode();
                        }
                        areaSb.append(temp.getName());
                        temp = temp.getSelectChild();
                        level++;
                    } while (temp != null);
                    Log.d(TAG, "地区：--->" + areaSb.toString());
                    alArea.setValue(areaSb.toString());
                    //重置社区
                    communityId = null;
                    alCommunity.setValue("");
                    //重置街道
                    streetId = null;
                    alStreet.setValue("");
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_COMMUNITY) {
                //选择社区
                SelectArea area = (SelectArea) data.getSerializableExtra("selectArea");
                if (area != null) {
                    SelectArea temp = area;
                    StringBuilder areaSb = new StringBuilder();
                    // If the picker returns a chain, the deepest code wins, because each step
                    // overwrites communityId.
                    do {
                        communityId = temp.getCode();
                        areaSb.append(temp.getName());
                        temp = temp.getSelectChild();
                    } while (temp != null);
                    Log.d(TAG, "社区：--->" + areaSb.toString());
                    alCommunity.setValue(areaSb.toString());
                    //重置街道
                    streetId = null;
                    alStreet.setValue("");
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_STREET) {
                //选择街道
                SelectArea area = (SelectArea) data.getSerializableExtra("selectArea");
                if (area != null) {
                    SelectArea temp = area;
                    StringBuilder areaSb = new StringBuilder();
                    do {
                        streetId = temp.getCode();
                        areaSb.append(temp.getName());
                        temp = temp.getSelectChild();
                    } while (temp != null);
                    Log.d(TAG, "街道：--->" + areaSb.toString());
                    alStreet.setValue(areaSb.toString());
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_COMPANY) {
                //选择企业
                EnterpriseInfo enterpriseInfo = (EnterpriseInfo) data.getSerializableExtra("enterpriseInfo");
                if (enterpriseInfo != null) {
                    // Replaces any company loaded from an existing check.
                    companyId = enterpriseInfo.getId();
                    alCompany.setValue(enterpriseInfo.getName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released after the base class cleanup, and the location client is
        // stopped last so no more fixes are requested.
        bmapView.onDestroy();
        // MyLocationListener skips the fixes that still arrive once the map view is gone.
        bmapView = null;
        if (locationClient != null) locationClient.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls the callbacks below and runs
        // initLocationClient when location is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //已经打开权限
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The same storage message is shown whatever requestCode was denied.
        showToast("无读取/写入存储权限，请检查设置");
    }

    private void selectFile(int maxSelected, int requestCode) {
        // Opens the Matisse gallery for JPEG and PNG only, with numbered selection capped at
        // maxSelected; the chosen paths come back in onActivityResult under requestCode.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(maxSelected)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.55f)
                .showSingleMediaType(true)
                .imageEngine(new IssueFeedbackActivity.MyImageEngine())
                .forResult(requestCode);
    }

    private void selectFileCheck(int maxSelected, int requestCode) {
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Opens the picker at once when storage access is held; otherwise it only asks for
        // permission with a rationale dialog.
        if (EasyPermissions.hasPermissions(this, perm)) {
            selectFile(maxSelected, requestCode);
        } else {
            EasyPermissions
                    .requestPermissions(new PermissionRequest.Builder(this, PERMISSION_REQUEST_CODE, perm)
                            .setRationale("需要读取/写入存储权限")
                            .setPositiveButtonText("申请")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }

    private void dataPrepare(final int type, List<FileInfo> list) {
        showLoading("正在准备数据", false);
        // File reading and Base64 encoding run on a plain thread. DataPrepare posts its result
        // back through runOnUiThread, so the callback may touch views.
        new Thread(new DataPrepare(list, new DataPrepareCallback() {
            @Override
            public void onComplete(boolean success, List<VideoPicUploadReq.UploadData> uploadDataList) {
                // The screen may have closed while files were read; stopping here keeps the upload
                // from starting.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A failure drops the whole batch, even if some files had already been encoded.
                if (!success) {
                    dismissLoading();
                    showLongToast("读取数据失败");
                    return;
                }
                upload(type, uploadDataList);
            }
        })).start();
    }

    private void upload(final int type, List<VideoPicUploadReq.UploadData> uploadDataList) {
        showLoading("正在上传数据", false);
        VideoPicUploadReq uploadReq = new VideoPicUploadReq();
        VideoPicUploadReq.Request request = new VideoPicUploadReq.Request();
        request.setVideopic(uploadDataList);
        uploadReq.setRequest(request);
        uploadReq.setAuth(App.getInstance().getAuth());
        // The loading dialog from dataPrepare stays up and is replaced with an upload message.
        // Every outcome below dismisses it unless the screen is closing.
        RetrofitUtil.getInstance().create(Api.class).uploadVideoOrPic(uploadReq)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<VideoPicUploadResp>() {

                    @Override
                    public void onSuccess(VideoPicUploadResp response) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        // The server message is shown even on success, before the per-file results
                        // are checked.
                        showToast(response.getMsg());
                        List<FileInfo> successList = new ArrayList<>();
                        if (response.getData() != null) {
                            for (UploadResult resultData : response.getData()) {
                                // Only entries flagged as a success are kept. Their server path,
                                // URL and type become the FileInfo that is later posted, not the
                                // local file.
                                if (UploadResult.SUCCESS == resultData.getSuccess()) {
                                    FileInfo fileInfo = new FileInfo();
                                    fileInfo.setPath(resultData.getPath());
                                    fileInfo.setUrl(resultData.getUrl());
                                    fileInfo.setType(resultData.getType());
                                    successList.add(fileInfo);
                                }
                            }
                        }
                        // Only picture uploads feed the adapter and picPathList; other types are
                        // ignored.
                        if (type == REQUEST_CODE_CHOOSE_CHECK_PIC) {
                            picPathList.addAll(successList);
                            picAdapter.addData(successList);
                        }
                    }

                    @Override
                    public void onFailure(int status, int code, String message) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showLongToast(message);
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showLongToast(message);
                    }
                }));
    }

    /**
     * 将资源转为Base64数据结构
     */
    private class DataPrepare implements Runnable {
        /**
         * Copies the caller's list, so later changes to it do not affect this run.
         */
        private List<FileInfo> fileInfos = new ArrayList<>();
        private List<VideoPicUploadReq.UploadData> uploadDataList = new ArrayList<>();
        /**
         * Becomes false at the first file that fails, which ends the loop.
         */
        private boolean success = true;
        private DataPrepareCallback callback;

        public DataPrepare(List<FileInfo> list, DataPrepareCallback callback) {
            if (list != null) {
                fileInfos.addAll(list);
            }
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                for (FileInfo info : fileInfos) {
                    // Entries with no MIME type or path are skipped without failing the batch.
                    if (TextUtils.isEmpty(info.getType()) || TextUtils.isEmpty(info.getPath())) {
                        continue;
                    }

                    File file = new File(info.getPath());
                    // A 2 MB read buffer is allocated for each file. The whole file still collects
                    // in memory in bos before it is encoded.
                    byte[] buffer = new byte[2048 * 1024];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    FileInputStream fis = null;
                    try {
                        long readStartTime = System.currentTimeMillis();
                        fis = new FileInputStream(file);
                        int n;
                        while ((n = fis.read(buffer)) != -1) {
                            bos.write(buffer, 0, n);
                        }
                        VideoPicUploadReq.UploadData data = new VideoPicUploadReq.UploadData();
                        // A MIME type holding "video" gives upload type 2 and one holding "image"
                        // gives 1. Any other type leaves the upload type unset.
                        if (info.getType().contains("video")) {
                            data.setType("2");
                        } else if (info.getType().contains("image")) {
                            data.setType("1");
                        }
                        long readEndTime = System.currentTimeMillis();
                        Log.d(TAG, String.format("读取文件耗时:%d", (readEndTime - readStartTime)));
                        long toBase64StartTime = System.currentTimeMillis();
                        // Builds a data URI such as data:image/png;base64,..., where
                        // Base64.DEFAULT also inserts line breaks into the encoded text.
                        data.setBase64(String.format("data:%s;base64,%s", info.getType(), Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)));
                        long toBase64EndTime = System.currentTimeMillis();
                        Log.d(TAG, String.format("转为Base64耗时:%d", (toBase64EndTime - toBase64StartTime)));
                        uploadDataList.add(data);
                    } catch (Exception e) {
                        // Rethrown so the outer catch marks the batch failed. The finally block
                        // still closes the stream first.
                        throw e;
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "把上传资源转为Base64失败", e);
                success = false;
            }
            // The result is delivered on the UI thread, together with what was encoded before any
            // failure.
            if (callback != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(success, uploadDataList);
                    }
                });
            }
        }
    }

    private String getMimeType(String path) {
        String suffix = getSuffix(path);
        // For example "/sdcard/a.JPG" gives suffix "jpg", which MimeTypeMap maps to a JPEG image
        // type. A missing suffix gives null without asking MimeTypeMap.
        String type = suffix != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix) : null;
        return type != null ? type.toLowerCase() : type;
    }

    /**
     * 获取文件的扩展名
     */
    private String getSuffix(String fileName) {
        // Returns null for null, empty, or dot-ended names and for names with no dot. Otherwise it
        // returns the lowercase text after the last dot.
        if (fileName != null && (!fileName.equals("")) && (!fileName.endsWith("."))) {
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                return fileName.substring(index + 1).toLowerCase(Locale.US);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private interface DataPrepareCallback {
        void onComplete(boolean success, List<VideoPicUploadReq.UploadData> uploadDataList);
    }

    /*
     * 获取巡查项
     * */
    private void getProblemOption() {
        // The request body is empty apart from auth, so the server returns the full item list.
        showLoading("", false);
        GetProblemOptionReq request = new GetProblemOptionReq();
        request.setAuth(App.getInstance().getAuth());
        GetProblemOptionReq.RequestData data = new GetProblemOptionReq.RequestData();
        request.setRequest(data);
        Call<GetProblemOptionResp> call = RetrofitUtil.getInstance().getRetrofit().create(Api.class).getProblemOptionList(request);
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<GetProblemOptionResp>() {
            @Override
            public void onSuccess(GetProblemOptionResp response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Clears old item widgets before building, so a repeated call does not add a
                // second set.
                llProblemOption.removeAllViews();
                setProblemOption(response.getData());
                // Edit mode loads the stored check only after the widgets exist, because
                // setCheckDetail matches answers against them by name.
                if (mode == MODE_EDIT) {
                    getCheckDetail();
                }
            }

            @Override
            public void onFailure(int status, int code, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
            }


            @Override
            public void onError(Throwable throwable, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
            }
        }));
    }

    /*
     * 获取巡检详情（查看、编辑）
     * */
    private void getCheckDetail() {
        showLoading("", false);
        GetCheckDetailReq request = new GetCheckDetailReq();
        request.setAuth(App.getInstance().getAuth());
        // In view and edit mode checkId comes from the intent; a null id is sent as it is.
        request.setRequest(new GetCheckDetailReq.RequestData().setId(checkId));
        RetrofitUtil.getInstance().create(Api.class).getCheckDetail(request).enqueue(new CallbackAdapter<>(new BusinessCallback<GetCheckDetailResp>() {
            @Override
            public void onSuccess(GetCheckDetailResp response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                setCheckDetail(response.getData());
            }

            @Override
            public void onFailure(int status, int code, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showLongToast(message);
            }

            @Override
            public void onError(Throwable throwable, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showLongToast(message);
            }
        }));
    }

    /*
     * 显示巡检详情：查看时逐项只读显示，编辑时按名称选中已有答案
     * */
    private void setCheckDetail(CheckDetail detail) {
        // A missing detail leaves the defaults set in processLogic on screen.
        if (detail == null) {
            return;
        }
        companyId = detail.getCompanyId();
        alCompany.setValue(detail.getCompanyName());
        edtCheckTime.setText(detail.getCreateTime());
        edtCheckPeople.setText(detail.getCreator());
        edtRemark.setText(detail.getContent());
        latitude = detail.getLatitude();
        longitude = detail.getLongitude();
        // Loaded pictures go into both lists, so they are posted again on save unless the user
        // removes them.
        if (detail.getPic() != null) {
            picPathList.addAll(detail.getPic());
            picAdapter.addData(detail.getPic());
        }
        if (detail.getProblemList() == null) {
            return;
        }
        for (ProblemInfo info : detail.getProblemList()) {
            // View mode never builds option widgets, so each stored answer becomes a read-only row
            // instead.
            if (mode == MODE_VIEW) {
                CheckProblemDisplayLayout view = new CheckProblemDisplayLayout(this);
                view.setName(info.getName());
                view.setValue(info.getValue());
                llProblemOption.addView(view);
                continue;
            }
            // Scans every child, including the divider views, which match neither class. Each
            // widget whose item name equals the stored name receives the value.
            for (int i = 0; i < llProblemOption.getChildCount(); i++) {
                View view = llProblemOption.getChildAt(i);
                if (view instanceof CheckProblemRadioLayout && info.getName().equals(((CheckProblemRadioLayout) view).getProblemOption().getName())) {
                    for (int id : new int[]{R.id.rb_a, R.id.rb_b}) {
                        RadioButton rb = view.findViewById(id);
                        ProblemOption.Option option = (ProblemOption.Option) rb.getTag();
                        // The checked button is the one whose tag option has a val equal to the
                        // stored value. The other button is explicitly unchecked.
                        rb.setChecked(option != null && option.getVal().equals(info.getValue()));
                    }
                } else if (view instanceof CheckProblemTimeLayout && info.getName().equals(((CheckProblemTimeLayout) view).getData().getName())) {
                    ((CheckProblemTimeLayout) view).setTime(info.getValue());
                }
            }
        }
    }

    /*
     * 设置巡查选项控件
     * */
    private void setProblemOption(List<ProblemOption> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ProblemOption option : list) {
            // Type "1" items become two-choice radio rows; any other type gets a date field.
            if ("1".equals(option.getType())) {
                CheckProblemRadioLayout view = new CheckProblemRadioLayout(this, option, true);
                llProblemOption.addView(view);
            } else {
                CheckProblemTimeLayout view = new CheckProblemTimeLayout(this, option, true);
                view.setClickTimeViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The date dialog allows 20 years on either side of the current year, for
                        // example 2005 to 2045 when the current year is 2025.
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        ChoiceDateDialog datePickerFragment = new ChoiceDateDialog();
                        datePickerFragment.setMinYear(currentYear - 20);
                        datePickerFragment.setMaxYear(currentYear + 20);
                        datePickerFragment.setMode(ChoiceDateDialog.YEAR_MONTH_DYA);
                        datePickerFragment.setOnOkClickListener(new ChoiceDateDialog.CallbackAdapter() {
                            @Override
                            public void onSelectedDate(Date date) {
                                super.onSelectedDate(date);
                                view.setTime(date);
                            }
                        });
                        datePickerFragment.show(getSupportFragmentManager(), "time");
                    }
                });
                llProblemOption.addView(view);
            }
            // A 0.5 dp divider follows every item. It is a plain View, so getProblemList and
            // setCheckDetail ignore it.
            View gapView = new View(this);
            gapView.setBackgroundColor(getResources().getColor(R.color.default_gap_view_color));
            gapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 0.5F)));
            llProblemOption.addView(gapView);
        }
    }

    /*
     * 获取巡查项数据
     * */
    private List<PostCheckDataReq.Problem> getProblemList() {
        List<PostCheckDataReq.Problem> list = new ArrayList<>();
        // Walks the item widgets in screen order, one entry per radio or date widget.
        for (int i = 0; i < llProblemOption.getChildCount(); i++) {
            View view = llProblemOption.getChildAt(i);
            if (view instanceof CheckProblemRadioLayout) {
                CheckProblemRadioLayout radioLayout = (CheckProblemRadioLayout) view;
                ProblemOption.Option option = radioLayout.getCheckedOption();
                ProblemOption problemOption = radioLayout.getProblemOption();

                PostCheckDataReq.Problem problem = new PostCheckDataReq.Problem();
                problem.setId(problemOption.getId());
                problem.setType(problemOption.getType());
                // An unanswered radio item is still sent, with its id and type but no content. An
                // answered one sends the option key, while setCheckDetail matches answers by val.
                if (option != null) {

                    problem.setContent(option.getKey());
                }
                list.add(problem);

            } else if (view instanceof CheckProblemTimeLayout) {
                CheckProblemTimeLayout timeLayout = (CheckProblemTimeLayout) view;
                ProblemOption problemOption = timeLayout.getData();
                PostCheckDataReq.Problem problem = new PostCheckDataReq.Problem();
                problem.setId(problemOption.getId());
                problem.setType(problemOption.getType());
                // The date item sends the text shown in its field.
                problem.setContent(timeLayout.getTimeText());
                list.add(problem);
            }
        }
        return list;
    }

    /*
     * 获取图片list
     * */
    private List<String> getPicList() {
        List<String> list = new ArrayList<>();
        // Sends each picture's path field, which for uploaded pictures is the path the server
        // returned.
        for (FileInfo info : picPathList) {
            list.add(info.getPath());
        }
        return list;
    }

    private void postCheckData() {
        // Company and remark are the only inputs checked before posting.
        if (TextUtils.isEmpty(companyId)) {
            showLongToast("请选择企业");
            return;
        }
        String content = edtRemark.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showLongToast("请输入检查意见");
            return;
        }
        String time = "";
        try {
            // Turns the shown time into Unix seconds. For example, epoch milliseconds
            // 1,700,000,000,123 give "1700000000". If parsing fails, time stays empty and is sent
            // as such.
            time = String.valueOf(format.parse(edtCheckTime.getText().toString()).getTime() / 1000);
        } catch (Exception e) {

        }
        showLoading("", false);
        PostCheckDataReq request = new PostCheckDataReq();
        request.setAuth(App.getInstance().getAuth());
        PostCheckDataReq.RequestData data = new PostCheckDataReq.RequestData();
        request.setRequest(data);
        // A new check carries the null checkId from an intent without CHECK_ID; edit mode sends
        // the loaded id.
        data.setId(checkId);
        data.setCompanyId(companyId);
        data.setContent(content);
        data.setLatitude(latitude);
        data.setLongitude(longitude);
        // The person id sent is the user's mobile field, not the nickname shown on screen.
        data.setPeopleId(App.getInstance().getUserInfo().getMobile());
        data.setProblemList(getProblemList());
        data.setPic(getPicList());
        data.setTimestamp(time);
        Call<BaseResponse> call = RetrofitUtil.getInstance().getRetrofit().create(Api.class).postCheck(request);
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // RESULT_OK tells the caller that a check was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int status, int code, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showLongToast(message);
                dismissLoading();

            }

            @Override
            public void onError(Throwable throwable, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showLongToast(message);
                dismissLoading();
            }
        }));
    }


    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The SDK calls this repeatedly at the scan interval, and each fix becomes the
            // coordinates that postCheckData sends.
            if (location == null) {
                return;
            }
            //mapView 销毁后不在处理新接收的位置
            if (bmapView == null) {
                return;
            }
            // Exact repeats of the last coordinates are dropped. Any change after an earlier fix
            // sets isNeedUpdate so the map recenters on the new point.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location.getLatitude()
                        && lastLocation.getLongitude() == location.getLongitude()) {
                    Log.d("map", "相同的位置，无需更新");
                    return;
                }
                isNeedUpdate = true;
            }
            lastLocation = location;
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            // The first fix also recenters, because isNeedUpdate starts true.
            navigateTo(location.getLatitude(), location.getLongitude());
        }
    }

    /*
     * 开始定位
     * */
    @AfterPermissionGranted(PERMISSION_LOCATION_REQUEST_CODE)
    private void initLocationClient() {
        // EasyPermissions calls this annotated method again once the location permissions for
        // request code 2 are granted, so the client is created only when allowed.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // GCJ02 coordinates are what end up in latitude and longitude and are posted with the
        // check.
        option.setCoorType(CoordType.GCJ02.name()); // 设置坐标类型
        // Requests a fix every 10 s; onDestroy stops the client.
        option.setScanSpan(10000);
        //需要获得当前点的地址信息
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        MyLocationListener myListener = new MyLocationListener();
        locationClient.registerLocationListener(myListener);
        locationClient.start();
    }

    //定位到当前的位置，并显示定位结果
    private void navigateTo(Double latitude, Double longitude) {
        // Centres the map and zooms to level 16 only when a recenter is due, then clears the flag,
        // so identical fixes do not reanimate the map.
        if (isNeedUpdate) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            bmapView.getMap().animateMapStatus(update);
            update = MapStatusUpdateFactory.zoomTo(16f);
            bmapView.getMap().animateMapStatus(update);
            isNeedUpdate = false;
        }
        // 显示当前位置小蓝点
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        locationBuilder.latitude(latitude);
        locationBuilder.longitude(longitude);
        MyLocationData locationData = locationBuilder.build();
        bmapView.getMap().setMyLocationData(locationData);
    }

    private void startLocation() {
        String[] perm = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // With permission already held the client starts now; otherwise a granted request reaches
        // initLocationClient through its annotation.
        if (EasyPermissions.hasPermissions(this, perm)) {
            initLocationClient();
        } else {
            EasyPermissions
                    .requestPermissions(new PermissionRequest.Builder(this, PERMISSION_LOCATION_REQUEST_CODE, perm)
                            .setRationale("需要定位权限")
                            .setPositiveButtonText("申请")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }
}
