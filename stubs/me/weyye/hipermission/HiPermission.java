// Stands in for me.weyye.hipermission.HiPermission: asks the user for the listed runtime permissions not granted yet
// (through a headless fragment of the activity; the explanation dialog is left out) and reports each answer, then
// onFinish when all are granted or onClose when any is refused.
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private final Context context;
    private List<PermissionItem> items;

    private HiPermission(Context context) {
        this.context = context;
    }

    /** context: a FragmentActivity. */
    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            fragment.listed.add(item.permission);
            if (ContextCompat.checkSelfPermission(context, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        // The context must be a FragmentActivity here, where the library starts its own activity
        // and takes any context.
        fragment.missing = missing.toArray(new String[0]);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, "HiPermission")
                .commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        final List<String> listed = new ArrayList<>();
        String[] missing;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated by the system: the request and its callback are gone
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], listed.indexOf(permissions[i]));
                } else {
                    allGranted = false;
                    callback.onDeny(permissions[i], listed.indexOf(permissions[i]));
                }
            }
            if (allGranted) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
