/*
 * Creates the SQLite database named by db_namaku at schema version 3, with one table,
 * userImageMangaIndonesia, holding an autoincrement id plus ino, ihiddenkomik, ihiddenchapter and
 * igambar columns.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageMangaIndonesiaDbHelper extends SQLiteOpenHelper {
	static String db_namaku = "userdataImageMangaIndonesia";

	public ImageMangaIndonesiaDbHelper(Context context) {
		super(context, db_namaku, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String Query = "CREATE TABLE userImageMangaIndonesia (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenkomik TEXT, ihiddenchapter TEXT, igambar TEXT)";
		db.execSQL(Query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int i1) {
		// A database stored at version 1 or 2 is upgraded by dropping this table and recreating it
		// empty.
		db.execSQL("DROP TABLE IF EXISTS userImageMangaIndonesia");
		onCreate(db);
	}
}
