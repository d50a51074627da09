/*
 * Shows one channel: the ChannelInfo passed in the launching intent sets the toolbar title and a
 * banner sized to the screen width, and a two-page ViewPager with linked tabs holds an information
 * page and a video page. It also sets up an interstitial ad and keeps a flag for whether less than
 * a day has passed since a time stored in the "time" preferences. A chosen video goes through
 * showVideoDialog to startYoutubeActivity, which starts YoutubeActivity for result code 100; an OK
 * result clears the video fragment's list. onCreate must create interstitialAd before
 * loadInterstitial, because that method reads the field without a null check.
 */
package com.cyletia.android.bluetube4.Ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.cyletia.android.bluetube4.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.ads.AdsInitializer;
import app.model.ChannelInfo;
import app.model.VideoInfo;
import app.channel.ChannelFragment;
import app.channel.ChannelFragment2;
import app.channel.AdLoadListener;
import app.channel.ChannelPageListener;

import java.util.ArrayList;
import java.util.Objects;

public class ChannelActivity extends AppCompatActivity {

    /**
     * Created in onCreate, with an AdLoadListener that is given this activity.
     */
    public InterstitialAd interstitialAd;
    /**
     * Read from the "saved_time" preference, defaulting to 0, so with no stored value the one-day
     * check fails and intersititialShown stays false.
     */
    public long savedTime;
    public long now;
    public boolean intersititialShown;
    public ChannelFragment infoFragment;
    public ArrayList<VideoInfo> videos;
    public ChannelInfo channelInfo;
    /**
     * onActivityResult reads this field without a null check, so it must be assigned before a
     * result with code 100 arrives.
     */
    public ChannelFragment2 videosFragment;


    /**
     * Returns the default display's width in pixels from Display.getSize; requireNonNull throws if
     * the window service is unavailable.
     */
    public final int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = Objects.requireNonNull(wm).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code that startYoutubeActivity uses.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Clears only the existing list object, so a null list is skipped rather than
                // recreated.
                if (videosFragment.videoList != null)
                    videosFragment.videoList.clear();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        // Must be present, since the toolbar title and banner URL below read its fields directly.
        channelInfo = (ChannelInfo) getIntent().getSerializableExtra("extra_channel_info");
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grayDark));
        }

        AdsInitializer.initialize(this, getString(R.string.app_id));
        SharedPreferences preferences = getSharedPreferences("time", MODE_PRIVATE);
        savedTime = preferences.getLong("saved_time", 0l);
        now = System.currentTimeMillis();
        // Less than a day has passed since the saved time
        if (now < savedTime + DateUtils.DAY_IN_MILLIS)
            intersititialShown = true;
        // Must exist before loadInterstitial, which reads activity.interstitialAd.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdLoadListener(this));
        loadInterstitial(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(channelInfo.title);
        setSupportActionBar(toolbar);

        // Banner spans the screen width with a fixed aspect ratio
        AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(getScreenWidth(), (int) (getScreenWidth() * 0.2734f));
        // For example, a 1080 px wide screen gives 1080 * 0.2734 = 295.27, truncated to a 295 px
        // tall banner.
        ImageView iv = findViewById(R.id.iv_banner);
        iv.setLayoutParams(lp);

        // DiskCacheStrategy.ALL keeps both the fetched and the decoded banner on disk.
        Glide.with(this).load(channelInfo.bannerUrl).apply(new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL)).into(iv);

        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.layout_tab);
        ChannelPageListener listener = new ChannelPageListener(this);
        viewPager.addOnPageChangeListener(listener);
        viewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager()));

        // Builds one tab per adapter page, so tabs 0 and 1 exist because getCount returns 2;
        // labels are set afterwards because this call replaces the tabs.
        tabLayout.setupWithViewPager(viewPager);
        if (!intersititialShown) {
            Objects.requireNonNull(tabLayout.getTabAt(0)).setText(getString(R.string.tv_information));
            Objects.requireNonNull(tabLayout.getTabAt(1)).setText(getString(R.string.tv_video));
        } else {
            Objects.requireNonNull(tabLayout.getTabAt(0)).setText(getString(R.string.tv_information));
            Objects.requireNonNull(tabLayout.getTabAt(1)).setText(getString(R.string.tv_video));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * The layout is inflated with no parent because the dialog supplies the root; the annotation
     * silences the lint warning for that.
     */
    @SuppressLint("InflateParams")
    public void showVideoDialog(VideoInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Used to size the thumbnail at width / 1.8, e.g. 1080 px wide gives a 600 px tall image.
        final int width = metrics.widthPixels;
        View view = getLayoutInflater().inflate(R.layout.custom_title, null, false);
        ImageView iv = view.findViewById(R.id.iv_custom);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDes = view.findViewById(R.id.tv_description);
        tvTitle.setText(info.title);
        tvDes.setText(info.description);
        Glide.with(this).load(info.thumbnailUrl).apply(new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.DATA)).into(iv);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, (int) (width / 1.8));
        iv.setLayoutParams(lp);
        // The positive button wraps the single video in a one-element list, the form
        // startYoutubeActivity expects.
        builder.setView(view).setPositiveButton(getString(R.string.btn_direct), (dialogInterface, i) -> {
            ArrayList<VideoInfo> videos = new ArrayList<>();
            videos.add(info);
            startYoutubeActivity(videos);
        }).setNegativeButton(getString(R.string.btn_cancel), (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    public void startYoutubeActivity(ArrayList<VideoInfo> videoInfo) {
        Intent intent = new Intent(this, YoutubeActivity.class);
        // The list is stored under "extra_videos_info", so it must be Serializable as an ArrayList
        // of VideoInfo.
        intent.putExtra("extra_videos_info", videoInfo);
        startActivityForResult(intent, 100);
    }


    // Requests a new interstitial unless one is already loaded
    public static void loadInterstitial(ChannelActivity activity) {
        // Skips the request when an ad is already loaded, so a ready ad is not replaced by a new
        // load.
        if (!activity.interstitialAd.isLoaded()) {
            AdRequest.Builder ad = new AdRequest.Builder();
            // Devices registered this way receive test ads instead of live ones.
            ad.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            ad.addTestDevice("6EB85378F89CF0A27E195B31C64ECB97");
            activity.interstitialAd.loadAd(ad.build());
        }
    }


    /**
     * Supplies the two channel pages. The tab indices set in onCreate depend on this order.
     */
    public class ChannelPagerAdapter extends FragmentPagerAdapter {


        @Override
        public int getCount() {
            return 2;
        }

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets the information fragment from its factory method, and every other
            // position gets ChannelFragment2; FragmentPagerAdapter calls this only when it has no
            // fragment for that position yet.
            return position == 0 ? ChannelFragment.newInstance() : new ChannelFragment2();
        }
    }

}
