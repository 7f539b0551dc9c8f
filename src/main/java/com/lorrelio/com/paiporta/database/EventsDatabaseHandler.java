/*
 * Reads events from a local SQLite file through one shared helper, either one event by id or all
 * events ordered by start date. Both paths convert rows through readEvent, so they build Event the
 * same way. COLUMNS fixes the positions readEvent reads.
 */
package com.lorrelio.com.paiporta.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrelio.com.paiporta.models.Events.Event;

import java.util.ArrayList;

public class EventsDatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "events.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EVENTS = "events";
    /**
     * readEvent reads by position, so id must stay at index 0 and thumbnail at 7. Reordering these
     * names needs the same change there.
     */
    private static final String[] COLUMNS = {"id", "title_ca", "title_es", "type_ca", "type_es",
            "start_date", "end_date", "thumbnail"};

    private static EventsDatabaseHandler instance;

    /**
     * Synchronized so only one helper is built. It keeps the application context, so the static
     * instance holds no activity.
     */
    public static synchronized EventsDatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new EventsDatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    private EventsDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid. A row keeps the id
        // it is given, and a repeated id cannot be inserted.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (id INTEGER PRIMARY KEY, title_ca TEXT, title_es TEXT, "
                + "type_ca TEXT, type_es TEXT, start_date TEXT, end_date TEXT, thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase discards all stored events.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }

    /** Returns the event with that id, or null when there is none. */
    public Event getEvent(int id) {
        // The id is bound as an argument, and because it is the primary key at most one row
        // matches, so moveToFirst is enough.
        Cursor cursor = getReadableDatabase().query(TABLE_EVENTS, COLUMNS, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? readEvent(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Returns all stored events ordered by start_date. */
    public ArrayList<Event> getEvents() {
        ArrayList<Event> events = new ArrayList<>();
        // start_date is TEXT, so ascending order is string order. That matches time order only for
        // fixed-width, year-first text.
        Cursor cursor = getReadableDatabase().query(TABLE_EVENTS, COLUMNS, null, null, null, null, "start_date");
        try {
            while (cursor.moveToNext()) {
                events.add(readEvent(cursor));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Shared by getEvent and getEvents so both map the cursor positions in COLUMNS the same way.
     */
    private Event readEvent(Cursor c) {
        return new Event(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                c.getString(5), c.getString(6), c.getString(7));
    }
}
