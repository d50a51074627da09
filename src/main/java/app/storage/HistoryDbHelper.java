/*
 * Keeps a history of videos in the history_code table of history.sqlite, using the same columns as
 * the favorites store. addHistory inserts a whole VideoInfo, while removeHistory and isInHistory
 * take a bare video id and match it against the "video" column. Each method opens its own
 * connection and closes it, along with any cursor, in a finally block. The shared database and
 * cursor fields hold those handles only for the length of one call. SQLite errors are printed and
 * not rethrown.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.VideoInfo;

public class HistoryDbHelper extends SQLiteOpenHelper
{
    public SQLiteDatabase database;
    public Cursor cursor;

    public HistoryDbHelper(Context context)
    {
        // onCreate runs only when history.sqlite is first created, at version 1.
        super(context, "history.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE history_code(_id INTEGER primary key autoincrement,published_at TEXT,video TEXT" +
                ",channel_id TEXT,channel TEXT,title TEXT,description TEXT" +
                ",duration TEXT,view_count LONG,image_path TEXT " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    public void addHistory(VideoInfo videoInfo)
    {
        try
        {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("published_at", videoInfo.publishedAt);
            // removeHistory and isInHistory match their argument against "video", which holds
            // videoId.
            values.put("video", videoInfo.videoId);
            values.put("channel_id", videoInfo.channelId);
            values.put("channel", videoInfo.channelTitle);
            values.put("title", videoInfo.title);
            values.put("description", videoInfo.description);
            values.put("duration", videoInfo.duration);
            values.put("view_count", videoInfo.viewCount);
            values.put("image_path", videoInfo.thumbnailUrl);
            // Each call appends a new row even if the id is already stored, so a video added twice
            // has two rows and removeHistory deletes both.
            database.insert("history_code", null, values);
        } catch (SQLiteException e)
        {
            e.printStackTrace();
        } finally
        {
            if (database != null&& database.isOpen())
            {
                database.close();
            }
        }
    }

    public void removeHistory(String videoId)
    {
        try
        {
            database = getWritableDatabase();
            // A null id skips the delete; the database is still opened and then closed.
            if (videoId != null)
            {
                database.delete("history_code", "video =? ", new String[]{videoId});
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

    public boolean isInHistory(String videoId)
    {
        try
        {
            database = getReadableDatabase();
            // Any row count above zero means the id is in history.
            cursor = database.rawQuery("SELECT * FROM history_code WHERE video =? ", new String[]{videoId});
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
        } finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            if (database != null && database.isOpen())
            {
                database.close();
            }
        }
        // Reached only after a caught SQLiteException, so a failed query reports false.
        return false;
    }

}
