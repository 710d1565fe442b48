/*
 * Opens the SQLite file st.db at schema version 2 through one shared helper and creates the
 * search_history table from SearchHistoryTable's SQL on first open. getInstance is synchronized,
 * so concurrent first calls still build a single instance.
 */
package com.ixlevex.env.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "st.db";
    private static final int VERSION = 2;
    private static DataBaseHelper mInstance;

    private static final String TAG = "DataBaseHelper";

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public synchronized static DataBaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataBaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL(SearchHistoryTable.CREATE_TABLE_SQL);
        } catch (Exception e) {
            Log.e(TAG, "create tables error", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows before recreating it, so stored
        // search history does not survive an upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + SearchHistoryTable.TABLE_NAME);

        onCreate(database);
    }
}
