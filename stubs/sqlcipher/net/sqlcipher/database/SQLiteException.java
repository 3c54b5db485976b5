/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): its native library can't load on the JVM.
 * The stand-in's SQLiteDatabase turns android.database.sqlite errors into this type, so the
 * app's catch blocks for net.sqlcipher.database.SQLiteException see them as with the library.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

/**
 * An SQLite error, as SQLCipher's own SQLiteException.
 */
public class SQLiteException extends SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }
}
