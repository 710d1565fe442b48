/*
 * Runtime-permission helpers built on ActivityCompat: they check whether any permission is
 * missing, pick permissions whose rationale should be shown, and request permissions.
 * PermissionsInfo pairs a permission with a display name.
 */
package com.ixlevex.env.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

  

    /**
     * 检查这些权限是否存在没授权
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        // Returns true at the first denied permission; an empty list gives false.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取授权被拒绝的所有权限
     */
    public static List<PermissionsInfo> getDelayAllPermissions(Activity activity,List<PermissionsInfo> permissions){
        List<PermissionsInfo> lacksPermissions = new ArrayList<>();
        for (PermissionsInfo permission : permissions) {
            // Keeps permissions that are not granted and for which the system suggests a
            // rationale. Permissions that were never requested are left out, because the rationale
            // check is false for them.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission.getPermissions()) &&
                    ActivityCompat.checkSelfPermission(activity,permission.getPermissions())!= PackageManager.PERMISSION_GRANTED){
                lacksPermissions.add(permission);
            }
        }
        return lacksPermissions;
    }

/**
 * 申请权限
 */
public static void requestPermissions(Context context, String... permissions) {
    // The context must be an Activity or the cast throws; the results arrive with request code
    // 1000.
    ActivityCompat.requestPermissions((Activity) context, permissions, 1000);
}

/**
 * Pairs a permission string with a display name and a mutable showAgain flag that starts as true.
 */
public static class PermissionsInfo {
    /**
     * 权限
     */
    private final String permissions;
    /**
     * 权限描述
     */
    private final String niceName;
    /**
     * 该权限授权被拒绝后再次重新申请
     */
    private boolean showAgain = true;

    public PermissionsInfo(String permissions, String niceName) {
        this.permissions = permissions;
        this.niceName = niceName;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getNiceName() {
        return niceName;
    }

    public boolean isShowAgain() {
        return showAgain;
    }

    public void setShowAgain(boolean showAgain) {
        this.showAgain = showAgain;
    }
}

}
