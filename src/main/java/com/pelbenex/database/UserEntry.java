/*
 * Stores (username, appKey) pairs in a one-table SQLite database and looks them up again. A lazily
 * created singleton helper opens the database with the application context and creates the table
 * on first use.
 */
package com.pelbenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbenex.application.JGApplication;

/** An IM user kept in the app's SQLite database. */
public class UserEntry {
    private static final String TABLE = "users";

    public final String username;
    public final String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("appkey", appKey);
        // The composite primary key allows one row per pair. Inserting a pair that already exists
        // makes insert return -1 and leaves the old row in place, without throwing.
        Helper.get().getWritableDatabase().insert(TABLE, null, values);
    }

    public static UserEntry getUser(String username, String appKey) {
        Cursor cursor = Helper.get().getReadableDatabase().rawQuery(
                "SELECT username, appkey FROM " + TABLE + " WHERE username = ? AND appkey = ?",
                new String[]{username, appKey});
        try {
            // Returns null when no row matches, and the key allows at most one match. The finally
            // block closes the cursor even if reading a column throws.
            return cursor.moveToFirst() ? new UserEntry(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        private static Helper instance;

        private Helper(Context context) {
            super(context, "jchat.db", null, 1);
        }

        static synchronized Helper get() {
            if (instance == null) {
                // JGApplication.onCreate must have set the context before the first call.
                instance = new Helper(JGApplication.context);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (username TEXT NOT NULL, appkey TEXT NOT NULL, PRIMARY KEY (username, appkey))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
