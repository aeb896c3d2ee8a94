/*
 * Creates the SQLite database named by db_namaku at schema version 1, with one table,
 * userImageMangaSekte, holding an autoincrement id plus ino, ihiddenkomik, ihiddenchapter and
 * igambar columns.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageMangaSekteDbHelper extends SQLiteOpenHelper {
	static String db_namaku = "userdataImageMangaSekte";

	public ImageMangaSekteDbHelper(Context context) {
		super(context, db_namaku, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String Query = "CREATE TABLE userImageMangaSekte (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenkomik TEXT, ihiddenchapter TEXT, igambar TEXT)";
		db.execSQL(Query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int i1) {
		// Any version increase drops the table with its rows and rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS userImageMangaSekte");
		onCreate(db);
	}
}
