/*
 * Opens the SQLite database userdataChapterKc at version 1 and creates table userChapterKc, which
 * has an autoincrement id, an integer ino, and text columns ihiddenchapter, ihiddenkomik and
 * iwaktu.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChapterKcDbHelper extends SQLiteOpenHelper {
	
	static String DATABASE_NAME = "userdataChapterKc";
    public ChapterKcDbHelper(Context context)
    {
        super(context,DATABASE_NAME,null,1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE userChapterKc (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenchapter TEXT,  ihiddenkomik TEXT,iwaktu TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db,int i,int i2)
    {
        // Any version change deletes every stored row and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS userChapterKc");
        onCreate(db);
    }
    
}
