/*
 * Turns a channel-lookup JSON reply into a ChannelInfo and opens ChannelActivity with it.
 * onResponse walks the reply's first item and stores each nested object in YoutubeActivity's
 * shared static slots before reading fields back out of them, so those slots end up holding this
 * channel's data for any later reader. A JSON error stops the walk and only prints a trace. A
 * failed request is only logged.
 */
package app.channel;

import android.content.Intent;
import android.util.Log;

import com.cyletia.android.bluetube4.Ui.ChannelActivity;
import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

import app.model.ChannelInfo;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelResponseCallback implements JSONObjectRequestListener {

    public ChannelResponseCallback(YoutubeActivity youtubePlayerActivity) {
        this.activity = youtubePlayerActivity;
    }

    /**
     * The activity whose static slots receive the parsed objects and which starts ChannelActivity.
     */
    public final YoutubeActivity activity;

    @Override
    public void onResponse(JSONObject response) {
        try {
            YoutubeActivity.setVideoDetails(activity, response);

            YoutubeActivity.setPlayItems(activity, YoutubeActivity.getVideoDetails(activity).getJSONArray("items"));

            // Only the first item is used. An empty items array makes getJSONObject(0) throw, so
            // no channel screen opens.
            YoutubeActivity.setItemJson(activity, YoutubeActivity.getPlayItems(activity).getJSONObject(0));
            YoutubeActivity.setSnippetJson(activity, YoutubeActivity.getItemJson(activity).getJSONObject("snippet"));
            YoutubeActivity.setThumbnailsJson(activity, YoutubeActivity.getSnippetJson(activity).getJSONObject("thumbnails"));
            YoutubeActivity.setMediumThumbnailJson(activity, YoutubeActivity.getThumbnailsJson(activity).getJSONObject("medium"));
            // By content, channelJson holds statistics, thumbnailJson holds brandingSettings and,
            // below, searchJson holds the banner image object.
            YoutubeActivity.setChannelJson(activity, YoutubeActivity.getItemJson(activity).getJSONObject("statistics"));
            YoutubeActivity.setThumbnailJson(activity, YoutubeActivity.getItemJson(activity).getJSONObject("brandingSettings"));
            // A channel without a banner has no image object, and then the banner URL is empty.
            YoutubeActivity.setSearchJson(activity, YoutubeActivity.getThumbnailJson(activity).has("image")
                    ? YoutubeActivity.getThumbnailJson(activity).getJSONObject("image") : new JSONObject());

            // The banner and the counts may be missing (a hidden subscriber count has none): they
            // become "" and 0. Any other missing key throws before the intent is built, so
            // ChannelActivity does not start.
            ChannelInfo selectedChannel = new ChannelInfo(YoutubeActivity.getSnippetJson(activity).getString("publishedAt"),
                    YoutubeActivity.getSnippetJson(activity).getString("title"),
                    YoutubeActivity.getItemJson(activity).getString("id"),
                    YoutubeActivity.getSnippetJson(activity).getString("description"),
                    YoutubeActivity.getMediumThumbnailJson(activity).getString("url"),
                    YoutubeActivity.getSearchJson(activity).optString("bannerMobileImageUrl"),
                    YoutubeActivity.getChannelJson(activity).optLong("viewCount"),
                    YoutubeActivity.getChannelJson(activity).optLong("videoCount"),
                    YoutubeActivity.getChannelJson(activity).optLong("subscriberCount"));
            Intent intent = new Intent(activity, ChannelActivity.class);
            // ChannelActivity must read the channel back under this same key.
            intent.putExtra("extra_channel_info", selectedChannel);
            activity.startActivity(intent);
        } catch (JSONException e) {
            // The exception is printed and swallowed, and the shared slots keep every value set
            // before the failing key.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError error) {
        // Only logs. No activity starts and no shared slot changes.
        Log.e("Tag", "Error: " + error.toString());
    }
}
