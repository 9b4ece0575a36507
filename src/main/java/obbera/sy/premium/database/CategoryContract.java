/*
 * Defines the SQLite schema for a category table and static helpers that insert, update and query
 * it through the shared helper in PremiumApplication.mDbHelper. Categories form a tree: parentid
 * holds the serverid of the parent, and the helpers match on serverid rather than the local _id.
 * addNewCategory and updateCategory first load all rows to look for that server id. updateCategory
 * then copies the color and image down to direct child categories and the color to their rows in
 * the service table. Queries are built by concatenating int arguments, and each row is mapped to a
 * Category.
 */
package obbera.sy.premium.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.model.Category;
import obbera.sy.premium.model.Service;

public class CategoryContract {
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * The schema puts no uniqueness constraint on serverid; addNewCategory keeps it unique by
     * scanning existing rows before it inserts.
     */
    public static final String SQL_CREATE_CATEGORY_TABLE = "CREATE TABLE " + CategoryConstants.TABLE_NAME + " (" +
            CategoryConstants._ID + INTEGER_TYPE + " PRIMARY KEY," +
            CategoryConstants.COLUMN_NAME_IMAGE + TEXT_TYPE + COMMA_SEP +
            CategoryConstants.COLUMN_NAME_SERVER_ID + INTEGER_TYPE + COMMA_SEP +
            CategoryConstants.COLUMN_NAME_PARENT_ID + INTEGER_TYPE + COMMA_SEP +
            CategoryConstants.COLUMN_NAME_COLOR + INTEGER_TYPE +
            " )";

    public static final String SQL_DELETE_CATEGORY_TABLE = "DROP TABLE IF EXISTS " + CategoryConstants.TABLE_NAME;
    public static boolean backVar = false;

    public CategoryContract() {

    }

    /**
     * Returns 0 without writing when a row with the same serverId exists; otherwise it returns the
     * new row id from insert, which is -1 if the insert fails. The duplicate check loads every
     * row, so its cost grows with the size of the table.
     */
    public static long addNewCategory(int serverId,
                                      int color,
                                      String imageId,
                                      int parent_id) {

        ArrayList<Category> categories = getAllCategories();

        for (int i = 0; i < categories.size(); i++)
            if (categories.get(i).getServerId() == serverId)
                return 0;

        long id;
        SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CategoryConstants.COLUMN_NAME_COLOR, color);
        values.put(CategoryConstants.COLUMN_NAME_SERVER_ID, serverId);
        values.put(CategoryConstants.COLUMN_NAME_PARENT_ID, parent_id);
        values.put(CategoryConstants.COLUMN_NAME_IMAGE, imageId);
        id = db.insert(
                CategoryConstants.TABLE_NAME,
                null, values);

        return id;
    }


    /**
     * Updates the row matching serverId, inserting it first when it is absent, then passes color
     * and image to direct children and color to their services. Returns the number of category
     * rows changed by the first update.
     */
    public static long updateCategory(int serverId,
                                      int color,
                                      String imageId,
                                      int parent_id) {


        ArrayList<Category> categories = getAllCategories();

        int ind = -1;

        for (int i = 0; i < categories.size(); i++)
            if (categories.get(i).getServerId() == serverId) {
                ind = i;
                break;
            }
        // If this insert succeeds, the update below matches the new row and writes the same values
        // again, so a missing category ends up as one row and the method returns 1.
        if (ind == -1)
            addNewCategory(serverId, color, imageId, parent_id);


        long id;
        SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CategoryConstants.COLUMN_NAME_COLOR, color);
        values.put(CategoryConstants.COLUMN_NAME_PARENT_ID, parent_id);
        values.put(CategoryConstants.COLUMN_NAME_IMAGE, imageId);

        // serverid is not in values, so the matched row keeps its server id and only its color,
        // parentid and image change.
        id = db.update(
                CategoryConstants.TABLE_NAME, values,
                CategoryConstants.COLUMN_NAME_SERVER_ID + " = " + serverId, null);


        ArrayList<Category> subCategories;
        values = new ContentValues();
        values.put(CategoryConstants.COLUMN_NAME_COLOR, color);
        values.put(CategoryConstants.COLUMN_NAME_IMAGE, imageId);

        // Children take the parent's color and image but keep their own parentid; only rows whose
        // parentid equals serverId change, so grandchildren keep their old values.
        db.update(
                CategoryConstants.TABLE_NAME, values,
                CategoryConstants.COLUMN_NAME_PARENT_ID + " = " + serverId, null);

        // Read after the update above; the loop below needs only each child's server id.
        subCategories = getSubCategories(serverId);

        // For serverId 3 with children 7 and 9, this runs two updates that set color on service
        // rows whose categoryid is 7 or 9; service rows whose categoryid is 3 are not changed
        // here.
        for (int j = 0; j < subCategories.size(); j++) {
            values = new ContentValues();
            values.put("color", color);
            db.update(
                    "service", values,
                    "categoryid = " + subCategories.get(j).getServerId(), null);
        }
        return id;
    }

    public static abstract class CategoryConstants implements BaseColumns {


        public static final String TABLE_NAME = "category";
        public static final String COLUMN_NAME_SERVER_ID = "serverid";
        public static final String COLUMN_NAME_IMAGE = "image";
        public static final String COLUMN_NAME_PARENT_ID = "parentid";
        public static final String COLUMN_NAME_COLOR = "color";
    }

    /**
     * Each Category gets _id, image, serverid and parentid, but the color column is not copied;
     * getColor reads it. An empty table gives an empty list.
     */
    public static ArrayList<Category> getAllCategories() {
        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        ArrayList<Category> category = new ArrayList<Category>();

        String selectQuery = "SELECT  * FROM " + CategoryConstants.TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Category cat = new Category();
                cat.setId(c.getInt(c
                        .getColumnIndex(CategoryConstants._ID)));
                cat.setCategoryImg((c.getString(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_IMAGE))));
                cat.setServerId(c.getInt(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_SERVER_ID)));
                cat.setParentId(c.getInt(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_PARENT_ID)));
                category.add(cat);
            } while (c.moveToNext());
        }
        c.close();
        return category;
    }

    /**
     * Uses the same row mapping as getAllCategories, filtered by serverid; the result is a list
     * because the schema does not make serverid unique.
     */
    public static ArrayList<Category> getCategory(int serverId) {
        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        ArrayList<Category> category = new ArrayList<Category>();

        String selectQuery = "SELECT * FROM " + CategoryConstants.TABLE_NAME + " WHERE "
                + CategoryConstants.COLUMN_NAME_SERVER_ID + " = " + serverId;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Category cat = new Category();
                cat.setId(c.getInt(c
                        .getColumnIndex(CategoryConstants._ID)));
                cat.setCategoryImg((c.getString(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_IMAGE))));
                cat.setServerId(c.getInt(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_SERVER_ID)));
                cat.setParentId(c.getInt(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_PARENT_ID)));
                category.add(cat);
            } while (c.moveToNext());
        }
        return category;
    }

    /**
     * Returns only the direct children, meaning rows whose parentid equals parentId, with the same
     * mapping as getAllCategories.
     */
    public static ArrayList<Category> getSubCategories(int parentId) {
        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        ArrayList<Category> category = new ArrayList<Category>();

        String selectQuery = "SELECT * FROM " + CategoryConstants.TABLE_NAME + " WHERE "
                + CategoryConstants.COLUMN_NAME_PARENT_ID + " = " + parentId;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Category cat = new Category();
                cat.setId(c.getInt(c
                        .getColumnIndex(CategoryConstants._ID)));
                cat.setCategoryImg((c.getString(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_IMAGE))));
                cat.setServerId(c.getInt(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_SERVER_ID)));
                cat.setParentId(c.getInt(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_PARENT_ID)));
                category.add(cat);
            } while (c.moveToNext());
        }
        return category;
    }

    /**
     * Counts rows whose parentid equals parentId; the Service objects exist only to be counted, so
     * the result is the cursor's row count, or 0 when no row matches.
     */
    public static int getCategorySubs(int parentId) {
        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        ArrayList<Service> service = new ArrayList<Service>();

        String selectQuery = "SELECT " + CategoryConstants._ID + " FROM " + CategoryConstants.TABLE_NAME + " WHERE "
                + CategoryConstants.COLUMN_NAME_PARENT_ID + " = " + parentId;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Service serv = new Service();
                service.add(serv);
            } while (c.moveToNext());
        }
        return service.size();
    }

    /**
     * If several rows share serverId, the loop keeps the color of the last one. When no row
     * matches or the stored color is 0, it returns R.color.red, which is a resource id and not a
     * color value. For example, an absent serverId 42 leaves color at 0, so the method returns
     * R.color.red.
     */
    public static int getColor(int serverId) {
        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        String selectQuery = "SELECT " + CategoryConstants.COLUMN_NAME_COLOR + " FROM " + CategoryConstants.TABLE_NAME + " WHERE "
                + CategoryConstants.COLUMN_NAME_SERVER_ID + " = " + serverId;

        Cursor c = db.rawQuery(selectQuery, null);

        int color = 0;
        if (c.moveToFirst()) {
            do {
                color = (c.getInt(c
                        .getColumnIndex(CategoryConstants.COLUMN_NAME_COLOR)));
            } while (c.moveToNext());
        }
        if (color == 0)
            color = R.color.red;
        c.close();
        return color;
    }

}
