/*
 * Opens the userdataMangaArab SQLite database, creating table userMangaArab with an autoincrement
 * id and eleven text columns on first open, and rebuilding it empty when the version rises.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaArabDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaArab";
    public MangaArabDbHelper(Context context) {
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE userMangaArab (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        // Runs after the table exists; a second row with the same ihiddenkomik then fails to
        // insert, though several NULLs are allowed.
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaArab (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Discards every stored row before onCreate rebuilds the table.
        db.execSQL("DROP TABLE IF EXISTS userMangaArab");
        onCreate(db);
    }



}
