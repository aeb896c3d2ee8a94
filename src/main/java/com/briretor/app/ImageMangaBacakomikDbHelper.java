/*
 * Creates the SQLite database named by db_namaku at schema version 1, with one table,
 * userImageMangaBacakomikco, that has an autoincrement id plus ino, ihiddenkomik, ihiddenchapter
 * and igambar columns.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageMangaBacakomikDbHelper extends SQLiteOpenHelper {
	static String db_namaku = "userdataImageMangaBacakomikco";

	public ImageMangaBacakomikDbHelper(Context context) {
		super(context, db_namaku, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String Query = "CREATE TABLE userImageMangaBacakomikco (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenkomik TEXT, ihiddenchapter TEXT, igambar TEXT)";
		db.execSQL(Query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int i1) {
		// Any version increase drops the table and all its rows, then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS userImageMangaBacakomikco");
		onCreate(db);
	}
}
