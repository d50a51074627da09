/*
 * Runs YoutubeActivity under Robolectric against a local DataApiServer, starting it either through
 * the main screen's row dialog or from an intent built with intentFor(). The tests cover the play
 * list, related videos and the region rule, row taps through snackbar actions, the fallback for
 * ids that can't play, the channel view, favourites, comments, translate, the OK result, and
 * search answers without a next page. start() waits for the player's loading flag through
 * MainActivityTest.waitFor. click() runs the looper after each click, and snackbar() finds the
 * shown snackbar's content on the coordinator layout. REGION_ITEMS and item() are shared with the
 * channel and main screen tests.
 */
package com.cyletia.android.bluetube4.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyletia.android.bluetube4.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.channel.ChannelResponseCallback;
import app.channel.VideoListResponseCallback;
import app.model.ChannelInfo;
import app.model.VideoInfo;
import app.storage.HistoryDbHelper;

import dataapi.DataApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class YoutubeActivityTest {
    private DataApiServer server;

    @Before
    public void startServer() {
        // No data is passed to the server, and the quota argument is 0.
        server = DataApiServer.start(null, 0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("api.base.url");
        server.stop();
    }

    /**
     * Apart from id and channelId, every field is fixed: title "Title " plus the id, channel title
     * Harbor Lights, a 200 s duration and 1000 views.
     */
    static VideoInfo video(String id, String channelId) {
        return new VideoInfo("2019-05-02T15:00:04.000Z", id, channelId, "Harbor Lights", "Title " + id,
                "Text", "PT3M20S", 1000L, "http://127.0.0.1:1/" + id + ".jpg");
    }

    /** A videos answer's item whose title is its id, with the given contentDetails.regionRestriction (or none). */
    static String item(String id, String restriction) {
        // org.json accepts unquoted keys and single-quoted strings, so the item is written in that
        // shorter form. For example, item("x", "{blocked:['US']}") gives duration PT3M with that
        // regionRestriction, and item("x", null) gives no restriction.
        return "{id:'" + id + "',snippet:{publishedAt:'2019-05-02T15:00:04Z',channelId:'c',channelTitle:'t',title:'" + id
                + "',description:'d',thumbnails:{medium:{url:'u'}}},contentDetails:{duration:'PT3M'"
                + (restriction == null ? "" : ",regionRestriction:" + restriction) + "},statistics:{viewCount:5}}";
    }

    /** Seen from a US device, only allowedHere, notBlocked and unrestricted may play. */
    static final String REGION_ITEMS = "{items:[" + item("allowedHere", "{allowed:['US','CA']}") + ","
            + item("allowedElse", "{allowed:['KR']}") + "," + item("notBlocked", "{blocked:['KR']}") + ","
            + item("blockedHere", "{blocked:['US']}") + "," + item("allowedNone", "{allowed:[]}") + ","
            + item("unrestricted", null) + "]}";

    static Intent intentFor(VideoInfo... videos) {
        // The extra is an ArrayList copy of the given videos, the first of which the player plays.
        return new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra("extra_videos_info", new ArrayList<>(Arrays.asList(videos)));
    }

    static YoutubeActivity start(Intent intent) throws InterruptedException {
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        // The player starts loading as it is set up; this waits until its requests are answered.
        MainActivityTest.waitFor(() -> !activity.loading);
        return activity;
    }

    /** Main screen: tap the first row, press the dialog's positive button. */
    static MainActivity mainScreenOpensPlayer() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's first page must be in before row 0 has a view holder to click.
        MainActivityTest.settle(main);
        shadowOf(Looper.getMainLooper()).idle();
        click(main.mVideoRV.findViewHolderForAdapterPosition(0).itemView);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        return main;
    }

    /** Clicks and runs the looper, so ButterKnife's debouncing click listeners take the next click. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long historyRows(String id) {
        // Counts the history_code rows whose video column equals id; try-with-resources closes the
        // helper afterwards.
        try (HistoryDbHelper db = new HistoryDbHelper(RuntimeEnvironment.getApplication())) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "history_code", "video = ?", new String[]{id});
        }
    }

    /** The content (message and action) of the snackbar shown on the coordinator layout, once the looper has run. */
    static SnackbarContentLayout snackbar(YoutubeActivity activity) {
        // Running the looper first lets a pending snackbar be added to the layout before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < activity.mCoordinatorLayout.getChildCount(); i++) {
            if (activity.mCoordinatorLayout.getChildAt(i) instanceof Snackbar.SnackbarLayout) {
                // The content layout is the SnackbarLayout's first child and holds the message and
                // the action.
                return (SnackbarContentLayout) ((ViewGroup) activity.mCoordinatorLayout.getChildAt(i)).getChildAt(0);
            }
        }
        // null when no snackbar is on the coordinator layout.
        return null;
    }

    @Test
    public void playsFirstVideoListsItAndRecordsHistoryOnce() throws Exception {
        MainActivity main = mainScreenOpensPlayer();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        VideoInfo first = main.videoList.get(0);
        YoutubeActivity player = start(intent);
        // The player view's text is the id of the video playing.
        assertEquals(first.videoId, player.mPlayerView.getText().toString());
        assertEquals(0, player.mTabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, player.mPlayRV.getVisibility());
        assertEquals(1, player.mPlayRV.getAdapter().getItemCount());
        // Starting the player again with the same intent adds no second row, so the history holds
        // one row per video.
        assertEquals(1, historyRows(first.videoId));
        start(intent);
        assertEquals(1, historyRows(first.videoId));
    }

    @Test
    public void relatedVideosUnderTab1WithRegionRule() throws Exception {
        YoutubeActivity player = start(intentFor(video("rhTuvqCdmPG", "UCharborlightsmusic00001")));
        // Selecting tab 1 swaps the play list for the related list.
        player.mTabLayout.getTabAt(1).select();
        assertEquals(View.VISIBLE, player.mRelevantRV.getVisibility());
        assertEquals(View.GONE, player.mPlayRV.getVisibility());
        // First page of 20 related music videos: the KR-only and KR/JP ones are left out, US/CA one kept.
        assertEquals(18, player.mRelevantRV.getAdapter().getItemCount());
        ArrayList<String> ids = new ArrayList<>();
        for (VideoInfo v : player.videoList) ids.add(v.videoId);
        assertTrue(ids.contains("paBqCefuv2F"));
        assertFalse(ids.contains("XXkHG5qJwv1") || ids.contains("CnLJIrKv71K"));
    }

    @Test
    public void rowTapSnackbarActionPlaysThatVideo() throws Exception {
        YoutubeActivity player = start(intentFor(video("rhTuvqCdmPG", "UCharborlightsmusic00001"),
                video("gvbRysUiB9o", "UCharborlightsmusic00001")));
        // Row 1 is the second video in the intent's list, so its snackbar action plays
        // gvbRysUiB9o.
        click(player.mPlayRV.findViewHolderForAdapterPosition(1).itemView);
        SnackbarContentLayout bar = snackbar(player);
        assertEquals(player.getString(R.string.sb_play_other_video), bar.getMessageView().getText().toString());
        click(bar.getActionView());
        assertEquals("gvbRysUiB9o", player.mPlayerView.getText().toString());

        player = start(intentFor(video("rhTuvqCdmPG", "UCharborlightsmusic00001")));
        player.mTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        String related = player.videoList.get(1).videoId;
        // Tapping a related row works the same way, and playing it also sets currentRelatedVideo.
        click(player.mRelevantRV.findViewHolderForAdapterPosition(1).itemView);
        click(snackbar(player).getActionView());
        assertEquals(related, player.mPlayerView.getText().toString());
        assertEquals(related, player.currentRelatedVideo.videoId);
    }

    @Test
    public void unplayableIdOpensVideoAppElseBrowser() throws Exception {
        // With checkActivities on, Robolectric throws when an intent that no activity resolves is
        // started. A browser handling https VIEW is therefore registered first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

        // This id can't be played in the player, so the watch URL is opened with no package set,
        // and any browser may take it.
        YoutubeActivity player = start(intentFor(video("bad id", "UCharborlightsmusic00001")));
        Intent opened = shadowOf(player).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=bad id", opened.getDataString());
        assertEquals(null, opened.getPackage());

        // Once the YouTube app handles the same filter, the intent is pinned to that package.
        ComponentName app = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Watch");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        player = start(intentFor(video("bad id", "UCharborlightsmusic00001")));
        opened = shadowOf(player).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=bad id", opened.getDataString());
        assertEquals("com.google.android.youtube", opened.getPackage());
    }

    @Test
    public void channelViewOpensChannelActivityWithItsInfo() throws Exception {
        YoutubeActivity player = start(intentFor(video("rhTuvqCdmPG", "UCharborlightsmusic00001")));
        click(player.findViewById(R.id.tv_channel_name));
        // The channel view sends a channels request, so this polls until its answer starts an
        // activity.
        for (int i = 0; i < 200 && shadowOf(player).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
        ChannelInfo channel = (ChannelInfo) intent.getSerializableExtra("extra_channel_info");
        assertEquals("UCharborlightsmusic00001", channel.channelId);
        assertEquals("Harbor Lights", channel.title);
        // The subscriber count comes from the server's data for this channel.
        assertEquals(1284000, channel.subscriberCount);

        // a channel without a banner that hides its subscriber count still opens
        new ChannelResponseCallback(player).onResponse(new JSONObject("{items:[{id:'UChidden',snippet:{publishedAt:"
                + "'2012-03-04T05:06:07Z',title:'Hidden',description:'d',thumbnails:{medium:{url:'u'}}},statistics:"
                + "{viewCount:'5',hiddenSubscriberCount:true,videoCount:'1'},brandingSettings:{channel:{title:'Hidden'}}}]}"));
        intent = shadowOf(player).getNextStartedActivity();
        channel = (ChannelInfo) intent.getSerializableExtra("extra_channel_info");
        assertEquals("", channel.bannerUrl);
        assertEquals(0, channel.subscriberCount);
        // ChannelActivity still sets up with such a ChannelInfo.
        assertEquals("Hidden", Robolectric.buildActivity(ChannelActivity.class, intent).setup().get().channelInfo.title);
    }

    @Test
    public void favouriteOnThenOff() throws Exception {
        YoutubeActivity player = start(intentFor(video("rhTuvqCdmPG", "UCharborlightsmusic00001")));
        // The favourite icon and its text label toggle the same state, which is both the icon's
        // selected flag and the database row.
        click(player.findViewById(R.id.iv_favorite));
        assertTrue(player.mFavoriteIV.isSelected());
        assertTrue(player.favoriteDbHelper.isFavorite(player.currentVideo));
        click(player.findViewById(R.id.tv_favorite));
        assertFalse(player.mFavoriteIV.isSelected());
        assertFalse(player.favoriteDbHelper.isFavorite(player.currentVideo));
    }

    @Test
    public void hidingCommentsBringsBackSelectedTabList() throws Exception {
        YoutubeActivity player = start(intentFor(video("rhTuvqCdmPG", "UCharborlightsmusic00001")));
        // Opening comments replaces the play list with the comment list.
        click(player.findViewById(R.id.iv_comment));
        assertEquals(View.VISIBLE, player.mCommentRV.getVisibility());
        assertEquals(View.GONE, player.mPlayRV.getVisibility());
        player.mTabLayout.getTabAt(1).select();
        // While comments are open, selecting tab 1 keeps the related list hidden.
        assertEquals(View.GONE, player.mRelevantRV.getVisibility());
        click(player.findViewById(R.id.iv_comment_close));
        // 500 ms lets the closing run to its end before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, player.mCommentRV.getVisibility());
        assertEquals(View.VISIBLE, player.mRelevantRV.getVisibility());
        assertEquals(View.GONE, player.mPlayRV.getVisibility());
    }

    @Test
    public void translatePromptShowsSnackbarWithAction() throws Exception {
        YoutubeActivity player = start(intentFor(video("rhTuvqCdmPG", "UCharborlightsmusic00001")));
        click(player.findViewById(R.id.tv_translate));
        // 500 ms of clock lets the snackbar appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SnackbarContentLayout bar = snackbar(player);
        assertEquals(player.getString(R.string.sb_translate), bar.getMessageView().getText().toString());
        assertEquals(player.getString(R.string.sb_install), bar.getActionView().getText().toString());
        click(bar.getActionView());
        // The install action opens the store page of the translate app.
        assertEquals("market://details?id=com.google.android.apps.translate", shadowOf(player).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingReturnsOkAndMainScreenShowsInterstitial() throws Exception {
        MainActivity main = mainScreenOpensPlayer();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        YoutubeActivity player = start(intent);
        // The back icon finishes the player with RESULT_OK.
        click(player.findViewById(R.id.iv_back));
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(main.interstitialAd.isLoaded());
        // Handing that result to the main screen shows its interstitial and uses it up.
        shadowOf(main).receiveResult(intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.interstitialAd.isLoaded());
    }

    @Test
    public void searchAnswerWithoutNextPageTokenIsListedAndOneWithoutItemsListsNothing() throws Exception {
        // A car video: the two other car videos come in one page without nextPageToken.
        YoutubeActivity player = start(intentFor(video("75Y4sxVe9RW", "UCgearboxgarage000000002")));
        // Waits for two answered requests with loading ended. With no nextPageToken in the answer,
        // the token becomes "end" and the two other car videos are listed.
        MainActivityTest.waitFor(() -> server.requestCount() == 2 && !player.loading);
        assertEquals("end", player.nextPageToken);
        assertEquals(2, player.mRelevantRV.getAdapter().getItemCount());

        // the only video of its category has no related videos, and none of the last one's are shown
        String v = "{\"id\":\"%s\",\"categoryId\":\"%s\",\"publishedAt\":\"2019-01-01T00:00:00Z\",\"duration\":\"PT1M\"}";
        server.stop();
        // The new server holds only these two videos, in categories 2 and 1, with no channels or
        // playlists.
        server = DataApiServer.start("{\"videos\":[" + String.format(v, "lBaTF6E9CPc", "2") + "," + String.format(v, "PNgdjd4v6oO", "1") + "]}", 0);
        System.setProperty("api.base.url", server.baseUrl());
        // playVideo is called directly for the category-1 video, the only one in its category.
        player.playVideo(video("PNgdjd4v6oO", "c"));
        // This waits until at least one request reached the new server and loading has ended.
        MainActivityTest.waitFor(() -> server.requestCount() > 0 && !player.loading);
        assertEquals(0, player.mRelevantRV.getAdapter().getItemCount());
    }

    @Test
    public void videoItemsWithoutIdOrBarredHereAreSkipped() throws Exception {
        YoutubeActivity player = start(intentFor(video("75Y4sxVe9RW", "UCgearboxgarage000000002")));
        player.videoList.clear();
        // The item without an id is skipped, only gvbRysUiB9o is listed, and the callback ends
        // loading.
        new VideoListResponseCallback(player, new ArrayList<String>())
                .onResponse(new JSONObject("{items:[{snippet:{}}," + item("gvbRysUiB9o", null) + "]}"));
        assertEquals(1, player.videoList.size());
        assertEquals("gvbRysUiB9o", player.videoList.get(0).videoId);
        assertFalse(player.loading);

        player.videoList.clear();
        // The same region rule leaves three of the six REGION_ITEMS, in answer order.
        new VideoListResponseCallback(player, new ArrayList<String>()).onResponse(new JSONObject(REGION_ITEMS));
        ArrayList<String> ids = new ArrayList<>();
        for (VideoInfo v : player.videoList) ids.add(v.videoId);
        assertEquals(Arrays.asList("allowedHere", "notBlocked", "unrestricted"), ids);
    }
}
