package com.renmetia.atun.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.SplashScreenActivity;
import com.renmetia.atun.model.UserModel;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class DbUtil {

    /**
     * A new instance always has a null helper, so every DbUtil creates its own DatabaseHelper.
     */
    private DatabaseHelper mDbHelper=null;
    private Long insertResult;
    private int updateResult;
    private SQLiteDatabase db;
    Context context;

    public DbUtil(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(context);
        }
        // Through the helper this may create or upgrade the database. Later writes use this same
        // handle.
        db = mDbHelper.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        this.context = context;
    }


    public Long insertUserDetails(UserModel userModel) {

        ContentValues values = new ContentValues();
        try{
            values.put("id", userModel.getUserID());
            values.put("userName", userModel.getEmployeeID());
            values.put("password", userModel.getPassword());
            values.put("companyEmployeeIDNum", userModel.getCompanyEmployeeIDNum());
            values.put("fullName", userModel.getFullName());
            values.put("firstName", userModel.getFirstName());
            values.put("lastName",userModel.getLastName());
            values.put("cultureCodeName", userModel.getCultureCodeName());
            // A culture code that is null or not numeric is left out; the rest of the row is kept.
            try {
                values.put("cultureCodeId", Integer.parseInt(userModel.getCultureCodeID()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            values.put("phoneNumber", userModel.getPhoneNo());
            values.put("dateTimeZone", userModel.getDateTimeZone());
            values.put("dob", userModel.getDob());
            values.put("gender", userModel.getGender());
            values.put("postalCode", userModel.getPostalCode());
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            if (db.isOpen()) {

                // Replaces any row with the same id. If the db is closed, the method returns the
                // last result this object stored, or null if nothing has been inserted yet.
                insertResult = db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // The insert's row id, or -1 if it failed.
        return insertResult;
    }


    /**
     * The password is not touched here, so the stored value stays. Returns the number of rows
     * changed, or the last result if the db is closed.
     */
    public int updateUserDetails(UserModel userModel,String id) {

        ContentValues values = new ContentValues();
        try{
            values.put("id", userModel.getUserID());
            values.put("userName", userModel.getUserName());
            values.put("companyEmployeeIDNum", userModel.getCompanyEmployeeIDNum());
            values.put("fullName", userModel.getFullName());
            values.put("firstName", userModel.getFirstName());
            values.put("lastName",userModel.getLastName());
            values.put("cultureCodeName", userModel.getCultureCodeName());
            try {
                values.put("cultureCodeId", Integer.parseInt(userModel.getCultureCodeID()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            values.put("phoneNumber", userModel.getPhoneNo());
            values.put("dateTimeZone", userModel.getDateTimeZone());
            values.put("dob", userModel.getDob());
            values.put("gender", userModel.getGender());
            values.put("postalCode", userModel.getPostalCode());
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            if (db.isOpen()) {
                updateResult = db.update("user", values, "id= ?", new String[]{String.valueOf(id)});
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return updateResult;
    }



    /**
     * If no row matches, an empty UserModel is returned. Null text columns come back as the string
     * "null" through String.valueOf.
     */
    public UserModel getUSerDetails(int id){

        UserModel userModel = new UserModel();

        String[] projection = {
                "id",
                "userName",
                "password",
                "companyEmployeeIDNum",
                "firstName",
                "lastName",
                "fullName",
                "phoneNumber",
                "dateTimeZone",
                "cultureCodeId",
                "cultureCodeName",
                "dob",
                "gender",
                "postalCode"
        };

        String selection = "id"  + "= ? ";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = db.query(
                "user",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null ,                  // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        try {
            if (cursor.moveToFirst()) {
                userModel.setUserID(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
                userModel.setUserName(String.valueOf(cursor.getString(cursor.getColumnIndex("userName"))));
                userModel.setPassword(String.valueOf(cursor.getString(cursor.getColumnIndex("password"))));
                userModel.setCompanyEmployeeIDNum(String.valueOf(cursor.getString(cursor.getColumnIndex("companyEmployeeIDNum"))));
                userModel.setFullName(String.valueOf(cursor.getString(cursor.getColumnIndex("fullName"))));
                userModel.setPhoneNo(String.valueOf(cursor.getString(cursor.getColumnIndex("phoneNumber"))));
                userModel.setDateTimeZone(String.valueOf(cursor.getString(cursor.getColumnIndex("dateTimeZone"))));
                // A null cultureCodeId reads as 0.
                userModel.setCultureCodeID(String.valueOf(cursor.getInt(cursor.getColumnIndex("cultureCodeId"))));
                userModel.setCultureCodeName(String.valueOf(cursor.getString(cursor.getColumnIndex("cultureCodeName"))));
                userModel.setFirstName(String.valueOf(cursor.getString(cursor.getColumnIndex("firstName"))));
                userModel.setLastName(String.valueOf(cursor.getString(cursor.getColumnIndex("lastName"))));
                userModel.setDob(String.valueOf(cursor.getString(cursor.getColumnIndex("dob"))));
                userModel.setGender(String.valueOf(cursor.getString(cursor.getColumnIndex("gender"))));
                userModel.setPostalCode(String.valueOf(cursor.getString(cursor.getColumnIndex("postalCode"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return userModel;
    }

    /**
     * Returns "" when there is no row for this key, so callers cannot tell a missing token from an
     * empty one.
     */
    public String getSavedToken(String channel){

        String userToken;

        String [] projection = {
                "value"
        };

        String selection = "key" + "= ? ";
        String selectionArgs[] = {channel};

        Cursor cursor = db.query(
                "config",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null ,                  // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        try {
            if (cursor.moveToFirst()) {
                userToken = cursor.getString(cursor.getColumnIndex("value"));
            }else {
                userToken = "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userToken;
    }

    public void closeDB(){
        if (db != null){
            db.close();
        }
    }

    /**
     * This function completly reset the application to its first onstart.
     * A fresh install like behavior
     * @param context : a valid context ( current activity context can be used)
     */
    public void resetApplication(final Context context){
        /*
        Here we want to delete everything in the application's data dir
        (the parent of the internal cache dir), except the lib folder.

        path exemple : /data/data/APP_PACKAGE/cache
        * */
        final File cache = WovoApplication.getInstance().getContext().getCacheDir();
        final File appDir = new File(cache.getParent());//get the /data/data/APP_PACKAGE/
        if(appDir.exists()){//for ech folder inside the APP_PACKAGE folder delete them except the lib folder
            final String[] fileNames = appDir.list();
            // list() returns null on an I/O error, which would throw here.
            for(final String fileName : fileNames){
                // The lib folder is kept; everything else in the data dir, including databases, is
                // removed.
                if(!fileName.equals("lib")){
                    deleteDir(new File(appDir, fileName));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + fileName +" DELETED ");
                }
            }
        }

        context.getSharedPreferences("keepLogged", Context.MODE_PRIVATE).edit().clear().apply();

        context.getSharedPreferences("MAIN_RESOURCE", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("RESOURCES_VERSION", Context.MODE_PRIVATE).edit().clear().apply();
        //launch a new restarted instance of the application
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(context, SplashScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//erase the activity stack
                //start the application
                context.startActivity(intent);
            }
        }, 100);

        try {
            //clear the webview cache
            final WebView webView = new WebView(context);
            webView.clearCache(true);
        }catch (final Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Deletes depth-first, because a directory can only be deleted once it is empty. The first
     * failure stops the walk and returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // If dir is null this throws; a plain file is simply deleted.
        return dir.delete();
    }

    public void insertToken(String token,String channel, int updated){

        // Null or empty tokens are ignored, so an existing stored token is never overwritten with
        // blank.
        if(token == null || token.equals("") || token.isEmpty()) {
        }else{
            ContentValues values = new ContentValues();
            values.put("key", channel);
            values.put("value", token);
            values.put("updated", updated);

            // Keyed by channel, so each channel has one token row that is replaced on each insert.
            db.insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public boolean isTokenUpdated(String channel) { // check whether the updated is 0 or 1.

        String [] projection = {
                "updated"
        };

        String selection = "key" + "= ? ";
        String selectionArgs[] = {channel};

        Cursor cursor = db.query(
                "config",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null ,                  // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        if(cursor.moveToFirst()) {
            // Only exactly 1 counts as updated; a missing row, 0 or NULL all give false.
            if (cursor.getInt(cursor.getColumnIndex("updated")) == 1) { // token is updated
                if (cursor != null) {
                    cursor.close();
                }
                return true;

            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return false;

            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }


    /**
     * Sets the updated flag to 1 when check is true, else 0. Updating a row that does not exist
     * changes nothing.
     */
    public void tokenUpdated(String channel, boolean check){
        if(check){ //if token is updated

            // Replaces the shared handle with a writable one, and later calls on this object reuse
            // it.
            db = mDbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");

            // New value for one column
            ContentValues values = new ContentValues();
            values.put("updated", 1);

            // Which row to update, based on the key
            String where = "key" + "= ?";
            String[] whereArgs = { channel };

            db.updateWithOnConflict("config",
                    values,
                    where,
                    whereArgs,
                    SQLiteDatabase.CONFLICT_REPLACE);


        } else {

            db = mDbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");

            // New value for one column
            ContentValues values = new ContentValues();
            values.put("updated", 0);

            // Which row to update, based on the key
            String where = "key" + "= ?";
            String[] whereArgs = { channel };

            db.updateWithOnConflict("config",
                    values,
                    where,
                    whereArgs,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

    }
}
