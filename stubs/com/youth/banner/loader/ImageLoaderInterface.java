// Stands in for com.youth.banner.loader.ImageLoaderInterface of the banner library (1.4 API).
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    /** Shows one of the images given to Banner.setImages in the view from createImageView. */
    void displayImage(Context context, Object path, View imageView);

    /** The view of one page; null for a plain ImageView. */
    View createImageView(Context context);
}
