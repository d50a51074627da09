// Stand-in for the Google Mobile Ads SDK: initialising it does nothing (no ad network).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
