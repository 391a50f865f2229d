/*
 * Loads an image URL into an ImageView through Glide, resolving it with MyUrlUtils.getFullImageURL
 * first.
 */
package com.zenvivo.ypd.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;

public class GlideZdy {
    public static void loadImage(Context context, ImageView imageView, String url){
        System.out.println("==图片路径==>"+  MyUrlUtils.getFullImageURL(url));
        // Errors thrown while building the request are printed, not rethrown.
        try {
            Glide.with(context)
                    .load(MyUrlUtils.getFullImageURL( url))

                    .placeholder(R.mipmap.ic_launcher) //占位图
                    .error(R.mipmap.ic_launcher)       //错误图

                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
