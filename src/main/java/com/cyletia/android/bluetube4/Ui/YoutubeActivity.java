/*
 * Runs the player screen. onCreate reads the video list from the intent, wires the player
 * listeners, three recycler views and two tabs, then starts item 0 through playVideo. Each
 * playVideo call refreshes the history row and favourite icon, then calls loadRelatedVideos, which
 * empties videoList and sends a related-video search to the YouTube Data API. loadVideoDetails
 * sends a videos request for whatever ids videoId holds. Snackbar actions change which video
 * plays, and getPlayingVideo picks it from currentVideo or currentRelatedVideo by mainList. The
 * JSON fields are open to outside code through the static accessors at the end, and nothing here
 * resets them between videos.
 */
package com.cyletia.android.bluetube4.Ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerView;
import com.cyletia.android.bluetube4.R;

import app.channel.ChannelResponseCallback;
import app.channel.CommentsHideAnimationListener;
import app.channel.EndlessScrollListener;
import app.channel.InstallPromptAnimationListener;
import app.channel.PlayerListenerAdapter;
import app.channel.SearchResponseCallback;
import app.channel.VideoListResponseCallback;
import app.channel.YouTubeIntentFallbackListener;
import app.config.ApiKeyProvider;
import app.model.VideoInfo;
import app.storage.FavoriteDbHelper;
import app.storage.HistoryDbHelper;
import app.ui.adapter.PlaylistAdapter;
import app.ui.adapter.YoutubePlaylistAdapter;
import app.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Player screen: plays the first video of the list it is given, lists that list under tab 0 and
 * the related videos of the playing video under tab 1. videoList holds the related videos.
 */
public class YoutubeActivity extends AppCompatActivity {

    /**
     * These view fields are set by the ButterKnife.bind call in onCreate, and
     * YoutubeActivity_ViewBinding.unbind sets them back to null.
     */
    public CoordinatorLayout mCoordinatorLayout;
    public YouTubePlayerView mPlayerView;
    public TabLayout mTabLayout;
    public RecyclerView mPlayRV;
    public RecyclerView mRelevantRV;
    public RecyclerView mCommentRV;
    public ImageView mFavoriteIV;
    public View mCommentCloseIV;

    public ApiKeyProvider apiKeys;
    public FavoriteDbHelper favoriteDbHelper;
    public HistoryDbHelper historyDbHelper;
    public YoutubePlaylistAdapter relatedAdapter;
    /**
     * playList is the intent's list behind tab 0 and is not replaced after onCreate. videoList is
     * created once and only cleared in place. updateRelatedAdapter hands this same object to the
     * adapter, so assigning a new list would detach it from what the adapter was given.
     */
    public ArrayList<VideoInfo> playList, videoList;
    public VideoInfo selectedVideo, currentVideo, currentRelatedVideo;
    public JSONObject videoDetails, itemJson, snippetJson, thumbnailsJson, mediumThumbnailJson, channelJson, thumbnailJson, searchJson;
    public JSONArray playItems, regionsJson;
    /**
     * commentsPageToken starts empty, and the other strings stay null until set. Each
     * loadRelatedVideos call resets videoId to empty.
     */
    public String regionCode, videoId, nextPageToken, commentsPageToken = "", requestUrl;
    /**
     * mainList tells whether the playing video came from the given list (currentVideo) or from the
     * related list (currentRelatedVideo).
     */
    public boolean mainList, loading;

    /**
     * setContentView must come before ButterKnife.bind, and bind must come before any view field
     * is used, since the bound fields are null until then.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        ButterKnife.bind(this);

        // The first system locale's country, as MainActivity reads it, decides the region rule.
        regionCode = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry();
        apiKeys = new ApiKeyProvider();
        favoriteDbHelper = new FavoriteDbHelper(this);
        historyDbHelper = new HistoryDbHelper(this);
        // This is an unchecked cast of the serializable extra. With the extra missing, playList is
        // null and playList.get(0) below throws NullPointerException. With an empty list it throws
        // IndexOutOfBoundsException instead.
        playList = (ArrayList<VideoInfo>) getIntent().getSerializableExtra("extra_videos_info");
        videoList = new ArrayList<>();

        // Playback events and player state changes go to two listener objects, each constructed
        // with this activity.
        mPlayerView.setPlaybackEventListener(new PlayerListenerAdapter(this));
        mPlayerView.setPlayerStateChangeListener(new YouTubeIntentFallbackListener(this));

        // The screen width in pixels, taken from the display metrics, is passed to both video
        // adapters.
        int width = ResourceUtils.getScreenWidth(this);
        // Both video grids use two columns, while comments use one vertical list.
        mPlayRV.setLayoutManager(new GridLayoutManager(this, 2));
        mPlayRV.setAdapter(new PlaylistAdapter(this, width, playList));
        mRelevantRV.setLayoutManager(new GridLayoutManager(this, 2));
        mCommentRV.setLayoutManager(new LinearLayoutManager(this));
        mCommentRV.addOnScrollListener(new EndlessScrollListener(this));

        // Tab 0 is the given list and tab 1 the related videos, and the listener below relies on
        // that order.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_play));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_related));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While the comment list is visible, tab taps change nothing, so the comments stay
                // in front.
                if (mCommentRV.getVisibility() != View.VISIBLE) {
                    mPlayRV.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                    mRelevantRV.setVisibility(tab.getPosition() == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // mainList must be true here so that later favourite and channel taps, which go through
        // getPlayingVideo, refer to currentVideo.
        currentVideo = playList.get(0);
        mainList = true;
        playVideo(currentVideo);
    }

    /**
     * Loads the video in the player, keeps one newest history row for it, shows its favourite
     * state and loads its related videos.
     */
    public void playVideo(VideoInfo video) {
        mPlayerView.loadVideo(video.videoId);
        // The lookup and removal go by videoId only, so an older row for the same id is replaced
        // even if it came from another VideoInfo object.
        if (historyDbHelper.isInHistory(video.videoId)) {
            historyDbHelper.removeHistory(video.videoId);
        }
        historyDbHelper.addHistory(video);
        // The icon's selected state mirrors the favourites table for the new video, so it must be
        // refreshed on every switch.
        mFavoriteIV.setSelected(favoriteDbHelper.isFavorite(video));
        // Related videos are reloaded for every played video, including ones picked from the
        // related list itself.
        loadRelatedVideos(video.videoId);
    }

    /**
     * currentRelatedVideo stays null until showRelatedSnackbar's action sets it, and that action
     * sets it before setting mainList to false.
     */
    public VideoInfo getPlayingVideo() {
        return mainList ? currentVideo : currentRelatedVideo;
    }

    public void loadRelatedVideos(String id) {
        // loading stays true until setLoading writes false, and nothing else in this class clears
        // it.
        loading = true;
        videoList.clear();
        // SearchResponseCallback stops at an empty id list, so no earlier video's ids are kept.
        videoId = "";
        // Refreshing with the emptied list removes the previous video's related items before the
        // new request returns. The first call here also creates and attaches relatedAdapter.
        updateRelatedAdapter(this);
        // This searches for up to 20 videos related to id and returns only their ids and the next
        // page token. The API key is fetched from ApiKeyProvider on each call.
        requestUrl = "https://www.googleapis.com/youtube/v3/search?part=id&fields=nextPageToken,items(id(videoId))&type=video&maxResults=20&relatedToVideoId=" + id + "&key=" + apiKeys.getApiKey();
        // The request runs at HIGH priority, and its asynchronous response goes to
        // SearchResponseCallback, which holds this activity.
        new ANRequest.GetRequestBuilder<>(requestUrl).setPriority(Priority.HIGH).build().getAsJSONObject(new SearchResponseCallback(this));
    }

    public void loadVideoDetails() {
        // This asks for the snippet, duration, region restriction and view count of the ids in
        // videoId at call time. The Data API's videos endpoint accepts one id or a comma-separated
        // list.
        requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration,regionRestriction),statistics(viewCount))&id=" + videoId + "&key=" + apiKeys.getApiKey();
        // Each call hands VideoListResponseCallback its own new, empty string list.
        new ANRequest.GetRequestBuilder<>(requestUrl).setPriority(Priority.HIGH).build().getAsJSONObject(new VideoListResponseCallback(this, new ArrayList<String>()));
    }

    /**
     * One handler serves all eleven bound action views. Each icon shares a case with its text
     * label, and an id with no case does nothing.
     */
    public void onSomethingClick(View view) {
        switch (view.getId()) {
            case R.id.iv_channel:
            case R.id.tv_channel_name:
                // This requests the playing video's channel with snippet, statistics and branding
                // settings, and ChannelResponseCallback receives the response.
                requestUrl = "https://www.googleapis.com/youtube/v3/channels?part=snippet,statistics,brandingSettings&id=" + getPlayingVideo().channelId + "&key=" + apiKeys.getApiKey();
                new ANRequest.GetRequestBuilder<>(requestUrl).setPriority(Priority.HIGH).build().getAsJSONObject(new ChannelResponseCallback(this));
                break;
            case R.id.iv_favorite:
            case R.id.tv_favorite:
                // A favourite is removed and anything else is added, so each tap toggles the
                // state.
                if (favoriteDbHelper.isFavorite(getPlayingVideo())) {
                    favoriteDbHelper.removeFavorite(getPlayingVideo());
                } else {
                    favoriteDbHelper.addFavorite(getPlayingVideo());
                }
                // The icon is set from a fresh lookup rather than from the branch taken, so it
                // shows what the table actually holds.
                mFavoriteIV.setSelected(favoriteDbHelper.isFavorite(getPlayingVideo()));
                break;
            case R.id.iv_comment:
            case R.id.tv_comment:
                // Hiding both video lists also makes the tab listener leave them hidden while the
                // comment list is visible.
                mPlayRV.setVisibility(View.GONE);
                mRelevantRV.setVisibility(View.GONE);
                mCommentRV.setVisibility(View.VISIBLE);
                mCommentCloseIV.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_comment_close:
                // The close button goes away first, since views with GONE visibility take no
                // clicks during the animation.
                mCommentCloseIV.setVisibility(View.GONE);
                // Slides the comment list down by its own height over 300 ms, and
                // CommentsHideAnimationListener receives the animation events.
                Animation hide = new TranslateAnimation(0, 0, 0, mCommentRV.getHeight());
                hide.setDuration(300);
                hide.setAnimationListener(new CommentsHideAnimationListener(this));
                mCommentRV.startAnimation(hide);
                break;
            case R.id.iv_translate:
            case R.id.tv_translate:
                // Fades the tapped view from full to 30 percent opacity over 300 ms, and
                // InstallPromptAnimationListener receives the animation events.
                Animation blink = new AlphaAnimation(1f, 0.3f);
                blink.setDuration(300);
                blink.setAnimationListener(new InstallPromptAnimationListener(this));
                view.startAnimation(blink);
                break;
            case R.id.iv_back:
            case R.id.tv_back:
                // Goes through the override below so that RESULT_OK is set.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * duration is a Snackbar length. The action opens the translator's store page.
     */
    public void showSnackBar(String text, String action, int duration) {
        // If no installed app handles market: URIs, startActivity throws ActivityNotFoundException
        // when the action is tapped.
        Snackbar.make(mCoordinatorLayout, text, duration).setAction(action, v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.apps.translate")))).show();
    }

    /**
     * The action makes video the current main-list video and plays it, which also reloads the
     * related videos.
     */
    public void showVideoSnackbar(String text, String action, VideoInfo video, int duration) {
        Snackbar.make(mCoordinatorLayout, text, duration).setAction(action, v -> {
            currentVideo = video;
            mainList = true;
            playVideo(video);
        }).show();
    }

    /**
     * position is read from videoList when the action is tapped, not when the bar appears. If the
     * related videos were reloaded in between, it can name another video or fall outside the list
     * and throw.
     */
    public void showRelatedSnackbar(String text, String action, int position, int duration) {
        Snackbar.make(mCoordinatorLayout, text, duration).setAction(action, v -> {
            currentRelatedVideo = videoList.get(position);
            mainList = false;
            playVideo(currentRelatedVideo);
        }).show();
    }

    /**
     * The adapter is built once over videoList, and later calls only notify it that the data
     * changed.
     */
    public static void updateRelatedAdapter(YoutubeActivity activity) {
        if (activity.relatedAdapter == null) {
            activity.relatedAdapter = new YoutubePlaylistAdapter(activity, ResourceUtils.getScreenWidth(activity), activity.videoList);
            activity.mRelevantRV.setAdapter(activity.relatedAdapter);
        } else {
            activity.relatedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These static accessors have no checks, and each one reads or writes a single field of the
     * given activity.
     */
    public static boolean isMainList(YoutubeActivity activity) { return activity.mainList; }
    public static String getCommentsPageToken(YoutubeActivity activity) { return activity.commentsPageToken; }
    public static String getRegionCode(YoutubeActivity activity) { return activity.regionCode; }
    public static void setLoading(YoutubeActivity activity, boolean loading) { activity.loading = loading; }
    public static void setNextPageToken(YoutubeActivity activity, String token) { activity.nextPageToken = token; }
    public static String getVideoId(YoutubeActivity activity) { return activity.videoId; }
    public static void setVideoId(YoutubeActivity activity, String videoId) { activity.videoId = videoId; }
    public static JSONObject getVideoDetails(YoutubeActivity activity) { return activity.videoDetails; }
    public static void setVideoDetails(YoutubeActivity activity, JSONObject json) { activity.videoDetails = json; }
    public static JSONArray getPlayItems(YoutubeActivity activity) { return activity.playItems; }
    public static void setPlayItems(YoutubeActivity activity, JSONArray items) { activity.playItems = items; }
    public static JSONArray getRegionsJson(YoutubeActivity activity) { return activity.regionsJson; }
    public static void setRegionsJson(YoutubeActivity activity, JSONArray regions) { activity.regionsJson = regions; }
    public static JSONObject getItemJson(YoutubeActivity activity) { return activity.itemJson; }
    public static void setItemJson(YoutubeActivity activity, JSONObject json) { activity.itemJson = json; }
    public static JSONObject getSnippetJson(YoutubeActivity activity) { return activity.snippetJson; }
    public static void setSnippetJson(YoutubeActivity activity, JSONObject json) { activity.snippetJson = json; }
    public static JSONObject getThumbnailsJson(YoutubeActivity activity) { return activity.thumbnailsJson; }
    public static void setThumbnailsJson(YoutubeActivity activity, JSONObject json) { activity.thumbnailsJson = json; }
    public static JSONObject getMediumThumbnailJson(YoutubeActivity activity) { return activity.mediumThumbnailJson; }
    public static void setMediumThumbnailJson(YoutubeActivity activity, JSONObject json) { activity.mediumThumbnailJson = json; }
    public static JSONObject getChannelJson(YoutubeActivity activity) { return activity.channelJson; }
    public static void setChannelJson(YoutubeActivity activity, JSONObject json) { activity.channelJson = json; }
    public static JSONObject getThumbnailJson(YoutubeActivity activity) { return activity.thumbnailJson; }
    public static void setThumbnailJson(YoutubeActivity activity, JSONObject json) { activity.thumbnailJson = json; }
    public static JSONObject getSearchJson(YoutubeActivity activity) { return activity.searchJson; }
    public static void setSearchJson(YoutubeActivity activity, JSONObject json) { activity.searchJson = json; }
}
