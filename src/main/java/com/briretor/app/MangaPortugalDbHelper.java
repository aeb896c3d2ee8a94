/*
 * Opens the userdataMangaPortugal SQLite database; onCreate builds table userMangaPortugal on
 * first open and onUpgrade replaces it with an empty copy when the version rises.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaPortugalDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaPortugal";
    public MangaPortugalDbHelper(Context context) {
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE userMangaPortugal (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ijudul TEXT, "+
                " ihiddenkomik TEXT," +
                "igambar TEXT, "+
                "ipengarang TEXT, " +
                " iread TEXT," +
                "istatus TEXT, "+
                "ipublished TEXT, " +
                " igenre TEXT, " +
                " isummary TEXT, " +
                "ihiddenchapter TEXT, " +
                "irilis TEXT)";
        db.execSQL(table);
        // Must follow CREATE TABLE because the index refers to userMangaPortugal; it turns a
        // repeated ihiddenkomik into a failed insert.
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaPortugal (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // All saved rows are lost here; nothing is copied across.
        db.execSQL("DROP TABLE IF EXISTS userMangaPortugal");
        onCreate(db);
    }



}
