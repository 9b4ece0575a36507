/*
 * Opens the app's SQLite database file and creates the content, service, category and user tables
 * on first use. On any version change it drops all four tables and builds them again, so every
 * stored row is lost on upgrade.
 */
package obbera.sy.premium.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * Renaming this opens a new, empty database file instead of the existing one.
     */
    public static final String DATABASE_NAME = "PremiumServices2.db";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ContentContract.SQL_CREATE_CONTENT_TABLE);
        db.execSQL(ServiceContract.SQL_CREATE_SERVICE_TABLE);
        db.execSQL(CategoryContract.SQL_CREATE_CATEGORY_TABLE);
        db.execSQL(UserContract.SQL_CREATE_USER_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL(ContentContract.SQL_DELETE_CONTENT_TABLE);
        db.execSQL(ServiceContract.SQL_DELETE_SERVICE_TABLE);
        db.execSQL(CategoryContract.SQL_DELETE_CATEGORY_TABLE);
        db.execSQL(UserContract.SQL_DELETE_USER_TABLE);

        onCreate(db);
    }
}
