package app.channel;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.android.bluetube4.Ui.MainActivity;

public class MainScrollListener extends RecyclerView.n {

    public final MainActivity activity;

    public MainScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        // Once the list cannot scroll further down, calls loadVideos with the selected category's
        // id.
        if (!recyclerView.canScrollVertically(1))
            activity.loadVideos(activity.categoryIds.get(activity.selectedCategory));
    }
}
