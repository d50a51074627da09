/*
 * Appends the videos of a details response to the fragment's videos list and then shows them. Each
 * item with an id is read through the fragment's shared slots, checked for a region restriction
 * against the fragment's country code and added; items without an id are removed from the array.
 * The finally block ends loading whatever happened. Only after it is the list adapter created on
 * the first response, or refreshed on later ones.
 */
package app.channel;

import android.os.Build;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.model.VideoInfo;
import app.ui.adapter.VideoListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a video-details response into VideoInfo entries. It keeps only videos with no region
 * restriction, with the device's country code in the allowed list, or without it in the blocked
 * list.
 */
public class RegionFilteredVideoCallback implements JSONObjectRequestListener {
    public final ChannelFragment2 fragment;
    /**
     * Scratch list for the current item's region codes, filled for each restricted item and
     * cleared after each item that has an id.
     */
    public final ArrayList allowedRegions;

    public RegionFilteredVideoCallback(ChannelFragment2 fragment, ArrayList allowedRegions) {
        this.fragment = fragment;
        this.allowedRegions = allowedRegions;
    } // constructor

    @Override
    public void onResponse(JSONObject response) {
        try {
            ChannelFragment2.setItem(fragment, response);
            ChannelFragment2.setItems(fragment,
                    ChannelFragment2.getItem(fragment).getJSONArray("items"));

            for (int i = 0; i < ChannelFragment2.getItems(fragment).length(); i++) {
                if (ChannelFragment2.getItems(fragment).getJSONObject(i).has("id")) {
                    boolean blocked = false;
                    ChannelFragment2.setSnippet(fragment,
                            ChannelFragment2.getItems(fragment).getJSONObject(i));
                    // Slot names do not match their contents: snippet holds the whole item,
                    // contentDetails its snippet, statistics the thumbnails and thumbnails the
                    // medium entry.
                    ChannelFragment2.setContentDetails(fragment,
                            ChannelFragment2.getSnippet(fragment)
                                    .getJSONObject("snippet"));
                    ChannelFragment2.setStatistics(fragment,
                            ChannelFragment2.getContentDetails(fragment)
                                    .getJSONObject("thumbnails"));
                    ChannelFragment2.setThumbnails(fragment,
                            ChannelFragment2.getStatistics(fragment).getJSONObject("medium"));

                    // medium holds the item's contentDetails and regionRestriction its statistics;
                    // these are the sources of duration and viewCount below.
                    ChannelFragment2.setMedium(fragment,
                            ChannelFragment2.getSnippet(fragment).getJSONObject("contentDetails"));
                    ChannelFragment2.setRegionRestriction(fragment,
                            ChannelFragment2.getSnippet(fragment).getJSONObject("statistics"));

                    // A restriction lists either the regions that may play the video ("allowed")
                    // or the ones that may not ("blocked").
                    if (ChannelFragment2.getMedium(fragment).has("regionRestriction")) {
                        // blocked is true whenever the restriction has no allowed key, so a
                        // restriction with neither key fails on getJSONArray("blocked"), and the
                        // JSONException ends the loop.
                        blocked = !ChannelFragment2.getMedium(fragment)
                                .getJSONObject("regionRestriction").has("allowed");
                        ChannelFragment2.setAllowedRegions(fragment,
                                ChannelFragment2.getMedium(fragment)
                                        .getJSONObject("regionRestriction")
                                        .getJSONArray(blocked ? "blocked" : "allowed"));

                        // The codes are copied into allowedRegions so that contains can test the
                        // country code.
                        for (int j = 0; j < ChannelFragment2.getAllowedRegions(fragment).length(); j++) {
                            allowedRegions.add(
                                    ChannelFragment2.getAllowedRegions(fragment).getString(j));
                        } // for loop
                    } // check flag

                    if (!ChannelFragment2.getMedium(fragment).has("regionRestriction")) {
                        // Fields come from the item's snippet, except id from the item, duration
                        // from contentDetails, viewCount from statistics and url from the medium
                        // thumbnail. viewCount is read with getLong, which also accepts a numeric
                        // string.
                        ChannelFragment2.setVideo(fragment, new VideoInfo(
                                ChannelFragment2.getContentDetails(fragment).getString("publishedAt"),
                                ChannelFragment2.getSnippet(fragment).getString("id"),
                                ChannelFragment2.getContentDetails(fragment).getString("channelId"),
                                ChannelFragment2.getContentDetails(fragment).getString("channelTitle"),
                                ChannelFragment2.getContentDetails(fragment).getString("title"),
                                ChannelFragment2.getContentDetails(fragment).getString("description"),
                                ChannelFragment2.getMedium(fragment).getString("duration"),
                                ChannelFragment2.getRegionRestriction(fragment).getLong("viewCount"),
                                ChannelFragment2.getThumbnails(fragment).getString("url")));

                        ChannelFragment2.getVideos(fragment).add(ChannelFragment2.getVideo(fragment));
                    } else {
                        // A restricted video is added only when the country code appears in its
                        // allowed list, or does not appear in its blocked list. Otherwise it is
                        // dropped from this page.
                        if (allowedRegions.contains(ChannelFragment2.getCountryCode(fragment)) != blocked) {
                            // With allowed [US, CA] and code US, true != false, so the video is
                            // added. With blocked [DE], code DE gives true != true and is dropped,
                            // while code FR gives false != true and is added.
                            ChannelFragment2.setVideo(fragment, new VideoInfo(
                                    ChannelFragment2.getContentDetails(fragment).getString("publishedAt"),
                                    ChannelFragment2.getSnippet(fragment).getString("id"),
                                    ChannelFragment2.getContentDetails(fragment).getString("channelId"),
                                    ChannelFragment2.getContentDetails(fragment).getString("channelTitle"),
                                    ChannelFragment2.getContentDetails(fragment).getString("title"),
                                    ChannelFragment2.getContentDetails(fragment).getString("description"),
                                    ChannelFragment2.getMedium(fragment).getString("duration"),
                                    ChannelFragment2.getRegionRestriction(fragment).getLong("viewCount"),
                                    ChannelFragment2.getThumbnails(fragment).getString("url")));

                            ChannelFragment2.getVideos(fragment).add(ChannelFragment2.getVideo(fragment));
                        } // check region
                    } // check end

                    // Cleared for each item with an id, so the next item's check starts from an
                    // empty list.
                    allowedRegions.clear();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ChannelFragment2.getItems(fragment).remove(i);
                    } else {
                        ChannelFragment2.getItems(fragment).remove(i);
                    } // check SDK version

                    // Removal shifts later elements left, so i is stepped back to read the one now
                    // at i.
                    i--;
                } // check id
            } // for loop
        } catch (JSONException e) {
            // On a parse error the videos added so far stay in the list.
            e.printStackTrace();
        } finally {
            // Loading end
            ChannelFragment2.setLoading(fragment, false);
            ChannelFragment2.hideLoading(fragment);
        } // try~catch~finally

        // Runs after the try, so it also runs after a parse error. The first response creates the
        // adapter over the videos list and attaches it to the list view; later ones only refresh
        // it.
        if (ChannelFragment2.getAdapter(fragment) == null) {
            ChannelFragment2.setAdapter(fragment, new VideoListAdapter(
                    ChannelFragment2.getContext(fragment), ChannelFragment2.getVideos(fragment)));
            ChannelFragment2.getVideoList(fragment)
                    .setAdapter(ChannelFragment2.getAdapter(fragment));
        } else {
            ChannelFragment2.getAdapter(fragment).notifyDataSetChanged();
        } // if null check
    }

    @Override
    public void onError(ANError error) {
        // A failed request ends loading without touching the list.
        Log.e("Tag", "Error: " + error.toString());
        ChannelFragment2.setLoading(fragment, false);
        ChannelFragment2.hideLoading(fragment);
    }
}
