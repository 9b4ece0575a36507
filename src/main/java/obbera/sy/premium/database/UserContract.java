/*
 * Keeps a user table of user ids, each with a last-update string, reached through
 * PremiumApplication.mDbHelper. addNewUser inserts an id only if getAllUsers does not already list
 * it. updateUser rewrites the last-update value of an existing id, and getUserLastUpdate reads
 * that value back.
 */
package obbera.sy.premium.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

import obbera.sy.premium.PremiumApplication;

public class UserContract {

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Both the user id and the last update are stored as TEXT; no constraint stops repeated user
     * ids.
     */
    public static final String SQL_CREATE_USER_TABLE =
            "CREATE TABLE " + UserConstants.TABLE_NAME + " (" +
                    UserConstants._ID + " INTEGER PRIMARY KEY," +
                    UserConstants.USER_ID + TEXT_TYPE + COMMA_SEP +
                    UserConstants.LAST_UPDATE + TEXT_TYPE +
                    " )";

    public static final String SQL_DELETE_USER_TABLE =
            "DROP TABLE IF EXISTS " + UserConstants.TABLE_NAME;

    public static abstract class UserConstants implements BaseColumns {
        public static final String TABLE_NAME = "user";
        public static final String USER_ID = "userid";
        public static final String LAST_UPDATE = "lastupdate";
    }

    /**
     * Returns 0 for an id already stored; otherwise it returns the row id from insert, or -1 if
     * the insert fails. Matching uses String.equals, so ids that differ in case or spacing count
     * as different.
     */
    public static long addNewUser(String userId, String lastUpdate){

        ArrayList<String> userList = getAllUsers();
        int userPosition = -1;
        // checking if this user not exists in the database before.
        for(int i=0; i<userList.size(); i++){
            String currentUserId = userList.get(i);
            if(currentUserId.equals(userId)){
                userPosition = i;
                break;
            }
        }
        // if there is a such user existed in the database, we do not need to insert it again.
        if(userPosition > -1){
            return 0;
        }
        SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UserConstants.USER_ID, userId);
        values.put(UserConstants.LAST_UPDATE, lastUpdate);

        long newRowId;
        newRowId = db.insert(
                UserConstants.TABLE_NAME,
                null,
                values);
        return newRowId;
    }
    /**
     * Returns only the user id column, one string per row, and an empty list for an empty table.
     */
    public static ArrayList<String> getAllUsers() {

        SQLiteDatabase db =PremiumApplication.mDbHelper.getReadableDatabase();
        ArrayList< String > usersList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + UserConstants.TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String userId = c.getString(c.getColumnIndex(UserConstants.USER_ID));
                usersList.add(userId);
            } while (c.moveToNext());
        }
        return usersList;
    }
    /**
     * The int goes unquoted into the query. Because the column has TEXT affinity, SQLite compares
     * it as text, so 42 matches a stored "42". Returns an empty string when no row matches, and
     * the last row's value when several do.
     */
    public static String getUserLastUpdate(int userId) {
        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + UserConstants.TABLE_NAME + " WHERE " +
                UserConstants.USER_ID + " = " + userId;
        Cursor c = db.rawQuery(selectQuery, null);

        String lastUpate = "";
        if (c.moveToFirst()) {
            do {
                lastUpate =c.getString(c.getColumnIndex(UserConstants.LAST_UPDATE));
            } while (c.moveToNext());
        }
        return lastUpate;
    }
    /**
     * Returns the number of rows changed; an id not in the table gives 0 and nothing is inserted.
     */
    public static long updateUser(String userId, String lastUpdate){

        SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UserContract.UserConstants.LAST_UPDATE, lastUpdate);
        // a null id matches no row
        if (userId == null) {
            return 0;
        }
        // Which row to update, based on the ID
        String selection = UserConstants.USER_ID + " = ?";

        long newRowId = db.update(
                UserConstants.TABLE_NAME,
                values,
                selection,
                new String[]{userId});
        return newRowId;
    }
}
