/*
 * Implements the three ViewPager page-change callbacks with empty bodies, and the constructor
 * ignores its ChannelActivity argument, so registering it changes nothing.
 */
package app.channel;

import androidx.viewpager.widget.ViewPager;

import com.cyletia.android.bluetube4.Ui.ChannelActivity;

public class ChannelPageListener implements ViewPager.OnPageChangeListener {

    public ChannelPageListener(ChannelActivity parent) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
