/*
 * Creates and versions the SQLite file "userdataNoveldaSekte", holding one table of rows keyed by
 * an auto-increment id, where ipage, ino and itotalchapter are integers and the other columns are
 * text.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NovelDbHelperSekte extends SQLiteOpenHelper
{
    static String databaseName = "userdataNoveldaSekte";

	public NovelDbHelperSekte(Context context)
    {   
		super(context, databaseName, null, 1);
	}

    @Override
    public void onCreate(SQLiteDatabase db)
    {
		db.execSQL("CREATE TABLE userNoveldaSekte" + " (id INTEGER PRIMARY KEY AUTOINCREMENT, imanga TEXT, ijudul TEXT, ichapter TEXT, iwaktu TEXT, ikeya TEXT, ipage INTEGER, ifullpage TEXT, ino INTEGER, itotalchapter INTEGER, idownload TEXT)");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
		// A version above 1 drops the table with all its rows before onCreate rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS userNoveldaSekte");
		onCreate(db);
	}

}
