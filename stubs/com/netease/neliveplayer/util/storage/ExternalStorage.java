// Stands in for com.netease.neliveplayer.util.storage.ExternalStorage of NetEase's live player SDK: whether the
// player's log may be written to external storage (the first commit's FileLogger asks it).
package com.netease.neliveplayer.util.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class ExternalStorage {
    private static final ExternalStorage instance = new ExternalStorage();

    public Context context;
    public boolean hasPermission;

    public static ExternalStorage getInstance() {
        return instance;
    }

    public static boolean checkPermission(Context context) {
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void initStorage() {
    }
}
