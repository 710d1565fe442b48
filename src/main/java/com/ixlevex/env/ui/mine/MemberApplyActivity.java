/*
 * Collects a company membership application and submits it to the server: five text fields plus
 * three groups of scanned images (business licence, legal person ID, land certificate). Images
 * move along one path: the add tile, a storage permission check, the Matisse picker,
 * onActivityResult, then DataPrepare on a background thread that Base64-encodes each file, then
 * upload, whose returned URLs are added to the section's path list and adapter. The OK button
 * checks the fields and lists and calls memberApply. In read-only mode the same screen only shows
 * a CompanyInfo passed in the intent, with editing disabled. The three path lists are the shared
 * state that validation, submission and image preview all read.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.model.UploadResult;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.MemberApplyReq;
import com.ixlevex.env.model.req.VideoPicUploadReq;
import com.ixlevex.env.model.resp.GetMemberApplyStatusResp;
import com.ixlevex.env.model.resp.VideoPicUploadResp;
import com.ixlevex.env.ui.adapter.FileListAdapter2;
import com.ixlevex.env.ui.steward.ImagePreviewActivity;
import com.ixlevex.env.ui.steward.IssueFeedbackActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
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

/**
 * 会员申请
 */
public class MemberApplyActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Log tag used by the DataPrepare thread to report read and encode timings and failures.
     */
    private static final String TAG = "MemberApplyActivity";

    /**
     * Intent extra keys read in getExtraParams: COMPANY_INFO carries a serializable
     * GetMemberApplyStatusResp.CompanyInfo to prefill the form, and READONLY is a boolean that
     * defaults to false when it is absent.
     */
    public static final String COMPANY_INFO = "companyInfo";
    public static final String READONLY = "readonly";

    // header
    private AppCompatImageView ivBack;
    // body
    private AppCompatEditText edtCompanyName;
    private AppCompatEditText edtLegalPerson;
    private RecyclerView rvCompany;
    private RecyclerView rvLegalPerson;
    private RecyclerView rvOther;
    private AppCompatEditText edtEpUserName;
    private AppCompatEditText edtEpUserPhone;
    private AppCompatEditText edtCompanyAddress;
    // bottom
    private AppCompatButton btnOK;

    /**
     * One adapter per upload section, each showing its files in a three-column grid together with
     * the placeholder item used as the add tile.
     */
    private FileListAdapter2 companyFilesAdapter;
    private FileListAdapter2 legalPersonFilesAdapter;
    private FileListAdapter2 otherFilesAdapter;
    /**
     * Holds only real files, either prefilled URLs or successful upload results, and never the
     * placeholder. The add and remove listeners keep these lists in step with the adapters.
     * Submission checks and sends these lists, and preview builds its URL list from them.
     */
    private List<FileInfo> companyPathList = new ArrayList<>();
    private List<FileInfo> legalPersonPathList = new ArrayList<>();
    private List<FileInfo> otherPathList = new ArrayList<>();

    /* 数据 */
    // 传入
    private boolean readonly = false;
    /**
     * Null when the intent has no COMPANY_INFO extra, in which case processLogic leaves every
     * field and file list empty.
     */
    private GetMemberApplyStatusResp.CompanyInfo companyInfo;
    // 传出
    private String companyName;
    private String legalPerson;
    private String epUserName;
    private String epUserPhone;
    private String companyAddress;

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // With no intent the defaults stay in place: editable mode and no prefill.
        if (intent != null) {
            readonly = intent.getBooleanExtra(READONLY, false);
            companyInfo = (GetMemberApplyStatusResp.CompanyInfo) intent.getSerializableExtra(COMPANY_INFO);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member_apply;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        edtCompanyName = findView(R.id.edtCompanyName);
        edtLegalPerson = findView(R.id.edtLegalPerson);
        edtEpUserName = findView(R.id.edtEpUserName);
        edtEpUserPhone = findView(R.id.edtEpUserPhone);
        edtCompanyAddress = findView(R.id.edtCompanyAddress);
        btnOK = findView(R.id.btnOK);

        // 文件vvvvv
        rvCompany = findView(R.id.rvCompany);
        rvLegalPerson = findView(R.id.rvLegalPerson);
        rvOther = findView(R.id.rvOther);

        // 配置营业执照文件列表
        companyFilesAdapter = new FileListAdapter2(this, 68);
        companyFilesAdapter.setMaxItem(6);
        rvCompany.setLayoutManager(new GridLayoutManager(this, 3));
        // Three columns with a 10 dp gap, converted to pixels for the current screen density.
        rvCompany.addItemDecoration(new MediaGridInset(3, CommonUtil.dip2px(this, 10), false));
        rvCompany.setAdapter(companyFilesAdapter);

        // 配置法人身份证文件列表
        legalPersonFilesAdapter = new FileListAdapter2(this, 68);
        legalPersonFilesAdapter.setMaxItem(6);
        rvLegalPerson.setLayoutManager(new GridLayoutManager(this, 3));
        rvLegalPerson.addItemDecoration(new MediaGridInset(3, CommonUtil.dip2px(this, 10), false));
        rvLegalPerson.setAdapter(legalPersonFilesAdapter);

        // 配置其他文件列表
        otherFilesAdapter = new FileListAdapter2(this, 68);
        otherFilesAdapter.setMaxItem(6);
        rvOther.setLayoutManager(new GridLayoutManager(this, 3));
        rvOther.addItemDecoration(new MediaGridInset(3, CommonUtil.dip2px(this, 10), false));
        rvOther.setAdapter(otherFilesAdapter);
    }

    @Override
    protected void processLogic() {
        // Read-only mode gives the adapters no placeholder, and setListener skips the add and
        // remove listeners in this mode, so only image preview stays active.
        if (readonly) {
            edtCompanyName.setEnabled(false);
            edtLegalPerson.setEnabled(false);
            edtEpUserName.setEnabled(false);
            edtEpUserPhone.setEnabled(false);
            edtCompanyAddress.setEnabled(false);
            rvCompany.setEnabled(false);
            rvLegalPerson.setEnabled(false);
            rvOther.setEnabled(false);
            btnOK.setVisibility(View.GONE);
            companyFilesAdapter.setReadonly(true);
            legalPersonFilesAdapter.setReadonly(true);
            otherFilesAdapter.setReadonly(true);
        } else {
            // 初始化文件列表vvvvv
            FileInfo initFileInfo = new FileInfo();
            initFileInfo.setType("占位");

            companyFilesAdapter.setData(Arrays.asList(new FileInfo[]{initFileInfo}));
            legalPersonFilesAdapter.setData(Arrays.asList(new FileInfo[]{initFileInfo}));
            otherFilesAdapter.setData(Arrays.asList(new FileInfo[]{initFileInfo}));
        }

        // 详情
        if (companyInfo != null) {
            edtCompanyName.setText(companyInfo.getCompanyName());
            edtLegalPerson.setText(companyInfo.getLegalPerson());
            edtEpUserName.setText(companyInfo.getContact());
            edtEpUserPhone.setText(companyInfo.getContactPhone());
            edtCompanyAddress.setText(companyInfo.getAddress());

            // Null or empty lists are skipped, which leaves that section holding only the
            // placeholder, or nothing at all in read-only mode.
            if(companyInfo.getBusinessLicense()!=null && !companyInfo.getBusinessLicense().isEmpty()){
                for (String url : companyInfo.getBusinessLicense()){
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setType("1");
                    fileInfo.setPath(url);
                    companyPathList.add(fileInfo);
                }
                companyFilesAdapter.addData(companyPathList);
            }

            if(companyInfo.getLegalPersonID()!=null && !companyInfo.getLegalPersonID().isEmpty()){
                for (String url : companyInfo.getLegalPersonID()){
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setType("1");
                    fileInfo.setPath(url);
                    legalPersonPathList.add(fileInfo);
                }
                legalPersonFilesAdapter.addData(legalPersonPathList);
            }

            if(companyInfo.getLandCertification()!=null && !companyInfo.getLandCertification().isEmpty()){
                for (String url : companyInfo.getLandCertification()){
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setType("1");
                    fileInfo.setPath(url);
                    otherPathList.add(fileInfo);
                }
                otherFilesAdapter.addData(otherPathList);
            }
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener((v) -> finish());

        // Add and remove handlers are attached only in edit mode, while the preview handlers below
        // are attached in both modes.
        if (!readonly) {
            // 公司
            companyFilesAdapter.setOnAddFileListener(new FileListAdapter2.OnAddFileListener() {

                @Override
                public void onAdd() {

                    // 还可以选几个
                    int needSelectSize = 6;
                    if (companyFilesAdapter.getItemCount() > 1) {
                        FileInfo firstFile = companyFilesAdapter.getData(0);
                        if (firstFile != null && firstFile.getType() != null) {   // 占位
                            needSelectSize = 6 - (companyFilesAdapter.getItemCount() - 1);
                        } else {
                            needSelectSize = 0;
                        }
                    }

                    // When no slots are left the tap is ignored and no picker or permission dialog
                    // is shown.
                    if (needSelectSize <= 0) {
                        return;
                    }

                    // Both storage permissions are checked together. If either is missing, a
                    // request is made with request code 1, the same code that all three sections
                    // use. After a grant the user taps the add tile again to open the picker.
                    final String[] needPermissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    if (EasyPermissions.hasPermissions(MemberApplyActivity.this, needPermissions)) {
                        // REQUEST_CODE_CHOOSE_COMPANY travels through onActivityResult,
                        // dataPrepare and upload, and is how the upload result finds its way back
                        // to this section.
                        selectFile(needSelectSize, REQUEST_CODE_CHOOSE_COMPANY);
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(
                                new PermissionRequest.Builder(MemberApplyActivity.this, 1, needPermissions)
                                        .setRationale("需要读取/写入存储权限")
                                        .setPositiveButtonText("申请")
                                        .setNegativeButtonText("取消")
                                        .build());
                    }
                }
            });

            companyFilesAdapter.setOnRemoveFileListener(new FileListAdapter2.OnRemoveFileListener() {

                @Override
                public void onRemove(int position) {
                    // The item is looked up before it is removed from the adapter, because after
                    // removal the position would refer to a different item. List.remove(Object)
                    // matches by equals and leaves the path list unchanged if nothing matches.
                    FileInfo removeFileInfo = companyFilesAdapter.getData(position);
                    companyPathList.remove(removeFileInfo);
                    companyFilesAdapter.remove(position);
                }
            });
        }

        companyFilesAdapter.setOnImageClickListener(new FileListAdapter2.OnImageClickListener() {

            @Override
            public void onClick(int imgIndex) {
                // URLs come from the path list and not from the adapter, so the placeholder is
                // never included. imgIndex is passed on unchanged as "picIndex".
                ArrayList<String> picUrl = new ArrayList<>();
                for (FileInfo fileInfo : companyPathList) {
                    picUrl.add(fileInfo.getPath());
                }
                Intent intent = new Intent(MemberApplyActivity.this, ImagePreviewActivity.class);
                intent.putExtra("picUrl", picUrl);
                intent.putExtra("picIndex", imgIndex);
                startActivity(intent);
            }
        });

        if (!readonly) {
            // 法人
            legalPersonFilesAdapter.setOnAddFileListener(new FileListAdapter2.OnAddFileListener() {

                @Override
                public void onAdd() {

                    // 还可以选几个
                    int needSelectSize = 6;
                    // Same slot calculation as the company section, applied to the legal person
                    // adapter: for example, 2 items give 6 - 1 = 5.
                    if (legalPersonFilesAdapter.getItemCount() > 1) {
                        FileInfo firstFile = legalPersonFilesAdapter.getData(0);
                        if (firstFile != null && firstFile.getType() != null) {   // 占位
                            needSelectSize = 6 - (legalPersonFilesAdapter.getItemCount() - 1);
                        } else {
                            needSelectSize = 0;
                        }
                    }

                    if (needSelectSize <= 0) {
                        return;
                    }

                    final String[] needPermissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    if (EasyPermissions.hasPermissions(MemberApplyActivity.this, needPermissions)) {
                        // Code 2 sends the uploaded files to legalPersonPathList and its adapter.
                        selectFile(needSelectSize, REQUEST_CODE_CHOOSE_LEGAL_PERSON);
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(
                                new PermissionRequest.Builder(MemberApplyActivity.this, 1, needPermissions)
                                        .setRationale("需要读取/写入存储权限")
                                        .setPositiveButtonText("申请")
                                        .setNegativeButtonText("取消")
                                        .build());
                    }
                }
            });

            legalPersonFilesAdapter.setOnRemoveFileListener(new FileListAdapter2.OnRemoveFileListener() {

                @Override
                public void onRemove(int position) {
                    // Looked up before the adapter removal for the same reason as in the company
                    // section.
                    FileInfo removeFileInfo = legalPersonFilesAdapter.getData(position);
                    legalPersonPathList.remove(removeFileInfo);
                    legalPersonFilesAdapter.remove(position);
                }
            });
        }

        legalPersonFilesAdapter.setOnImageClickListener(new FileListAdapter2.OnImageClickListener() {

            @Override
            public void onClick(int imgIndex) {
                ArrayList<String> picUrl = new ArrayList<>();
                for (FileInfo fileInfo : legalPersonPathList) {
                    picUrl.add(fileInfo.getPath());
                }
                Intent intent = new Intent(MemberApplyActivity.this, ImagePreviewActivity.class);
                intent.putExtra("picUrl", picUrl);
                intent.putExtra("picIndex", imgIndex);
                startActivity(intent);
            }
        });

        if (!readonly) {
            // 其他
            otherFilesAdapter.setOnAddFileListener(new FileListAdapter2.OnAddFileListener() {

                @Override
                public void onAdd() {

                    // 还可以选几个
                    int needSelectSize = 6;
                    // Same slot calculation, applied to the other-materials adapter.
                    if (otherFilesAdapter.getItemCount() > 1) {
                        FileInfo firstFile = otherFilesAdapter.getData(0);
                        if (firstFile != null && firstFile.getType() != null) {   // 占位
                            needSelectSize = 6 - (otherFilesAdapter.getItemCount() - 1);
                        } else {
                            needSelectSize = 0;
                        }
                    }

                    if (needSelectSize <= 0) {
                        return;
                    }

                    final String[] needPermissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    if (EasyPermissions.hasPermissions(MemberApplyActivity.this, needPermissions)) {
                        // Code 3 falls into the final else branch in upload, which adds the files
                        // to otherPathList.
                        selectFile(needSelectSize, REQUEST_CODE_CHOOSE_OTHER);
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(
                                new PermissionRequest.Builder(MemberApplyActivity.this, 1, needPermissions)
                                        .setRationale("需要读取/写入存储权限")
                                        .setPositiveButtonText("申请")
                                        .setNegativeButtonText("取消")
                                        .build());
                    }
                }
            });

            otherFilesAdapter.setOnRemoveFileListener(new FileListAdapter2.OnRemoveFileListener() {

                @Override
                public void onRemove(int position) {
                    FileInfo removeFileInfo = otherFilesAdapter.getData(position);
                    otherPathList.remove(removeFileInfo);
                    otherFilesAdapter.remove(position);
                }
            });
        }

        otherFilesAdapter.setOnImageClickListener(new FileListAdapter2.OnImageClickListener() {

            @Override
            public void onClick(int imgIndex) {
                ArrayList<String> picUrl = new ArrayList<>();
                for (FileInfo fileInfo : otherPathList) {
                    picUrl.add(fileInfo.getPath());
                }
                Intent intent = new Intent(MemberApplyActivity.this, ImagePreviewActivity.class);
                intent.putExtra("picUrl", picUrl);
                intent.putExtra("picIndex", imgIndex);
                startActivity(intent);
            }
        });

        // The checks run in a fixed order, and the first one that fails shows its toast and stops
        // the submission. Text is trimmed first, so input made only of spaces counts as empty.
        btnOK.setOnClickListener(v -> {
            companyName = edtCompanyName.getText().toString().trim();
            if (TextUtils.isEmpty(companyName)) {
                showLongToast("请输入企业名称");
                return;
            }

            legalPerson = edtLegalPerson.getText().toString().trim();
            if (TextUtils.isEmpty(legalPerson)) {
                showLongToast("请输入法人姓名");
                return;
            }

            // The three file sections are checked between the legal person name and the contact
            // name, and each needs at least one entry.
            if (companyPathList.isEmpty()) {
                showLongToast("请上传营业执照扫描件");
                return;
            }

            if (legalPersonPathList.isEmpty()) {
                showLongToast("请上传法人身份证扫描件");
                return;
            }

            if (otherPathList.isEmpty()) {
                showLongToast("请上传土地证明材料扫描件");
                return;
            }

            epUserName = edtEpUserName.getText().toString().trim();
            if (TextUtils.isEmpty(epUserName)) {
                showLongToast("请输入环保责任人姓名");
                return;
            }

            epUserPhone = edtEpUserPhone.getText().toString().trim();
            if (TextUtils.isEmpty(epUserPhone)) {
                showLongToast("请输入环保责任人手机号");
                return;
            }

            companyAddress = edtCompanyAddress.getText().toString().trim();
            if (TextUtils.isEmpty(companyAddress)) {
                showLongToast("请输入企业地址");
                return;
            }

            memberApply();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picker results with one of the three section codes are handled. A
        // cancelled picker returns a different result code and is ignored.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_CHOOSE_COMPANY || requestCode == REQUEST_CODE_CHOOSE_LEGAL_PERSON || requestCode == REQUEST_CODE_CHOOSE_OTHER)) {
            List<String> selectedPathList = Matisse.obtainPathResult(data);
            android.util.Log.d("Matisse", "mSelected: " + selectedPathList);

            if (selectedPathList != null && !selectedPathList.isEmpty()) {
                List<FileInfo> selectedFileInfoList = new ArrayList<>();

                for (String selectedPath : selectedPathList) {
                    FileInfo selectedFileInfo = new FileInfo();
                    selectedFileInfo.setPath(selectedPath);
                    // The MIME type is taken from the file extension. An unknown extension gives
                    // null, and DataPrepare then skips that file without reporting an error.
                    selectedFileInfo.setType(getMimeType(selectedPath));
                    selectedFileInfoList.add(selectedFileInfo);
                }

                // The request code is passed on as the section type so that upload can route the
                // server URLs.
                dataPrepare(requestCode, selectedFileInfoList);
            }
        }
    }

    /**
     * Maps a path to a lower-case MIME type through its extension: "/sdcard/DCIM/a.JPG" gives
     * "jpg", which Android's MimeTypeMap maps to "image/jpeg". Returns null when there is no
     * extension or no known mapping.
     */
    private static String getMimeType(String path) {
        String suffix = getSuffix(path);

        String mimeType = suffix != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix) : null;

        return (mimeType != null) ? mimeType.toLowerCase() : null;
    }

    /**
     * Returns the text after the last dot in lower case. It returns null for null, for an empty
     * string, for a name ending in a dot, and for a name with no dot: "scan.PNG" gives "png" and
     * "scan" gives null.
     */
    private static String getSuffix(String fileName) {
        if (fileName == null || fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }

        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    // region MemberApply

    /**
     * 申请会员
     */
    private void memberApply() {
        // The loading dialog stays up until one of the three callbacks dismisses it.
        showLoading("正在操作...", true);

        MemberApplyReq req = new MemberApplyReq();
        req.setAuth(App.getInstance().getAuth());

        MemberApplyReq.RequestData requestData = new MemberApplyReq.RequestData();
        requestData.setCompanyName(companyName);
        requestData.setLegalPerson(legalPerson);
        requestData.setContact(epUserName);
        requestData.setContactPhone(epUserPhone);
        requestData.setAddress(companyAddress);
        // The FileInfo lists are sent as they are, so prefilled entries with type "1" go together
        // with newly uploaded ones.
        requestData.setBusinessLicense(companyPathList);
        requestData.setLandCertification(otherPathList);
        requestData.setLegalPersonID(legalPersonPathList);

        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).memberApplyReq(req).enqueue(new CallbackAdapter<>(new BusinessCallback() {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Callbacks that arrive after the activity has started finishing do nothing, so no
                // dialog or toast touches a window that is going away.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                dismissLoading();
                showToast(baseResponse.getMsg());
                // Success closes the screen, while failure and error leave the form in place so it
                // can be submitted again.
                finish();
            }

            @Override
            public void onFailure(int errorCode, int errorType, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                dismissLoading();
                showLongToast(errorMsg);
            }

            @Override
            public void onError(Throwable t, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                dismissLoading();
                showLongToast(errorMsg);
            }
        }));
    }

    /**
     * ==============================================================================================================
     * 上传
     *
     * @param type           数据来源
     * @param uploadDataList 数据
     *                       ==============================================================================================================
     */
    private void upload(int type, List<VideoPicUploadReq.UploadData> uploadDataList) {
        // Called from the dataPrepare callback on the UI thread, with the section code as type and
        // one Base64 data URI per readable file.
        showLoading("正在上传数据", false);

        VideoPicUploadReq videoPicUploadReq = new VideoPicUploadReq();
        VideoPicUploadReq.Request request = new VideoPicUploadReq.Request();
        request.setVideopic(uploadDataList);
        videoPicUploadReq.setRequest(request);
        videoPicUploadReq.setAuth(App.getInstance().getAuth());

        RetrofitUtil.getInstance()
                .create(Api.class)
                .uploadVideoOrPic(videoPicUploadReq)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<VideoPicUploadResp>() {

                    @Override
                    public void onSuccess(VideoPicUploadResp response) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        dismissLoading();
                        showToast(response.getMsg());
                        List<FileInfo> fileInfoList = new ArrayList<>();
                        if (response.getData() != null) {
                            for (UploadResult uploadResult : response.getData()) {
                                // 成功
                                if (UploadResult.SUCCESS == uploadResult.getSuccess()) {
                                    FileInfo handleFileInfo = new FileInfo();
                                    handleFileInfo.setPath(uploadResult.getUrl());
                                    handleFileInfo.setType(uploadResult.getType());
                                    fileInfoList.add(handleFileInfo);
                                }
                            }
                        }

                        // Code 1 goes to the company section and 2 to the legal person section.
                        // Any other value, including 3, goes to the other-materials section.
                        if (type == REQUEST_CODE_CHOOSE_COMPANY) {
                            companyPathList.addAll(fileInfoList);
                            companyFilesAdapter.addData(fileInfoList);
                        } else if (type == REQUEST_CODE_CHOOSE_LEGAL_PERSON) {
                            legalPersonPathList.addAll(fileInfoList);
                            legalPersonFilesAdapter.addData(fileInfoList);
                        } else {
                            otherPathList.addAll(fileInfoList);
                            otherFilesAdapter.addData(fileInfoList);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, int errorType, String errorMsg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        dismissLoading();
                        showLongToast(errorMsg);
                    }

                    @Override
                    public void onError(Throwable t, String errorMsg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        dismissLoading();
                        showLongToast(errorMsg);
                    }
                }));
    }

    // endregion

    // region 获取媒体

    private static final int REQUEST_CODE_CHOOSE_COMPANY = 1;   // 选择扫描件
    private static final int REQUEST_CODE_CHOOSE_LEGAL_PERSON = 2;   // 选择扫描件
    private static final int REQUEST_CODE_CHOOSE_OTHER = 3;   // 选择扫描件

    /**
     * Not annotated with @AfterPermissionGranted: EasyPermissions can only re-run a method without
     * parameters. Only JPEG and PNG can be chosen, and the count is capped at the remaining slots
     * calculated by the caller.
     */
    private void selectFile(int maxSelectable, int requestCode) {
        Set<MimeType> mimeTypeSet = MimeType.of(MimeType.JPEG, MimeType.PNG);

        // The selection comes back to onActivityResult under requestCode. countable numbers each
        // chosen item, and maxSelectable stops the user once the remaining slots are filled.
        Matisse.from(this)
                .choose(mimeTypeSet)
                .countable(true)
                .maxSelectable(maxSelectable)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.55f)
                .showSingleMediaType(true)
                .imageEngine(new IssueFeedbackActivity.MyImageEngine())
                .forResult(requestCode);
    }

    private void dataPrepare(int type, List<FileInfo> fileInfoList) {
        // This loading dialog is replaced by the one shown in upload, or dismissed if preparation
        // fails.
        showLoading("正在准备数据", false);

        // Encoding runs on a new thread so that reading and Base64-converting images does not
        // block the UI. DataPrepare posts its callback back to the UI thread.
        new Thread(new DataPrepare(fileInfoList, (success, uploadDataList) -> {
            // If the activity is already going away, the result is dropped and the upload never
            // starts.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (!success) {
                dismissLoading();
                showLongToast("读取数据失败");
                return;
            }

            // Runs even when every file was skipped, in which case upload posts an empty list.
            upload(type, uploadDataList);
        })).start();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        showToast("无读取/写入存储权限，请检查设置");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwards the system result to EasyPermissions so that it can call the grant and
        // deny callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // endregion

    // region 数据准备线程
    private class DataPrepare implements Runnable {

        /**
         * The constructor copies the caller's list, so later changes to that list do not affect
         * the files this thread encodes.
         */
        private List<FileInfo> fileInfos = new ArrayList<>();

        private List<VideoPicUploadReq.UploadData> uploadDataList = new ArrayList<>();

        private DataPrepareCallback callback;

        /**
         * Starts as true and turns false on the first exception. The callback receives it together
         * with whatever was encoded before the failure.
         */
        private boolean success = true;

        public DataPrepare(List<FileInfo> fileInfos, DataPrepareCallback callback) {
            if (fileInfos != null) {
                this.fileInfos.addAll(fileInfos);
            }
            this.callback = callback;
        }

        @Override
        public void run() {
            try {

                for (FileInfo fileInfo : fileInfos) {
                    // Entries with no MIME type, because of an unknown extension, or with no path
                    // are skipped instead of failing the whole batch.
                    if (TextUtils.isEmpty(fileInfo.getType()) || TextUtils.isEmpty(fileInfo.getPath())) {
                        continue;
                    }

                    File file = new File(fileInfo.getPath());
                    // A new 2 MiB buffer is allocated for each file, and the file is read in
                    // chunks: a 3 MiB file takes a 2 MiB read, then a 1 MiB read, then -1.
                    byte[] buff = new byte[1024 * 1024 * 2];

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    FileInputStream fis = null;

                    try {

                        long readStartTime = System.currentTimeMillis();
                        fis = new FileInputStream(file);

                        int count;
                        while ((count = fis.read(buff)) != -1) {
                            baos.write(buff, 0, count);
                        }

                        VideoPicUploadReq.UploadData uploadData = new VideoPicUploadReq.UploadData();

                        // A MIME type containing "video" maps to upload type "2" and one
                        // containing "image" maps to "1". Any other type leaves the upload type
                        // unset.
                        if (fileInfo.getType().contains("video")) {
                            uploadData.setType("2");
                        } else if (fileInfo.getType().contains("image")) {
                            uploadData.setType("1");
                        }

                        Log.d(TAG, String.format("读取文件耗时:%d", System.currentTimeMillis() - readStartTime));

                        long toBase64StartTime = System.currentTimeMillis();
                        // Builds a data URI such as "data:image/png;base64,...". Base64.DEFAULT
                        // wraps the output with line breaks, and the encoded text is about 4/3 the
                        // size of the file.
                        String encodeStr = String.format("data:%s;base64,%s", fileInfo.getType(), Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                        uploadData.setBase64(encodeStr);
                        Log.d(TAG, String.format("转为Base64耗时:%d", System.currentTimeMillis() - toBase64StartTime));

                        uploadDataList.add(uploadData);
                    } catch (Exception e) {
                        // Rethrowing lets the finally block close the stream first. The outer
                        // catch then ends the loop, so the remaining files are not read.
                        throw e;
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                // ignore
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any read or encode failure marks the whole batch as failed, and dataPrepare then
                // discards even the files that encoded before it.
                Log.e(TAG, "把上传资源转为Base64失败", e);
                success = false;
            }

            if (callback != null) {
                // The callback is posted to the UI thread because it touches dialogs, toasts and
                // the network call started by upload.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onComplete(success, uploadDataList);
                    }
                });
            }
        }
    }


    // endregion

    // region 数据准备回调

    private interface DataPrepareCallback {
        /**
         * Receives the overall result and the encoded entries on the UI thread. When success is
         * false the list may hold only some of the files.
         */
        void onComplete(boolean success, List<VideoPicUploadReq.UploadData> uploadDataList);
    }

    // endregion
}
