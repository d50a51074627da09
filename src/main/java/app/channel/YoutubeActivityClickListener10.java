/*
 * Forwards the tapped view to YoutubeActivity.onSomethingClick. Butter Knife's
 * DebouncingOnClickListener drops a click that comes too soon after another, so doClick runs once
 * for a quick double tap.
 */
package app.channel;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;
import com.cyletia.android.bluetube4.Ui.YoutubeActivity_ViewBinding;

public class YoutubeActivityClickListener10 extends DebouncingOnClickListener {


    public final YoutubeActivity youtubeActivity;

    public YoutubeActivityClickListener10(YoutubeActivity_ViewBinding youtubeActivity_ViewBinding, YoutubeActivity youtube) {
        this.youtubeActivity = youtube;

    }

    @Override
    public void doClick(View p0) {
        this.youtubeActivity.onSomethingClick(p0);
    }
}
