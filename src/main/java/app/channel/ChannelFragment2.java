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

import a.a.a.a.c_2;
import b.i.b.a_2;
import b.l.a.h;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.cyletia.android.bluetube4.R;
import com.cyletia.android.bluetube4.Ui.ChannelActivity;

import d.c.a.g;
import d.c.a.k;

import app.config.ApiKeyProvider;
import app.model.TextPair;
import app.model.VideoInfo;
import app.ui.adapter.VideoListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a channel's videos. spinner1 position 0 shows the channel's uploads from search; positions
 * from 1 show the playlist at listPairs index position - 1. spinner2 sets the sort order, which
 * only the uploads search uses.
 */
public class ChannelFragment2 extends h implements AdapterView.OnItemSelectedListener {
    public JSONObject playlist;
    public LottieAnimationView loadingScreen;
    public String channelId, countryCode, requestUrl, videoId;
    public TextPair playlistPair;
    public Spinner spinner1, spinner2;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public String order, pageToken, playlistPageToken;
    public ArrayAdapter dataAdapter, orderAdapter;
    public ArrayList<String> regions;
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
    public void a(Context context) {
        super.a(context);
        this.context = context;
        // The host must be a ChannelActivity, or the cast throws. The activity keeps this fragment
        // in channelFragment.
        ChannelActivity activity = (ChannelActivity) this.context;
        activity.channelFragment = this;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_channel_2, container, false);

        Configuration c = Resources.getSystem().getConfiguration();
        // Country is read from the system configuration, so a locale set only inside the app does
        // not change it.
        countryCode = c_2.a(c).a(0).getCountry();

        coordinatorLayout = (CoordinatorLayout)view.findViewById(R.id.coordinatorLayout);
        loadingScreen = view.findViewById(R.id.av_lottie);
        spinner1 = (Spinner) view.findViewById(R.id.spinner1);
        spinner2 = (Spinner) view.findViewById(R.id.spinner2);

        rv_video = (RecyclerView)view.findViewById(R.id.rv_video);
        rv_video.setLayoutManager(new LinearLayoutManager(context));
        rv_video.setHasFixedSize(true);

        rv_video.addOnScrollListener(new LoadMoreScrollListener(this));

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;

        // Needs context, which a(Context) sets, and the activity's channel to be present already.
        channelId = ((ChannelActivity)context).channel.channelId;

        // These are created only when missing, so a second run keeps the earlier playlists and
        // regions.
        if (keyProvider == null)
            keyProvider = new ApiKeyProvider();

        if (listPairs == null)
            listPairs = new ArrayList<>();

        if (regions == null)
            regions = new ArrayList<>();

        // Fetches at most 50 playlists, first page only. The fields parameter trims the response
        // to ids, titles and medium thumbnails.
        requestUrl = "https://www.googleapis.com/youtube/v3/playlists?part=id,snippet&fields=items(id,snippet(title,thumbnails(medium(url))))&channelId=" + channelId + "&maxResults=50&key=" + keyProvider.getApiKey();
        g.a_2 channelPlaylistsBuilder = new g.a_2<>(requestUrl);
        channelPlaylistsBuilder.a = k.HIGH;
        g<JSONObject> channelPlaylistsRequest = new g<>(channelPlaylistsBuilder);
        channelPlaylistsRequest.a(new ChannelListCallback(this));

        loadSearchResults();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        switch (parent.getId()) {
            case R.id.spinner1:

                // Position 0 restarts the uploads search. Other positions restart the chosen
                // playlist from its first page.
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

                // Position 0 sorts by view count; any other position sorts by date.
                if (position == 0)
                    order = "viewCount";
                else
                    order = "date";

                if (spinner1.getSelectedItemPosition() == 0) {
                    pageToken = "";
                    loadSearchResults();
                }
                else {
                    playlistPageToken = "";
                    loadPlaylistItems();

                    // El orden elegido no se aplica a las listas de reproducción
                    String string = r().getString(R.string.sb_not_applied);

                    // A snackbar already on screen is not replaced. The playlist reload above has
                    // started either way.
                    if (snackbar != null && snackbar.g())
                        break;

                    snackbar = Snackbar.a(coordinatorLayout, string, 0);
                    View snackbarView = snackbar.f;
                    snackbarView.setBackgroundColor(a_2.a(context, R.color.blackDark));
                    snackbar.h();
                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void b(Bundle outState) {
        super.b(outState);
    }

    public final void loadSearchResults() {
        loading = true;

        // A null or empty token means the first page, so the list is emptied, the view returns to
        // the top and the loading animation shows. Later pages append.
        if (pageToken == null || pageToken.equals("")) {
            if (videoList == null)
                videoList = new ArrayList<>();

            else {
                videoList.clear();

                if (videoAdapter != null) {
                    videoAdapter.a.b();
                    rv_video.scrollToPosition(0);
                }
            }

            showLoading();
        }

        // Default sort when spinner2 has not chosen one yet.
        if (order == null)
            order = "date";

        // pageToken is sent only after the first page.
        if (pageToken == null || pageToken.equals(""))
            requestUrl = "https://www.googleapis.com/youtube/v3/search?part=id&fields=nextPageToken,items(id(videoId))&type=video&maxResults=50&order=" + order + "&channelId=" + channelId + "&key=" + keyProvider.getApiKey();
        else
            requestUrl = "https://www.googleapis.com/youtube/v3/search?part=id&fields=nextPageToken,items(id(videoId))&pageToken=" + pageToken + "&type=video&maxResults=50&order=" + order + "&channelId=" + channelId + "&key=" + keyProvider.getApiKey();

        g.a_2 channelVideosBuilder = new g.a_2<>(requestUrl);
        channelVideosBuilder.a = k.HIGH;
        g<JSONObject> channelVideosRequest = new g<>(channelVideosBuilder);
        channelVideosRequest.a(new SearchResultsCallback(this));
    }

    public final void loadVideoDetailsPage() {
        // Unlike loadVideoDetails, this asks for nextPageToken and not regionRestriction.
        requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=nextPageToken,items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration),statistics(viewCount))&id=" + videoId + "&key=" + keyProvider.getApiKey();
        // A fresh list for each request shadows the field, so each callback fills its own.
        ArrayList<String> regions = new ArrayList<>();
        g.a_2 videoDetailBuilder = new g.a_2<>(requestUrl);
        videoDetailBuilder.a = k.HIGH;
        g<JSONObject> videoDetailRequest = new g<>(videoDetailBuilder);
        videoDetailRequest.a(new VideoListCallback(this, regions));
    }

    public final void loadVideoDetails() {
        // Requests contentDetails.regionRestriction, which loadVideoDetailsPage leaves out.
        requestUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&fields=items(id,snippet(publishedAt,channelId,channelTitle,title,description,thumbnails(medium(url))),contentDetails(duration,regionRestriction),statistics(viewCount))&id=" + videoId + "&key=" + keyProvider.getApiKey();
        ArrayList<String> regions = new ArrayList<>();
        g.a_2 videoDetailBuilder = new g.a_2<>(requestUrl);
        videoDetailBuilder.a = k.HIGH;
        g<JSONObject> videoDetailRequest = new g<>(videoDetailBuilder);
        videoDetailRequest.a(new RegionFilteredVideoCallback(this, regions));
    }

    public final void loadPlaylistItems() {
        loading = true;
        videoId = "";

        int playSpin = spinner1.getSelectedItemPosition();
        // Position 0 has no playlist, so this must only run with spinner1 above 0; otherwise index
        // -1 throws.
        String playlistId = listPairs.get(playSpin - 1).first;

        // First-page reset as in loadSearchResults. Here the scroll reset also runs when the list
        // was just created.
        if (playlistPageToken == null || playlistPageToken.equals("")) {
            if (videoList == null)
                videoList = new ArrayList<>();

            else
                videoList.clear();

            if (videoAdapter != null) {
                videoAdapter.a.b();
                rv_video.scrollToPosition(0);
            }

            showLoading();
        }

        if (playlistPageToken == null || playlistPageToken.equals(""))
            requestUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&fields=nextPageToken,items(snippet(resourceId(videoId)))&key=" + keyProvider.getApiKey() + "&playlistId=" + playlistId + "&maxResults=50&type=video";
        else
            requestUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&fields=nextPageToken,items(snippet(resourceId(videoId)))&key=" + keyProvider.getApiKey() + "&playlistId=" + playlistId + "&maxResults=50&pageToken=" + playlistPageToken + "&type=video";

        g.a_2 playlistBuilder = new g.a_2<>(requestUrl);
        playlistBuilder.a = k.HIGH;
        g<JSONObject> playlistRequest = new g<>(playlistBuilder);
        playlistRequest.a(new PlaylistPageCallback(this));
    }

    public final void showLoading() {
        // Shows the looping loading animation in place of the list. hideLoading undoes both
        // visibility changes.
        if (!loadingScreen.d()) {
            loadingScreen.setAnimation("loading.json");
            loadingScreen.setVisibility(View.VISIBLE);
            rv_video.setVisibility(View.GONE);
            loadingScreen.f();
            loadingScreen.setRepeatCount(LottieDrawable.INFINITE);
        }
    }

    public void hideLoading() {
        if (loadingScreen.d()) {
            loadingScreen.a();
            loadingScreen.setVisibility(View.GONE);
            rv_video.setVisibility(View.VISIBLE);
        }
    }
}
