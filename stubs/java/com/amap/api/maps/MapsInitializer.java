// Stand-in for the AMap map SDK: the privacy-consent calls the app makes before using maps and
// location. The stand-ins collect and send nothing, so consent changes nothing they do.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
