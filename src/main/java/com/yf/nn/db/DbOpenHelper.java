/*
 * Creates and upgrades a per-user SQLite database with three tables: contacts (uers), saved login
 * info (uersinfos), and music chosen per room. A single shared helper is cached in a static field.
 * Its file name comes from the current username when that helper is first built, so switching
 * users means calling closeDB first to drop the cached helper.
 */
package com.yf.nn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade for database files created with a
	 * lower version.
	 */
	private static final int DATABASE_VERSION = 6;
	private static DbOpenHelper instance;

	/**
     * username table creation sql statement
     */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (uid TEXT, nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";
	private static final String USERINFO_TABLE_CREATE = "CREATE TABLE uersinfos (nick TEXT, pwd TEXT, uid TEXT, username TEXT PRIMARY KEY);";


	/**
	 * The composite primary key makes each (room_id, music_id) pair unique, so saving the same
	 * song for the same room replaces the earlier row.
	 */
	private static final String USER_CHOOSE_MUSIC_CREATE = "CREATE TABLE user_choose_music_list (room_id TEXT, music_id TEXT, music_name TEXT, music_singer_name TEXT, music_image TEXT,PRIMARY KEY(room_id,music_id));";


	private DbOpenHelper(Context context) {
		// The username is read once here, so the file name stays fixed for the lifetime of this
		// instance.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
     * get current user's database name, prefixed with the current username
     */
	private static String getUserDatabaseName() {
		return DemoHelper.getInstance().getCurrentUsernName() + "_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(USERINFO_TABLE_CREATE);
		db.execSQL(USER_CHOOSE_MUSIC_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// add avatar column
			String sql = "ALTER TABLE uers ADD COLUMN avatar TEXT ;";
			db.execSQL(sql);
		}
		// IF NOT EXISTS adds tables that an older file lacks and does nothing when they are
		// already present, so this runs safely from any old version.
		db.execSQL(USERINFO_TABLE_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
		db.execSQL(USER_CHOOSE_MUSIC_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
	}

	public void closeDB() {
		if (instance != null) {
			try {
				// This closes the database of the static instance and then drops the instance, so
				// the next getInstance builds a new helper under the current username.
				instance.getWritableDatabase().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

}
