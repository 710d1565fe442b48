/*
 * Pairs one permission that was denied in the latest request with whether the user also chose not
 * to be asked again; BaseActivity builds these and passes them to
 * OnPermissionCheckedListener.denied.
 */
package com.ixlevex.env.base;

import java.io.Serializable;

public class DeniedPermissions implements Serializable {

    private final Permissions permissions;
    //用户勾选不再询问
    private boolean doNotAsk = false;

    public DeniedPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public boolean isDoNotAsk() {
        return doNotAsk;
    }

    public void setDoNotAsk(boolean doNotAsk) {
        this.doNotAsk = doNotAsk;
    }
}
