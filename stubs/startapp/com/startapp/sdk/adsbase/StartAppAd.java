// Stand-in for StartApp's StartAppAd (no ads here): nothing is ever shown.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }

    /**
     * Unlike StartApp's, back presses never trigger an ad here.
     */
    public static void onBackPressed(Context context) {
    }

    public static void disableSplash() {
    }
}
