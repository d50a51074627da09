/*
 * Runs MainActivity under Robolectric against a local DataApiServer, checking the country row, the
 * category labels, paging of the popular list, error handling, region filtering, the row and back
 * dialogs, and the interstitial after the player returns. start() builds the activity and waits
 * through settle(), which polls the activity's loading flag while running the main looper, because
 * answers arrive on network threads. restartServer swaps in a server with other data or a request
 * quota mid-test. waitFor and settle are static, and YoutubeActivityTest reuses them.
 */
package com.cyletia.android.bluetube4.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.cyletia.android.bluetube4.R;

import app.channel.VideoResponseHandler;
import app.model.VideoInfo;

import dataapi.DataApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class MainActivityTest {
    /**
     * Each test gets its own server; restartServer replaces it and repoints the base URL.
     */
    private DataApiServer server;

    @Before
    public void startServer() {
        // With no data given, the server answers from the data set that the ids asserted below
        // come from; the quota argument is 0.
        server = DataApiServer.start(null, 0);
        System.setProperty("api.base.url", server.baseUrl());
        // Running Lottie tasks inline means isAnimating and getComposition reflect playAnimation
        // without extra looper rounds.
        LottieTask.EXECUTOR = Runnable::run; // the loading animation gets its composition at once
    }

    @After
    public void stopServer() {
        System.clearProperty("api.base.url");
        server.stop();
    }

    /** Waits for the answers of the requests in flight, running what they post to the main looper. */
    static void settle(MainActivity activity) throws InterruptedException {
        // This returns once loading is false or waitFor gives up.
        waitFor(() -> !activity.loading);
    }

    /**
     * Polls up to 200 times, sleeping 20 ms and running the main looper each round. It returns
     * whether or not done became true, so the assertion after it is what reports a timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts MainActivity and waits for its first page. */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    private void restartServer(String data, int quota) {
        // The old server is stopped first, then the property is repointed at the new port.
        server.stop();
        server = DataApiServer.start(data, quota);
        System.setProperty("api.base.url", server.baseUrl());
    }

    private static List<String> ids(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        for (VideoInfo v : activity.videoList) ids.add(v.videoId);
        return ids;
    }

    @Test
    public void startsWithDeviceCountryFirstAndLoadsItsMostPopular() throws Exception {
        // The activity is built without settling, so the request URL is checked while the first
        // load is still in flight.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("US", activity.countryCodes.get(0));
        assertEquals(activity.countryCodes.size(), activity.mChannelLayout.getChildCount());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), activity.channelViews.get(0).getBorderColor());
        // Region US with category 0 is the first request.
        assertTrue(activity.requestUrl.contains("regionCode=US&videoCategoryId=0"));
        settle(activity);
        assertEquals(20, activity.videoList.size());
    }

    @Test
    public void flagTapHighlightsItAndLoadsThatCountry() throws Exception {
        MainActivity activity = start();
        // The chip at index 1 is KR.
        activity.channelViews.get(1).performClick();
        assertEquals("KR", activity.regionCode);
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), activity.channelViews.get(1).getBorderColor());
        assertEquals(activity.getResources().getColor(android.R.color.darker_gray), activity.channelViews.get(0).getBorderColor());
        settle(activity);
        // KR's first page without its KR-only videos, which the US device may not play
        assertEquals(18, activity.videoList.size());
        assertEquals("rhTuvqCdmPG", activity.videoList.get(0).videoId);
    }

    @Test
    public void categoryTapHighlightsItsLabelAndLoadsOnlyThatCategory() throws Exception {
        MainActivity activity = start();
        // The technology label asks for category 28.
        activity.mTechnologyTV.performClick();
        assertEquals(activity.getColor(R.color.blueLight), activity.mTechnologyTV.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.graySilver), activity.mTotalTV.getCurrentTextColor());
        settle(activity);
        assertTrue(activity.requestUrl.contains("videoCategoryId=28"));
        assertEquals(List.of("xD3EoA1zCC-", "A4cGofFQrGZ", "7iHyEpp2LNY"), ids(activity));
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLast() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.mVideoRV;
        // The first page has 20 videos. The first scroll adds 20 (40 in all), the second only 8
        // (48), and the third adds nothing. Three requests in total show the third scroll sent
        // none.
        for (int size : new int[] {40, 48, 48}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // A 1 px drag after the jump; the extra idle rounds let the smooth scroll run its
            // frames.
            list.smoothScrollBy(0, 1);
            for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
            settle(activity);
            assertEquals(size, activity.videoList.size());
        }
        assertEquals("end", activity.nextPageToken);
        assertEquals(3, server.requestCount());
    }

    @Test
    public void errorsClearLoadingAndOnlyQuotaExceededHidesTheAnimation() throws Exception {
        // With a quota of 1, the KR request after the first page is refused as quota exceeded,
        // which hides the animation.
        restartServer(null, 1); // the first page spends the quota
        MainActivity activity = start();
        activity.channelViews.get(1).performClick();
        assertTrue(activity.mLottieAV.isAnimating());
        settle(activity);
        assertFalse(activity.loading);
        assertEquals(View.GONE, activity.mLottieAV.getVisibility());

        // This server knows only the US region, so the KR request fails with an error other than
        // quota.
        restartServer("{\"regions\":[\"US\"],\"channels\":[],\"playlists\":[],\"videos\":[]}", 0);
        MainActivity second = start();
        second.channelViews.get(1).performClick(); // KR, a region this server doesn't know
        settle(second);
        assertFalse(second.loading);
        // That error still clears loading but leaves the animation visible.
        assertEquals(View.VISIBLE, second.mLottieAV.getVisibility());
    }

    @Test
    public void regionRuleReadsAllowedAndBlockedLists() throws Exception {
        MainActivity activity = start();
        activity.videoList.clear();
        // The handler applies the same region rule as the channel screen.
        new VideoResponseHandler(activity, new ArrayList<>()).onResponse(new JSONObject(YoutubeActivityTest.REGION_ITEMS));
        assertEquals(List.of("allowedHere", "notBlocked", "unrestricted"), ids(activity));
    }

    @Test
    public void rowDialogPlaysThatVideoOrCancels() throws Exception {
        MainActivity activity = start();
        VideoInfo first = activity.videoList.get(0);
        activity.mVideoRV.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(first.title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(YoutubeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The row dialog starts the player for result with request code 100 and a one-video list.
        assertEquals(100, started.requestCode);
        ArrayList<?> videos = (ArrayList<?>) started.intent.getSerializableExtra("extra_videos_info");
        assertEquals(1, videos.size());
        assertEquals(first.videoId, ((VideoInfo) videos.get(0)).videoId);

        // The negative button only dismisses the dialog; no activity is started.
        activity.mVideoRV.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backDialogCancelsReviewsOrEnds() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the back dialog and keeps the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), review.getDataString());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button ends the activity; finishing is awaited because it may be posted
        // rather than run at once.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsWhenThePlayerReturnsOkAndLoadsAgainAfterClosing() throws Exception {
        MainActivity activity = start();
        // The interstitial is already loaded after the first page.
        assertTrue(activity.interstitialAd.isLoaded());
        ArrayList<VideoInfo> one = new ArrayList<>(activity.videoList.subList(0, 1));
        activity.openPlayer(one);
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An OK result from the player shows the ad and uses it up. Dismissing the ad loads the
        // next one.
        shadowOf(activity).receiveResult(player, Activity.RESULT_OK, null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(activity.interstitialAd.isLoaded());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.interstitialAd.isLoaded());
    }
}
