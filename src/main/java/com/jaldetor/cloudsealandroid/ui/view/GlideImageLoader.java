package com.jaldetor.cloudsealandroid.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: each banner entry (a URL string or a local drawable id) is loaded with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide.with(context) ties each load to that context's lifecycle. The path is passed to
        // load() unchanged.
        Glide.with(context).load(path).into(imageView);
    }
}
