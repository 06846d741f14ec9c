// Stands in for me.weyye.hipermission.PermissionItem of HiPermission: one runtime permission to ask for. Its name
// and icon are for the explanation dialog, which this stand-in leaves out.
package me.weyye.hipermission;

public class PermissionItem {
    final String permission;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
    }
}
