/*
 * Turns a videos response into VideoInfo entries for MainActivity. onResponse walks the items,
 * writes each step's JSON objects into the activity's fields, keeps or drops each video by its
 * region restriction against deviceCountry, and appends kept videos to videoList. Its finally
 * block clears loading and refreshing, calls updateAdapter and then resets categoryChanged,
 * whether parsing finished or not. onError reads the reason from the API error body and hides
 * loading only when it is quotaExceeded. The regions list from the constructor is filled and
 * cleared once per item.
 */
package app.channel;

import com.cyletia.android.bluetube4.Ui.MainActivity;

import app.model.VideoInfo;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponseHandler implements JSONObjectRequestListener {

    public final MainActivity activity;
    /**
     * Scratch list reused for every item; it must be empty when the handler is built, since
     * onResponse only clears it after each item is checked.
     */
    public final ArrayList regions;

    public VideoResponseHandler(MainActivity activity, ArrayList regions) {
        this.activity = activity;
        this.regions = regions;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.pageJson = response;
            activity.itemsArray = activity.pageJson.getJSONArray("items");

            // The last page has no nextPageToken: "end" keeps its items and stops further loads.
            activity.nextPageToken = activity.pageJson.optString("nextPageToken", "end");

            // Items without an id are removed and i is stepped back, so the element shifted into
            // slot i is not skipped: with three items where item 1 lacks an id, item 2 moves to
            // slot 1 and is read next.
            for (int i = 0; i < activity.itemsArray.length(); i++) {
                if (activity.itemsArray.getJSONObject(i).has("id")) {
                    boolean blocked = false;
                    activity.detailsJson = activity.itemsArray.getJSONObject(i);
                    activity.snippetJson = activity.detailsJson.getJSONObject("snippet");
                    activity.thumbnailJson = activity.snippetJson.getJSONObject("thumbnails");
                    activity.mediumThumbnailJson = activity.thumbnailJson.getJSONObject("medium");
                    activity.contentDetailsJson = activity.detailsJson.getJSONObject("contentDetails");
                    activity.statisticsJson = activity.detailsJson.getJSONObject("statistics");

                    // A restriction lists either the regions that may play the video ("allowed") or
                    // the ones that may not ("blocked").
                    if (activity.contentDetailsJson.has("regionRestriction")) {
                        // blocked is true when the restriction has no "allowed" key, and then the
                        // "blocked" array is read instead.
                        blocked = !activity.contentDetailsJson.getJSONObject("regionRestriction").has("allowed");
                        activity.regionsJson = activity.contentDetailsJson.getJSONObject("regionRestriction").getJSONArray(blocked ? "blocked" : "allowed");

                        //  Se recogen las regiones permitidas o bloqueadas para comprobar después el país del usuario
                        for (int j = 0; j < activity.regionsJson.length(); j++) {
                            regions.add(activity.regionsJson.getString(j));
                        }
                    }

                    // A video is kept when it is unrestricted, when deviceCountry is in its allowed
                    // list, or when it is not in its blocked list.
                    if (!activity.contentDetailsJson.has("regionRestriction") || regions.contains(activity.deviceCountry) != blocked) {
                        // Example: allowed ["US","CA"] with deviceCountry "CA" gives contains true
                        // and blocked false, so true != false keeps it; blocked ["DE"] with "DE"
                        // gives true != true and drops it.
                        activity.selectedVideo = new VideoInfo(activity.snippetJson.getString("publishedAt"), activity.detailsJson.getString("id"),
                                activity.snippetJson.getString("channelId"), activity.snippetJson.getString("channelTitle"),
                                activity.snippetJson.getString("title"), activity.snippetJson.getString("description"),
                                activity.contentDetailsJson.getString("duration"), activity.statisticsJson.getLong("viewCount"),
                                activity.mediumThumbnailJson.getString("url"));

                        activity.videoList.add(activity.selectedVideo);
                    }

                    regions.clear();
                } else
                    activity.itemsArray.remove(i--);
            }

        } catch (JSONException e) {
            // A missing field in any item throws and ends the loop; videos added before it stay in
            // videoList and the finally block still runs.
            e.printStackTrace();

        } finally {
            // Runs after success and after a JSONException alike; updateAdapter is called after
            // the flags are cleared and before categoryChanged is reset.
            activity.loading = false;
            activity.refreshing = false;
            activity.updateAdapter();
            activity.categoryChanged = false;
        }
    }

    @Override
    public void onError(ANError error) {
        String reason;

        try {
            // Expects the API error JSON, error.errors[0].reason; a JSONException while reading it
            // clears loading and returns without hiding the loading view.
            activity.pageJson = new JSONObject(error.getErrorBody());
            activity.detailsJson = activity.pageJson.getJSONObject("error");
            activity.itemsArray = activity.detailsJson.getJSONArray("errors");
            activity.snippetJson = activity.itemsArray.getJSONObject(0);
            reason = activity.snippetJson.getString("reason");

        } catch (JSONException e) {
            e.printStackTrace();
            activity.loading = false;
            return;

        } catch (RuntimeException | Error e) {
            // Other failures also clear loading before being rethrown.
            activity.loading = false;
            throw e;
        }

        // Only a quota error hides the loading view; any other reason just clears the loading
        // flag.
        if (reason.equals("quotaExceeded"))
            activity.hideLoading();

        activity.loading = false;
    }
}
