/*
 * Shows VideoInfo items as full-width rows with a Glide-loaded thumbnail, a title and several
 * secondary texts. onCreateViewHolder measures the screen width and stores a 16:9 thumbnail size
 * in thumbnailParams. The VideoViewHolder constructor applies that field right after, so it has to
 * be set before each holder is built. A tap on a row hands the current item to showVideoDialog on
 * MainActivity or, in any other context, on ChannelActivity. Channel, subtitle and duration texts
 * are filled in but left hidden.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyletia.android.bluetube4.R;
import com.cyletia.android.bluetube4.Ui.ChannelActivity;
import com.cyletia.android.bluetube4.Ui.MainActivity;

import app.model.VideoInfo;

import java.util.ArrayList;
import java.util.Objects;

public class VideoListAdapter extends RecyclerView.Adapter {

    public ArrayList<VideoInfo> items;
    public Context context;
    /**
     * Holds only the params of the most recently created holder; each onCreateViewHolder call
     * replaces it.
     */
    public ConstraintLayout.LayoutParams thumbnailParams;

    public VideoListAdapter(Context context, ArrayList<VideoInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder vh = (VideoViewHolder) holder;
        VideoInfo video = items.get(position);

        // Caches both the source and the decoded image on disk, and decodes in full 32-bit colour.
        Glide.with(context)
                .load(video.thumbnailUrl)
                .apply(
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                         )
                .into(VideoViewHolder.getThumbnail(vh));
        // getAdapterPosition is read at tap time, so the dialog shows the item now at this row
        // rather than the one bound earlier.
        vh.itemView.setOnClickListener((v) -> {
            // Any context other than MainActivity is cast to ChannelActivity, so this adapter must
            // be hosted only by those two activities.
            if (context instanceof MainActivity) {
                ((MainActivity) context).showVideoDialog(items.get(vh.getAdapterPosition()));
            } else {
                ((ChannelActivity) context).showVideoDialog(items.get(vh.getAdapterPosition()));
            }

        });

        VideoViewHolder.getTitle(vh).setText(video.title);
        VideoViewHolder.getChannel(vh).setText(video.channelTitle);
        VideoViewHolder.getSubtitle(vh).setText(video.getViewsAndTimeAgo());
        VideoViewHolder.getDuration(vh).setText(video.formatDuration());
        // INVISIBLE keeps space for the channel and subtitle texts, while GONE takes the duration
        // view out of the layout.
        VideoViewHolder.getChannel(vh).setVisibility(View.INVISIBLE);
        VideoViewHolder.getSubtitle(vh).setVisibility(View.INVISIBLE);
        VideoViewHolder.getDuration(vh).setVisibility(View.GONE);
    }

    /**
     * Returns the pixel width of the default display, read through the window service.
     * requireNonNull throws NullPointerException if that service is unavailable.
     */
    public final int getScreenWidth() {
        Display display = Objects.requireNonNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video, parent, false);
        // full screen width, height for a 16:9 aspect ratio
        thumbnailParams = new ConstraintLayout.LayoutParams(getScreenWidth(),
                (int) (getScreenWidth() * 0.5625F));
        // On a screen 1080px wide the thumbnail becomes 1080 by 607, since 1080 * 0.5625 = 607.5
        // is truncated. The holder built here reads these params in its constructor.
        return new VideoViewHolder(v);
    }

    /**
     * Non-static inner class, so its constructor can read the adapter's thumbnailParams.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView channel;
        public TextView subtitle;
        public TextView duration;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            // Overrides the sizing from the XML layout with the screen-width, 16:9 params from
            // onCreateViewHolder.
            thumbnail.setLayoutParams(thumbnailParams);
            title = itemView.findViewById(R.id.tv_title);
            channel = itemView.findViewById(R.id.tv_channel);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            duration = itemView.findViewById(R.id.tv_duration);
        }

        public static ImageView getThumbnail(VideoViewHolder vh) {
            return vh.thumbnail;
        }

        public static TextView getTitle(VideoViewHolder vh) {
            return vh.title;
        }

        public static TextView getChannel(VideoViewHolder vh) {
            return vh.channel;
        }

        public static TextView getSubtitle(VideoViewHolder vh) {
            return vh.subtitle;
        }

        public static TextView getDuration(VideoViewHolder vh) {
            return vh.duration;
        }
    }
}
