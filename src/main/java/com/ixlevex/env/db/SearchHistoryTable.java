/*
 * Defines the search_history schema, a row object and static helpers that read and write rows
 * through a ContentResolver at CONTENT_URI, so each call passes through the provider. Rows are
 * scoped by user name and type. save replaces a matching keyword by deleting and then inserting
 * it, getSearchHistory reads newest first, and deleteExpired trims rows beyond a kept count.
 * SearchHistoryLoader reads up to 50 rows off the main thread and reloads when that URI is
 * notified.
 */
package com.ixlevex.env.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTable {

    public static final String TABLE_NAME = "search_history";
    public static final String COLUMN_ID = "_id";
    public static final String KEYWORD = "keyword";
    public static final String TIME = "create_time";
    public static final String USER_NAME = "user_name";
    public static final String TYPE = "type";
    /**
     * The authority must equal the one the provider's UriMatcher registers, or every helper call
     * fails with an unknown-URL error.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.ixlevex.env.provider/" + TABLE_NAME);
    public static final String TAG = "SearchHistoryTable";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " +
        TABLE_NAME + "( " +
        COLUMN_ID +
        " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
        KEYWORD + " TEXT," +
        TIME + " INTEGER," +
        USER_NAME + " TEXT, " +
        TYPE + " TEXT  " +
        ");";

    /**
     * Fields mirror the columns; time is a Long, so an unset time is written as a NULL column
     * value.
     */
    private int id;
    private String keyword;
    private Long time;
    private String userName;
    private String type;

    public static void save(ContentResolver resolver, SearchHistoryTable searchHistoryTable) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEYWORD, searchHistoryTable.getKeyword());
        contentValues.put(TIME, searchHistoryTable.getTime());
        contentValues.put(USER_NAME, searchHistoryTable.getUserName());
        contentValues.put(TYPE, searchHistoryTable.getType());
        try {
            // Deleting the same keyword, user and type first keeps one row per combination;
            // re-saving "shoes" removes the old row, and the new insert carries the new time, so
            // it sorts first.
            String where = KEYWORD + "=?" + " AND " + USER_NAME + "=?" + " AND " + TYPE + "=? ";
            resolver.delete(CONTENT_URI, where, new String[]{searchHistoryTable.getKeyword(), searchHistoryTable.getUserName(), searchHistoryTable.getType()});

            resolver.insert(CONTENT_URI, contentValues);
        } catch (Exception e) {
            Log.e(TAG, "insert record is error", e);
        }
    }

    /**
     * 删除过期的数据
     *
     * @param resolver
     * @param userName
     * @param count    保留的历史数量
     */
    public static int deleteExpired(ContentResolver resolver, String userName, String type, int count) {
        int result = 0;
        Cursor cursor = null;
        int recordCount = 0;
        long time = 0L;
        try {
            String where = USER_NAME + "=? AND " + TYPE + "=? ";
            // Rows come newest first; the loop stops on the first row past count, leaving time
            // holding that row's create_time.
            cursor = resolver.query(CONTENT_URI, null, where, new String[]{userName, type}, TIME + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    recordCount++;
                    time = cursor.getLong(cursor.getColumnIndex(TIME));
                    // Example: count 3 with times 50, 40, 30, 20, 10 stops at the fourth row with
                    // time 20. Count 0 stops on the newest row, so every row of this user and type
                    // goes. A failed query leaves recordCount 0 and deletes nothing.
                    if (recordCount > count) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "查询数据失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Only more than count rows go on; time is then the newest time outside the kept set.
        if (recordCount <= count) {
            //判断少于count条数据时不删除
            return result;
        }

        try {
            // Only this type's rows are removed, the boundary row with them.
            String where = " " + USER_NAME + "=?" + " AND " + TYPE + "=?" + " AND " + TIME + "<=?";
            // The time is bound as text; the column's INTEGER affinity makes SQLite compare it as
            // a number. In the example, 20 and 10 are removed and 3 rows remain. Rows sharing the
            // boundary time are removed too, even one among the newest count.
            result = resolver.delete(CONTENT_URI, where, new String[]{userName, type, time + ""});
        } catch (Exception e) {
            Log.e(TAG, "update code error", e);
        }
        return result;
    }

    /**
     * delete user all data
     *
     * @param resolver
     * @param userName
     * @return
     */
    public static int deleteAll(ContentResolver resolver, String userName, String type) {
        int result = 0;
        try {
            String where = " " + USER_NAME + "=? AND " + TYPE + "=? ";
            // Only this user's rows of the given type are removed; rows of other types remain.
            result = resolver.delete(CONTENT_URI, where, new String[]{userName, type});
        } catch (Exception e) {
            Log.e(TAG, "update code error", e);
        }
        return result;
    }

    public static int deleteById(ContentResolver resolver, String userName, String id) {
        int result = 0;
        try {

            // SQLite column names ignore case, so "_ID" matches _id. Requiring the user name as
            // well means an id from another user's row deletes nothing.
            String where = " " + USER_NAME + "=?" + " AND " + "_ID" + "=?";
            result = resolver.delete(CONTENT_URI, where, new String[]{userName, id});
        } catch (Exception e) {
            Log.e(TAG, "update code error", e);
        }
        return result;
    }

    /**
     * @param resolver ContentResolver
     * @param userName 当前用户的姓名
     * @return 返回此用户添加的关键字
     */
    public static List<SearchHistoryTable> getSearchHistory(ContentResolver resolver, String userName, String type, int count) {
        List<SearchHistoryTable> result = new ArrayList<>();
        Cursor cursor = null;
        try {

            String where = USER_NAME + "=? AND " + TYPE + "=? ";
            // The LIMIT clause rides inside the sort order because the query string is built by
            // concatenation; count 50 gives "create_time DESC  LIMIT 50 OFFSET 0".
            String sortOrder = TIME + " DESC " + String.format(" LIMIT %d OFFSET 0", count);
            cursor = resolver.query(CONTENT_URI, null, where, new String[]{userName, type}, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // A null projection returns every column, so each getColumnIndex lookup finds
                    // its column.
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    String keyword = cursor.getString(cursor.getColumnIndex(KEYWORD));
                    Long time = cursor.getLong(cursor.getColumnIndex(TIME));
                    String user_name = cursor.getString(cursor.getColumnIndex(USER_NAME));
                    String rowType = cursor.getString(cursor.getColumnIndex(TYPE));

                    SearchHistoryTable searchHistoryTable = new SearchHistoryTable();
                    searchHistoryTable.setId(id);
                    searchHistoryTable.setKeyword(keyword);
                    searchHistoryTable.setTime(time);
                    searchHistoryTable.setUserName(user_name);
                    searchHistoryTable.setType(rowType);
                    result.add(searchHistoryTable);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "查询数据失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class SearchHistoryLoader extends AsyncTaskLoader<List<SearchHistoryTable>> {

        /**
         * One observer per loader; it is registered in the constructor and unregistered in
         * onReset, so a reset loader stops reacting to changes.
         */
        private Loader<List<SearchHistoryTable>>.ForceLoadContentObserver forceLoadContentObserver = new ForceLoadContentObserver();
        private String userName;
        private String type;

        public SearchHistoryLoader(Context context) {
            super(context);
            ContentResolver contentResolver = context.getContentResolver();
            // false means only notifications for exactly CONTENT_URI arrive. The helpers pass that
            // URI, and the provider notifies with the URI it was given, so their changes reach
            // this observer.
            contentResolver.registerContentObserver(CONTENT_URI, false, forceLoadContentObserver);
        }

        /**
         * userName and type must be set before loading starts, because loadInBackground reads them
         * directly.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // forceLoad on every start re-queries instead of delivering an earlier result.
            this.forceLoad();
        }

        @Override
        public void onContentChanged() {
            super.onContentChanged();
        }

        @Override
        protected void onReset() {
            super.onReset();
            getContext().getContentResolver().unregisterContentObserver(forceLoadContentObserver);
        }

        @Override
        public List<SearchHistoryTable> loadInBackground() {
            // The list is capped at the 50 newest rows for the set user and type.
            return getSearchHistory(getContext().getContentResolver(), userName, type, 50);
        }
    }
}
