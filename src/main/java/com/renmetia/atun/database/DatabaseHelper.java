/*
 * Creates and versions an encrypted SQLCipher database with a user table and a key/value config
 * table. The constructor works out the databases directory for the running Android version. The
 * framework calls onCreate on first open and onUpgrade when DATABASE_VERSION rises, and
 * openDataBase can also open the same file directly. close shuts that direct handle before the
 * helper's own.
 */
package com.renmetia.atun.database;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 3;
    public static String DB_NAME = "wovoconnectdb";

    private static final String SQL_CREATE_USER =
            "CREATE TABLE " + "user" + " (" +
                    "id INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
                    "fullName VARCHAR NULL, " +
                    "userName VARCHAR NULL, " +
                    "password VARCHAR NULL, " +
                    "companyEmployeeIDNum VARCHAR NULL, " +
                    "firstName VARCHAR NULL, " +
                    "lastName VARCHAR NULL, " +
                    "phoneNumber VARCHAR NULL, " +
                    "cultureCodeName VARCHAR NULL, " +
                    "cultureCodeId INTEGER NULL, " +
                    "dateTimeZone VARCHAR NULL, " +
                    "token VARCHAR NULL, " +
                    "dob VARCHAR NULL, " +
                    "gender VARCHAR NULL, " +
                    "postalCode VARCHAR NULL " +
                  ");";

    /**
     * Rows are keyed by name, so writing the same key again with replace-on-conflict overwrites
     * that row instead of adding another.
     */
    private static final String SQL_CREATE_CONFIG =
            "CREATE TABLE " + "config" + " (" +
                    "key VARCHAR PRIMARY KEY  NOT NULL  UNIQUE , " +
                    "value TEXT NULL , " +
                    "updated INTEGER NULL " +
                    ");";

    private static final String SQL_DELETE_USER =
            "DROP TABLE IF EXISTS " + "user;";

    private SQLiteDatabase mDataBase;
    private final Context mContext;
    private static String DB_PATH="";
    private static String TAG="DataBaseHelper";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);

        // On API 17 and later the data directory comes from ApplicationInfo, and older versions
        // use the fixed /data/data/<package> layout. DB_PATH is static, so each new helper
        // overwrites it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";


        }
        else
        {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";

        }
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
         // Errors are only logged, and a failure in the first statement also skips creating
         // config.
         try{
            sqLiteDatabase.execSQL(SQL_CREATE_USER);
            sqLiteDatabase.execSQL(SQL_CREATE_CONFIG);
         }catch (Exception e){
             Log.e(TAG, e.getMessage());
         }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change drops both tables and rebuilds them empty, so going from version 2 to
        // 3 loses all stored users and config rows.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS config");
        onCreate(db);
    }

    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }
    public boolean openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        // Opens a second handle on the same file with a passphrase and creates the file if it is
        // missing. This handle is separate from the one the helper itself manages, which is why
        // close shuts both.
        mDataBase = SQLiteDatabase.openDatabase(myPath, "DB_PASSWORD_PLACEHOLDER", null, SQLiteDatabase.CREATE_IF_NECESSARY);

        return mDataBase != null;
    }
    @Override
    public synchronized void close() {
        if(mDataBase != null)
            mDataBase.close();
        super.close();
    }
}
