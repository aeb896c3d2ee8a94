/*
 * Creates and versions a local SQLite database holding the userChapterArab table. SQLiteOpenHelper
 * calls onCreate when the file is new, and it calls onUpgrade only if the stored version is below
 * 1.
 */
package com.briretor.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChapterArabDbHelper extends SQLiteOpenHelper {
    static String databaseName="userdataChapterArab";

    public ChapterArabDbHelper(Context context) {
        super(context, databaseName, null, 1);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userChapterArab (id INTEGER PRIMARY KEY AUTOINCREMENT, ino INTEGER, ihiddenchapter TEXT,  ihiddenkomik TEXT,iwaktu TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and rebuilds it, so every stored row is lost rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS userChapterArab");
        onCreate(db);
    }
}
