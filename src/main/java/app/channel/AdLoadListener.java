package app.channel;

import android.content.Context;

import com.cyletia.android.bluetube4.Ui.ChannelActivity;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the loaded interstitial unless one was shown today, then saves the time it was shown.
 */
public class AdLoadListener extends AdListener {

    public final ChannelActivity activity;

    public AdLoadListener(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        if (!activity.intersititialShown) {
            activity.interstitialAd.show();
            activity.intersititialShown = true;
            activity.getSharedPreferences("time", Context.MODE_PRIVATE).edit()
                    .putLong("saved_time", System.currentTimeMillis()).apply();
        }
    }
}
