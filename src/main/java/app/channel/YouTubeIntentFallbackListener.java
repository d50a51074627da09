/*
 * On a player error, hands the current video to another app. It builds a watch URL from
 * currentVideo when isMainList is true, otherwise from currentRelatedVideo, and asks the YouTube
 * app to open it. The started and ended callbacks do nothing.
 */
package app.channel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

import com.google.android.youtube.player.YouTubePlayer;

public class YouTubeIntentFallbackListener implements YouTubePlayer.PlayerStateChangeListener {

    public final YoutubeActivity activity;

    public YouTubeIntentFallbackListener(YoutubeActivity youtubePlayerActivity) {
        this.activity = youtubePlayerActivity;
    }


    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        // setPackage limits the intent to that one package. Without it installed, startActivity
        // throws ActivityNotFoundException and the catch retries.
        try {
            Uri uri;
            if (YoutubeActivity.isMainList(activity)) {
                uri = Uri.parse("https://www.youtube.com/watch?v=" + activity.currentVideo.videoId);
            } else {
                uri = Uri.parse("https://www.youtube.com/watch?v=" + activity.currentRelatedVideo.videoId);
            }

            // Open the video in the YouTube app, if it's installed
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                    .setPackage("com.google.android.youtube"));
        } catch (ActivityNotFoundException e) {
            String url;
            if (YoutubeActivity.isMainList(activity)) {
                url = "https://www.youtube.com/watch?v=" + activity.currentVideo.videoId;
            } else {
                url = "https://www.youtube.com/watch?v=" + activity.currentRelatedVideo.videoId;
            }
            // Open the video in a browser
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With no package set, any app that handles the URL may open it, such as a browser.
            activity.startActivity(intent);
            e.printStackTrace();
        }
    }


}
