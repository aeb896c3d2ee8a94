/*
 * Opens the userdataMangaBacakomikco SQLite database and, on its first open, creates table
 * userMangaBacakomikco with an autoincrement id, eleven text columns and a unique index on
 * ihiddenkomik.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaBacakomikcoDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaBacakomikco";
    public MangaBacakomikcoDbHelper(Context context) {
        // Version 1: onUpgrade runs only once this number is raised above what the stored file
        // records.
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE userMangaBacakomikco (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaBacakomikco (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Dropping the table also drops its index and loses all rows, so onCreate can rebuild both
        // from scratch.
        db.execSQL("DROP TABLE IF EXISTS userMangaBacakomikco");
        onCreate(db);
    }



}
