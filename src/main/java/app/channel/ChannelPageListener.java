package app.channel;

import androidx.viewpager.widget.ViewPager;

import com.cyletia.android.bluetube4.Ui.ChannelActivity;

/**
 * Page events are ignored, and the activity passed in is not kept.
 */
public class ChannelPageListener implements ViewPager.f_2 {

    public ChannelPageListener(ChannelActivity parent) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
    }

    @Override
    public void b(int state) {
    }
}
