/*
 * Shows one image, taken from the "url" extra, in a zoomable view loaded by Glide. The screen
 * registers with EventBus in onCreate and unregisters in onDestroy, so an event carrying "1"
 * closes it while it is alive.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.MessageEventImag;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.MyZoomImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChaKanImg extends Activity {
    private MyZoomImageView imgdt;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chakanimg_activity);

        //注册
        EventBus.getDefault().register(this);

        try {
            Intent i = getIntent();
            // url stays null if the extra is absent, and that null is still handed to
            // MyUrlUtils.getFullImageURL.
            url = i.getStringExtra("url");

        } catch (Exception e) {
            e.printStackTrace();
        }
        imgdt = (MyZoomImageView) findViewById(R.id.imgdt);



        String zcbz = url;

        // Any load failure shows the launcher icon. ALL caches both the source and the resized
        // image.
        Glide
                .with(this)
                .load(MyUrlUtils.getFullImageURL(zcbz))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_launcher)
                .into(imgdt);

    }
    //收到消息"1"时关闭页面
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventImag event) {

        try {
            // POSTING runs on the thread that posts the event. Messages other than "1" are
            // ignored, and exceptions such as a null message are swallowed.
            if (event.getMessage().equals("1")) {

                finish();
            }
        } catch(Exception e){
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
