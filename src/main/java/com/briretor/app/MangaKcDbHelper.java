/*
 * Opens the userdataMangaKc SQLite database and builds table userMangaKc with an autoincrement id,
 * eleven text columns and a unique index on ihiddenkomik.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaKcDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaKc";
    public MangaKcDbHelper(Context context) {
        // Passing null selects the default cursor factory; the framework compares version 1 with
        // the version stored in the file.
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE userMangaKc (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        // Because of this index, inserting an ihiddenkomik already present fails instead of adding
        // a duplicate.
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaKc (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS userMangaKc");
        onCreate(db);
    }



}
