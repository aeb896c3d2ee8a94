/*
 * Opens the userdataMangaSpanyol SQLite database; onCreate defines table userMangaSpanyol and its
 * unique ihiddenkomik index, and onUpgrade rebuilds both from nothing.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaSpanyolDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaSpanyol";
    /**
     * The database file is created or opened on the first getReadableDatabase or
     * getWritableDatabase call, not in this constructor.
     */
    public MangaSpanyolDbHelper(Context context) {
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE userMangaSpanyol (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        // With this index, inserting a row whose ihiddenkomik already exists fails, so each value
        // appears only once.
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaSpanyol (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS userMangaSpanyol");
        onCreate(db);
    }



}
