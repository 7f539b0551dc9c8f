/*
 * Keeps edicts in a local SQLite file through one shared helper. insertEdicts appends rows from a
 * list, and getEdicts reads them back as Edict objects. COLUMNS fixes the read order, which must
 * match both the cursor indices in getEdicts and the Edict constructor's parameter order. The
 * autoincrement id is not read back.
 */
package com.lorrelio.com.paiporta.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrelio.com.paiporta.models.Edicts.Edict;

import java.util.ArrayList;

public class EdictsDatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "edicts.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EDICTS = "edicts";
    /**
     * Entries 0 to 5 line up with getString(0) to getString(5) in getEdicts, so adding or moving a
     * name shifts every index.
     */
    private static final String[] COLUMNS = {"title_ca", "title_es", "subtitle_ca", "subtitle_es",
            "publish_at", "thumbnail"};

    private static EdictsDatabaseHandler instance;

    /**
     * Synchronized so two threads cannot each build a helper. It keeps the application context, so
     * the static instance holds no activity.
     */
    public static synchronized EdictsDatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new EdictsDatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    private EdictsDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EDICTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title_ca TEXT, "
                + "title_es TEXT, subtitle_ca TEXT, subtitle_es TEXT, publish_at TEXT, thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase discards every stored edict and leaves an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EDICTS);
        onCreate(db);
    }

    /** Stores every edict; true only when each insert returned a row id. */
    public boolean insertEdicts(ArrayList<Edict> edicts) {
        SQLiteDatabase db = getWritableDatabase();
        boolean allStored = true;
        // There is no duplicate check, so the same edict inserted twice becomes two rows with
        // different ids. An empty list writes nothing and returns true.
        for (Edict edict : edicts) {
            ContentValues values = new ContentValues();
            values.put("title_ca", edict.getTitle_ca());
            values.put("title_es", edict.getTitle_es());
            values.put("subtitle_ca", edict.getSubtitle_ca());
            values.put("subtitle_es", edict.getSubtitle_es());
            values.put("publish_at", edict.getPublish_at());
            values.put("thumbnail", edict.getThumbnail());
            // insert returns -1 on failure instead of throwing. With no transaction, a failure on
            // the second of three edicts still stores the first and third, and the method returns
            // false.
            if (db.insert(TABLE_EDICTS, null, values) == -1) {
                allStored = false;
            }
        }
        return allStored;
    }

    /** Returns all stored edicts, newest publish_at first. */
    public ArrayList<Edict> getEdicts() {
        ArrayList<Edict> edicts = new ArrayList<>();
        // publish_at is TEXT, so DESC compares strings. A fixed-width, year-first format such as
        // yyyy-MM-dd HH:mm sorts chronologically this way.
        Cursor c = getReadableDatabase().query(TABLE_EDICTS, COLUMNS, null, null, null, null, "publish_at DESC");
        try {
            while (c.moveToNext()) {
                edicts.add(new Edict(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5)));
            }
        } finally {
            // The finally block closes the cursor even when building an Edict throws.
            c.close();
        }
        return edicts;
    }
}
