/*
 * Opens the version-1 SQLite database and defines its three tables: purcharse for stored
 * purchases, event for queued events and sdkOrder for order ids. The constructor opens a writable
 * database and runs onCreate itself, so all tables exist even in a database file created earlier
 * with fewer of them; the "if not exists" clauses make that repeat harmless.
 */
package com.sylavik.games.sdk.launch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used only by onUpgrade.
     */
    private final String purchaseDropSql = "DROP TABLE IF EXISTS purcharse";
    private final String eventDropSql = "DROP TABLE IF EXISTS event";
    private final String orderDropSql = "DROP TABLE IF EXISTS sdkOrder";

    public static final String databaseName = "Ujoygames.db";
    public static final int databaseVersion = 1;

    public DatabaseHelper(Context context) {
        super(context, databaseName, null,
                databaseVersion);
        // Make sure all tables exist, also for an already created database
        SQLiteDatabase db = getWritableDatabase();
        onCreate(db);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists purcharse(_id integer primary key autoincrement,gp_purchase_data String,gp_data_signature String,os_purchaseId String,openid String,mode INTEGER,orderid String)");
        db.execSQL("create table if not exists event(_id integer primary key autoincrement,body String,type String,event_time String)");
        db.execSQL("create table if not exists sdkOrder(_id integer primary key autoincrement,orderId String)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newversion) {
        // Any version change drops all three tables and recreates them empty, so every stored
        // purchase, event and order is lost.
        if (newversion != oldVersion) {
            db.execSQL(purchaseDropSql);
            db.execSQL(eventDropSql);
            db.execSQL(orderDropSql);
            onCreate(db);
        }
    }
}
