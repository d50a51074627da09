package app.channel;

import android.view.View;

import com.cyletia.android.bluetube4.Ui.MainActivity;

import com.google.android.gms.ads.AdListener;

/**
 * Only onAdLoaded() has an effect: it makes the activity's ad view visible. The other callbacks do nothing.
 */
public class MainAdListener extends AdListener {

    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClosed() {}

    @Override
    public void onAdFailedToLoad(int i) {}
    @Override
    public void onAdLeftApplication() {}
    @Override
    public void onAdOpened() {}
}
