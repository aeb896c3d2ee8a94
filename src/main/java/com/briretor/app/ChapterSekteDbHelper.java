/*
 * Opens the SQLite database userdataChapterSekte at version 1 and creates table userChapterSekte,
 * which has an autoincrement id, an integer ino, and text columns ihiddenchapter, ihiddenkomik and
 * iwaktu.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChapterSekteDbHelper extends SQLiteOpenHelper {
	
	static String DATABASE_NAME = "userdataChapterSekte";
    public ChapterSekteDbHelper(Context context)
    {
        super(context,DATABASE_NAME,null,1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE userChapterSekte (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenchapter TEXT,  ihiddenkomik TEXT,iwaktu TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db,int i,int i2)
    {
        // Any version change deletes every stored row, and onCreate then recreates the table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS userChapterSekte");
        onCreate(db);
    }
    
}
