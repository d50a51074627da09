/*
 * Handles the response that lists a channel's playlists and sets up the fragment's two spinners
 * from it. Each item that has an id becomes a TextPair of id, title and medium thumbnail URL, kept
 * in the fragment's playlists list, and its title goes into the titles list; items without an id
 * are removed from the array. A total label is then put first among the titles. Adapters are built
 * for the titles and for the sort orders, and each spinner gets its adapter, then its starting
 * selection and last the fragment as listener.
 */
package app.channel;

import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.cyletia.android.bluetube4.R;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.model.TextPair;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListCallback implements JSONObjectRequestListener {
    public final ChannelFragment2 fragment;

    public ChannelListCallback(ChannelFragment2 fragment) {
        this.fragment = fragment;
    } // constructor

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Every response overwrites the fragment's shared item and items fields, which the
            // other callbacks reuse as well.
            ChannelFragment2.setItem(fragment, response);
            ChannelFragment2.setItems(fragment,
                    ChannelFragment2.getItem(fragment).getJSONArray("items"));

            for (int i = 0; i < ChannelFragment2.getItems(fragment).length(); i++) {
                if (ChannelFragment2.getItems(fragment).getJSONObject(i).has("id")) {
                    // The slots hold other objects than their names say: snippet gets the whole
                    // item, contentDetails its snippet, statistics the snippet's thumbnails and
                    // thumbnails the medium entry.
                    ChannelFragment2.setSnippet(fragment,
                            ChannelFragment2.getItems(fragment).getJSONObject(i));
                    ChannelFragment2.setContentDetails(fragment,
                            ChannelFragment2.getSnippet(fragment)
                            .getJSONObject("snippet"));
                    ChannelFragment2.setStatistics(fragment,
                            ChannelFragment2.getContentDetails(fragment)
                                    .getJSONObject("thumbnails"));
                    ChannelFragment2.setThumbnails(fragment,
                            ChannelFragment2.getStatistics(fragment).getJSONObject("medium"));
                    // The id comes from the item, the title from its snippet and the url from the
                    // medium thumbnail; a missing key throws JSONException and ends the whole
                    // loop.
                    ChannelFragment2.setPlaylist(fragment, new TextPair(
                            ChannelFragment2.getSnippet(fragment).getString("id"),
                            ChannelFragment2.getContentDetails(fragment).getString("title"),
                            ChannelFragment2.getThumbnails(fragment).getString("url")));

                    ChannelFragment2.getPlaylistTitles(fragment)
                            .add(ChannelFragment2.getPlaylist(fragment).second);
                    ChannelFragment2.getPlaylists(fragment)
                            .add(ChannelFragment2.getPlaylist(fragment));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ChannelFragment2.getItems(fragment).remove(i);
                    } else {
                        ChannelFragment2.getItems(fragment).remove(i);
                    } // check SDK version

                    // Step back after a removal so the element that slid into slot i is read next:
                    // for [A without id, B], A is removed, i goes to -1 and then 0, and B is
                    // handled.
                    i--;
                } // check id
            } // for loop : get playlist list

            // Position 0 becomes the total label, which the scroll listener maps to the channel's
            // uploads, and every playlist title moves one position down the spinner.
            ChannelFragment2.getPlaylistTitles(fragment)
                    .add(0, fragment.getResources().getString(R.string.tv_list_total));
            ChannelFragment2.setPlaylistAdapter(fragment, new ArrayAdapter(
                    ChannelFragment2.getContext(fragment),
                    R.layout.spinner_item_white,
                    ChannelFragment2.getPlaylistTitles(fragment)));
            ChannelFragment2.getPlaylistAdapter(fragment)
                    .setDropDownViewResource(R.layout.spinner_dropdown_white);

            ChannelFragment2.setOrderAdapter(fragment, ArrayAdapter.createFromResource(
                    ChannelFragment2.getContext(fragment),
                    R.array.array_order,
                    R.layout.spinner_item_white));
            ChannelFragment2.getOrderAdapter(fragment)
                    .setDropDownViewResource(R.layout.spinner_dropdown_white);

            // SRC_ATOP tints the spinner's background drawable graySilver.
            ChannelFragment2.getPlaylistSpinner(fragment).getBackground()
                    .setColorFilter(fragment.getResources().getColor(R.color.graySilver),
                            PorterDuff.Mode.SRC_ATOP);
            ChannelFragment2.getPlaylistSpinner(fragment)
                    .setAdapter(ChannelFragment2.getPlaylistAdapter(fragment));
            // Selected here, before the listener, so the first layout reports no selection: the
            // uploads onActivityCreated asked for are not loaded a second time.
            ChannelFragment2.getPlaylistSpinner(fragment).setSelection(0, false);
            ChannelFragment2.getPlaylistSpinner(fragment)
                    .setOnItemSelectedListener(fragment);

            ChannelFragment2.getOrderSpinner(fragment).getBackground()
                    .setColorFilter(fragment.getResources().getColor(R.color.graySilver),
                            PorterDuff.Mode.SRC_ATOP);
            ChannelFragment2.getOrderSpinner(fragment)
                    .setAdapter(ChannelFragment2.getOrderAdapter(fragment));
            // The order spinner starts on entry 1 of array_order and, like the playlist spinner,
            // gets its selection before its listener.
            ChannelFragment2.getOrderSpinner(fragment).setSelection(1, false);
            ChannelFragment2.getOrderSpinner(fragment)
                    .setOnItemSelectedListener(fragment);
        } catch (JSONException e) {
            // A parse error is only printed: the spinners stay without adapters and the loading
            // flag is not cleared here.
            e.printStackTrace();
        } // try~catch
    }

    @Override
    public void onError(ANError error) {
        Log.e("Tag", "Error: " + error.toString());
        // Clearing the flag lets the scroll listener ask again.
        ChannelFragment2.setLoading(fragment, false);
        ChannelFragment2.hideLoading(fragment);
    }
}
