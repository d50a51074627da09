/*
 * Runs FavoriteDbHelper and HistoryDbHelper on a Robolectric application context. It checks that
 * lookups go by video id alone, that a null id matches or removes nothing, and that one removal
 * clears a row added twice.
 */
package app.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelpersTest {

    /**
     * Every field but the id is fixed, so only the id can tell videos apart.
     */
    static VideoInfo video(String id) {
        return new VideoInfo("2019-05-02T15:00:04.000Z", id, "UCharborlightsmusic00001", "Harbor Lights", "Title",
                "Text", "PT3M20S", 10L, "http://127.0.0.1:1/t.jpg");
    }

    @Test
    public void favouritesAreFoundByVideoIdAndRemovedWithDuplicates() {
        FavoriteDbHelper db = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
        db.addFavorite(video("rhTuvqCdmPG"));
        // The video is added twice, so the removal below must clear both copies for isFavorite to
        // turn false.
        db.addFavorite(video("rhTuvqCdmPG"));
        assertTrue(db.isFavorite(video("rhTuvqCdmPG")));
        assertFalse(db.isFavorite(video("gvbRysUiB9o")));
        assertFalse(db.isFavorite(video(null)));
        // A null argument must leave existing rows untouched.
        db.removeFavorite(null);
        assertTrue(db.isFavorite(video("rhTuvqCdmPG")));
        db.removeFavorite(video("rhTuvqCdmPG"));
        assertFalse(db.isFavorite(video("rhTuvqCdmPG")));
    }

    @Test
    public void historyIsFoundByVideoIdAndRemovedWithDuplicates() {
        HistoryDbHelper db = new HistoryDbHelper(RuntimeEnvironment.getApplication());
        db.addHistory(video("rhTuvqCdmPG"));
        db.addHistory(video("rhTuvqCdmPG"));
        assertTrue(db.isInHistory("rhTuvqCdmPG"));
        assertFalse(db.isInHistory("gvbRysUiB9o"));
        db.removeHistory(null);
        assertTrue(db.isInHistory("rhTuvqCdmPG"));
        db.removeHistory("rhTuvqCdmPG");
        assertFalse(db.isInHistory("rhTuvqCdmPG"));
    }
}
