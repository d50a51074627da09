/*
 * Hands the context and app id straight to MobileAds.initialize.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdsInitializer {

    public static void initialize(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }
}
