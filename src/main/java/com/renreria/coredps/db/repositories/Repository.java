/*
 * Base for the repositories: holds the context, contract and SQLiteOpenHelper given at
 * construction, and offers subclasses database access and content change notification.
 */
package com.renreria.coredps.db.repositories;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.renreria.coredps.content.DpsContract;

public abstract class Repository {

    private final SQLiteOpenHelper mHelper;
    private Context mContext;
    private DpsContract mContract;

    public Repository(final Context context, final DpsContract contract, final SQLiteOpenHelper helper) {
        mContext = context;
        mContract = contract;
        mHelper = helper;
    }

    protected void changed(Uri uri) {
        // The null observer means no observer is marked as the origin of the change.
        mContext.getContentResolver().notifyChange(uri, null);
    }

    protected DpsContract contract() {
        return mContract;
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }
}
