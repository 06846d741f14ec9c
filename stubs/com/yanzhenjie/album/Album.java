// Stands in for com.yanzhenjie.album.Album (the 1.x API): start opens the system's image picker (ACTION_GET_CONTENT
// for images, several at once when selectCount > 1) for the request code, with the title over the choice of picker;
// parseResult copies the picked images into the app's cache and gives their file paths (at most selectCount).
// columnCount and camera shape the library's own gallery screen, which the system picker replaces.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Album {
    private static Context appContext;
    private static int limit = 1;
    private final Activity activity;
    private final Fragment fragment;
    private String title;
    private int selectCount = 1;
    private int requestCode;

    private Album(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static Album album(Activity activity) {
        return new Album(activity, null);
    }

    /** One picture only. */
    public static Album albumRadio(Fragment fragment) {
        return new Album(null, fragment);
    }

    public Album requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Album title(String title) {
        this.title = title;
        return this;
    }

    public Album selectCount(int selectCount) {
        this.selectCount = selectCount;
        return this;
    }

    public Album columnCount(int columnCount) {
        return this;
    }

    public Album camera(boolean camera) {
        return this;
    }

    public void start() {
        start(requestCode);
    }

    public void start(int requestCode) {
        limit = selectCount;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectCount > 1);
        Intent chooser = Intent.createChooser(pick, title);
        if (fragment != null) {
            fragment.startActivityForResult(chooser, requestCode);
        } else {
            activity.startActivityForResult(chooser, requestCode);
        }
    }

    public static ArrayList<String> parseResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && paths.size() < limit; i++) {
            Uri uri = uris.get(i);
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            try {
                File copy = File.createTempFile("album", ".jpg", appContext.getCacheDir());
                try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                paths.add(copy.getPath());
            } catch (IOException e) {
                // an image that can't be read is left out
            }
        }
        return paths;
    }
}
