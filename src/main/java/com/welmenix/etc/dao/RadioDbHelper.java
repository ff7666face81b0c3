/*
 * Opens radio.db at schema version 2. A new database gets all three tables and then the version-2
 * step, which adds isLike to the collect table. A version-1 database gets that same step through
 * onUpgrade.
 */
package com.welmenix.etc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RadioDbHelper extends SQLiteOpenHelper {
    public RadioDbHelper(Context context) {
        super(context, "radio.db", null, 2);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RadioTableSql.historyTableSql());
        db.execSQL(RadioTableSql.collectTableSql());
        db.execSQL(RadioTableSql.searchTableSql());
        // The statements from RadioTableSql build the collect table without isLike, so the 1-to-2
        // step is run here to give new installs the same schema as upgraded ones.
        onUpgrade(db,1,2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass moves the schema from version i to i+1, so a jump over several versions runs
        // every step in order. Only step 1 exists so far.
        for (int i = oldVersion; i < newVersion; i++) {
           if (i == 1){
                upgradeToV2(db);
            }
        }
    }

    private void upgradeToV2(SQLiteDatabase db){
        db.execSQL("alter table tb_radio_collect add column isLike integer");
    }

}
