/*
 * Holds a permission name and an integer state that starts at 1. isActive is true only for states
 * 2 or 4, and isConfirmed only for state 3. The default state of 1 satisfies neither check, so a
 * new entity reads as inactive and unconfirmed until setPermissionState changes it.
 */
package com.welmenix.etc.base.permission;

public final class DynamicPermissionEntity {
    private String permissionName;
    private int permissionState = 1;

    public DynamicPermissionEntity() {
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    public boolean isActive() {
        return permissionState == 2
                || permissionState == 4;
    }

    public boolean isConfirmed() {
        return permissionState == 3;
    }

    @Override
    public String toString() {
        return "DynamicPermissionEntity{" +
                "permissionName='" + permissionName + '\'' +
                ", permissionState=" + permissionState +
                '}';
    }
}
