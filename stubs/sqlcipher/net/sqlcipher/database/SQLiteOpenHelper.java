/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): its native library can't load on the JVM.
 * SQLiteOpenHelper here keeps an inner android.database.sqlite.SQLiteOpenHelper that creates,
 * upgrades and opens the database, and hands it to the subclass as a net.sqlcipher SQLiteDatabase.
 * The password is accepted and not used: nothing is encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * Creates, upgrades and opens a database through the platform's SQLiteOpenHelper.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Any password, even a wrong one, opens the database here, unlike SQLCipher, which throws on a
     * wrong key.
     */
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        try {
            return new SQLiteDatabase(helper.getReadableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        try {
            return new SQLiteDatabase(helper.getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public synchronized void close() {
        helper.close();
    }
}
