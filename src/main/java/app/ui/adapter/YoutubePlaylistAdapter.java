/*
 * Shows VideoInfo items as half-width cards in the list_item_playlist layout, each with a Glide
 * thumbnail and a title. onCreateViewHolder derives the card and thumbnail size from the
 * constructor width and stores the thumbnail params in thumbnailParams. The PlaylistViewHolder
 * constructor applies that field immediately, so it must be set first. Inside a YoutubeActivity, a
 * tap opens a snackbar through showRelatedSnackbar. That method receives the tapped row's
 * position, not the VideoInfo itself. Subtitle and duration texts are set but hidden.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.cyletia.android.bluetube4.R;
import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

import app.model.VideoInfo;

import java.util.ArrayList;

public class YoutubePlaylistAdapter extends RecyclerView.Adapter {

    public ArrayList<VideoInfo> items;
    public Context context;
    /**
     * Available width in pixels; each card takes half of it after a 32dp margin is taken off.
     */
    public int width;
    public ConstraintLayout.LayoutParams thumbnailParams;

    public YoutubePlaylistAdapter(Context context, int width, ArrayList<VideoInfo> items) {
        this.context = context;
        this.width = width;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder vh = (PlaylistViewHolder) holder;
        VideoInfo video = items.get(position);

        // DiskCacheStrategy.ALL stores both the original and the decoded image on disk, and
        // PREFER_ARGB_8888 requests full 32-bit colour.
        Glide.with(context)
                .load(video.thumbnailUrl)
                .apply(
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(PlaylistViewHolder.getThumbnail(vh));
        // The position is read at tap time, so it matches the row's current place in items even
        // after insertions or removals since binding.
        vh.itemView.setOnClickListener((v) -> {
            // Outside a YoutubeActivity a tap has no effect.
            if (context instanceof YoutubeActivity) {
                ((YoutubeActivity) context).showRelatedSnackbar(context.getString(R.string.sb_play_other_video),
                        context.getString(R.string.sb_play), vh.getAdapterPosition(), Snackbar.LENGTH_LONG);
            }
        });

        PlaylistViewHolder.getTitle(vh).setText(video.title);
        PlaylistViewHolder.getSubtitle(vh).setText(video.getViewsAndTimeAgo());
        PlaylistViewHolder.getDuration(vh).setText(video.formatDuration());
        // INVISIBLE keeps the subtitle's space, while GONE collapses the duration view completely.
        PlaylistViewHolder.getSubtitle(vh).setVisibility(View.INVISIBLE);
        PlaylistViewHolder.getDuration(vh).setVisibility(View.GONE);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float dp = 32f;
        Resources r = context.getResources();
        // Turns 32dp into pixels by screen density; for example, density 3.0 gives 96px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_playlist, parent, false);
        // With width 1080 and a 96px margin the card is (1080 - 96) / 2 = 492 wide, and its
        // thumbnail is 492 * 0.5625 = 276.75, truncated to 276, high.
        v.getLayoutParams().width = (int) ((width - px)/2);
        // thumbnail height for a 16:9 aspect ratio
        thumbnailParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                (int) (v.getLayoutParams().width * 0.5625F));
        // The new holder's constructor picks up the thumbnailParams assigned just above.
        return new PlaylistViewHolder(v);
    }

    /**
     * Non-static inner class, so its constructor can read the adapter's thumbnailParams.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        public TextView duration;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            // Swaps the layout's own thumbnail sizing for the parent-width, 16:9 params from
            // onCreateViewHolder.
            thumbnail.setLayoutParams(thumbnailParams);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            duration = itemView.findViewById(R.id.tv_duration);
        }

        public static ImageView getThumbnail(PlaylistViewHolder vh) {
            return vh.thumbnail;
        }

        public static TextView getTitle(PlaylistViewHolder vh) {
            return vh.title;
        }

        public static TextView getSubtitle(PlaylistViewHolder vh) {
            return vh.subtitle;
        }

        public static TextView getDuration(PlaylistViewHolder vh) {
            return vh.duration;
        }
    }
}
