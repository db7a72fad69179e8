/*
 * Opens book.db at version 1 and creates the user table on first open; setUserData overwrites the
 * table's contents with one user inside a single transaction, so the delete and the insert commit
 * together.
 */
package com.norbevan.book.storage.local.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbevan.book.model.User;

/**
 * The app's database: one table with one row, the current user, in the columns the sister apps
 * read (userId, email, password, deviceId, isFromSocial).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "book.db";
    /**
     * Raising it makes SQLiteOpenHelper call onUpgrade on existing databases, which does nothing
     * here, so the table keeps its first layout.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String USER_TABLE = "user";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + USER_TABLE + " (userId INTEGER, email TEXT, password TEXT, deviceId TEXT, isFromSocial INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the one row with this user.
     */
    public void setUserData(User user) {
        ContentValues values = new ContentValues();
        values.put("userId", user.getId());
        values.put("email", user.getEmail());
        values.put("password", user.getPassword());
        values.put("deviceId", user.getDeviceId());
        // SQLite has no boolean type, so the flag goes in as 1 or 0.
        values.put("isFromSocial", user.isFromSocial() ? 1 : 0);

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // A null where clause deletes every row, which leaves the table with just the row
            // inserted next.
            db.delete(USER_TABLE, null, null);
            db.insert(USER_TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
