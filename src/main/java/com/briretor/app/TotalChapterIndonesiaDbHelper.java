/*
 * Opens the userdataTotalChapterIndonesia SQLite database, holding table userTotalChapterIndonesia
 * with an autoincrement id, an integer itotalchapter and a text ihiddenkomik.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TotalChapterIndonesiaDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataTotalChapterIndonesia";
    public TotalChapterIndonesiaDbHelper(Context context) {
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createtable = "CREATE TABLE userTotalChapterIndonesia (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "itotalchapter INTEGER, "+
                "ihiddenkomik TEXT)";
        // No unique index is created, so several rows may share one ihiddenkomik value.
        db.execSQL(createtable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Raising the version drops every stored row.
        db.execSQL("DROP TABLE IF EXISTS userTotalChapterIndonesia");
        onCreate(db);
    }



}
