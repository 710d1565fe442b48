/*
 * Exposes the search_history table to ContentResolver callers. Each CRUD call checks the URI
 * against the one registered path, maps it to the table name and runs the SQL on a single writable
 * database opened in onCreate. Changes then notify observers of that URI. applyBatch runs its
 * operations, which come back through these same methods, inside one transaction. The static copy
 * helpers move chosen keys from one ContentValues to another.
 */
package com.ixlevex.env.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Serves only the search_history table under the authority "com.ixlevex.env.provider"; any other
 * URI makes each CRUD method throw IllegalArgumentException.
 */
public final class MyContentProvider extends ContentProvider {

    private static final int SEARCH_HISTORY_TABLE_URI_MATCH = 0;

    /**
     * The root code NO_MATCH makes match return -1 for any URI that was not registered.
     */
    private static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIMATCHER.addURI("com.ixlevex.env.provider", SearchHistoryTable.TABLE_NAME, SEARCH_HISTORY_TABLE_URI_MATCH);
    }

    private SQLiteDatabase mDB;
    private SQLiteOpenHelper mSQLiteOpenHelper;
    private static final String TAG = "MyContentProvider";

    /**
     * Returns null for a null or unmatched URI; the CRUD methods check the match first, so there
     * it always yields the table name.
     */
    private String getTableNameByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String name;
        switch (URIMATCHER.match(uri)) {
            case SEARCH_HISTORY_TABLE_URI_MATCH:
                name = SearchHistoryTable.TABLE_NAME;
                break;
            default:
                name = null;
                break;
        }
        return name;
    }

    @Override
    public boolean onCreate() {
        // The application context is passed so the shared helper keeps a context that lives as
        // long as the process, not this provider's.
        mSQLiteOpenHelper = DataBaseHelper.getInstance(getContext().getApplicationContext());
        // Opening here creates or upgrades the database as soon as the provider is created, before
        // any call arrives.
        mDB = mSQLiteOpenHelper.getWritableDatabase();
        return mDB != null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (URIMATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        // -1 survives only when delete throws, so callers can tell an error (-1) from a selection
        // that matched nothing (0).
        int count = -1;
        try {
            String tableName = getTableNameByUri(uri);
            count = mDB.delete(tableName, selection, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "setUploadCancel error", e);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URIMATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        // rowID stays -1 if insert throws or reports failure; then null is returned and no one is
        // notified. With row id 7 the result is the table URI with /7 appended.
        long rowID = -1;
        Uri result = null;
        try {
            String tableName = getTableNameByUri(uri);
            rowID = mDB.insert(tableName, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert error", e);
        }
        if (rowID > 0) {
            result = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        Log.e(TAG, "Thread name: " + Thread.currentThread().getName());
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URIMATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        String tableName = getTableNameByUri(uri);

        Cursor cursor = null;
        try {
            // A failing query is only logged, and the caller gets null instead of a cursor.
            cursor = mDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        } catch (Exception e) {
            Log.e(TAG, "query error", e);
        }
        if (cursor != null) {
            // Set on every cursor, empty ones too, so rows added later notify its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (URIMATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        // Unlike delete and insert, update has no try block, so SQL errors reach the caller;
        // observers are notified even when zero rows changed.
        String tableName = getTableNameByUri(uri);
        int update = mDB.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }

    /**
     * 事务批处理
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The nested insert, update and delete calls use this same mDB, so they join this
        // transaction; an exception from any operation skips setTransactionSuccessful and
        // endTransaction rolls all of them back.
        mDB.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            mDB.setTransactionSuccessful();
            return results;
        } finally {
            mDB.endTransaction();
        }
    }

    /**
     * getAsString yields null when the key is missing or its value is null; in both cases to is
     * left unchanged.
     */
    public final static void copyString(String key, ContentValues from, ContentValues to) {
        String asString = from.getAsString(key);
        if (asString != null) {
            to.put(key, asString);
        }
    }

    /**
     * getAsInteger converts numbers and numeric strings, for example 3L to 3; a missing key or a
     * non-numeric string gives null, and nothing is copied.
     */
    public final static void copyInteger(String key, ContentValues from, ContentValues to) {
        Integer asInteger = from.getAsInteger(key);
        if (asInteger != null) {
            to.put(key, asInteger);
        }
    }

    /**
     * The default is put only when to still lacks the key after the copy, so an entry already in
     * to, even a null one, is kept.
     */
    public final static void copyStringWithDefault(String key, ContentValues from, ContentValues to, String defaultValue) {
        copyString(key, from, to);
        if (!to.containsKey(key)) {
            to.put(key, defaultValue);
        }
    }
}
