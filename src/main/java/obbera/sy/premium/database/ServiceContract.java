/*
 * Stores services in the local service table and reads them back as Service objects. Every call
 * uses the shared helper's database from PremiumApplication.mDbHelper. Services are matched by
 * server id, not by row id: addNewService skips a server id that is already present,
 * getServiceById looks rows up by server id, and updateService inserts a missing service before
 * rewriting its category, image and color. The table has no uniqueness rule on server id; only the
 * scan in addNewService keeps one row per server id.
 */
package obbera.sy.premium.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.model.Service;

public class ServiceContract {

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Column names come from ServiceConstants. _ID is declared INTEGER PRIMARY KEY, so SQLite
     * fills it with the row id when an insert leaves it out, as addNewService does.
     */
    public static final String SQL_CREATE_SERVICE_TABLE =
            "CREATE TABLE " + ServiceConstants.TABLE_NAME + " (" +
                    ServiceConstants._ID + " INTEGER PRIMARY KEY," +
                    ServiceConstants.COLUMN_NAME_CATEGORY_ID + INTEGER_TYPE + COMMA_SEP +
                    ServiceConstants.COLUMN_NAME_IMAGE + TEXT_TYPE + COMMA_SEP +
                    ServiceConstants.COLUMN_NAME_COLOR + INTEGER_TYPE + COMMA_SEP +
                    ServiceConstants.COLUMN_NAME_SERVER_ID + INTEGER_TYPE +
                    " )";
    public static final String SQL_DELETE_SERVICE_TABLE =
            "DROP TABLE IF EXISTS " + ServiceConstants.TABLE_NAME;

    /**
     * Inherits _ID from BaseColumns; these strings must match the columns built in
     * SQL_CREATE_SERVICE_TABLE.
     */
    public static abstract class ServiceConstants implements BaseColumns {
        public static final String TABLE_NAME = "service";
        public static final String COLUMN_NAME_CATEGORY_ID = "categoryid";
        public static final String COLUMN_NAME_SERVER_ID = "serverid";
        public static final String COLUMN_NAME_IMAGE = "image";
        public static final String COLUMN_NAME_COLOR = "color";
    }
    /**
     * Returns 0 when the server id already exists; otherwise it returns the new row id from
     * insert, which is -1 if the insert fails.
     */
    public static long addNewService(int categoryId, String image, int serverId){
        // Reads the whole table to check for a duplicate, so each insert costs a full scan.
        ArrayList<Service> serviceList = getAllServices();
        int servicePosition = -1;
        // checking if this service not exists in the database before.
        for(int i=0; i<serviceList.size(); i++){
            if(serviceList.get(i).getServerId() == serverId){
                servicePosition = i;
                break;
            }
        }
        // if there is a such service existed in the database, we do not need to insert it again.
        if(servicePosition > -1){
            return 0;
        }
        SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServiceConstants.COLUMN_NAME_CATEGORY_ID, categoryId);
        values.put(ServiceConstants.COLUMN_NAME_SERVER_ID, serverId);
        values.put(ServiceConstants.COLUMN_NAME_IMAGE, image);
        // The color is not passed in; it is looked up from the category through
        // CategoryContract.getColor.
        values.put(ServiceConstants.COLUMN_NAME_COLOR, CategoryContract.getColor(categoryId));

        long newRowId;
        newRowId = db.insert(
                ServiceConstants.TABLE_NAME,
                null,
                values);
        return newRowId;
    }
    public static ArrayList<Service> getAllServices() {

        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        ArrayList< Service > serviceList = new ArrayList<Service>();
        String selectQuery = "SELECT  * FROM " + ServiceConstants.TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, so the list comes back empty rather than null.
        if (c.moveToFirst()) {
            do {
                Service service = new Service();
                // Columns are found by name, so their order in the table does not matter.
                service.setId(c.getInt(c.getColumnIndex(ServiceConstants._ID)));
                service.setIconUrl(c.getString(c.getColumnIndex(ServiceConstants.COLUMN_NAME_IMAGE)));
                service.setCategoryId(c.getInt(c.getColumnIndex(ServiceConstants.COLUMN_NAME_CATEGORY_ID)));
                service.setServerId(c.getInt(c.getColumnIndex(ServiceConstants.COLUMN_NAME_SERVER_ID)));
                service.setServiceColor(c.getInt(c.getColumnIndex(ServiceConstants.COLUMN_NAME_COLOR)));

                serviceList.add(service);
            } while (c.moveToNext());
        }
        c.close();
        return serviceList;
    }
    /**
     * Despite the parameter name, this matches the server id column. It returns null when no row
     * matches and reads only the first row when several do.
     */
    public static Service getServiceById(int serviceId) {
        SQLiteDatabase db =PremiumApplication.mDbHelper.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + ServiceConstants.TABLE_NAME + " WHERE " +
                ServiceConstants.COLUMN_NAME_SERVER_ID + " = " + serviceId;

        Cursor c = db.rawQuery(selectQuery, null);

        Service service = null;
        if (c.moveToFirst()) {
            service = new Service();
            service.setId(c.getInt(c.getColumnIndex(ServiceConstants._ID)));
            service.setIconUrl(c.getString(c.getColumnIndex(ServiceConstants.COLUMN_NAME_IMAGE)));
            service.setCategoryId(c.getInt(c.getColumnIndex(ServiceConstants.COLUMN_NAME_CATEGORY_ID)));
            service.setServerId(c.getInt(c.getColumnIndex(ServiceConstants.COLUMN_NAME_SERVER_ID)));
            service.setServiceColor(c.getInt(c.getColumnIndex(ServiceConstants.COLUMN_NAME_COLOR)));
        }
        return service;
    }
    /**
     * Returns the number of rows that update changed, not a row id. Example: an unknown server id
     * 7 is first inserted with its category's color. The update then sets the category, image and
     * the given color on that same row, so 1 is returned.
     */
    public static long updateService(int categoryId, String image, int serverId, int color){
        ArrayList< Service > serviceList = getAllServices();
        int servicePosition = -1;
        // checking if this service not exists in the database before.
        for(int i=0; i<serviceList.size(); i++){
            if(serviceList.get(i).getServerId() == serverId){
                servicePosition = i;
                break;
            }
        }
        if(servicePosition == -1){
            addNewService(categoryId, image, serverId);
        }
        SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServiceConstants.COLUMN_NAME_CATEGORY_ID, categoryId);
        values.put(ServiceConstants.COLUMN_NAME_IMAGE, image);
        values.put(ServiceConstants.COLUMN_NAME_COLOR, color);

        // The int is built straight into the WHERE clause; every row with this server id is
        // updated.
        String selection = ServiceConstants.COLUMN_NAME_SERVER_ID + " = " + serverId;
        long newRowId = db.update(ServiceConstants.TABLE_NAME, values, selection, null);
        return newRowId;
    }
}
