/*
 * Creates the SQLite database named by db_namaku at schema version 1, with one table,
 * userRekomendasiSpanyol, that has an autoincrement id and text columns ijudul, igambar, ikategori
 * and ihidden.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecommendationSpanishDbHelper extends SQLiteOpenHelper {
	static String db_namaku = "userdataRekomendasiSpanyol";

	public RecommendationSpanishDbHelper(Context context) {
		// A null cursor factory makes queries use the default cursor.
		super(context, db_namaku, null, 1);
	}

    @Override
	public void onCreate(SQLiteDatabase db) {
		String Query = "CREATE TABLE userRekomendasiSpanyol (id INTEGER PRIMARY KEY AUTOINCREMENT, ijudul TEXT, igambar TEXT, ikategori TEXT, ihidden TEXT)";
		db.execSQL(Query);
	}

    @Override
	public void onUpgrade(SQLiteDatabase db, int i, int i1) {
		// Any version increase drops the table with all its rows, then rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS userRekomendasiSpanyol");
        onCreate(db);
	}
}
