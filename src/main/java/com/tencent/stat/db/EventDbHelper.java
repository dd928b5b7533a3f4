/*
 * SQLite open helper for the event store, at schema version 1. It creates the single events table
 * that the task classes read and write through the store's database.
 */
package com.tencent.stat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The events table: event_id, content, status, send_count, timestamp.
 */
class EventDbHelper extends SQLiteOpenHelper {

    EventDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" means running this on an existing file does not fail. event_id is
        // auto-assigned and becomes the id carried by StatEvent.
        db.execSQL("create table if not exists events(event_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, "
                + "status INTEGER, send_count INTEGER, timestamp LONG)");
    }

    /**
     * With only version 1 there is no migration, so no upgrade steps run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
