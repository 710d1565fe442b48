/*
 * Edits an existing company or adds a new one, holding every picked value as ids in fields that
 * setCompany sends in one request. Detail and level list load in parallel and either may arrive
 * first, so matchLevel runs after each to select the level whose colour the detail gave. Picker
 * screens return through onActivityResult, which updates both the field and its label; a chosen
 * area clears the department. Saving first uploads images picked for "pic" attributes as data
 * URIs, writes the returned server paths back into their FileInfo items, and only then sends the
 * company.
 */
package com.ixlevex.env.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.AttributeData;
import com.ixlevex.env.model.AttributeGroup;
import com.ixlevex.env.model.CompanyStatus;
import com.ixlevex.env.model.CompanyType;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.model.Label;
import com.ixlevex.env.model.Level;
import com.ixlevex.env.model.SelectArea;
import com.ixlevex.env.model.SuperviseDept;
import com.ixlevex.env.model.UploadResult;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.CompanyDetailReq;
import com.ixlevex.env.model.req.GetCompanyLevelReq;
import com.ixlevex.env.model.req.SetCompanyReq;
import com.ixlevex.env.model.req.UploadLogoReq;
import com.ixlevex.env.model.req.VideoPicUploadReq;
import com.ixlevex.env.model.resp.CompanyDetailV2Resp;
import com.ixlevex.env.model.resp.GetCompanyLevelResp;
import com.ixlevex.env.model.resp.LogoUploadResp;
import com.ixlevex.env.model.resp.VideoPicUploadResp;
import com.ixlevex.env.ui.adapter.LevelAdapter;
import com.ixlevex.env.ui.steward.AreaListActivity;
import com.ixlevex.env.ui.steward.IssueFeedbackActivity;
import com.ixlevex.env.ui.widget.AttrGroupImageLayout;
import com.ixlevex.env.ui.widget.AttrGroupTextLayout;
import com.ixlevex.env.ui.widget.AttrGroupTimeLayout;
import com.ixlevex.env.ui.widget.ChoiceDateDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Shows, edits and adds a company. Extras: "companyId" and "mode" (1 = an existing company, the
 * default; 2 = a new one). Type, status, labels, area, supervising department, attribute group and
 * position come back from their picker screens; a picked logo is uploaded at once and its server
 * path is saved with the company. A successful save returns RESULT_OK and closes the screen.
 */
public class EditCompanyV2Activity extends BaseActivity implements EasyPermissions.PermissionCallbacks,
        AttrGroupImageLayout.ActionListener {
    /**
     * Values of the "mode" extra; only MODE_ADD changes behaviour (title, no detail load, no
     * company id sent).
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_ADD = 2;
    /**
     * Request codes for the picker screens, each handled by its own case in onActivityResult;
     * REQUEST_LOGO also tags the storage permission request.
     */
    private static final int REQUEST_TYPE = 1;
    private static final int REQUEST_STATUS = 2;
    private static final int REQUEST_LABEL = 3;
    private static final int REQUEST_AREA = 4;
    private static final int REQUEST_DEPT = 5;
    private static final int REQUEST_ATTR_GROUP = 6;
    private static final int REQUEST_LOCATION = 7;
    private static final int REQUEST_LOGO = 8;
    // AttrGroupImageLayout.REQUEST_CODE (10) picks the images of a "pic" attribute.

    private String companyId;
    /**
     * Stays MODE_EDIT when the extra is missing.
     */
    private int mode = MODE_EDIT;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvSave;
    private AppCompatImageView ivLogo;
    private AppCompatEditText edtName;
    private AppCompatTextView tvType;
    private RecyclerView rvLevel;
    private AppCompatTextView tvStatus;
    private AppCompatTextView tvLabel;
    private AppCompatTextView tvArea;
    private AppCompatTextView tvDept;
    private AppCompatTextView tvAddress;
    private AppCompatImageView ivMap;
    private AppCompatEditText edtHouseNumber;
    private AppCompatEditText edtLegalPerson;
    private AppCompatEditText edtContact;
    private AppCompatEditText edtContactMobile;
    private AppCompatEditText edtTel;
    private AppCompatEditText edtRemark;
    private AppCompatTextView tvAttrGroup;
    private LinearLayout llAttr;
    private LevelAdapter levelAdapter;

    /**
     * Ids of the picked values, sent as they are in SetCompanyReq; "" when nothing is picked.
     */
    private String typeId = "";
    private String statusId = "";
    /**
     * "" when no level is selected, which setCompany sends as is.
     */
    private String levelId = "";
    /**
     * The detail only carries the level's colour; it is matched to a level id once both the detail
     * and the level list are loaded.
     */
    private String levelColor = "";
    /**
     * Replaced as a whole by each label pick; never null, as setLabels turns null into an empty
     * list.
     */
    private List<Label> labels = new ArrayList<>();
    /**
     * Area chain codes; province, city and area come from the picker or the detail, while
     * community and street are only carried over from the detail and cleared by a new area pick.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";
    private String communityId = "";
    private String streetId = "";
    /**
     * Supervising department id; cleared whenever the area changes.
     */
    private String unitId = "";
    private String address = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Server path of the logo, set from the detail or from a finished upload; sent with the
     * company, so a failed upload keeps the previous path.
     */
    private String logoPath = "";
    /**
     * The last picked local logo file; uploadLogo reads it.
     */
    private File logoFile;
    /**
     * Key of the "pic" attribute whose images are being picked.
     */
    private String pickingAttrKey;

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) return;
        companyId = intent.getStringExtra("companyId");
        // The mode defaults to MODE_EDIT, so only an explicit 2 opens the add screen.
        mode = intent.getIntExtra("mode", MODE_EDIT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_company_v2;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);
        tvSave = findView(R.id.tvSave);
        ivLogo = findView(R.id.ivLogo);
        edtName = findView(R.id.edtName);
        tvType = findView(R.id.tvType);
        rvLevel = findView(R.id.rvLevel);
        tvStatus = findView(R.id.tvStatus);
        tvLabel = findView(R.id.tvLabel);
        tvArea = findView(R.id.tvArea);
        tvDept = findView(R.id.tvDept);
        tvAddress = findView(R.id.tvAddress);
        ivMap = findView(R.id.ivMap);
        edtHouseNumber = findView(R.id.edtHouseNumber);
        edtLegalPerson = findView(R.id.edtLegalPerson);
        edtContact = findView(R.id.edtContact);
        edtContactMobile = findView(R.id.edtContactMobile);
        edtTel = findView(R.id.edtTel);
        edtRemark = findView(R.id.edtRemark);
        tvAttrGroup = findView(R.id.tvAttrGroup);
        llAttr = findView(R.id.llAttr);

        levelAdapter = new LevelAdapter(this);
        rvLevel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLevel.setAdapter(levelAdapter);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText(mode == MODE_ADD ? R.string.ec_title_add : R.string.ec_title_edit);
        // Levels load in both modes; the detail only when editing and a company id was given.
        getLevels();
        if (mode != MODE_ADD && !TextUtils.isEmpty(companyId)) {
            getDetail();
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        tvSave.setOnClickListener(v -> save());
        ivLogo.setOnClickListener(v -> {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // With the storage permissions the picker opens at once; otherwise a rationale dialog
            // asks for them and selectLogo runs after they are granted.
            if (EasyPermissions.hasPermissions(this, perms)) {
                selectLogo();
            } else {
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, REQUEST_LOGO, perms)
                                .setRationale("需要读取/写入存储权限")
                                .setPositiveButtonText("申请")
                                .setNegativeButtonText("取消")
                                .build());
            }
        });
        levelAdapter.setOnItemClickListener((view, position) -> {
            levelAdapter.toggleSelect(position);
            // The level id follows the selection: the tapped level's id if it ends up selected, ""
            // if it was deselected.
            levelId = levelAdapter.isSelected(position) ? levelAdapter.getData(position).getId() : "";
        });
        tvType.setOnClickListener(v -> pick(CompanyTypeListActivity.class, REQUEST_TYPE));
        tvStatus.setOnClickListener(v -> pick(CompanyStatusListActivity.class, REQUEST_STATUS));
        tvLabel.setOnClickListener(v -> pick(CompanyLabelListActivity.class, REQUEST_LABEL));
        tvAttrGroup.setOnClickListener(v -> pick(AttributeGroupListActivity.class, REQUEST_ATTR_GROUP));
        tvAddress.setOnClickListener(v -> pick(LocationAndPoiActivity.class, REQUEST_LOCATION));
        tvArea.setOnClickListener(v -> {
            Intent intent = new Intent(this, AreaListActivity.class);
            // The picker is limited to three levels, matching the province, city and area codes
            // setArea reads.
            intent.putExtra(AreaListActivity.MAX_LEVEL, AreaListActivity.LEVEL_3);
            startActivityForResult(intent, REQUEST_AREA);
        });
        tvDept.setOnClickListener(v -> {
            // Departments are listed per area, so the area comes first.
            if (TextUtils.isEmpty(areaId)) {
                showToast("请先选择所属区域");
                return;
            }
            Intent intent = new Intent(this, SuperviseDeptListActivity.class);
            intent.putExtra(SuperviseDeptListActivity.AREA_ID, areaId);
            startActivityForResult(intent, REQUEST_DEPT);
        });
        ivMap.setOnClickListener(v -> {
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                showToast("未设置企业位置");
                return;
            }
            // With both coordinates LocationAndPoiActivity only shows the point.
            Intent intent = new Intent(this, LocationAndPoiActivity.class);
            intent.putExtra(LocationAndPoiActivity.LATITUDE, latitude);
            intent.putExtra(LocationAndPoiActivity.LONGITUDE, longitude);
            startActivity(intent);
        });
    }

    private void pick(Class<?> screen, int requestCode) {
        startActivityForResult(new Intent(this, screen), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no Intent leaves everything unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TYPE:
                CompanyType type = (CompanyType) data.getSerializableExtra(CompanyTypeListActivity.TYPE);
                // The Serializable extra is used without a null check, so each picker must return
                // its item under its key.
                typeId = type.getId();
                tvType.setText(type.getName());
                break;
            case REQUEST_STATUS:
                CompanyStatus status = (CompanyStatus) data.getSerializableExtra(CompanyStatusListActivity.DATA);
                statusId = status.getId();
                tvStatus.setText(status.getName());
                break;
            case REQUEST_LABEL:
                @SuppressWarnings("unchecked")
                List<Label> picked = (List<Label>) data.getSerializableExtra(CompanyLabelListActivity.LABEL);
                // The picked list replaces the previous labels.
                setLabels(picked);
                break;
            case REQUEST_AREA:
                setArea((SelectArea) data.getSerializableExtra(AreaListActivity.SELECT_AREA));
                break;
            case REQUEST_DEPT:
                SuperviseDept dept = (SuperviseDept) data.getSerializableExtra(SuperviseDeptListActivity.DATA);
                unitId = dept.getId();
                tvDept.setText(dept.getName());
                break;
            case REQUEST_ATTR_GROUP:
                AttributeGroup group = (AttributeGroup) data.getSerializableExtra(AttributeGroupListActivity.ATTR_GROUP_DATA);
                tvAttrGroup.setText(group.getName());
                // A new group rebuilds the attribute rows with no stored values, so anything typed
                // into the old rows is dropped.
                setAttrs(group.getAttr(), null);
                break;
            case REQUEST_LOCATION:
                address = data.getStringExtra(LocationAndPoiActivity.ADDRESS);
                latitude = data.getStringExtra(LocationAndPoiActivity.LATITUDE);
                longitude = data.getStringExtra(LocationAndPoiActivity.LONGITUDE);
                tvAddress.setText(address);
                break;
            case REQUEST_LOGO:
                // Only the first picked path is used; the preview is shown from the local file
                // before the upload finishes.
                List<String> paths = Matisse.obtainPathResult(data);
                if (paths != null && !paths.isEmpty()) {
                    logoFile = new File(paths.get(0));
                    Glide.with(this).load(logoFile).dontAnimate().into(ivLogo);
                    uploadLogo();
                }
                break;
            case AttrGroupImageLayout.REQUEST_CODE:
                // pickingAttrKey, set in onAddImage, tells which "pic" row asked for these images.
                AttrGroupImageLayout layout = findImageLayout(pickingAttrKey);
                List<String> images = Matisse.obtainPathResult(data);
                if (layout != null && images != null) {
                    List<FileInfo> files = new ArrayList<>();
                    for (String path : images) {
                        FileInfo file = new FileInfo();
                        file.setPath(path);
                        // Local picks get a MIME type and no url; save treats an empty url as not
                        // yet uploaded.
                        file.setType(getMimeType(path));
                        files.add(file);
                    }
                    layout.updateImage(files);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The area picker returns the chain province > city > area.
     */
    private void setArea(SelectArea selectArea) {
        // Walks at most three levels down selectChild and stops early at a null child; for
        // example, a pick of province > city leaves codes[2] null, so areaId becomes "". Names are
        // joined with no separator.
        String[] codes = new String[3];
        StringBuilder names = new StringBuilder();
        for (int i = 0; selectArea != null && i < codes.length; i++, selectArea = selectArea.getSelectChild()) {
            codes[i] = selectArea.getCode();
            names.append(selectArea.getName());
        }
        provinceId = codes[0] == null ? "" : codes[0];
        cityId = codes[1] == null ? "" : codes[1];
        areaId = codes[2] == null ? "" : codes[2];
        // The picker stops at the area, so any community or street from the detail no longer fits
        // and is cleared.
        communityId = "";
        streetId = "";
        tvArea.setText(names);
        // A department belongs to an area, so a new area drops the old one.
        unitId = "";
        tvDept.setText("");
    }

    private void setLabels(List<Label> list) {
        // Names are shown joined with "、"; setCompany joins the ids with "," instead.
        labels = list == null ? new ArrayList<>() : list;
        StringBuilder names = new StringBuilder();
        for (Label label : labels) {
            if (names.length() > 0) names.append("、");
            names.append(label.getName());
        }
        tvLabel.setText(names);
    }

    /**
     * Builds one row per attribute: "time" gets a date row, "pic" an image row and any other type
     * a text row. values holds the stored attributes of the company, matched by key.
     */
    private void setAttrs(List<AttributeData> attrs, List<SetCompanyReq.Attr> values) {
        // Existing rows are removed first, so each call replaces the attribute list.
        llAttr.removeAllViews();
        if (attrs == null) return;
        for (AttributeData attr : attrs) {
            SetCompanyReq.Attr value = null;
            for (int i = 0; values != null && i < values.size(); i++) {
                // The inner loop does not stop at the first match, so when a key repeats in values
                // the last one wins.
                if (attr.getKey().equals(values.get(i).getKey())) value = values.get(i);
            }
            if ("time".equals(attr.getType())) {
                AttrGroupTimeLayout view = new AttrGroupTimeLayout(this, attr, true);
                if (value != null) view.setTime(value.getContent());
                view.setClickTimeViewListener(v -> {
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    ChoiceDateDialog dialog = new ChoiceDateDialog();
                    // The date dialog offers a range of 41 years, 20 either side of the current
                    // year.
                    dialog.setMinYear(currentYear - 20);
                    dialog.setMaxYear(currentYear + 20);
                    dialog.setMode(ChoiceDateDialog.YEAR_MONTH_DYA);
                    dialog.setOnOkClickListener(new ChoiceDateDialog.CallbackAdapter() {
                        @Override
                        public void onSelectedDate(Date date) {
                            super.onSelectedDate(date);
                            view.setTime(date);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "time");
                });
                llAttr.addView(view);
            } else if ("pic".equals(attr.getType())) {
                AttrGroupImageLayout view = new AttrGroupImageLayout(this, attr, true);
                view.setActionListener(this);
                if (value != null && value.getPic() != null) {
                    List<FileInfo> files = new ArrayList<>();
                    // Stored images are already on the server, so path and url are both set and
                    // save will not upload them again.
                    for (String url : value.getPic()) {
                        FileInfo file = new FileInfo();
                        file.setPath(url);
                        file.setUrl(url);
                        file.setType("1");
                        files.add(file);
                    }
                    view.updateImage(files);
                }
                llAttr.addView(view);
            } else {
                AttrGroupTextLayout view = new AttrGroupTextLayout(this, attr, true);
                if (value != null) view.setAttrValue(value.getContent());
                llAttr.addView(view);
            }
        }
    }

    /**
     * Called by an image row before picking; the key is kept so the result can be routed back to
     * that row.
     */
    @Override
    public void onAddImage(int max, int code, String key) {
        pickingAttrKey = key;
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(max)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.55f)
                .showSingleMediaType(true)
                .imageEngine(new IssueFeedbackActivity.MyImageEngine())
                .forResult(code);
    }

    /**
     * Returns the first image row whose attribute key equals key, or null when no row has it, for
     * example after the rows were rebuilt.
     */
    private AttrGroupImageLayout findImageLayout(String key) {
        for (int i = 0; i < llAttr.getChildCount(); i++) {
            View view = llAttr.getChildAt(i);
            if (view instanceof AttrGroupImageLayout && ((AttrGroupImageLayout) view).getAttr().getKey().equals(key)) {
                return (AttrGroupImageLayout) view;
            }
        }
        return null;
    }

    /**
     * EasyPermissions calls this again by itself once every permission of REQUEST_LOGO is granted,
     * which is why onPermissionsGranted is empty.
     */
    @AfterPermissionGranted(REQUEST_LOGO)
    private void selectLogo() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.55f)
                .showSingleMediaType(true)
                .imageEngine(new IssueFeedbackActivity.MyImageEngine())
                .forResult(REQUEST_LOGO);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showLongToast("无法获取存储权限，请检查设置");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions is what drives onPermissionsGranted/Denied and the
        // annotated selectLogo.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // ------------------------------------------------------------------ requests

    private void getLevels() {
        GetCompanyLevelReq req = new GetCompanyLevelReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new GetCompanyLevelReq.RequestData());
        RetrofitUtil.getInstance().create(Api.class).getCompanyLevelList(req)
                .enqueue(new CallbackAdapter<>(new Reply<GetCompanyLevelResp>() {
                    @Override
                    void done(GetCompanyLevelResp response) {
                        // No loading dialog is shown for the levels, so done does not dismiss one.
                        levelAdapter.setData(response.getData());
                        matchLevel();
                    }
                }));
    }

    /**
     * Marks the level whose colour the detail gave, once the levels are there.
     */
    private void matchLevel() {
        // Colours compare case-insensitively, so "#ff5b57" matches "#FF5B57"; an empty levelColor
        // matches nothing, and if several levels share a colour the last one is selected.
        for (Level level : levelAdapter.getData()) {
            if (!TextUtils.isEmpty(levelColor) && levelColor.equalsIgnoreCase(level.getColor())) {
                levelId = level.getId();
                levelAdapter.setSelectedColor(levelId);
            }
        }
    }

    private void getDetail() {
        // The loading dialog is dismissed in done or, on failure, by Reply.
        showLoading("加载中...", false);
        CompanyDetailReq req = new CompanyDetailReq();
        req.setAuth(App.getInstance().getAuth());
        CompanyDetailReq.RequestData data = new CompanyDetailReq.RequestData();
        data.setCompanyId(companyId);
        req.setRequest(data);
        RetrofitUtil.getInstance().create(Api.class).getCompanyDetail(req)
                .enqueue(new CallbackAdapter<>(new Reply<CompanyDetailV2Resp>() {
                    @Override
                    void done(CompanyDetailV2Resp response) {
                        dismissLoading();
                        if (response.getData() == null) {
                            showToast("无效数据");
                            return;
                        }
                        showCompany(response.getData());
                    }
                }));
    }

    private void showCompany(CompanyDetailV2Resp.CompanyInfo info) {
        if (info.getLogo() != null) {
            // text turns null server values into "", keeping the "" means nothing picked rule.
            logoPath = text(info.getLogo().getPath());
            if (!TextUtils.isEmpty(info.getLogo().getUrl())) {
                Glide.with(this).load(info.getLogo().getUrl()).placeholder(R.mipmap.icon_placeholder)
                        .dontAnimate().into(ivLogo);
            }
        }
        edtName.setText(info.getCompanyName());
        typeId = text(info.getTypeId());
        tvType.setText(info.getType());
        statusId = text(info.getStatusId());
        tvStatus.setText(info.getStatus());
        levelColor = text(info.getColor());
        // Runs here too because the level list may have arrived before the detail.
        matchLevel();
        setLabels(info.getTag());
        provinceId = text(info.getProvinceId());
        cityId = text(info.getCityId());
        areaId = text(info.getAreaId());
        communityId = text(info.getCommunityId());
        streetId = text(info.getStreetId());
        // Names are joined with no separator, as setArea does.
        tvArea.setText(text(info.getProvince()) + text(info.getCity()) + text(info.getArea()));
        unitId = text(info.getUnitId());
        tvDept.setText(info.getUnitName());
        address = text(info.getAddress());
        latitude = text(info.getLatitude());
        longitude = text(info.getLongitude());
        tvAddress.setText(address);
        edtHouseNumber.setText(info.getHouseName());
        edtLegalPerson.setText(info.getLegalPerson());
        edtContact.setText(info.getContact());
        edtContactMobile.setText(info.getContactMobile());
        edtTel.setText(info.getTel());
        edtRemark.setText(info.getRemark());
        // Attribute rows are built from the company's stored attributes, copying key, type and
        // name, so they show without picking a group.
        List<AttributeData> attrs = new ArrayList<>();
        if (info.getAttr() != null) {
            for (SetCompanyReq.Attr attr : info.getAttr()) {
                AttributeData data = new AttributeData();
                data.setKey(attr.getKey());
                data.setType(attr.getType());
                data.setAttrName(attr.getName());
                attrs.add(data);
            }
        }
        setAttrs(attrs, info.getAttr());
    }

    /**
     * Reads the picked logo into a data URI off the main thread, then uploads it.
     */
    private void uploadLogo() {
        showLoading("上传Logo...", false);
        // Copied to a final local so the thread reads the file picked now even if another pick
        // replaces logoFile meanwhile.
        final File file = logoFile;
        new Thread(() -> {
            // File reading and Base64 encoding run off the main thread; the request and all UI
            // work go back to it with runOnUiThread.
            final String dataUri = toDataUri(file);
            runOnUiThread(() -> {
                if (dataUri == null) {
                    dismissLoading();
                    showLongToast("处理图片失败");
                    return;
                }
                UploadLogoReq req = new UploadLogoReq();
                req.setAuth(App.getInstance().getAuth());
                UploadLogoReq.LogoData data = new UploadLogoReq.LogoData();
                data.setLogo(dataUri);
                req.setRequest(data);
                RetrofitUtil.getInstance().create(Api.class).uploadLogo(req)
                        .enqueue(new CallbackAdapter<>(new Reply<LogoUploadResp>() {
                            @Override
                            void done(LogoUploadResp response) {
                                dismissLoading();
                                if (response.getData() != null) {
                                    // The returned server path replaces logoPath; the screen keeps
                                    // showing the local preview.
                                    logoPath = response.getData().getPath();
                                }
                                showToast(response.getMsg());
                            }
                        }));
            });
        }).start();
    }

    /**
     * The name is required; it is checked before any request. Images picked for "pic" attributes
     * are uploaded first, then the company is saved.
     */
    private void save() {
        // Only the name is checked here; every other field may be sent empty.
        if (TextUtils.isEmpty(text(edtName.getText()).trim())) {
            showToast("请输入企业名称");
            return;
        }
        final List<FileInfo> local = new ArrayList<>();
        for (int i = 0; i < llAttr.getChildCount(); i++) {
            if (llAttr.getChildAt(i) instanceof AttrGroupImageLayout) {
                for (FileInfo file : ((AttrGroupImageLayout) llAttr.getChildAt(i)).getFileInfoList()) {
                    // Items with an empty url were picked on this device and still need uploading;
                    // server images already carry a url.
                    if (TextUtils.isEmpty(file.getUrl())) local.add(file);
                }
            }
        }
        // With nothing to upload the company is saved at once.
        if (local.isEmpty()) {
            setCompany();
            return;
        }
        showLoading("上传图片...", false);
        new Thread(() -> {
            final List<VideoPicUploadReq.UploadData> uploads = new ArrayList<>();
            for (FileInfo file : local) {
                VideoPicUploadReq.UploadData upload = new VideoPicUploadReq.UploadData();
                upload.setType("1");
                // Every item is sent as type "1" (image) with its data URI; a file that cannot be
                // read gives a null body for that item.
                upload.setBase64(toDataUri(new File(file.getPath())));
                uploads.add(upload);
            }
            runOnUiThread(() -> {
                VideoPicUploadReq req = new VideoPicUploadReq();
                req.setAuth(App.getInstance().getAuth());
                VideoPicUploadReq.Request data = new VideoPicUploadReq.Request();
                data.setVideopic(uploads);
                req.setRequest(data);
                RetrofitUtil.getInstance().create(Api.class).uploadVideoOrPic(req)
                        .enqueue(new CallbackAdapter<>(new Reply<VideoPicUploadResp>() {
                            @Override
                            void done(VideoPicUploadResp response) {
                                List<UploadResult> results = response.getData();
                                // Results are matched to local files by index; the first failed
                                // item stops the save with a message, otherwise each FileInfo
                                // takes its server path and url, which getAttrs then sends.
                                for (int i = 0; results != null && i < results.size() && i < local.size(); i++) {
                                    if (results.get(i).getSuccess() != UploadResult.SUCCESS) {
                                        dismissLoading();
                                        showToast("图片上传失败");
                                        return;
                                    }
                                    local.get(i).setPath(results.get(i).getPath());
                                    local.get(i).setUrl(results.get(i).getUrl());
                                }
                                // The loading dialog stays up and setCompany replaces its message.
                                setCompany();
                            }
                        }));
            });
        }).start();
    }

    private void setCompany() {
        showLoading("保存中...", false);
        SetCompanyReq.RequestData data = new SetCompanyReq.RequestData();
        if (mode != MODE_ADD) {
            // The company id is only sent when editing; in add mode the request carries none.
            data.setCompanyId(companyId);
        }
        data.setCompanyName(text(edtName.getText()).trim());
        data.setLogoUrl(logoPath);
        data.setType(typeId);
        data.setLevel(levelId);
        data.setStatus(statusId);
        // Label ids are joined with commas, for example ids 3 and 7 give "3,7"; no labels give "".
        StringBuilder tag = new StringBuilder();
        for (Label label : labels) {
            if (tag.length() > 0) tag.append(",");
            tag.append(label.getId());
        }
        data.setTag(tag.toString());
        data.setProvenceId(provinceId);
        data.setCityId(cityId);
        data.setAreaId(areaId);
        data.setCommunityId(communityId);
        data.setStreetId(streetId);
        data.setUnitId(unitId);
        data.setAddress(address);
        data.setLatitude(latitude);
        data.setLongitude(longitude);
        data.setHouseNumber(text(edtHouseNumber.getText()).trim());
        data.setLegalPerson(text(edtLegalPerson.getText()).trim());
        data.setContact(text(edtContact.getText()).trim());
        data.setContactMobile(text(edtContactMobile.getText()).trim());
        data.setTel(text(edtTel.getText()).trim());
        data.setRemark(text(edtRemark.getText()).trim());
        // Read from the rows at save time, so values typed but not otherwise stored are included.
        data.setAttr(getAttrs());

        SetCompanyReq req = new SetCompanyReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(data);
        RetrofitUtil.getInstance().create(Api.class).setCompany(req)
                .enqueue(new CallbackAdapter<>(new Reply<BaseResponse>() {
                    @Override
                    void done(BaseResponse response) {
                        dismissLoading();
                        showToast(response.getMsg());
                        // as AddCompanyActivity: the message is seen before the screen closes
                        new Handler().postDelayed(() -> {
                            if (!isFinishing() && !isDestroyed()) {
                                // Runs a second after the reply and only if the screen is still
                                // open, so a user leaving earlier does not get a late finish.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 1000);
                    }
                }));
    }

    private List<SetCompanyReq.Attr> getAttrs() {
        List<SetCompanyReq.Attr> attrs = new ArrayList<>();
        for (int i = 0; i < llAttr.getChildCount(); i++) {
            View view = llAttr.getChildAt(i);
            SetCompanyReq.Attr attr = new SetCompanyReq.Attr();
            AttributeData data;
            // Text rows send their trimmed value, time rows their shown text, image rows the list
            // of file paths; any other child view is skipped.
            if (view instanceof AttrGroupTextLayout) {
                data = ((AttrGroupTextLayout) view).getAttr();
                attr.setContent(((AttrGroupTextLayout) view).getAttrValue().trim());
            } else if (view instanceof AttrGroupTimeLayout) {
                data = ((AttrGroupTimeLayout) view).getAttr();
                attr.setContent(((AttrGroupTimeLayout) view).getTimeText());
            } else if (view instanceof AttrGroupImageLayout) {
                data = ((AttrGroupImageLayout) view).getAttr();
                List<String> pics = new ArrayList<>();
                for (FileInfo file : ((AttrGroupImageLayout) view).getFileInfoList()) {
                    // After save's upload these are server paths; stored images already held
                    // server paths.
                    pics.add(file.getPath());
                }
                attr.setPic(pics);
            } else {
                continue;
            }
            attr.setKey(data.getKey());
            attr.setType(data.getType());
            attr.setName(data.getAttrName());
            attrs.add(attr);
        }
        return attrs;
    }

    // ------------------------------------------------------------------ helpers

    private static String text(CharSequence s) {
        // Null becomes "", so callers can trim or send the result without a null check.
        return s == null ? "" : s.toString();
    }

    /**
     * "data:image/png;base64,..." for a local image, or null when it cannot be read.
     */
    private static String toDataUri(File file) {
        // The whole file is read into memory in 64 KB chunks; any exception, including a missing
        // file, returns null.
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP keeps the Base64 text on one line; for example "logo.png" gives a URI
            // beginning "data:image/png;base64,".
            return String.format("data:%s;base64,%s", getMimeType(file.getName()),
                    Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    private static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // The extension is lowercased before lookup, so "IMG.PNG" maps to image/png; a missing or
        // unknown extension falls back to image/jpeg.
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "image/jpeg" : type;
    }

    /**
     * Common handling of a reply: nothing once the screen is closing; failures close the loading
     * dialog and show the message.
     */
    private abstract class Reply<T extends BaseResponse> implements BusinessCallback<T> {
        abstract void done(T response);

        @Override
        public void onSuccess(T response) {
            // done runs only while the screen is open; loading dialogs on success are closed by
            // each done itself.
            if (!isFinishing() && !isDestroyed()) done(response);
        }

        @Override
        public void onFailure(int httpCode, int businessCode, String errorMessage) {
            // Failures and errors close any loading dialog and show the message, unless the screen
            // is already closing.
            if (isFinishing() || isDestroyed()) return;
            dismissLoading();
            showToast(errorMessage);
        }

        @Override
        public void onError(Throwable throwable, String message) {
            if (isFinishing() || isDestroyed()) return;
            dismissLoading();
            showToast(message);
        }
    }
}
