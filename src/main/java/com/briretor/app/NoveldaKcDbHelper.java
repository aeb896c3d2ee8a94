/*
 * Creates the SQLite database named by db_namaku at schema version 1, with one table,
 * userNoveldaKc, that has an autoincrement id and text columns imanga, ijudul, ichapter, iwaktu,
 * ikeya, ifullpage and idownload, plus integer columns ipage, ino and itotalchapter.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoveldaKcDbHelper extends SQLiteOpenHelper {
    static String db_namaku="userdataNoveldaKc";

    public NoveldaKcDbHelper(Context context) {
        super(context, db_namaku, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String Query = "CREATE TABLE userNoveldaKc (id INTEGER PRIMARY KEY AUTOINCREMENT, imanga TEXT, ijudul TEXT, ichapter TEXT, iwaktu TEXT, ikeya TEXT, ipage INTEGER, ifullpage TEXT, ino INTEGER, itotalchapter INTEGER, idownload TEXT)";
        db.execSQL(Query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // An upgrade keeps nothing: the table and its rows are dropped first.
        db.execSQL("DROP TABLE IF EXISTS userNoveldaKc");
        //Create Table BARU
        onCreate(db);
    }
}
