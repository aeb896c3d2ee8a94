/*
 * Opens the SQLite database userdataMangaFavoriteBacakomikco at version 1 and creates table
 * userMangaFavoriteBacakomikco, which holds one ihiddenkomik text per autoincrement id.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaFavoriteBacakomikcoDbHelper extends SQLiteOpenHelper {
	
    static String DATABASE_NAME = "userdataMangaFavoriteBacakomikco";
    public MangaFavoriteBacakomikcoDbHelper(Context context)
    {
        super(context,DATABASE_NAME,null,1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE userMangaFavoriteBacakomikco (id INTEGER PRIMARY KEY AUTOINCREMENT, ihiddenkomik TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db,int i,int i2)
    {
        // Any version change deletes every stored row, and onCreate then recreates the same table
        // with no rows.
        db.execSQL("DROP TABLE IF EXISTS userMangaFavoriteBacakomikco");
        onCreate(db);
    }
    
}
