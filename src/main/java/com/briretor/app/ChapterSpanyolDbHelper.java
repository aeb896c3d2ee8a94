/*
 * Opens the SQLite database userdataChapterSpanyol at version 1 and creates table
 * userChapterSpanyol, which has an autoincrement id, an integer ino, and text columns
 * ihiddenchapter, ihiddenkomik and iwaktu.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChapterSpanyolDbHelper extends SQLiteOpenHelper {
	
	static String DATABASE_NAME = "userdataChapterSpanyol";
    public ChapterSpanyolDbHelper(Context context)
    {
        super(context,DATABASE_NAME,null,1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE userChapterSpanyol (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenchapter TEXT,  ihiddenkomik TEXT,iwaktu TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db,int i,int i2)
    {
        // Any version change deletes the stored rows, and onCreate then rebuilds the same empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS userChapterSpanyol");
        onCreate(db);
    }
    
}
