/*
 * Creates and versions a local SQLite database holding the userChapterIndonesia table, which has
 * an extra ijudul column compared with the other chapter tables. The database is at version 4.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChapterIndonesiaDbHelper extends SQLiteOpenHelper {
    static String databaseName="userdataChapterIndonesia";

    public ChapterIndonesiaDbHelper(Context context) {
        super(context, databaseName, null, 4);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userChapterIndonesia (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenchapter TEXT,  ihiddenkomik TEXT,iwaktu TEXT,ijudul TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database stored at versions 1 to 3 loses all its rows here, because the table is
        // dropped and rebuilt with ijudul instead of being altered.
        db.execSQL("DROP TABLE IF EXISTS userChapterIndonesia");
        onCreate(db);
    }
}
