/*
 * Defines the SQLite table that stores content items and a set of static helpers that add, update,
 * remove and read its rows through the shared helper held in PremiumApplication.mDbHelper.
 * SQL_CREATE_CONTENT_TABLE and SQL_DELETE_CONTENT_TABLE hold the table's create and drop
 * statements, and every other method assumes the table already exists. Writers turn method
 * arguments into ContentValues, and readers turn each cursor row into a new Content object.
 * Favorite and read flags are kept as the text "true" or "false", matched as literals in SQL and
 * parsed back with Boolean.valueOf. Most readers filter by user id and order rows by
 * DATETIME(date), with the direction chosen by sortOrder.
 */
package obbera.sy.premium.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.model.Content;

/**
 * Holds only static members and the nested column constants, so the class acts as a namespace for
 * the content table's schema and data access.
 */
public class ContentContract {
	/**
	 * The type fragments below begin with a space, so concatenating a column name with one of them
	 * yields "name TEXT" or "name INTEGER" without extra spacing.
	 */
	private static final String COMMA_SEP = ",";
	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INTEGER";

	public ContentContract() {
	}

	/**
	 * Implementing BaseColumns brings in the inherited _ID constant ("_id"), which the create
	 * statement uses as the primary key and every reader maps to the content id.
	 */
	public static abstract class ContentConstants implements BaseColumns {
		/**
		 * Each constant is the literal SQL column name, used in the create statement, the
		 * ContentValues keys and the cursor column lookups, so renaming one changes the on-disk
		 * schema.
		 */
		public static final String TABLE_NAME = "content";
		public static final String COLUMN_NAME_TYPE = "type";
		public static final String COLUMN_NAME_SERVICE_NAME_EN = "servicenameen";
		public static final String COLUMN_NAME_SERVICE_NAME_AR = "servicenamear";
		public static final String COLUMN_NAME_SERVICE_DESC_EN = "servicedescen";
		public static final String COLUMN_NAME_SERVICE_DESC_AR = "servicedescar";
		public static final String COLUMN_NAME_SERVICE_ID = "serviceid";
		public static final String COLUMN_NAME_DESC = "description";
		public static final String COLUMN_NAME_IMAGE = "image";
		public static final String COLUMN_NAME_DATE = "date";
		public static final String COLUMN_NAME_FAVORITE = "favorite";
		public static final String COLUMN_NAME_READ = "read";
		public static final String COLUMN_NAME_USER_ID = "userid";
		public static final String COLUMN_NAME_SERVER_ID = "serverid";
		public static final String COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH = "mmsimagelocalpath";
		public static final String COLUMN_NAME_MMS_CONTENT_IMAGE_URL = "mmsimageurl";
		public static final String COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH = "mmsvideolocalpath";
		public static final String COLUMN_NAME_MMS_CONTENT_VIDEO_URL = "mmsvideourl";
		public static final String COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH = "mmsaudiolocalpath";
		public static final String COLUMN_NAME_MMS_CONTENT_AUDIO_URL = "mmsaudiourl";
		public static final String COLUMN_NAME_CONTENT_TYPE = "contenttype";
		public static final String COLUMN_NAME_CONTENT_COLOR = "contentcolor";
		
	}

	/**
	 * The resulting statement declares _id as INTEGER PRIMARY KEY, which SQLite treats as the
	 * rowid, so inserts that omit _id get a fresh id assigned. The favorite and read flags are
	 * TEXT columns holding "true" or "false", image is INTEGER, and date is TEXT, which the
	 * readers parse with DATETIME for sorting and matching.
	 */
	public static final String SQL_CREATE_CONTENT_TABLE = "CREATE TABLE "
			+ ContentConstants.TABLE_NAME + " ("

			+ ContentConstants._ID + INTEGER_TYPE + " PRIMARY KEY"
			+ COMMA_SEP
			+ ContentConstants.COLUMN_NAME_SERVER_ID + TEXT_TYPE
			+ COMMA_SEP + ContentConstants.COLUMN_NAME_USER_ID + INTEGER_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_SERVICE_NAME_EN + TEXT_TYPE
			+ COMMA_SEP
			+ ContentConstants.COLUMN_NAME_SERVICE_NAME_AR + TEXT_TYPE
			+ COMMA_SEP
			+ ContentConstants.COLUMN_NAME_SERVICE_DESC_EN + TEXT_TYPE
			+ COMMA_SEP
			+ ContentConstants.COLUMN_NAME_SERVICE_DESC_AR + TEXT_TYPE
			+ COMMA_SEP + ContentConstants.COLUMN_NAME_TYPE + INTEGER_TYPE
			+ COMMA_SEP + ContentConstants.COLUMN_NAME_SERVICE_ID
			+ INTEGER_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_DESC + TEXT_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_IMAGE + INTEGER_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_DATE + TEXT_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_CONTENT_TYPE + INTEGER_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_READ + TEXT_TYPE + COMMA_SEP 
			+ ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH + TEXT_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL + TEXT_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH + TEXT_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL + TEXT_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH + TEXT_TYPE + COMMA_SEP
			+ ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL + TEXT_TYPE + COMMA_SEP			
			+ ContentConstants.COLUMN_NAME_FAVORITE + TEXT_TYPE + " )";

	/**
	 * IF EXISTS makes the drop a no-op rather than an error when the table is not there yet.
	 */
	public static final String SQL_DELETE_CONTENT_TABLE = "DROP TABLE IF EXISTS "
			+ ContentConstants.TABLE_NAME;

	/**
	 * Inserts one row built from the arguments and returns the new row id. The caller passes
	 * server id, user id and every display field. _id is left out so SQLite assigns it.
	 */
	public static long addNewContent(String userid, String serverid, int type,
			String serviceNameEN, String serviceNameAR, String serviceDescEN, String serviceDescAR,
			int serviceId, String desc, String date, String isFav, int image,
			String isRead, String mmsImageLocalPath, String mmsImageUrl,
			String mmsVideoLocalPath, String mmsVideoUrl, String mmsAudioLocalPath, String mmsAudioUrl  ) {
		// Obtains the database from the application-wide helper, so all methods here share one
		// database instance.
		SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// userid arrives as a String but the column is INTEGER. SQLite's integer affinity stores
		// numeric text such as "42" as the integer 42, which is why the readers can fetch it back
		// with getInt.
		values.put(ContentConstants.COLUMN_NAME_USER_ID, userid);
		values.put(ContentConstants.COLUMN_NAME_SERVER_ID, serverid);
		values.put(ContentConstants.COLUMN_NAME_TYPE, type);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN, serviceNameEN);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR, serviceNameAR);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN, serviceDescEN);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR, serviceDescAR);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_ID, serviceId);
		values.put(ContentConstants.COLUMN_NAME_DESC, desc);
		values.put(ContentConstants.COLUMN_NAME_DATE, date);
		// isFav and isRead must be exactly "true" or "false" to be found by getFavContent and
		// getUnReadContent, whose WHERE clauses compare against those literals case-sensitively.
		values.put(ContentConstants.COLUMN_NAME_FAVORITE, isFav);
		values.put(ContentConstants.COLUMN_NAME_READ, isRead);
		values.put(ContentConstants.COLUMN_NAME_IMAGE, image);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH, mmsImageLocalPath);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL, mmsImageUrl);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH, mmsVideoLocalPath);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL, mmsVideoUrl);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH, mmsAudioLocalPath);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL, mmsAudioUrl);		
		// SQLiteDatabase.insert returns the row id of the new row, which here equals its _id, or
		// -1 if the insert fails.
		return db.insert(ContentConstants.TABLE_NAME, null, values);
	}

	/**
	 * Overwrites every stored field of the row whose local _id matches, except the server id,
	 * which this method does not touch. Rows are identified by the local _id, not by server id.
	 */
	public static long updateContent(int _id, String userid, int type,
			String serviceNameEN, String serviceNameAR, String serviceDescEN, String serviceDescAR,
			int serviceId, String desc, String date, String isFav, int image,
			String isRead, String mmsImageLocalPath, String mmsImageUrl, String mmsVideoLocalPath, String mmsVideoUrl, String mmsAudioLocalPath, String mmsAudioUrl) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ContentConstants.COLUMN_NAME_TYPE, type);
		values.put(ContentConstants.COLUMN_NAME_USER_ID, userid);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN, serviceNameEN);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR, serviceNameAR);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN, serviceDescEN);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR, serviceDescAR);
		values.put(ContentConstants.COLUMN_NAME_SERVICE_ID, serviceId);
		values.put(ContentConstants.COLUMN_NAME_DESC, desc);
		values.put(ContentConstants.COLUMN_NAME_DATE, date);
		values.put(ContentConstants.COLUMN_NAME_FAVORITE, isFav);
		values.put(ContentConstants.COLUMN_NAME_READ, isRead);
		values.put(ContentConstants.COLUMN_NAME_IMAGE, image);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH, mmsImageLocalPath);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL, mmsImageUrl);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH, mmsVideoLocalPath);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL, mmsVideoUrl);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH, mmsAudioLocalPath);
		values.put(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL, mmsAudioUrl);
		// The int id is concatenated into the WHERE clause. update returns how many rows changed,
		// widened to long here: 1 when the id exists and 0 when no row has that _id.
		return db.update(ContentConstants.TABLE_NAME, values, ContentConstants._ID + " = " + _id, null);
	}

	/**
	 * Removes rows whose local _id equals the given value. The value is bound through the ?
	 * placeholder, so SQLite compares it against the _id column.
	 */
	public static void delete(String serverId) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		String sql = "delete from " + ContentConstants.TABLE_NAME + " where " + ContentConstants._ID + " = ?";
		db.execSQL(sql, new Object[] { serverId });
	}

	/**
	 * Reports whether at least one row carries the given server id. The value is bound as a
	 * parameter rather than spliced into the SQL.
	 */
	public static boolean isContentInserted(String serverId) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + ContentConstants.TABLE_NAME
				+ " WHERE " + ContentConstants.COLUMN_NAME_SERVER_ID + " = ?";
		Cursor c = db.rawQuery(selectQuery, new String[] { serverId });
		// moveToFirst returns false on an empty cursor, so zero matches gives false and one or
		// more matches give true.
		if (c.moveToFirst()) return true;
		else return false;
	}

	/**
	 * Returns every row whose user id matches, in whatever order SQLite yields, because the query
	 * has no ORDER BY. Unlike the other readers, it does not copy the user id column into the
	 * Content objects.
	 */
	public static ArrayList<Content> getAllContent(String userId) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + ContentConstants.TABLE_NAME
				+ " WHERE " + ContentConstants.COLUMN_NAME_USER_ID + " = ?";
		ArrayList<Content> contentList = new ArrayList<Content>();
		Cursor c = db.rawQuery(selectQuery, new String[] { userId });
		// For an empty result moveToFirst is false and the loop is skipped, so the caller gets an
		// empty list, not null. The same do/while pattern appears in every reader below.
		if (c.moveToFirst()) {
			do {
				// A new Content is built per row. Each field is looked up by column name, so the
				// column order in the create statement does not matter here.
				Content newContent = new Content();
				newContent.setContentId(c.getInt(c
						.getColumnIndex(ContentConstants._ID)));
				newContent.setServerId(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVER_ID)));
				newContent.setServiceId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_ID)));
				newContent.setContentType(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_TYPE)));
				newContent
						.setServiceNameEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN)));
				newContent
						.setServiceNameAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR)));
				newContent
						.setServiceDescEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN)));
				newContent
						.setServiceDescAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR)));
				newContent.setContentImg(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_IMAGE)));
				newContent.setText(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DESC)));
				newContent.setDate(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DATE)));
				// Boolean.valueOf yields true only for the text "true" in any letter case. A
				// stored null, "false" or any other text such as "1" all become false.
				newContent.setIsFavorite(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_FAVORITE))));
				newContent.setIsRead(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_READ))));
				newContent.setMMSContentImgLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH)));
				newContent.setMMSContentImgURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL)));
				newContent.setMMSContentVideoLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH)));
				newContent.setMMSContentVideoURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL)));
				newContent.setMMSContentAudioLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH)));
				newContent.setMMSContentAudioURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL)));
				contentList.add(newContent);
			} while (c.moveToNext());
		}
		return contentList;
	}

	/**
	 * Returns the user's favorite rows, newest first, as a list of Object whose elements are all
	 * Content instances.
	 */
	public static ArrayList<Object> getFavContent(String userId) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		// The favorite test compares against the literal 'true' with SQLite's default
		// case-sensitive comparison, so a row stored as "TRUE" is left out here even though
		// Boolean.valueOf would read it as true. DATETIME(date) returns NULL for text it cannot
		// parse, and SQLite sorts NULLs lowest, so such rows come last under DESC.
		String selectQuery = "SELECT  * FROM " + ContentConstants.TABLE_NAME
				+ " WHERE " + ContentConstants.COLUMN_NAME_FAVORITE + " = 'true'"
				+ " AND " + ContentConstants.COLUMN_NAME_USER_ID + " = ?"
				+ " ORDER BY DATETIME(" + ContentConstants.COLUMN_NAME_DATE
				+ ") DESC";
		// The list is typed as Object rather than Content, so callers must cast each element back
		// to Content.
		ArrayList<Object> favList = new ArrayList<Object>();
		Cursor c = db.rawQuery(selectQuery, new String[] { userId });
		if (c.moveToFirst()) {
			do {
				Content newContent = new Content();
				newContent.setContentId(c.getInt(c
						.getColumnIndex(ContentConstants._ID)));
				newContent.setUserId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_USER_ID)));
				newContent.setServiceId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_ID)));
				newContent.setContentType(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_TYPE)));
				newContent.setServerId(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVER_ID)));
				newContent
						.setServiceNameEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN)));
				newContent
						.setServiceNameAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR)));
				newContent
						.setServiceDescEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN)));
				newContent
						.setServiceDescAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR)));
				newContent.setContentImg(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_IMAGE)));
				newContent.setText(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DESC)));
				newContent.setDate(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DATE)));
				newContent.setIsFavorite(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_FAVORITE))));
				newContent.setIsRead(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_READ))));
				newContent.setMMSContentImgLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH)));
				newContent.setMMSContentImgURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL)));
				newContent.setMMSContentVideoLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH)));
				newContent.setMMSContentVideoURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL)));
				newContent.setMMSContentAudioLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH)));
				newContent.setMMSContentAudioURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL)));
				favList.add(newContent);
			} while (c.moveToNext());
		}
		return favList;
	}

	/**
	 * Returns all of the user's rows ordered by their parsed date, with the direction taken from
	 * the order argument through sortOrder. The result list holds Content objects typed as Object.
	 */
	public static ArrayList<Object> getContentByDate(String userId, String order) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		// The direction is concatenated into the SQL, but only the two keywords that sortOrder can
		// return ever reach the statement. For example, order "desc " yields DESC, and null yields
		// ASC.
		String selectQuery = "SELECT  * FROM " + ContentConstants.TABLE_NAME
				+ " WHERE " + ContentConstants.COLUMN_NAME_USER_ID + " = ? ORDER BY DATETIME(" + ContentConstants.COLUMN_NAME_DATE + ") " + sortOrder(order);
		ArrayList<Object> contentList = new ArrayList<Object>();
		Cursor c = db.rawQuery(selectQuery, new String[] { userId });
		if (c.moveToFirst()) {
			do {
				Content newContent = new Content();
				newContent.setContentId(c.getInt(c
						.getColumnIndex(ContentConstants._ID)));
				newContent.setUserId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_USER_ID)));
				newContent.setServiceId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_ID)));
				newContent.setServerId(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVER_ID)));
				newContent.setContentType(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_TYPE)));
				newContent
						.setServiceNameEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN)));
				newContent
						.setServiceNameAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR)));
				newContent
						.setServiceDescEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN)));
				newContent
						.setServiceDescAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR)));
				newContent.setContentImg(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_IMAGE)));
				newContent.setText(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DESC)));
				newContent.setDate(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DATE)));
				newContent.setIsFavorite(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_FAVORITE))));
				newContent.setIsRead(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_READ))));
				newContent.setMMSContentImgLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH)));
				newContent.setMMSContentImgURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL)));
				newContent.setMMSContentVideoLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH)));
				newContent.setMMSContentVideoURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL)));
				newContent.setMMSContentAudioLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH)));
				newContent.setMMSContentAudioURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL)));
				contentList.add(newContent);
			} while (c.moveToNext());
		}
		return contentList;
	}

	/**
	 * Returns the user's rows whose stored date normalises to exactly the same instant as the day
	 * argument. Both user id and day are bound as parameters.
	 */
	public static ArrayList<Content> getContentBySubmitDate(String userId, String day) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		// DATETIME normalises both sides to "YYYY-MM-DD HH:MM:SS". A day given without a time
		// becomes midnight of that day, so only rows stored at exactly that second match. If
		// either side cannot be parsed, DATETIME gives NULL and the equality is never true, so the
		// list comes back empty.
		String selectQuery = "SELECT  * FROM " + ContentConstants.TABLE_NAME + " WHERE "
				+ ContentConstants.COLUMN_NAME_USER_ID + " = ? AND DATETIME("
				+ ContentConstants.COLUMN_NAME_DATE + ") = DATETIME(?)";
		ArrayList<Content> contentList = new ArrayList<Content>();
		Cursor c = db.rawQuery(selectQuery, new String[] { userId, day });
		if (c.moveToFirst()) {
			do {
				Content newContent = new Content();
				newContent.setContentId(c.getInt(c
						.getColumnIndex(ContentConstants._ID)));
				newContent.setServiceId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_ID)));
				newContent.setContentType(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_TYPE)));
				newContent.setUserId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_USER_ID)));
				newContent.setServerId(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVER_ID)));
				newContent
						.setServiceNameEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN)));
				newContent
						.setServiceNameAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR)));
				newContent
						.setServiceDescEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN)));
				newContent
						.setServiceDescAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR)));
				newContent.setContentImg(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_IMAGE)));
				newContent.setText(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DESC)));
				newContent.setDate(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DATE)));
				newContent.setIsFavorite(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_FAVORITE))));
				newContent.setIsRead(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_READ))));
				newContent.setMMSContentImgLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH)));
				newContent.setMMSContentImgURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL)));
				newContent.setMMSContentVideoLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH)));
				newContent.setMMSContentVideoURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL)));
				newContent.setMMSContentAudioLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH)));
				newContent.setMMSContentAudioURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL)));
				contentList.add(newContent);
			} while (c.moveToNext());
		}
		return contentList;
	}

	/**
	 * Returns the user's rows belonging to one service, newest first, as Content objects typed as
	 * Object.
	 */
	public static ArrayList<Object> getContentForService(String userId, int serviceId) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		// Both values are spliced into the SQL without quotes or bind arguments, which is why
		// rawQuery receives null. serviceId is an int and prints as digits. userId must itself be
		// numeric text such as "42", because any other text is read by SQLite as a column name or
		// a syntax error.
		String selectQuery = "SELECT  * FROM " + ContentConstants.TABLE_NAME
				+ " WHERE " + ContentConstants.COLUMN_NAME_SERVICE_ID + " = " + serviceId + " AND "
				+ ContentConstants.COLUMN_NAME_USER_ID + " = " + userId
				+ " ORDER BY DATETIME(" + ContentConstants.COLUMN_NAME_DATE + ") DESC";
		ArrayList<Object> contentList = new ArrayList<Object>();
		// With no placeholders in the statement, the selection arguments are null.
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				Content newContent = new Content();
				newContent.setContentId(c.getInt(c
						.getColumnIndex(ContentConstants._ID)));
				newContent.setServiceId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_ID)));
				newContent.setUserId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_USER_ID)));
				newContent.setContentType(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_TYPE)));
				newContent.setServerId(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVER_ID)));
				newContent
						.setServiceNameEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN)));
				newContent
						.setServiceNameAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR)));
				newContent
						.setServiceDescEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN)));
				newContent
						.setServiceDescAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR)));
				newContent.setContentImg(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_IMAGE)));
				newContent.setText(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DESC)));
				newContent.setDate(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DATE)));
				newContent.setIsFavorite(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_FAVORITE))));
				newContent.setIsRead(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_READ))));
				newContent.setMMSContentImgLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH)));
				newContent.setMMSContentImgURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL)));
				newContent.setMMSContentVideoLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH)));
				newContent.setMMSContentVideoURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL)));
				newContent.setMMSContentAudioLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH)));
				newContent.setMMSContentAudioURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL)));
				contentList.add(newContent);
			} while (c.moveToNext());
		}
		return contentList;
	}

	/**
	 * Returns rows from every user whose date falls in the given calendar month of any year,
	 * ordered by parsed date in the direction chosen by sortOrder. No user id filter is applied.
	 */
	public static ArrayList<Content> getContentInMonth(String order, String month) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		// strftime('%m', ...) produces a two-digit month from "01" to "12", so the month argument
		// must be zero-padded. For example, "03" matches March, while "3" matches nothing. Rows
		// whose date cannot be parsed yield NULL and never match.
		String selectQuery = "SELECT  * FROM "
				+ ContentConstants.TABLE_NAME + " WHERE strftime('%m', DATETIME("
				+ ContentConstants.COLUMN_NAME_DATE + ")) = ? ORDER BY DATETIME("
				+ ContentConstants.COLUMN_NAME_DATE + ") " + sortOrder(order);
		ArrayList<Content> contentList = new ArrayList<Content>();
		Cursor c = db.rawQuery(selectQuery, new String[] { month });
		if (c.moveToFirst()) {
			do {
				Content newContent = new Content();
				newContent.setContentId(c.getInt(c
						.getColumnIndex(ContentConstants._ID)));
				newContent.setServiceId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_ID)));
				newContent.setContentType(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_TYPE)));
				newContent.setUserId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_USER_ID)));
				newContent.setServerId(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVER_ID)));
				newContent
						.setServiceNameEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN)));
				newContent
						.setServiceNameAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR)));
				newContent
						.setServiceDescEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN)));
				newContent
						.setServiceDescAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR)));
				newContent.setContentImg(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_IMAGE)));
				newContent.setText(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DESC)));
				newContent.setDate(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DATE)));
				newContent.setIsFavorite(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_FAVORITE))));
				newContent.setIsRead(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_READ))));
				newContent.setMMSContentImgLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH)));
				newContent.setMMSContentImgURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL)));
				newContent.setMMSContentVideoLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH)));
				newContent.setMMSContentVideoURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL)));
				newContent.setMMSContentAudioLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH)));
				newContent.setMMSContentAudioURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL)));
				contentList.add(newContent);
			} while (c.moveToNext());
		}
		return contentList;
	}

	/**
	 * Returns the user's unread rows, newest first, as Content objects typed as Object.
	 */
	public static ArrayList<Object> getUnReadContent(String userId) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		// Only rows whose read column holds exactly 'false' are returned. A row with a NULL read
		// value is excluded because NULL = 'false' is not true, even though Boolean.valueOf would
		// map that row to false.
		String selectQuery = "SELECT  * FROM " + ContentConstants.TABLE_NAME
				+ " WHERE " + ContentConstants.COLUMN_NAME_READ + " = 'false'"
				+ " AND " + ContentConstants.COLUMN_NAME_USER_ID + " = ?"
				+ " ORDER BY DATETIME(" + ContentConstants.COLUMN_NAME_DATE
				+ ") DESC";
		ArrayList<Object> contentList = new ArrayList<Object>();
		Cursor c = db.rawQuery(selectQuery, new String[] { userId });
		if (c.moveToFirst()) {
			do {
				Content newContent = new Content();
				newContent.setContentId(c.getInt(c
						.getColumnIndex(ContentConstants._ID)));
				newContent.setServiceId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_ID)));
				newContent.setUserId(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_USER_ID)));
				newContent.setContentType(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_TYPE)));
				newContent.setServerId(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_SERVER_ID)));
				newContent
						.setServiceNameEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_EN)));
				newContent
						.setServiceNameAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_NAME_AR)));
				newContent
						.setServiceDescEn(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_EN)));
				newContent
						.setServiceDescAr(c.getString(c
								.getColumnIndex(ContentConstants.COLUMN_NAME_SERVICE_DESC_AR)));
				newContent.setContentImg(c.getInt(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_IMAGE)));
				newContent.setText(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DESC)));
				newContent.setDate(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_DATE)));
				newContent.setIsFavorite(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_FAVORITE))));
				newContent.setIsRead(Boolean.valueOf(c.getString(c
						.getColumnIndex(ContentConstants.COLUMN_NAME_READ))));
				newContent.setMMSContentImgLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_LOCAL_PATH)));
				newContent.setMMSContentImgURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_IMAGE_URL)));
				newContent.setMMSContentVideoLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_LOCAL_PATH)));
				newContent.setMMSContentVideoURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_VIDEO_URL)));
				newContent.setMMSContentAudioLocalPath(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_LOCAL_PATH)));
				newContent.setMMSContentAudioURL(c.getString(c.getColumnIndex(ContentConstants.COLUMN_NAME_MMS_CONTENT_AUDIO_URL)));
				contentList.add(newContent);
			} while (c.moveToNext());
		}
		return contentList;
	}
	
	/**
	 * Looks up the color stored on the category of the service that owns the given content row,
	 * falling back to R.color.pink when the lookup yields 0.
	 */
	public static int getContentColorForCategory(int contentId) {
		SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
		// Zero doubles as the "nothing found" marker, so an unmatched join and a stored color of 0
		// are treated the same.
		int color = 0;
		// The join chain links content.serviceid to service.serverid, then service.categoryid to
		// category.serverid. The content id is concatenated as an int, and no bind arguments are
		// used.
		String selectQuery = "SELECT ca.color FROM content co INNER JOIN service s ON "
						+ "co.serviceid = s.serverid INNER JOIN category ca ON s.categoryid = "
						+ "ca.serverid WHERE co._id = " + contentId;
		Cursor c = db.rawQuery(selectQuery, null);
		// The loop assigns color on every row, so if the joins produce several rows, the last one
		// read wins. With no row, color stays 0 and the fallback below applies.
		if (c.moveToFirst()) {
			do {
				color = c.getInt(c.getColumnIndex("color"));
			} while (c.moveToNext());
		}
		
		// Default color [Pink]
		if (color == 0)
			color = R.color.pink;
	
		// The value returned is either the color read from the category row or the resource id
		// R.color.pink, depending on whether the lookup produced a non-zero color.
		return color;
		
	}

	/**
	 * Maps a caller-supplied sort direction to one of exactly two SQL keywords. The input is
	 * trimmed and compared without regard to case, so "desc" or " DESC " give DESC, while null, an
	 * empty string or anything else, such as "descending", gives ASC.
	 */
	private static String sortOrder(String order) {
		if (order != null && "DESC".equalsIgnoreCase(order.trim()))
			return "DESC";
		return "ASC";
	}
}
