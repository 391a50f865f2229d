package com.zenvivo.ypd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.MyUrlUtils;

/**
 * Image slideshow: shows the images of setImageUrls one after another, and once startPlay has run
 * moves on to the next every few seconds, back to the first after the last. It stops while the
 * view is detached.
 */
public class SlideShowView extends ImageView {

    private String[] imageUrls = new String[0];
    private int current;
    private int intervalMs;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.length > 0) {
                show((current + 1) % imageUrls.length);
            }
            postDelayed(this, intervalMs);
        }
    };

    public SlideShowView(Context context) {
        super(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes image paths as the server sends them and shows the first.
     */
    public void setImageUrls(String[] urls) {
        imageUrls = urls == null ? new String[0] : urls;
        if (imageUrls.length > 0) {
            show(0);
        }
    }

    public void startPlay(int seconds) {
        intervalMs = Math.max(1, seconds) * 1000;
        removeCallbacks(next);
        postDelayed(next, intervalMs);
    }

    private void show(int index) {
        current = index;
        Glide.with(this).load(MyUrlUtils.getFullImageURL(imageUrls[index].trim()))
                .placeholder(R.mipmap.ic_launcher)
                .into(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (intervalMs > 0) {
            removeCallbacks(next);
            postDelayed(next, intervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
