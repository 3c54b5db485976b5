/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): its native library can't load on the JVM.
 * This is the library's base SQL error, thrown by the stand-in's DatabaseHelper path.
 */
package net.sqlcipher;

/**
 * An error from the database, as SQLCipher's own net.sqlcipher.SQLException.
 */
public class SQLException extends RuntimeException {

    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }
}
