/*
 * Opens the userdataMangaEnglish SQLite database; the framework calls onCreate when the file is
 * new and onUpgrade when the version passed to super exceeds the stored one.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MangaEnglishDbHelper extends SQLiteOpenHelper {

    static String databaseName = "userdataMangaEnglish";
    public MangaEnglishDbHelper(Context context) {
        super(context, databaseName,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE userMangaEnglish (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        // Keeps at most one row per non-null ihiddenkomik; the same index name appears in the
        // other helpers without clashing because each uses its own database file.
        String uniqueindexquery = "CREATE UNIQUE INDEX hidden_komik_index ON userMangaEnglish (ihiddenkomik)";
        db.execSQL(uniqueindexquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // IF EXISTS keeps this from failing when the table is missing.
        db.execSQL("DROP TABLE IF EXISTS userMangaEnglish");
        onCreate(db);
    }



}
