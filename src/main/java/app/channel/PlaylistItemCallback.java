/*
 * Handles a page of the channel's uploads. It records the next page token, or "end" when there is
 * none, then joins the page's video ids into one comma-separated string and passes that on through
 * callLoadVideoDetailsPage. The loading flag stays set while details are fetched and is cleared
 * here only when the page has no ids, on a parse error or on a request error.
 */
package app.channel;

import android.os.Build;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItemCallback implements JSONObjectRequestListener {
    public final ChannelFragment2 fragment;

    public PlaylistItemCallback(ChannelFragment2 fragment) {
        this.fragment = fragment;
    } // constructor

    @Override
    public void onResponse(JSONObject response) {
        try {
            ChannelFragment2.setItem(fragment, response);
            ChannelFragment2.setItems(fragment,
                    ChannelFragment2.getItem(fragment).getJSONArray("items"));

            // A missing nextPageToken marks the last page, and "end" is the value the scroll
            // listener checks before asking for more.
            if (ChannelFragment2.getItem(fragment).has("nextPageToken")) {
                ChannelFragment2.setPageToken(fragment,
                        ChannelFragment2.getItem(fragment).getString("nextPageToken"));
            } else {
                ChannelFragment2.setPageToken(fragment, "end");
            } // check end

            for (int i = 0; i < ChannelFragment2.getItems(fragment).length(); i++) {
                if (ChannelFragment2.getItems(fragment).getJSONObject(i).has("id")) {
                    ChannelFragment2.setSnippet(fragment,
                            ChannelFragment2.getItems(fragment).getJSONObject(i));
                    // Here the contentDetails slot holds the item's id object, whose videoId is
                    // read.
                    ChannelFragment2.setContentDetails(fragment,
                            ChannelFragment2.getItems(fragment).getJSONObject(i)
                                    .getJSONObject("id"));

                    // The first item starts a fresh string, dropping the previous page's ids, and
                    // later ones append with a comma, so ids a, b, c give "a,b,c". If item 0 lacks
                    // an id, the removal and i-- below bring the next item back to i == 0.
                    if (i == 0) {
                        ChannelFragment2.setVideoId(fragment,
                                ChannelFragment2.getContentDetails(fragment)
                                        .getString("videoId"));
                    } else {
                        ChannelFragment2.setVideoId(fragment,
                                ChannelFragment2.getVideoId(fragment) + ","
                                        + ChannelFragment2.getContentDetails(fragment)
                                        .getString("videoId"));
                    } // check
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ChannelFragment2.getItems(fragment).remove(i);
                    } else {
                        ChannelFragment2.getItems(fragment).remove(i);
                    } // check SDK version

                    // Stay on the same index, since remove shifts the later elements left.
                    i--;
                } // check id
            } // for loop

            // With no IDs the token is forced to "end", so no further page is asked for, and
            // loading ends here.
            if (!ChannelFragment2.getVideoId(fragment).equals("")) {
                ChannelFragment2.callLoadVideoDetailsPage(fragment);
            } else {
                ChannelFragment2.setPageToken(fragment, "end");
                ChannelFragment2.setLoading(fragment, false);
                ChannelFragment2.hideLoading(fragment);
            } // check empty
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing here lets a later scroll try again after a bad page.
            ChannelFragment2.setLoading(fragment, false);
            ChannelFragment2.hideLoading(fragment);
        } // try~catch
    }

    @Override
    public void onError(ANError error) {
        Log.e("Tag", "Error: " + error.toString());
        ChannelFragment2.setLoading(fragment, false);
        ChannelFragment2.hideLoading(fragment);
    }
}
