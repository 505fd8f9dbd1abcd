package com.pelvario.android.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database that keeps the request queue across network losses and restarts. Table Pelvario holds
 * one row per request, with its columns in the order RequestQueue reads them: Id, Url, Type, Request,
 * Method.
 */
public class QueueDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "pelvario_queue.db";
	private static final int DATABASE_VERSION = 1;

	private static QueueDatabase instance = null;

	private QueueDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The application context is kept rather than the caller's, so the shared helper does not hold
	 * an Activity alive.
	 */
	public static synchronized QueueDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new QueueDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only for a new database. Changing these columns needs DATABASE_VERSION
		// raised, and onUpgrade does nothing, so existing tables keep their old columns.
		db.execSQL("CREATE TABLE Pelvario (Id INTEGER PRIMARY KEY AUTOINCREMENT, Url TEXT, Type TEXT, Request TEXT, Method TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one version of the table exists.
	}
}
