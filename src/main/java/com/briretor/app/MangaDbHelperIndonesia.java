/*
 * Creates and versions the SQLite file "userdataMangaIndonesia", holding one table of saved manga
 * rows keyed by an auto-increment id. Raising the version past 1 drops every stored row before
 * onCreate rebuilds the table.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaDbHelperIndonesia extends SQLiteOpenHelper
{
    static String databaseName = "userdataMangaIndonesia";

	public MangaDbHelperIndonesia(Context context)
    {   
		super(context, databaseName, null, 1);
	}

    @Override
    public void onCreate(SQLiteDatabase db)
    {
		db.execSQL("CREATE TABLE userMangaIndonesia" + " (id INTEGER PRIMARY KEY AUTOINCREMENT,ijudul TEXT,ihiddenkomik TEXT,igambar TEXT,ipengarang TEXT,iread TEXT,istatus TEXT,ipublished TEXT,igenre TEXT,isummary TEXT,ihiddenchapter TEXT,irilis TEXT,ijenis TEXT,itotalchapter TEXT)");
		// Each non-null ihiddenkomik value may appear only once, so a duplicate insert fails.
		db.execSQL("CREATE UNIQUE INDEX hidden_komik_index ON userMangaIndonesia (ihiddenkomik)");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
		db.execSQL("DROP TABLE IF EXISTS userMangaIndonesia");
		onCreate(db);
	}

}
