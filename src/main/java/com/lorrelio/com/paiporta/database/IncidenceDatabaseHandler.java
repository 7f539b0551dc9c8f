/*
 * Stores incidences and their history lines in two tables of one SQLite file, linked only by the
 * cod value. getIncidence reads the incidence row and then, if it exists, its history rows, and
 * returns them together as one Incidence. Writes are split: insertIncidence and
 * updateIncidenceInformation handle the incidence row, while history rows are added one at a time
 * and deleted per incidence. To replace a history, clear it before inserting the new lines.
 * existsIncidence lets a caller choose between insert and update.
 */
package com.lorrelio.com.paiporta.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrelio.com.paiporta.models.Incidence.Incidence;
import com.lorrelio.com.paiporta.models.Incidence.IncidenceHistory;

import java.util.ArrayList;
import java.util.List;

public class IncidenceDatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "incidences.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_INCIDENCES = "incidences";
    private static final String TABLE_HISTORY = "incidence_history";
    /**
     * getIncidence reads by index, so this order must match its getInt, getString and getDouble
     * calls one position at a time.
     */
    private static final String[] INCIDENCE_COLUMNS = {"cod", "status", "user_id", "category", "category_id",
            "subcategory", "subcategory_id", "address", "lat", "lon", "creation_date"};
    /**
     * The history constructor takes these in the same order: cod, status, content, timestamp,
     * date.
     */
    private static final String[] HISTORY_COLUMNS = {"cod", "status", "content", "timestamp", "date"};

    private static IncidenceDatabaseHandler instance;

    /**
     * Synchronized so only one helper is built. It keeps the application context, so the static
     * instance holds no activity.
     */
    public static synchronized IncidenceDatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new IncidenceDatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    private IncidenceDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cod is INTEGER PRIMARY KEY, so a second insert with the same cod fails and the first row
        // stays unchanged.
        db.execSQL("CREATE TABLE " + TABLE_INCIDENCES + " (cod INTEGER PRIMARY KEY, status INTEGER, "
                + "user_id INTEGER, category TEXT, category_id INTEGER, subcategory TEXT, subcategory_id INTEGER, "
                + "address TEXT, lat REAL, lon REAL, creation_date TEXT)");
        // This table has no key or uniqueness rule, so the same line can be stored many times and
        // rows may carry a cod with no incidence row.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (cod INTEGER, status INTEGER, content TEXT, "
                + "timestamp TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped and rebuilt together on any version increase, discarding all
        // stored data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INCIDENCES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    public boolean existsIncidence(int cod) {
        // Counts matching rows. With cod as the primary key the count is only ever 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_INCIDENCES, "cod = ?",
                new String[]{String.valueOf(cod)}) > 0;
    }

    /** Returns the incidence with its history lines in insertion order, or null when there is none. */
    public Incidence getIncidence(int cod) {
        SQLiteDatabase db = getReadableDatabase();
        String[] args = {String.valueOf(cod)};
        Incidence incidence = null;
        // The same args array serves this query and the history query below.
        Cursor c = db.query(TABLE_INCIDENCES, INCIDENCE_COLUMNS, "cod = ?", args, null, null, null);
        try {
            if (c.moveToFirst()) {
                incidence = new Incidence();
                incidence.setCod(c.getInt(0));
                incidence.setStatus(c.getInt(1));
                incidence.setUser_id(c.getInt(2));
                incidence.setCategory(c.getString(3));
                incidence.setCategory_id(c.getInt(4));
                incidence.setSubcategory(c.getString(5));
                incidence.setSubcategory_id(c.getInt(6));
                incidence.setAddress(c.getString(7));
                incidence.setLat(c.getDouble(8));
                incidence.setLon(c.getDouble(9));
                incidence.setCreation_date(c.getString(10));
            }
        } finally {
            c.close();
        }
        // For an unknown cod the method stops here and runs no history query.
        if (incidence == null) {
            return null;
        }

        List<IncidenceHistory> lines = new ArrayList<>();
        // The history table has no INTEGER PRIMARY KEY, so rowid is the implicit key SQLite
        // assigns on each insert.
        c = db.query(TABLE_HISTORY, HISTORY_COLUMNS, "cod = ?", args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                lines.add(new IncidenceHistory(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3),
                        c.getString(4)));
            }
        } finally {
            c.close();
        }
        // The list is set even when empty, so this method never returns an Incidence with a null
        // history list.
        incidence.setInc_historial_lines(lines);
        return incidence;
    }

    public void insertIncidence(Incidence incidence) {
        // The insert result is ignored. For a cod already stored, insert returns -1 without
        // throwing and the existing row stays as it was.
        getWritableDatabase().insert(TABLE_INCIDENCES, null, toValues(incidence));
    }

    /** Overwrites the stored row with the same cod with the incidence's fields. */
    public void updateIncidenceInformation(Incidence incidence) {
        // When no row has that cod, zero rows change and no row is created. The values carry the
        // same cod as the where clause, so the key itself stays put.
        getWritableDatabase().update(TABLE_INCIDENCES, toValues(incidence), "cod = ?",
                new String[]{String.valueOf(incidence.getCod())});
    }

    /**
     * Each call adds one row and replaces nothing, so calling it twice with the same line stores
     * the line twice.
     */
    public void insertIncidenceHistory(IncidenceHistory history) {
        ContentValues values = new ContentValues();
        values.put("cod", history.getCod());
        values.put("status", history.getStatus());
        values.put("content", history.getContent());
        values.put("timestamp", history.getTimestamp());
        values.put("date", history.getDate());
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    public void clearIncidenceHistoryForIncidence(int cod) {
        // Deletes every history row for that cod and leaves the incidence row untouched.
        getWritableDatabase().delete(TABLE_HISTORY, "cod = ?", new String[]{String.valueOf(cod)});
    }

    /**
     * The history list is not part of these values, because it lives only in the history table.
     */
    private ContentValues toValues(Incidence incidence) {
        ContentValues values = new ContentValues();
        values.put("cod", incidence.getCod());
        values.put("status", incidence.getStatus());
        values.put("user_id", incidence.getUser_id());
        values.put("category", incidence.getCategory());
        values.put("category_id", incidence.getCategory_id());
        values.put("subcategory", incidence.getSubcategory());
        values.put("subcategory_id", incidence.getSubcategory_id());
        values.put("address", incidence.getAddress());
        values.put("lat", incidence.getLat());
        values.put("lon", incidence.getLon());
        values.put("creation_date", incidence.getCreation_date());
        return values;
    }
}
