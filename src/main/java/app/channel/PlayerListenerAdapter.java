package app.channel;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

import d.e.b.c.a.d_2;

public class PlayerListenerAdapter implements d_2.d_3 {

    public PlayerListenerAdapter(YoutubeActivity youtubePlayerActivity) {
        this.activity = youtubePlayerActivity;
    }

    public final YoutubeActivity activity;

    /**
     * Both a() overloads are empty, so play-state and time events have no effect.
     */
    @Override
    public void a(boolean playing) {
    }

    @Override
    public void a(int time) {
    }


}
