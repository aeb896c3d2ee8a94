/*
 * Opens the userdataMangaSekte SQLite database, holding table userMangaSekte with eleven text
 * columns under an autoincrement id and at most one row per non-null ihiddenkomik value.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaSekteDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaSekte";
    public MangaSekteDbHelper(Context context) {
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletes, since SQLite tracks the highest
        // id it has issued.
        String table = "CREATE TABLE userMangaSekte (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaSekte (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Drops the table and its index, after which onCreate recreates both empty.
        db.execSQL("DROP TABLE IF EXISTS userMangaSekte");
        onCreate(db);
    }



}
