/*
 * Runs ChannelActivity under Robolectric against a local DataApiServer seeded by data(). Each test
 * reaches the activity the way the player does, through channelIntent(), and starts it with
 * start(), which waits in settle() until the videos fragment is quiet. The tests check the
 * toolbar, banner, tabs and once-a-day interstitial, the information tab's totals, and the videos
 * tab's spinners, paging, region filtering and error handling. Helpers share the server field and
 * pace the main looper with idle(), so answers arriving on network threads get their posted work
 * run. Later tests call the fragment's callbacks directly with hand-made JSON and check what they
 * leave in ChannelFragment2.
 */
package com.cyletia.android.bluetube4.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyletia.android.bluetube4.R;
import com.google.android.material.tabs.TabLayout;

import app.channel.ChannelFragment;
import app.channel.ChannelFragment2;
import app.channel.ChannelListCallback;
import app.channel.PlaylistItemCallback;
import app.channel.PlaylistPageCallback;
import app.channel.RegionFilteredVideoCallback;
import app.channel.VideoListCallback;
import app.model.ChannelInfo;
import app.model.VideoInfo;
import dataapi.DataApiServer;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The en-rUS qualifiers make these tests a US device, so the KR-only upload is filtered out and
 * the US-only one is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class ChannelActivityTest {
    /**
     * Every video and both playlists in data() belong to this channel; UCempty is the only other
     * channel.
     */
    static final String CH = "UCbigchannel000000000001";
    /**
     * A fresh server for each test, started in startServer and stopped in stopServer; settle()
     * watches its request count.
     */
    private DataApiServer server;

    /**
     * One channel of 60 uploads: video i is published at minute i and has (60 - i) * 100000 views; the newest
     * (59) is KR-only, 58 US-only. Playlist "Long" holds videos 0..54, "Short" 59, 58 and 3.
     */
    static String data() {
        // v collects the 60 video objects, p the ids that make up the Long playlist.
        StringBuilder v = new StringBuilder(), p = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            // For example, i = 3 gives id vid00000003, minute 03 and 5,700,000 views. Summed over
            // all 60 videos, the views are 100000 * (1 + ... + 60) = 183,000,000, the total the
            // information tab shows.
            v.append(i == 0 ? "" : ",").append(String.format("{\"id\":\"vid%08d\",\"channelId\":\"%s\",\"title\":\"T%d\","
                    + "\"description\":\"D\",\"publishedAt\":\"2019-01-01T00:%02d:00.000Z\",\"duration\":\"PT3M\","
                    + "\"categoryId\":\"10\",\"viewCount\":%d%s}", i, CH, i, i, (60 - i) * 100000,
                    i == 59 ? ",\"allowed\":[\"KR\"]" : i == 58 ? ",\"allowed\":[\"US\"]" : ""));
            // Only i < 55 go into Long, so it holds 55 ids: the first page of 50, then 5 more on
            // scrolling.
            if (i < 55) p.append(i == 0 ? "" : ",").append(String.format("\"vid%08d\"", i));
        }
        // The second channel has nothing but an id, so it has no uploads and no playlists.
        return "{\"channels\":[{\"id\":\"" + CH + "\",\"title\":\"Big\",\"description\":\"About\","
                + "\"publishedAt\":\"2012-03-04T05:06:07.000Z\",\"subscriberCount\":1234567},{\"id\":\"UCempty\"}],\"playlists\":["
                + "{\"id\":\"PLlong\",\"channelId\":\"" + CH + "\",\"title\":\"Long\",\"description\":\"\",\"videos\":[" + p + "]},"
                + "{\"id\":\"PLshort\",\"channelId\":\"" + CH + "\",\"title\":\"Short\",\"description\":\"\","
                + "\"videos\":[\"vid00000059\",\"vid00000058\",\"vid00000003\"]}],\"videos\":[" + v + "]}";
    }

    @Before
    public void startServer() {
        server = DataApiServer.start(data(), 0);
        // The app sends its requests to this base URL, and stopServer clears it again;
        // useRealSpinnerSelection is set in the same place so every test gets it.
        System.setProperty("api.base.url", server.baseUrl());
        // a spinner reports a new selection on its next layout only, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stopServer() {
        // Both properties are cleared so they don't carry into tests of other classes in the same
        // JVM.
        System.clearProperty("api.base.url");
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /**
     * Sleeps 20 ms so HTTP answers on background threads can arrive and post their callbacks, then
     * runs everything queued on the main looper. Callers loop on it up to a bound rather than
     * trusting one pass.
     */
    static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the player's channel view starts: its channels request answered through ChannelResponseCallback. */
    static Intent channelIntent() throws InterruptedException {
        // A single video of CH, so the player's channel view asks for that channel.
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.add(new VideoInfo("2019-01-01T00:00:00.000Z", "vid00000000", CH, "Big", "T0", "D", "PT3M", 1, "x"));
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class,
                new Intent().putExtra("extra_videos_info", list)).setup().get();
        // The click sends the channels request, and its answer starts ChannelActivity for result.
        // The loop polls for that start for up to 200 rounds of idle(), at least 4 s of sleeping.
        player.findViewById(R.id.iv_channel).performClick();
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 200 && (started = shadowOf(player).getNextStartedActivityForResult()) == null; i++) idle();
        return started.intent;
    }

    ChannelActivity start(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume. Settling afterwards lets the first playlist and
        // upload loads finish before any assertion.
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        settle(activity.videosFragment);
        return activity;
    }

    /** Waits until the playlists are in the spinner, no list load is running and no request came for 5 rounds. */
    void settle(ChannelFragment2 f) throws InterruptedException {
        // count starts at -1 and is refreshed in the update clause after each check, so each round
        // compares requestCount with the previous round's value and the first round is never
        // quiet. Five quiet rounds in a row end the wait, and 300 rounds is the limit.
        for (int i = 0, quiet = 0, count = -1; i < 300 && quiet < 5; i++, count = server.requestCount()) {
            idle();
            // A running load, a spinner adapter that isn't set yet or a new request since the last
            // round resets quiet to 0.
            quiet = f.loading || f.playlistSpinner.getAdapter() == null || count != server.requestCount() ? 0 : quiet + 1;
        }
    }

    void select(ChannelFragment2 f, Spinner spinner, int position) throws InterruptedException {
        // With real spinner selection, the new item is reported only on the next layout. settle's
        // idle rounds run that layout and then wait for the load it starts.
        spinner.setSelection(position);
        settle(f);
    }

    /** Scrolls the list to its last row and drags on, as a user at the end does. */
    void scrollToEnd(ChannelFragment2 f) throws InterruptedException {
        // Jumps to the last row and runs a frame so the list lays out there. The 50 px drag is
        // then the scroll that the end-of-list check sees.
        f.rv_video.scrollToPosition(f.videoList.size() - 1);
        idle();
        f.rv_video.smoothScrollBy(0, 50);
        settle(f);
    }

    /** What showLoading does, with the animation the fragment loaded at start. */
    static void showLoading(ChannelFragment2 f) throws InterruptedException {
        // Waits for the Lottie composition, so playAnimation has something to run and isAnimating
        // turns true.
        for (int i = 0; i < 200 && f.loadingScreen.getComposition() == null; i++) idle();
        f.loading = true;
        f.loadingScreen.setVisibility(View.VISIBLE);
        f.rv_video.setVisibility(View.GONE);
        f.loadingScreen.playAnimation();
    }

    /**
     * from is inclusive and to exclusive; on the first uploads page, (f, 0, 3) gives "T58 T57
     * T56".
     */
    static String titles(ChannelFragment2 f, int from, int to) {
        StringBuilder b = new StringBuilder();
        for (VideoInfo v : f.videoList.subList(from, to)) b.append(v.title).append(' ');
        return b.toString().trim();
    }

    @Test
    public void titleBannerTabsAndInterstitialOnceADay() throws Exception {
        Intent intent = channelIntent();
        ChannelActivity a = start(intent);
        // The toolbar title comes from the channel's title, Big.
        assertEquals("Big", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        ImageView banner = a.findViewById(R.id.iv_banner);
        // The banner spans the screen width, and its height is (int) of 0.2734 times that width;
        // for example, 1080 px gives (int) 295.272 = 295.
        assertEquals(a.getScreenWidth(), banner.getLayoutParams().width);
        assertEquals((int) (a.getScreenWidth() * 0.2734f), banner.getLayoutParams().height);
        for (int i = 0; i < 200 && banner.getDrawable() == null; i++) idle();
        assertNotNull(banner.getDrawable());
        TabLayout tabs = a.findViewById(R.id.layout_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Information", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());

        // The first start shows the interstitial and stores saved_time. The second start within
        // the day sets intersititialShown and shows no new dialog, so the count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        long saved = a.getSharedPreferences("time", Activity.MODE_PRIVATE).getLong("saved_time", 0);
        assertTrue(saved > System.currentTimeMillis() - 60000);
        ChannelActivity again = start(intent);
        assertTrue(again.intersititialShown);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void informationTab() throws Exception {
        ChannelFragment info = start(channelIntent()).infoFragment;
        assertEquals("Big", info.channelView.getText().toString());
        // Only the date part of 2012-03-04T05:06:07.000Z is shown.
        assertEquals("2012-03-04", info.publishedView.getText().toString());
        // This is the sum of all 60 view counts from data(), grouped for en-US; 60 is the number
        // of uploads.
        assertEquals("183,000,000", info.viewCountView.getText().toString());
        assertEquals("60", info.videoCountView.getText().toString());
        assertEquals("1,234,567", info.subscriberCountView.getText().toString());
        assertEquals("About", info.descriptionView.getText().toString());
        for (int i = 0; i < 200 && info.thumbnail.getDrawable() == null; i++) idle();
        assertNotNull(info.thumbnail.getDrawable());
    }

    @Test
    public void videosTabSpinnersAndUploadsByDate() throws Exception {
        ChannelFragment2 f = start(channelIntent()).videosFragment;
        // The playlist spinner has All uploads first, then the channel's two playlists in data
        // order.
        assertEquals(3, f.playlistSpinner.getAdapter().getCount());
        assertEquals("All uploads Long Short", f.playlistSpinner.getAdapter().getItem(0) + " "
                + f.playlistSpinner.getAdapter().getItem(1) + " " + f.playlistSpinner.getAdapter().getItem(2));
        assertEquals("Date", f.orderSpinner.getSelectedItem().toString());
        // 50 newest uploads, the KR-only T59 left out, US-only T58 kept
        assertEquals(49, f.videoList.size());
        assertEquals("T58 T57 T56", titles(f, 0, 3));
        // T58 down to T10 is 49 titles, so index 48 is T10.
        assertEquals("T10", f.videoList.get(48).title);
        assertEquals(49, f.rv_video.getAdapter().getItemCount());
    }

    @Test
    public void orderReordersUploadsAndOnAPlaylistReloadsItWithSnackbar() throws Exception {
        ChannelFragment2 f = start(channelIntent()).videosFragment;
        // Position 0 orders by view count. T0 has the most views (6,000,000), and the 50 most
        // viewed, T0 to T49, include no region-restricted video, so all 50 stay.
        select(f, f.orderSpinner, 0);
        assertEquals(50, f.videoList.size());
        assertEquals("T0 T1 T2", titles(f, 0, 3));

        // back to date, then viewCount again while playlist "Short" is selected
        select(f, f.orderSpinner, 1);
        // Position 2 is the Short playlist.
        select(f, f.playlistSpinner, 2);
        int requests = server.requestCount();
        // frames run only as the test moves the clock, so the snackbar is seen before it times out
        ShadowChoreographer.setPaused(true);
        // On a playlist, a new order isn't applied: the fragment shows sb_not_applied and reloads
        // the playlist.
        f.orderSpinner.setSelection(0);
        for (int i = 0; i < 50 && f.snackbar == null; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue(f.snackbar.isShownOrQueued());
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the frame scheduled while paused
        TextView text = f.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(f.getString(R.string.sb_not_applied), text.getText().toString());
        settle(f);
        // The reload costs two requests. The videos request names the three ids in playlist order,
        // and the result stays in that order: T58 with 200,000 views comes before T3 with
        // 5,700,000, so it isn't sorted by views.
        assertEquals(requests + 2, server.requestCount());
        assertTrue(f.requestUrl, f.requestUrl.contains("id=vid00000059,vid00000058,vid00000003"));
        assertEquals("T58 T3", titles(f, 0, 2));
    }

    @Test
    public void playlistListsItsVideos() throws Exception {
        ChannelFragment2 f = start(channelIntent()).videosFragment;
        select(f, f.playlistSpinner, 2);
        // the KR-only T59 is left out by the region rule
        assertEquals(2, f.videoList.size());
        assertEquals("T58 T3", titles(f, 0, 2));
    }

    @Test
    public void scrollToEndLoadsNextPagesUntilEnd() throws Exception {
        ChannelFragment2 f = start(channelIntent()).videosFragment;
        scrollToEnd(f);
        // Paging ends with every upload but the KR-only T59, 59 in all, from T58 down to T0.
        assertEquals(59, f.videoList.size());
        assertEquals("T10 T9", titles(f, 48, 50));
        assertEquals("T0", f.videoList.get(58).title);
        int requests = server.requestCount();
        // At the end of the list, a further scroll sends no request.
        scrollToEnd(f);
        assertEquals(requests, server.requestCount());

        // Long has 55 ids: 50 on the first page and 5 after one scroll. They stay in playlist
        // order, so indexes 49 and 50 are T49 and T50.
        select(f, f.playlistSpinner, 1);
        assertEquals(50, f.videoList.size());
        scrollToEnd(f);
        assertEquals(55, f.videoList.size());
        assertEquals("T49 T50", titles(f, 49, 51));
        requests = server.requestCount();
        scrollToEnd(f);
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void tapShowsDialogWhosePlayStartsThePlayer() throws Exception {
        ChannelActivity a = start(channelIntent());
        ChannelFragment2 f = a.videosFragment;
        // Row 0 is T58, the newest upload that may play here.
        f.rv_video.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T58", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(YoutubeActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<?> videos = (ArrayList<?>) started.intent.getSerializableExtra("extra_videos_info");
        assertEquals(1, videos.size());
        assertEquals("vid00000058", ((VideoInfo) videos.get(0)).videoId);
        // A RESULT_OK from the player empties the fragment's list.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(f.videoList.isEmpty());
    }

    @Test
    public void callbackErrorsClearLoadingAndHideTheAnimation() throws Exception {
        ChannelFragment2 f = start(channelIntent()).videosFragment;
        // An API-style quota error body with status 403.
        ANError error = new ANError("{\"error\":{\"code\":403,\"errors\":[{\"reason\":\"quotaExceeded\"}]}}", 403, null);
        for (JSONObjectRequestListener callback : new JSONObjectRequestListener[]{new ChannelListCallback(f),
                new PlaylistItemCallback(f), new PlaylistPageCallback(f), new VideoListCallback(f, new ArrayList<>()),
                new RegionFilteredVideoCallback(f, new ArrayList<>())}) {
            // Each of the five callbacks starts from the state showLoading sets up, and its
            // onError must undo all of it.
            showLoading(f);
            assertTrue(f.loadingScreen.isAnimating());
            callback.onError(error);
            assertFalse(callback.getClass().getSimpleName(), f.loading);
            assertFalse(f.loadingScreen.isAnimating());
            assertEquals(View.GONE, f.loadingScreen.getVisibility());
            assertEquals(View.VISIBLE, f.rv_video.getVisibility());
        }
    }

    @Test
    public void channelWithoutUploadsAndEmptyPlaylistEndLoading() throws Exception {
        // The ChannelInfo is built directly, so no channels request is made. UCempty has no
        // uploads, so loading ends with an empty list and the page token set to "end".
        ChannelFragment2 f = start(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtra(
                "extra_channel_info", new ChannelInfo("2012-03-04T05:06:07Z", "Empty", "UCempty", "", "u", "", 0, 0, 0))).videosFragment;
        assertFalse(f.loading);
        assertEquals(0, f.videoList.size());
        assertEquals("end", f.pageToken);

        showLoading(f);
        // An empty items array from a playlist page also ends loading and shows the list again.
        new PlaylistPageCallback(f).onResponse(new JSONObject("{\"items\":[]}"));
        assertFalse(f.loading);
        assertFalse(f.loadingScreen.isAnimating());
        assertEquals(View.VISIBLE, f.rv_video.getVisibility());
    }

    @Test
    public void itemsWithoutIdAreSkipped() throws Exception {
        ChannelFragment2 f = start(channelIntent()).videosFragment;
        // The first item has no id and is skipped; the second is titled X.
        String items = "{items:[{snippet:{}}," + YoutubeActivityTest.item("X", null) + "]}";
        f.videoList.clear();
        new VideoListCallback(f, new ArrayList<>()).onResponse(new JSONObject(items));
        // Each callback adds only X, so after both the list reads "X X".
        new RegionFilteredVideoCallback(f, new ArrayList<>()).onResponse(new JSONObject(items));
        assertEquals("X X", titles(f, 0, f.videoList.size()));

        f.loading = true;
        // The middle item has no id. The other two ids are joined into videoId, and settle then
        // runs the videos request that appends T7 and T8.
        new PlaylistItemCallback(f).onResponse(new JSONObject("{\"items\":[{\"id\":{\"videoId\":\"vid00000007\"}},{},"
                + "{\"id\":{\"videoId\":\"vid00000008\"}}]}"));
        assertEquals("vid00000007,vid00000008", f.videoId);
        settle(f);
        assertEquals("X X T7 T8", titles(f, 0, f.videoList.size()));

        f.listPairs.clear();
        f.playlistTitles.clear();
        // The first item has no id and is skipped. Since the titles were cleared, the callback
        // itself puts All uploads first, ahead of Listed.
        new ChannelListCallback(f).onResponse(new JSONObject("{\"items\":[{\"snippet\":{}},{\"id\":\"PLx\",\"snippet\":"
                + "{\"title\":\"Listed\",\"thumbnails\":{\"medium\":{\"url\":\"u\"}}}}]}"));
        assertEquals(1, f.listPairs.size());
        assertEquals("PLx", f.listPairs.get(0).first);
        assertEquals("[All uploads, Listed]", f.playlistTitles.toString());
    }

    @Test
    public void regionRuleReadsAllowedAndBlockedLists() throws Exception {
        ChannelFragment2 f = start(channelIntent()).videosFragment;
        for (JSONObjectRequestListener callback : new JSONObjectRequestListener[]{new VideoListCallback(f, new ArrayList<>()),
                new RegionFilteredVideoCallback(f, new ArrayList<>())}) {
            f.videoList.clear();
            // Of the six REGION_ITEMS, only the three allowed here reach both the list and the
            // adapter.
            callback.onResponse(new JSONObject(YoutubeActivityTest.REGION_ITEMS));
            assertEquals(callback.getClass().getSimpleName(), "allowedHere notBlocked unrestricted", titles(f, 0, f.videoList.size()));
            assertEquals(3, f.rv_video.getAdapter().getItemCount());
        }
    }
}
