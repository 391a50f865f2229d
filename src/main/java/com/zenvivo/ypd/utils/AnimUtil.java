package com.zenvivo.ypd.utils;

import android.app.Activity;
import android.content.Intent;

public class AnimUtil {

    /**
     * Opens cls from activity with a fade between the two pages. The caller finishes itself if it
     * has to.
     */
    public static void jump2NextPage(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
