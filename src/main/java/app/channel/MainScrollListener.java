package app.channel;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.android.bluetube4.Ui.MainActivity;

public class MainScrollListener extends RecyclerView.OnScrollListener {

    public final MainActivity activity;

    public MainScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Once the list cannot scroll further down, calls loadVideos with the selected category's
        // id, unless the last page has been loaded.
        if (!recyclerView.canScrollVertically(1) && !"end".equals(activity.nextPageToken))
            activity.loadVideos(activity.categoryIds.get(activity.selectedCategory));
    }
}
