// Stands in for me.weyye.hipermission.PermissionCallback of HiPermission.
package me.weyye.hipermission;

public interface PermissionCallback {
    /** Some permission was refused. */
    void onClose();

    /** All permissions are granted. */
    void onFinish();

    /** position: the permission's place in the list given to HiPermission. */
    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
