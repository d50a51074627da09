package app.channel;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

import com.google.android.youtube.player.YouTubePlayer;

public class PlayerListenerAdapter implements YouTubePlayer.PlaybackEventListener {

    public PlayerListenerAdapter(YoutubeActivity youtubePlayerActivity) {
        this.activity = youtubePlayerActivity;
    }

    public final YoutubeActivity activity;

    /**
     * Both callbacks are empty, so play-state and time events have no effect.
     */
    @Override
    public void onBuffering(boolean playing) {
    }

    @Override
    public void onSeekTo(int time) {
    }


}
