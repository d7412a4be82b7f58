// Stand-in for Google Mobile Ads: the ad service is not part of the app; nothing is started.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Ignores both arguments; the real call starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
