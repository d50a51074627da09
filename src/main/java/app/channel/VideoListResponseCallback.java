/*
 * Turns a video-details reply into VideoInfo entries appended to activity.videoList, keeping only
 * videos playable in the activity's region code. Each item passes through YoutubeActivity's shared
 * slots. The constructor's list holds the region codes of one item at a time. Whatever happens,
 * the finally block refreshes the related adapter and clears the loading flag.
 */
package app.channel;

import android.util.Log;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

import app.model.VideoInfo;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoListResponseCallback implements JSONObjectRequestListener {

    /**
     * The list must be empty on entry, because the first item's region check reads whatever it
     * already holds.
     */
    public VideoListResponseCallback(YoutubeActivity youtubePlayerActivity, ArrayList arrayList) {
        this.activity = youtubePlayerActivity;
        this.allowedRegions = arrayList;
    }

    public final YoutubeActivity activity;
    public final ArrayList allowedRegions;

    @Override
    public void onResponse(JSONObject response) {
        try {
            YoutubeActivity.setVideoDetails(activity, response);

            YoutubeActivity.setPlayItems(activity, YoutubeActivity.getVideoDetails(activity).getJSONArray("items"));

            for (int i = 0; i < YoutubeActivity.getPlayItems(activity).length(); i++) {
                if (YoutubeActivity.getPlayItems(activity).getJSONObject(i).has("id")) {
                    boolean blocked = false;

                    YoutubeActivity.setItemJson(activity, YoutubeActivity.getPlayItems(activity).getJSONObject(i));
                    // By content, channelJson holds contentDetails and thumbnailJson holds
                    // statistics.
                    YoutubeActivity.setSnippetJson(activity, YoutubeActivity.getItemJson(activity).getJSONObject("snippet"));
                    YoutubeActivity.setThumbnailsJson(activity, YoutubeActivity.getSnippetJson(activity).getJSONObject("thumbnails"));
                    YoutubeActivity.setMediumThumbnailJson(activity, YoutubeActivity.getThumbnailsJson(activity).getJSONObject("medium"));
                    YoutubeActivity.setChannelJson(activity, YoutubeActivity.getItemJson(activity).getJSONObject("contentDetails"));
                    YoutubeActivity.setThumbnailJson(activity, YoutubeActivity.getItemJson(activity).getJSONObject("statistics"));


                    // A restriction lists either the regions that may play the video ("allowed") or
                    // the ones that may not ("blocked").
                    if (YoutubeActivity.getChannelJson(activity).has("regionRestriction")) {
                        // blocked is true only when no allowed list exists. Example with region
                        // "US": allowed [US, CA] gives true != false, so the item is kept; blocked
                        // [DE] gives false != true, kept; blocked [US] gives true != true,
                        // dropped.
                        blocked = !YoutubeActivity.getChannelJson(activity).getJSONObject("regionRestriction").has("allowed");
                        // If regionRestriction has neither list, getJSONArray throws and the
                        // remaining items are skipped.
                        YoutubeActivity.setRegionsJson(activity, YoutubeActivity.getChannelJson(activity).getJSONObject("regionRestriction").getJSONArray(blocked ? "blocked" : "allowed"));
                        for (int j = 0; j < YoutubeActivity.getRegionsJson(activity).length(); j++) {
                            allowedRegions.add(YoutubeActivity.getRegionsJson(activity).getString(j));
                        }
                    }
                    // An item is kept when it has no regionRestriction, when its allowed list
                    // contains the region code, or when its blocked list does not.
                    if (!YoutubeActivity.getChannelJson(activity).has("regionRestriction") || allowedRegions.contains(YoutubeActivity.getRegionCode(activity)) != blocked) {
                        // selectedVideo is overwritten for each kept item, so afterwards it holds
                        // the last one added. A missing duration or viewCount throws here.
                        activity.selectedVideo = new VideoInfo(YoutubeActivity.getSnippetJson(activity).getString("publishedAt"),
                                YoutubeActivity.getItemJson(activity).getString("id"),
                                YoutubeActivity.getSnippetJson(activity).getString("channelId"),
                                YoutubeActivity.getSnippetJson(activity).getString("channelTitle"),
                                YoutubeActivity.getSnippetJson(activity).getString("title"),
                                YoutubeActivity.getSnippetJson(activity).getString("description"),
                                YoutubeActivity.getChannelJson(activity).getString("duration"),
                                YoutubeActivity.getThumbnailJson(activity).getLong("viewCount"),
                                YoutubeActivity.getMediumThumbnailJson(activity).getString("url"));
                        // Entries are appended, and earlier ones in videoList stay.
                        activity.videoList.add(activity.selectedVideo);
                    }
                    // Clearing after each item keeps one video's regions out of the next one's
                    // check.
                    allowedRegions.clear();
                } else {
                    // Removing shifts the next item into slot i, so i-- makes the loop visit that
                    // slot again. For [A without id, B], A is removed at i=0, i becomes -1, and
                    // the loop returns to 0 for B.
                    YoutubeActivity.getPlayItems(activity).remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any JSON error abandons the rest of the loop. Videos added before the error stay in
            // videoList, and are shown by this adapter update.
            YoutubeActivity.updateRelatedAdapter(activity);
            YoutubeActivity.setLoading(activity, false);
        }
    }

    @Override
    public void onError(ANError error) {
        Log.e("Tag", "Error: " + error.toString());
        // A failed request only logs and clears loading; the adapter is not refreshed.
        YoutubeActivity.setLoading(activity, false);
    }
}
