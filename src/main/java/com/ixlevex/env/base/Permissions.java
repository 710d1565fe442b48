/*
 * Describes one runtime permission by two strings: the platform permission name used for checking
 * and requesting, and a display name that BaseActivity's settings dialog joins into its message,
 * with duplicate names shown once.
 */
package com.ixlevex.env.base;

import java.io.Serializable;

public class Permissions implements Serializable {
    private final String permissions;
    private final String niceName;

    private boolean required = true;

    public Permissions(String permission, String niceName) {
        this.permissions = permission;
        this.niceName = niceName;
    }


    public String getPermissions() {
        return permissions;
    }

    public String getNiceName() {
        return niceName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }




}
