/*
 * Handles a page of a playlist's items. It stores the next page token as the playlist token, or
 * "end" on the last page, and joins each item's snippet.resourceId.videoId into a comma-separated
 * string. It then asks for those videos' details through callLoadVideoDetails. Items are not
 * filtered by id, so one item lacking that path throws JSONException and ends the page.
 */
package app.channel;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistPageCallback implements JSONObjectRequestListener {
    public final ChannelFragment2 fragment;

    public PlaylistPageCallback(ChannelFragment2 fragment) {
        this.fragment = fragment;
    } // constructor

    @Override
    public void onResponse(JSONObject response) {
        try {
            ChannelFragment2.setItem(fragment, response);
            ChannelFragment2.setItems(fragment,
                    ChannelFragment2.getItem(fragment).getJSONArray("items"));

            if (ChannelFragment2.getItem(fragment).has("nextPageToken")) {
                // playlistPageToken is kept apart from the uploads token, so the two listings page
                // independently.
                ChannelFragment2.setPlaylistPageToken(fragment,
                        ChannelFragment2.getItem(fragment).getString("nextPageToken"));
            } else {
                ChannelFragment2.setPlaylistPageToken(fragment, "end");
            } // check end

            for (int i = 0; i < ChannelFragment2.getItems(fragment).length(); i++) {
                ChannelFragment2.setSnippet(fragment,
                        ChannelFragment2.getItems(fragment).getJSONObject(i));
                ChannelFragment2.setContentDetails(fragment,
                        ChannelFragment2.getSnippet(fragment)
                                .getJSONObject("snippet"));
                // The statistics slot holds the item's resourceId here.
                ChannelFragment2.setStatistics(fragment,
                        ChannelFragment2.getContentDetails(fragment)
                                .getJSONObject("resourceId"));

                // Item 0 resets the string, so the previous page's ids are dropped; items a and b
                // give "a,b".
                if (i == 0) {
                    ChannelFragment2.setVideoId(fragment,
                            ChannelFragment2.getStatistics(fragment).getString("videoId"));
                } else {
                    ChannelFragment2.setVideoId(fragment,
                            ChannelFragment2.getVideoId(fragment)
                                    + ","
                                    + ChannelFragment2.getStatistics(fragment).getString("videoId"));
                } // check
            } // for loop

            // When details are asked for, their callback clears the loading flag; an empty
            // playlist ends loading here.
            if (!ChannelFragment2.getVideoId(fragment).equals("")) {
                ChannelFragment2.callLoadVideoDetails(fragment);
            } else {
                ChannelFragment2.setLoading(fragment, false);
                ChannelFragment2.hideLoading(fragment);
            } // if end
        } catch (JSONException e) {
            // Parse errors end loading too, so scrolling can start another request.
            ChannelFragment2.hideLoading(fragment);
            ChannelFragment2.setLoading(fragment, false);
            e.printStackTrace();
        } // try~catch
    }

    @Override
    public void onError(ANError error) {
        Log.e("Tag", "Error: " + error.toString());
        ChannelFragment2.setLoading(fragment, false);
        ChannelFragment2.hideLoading(fragment);
    }
}
