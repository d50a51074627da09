/*
 * Loads the next page once the list is scrolled to its bottom. Playlist spinner position 0 pages
 * through the channel's uploads with pageToken, and any other position pages the chosen playlist
 * with playlistPageToken; an "end" token or a load in flight stops it.
 */
package app.channel;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final ChannelFragment2 fragment;

    public LoadMoreScrollListener(ChannelFragment2 fragment) {
        this.fragment = fragment;
    } // constructor

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Direction 1 means downward, so false here means the bottom is reached.
        if (!recyclerView.canScrollVertically(1)) {
            if (ChannelFragment2.getPlaylistSpinner(fragment).getSelectedItemPosition() == 0) {
                if (!ChannelFragment2.getPageToken(fragment).equals("end")
                        && !ChannelFragment2.isLoading(fragment)) {
                    ChannelFragment2.callLoadSearchResults(fragment);
                } // check end
            } else {
                if (!ChannelFragment2.getPlaylistPageToken(fragment).equals("end")
                        && !ChannelFragment2.isLoading(fragment)) {
                    ChannelFragment2.callLoadPlaylistItems(fragment);
                } // check end
            } // check position
        } // check end
    }
}
