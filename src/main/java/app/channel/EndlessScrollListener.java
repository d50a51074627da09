/*
 * Reacts to scroll-state changes on a RecyclerView once it can no longer scroll down.
 */
package app.channel;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public EndlessScrollListener(YoutubeActivity youtubeActivity) {
        this.activity = youtubeActivity;
    }

    public final YoutubeActivity activity;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) is false at the bottom. A comments page token of "end" means
        // there is no further page, so nothing happens then.
        if (!recyclerView.canScrollVertically(1) && !YoutubeActivity.getCommentsPageToken(activity).equals("end")) {
            YoutubeActivity.isMainList(activity);
        }
    }

}
