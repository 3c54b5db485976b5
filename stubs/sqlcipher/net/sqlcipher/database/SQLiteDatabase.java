/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): its native library can't load on the JVM.
 * SQLiteDatabase here wraps an android.database.sqlite.SQLiteDatabase and hands every call on to
 * it. The password is accepted and not used: nothing is encrypted. Only the members the app calls
 * are here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * An open database, handing on to the platform's SQLite.
 */
public class SQLiteDatabase {

    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here. The platform's SQLite needs none, so there is
     * nothing to load.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Opens the file at path; the password is accepted and not used.
     */
    public static SQLiteDatabase openDatabase(String path, String password,
                                              android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        try {
            // A wrong password opens the file here, unlike SQLCipher, where a wrong key makes
            // opening throw SQLiteException.
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
        } catch (android.database.sqlite.SQLiteException e) {
            // Only the message is carried over; the platform exception is not kept as the cause.
            throw new SQLiteException(e.getMessage());
        }
    }

    public void execSQL(String sql) {
        try {
            database.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
                                     int conflictAlgorithm) {
        try {
            return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return database.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause,
                                    String[] whereArgs, int conflictAlgorithm) {
        try {
            return database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        try {
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
