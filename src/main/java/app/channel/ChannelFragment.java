/*
 * Shows one channel's details inside a ChannelActivity. onAttach stores the context and registers
 * the fragment as the activity's infoFragment. onCreateView inflates the layout and binds the view
 * fields. onActivityCreated then fills those views from the activity's channelInfo, which must
 * already be set by then, and loads the thumbnail with Glide.
 */
package app.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyletia.android.bluetube4.R;
import com.cyletia.android.bluetube4.Ui.ChannelActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

public class ChannelFragment extends Fragment {
    public Context context;

    public CircularImageView thumbnail;
    public TextView channelView;
    public TextView publishedView;
    public TextView viewCountView;
    public TextView videoCountView;
    public TextView subscriberCountView;
    public TextView descriptionView;

    public static ChannelFragment newInstance() { return new ChannelFragment(); }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both steps rely on the host being a ChannelActivity: the cast below throws
        // ClassCastException otherwise, and from attach onward the activity holds this fragment as
        // its infoFragment.
        this.context = context;
        ((ChannelActivity) this.context).infoFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from the attached context with attachToRoot false, because the fragment manager
        // adds the returned view to the container itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_channel_1, container, false);

        // The view fields are filled here and read by onActivityCreated, so that method must run after
        // this one.
        thumbnail = view.findViewById(R.id.iv_thumbnail);
        channelView = view.findViewById(R.id.tv_channel);
        publishedView = view.findViewById(R.id.tv_published_at);
        viewCountView = view.findViewById(R.id.tv_view);
        videoCountView = view.findViewById(R.id.tv_video);
        subscriberCountView = view.findViewById(R.id.tv_subscriber);
        descriptionView = view.findViewById(R.id.tv_description);

        return view;
    }

    /**
     * The lint suppression covers the %,d formats below, which group digits by the device's
     * default locale.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Glide.with(this) ties the request to the fragment's lifecycle, and the image goes into
        // the thumbnail view bound in onCreateView.
        Glide.with(this)
                .load(((ChannelActivity) context).channelInfo.thumbnailUrl)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(thumbnail);

        channelView.setText(((ChannelActivity) context).channelInfo.title);
        // keep only the date part of the timestamp
        publishedView.setText(
                ((ChannelActivity) context).channelInfo.publishedAt.substring(0, ((ChannelActivity) context).channelInfo.publishedAt.indexOf("T")));
        // With an English locale a count of 1234567 shows as 1,234,567.
        viewCountView.setText(String.format("%,d", ((ChannelActivity) context).channelInfo.viewCount));
        videoCountView.setText(String.format("%,d", ((ChannelActivity) context).channelInfo.videoCount));
        subscriberCountView.setText(String.format("%,d", ((ChannelActivity) context).channelInfo.subscriberCount));
        descriptionView.setText(((ChannelActivity) context).channelInfo.description);

    }
}
