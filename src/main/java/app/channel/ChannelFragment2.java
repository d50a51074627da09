/*
 * Shows one channel's videos in a RecyclerView, fetched from the YouTube Data API v3 with Fast
 * Android Networking. onAttach registers the fragment with its ChannelActivity, onCreateView binds
 * the views, and onActivityCreated requests the channel's playlists and then the first page of
 * uploads. Each list load fetches only video ids a page at a time, and the load*Details methods
 * request details for the ids held in videoId; callback objects built with this fragment receive
 * every response. A null or empty pageToken or playlistPageToken means a first page, which empties
 * videoList and shows the loading animation; any other token appends to it. The public fields and
 * the static accessors at the end are the state shared with those callbacks.
 */
package app.channel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.cyletia.android.bluetube4.R;
import com.cyletia.android.bluetube4.Ui.ChannelActivity;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import app.config.ApiKeyProvider;
import app.model.TextPair;
import app.model.VideoInfo;
import app.ui.adapter.VideoListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a channel's videos. playlistSpinner position 0 shows the channel's uploads from search;
 * positions from 1 show the playlist at listPairs index position - 1. orderSpinner sets the sort
 * order, which only the uploads search uses.
 */
public class ChannelFragment2 extends Fragment implements AdapterView.OnItemSelectedListener {
    public JSONObject playlist;
    public LottieAnimationView loadingScreen;
    /**
     * videoId is reset to "" at the start of each list load and is sent as the id parameter of
     * both video detail requests; countryCode is the country of the first system locale.
     */
    public String channelId, countryCode, requestUrl, videoId;
    public TextPair playlistPair;
    public Spinner playlistSpinner, orderSpinner;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * order is "viewCount" or "date" and goes only into the search URL. The two page tokens are
     * kept apart, one for the uploads search and one for playlist items; null or "" selects a
     * first page.
     */
    public String order, pageToken, playlistPageToken;
    public ArrayAdapter playlistAdapter, orderAdapter;
    public ArrayList<String> playlistTitles;
    /**
     * Set true when a list load starts; this class never clears it, so it stays true until
     * setLoading or another writer of the field changes it.
     */
    public boolean loading;
    public ArrayList<TextPair> listPairs;
    public ArrayList<VideoInfo> videoList;
    public VideoInfo videoInfo;
    public RecyclerView rv_video;
    public VideoListAdapter videoAdapter;
    public JSONArray items, allowedRegions;
    public JSONObject snippetJson, contentDetailsJson, statistics, thumbnailsJson, detailsJson, medium;
    public ApiKeyProvider keyProvider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the fragment's lifetime: onCreateView inflates with it and onActivityCreated
        // reads the channel through it.
        this.context = context;
        // The host must be a ChannelActivity, or the cast throws. The activity keeps this fragment
        // in videosFragment.
        ((ChannelActivity) this.context).videosFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_channel_2, container, false);

        // Resources.getSystem() gives the device's system configuration rather than the app's, so
        // countryCode follows the first system locale even if the app's own resources use another
        // one.
        Configuration c = Resources.getSystem().getConfiguration();
        countryCode = ConfigurationCompat.getLocales(c).get(0).getCountry();

        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        loadingScreen = view.findViewById(R.id.av_lottie);
        playlistSpinner = view.findViewById(R.id.spinner1);
        orderSpinner = view.findViewById(R.id.spinner2);

        rv_video = view.findViewById(R.id.rv_video);
        rv_video.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that adapter changes do not change its own size, so item changes need
        // no relayout of the RecyclerView itself.
        rv_video.setHasFixedSize(true);

        rv_video.addOnScrollListener(new LoadMoreScrollListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs context, which onAttach sets, and the activity's channel to be present already.
        channelId = ((ChannelActivity)context).channelInfo.channelId;

        // These are created only when missing, so a second run keeps the earlier playlists and
        // their titles.
        if (keyProvider == null)
            keyProvider = new ApiKeyProvider();

        if (listPairs == null)
            listPairs = new ArrayList<>();

        if (playlistTitles == null)
            playlistTitles = new ArrayList<>();

        // Requests up to 50 of the channel's playlists with only id, title and medium thumbnail
        // URL; no pageToken is ever sent, so only this first page of playlists is requested.
        requestUrl = "https://www.googleapis.com/youtube/v3/playlists?part=id,snippet&fields=items(id,snippet(title,thumbnails(medium(url))))&channelId=" + channelId + "&maxResults=50&key=" + keyProvider.getApiKey();
        ANRequest.GetRequestBuilder channelPlaylistsBuilder = new ANRequest.GetRequestBuilder<>(requestUrl);
        channelPlaylistsBuilder.setPriority(Priority.HIGH);
        ANRequest<JSONObject> channelPlaylistsRequest = channelPlaylistsBuilder.build();
        // The request runs asynchronously and ChannelListCallback receives the JSON, so the
        // uploads load on the next line starts without waiting for the playlists.
        channelPlaylistsRequest.getAsJSONObject(new ChannelListCallback(this));

        // On a fresh fragment pageToken is still null, so this takes the first-page path: the list
        // is created or emptied and the loading animation shown.
        loadSearchResults();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        switch (parent.getId()) {
            // spinner1 is playlistSpinner. Clearing the matching token before the call makes the
            // load start from page one and replace the current list rather than append to it.
            case R.id.spinner1:

                if (position == 0) {
                    pageToken = "";
                    loadSearchResults();
                }
                else {
                    playlistPageToken = "";
                    loadPlaylistItems();
                }

                break;
            case R.id.spinner2:

                // Position 0 maps to "viewCount"; every other position maps to "date", e.g.
                // position 1 puts order=date in the next search URL.
                if (position == 0)
                    order = "viewCount";
                else
                    order = "date";

                // The list on screen is reloaded from page one from whichever source
                // playlistSpinner currently selects.
                if (playlistSpinner.getSelectedItemPosition() == 0) {
                    pageToken = "";
                    loadSearchResults();
                }
                else {
                    playlistPageToken = "";
                    loadPlaylistItems();

                    // El orden elegido no se aplica a las listas de reproducción
                    String string = getResources().getString(R.string.sb_not_applied);

                    // The reload has already started above; this only avoids stacking a second
                    // snackbar while one is showing.
                    if (snackbar != null && snackbar.isShown())
                        break;

                    snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackDark));
                    snackbar.show();
                }

                break;
        }
    }

    /**
     * Nothing to do: the current list and sort order stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * No fragment field is written to outState, so spinner choices, tokens and videoList are not
     * restored from the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads one page of up to 50 of the channel's video ids from search, sorted by order. With an
     * empty token it starts a new list; with a token from an earlier response it fetches the
     * following page, and PlaylistItemCallback handles the result.
     */
    public final void loadSearchResults() {
        loading = true;
        videoId = "";

        if (pageToken == null || pageToken.equals("")) {
            if (videoList == null)
                videoList = new ArrayList<>();

            else {
                videoList.clear();

                // The adapter may not exist yet on the first load; when it does, it is told the
                // list is now empty and the view jumps back to the top.
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                    rv_video.scrollToPosition(0);
                }
            }

            showLoading();
        }

        // Default sort when orderSpinner has not chosen one yet.
        if (order == null)
            order = "date";

        // Both URLs ask only for nextPageToken and each item's videoId; the second adds pageToken
        // so the API returns the page that follows the earlier response.
        if (pageToken == null || pageToken.equals(""))
            requestUrl = "https://www.googleapis.com/youtube/v3/search?part=id&fields=nextPageToken,items(id(videoId))&type=video&maxResults=50&order=" + order + "&channelId=" + channelId + "&key=" + keyProvider.getApiKey();
        else
            requestUrl = "https://www.googleapis.com/youtube/v3/search?part=id&fields=nextPageToken,items(id(videoId))&pageToken=" + pageToken + "&type=video&maxResults=50&order=" + order + "&channelId=" + channelId + "&key=" + keyProvider.getApiKey();

        ANRequest.GetRequestBuilder channelVideosBuilder = new ANRequest.GetRequestBuilder<>(requestUrl);
        channelVideosBuilder.setPriority(Priority.HIGH);
        ANRequest<JSONObject> channelVideosRequest = channelVideosBuilder.build();
        channelVideosRequest.getAsJSONObject(new PlaylistItemCallback(this));
    }

    /**
     * Requests snippet, duration and view count for the ids in videoId and keeps nextPageToken in
     * the field mask; regionRestriction is not in the mask, so VideoListCallback gets no region
     * data from this request.
     */
    public final void loadVideoDetailsPage() {
        requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=nextPageToken,items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration),statistics(viewCount))&id=" + videoId + "&key=" + keyProvider.getApiKey();
        // A fresh list for each request, so each callback fills its own.
        ArrayList<String> regions = new ArrayList<>();
        ANRequest.GetRequestBuilder videoDetailBuilder = new ANRequest.GetRequestBuilder<>(requestUrl);
        videoDetailBuilder.setPriority(Priority.HIGH);
        ANRequest<JSONObject> videoDetailRequest = videoDetailBuilder.build();
        videoDetailRequest.getAsJSONObject(new VideoListCallback(this, regions));
    }

    public final void loadVideoDetails() {
        // Differs from loadVideoDetailsPage only in the field mask and callback: it adds
        // contentDetails.regionRestriction, drops nextPageToken, and RegionFilteredVideoCallback
        // gets its own empty regions list.
        requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration,regionRestriction),statistics(viewCount))&id=" + videoId + "&key=" + keyProvider.getApiKey();
        ArrayList<String> regions = new ArrayList<>();
        ANRequest.GetRequestBuilder videoDetailBuilder = new ANRequest.GetRequestBuilder<>(requestUrl);
        videoDetailBuilder.setPriority(Priority.HIGH);
        ANRequest<JSONObject> videoDetailRequest = videoDetailBuilder.build();
        videoDetailRequest.getAsJSONObject(new RegionFilteredVideoCallback(this, regions));
    }

    /**
     * Loads one page of up to 50 video ids from the playlist chosen in playlistSpinner, e.g.
     * position 2 reads listPairs.get(1).first as the playlist id. order is not part of this URL.
     */
    public final void loadPlaylistItems() {
        loading = true;
        videoId = "";

        int playSpin = playlistSpinner.getSelectedItemPosition();
        // Position 0 has no playlist, so this must only run with playlistSpinner above 0; otherwise
        // index -1 throws.
        String playlistId = listPairs.get(playSpin - 1).first;

        if (playlistPageToken == null || playlistPageToken.equals("")) {
            if (videoList == null)
                videoList = new ArrayList<>();

            else
                videoList.clear();

            // Unlike loadSearchResults, the adapter is notified and the view scrolled whenever an
            // adapter exists, even when videoList was just created.
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
                rv_video.scrollToPosition(0);
            }

            showLoading();
        }

        // The item mask keeps only nextPageToken and each snippet's resourceId.videoId; the second
        // form adds playlistPageToken to continue after the previous page.
        if (playlistPageToken == null || playlistPageToken.equals(""))
            requestUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&fields=nextPageToken,items(snippet(resourceId(videoId)))&key=" + keyProvider.getApiKey() + "&playlistId=" + playlistId + "&maxResults=50&type=video";
        else
            requestUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&fields=nextPageToken,items(snippet(resourceId(videoId)))&key=" + keyProvider.getApiKey() + "&playlistId=" + playlistId + "&maxResults=50&pageToken=" + playlistPageToken + "&type=video";

        ANRequest.GetRequestBuilder playlistBuilder = new ANRequest.GetRequestBuilder<>(requestUrl);
        playlistBuilder.setPriority(Priority.HIGH);
        ANRequest<JSONObject> playlistRequest = playlistBuilder.build();
        // PlaylistPageCallback receives the response asynchronously.
        playlistRequest.getAsJSONObject(new PlaylistPageCallback(this));
    }

    /**
     * Swaps the list for a looping Lottie animation from the loading.json asset. The isAnimating
     * check keeps repeated calls from restarting it.
     */
    public final void showLoading() {
        if (!loadingScreen.isAnimating()) {
            loadingScreen.setAnimation("loading.json");
            loadingScreen.setVisibility(View.VISIBLE);
            rv_video.setVisibility(View.GONE);
            loadingScreen.playAnimation();
            // INFINITE keeps the animation looping until hideLoading cancels it.
            loadingScreen.setRepeatCount(LottieDrawable.INFINITE);
        }
    }

    /**
     * Does nothing unless the animation is running, so calling it when showLoading never ran
     * leaves the visibility of both views untouched.
     */
    public void hideLoading() {
        if (loadingScreen.isAnimating()) {
            loadingScreen.cancelAnimation();
            loadingScreen.setVisibility(View.GONE);
            rv_video.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessors give other classes read and write access to the fragment's fields and load
     * methods. Names do not always match the fields: getItem and setItem use playlist, and
     * getRegionRestriction and setRegionRestriction use detailsJson. The list getters return the
     * live lists, so changes made through them show in this fragment.
     */
    public static JSONObject getItem(ChannelFragment2 fragment) { return fragment.playlist; }
    public static void setItem(ChannelFragment2 fragment, JSONObject playlist) { fragment.playlist = playlist; }
    public static JSONArray getItems(ChannelFragment2 fragment) { return fragment.items; }
    public static void setItems(ChannelFragment2 fragment, JSONArray items) { fragment.items = items; }
    public static JSONObject getSnippet(ChannelFragment2 fragment) { return fragment.snippetJson; }
    public static void setSnippet(ChannelFragment2 fragment, JSONObject snippetJson) { fragment.snippetJson = snippetJson; }
    public static JSONObject getContentDetails(ChannelFragment2 fragment) { return fragment.contentDetailsJson; }
    public static void setContentDetails(ChannelFragment2 fragment, JSONObject contentDetailsJson) { fragment.contentDetailsJson = contentDetailsJson; }
    public static JSONObject getStatistics(ChannelFragment2 fragment) { return fragment.statistics; }
    public static void setStatistics(ChannelFragment2 fragment, JSONObject statistics) { fragment.statistics = statistics; }
    public static JSONObject getThumbnails(ChannelFragment2 fragment) { return fragment.thumbnailsJson; }
    public static void setThumbnails(ChannelFragment2 fragment, JSONObject thumbnailsJson) { fragment.thumbnailsJson = thumbnailsJson; }
    public static JSONObject getMedium(ChannelFragment2 fragment) { return fragment.medium; }
    public static void setMedium(ChannelFragment2 fragment, JSONObject medium) { fragment.medium = medium; }
    public static JSONObject getRegionRestriction(ChannelFragment2 fragment) { return fragment.detailsJson; }
    public static void setRegionRestriction(ChannelFragment2 fragment, JSONObject detailsJson) { fragment.detailsJson = detailsJson; }
    public static JSONArray getAllowedRegions(ChannelFragment2 fragment) { return fragment.allowedRegions; }
    public static void setAllowedRegions(ChannelFragment2 fragment, JSONArray allowedRegions) { fragment.allowedRegions = allowedRegions; }
    public static TextPair getPlaylist(ChannelFragment2 fragment) { return fragment.playlistPair; }
    public static void setPlaylist(ChannelFragment2 fragment, TextPair playlistPair) { fragment.playlistPair = playlistPair; }
    public static ArrayList<TextPair> getPlaylists(ChannelFragment2 fragment) { return fragment.listPairs; }
    public static ArrayList<String> getPlaylistTitles(ChannelFragment2 fragment) { return fragment.playlistTitles; }
    public static VideoInfo getVideo(ChannelFragment2 fragment) { return fragment.videoInfo; }
    public static void setVideo(ChannelFragment2 fragment, VideoInfo videoInfo) { fragment.videoInfo = videoInfo; }
    public static ArrayList<VideoInfo> getVideos(ChannelFragment2 fragment) { return fragment.videoList; }
    public static VideoListAdapter getAdapter(ChannelFragment2 fragment) { return fragment.videoAdapter; }
    public static void setAdapter(ChannelFragment2 fragment, VideoListAdapter videoAdapter) { fragment.videoAdapter = videoAdapter; }
    public static RecyclerView getVideoList(ChannelFragment2 fragment) { return fragment.rv_video; }
    public static Context getContext(ChannelFragment2 fragment) { return fragment.context; }
    public static String getCountryCode(ChannelFragment2 fragment) { return fragment.countryCode; }
    public static ArrayAdapter getPlaylistAdapter(ChannelFragment2 fragment) { return fragment.playlistAdapter; }
    public static void setPlaylistAdapter(ChannelFragment2 fragment, ArrayAdapter playlistAdapter) { fragment.playlistAdapter = playlistAdapter; }
    public static ArrayAdapter getOrderAdapter(ChannelFragment2 fragment) { return fragment.orderAdapter; }
    public static void setOrderAdapter(ChannelFragment2 fragment, ArrayAdapter orderAdapter) { fragment.orderAdapter = orderAdapter; }
    public static Spinner getPlaylistSpinner(ChannelFragment2 fragment) { return fragment.playlistSpinner; }
    public static Spinner getOrderSpinner(ChannelFragment2 fragment) { return fragment.orderSpinner; }
    public static String getPageToken(ChannelFragment2 fragment) { return fragment.pageToken; }
    public static void setPageToken(ChannelFragment2 fragment, String pageToken) { fragment.pageToken = pageToken; }
    public static String getPlaylistPageToken(ChannelFragment2 fragment) { return fragment.playlistPageToken; }
    public static void setPlaylistPageToken(ChannelFragment2 fragment, String playlistPageToken) { fragment.playlistPageToken = playlistPageToken; }
    public static String getVideoId(ChannelFragment2 fragment) { return fragment.videoId; }
    public static void setVideoId(ChannelFragment2 fragment, String videoId) { fragment.videoId = videoId; }
    public static boolean isLoading(ChannelFragment2 fragment) { return fragment.loading; }
    public static void setLoading(ChannelFragment2 fragment, boolean loading) { fragment.loading = loading; }
    /**
     * These wrappers call the instance methods, so callers get the same side effects, such as
     * clearing the list and showing the loading animation on a first page.
     */
    public static void hideLoading(ChannelFragment2 fragment) { fragment.hideLoading(); }
    public static void callLoadSearchResults(ChannelFragment2 fragment) { fragment.loadSearchResults(); }
    public static void callLoadVideoDetailsPage(ChannelFragment2 fragment) { fragment.loadVideoDetailsPage(); }
    public static void callLoadVideoDetails(ChannelFragment2 fragment) { fragment.loadVideoDetails(); }
    public static void callLoadPlaylistItems(ChannelFragment2 fragment) { fragment.loadPlaylistItems(); }
}
