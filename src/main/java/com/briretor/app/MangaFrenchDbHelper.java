/*
 * Opens the userdataMangaFrench SQLite database, whose single table userMangaFrench stores eleven
 * text columns per row under an autoincrement id and is unique on ihiddenkomik.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaFrenchDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaFrench";
    public MangaFrenchDbHelper(Context context) {
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Some column names have spaces around them inside the string; SQLite ignores that
        // whitespace, so the names are exactly as written.
        String table = "CREATE TABLE userMangaFrench (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaFrench (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any upgrade wipes the stored rows; onCreate then recreates the table and its index.
        db.execSQL("DROP TABLE IF EXISTS userMangaFrench");
        onCreate(db);
    }



}
