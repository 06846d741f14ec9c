/*
 * Turns an image Uri returned by a picker into a file path. A file Uri gives its path directly. A
 * media-provider document Uri is resolved by looking up its image id in the external MediaStore
 * images table. Any other Uri is queried for its _data column.
 */
package com.renmevia.mm.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class Utils {

    /**
     * 相册返回的Uri转成图片的绝对路径
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist from API 19; the document id has the form type:number, and the
        // number after the colon is used as the _ID in the images table.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // id形如 image:123
            String id = DocumentsContract.getDocumentId(uri);
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id.split(":")[1]});
        }
        // Other Uris, such as plain content Uris, are queried as they are for their _data column.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the _data column is requested, and a null cursor gives null.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Reads only the first row; an empty result gives null. finally closes the cursor
            // whether the read succeeds or throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
