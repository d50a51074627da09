/*
 * Shows a scrolling list of popular videos from the YouTube Data API, filtered by a country chosen
 * from a row of flag buttons and by a category chosen from a row of text labels. Both kinds of tap
 * reset the page token and call loadVideos, which builds the request URL and hands the JSON reply
 * to VideoResponseHandler together with this activity. updateAdapter then swaps in or refreshes
 * the list adapter, and MainScrollListener can call loadVideos again with a saved token to append
 * further pages. The loading flag is shared by all these paths, and any tap or request that
 * arrives while it is set is ignored. Banner and interstitial ads are set up in onCreate, and the
 * interstitial is shown when the player screen returns successfully.
 */
package com.cyletia.android.bluetube4.Ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsInitializer;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyletia.android.bluetube4.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import app.config.ApiKeyProvider;
import app.channel.InterstitialAdListener;
import app.channel.MainAdListener;
import app.channel.MainScrollListener;
import app.channel.VideoResponseHandler;
import app.model.VideoInfo;
import app.ui.adapter.VideoListAdapter;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are public and the accessors below exist so that the listener and handler objects,
 * which receive this activity, can read and write shared request state.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so they are null before that
     * call and must not be touched earlier.
     */
    public Toolbar mToolbar;
    public TextView mTotalTV;
    public TextView mFilmTV;
    public TextView mMusicTV;
    public TextView mSportsTV;
    public TextView mCarTV;
    public TextView mAnimalTV;
    public TextView mEntertainmentTV;
    public TextView mComedyTV;
    public TextView mGamingTV;
    public TextView mTechnologyTV;
    public AdView mAdView;
    public RecyclerView mVideoRV;
    public LinearLayout mChannelLayout;
    public LottieAnimationView mLottieAV;

    public AlertDialog.Builder dialogBuilder;
    public ApiKeyProvider apiKeys;
    public VideoListAdapter videoAdapter;
    public InterstitialAd interstitialAd;
    public VideoInfo selectedVideo;
    /**
     * Pieces of the most recent response JSON, which this class only stores and returns through
     * its accessors.
     */
    public JSONObject pageJson, detailsJson, snippetJson, thumbnailJson, mediumThumbnailJson, contentDetailsJson, statisticsJson;
    public JSONArray regionsJson, itemsArray;
    public ArrayList<VideoInfo> videoList;
    public ArrayList<CircularImageView> channelViews;
    /**
     * Country codes in the order their flags appear, so a flag's index in channelViews is also its
     * index here.
     */
    public ArrayList<String> countryCodes = new ArrayList<>();
    /**
     * Maps each category label's display text to the id string sent as videoCategoryId, so the
     * keys must equal the text of the category TextViews.
     */
    public HashMap<String, String> categoryIds = new HashMap<>();
    /**
     * deviceCountry keeps the locale country found at start, while regionCode changes to whichever
     * flag was last tapped.
     */
    public String selectedCategory, nextPageToken, regionCode, deviceCountry, requestUrl;
    /**
     * loading guards against overlapping requests; needsNewAdapter is raised by a flag tap and
     * categoryChanged by a category tap, and updateAdapter reads both to decide whether to build a
     * fresh adapter.
     */
    public boolean loading, categoryChanged, needsNewAdapter, refreshing;

    /**
     * The plain getters and setters below only read or replace the fields of the same name, with
     * no checks or side effects.
     */
    public String getSelectedCategory() {
        return selectedCategory;
    }

    public JSONObject getMediumThumbnailJson() {
        return mediumThumbnailJson;
    }

    public JSONObject getContentDetailsJson() {
        return contentDetailsJson;
    }

    public JSONObject getStatisticsJson() {
        return statisticsJson;
    }

    public JSONArray getRegionsJson() {
        return regionsJson;
    }

    public String getDeviceCountry() {
        return deviceCountry;
    }

    public VideoInfo getSelectedVideo() {
        return selectedVideo;
    }

    public JSONObject getPageJson() {
        return pageJson;
    }

    public JSONObject getDetailsJson() {
        return detailsJson;
    }

    public JSONObject getSnippetJson() {
        return snippetJson;
    }

    public JSONObject getThumbnailJson() {
        return thumbnailJson;
    }

    public HashMap<String, String> getCategoryIds() {
        return categoryIds;
    }

    public JSONArray getItemsArray() {
        return itemsArray;
    }

    public ArrayList<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setMediumThumbnailJson(JSONObject mediumThumbnailJson) {
        this.mediumThumbnailJson = mediumThumbnailJson;
    }

    public void setContentDetailsJson(JSONObject contentDetailsJson) {
        this.contentDetailsJson = contentDetailsJson;
    }

    public void setStatisticsJson(JSONObject statisticsJson) {
        this.statisticsJson = statisticsJson;
    }

    public void setPageJson(JSONObject pageJson) {
        this.pageJson = pageJson;
    }

    public void setDetailsJson(JSONObject detailsJson) {
        this.detailsJson = detailsJson;
    }

    public void setSnippetJson(JSONObject snippetJson) {
        this.snippetJson = snippetJson;
    }

    public void setThumbnailJson(JSONObject thumbnailJson) {
        this.thumbnailJson = thumbnailJson;
    }

    public void setRegionsJson(JSONArray regionsJson) {
        this.regionsJson = regionsJson;
    }

    public void setItemsArray(JSONArray itemsArray) {
        this.itemsArray = itemsArray;
    }

    /**
     * Cleared again inside updateAdapter once a fresh adapter has been installed for the new
     * country.
     */
    public void setNeedsNewAdapter(boolean needsNewAdapter) {
        this.needsNewAdapter = needsNewAdapter;
    }

    public void setCategoryChanged(boolean categoryChanged) {
        this.categoryChanged = categoryChanged;
    }

    /**
     * Setting this to false is what lets the next tap or scroll start another request, since
     * loadVideos only ever sets it to true.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSelectedVideo(VideoInfo selectedVideo) {
        this.selectedVideo = selectedVideo;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, otherwise the bound view fields have
        // nothing to point at.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Setting the navigation bar colour needs API 21, so older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Nav bar color
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grayDark));
        }

        // The country comes from the system configuration's first locale rather than the app's own
        // resources, so it follows the device setting.
        regionCode = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry();
        deviceCountry = regionCode;

        // The full country list comes from a string array resource, and only the first copy of the
        // device country is removed from it.
        countryCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.array_nation))); // All countries
        countryCodes.remove(regionCode); // Remove device country

        // The device country is put back at the front only when a flag drawable exists for it, so
        // a country without a flag ends up with no button at all.
        if (ResourceUtils.getCountryFlag(this, regionCode) != null) { // Add device country first
            countryCodes.add(0, regionCode);
        }

        // Keys are the localized label texts, which is why onSomethingClick can look up an id
        // directly from a tapped TextView's text.
        categoryIds.put(getString(R.string.tv_total), "0");
        categoryIds.put(getString(R.string.tv_movie), "1");
        categoryIds.put(getString(R.string.tv_music), "10");
        categoryIds.put(getString(R.string.tv_sports), "17");
        categoryIds.put(getString(R.string.tv_car), "2");
        categoryIds.put(getString(R.string.tv_animal), "15");
        categoryIds.put(getString(R.string.tv_entertainment), "24");
        categoryIds.put(getString(R.string.tv_comedy), "23");
        categoryIds.put(getString(R.string.tv_gaming), "20");
        categoryIds.put(getString(R.string.tv_technology), "28");

        AdsInitializer.initialize(this, getString(R.string.app_id)); // Firstly, google ads need to be initialized
        // The interstitial object must exist before loadInterstitial runs, because that method
        // first asks it whether an ad is already loaded.
        interstitialAd = new InterstitialAd(this);
        mToolbar.setTitle(getString(R.string.toolbar_name));
        setSupportActionBar(mToolbar);

        mAdView.setAdListener(new MainAdListener(this)); // Add listener to Google ad banner
        interstitialAd.setAdUnitId(getString(R.string.interstitial_id)); // Set interstitial ad unit id
        interstitialAd.setAdListener(new InterstitialAdListener(this)); // Add listener to interstitial ad
        // A vertical, non-reversed list; the scroll listener receives this activity so it can
        // trigger paging through loadVideos.
        mVideoRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false)); // Set RecyclerView Layout info
        mVideoRV.addOnScrollListener(new MainScrollListener(this)); // RecyclerView screen scrolling Listener

        loadInterstitial();

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Starts on the "total" label, whose mapped id is the string "0".
        selectedCategory = getString(R.string.tv_total); // Initial category

        // Reuses the list when it already exists so that rebuilding the flags never leaves stale
        // views from an earlier pass.
        if (channelViews == null) {
            channelViews = new ArrayList<>();
        } else {
            channelViews.clear();
        }

        int channelWidth, channelHeight, channelMarginNormal, channelMarginSmall, channelBorderWidth;
        // Sizes are given in dp and converted with the screen density; at density 2.0 a flag is 88
        // by 88 px with a 40 px start margin and an 8 px border.
        float scale = getResources().getDisplayMetrics().density;

        channelWidth = (int) (44f * scale);
        channelHeight = channelWidth;
        channelMarginNormal = (int) (20f * scale);
        channelMarginSmall = 0;
        channelBorderWidth = (int) (4f * scale);

        // Clears any old flags first so the row holds exactly one view for each entry in
        // countryCodes.
        mChannelLayout.removeAllViews();

        // Each country gets one circular flag view with equal layout weight, added to the row in
        // list order.
        for (int channel = 0; channel < countryCodes.size(); channel++) {

            //create and set layout params for channel CircularImageView (width & weight)
            LinearLayout.LayoutParams channelParams = new LinearLayout.LayoutParams(channelWidth, channelHeight, 1);
            channelParams.gravity = Gravity.CENTER;

            // The first and middle flags get only a start margin, and the last also gets an end
            // margin so the row does not touch the edge on either side.
            if (channel == 0) { //start margin for the first channel
                channelParams.setMargins(channelMarginNormal, channelMarginSmall, channelMarginSmall, channelMarginSmall);
            } else if (channel == countryCodes.size() - 1) { //the last channel also gets an end margin
                channelParams.setMargins(channelMarginNormal, channelMarginSmall, channelMarginNormal, channelMarginSmall);
            } else {
                channelParams.setMargins(channelMarginNormal, channelMarginSmall, channelMarginSmall, channelMarginSmall);
            }

            // The view is created in code with no attribute set and default style.
            final CircularImageView channelView = new CircularImageView(this, null, 0);
            channelView.setLayoutParams(channelParams); //update the ImageView with the new layout parameters
            channelView.setBorderColor(getResources().getColor(android.R.color.darker_gray));
            channelView.setBorderWidth(channelBorderWidth);
            channelView.setContentDescription(getString(R.string.content_description));
            channelViews.add(channelView);

            // The loop index is copied into a final local so the click lambda keeps this flag's
            // own position.
            final int position = channel;

            // A flag tap greys every border, highlights this flag, switches regionCode and reloads
            // the current category from the first page.
            channelView.setOnClickListener(view -> {
                // Taps during a running request are dropped, so the highlight and regionCode never
                // move ahead of the list on screen.
                if (loading) {
                    return;
                }
                for (CircularImageView c : channelViews) {
                    c.setBorderColor(getResources().getColor(android.R.color.darker_gray));
                }
                // An empty token makes loadVideos treat the call as a first page: it clears the
                // list and shows the loading animation.
                nextPageToken = "";
                // Forces updateAdapter to install a new adapter for the new country instead of
                // only refreshing the old one.
                needsNewAdapter = true;
                regionCode = countryCodes.get(position);
                channelView.setBorderColor(getResources().getColor(R.color.colorPrimary));
                loadVideos(categoryIds.get(selectedCategory));
            });

            channelView.setImageDrawable(ResourceUtils.getCountryFlag(this, countryCodes.get(channel)));
            mChannelLayout.addView(channelView); //add channel view to channel layout
        }

        // Simulates a tap on the first flag to run the first load and highlight it; this needs
        // countryCodes to hold at least one entry, or get(0) throws.
        channelViews.get(0).callOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When coming back from the player with the list already visible, the loading animation is
        // stopped and hidden so it does not play over the list.
        if (mLottieAV != null) {
            if (mVideoRV.isShown()) {
                mLottieAV.cancelAnimation();
                mLottieAV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 100 matches the one used in openPlayer, so the interstitial is only
        // considered after the player screen returns with RESULT_OK.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The ad is shown only if it has finished loading; otherwise nothing happens here.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The screen width in pixels sets the height of the dialog's image, for example 1080 px
        // wide gives 1080 / 2.5 = 432 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Inflated with a null root because the AlertDialog supplies the parent when setView is
        // applied.
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_title, null, false);

        ImageView name_photo = view.findViewById(R.id.iv_custom);
        name_photo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (width / 2.5)));

        // Back does not close the screen directly; it opens a dialog whose buttons quit, cancel or
        // open the store page.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view)
                .setPositiveButton(getString(R.string.btn_end), (dialogInterface, i) -> {
                    // Glide's memory cache is cleared on the main thread here, while the disk
                    // cache below is cleared on a worker thread, because Glide requires
                    // clearDiskCache to run off the main thread.
                    Glide.get(MainActivity.this).clearMemory(); //clear memory cache
                    new Thread(() -> {
                        Glide.get(MainActivity.this).clearDiskCache(); //clear disk cache
                        // finish is called only after the disk cache has been cleared, so the
                        // screen closes after the cleanup rather than during it.
                        finish(); //close activity
                    }).start();
                })
                .setNegativeButton(getString(R.string.btn_cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                .setNeutralButton(getString(R.string.btn_review), (dialogInterface, i) -> {
                    // Opens this app's own store page through the market scheme, using the running
                    // package name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                })
                .show();
    }

    public void onSomethingClick(View view) {
        // As with the flags, taps are ignored while a request runs, so the highlight never moves
        // to a category whose list was not loaded.
        if (loading) {
            return;
        }
        // Context.getColor needs API 23, so older devices use the Resources form; both branches
        // first reset every label to the unselected grey.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTotalTV.setTextColor(getColor(R.color.graySilver));
            mFilmTV.setTextColor(getColor(R.color.graySilver));
            mMusicTV.setTextColor(getColor(R.color.graySilver));
            mSportsTV.setTextColor(getColor(R.color.graySilver));
            mCarTV.setTextColor(getColor(R.color.graySilver));
            mAnimalTV.setTextColor(getColor(R.color.graySilver));
            mEntertainmentTV.setTextColor(getColor(R.color.graySilver));
            mComedyTV.setTextColor(getColor(R.color.graySilver));
            mGamingTV.setTextColor(getColor(R.color.graySilver));
            mTechnologyTV.setTextColor(getColor(R.color.graySilver));
        } else {
            mTotalTV.setTextColor(getResources().getColor(R.color.graySilver));
            mFilmTV.setTextColor(getResources().getColor(R.color.graySilver));
            mMusicTV.setTextColor(getResources().getColor(R.color.graySilver));
            mSportsTV.setTextColor(getResources().getColor(R.color.graySilver));
            mCarTV.setTextColor(getResources().getColor(R.color.graySilver));
            mAnimalTV.setTextColor(getResources().getColor(R.color.graySilver));
            mEntertainmentTV.setTextColor(getResources().getColor(R.color.graySilver));
            mComedyTV.setTextColor(getResources().getColor(R.color.graySilver));
            mGamingTV.setTextColor(getResources().getColor(R.color.graySilver));
            mTechnologyTV.setTextColor(getResources().getColor(R.color.graySilver));
        }
        // Only the tapped label is turned blue, and its displayed text becomes selectedCategory,
        // which must match a key in categoryIds for the lookup in refreshCategory to find an id.
        switch (view.getId()) {
            case R.id.tv_total:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTotalTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mTotalTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mTotalTV.getText().toString();
                break;
            case R.id.tv_film:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mFilmTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mFilmTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mFilmTV.getText().toString();
                break;
            case R.id.tv_music:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mMusicTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mMusicTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mMusicTV.getText().toString();
                break;
            case R.id.tv_sports:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mSportsTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mSportsTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mSportsTV.getText().toString();
                break;
            case R.id.tv_car:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mCarTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mCarTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mCarTV.getText().toString();
                break;
            case R.id.tv_animal:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mAnimalTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mAnimalTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mAnimalTV.getText().toString();
                break;
            case R.id.tv_entertainment:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mEntertainmentTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mEntertainmentTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mEntertainmentTV.getText().toString();
                break;
            case R.id.tv_comedy:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mComedyTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mComedyTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mComedyTV.getText().toString();
                break;
            case R.id.tv_gaming:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mGamingTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mGamingTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mGamingTV.getText().toString();
                break;
            case R.id.tv_technology:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTechnologyTV.setTextColor(getColor(R.color.blueLight));
                } else {
                    mTechnologyTV.setTextColor(getResources().getColor(R.color.blueLight));
                }
                selectedCategory = mTechnologyTV.getText().toString();
                break;
        }
        // Reloads the first page for the new category while keeping the current country.
        refreshCategory();
    }

    /**
     * Hides the list and starts the looping animation; it is called by loadVideos only for a
     * first-page load.
     */
    public void showLoading() {
        if (mVideoRV.isShown()) {
            mVideoRV.setVisibility(View.GONE);
        }
        mLottieAV.setAnimation("loading.json");
        mLottieAV.playAnimation();
        // The repeat count is set to INFINITE so the animation keeps looping until hideLoading
        // cancels it.
        mLottieAV.setRepeatCount(LottieDrawable.INFINITE);

        if (!mLottieAV.isShown()) {
            mLottieAV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets paging and marks the category as changed, so updateAdapter installs a new adapter
     * when the reply arrives.
     */
    public void refreshCategory() {
        nextPageToken = "";
        categoryChanged = true;
        loadVideos(categoryIds.get(selectedCategory));
    }

    /**
     * Acts only while the animation is running, so if it has already stopped the list is not made
     * visible from here.
     */
    public void hideLoading() {
        if (mLottieAV.isAnimating()) {
            mLottieAV.cancelAnimation();
            mLottieAV.setVisibility(View.GONE);
            if (!mVideoRV.isShown()) {
                mVideoRV.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void loadInterstitial() {
        // Requests a new interstitial only when none is already loaded, so repeated calls do not
        // replace a ready ad.
        if (!interstitialAd.isLoaded()) {
            // The fixed device id marks requests from that one device as test requests.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Builds one page request for the current regionCode and the given category id; an empty or
     * null nextPageToken means a fresh first page, any other value appends the next page to the
     * list.
     */
    public final void loadVideos(String category) {
        if (loading) {  // Skip while a request is already running
            return;
        }

        // Set before the request is sent, so taps and scroll events arriving meanwhile return
        // early instead of starting a second request.
        loading = true;

        // This list starts empty and is handed to the response handler as is.
        ArrayList<String> regions = new ArrayList<>();

        if (apiKeys == null) { // Create the API key provider once
            apiKeys = new ApiKeyProvider();
        }

        // First-page path: the list is created once and then reused, being emptied in place so the
        // adapter holding it sees the change, and the view scrolls back to the top.
        if (nextPageToken == null || nextPageToken.equals("")) {
            if (videoList == null) { // Initialize videoList for the first time
                videoList = new ArrayList<>();
            } else { // Clear for refresh
                videoList.clear();
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                mVideoRV.scrollToPosition(0);
            }

            showLoading();
        }

        // The four URLs differ only in pageToken and videoCategoryId; each asks for 20 items and
        // limits the returned fields to id, snippet title, description, channel and date, the
        // medium thumbnail URL, duration, region restriction and view count.
        if (category.equals("")) {
            if (nextPageToken == null || nextPageToken.equals("")) {
                requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=nextPageToken,items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration,regionRestriction),statistics(viewCount))" +
                        "&chart=mostPopular&regionCode=" + regionCode +
                        "&maxResults=20&key=" + apiKeys.getApiKey();
            } else { //for endless scrolling
                requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=nextPageToken,items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration,regionRestriction),statistics(viewCount))" +
                        "&chart=mostPopular&pageToken=" + nextPageToken + "&regionCode=" + regionCode +
                        "&maxResults=20&key=" + apiKeys.getApiKey();
            }
        } else {
            if (nextPageToken == null || nextPageToken.equals("")) {
                requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=nextPageToken,items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration,regionRestriction),statistics(viewCount))" +
                        "&chart=mostPopular&regionCode=" + regionCode + "&videoCategoryId=" + category +
                        "&maxResults=20&key=" + apiKeys.getApiKey();
            } else { //for endless scrolling
                requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=nextPageToken,items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration,regionRestriction),statistics(viewCount))" +
                        "&chart=mostPopular&pageToken=" + nextPageToken + "&regionCode=" + regionCode + "&videoCategoryId=" + category +
                        "&maxResults=20&key=" + apiKeys.getApiKey();
            }
        }

        // The request runs asynchronously with high priority, and its JSON reply goes to
        // VideoResponseHandler, which receives this activity so it can update the shared fields.
        new ANRequest.GetRequestBuilder<>(requestUrl).setPriority(Priority.HIGH).build().getAsJSONObject(new VideoResponseHandler(this, regions));
    }

    /**
     * Chooses between a fresh adapter and a refresh: a category change, a missing adapter or a
     * country change each build a new adapter over videoList, and any other call, such as an
     * appended page, only notifies the existing one.
     */
    public void updateAdapter() {
        // If user selects any category from categories menu we need to create a new adapter
        if (categoryChanged) {
            videoAdapter = new VideoListAdapter(this, videoList);
            mVideoRV.setAdapter(videoAdapter); // Set new adapter for the new category
            if (!mVideoRV.isShown()) { //show the list if it is hidden
                mVideoRV.setVisibility(View.VISIBLE);
            }
        } else {
            if (videoAdapter == null) { // If the videoAdapter is null we need to create the adapter for the first time.
                videoAdapter = new VideoListAdapter(this, videoList);
                mVideoRV.setAdapter(videoAdapter);
                if (!mVideoRV.isShown()) { //show the list if it is hidden
                    mVideoRV.setVisibility(View.VISIBLE);
                }
            } else {
                if (needsNewAdapter) {
                    videoAdapter = new VideoListAdapter(this, videoList);
                    mVideoRV.setAdapter(videoAdapter);
                    if (!mVideoRV.isShown()) { //show the list if it is hidden
                        mVideoRV.setVisibility(View.VISIBLE);
                    }
                    // Cleared here so later pages of the same country only refresh the adapter
                    // instead of replacing it.
                    needsNewAdapter = false;
                } else {
                    videoAdapter.notifyDataSetChanged(); // Refresh the present adapter
                }
            }
        }
        // Runs on every path, so the loading animation is stopped whichever adapter case was
        // taken.
        hideLoading();
    }

    @SuppressLint("InflateParams")
    public void showVideoDialog(VideoInfo item) {
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.custom_title, null, false);

        dialogBuilder = new AlertDialog.Builder(this);

        ImageView name_photo = view.findViewById(R.id.iv_custom);
        TextView title = view.findViewById(R.id.tv_title);
        TextView description = view.findViewById(R.id.tv_description);

        title.setText(item.title);
        description.setText(item.description);

        // The image spans the dialog width and its height is the screen width divided by 1.8, for
        // example 1080 px gives 600 px.
        name_photo.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                (int) (ResourceUtils.getScreenWidth(this) / 1.8)));

        // Decodes in full ARGB_8888 colour and caches only the downloaded source data on disk.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide
                .with(this)
                .load(item.thumbnailUrl)
                .apply(requestOptions)
                .into(name_photo);

        dialogBuilder
                .setView(view)
                .setPositiveButton(this.getString(R.string.btn_direct), (dialogInterface, i) -> {
                    // The player takes a list, so the chosen video is wrapped in a one-item list.
                    ArrayList<VideoInfo> singleVideoInfo = new ArrayList<>();
                    singleVideoInfo.add(item);
                    openPlayer(singleVideoInfo); //open player
                })
                .setNegativeButton(this.getString(R.string.btn_cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Starts the player with the video list in an extra and request code 100, which
     * onActivityResult checks before showing the interstitial.
     */
    public void openPlayer(ArrayList<VideoInfo> singleVideoInfo) {
        Intent intent = new Intent(MainActivity.this, YoutubeActivity.class);
        intent.putExtra("extra_videos_info",  singleVideoInfo);
        startActivityForResult(intent, 100);
    }
}
