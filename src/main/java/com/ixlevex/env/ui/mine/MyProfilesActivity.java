/*
 * Shows the signed-in user's avatar, nickname and account name, and lets the user change the
 * avatar and nickname before saving them to the server. Tapping the avatar checks storage
 * permissions and then opens a Matisse picker, whose result sets photoFile and previews it. A new
 * nickname comes back from ChangeNameActivity into the nickname field. Save reads photoFile on a
 * worker thread into a base64 data URI and uploads it; on success, if a nickname is pending, it
 * passes the returned path to modifyNickname. With no photo, Save edits only the nickname, and
 * successful responses are written back into the App's shared UserInfo.
 */
package com.ixlevex.env.ui.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.EditUserInfoReq;
import com.ixlevex.env.model.req.UploadAvatarReq;
import com.ixlevex.env.model.resp.EditUserInfoResp;
import com.ixlevex.env.model.resp.UploadAvatarResp;
import com.ixlevex.env.ui.widget.CircleImageView;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MyProfilesActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "MyProfilesActivity";

    private CircleImageView ivAvatar;
    private AppCompatImageView ivBack;
    private View rlAvatar;
    private ActionLayoutWithMultiValue actionName;
    private ActionLayoutWithMultiValue actionAccount;
    private AppCompatButton btnSave;

    private static final int REQUEST_CODE_CHOOSE = 1;
    private static final int REQUEST_CODE_CHANGE_NAME = 3;
    /**
     * Avatar picked but not yet uploaded; while it is non-null Save goes through toBase64, and a
     * successful upload with data clears it so a second Save does not resend the same file.
     */
    private File photoFile;

    /**
     * Nickname returned by ChangeNameActivity; it stays null until one comes back, and a non-empty
     * value makes Save send a nickname edit, either alone or chained after the avatar upload.
     */
    private String nickname;

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_profiiles;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ivAvatar = findView(R.id.ivAvatar);
        rlAvatar = findView(R.id.rlAvatar);
        actionAccount = findView(R.id.actionAccount);
        actionName = findView(R.id.actionName);
        btnSave = findView(R.id.btnSave);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);

        // Fills the views from the cached UserInfo; if nothing is cached, setUserInfo returns
        // early and the layout keeps its defaults.
        setUserInfo(App.getInstance().getUserInfo());
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must be held before the picker opens; otherwise
                // EasyPermissions shows a rationale dialog, and a later grant re-enters selectFile
                // through its annotation.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(MyProfilesActivity.this, perms)) {
                    selectFile();
                } else {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(MyProfilesActivity.this, REQUEST_CODE_CHOOSE, perms)
                                    .setRationale("需要读取/写入存储权限")
                                    .setPositiveButtonText("申请")
                                    .setNegativeButtonText("取消")
                                    .build());
                }
            }
        });

        actionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfilesActivity.this, ChangeNameActivity.class);
                intent.putExtra("title", "修改昵称");
                // Passes the displayed value, which is the placeholder text when the user has no
                // nickname yet.
                intent.putExtra("content", actionName.getValue());
                startActivityForResult(intent, REQUEST_CODE_CHANGE_NAME);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar path wins: its upload success handler chains the nickname edit, so
                // one Save can send both changes; only when no photo is pending does the nickname
                // go out alone.
                if (photoFile != null) {
                    toBase64();
                } else {
                    if (!TextUtils.isEmpty(nickname)) {
                        // An empty path leaves the avatar unset in the edit request, so only the
                        // nickname changes.
                        modifyNickname("");
                    } else {
                        showToast("无修改");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or name screen leaves the
        // earlier pending values as they were.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> selectedPhotoPaths = Matisse.obtainPathResult(data);
            Log.d("Matisse", "mSelected: " + selectedPhotoPaths);
            if (selectedPhotoPaths != null && !selectedPhotoPaths.isEmpty()) {
                // The picker allows one selection, so only the first path is used.
                photoFile = new File(selectedPhotoPaths.get(0));
                loadLocalPhoto(photoFile);
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_NAME && resultCode == RESULT_OK) {
            // An empty returned name is stored but not shown, and Save then treats it as no
            // nickname change.
            nickname = data.getStringExtra("content");
            if (!TextUtils.isEmpty(nickname)) {
                actionName.setValue(nickname);
            }
        }
    }

    private void loadLocalPhoto(File file) {
        Glide.with(this)
                .load(file)
                .dontAnimate()
                .into(ivAvatar);
    }

    private void loadRemotePhoto(String url) {
        Glide.with(this)
                .load(url)
                .dontAnimate()
                .into(ivAvatar);
    }

    /**
     * Also stores the given object back into App, so the shared cache and the views stay in step.
     * An empty nickname shows placeholder text; the avatar loads only when a URL is present, with
     * the default icon shown until it arrives.
     */
    private void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        App.getInstance().setUserInfo(userInfo);
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            actionName.setValue("未设置昵称");
        } else {
            actionName.setValue(userInfo.getNickname());
        }
        actionAccount.setValue(userInfo.getUserName());
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(getApplicationContext())
                    .load(userInfo.getAvatar())
                    .placeholder(R.mipmap.icon_avatar)
                    .dontAnimate()
                    .into(ivAvatar);
        }
    }

    /**
     * File reading and base64 encoding run on a plain thread so a large image does not block the
     * main thread; the result is handed back through runOnUiThread, which either reports failure
     * or starts uploadAvatar.
     */
    private void toBase64() {
        showLoading("正在准备数据", false);
        new Thread() {
            @Override
            public void run() {
                final UploadAvatarReq.AvatarData avatarData = new UploadAvatarReq.AvatarData();
                // This is only the read chunk size: the loop appends chunks until read returns -1,
                // so a file larger than 2 MB is still read completely.
                byte[] buffer = new byte[2 * 1024 * 1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(photoFile);
                    int len;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    byte[] outBytes = byteArrayOutputStream.toByteArray();
                    // Builds a data URI of the form data:image/png;base64,..., taking the MIME
                    // type from the file extension through getMimeType.
                    avatarData.setAvatar(String.format("data:%s;base64,%s",
                            getMimeType(photoFile.getName()),
                            Base64.encodeToString(outBytes, Base64.DEFAULT)));
                } catch (Exception e) {
                    // Any read or encode failure leaves the avatar unset, which the UI callback
                    // below reports instead of uploading.
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The avatar is set only after a full read and encode, so null marks every
                        // failure path.
                        if (avatarData.getAvatar() == null) {
                            dismissLoading();
                            showLongToast("处理图片失败");
                        } else {
                            uploadAvatar(avatarData);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the data URI with the current auth. On success it switches the preview to the returned
     * URL and stores that URL in the cached UserInfo. If a nickname is pending, it follows with
     * the edit request using the returned path, whose loading dialog replaces this one.
     */
    private void uploadAvatar(UploadAvatarReq.AvatarData data) {
        showLoading("上传头像...", false);

        UploadAvatarReq request = new UploadAvatarReq();
        request.setAuth(App.getInstance().getAuth());
        request.setRequest(data);

        RetrofitUtil
                .getInstance()
                .create(Api.class)
                .uploadAvatar(request)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<UploadAvatarResp>() {
                    @Override
                    public void onSuccess(UploadAvatarResp data) {
                        // Responses can arrive after the screen has closed; touching dialogs or
                        // views then is skipped. The same guard appears in every callback here.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(data.getMsg());
                        // A response without data still shows its message but keeps photoFile, so
                        // the next Save uploads the file again.
                        if (data.getData() != null) {
                            photoFile = null;
                            loadRemotePhoto(data.getData().getUrl());
                            App.getInstance().getUserInfo().setAvatar(data.getData().getUrl());
                            if (!TextUtils.isEmpty(nickname)) {
                                modifyNickname(data.getData().getPath());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, int busCode, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showLongToast(msg);
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showLongToast(msg);
                    }
                }));
    }

    /**
     * Sends the given avatar path, omitted when empty, together with the pending nickname, falling
     * back to the cached nickname when none was chosen. On success the cached UserInfo takes the
     * pending nickname.
     */
    private void modifyNickname(String imgPath) {
        showLoading("修改中...", false);

        EditUserInfoReq request = new EditUserInfoReq();
        request.setAuth(App.getInstance().getAuth());
        EditUserInfoReq.NewUserInfo newUserInfo = new EditUserInfoReq.NewUserInfo();
        if (!TextUtils.isEmpty(imgPath)) {
            newUserInfo.setAvatar(imgPath);
        }
        newUserInfo.setNickname(nickname == null ? App.getInstance().getUserInfo().getNickname() : nickname);
        request.setRequest(newUserInfo);
        RetrofitUtil
                .getInstance()
                .create(Api.class)
                .editUserInfo(request)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<EditUserInfoResp>() {
                    @Override
                    public void onSuccess(EditUserInfoResp data) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showLongToast(data.getMsg());
                        App.getInstance().getUserInfo().setNickname(nickname);
                    }

                    @Override
                    public void onFailure(int code, int busCode, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showLongToast(msg);
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showLongToast(msg);
                    }
                }));
    }

    /**
     * Maps a file name to a lower-cased MIME type by its extension, for example avatar.JPG gives
     * jpg and then image/jpeg; it returns null when there is no extension or the platform map does
     * not know it.
     */
    private static String getMimeType(String path) {
        String extension = getSuffix(path);
        String result = null;
        if (extension != null) {
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return result != null ? result.toLowerCase() : null;
    }

    /**
     * Returns the text after the last dot, lower-cased with Locale.US so the result does not
     * depend on the device locale; for example a.b.PNG gives png. Empty names, names ending in a
     * dot and names without a dot give null.
     */
    @Nullable
    private static String getSuffix(@NonNull String path) {
        if (path.equals("") || path.endsWith(".")) {
            return null;
        }
        int i = path.lastIndexOf(".");
        if (i != -1) {
            String ext = path.substring(i + 1);
            return ext.toLowerCase(Locale.US);
        }
        return null;
    }

    /**
     * Opens a single-choice JPEG/PNG picker with the custom Glide engine below; the annotation
     * lets EasyPermissions call this again automatically once the REQUEST_CODE_CHOOSE permissions
     * are granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_CHOOSE)
    private void selectFile() {
        Set<MimeType> mimeTypeSet = MimeType.of(MimeType.JPEG, MimeType.PNG);
        Matisse.from(MyProfilesActivity.this)
                .choose(mimeTypeSet)
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.55f)
                .showSingleMediaType(true)
                .imageEngine(new MyImageEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the system result is what lets EasyPermissions invoke the callbacks below and
        // the annotated selectFile.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MyProfilesActivity.this);
    }

    /**
     * Left empty because a grant is already handled by the annotation on selectFile.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showToast("无读取/写入存储权限，请检查设置");
    }

    /**
     * Glide-backed loader that Matisse uses to draw picker cells and previews. Thumbnails are
     * square center crops of resize pixels with a fallback error image, while full images use the
     * size Matisse requests and load at high priority.
     */
    private static class MyImageEngine implements ImageEngine {

        @Override
        public void loadThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(R.mipmap.icon_load_error_255)
                    .override(resize, resize);
            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .dontAnimate()
                    .apply(options)
                    .into(imageView);
        }

        /**
         * GIF thumbnails load as a bitmap, so the grid shows a still frame, while loadGifImage
         * uses asGif for the preview.
         */
        @Override
        public void loadGifThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(R.mipmap.icon_load_error_255)
                    .override(resize, resize);
            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .dontAnimate()
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public void loadImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH);
            Glide.with(context)
                    .load(uri)
                    .dontAnimate()
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public void loadGifImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH);
            Glide.with(context)
                    .asGif()
                    .load(uri)
                    .dontAnimate()
                    .apply(options)
                    .into(imageView);
        }

        /**
         * Returning true tells Matisse that GIFs may be shown animated, which matches
         * loadGifImage.
         */
        @Override
        public boolean supportAnimatedGif() {
            return true;
        }
    }
}
