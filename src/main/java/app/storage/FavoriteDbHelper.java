/*
 * Stores favorited videos in one SQLite table inside favorite.sqlite, with one row per VideoInfo
 * and lookups made by video id. Each public method opens the database through SQLiteOpenHelper,
 * runs a single insert, delete or count query, and closes the handle in its finally block. Callers
 * therefore need no open or close step, and every call starts on a fresh connection. The database
 * and cursor fields are shared by all three methods but only hold the handles of the current call.
 * SQLite errors are printed and swallowed: a failed add or remove is silent, and a failed lookup
 * reports false.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.VideoInfo;

public class FavoriteDbHelper extends SQLiteOpenHelper
{
    /**
     * Overwritten by each call and closed again before that call returns, so no connection stays
     * open between calls.
     */
    public SQLiteDatabase database;
    public Cursor cursor;

    public FavoriteDbHelper(Context context)
    {
        // SQLiteOpenHelper runs onCreate only when favorite.sqlite does not exist yet. Changing
        // the CREATE statement without raising the version from 1 leaves existing databases on the
        // old schema.
        super(context, "favorite.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // SQLite fills in _id itself. view_count is declared LONG, which SQLite gives NUMERIC
        // affinity, and every other field is TEXT.
        db.execSQL("CREATE TABLE favorite_code(_id INTEGER primary key autoincrement,published_at TEXT,video TEXT" +
                ",channel_id TEXT,channel TEXT,title TEXT,description TEXT" +
                ",duration TEXT,view_count LONG,image_path TEXT " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    public void addFavorite(VideoInfo videoInfo)
    {
        try
        {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("published_at", videoInfo.publishedAt);
            // removeFavorite and isFavorite look rows up by the "video" column, which holds
            // videoId.
            values.put("video", videoInfo.videoId);
            values.put("channel_id", videoInfo.channelId);
            values.put("channel", videoInfo.channelTitle);
            values.put("title", videoInfo.title);
            values.put("description", videoInfo.description);
            values.put("duration", videoInfo.duration);
            values.put("view_count", videoInfo.viewCount);
            values.put("image_path", videoInfo.thumbnailUrl);

            // Rows are added without checking for an existing entry, so adding the same video
            // twice stores two rows.
            database.insert("favorite_code", null, values);
        } catch (SQLiteException e)
        {
            e.printStackTrace();
        } finally
        {
            // This close runs after success and failure alike; the next call reopens the database
            // through getWritableDatabase.
            if (database != null && database.isOpen())
            {
                database.close();
            }
        }
    }

    public void removeFavorite(VideoInfo videoInfo)
    {
        try
        {
            database = getWritableDatabase();
            // A null argument still opens and closes the database but deletes nothing.
            if (videoInfo != null)
            {
                // This removes every row whose "video" equals videoId, duplicates included.
                database.delete("favorite_code","video =? ", new String[]{videoInfo.videoId});
            }
        } catch (SQLiteException e)
        {
            e.printStackTrace();
        } finally
        {
            if (database != null && database.isOpen())
            {
                database.close();
            }
        }
    }

    public boolean isFavorite(VideoInfo videoInfo)
    {
        try
        {
            database = getReadableDatabase();
            // A null videoId makes the bind throw IllegalArgumentException, which is caught
            // here and yields false.
            cursor = database.rawQuery("SELECT * FROM favorite_code WHERE video =? ", new String[]{videoInfo.videoId});
            // Every column is selected but only the row count is read, so one or more matching
            // rows gives true.
            int count = cursor.getCount();
            if (count == 0)
            {
                return false;
            } else
            {
                return true;
            }
        } catch (SQLiteException e)
        {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } finally
        {
            // The cursor is closed before the database it was read from.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            if (database != null && database.isOpen())
            {
                database.close();
            }
        }
        // Reached only after one of the catch blocks ran, so a failed query reads as "not a
        // favorite".
        return false;
    }
}
