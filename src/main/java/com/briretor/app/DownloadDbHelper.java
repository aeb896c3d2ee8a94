/*
 * Opens the SQLite database userdataDownload at version 3, holding one same-named table of
 * ihiddenkomik and ihiddenchapter text pairs keyed by an autoincrement id.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
	
    static String DATABASE_NAME = "userdataDownload";
    public DownloadDbHelper(Context context)
    {
        super(context,DATABASE_NAME,null,3);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE userdataDownload (id INTEGER PRIMARY KEY AUTOINCREMENT, ihiddenkomik TEXT, ihiddenchapter TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db,int i,int i2)
    {
        // A database found at a lower version is emptied when opened here, because the table is
        // dropped and recreated.
        db.execSQL("DROP TABLE IF EXISTS userdataDownload");
        onCreate(db);
    }
}
