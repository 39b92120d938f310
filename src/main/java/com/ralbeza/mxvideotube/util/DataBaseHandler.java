/*
 * Creates the history table on first open and adds one row per InsertHistory call, opening and
 * closing a writable connection each time.
 */
package com.ralbeza.mxvideotube.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbeza.mxvideotube.model.YoutubeHistoryModal;

/** The app's SQLite database: the history of the videos that were opened. */
public class DataBaseHandler extends SQLiteOpenHelper {
    public static final String TABLE_HISTORY = "history";

    public DataBaseHandler(Context context) {
        // Schema version 1; raising it runs onUpgrade.
        super(context, "mxvideotube.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT _id gives insertion order when rows are sorted by it; every other
        // column is TEXT, so counts and durations are kept as the strings given.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT, title TEXT,"
                + " thumbnail TEXT, duration TEXT, watched TEXT, likes TEXT, views TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all stored history before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    public void InsertHistory(YoutubeHistoryModal history) {
        ContentValues values = new ContentValues();
        values.put("video_id", history.getId());
        values.put("title", history.getTitle());
        values.put("thumbnail", history.getThumbnail());
        values.put("duration", history.getDuration());
        values.put("watched", history.getWatched());
        values.put("likes", history.getLikes());
        values.put("views", history.getViews());
        // Opened for each insert and closed right after it, so callers hold no connection.
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_HISTORY, null, values);
        db.close();
    }
}
