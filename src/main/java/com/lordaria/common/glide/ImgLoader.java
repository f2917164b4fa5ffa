/*
 * Static helpers that hand a URL or a local file to Glide to load into an ImageView. The avatar
 * helper does nothing beyond the plain load.
 */
package com.lordaria.common.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImgLoader {
    public static void displayAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void display(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }
}
