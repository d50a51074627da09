/*
 * Handles a search reply. It stores the reply and its items in YoutubeActivity's shared slots,
 * records the next page token, joins every item's videoId into one comma-separated string, and
 * then calls loadVideoDetails. The loading flag is cleared here on an empty result, on any
 * exception and on a failed request; otherwise it stays set.
 */
package app.channel;

import android.util.Log;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class SearchResponseCallback implements JSONObjectRequestListener {

    public SearchResponseCallback(YoutubeActivity youtubePlayerActivity) {
        this.activity = youtubePlayerActivity;
    }

    public final YoutubeActivity activity;


    @Override
    public void onResponse(JSONObject response) {
        try {
            YoutubeActivity.setVideoDetails(activity, response);

            YoutubeActivity.setPlayItems(activity, YoutubeActivity.getVideoDetails(activity).getJSONArray("items"));
            // The last page has no nextPageToken: "end" keeps its items.
            YoutubeActivity.setNextPageToken(activity, YoutubeActivity.getVideoDetails(activity).optString("nextPageToken", "end"));


            for (int i = 0; i < YoutubeActivity.getPlayItems(activity).length(); i++) {
                YoutubeActivity.setItemJson(activity, YoutubeActivity.getPlayItems(activity).getJSONObject(i));
                // snippetJson holds the item's "id" object here.
                YoutubeActivity.setSnippetJson(activity, YoutubeActivity.getItemJson(activity).getJSONObject("id"));
                // Example: items with ids a, b and c give "a", then "a,b", then "a,b,c".
                if (i == 0) {
                    YoutubeActivity.setVideoId(activity, YoutubeActivity.getSnippetJson(activity).getString("videoId"));
                } else {
                    YoutubeActivity.setVideoId(activity, YoutubeActivity.getVideoId(activity) + "," + YoutubeActivity.getSnippetJson(activity).getString("videoId"));
                }
            }
            // With no items the loop never runs, so videoId keeps its earlier value and this
            // return happens only if that value was empty.
            if (YoutubeActivity.getVideoId(activity).equals("")) {
                YoutubeActivity.setLoading(activity, false);
                return;
            }

            activity.loadVideoDetails();
        } catch (Exception e) {
            // Any exception lands here, including an item without id.videoId, which ends the join
            // partway.
            YoutubeActivity.setLoading(activity, false);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError error) {
        Log.e("Tag", "Error: " + error.toString());
        YoutubeActivity.setLoading(activity, false);
    }
}
