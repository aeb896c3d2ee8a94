/*
 * Opens the SQLite database userdataMangaFavoriteArab at version 1 and creates table
 * userMangaFavoriteArab, which holds one ihiddenkomik text per autoincrement id.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaFavoriteArabDbHelper extends SQLiteOpenHelper {
	
    static String DATABASE_NAME = "userdataMangaFavoriteArab";
    public MangaFavoriteArabDbHelper(Context context)
    {
        super(context,DATABASE_NAME,null,1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE userMangaFavoriteArab (id INTEGER PRIMARY KEY AUTOINCREMENT, ihiddenkomik TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db,int i,int i2)
    {
        // Any version change deletes every stored row, and onCreate then recreates the table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS userMangaFavoriteArab");
        onCreate(db);
    }
    
}
