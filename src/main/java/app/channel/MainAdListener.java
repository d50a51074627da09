package app.channel;

import android.view.View;

import com.cyletia.android.bluetube4.Ui.MainActivity;

import d.e.b.a.a.b_2;

/**
 * Only d() has an effect: it makes the activity's ad view visible. The other callbacks do nothing.
 */
public class MainAdListener extends b_2 {

    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d() {
        activity.mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void a() {}

    @Override
    public void a(int i) {}
    @Override
    public void c() {}
    @Override
    public void e() {}
}
