// Stand-in for the video service's Android player API: a plain view that shows which video is loaded.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Pattern;

public class YouTubePlayerView extends TextView implements YouTubePlayer {

    /** A video id the player accepts: exactly 11 characters of [A-Za-z0-9_-]. */
    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    private PlayerStateChangeListener playerStateChangeListener;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadVideo(String videoId) {
        if (videoId != null && VIDEO_ID.matcher(videoId).matches()) {
            setText(videoId);
            if (playerStateChangeListener != null) {
                playerStateChangeListener.onVideoStarted();
            }
        } else {
            setText("This video can't be played: " + videoId);
            if (playerStateChangeListener != null) {
                playerStateChangeListener.onError(ErrorReason.NOT_PLAYABLE);
            }
        }
    }

    /** This stand-in has no playback events to report. */
    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.playerStateChangeListener = listener;
    }
}
