/*
 * Opens the SQLite database userdataRekomendasiEnglish at version 1 and creates table
 * userRekomendasiEnglish, which has an autoincrement id and text columns ijudul, igambar,
 * ikategori and ihidden.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RekomendasiEnglishDbHelper extends SQLiteOpenHelper {
	
    static String DATABASE_NAME = "userdataRekomendasiEnglish";
    public RekomendasiEnglishDbHelper(Context context)
    {
        super(context,DATABASE_NAME,null,1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE userRekomendasiEnglish (id INTEGER PRIMARY KEY AUTOINCREMENT, ijudul TEXT, igambar TEXT, ikategori TEXT, ihidden TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db,int i,int i2)
    {
        // Any version change deletes every stored row, and onCreate then rebuilds the same table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS userRekomendasiEnglish");
        onCreate(db);
    }
    
}
