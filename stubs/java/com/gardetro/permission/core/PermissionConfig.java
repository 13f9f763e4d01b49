// Stand-in for the permission-guide library's configuration: the permission ids the app watches
// (5 floating window, 11 auto-start, 24 storage, 28 notifications).
package com.gardetro.permission.core;

public class PermissionConfig {

    private final int[] permissionIds;

    public PermissionConfig(int... permissionIds) {
        this.permissionIds = permissionIds.clone();
    }

    public boolean contains(int permissionId) {
        for (int id : permissionIds) {
            if (id == permissionId) {
                return true;
            }
        }
        return false;
    }
}
