/*
 * Singleton access layer over DatabaseHelper, with save, read and delete methods for purchases,
 * events and order ids. init must be called first, because every other method uses the helper
 * without a null check. Read methods return null, not an empty list, when no row matches, so
 * callers must check for null. Purchases are read only for the openid of the current login held by
 * SdkManager.
 */
package com.sylavik.games.sdk.launch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sylavik.games.sdk.bean.GameAccount;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.StringTriple;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalStore {

    private static LocalStore instance;
    /**
     * Created once by init and null until then.
     */
    private DatabaseHelper dbHelper;

    public static LocalStore getInstance() {
        synchronized (LocalStore.class) {
            if (instance == null)
                instance = new LocalStore();
        }
        return instance;
    }

    private LocalStore() {

    }

    /**
     * Returns early if init never ran.
     */
    public void close() {
        if (dbHelper == null)
            return;
        if (dbHelper.getReadableDatabase() != null)
            dbHelper.getReadableDatabase().close();
        if (dbHelper.getWritableDatabase() != null)
            dbHelper.getWritableDatabase().close();
    }

    /**
     * Uses the application context; later calls keep the first helper.
     */
    public void init(Context context) {
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Maps the triple as first to event_time, second to body, third to type. Since _id is not
     * supplied and the table has no other unique column, replace never finds a conflict and always
     * inserts, so saving the same event twice stores two rows.
     */
    public void saveEvent(StringTriple data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("body", data.getSecond());
        contentValues.put("event_time", data.getFirst());
        contentValues.put("type", data.getThird());
        db.replace("event", null, contentValues);
    }

    /**
     * Like saveEvent, replace always adds a new row because no unique column is set.
     */
    public void savePurchase(GameAccount data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("os_purchaseId", data.getOsPurchaseId());
        contentValues.put("gp_purchase_data", data.getPurchaseData());
        contentValues.put("gp_data_signature", data.getSignature());
        contentValues.put("openid", data.getOpenId());
        contentValues.put("mode", data.getPayType());
        contentValues.put("orderid", data.getOrderId());
        db.replace("purcharse", null, contentValues);
    }

    public void deleteOrder(String sdk_order) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is a LIKE pattern, so % or _ inside it act as wildcards and ASCII letters match
        // regardless of case.
        db.delete("sdkOrder", "orderId LIKE ?", new String[]{sdk_order});
    }

    /**
     * Missing JSON keys give empty strings through optString. Every row with the same type and
     * time is removed, including duplicates left by saveEvent.
     */
    public void deleteEvent(JSONObject data) {
        String eventTime = data.optString("eventTime");
        String event = data.optString("event");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("event", "type = ? and event_time = ?", new String[]{event, eventTime});
    }

    // Returns null when nothing is stored for the logged-in user
    public List<GameAccount> getPurchases() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<GameAccount> datas = null;
        // Without a logged-in user with an openid, nothing is read.
        LoginResult result = SdkManager.getInstance().getLoginResult();
        if (result == null || TextUtils.isEmpty(result.getOpenId()))
            return datas;

        Cursor cursor = db.query("purcharse", null, "openid LIKE ?",
                new String[]{result.getOpenId()}, null, null, null);
        while (cursor.moveToNext()) {
            GameAccount account = new GameAccount();
            account.setPayType(cursor.getInt(cursor.getColumnIndexOrThrow("mode")));
            account.setOpenId(cursor.getString(cursor.getColumnIndexOrThrow("openid")));
            account.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("orderid")));
            account.setOsPurchaseId(cursor.getString(cursor.getColumnIndexOrThrow("os_purchaseId")));
            account.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("gp_data_signature")));
            account.setPurchaseData(cursor.getString(cursor.getColumnIndexOrThrow("gp_purchase_data")));
            // Rows loaded from storage are marked so they don't trigger a notification.
            account.setShouldNotify(false);
            if (datas == null)
                datas = new ArrayList<GameAccount>();
            datas.add(account);
        }
        cursor.close();
        return datas;
    }


    /**
     * Builds triples in the same order saveEvent stored them (time, body, type), so they can be
     * saved back unchanged.
     */
    public List<StringTriple> getEvents() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<StringTriple> datas = null;

        Cursor cursor = db.query("event", null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            String event_time = cursor.getString(cursor.getColumnIndexOrThrow("event_time"));
            String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            StringTriple triple = new StringTriple(event_time, body, type);
            if (datas == null)
                datas = new ArrayList<StringTriple>();
            datas.add(triple);
        }
        cursor.close();
        return datas;
    }

    /**
     * Adds a row each time, so repeated ids are kept as duplicates, and deleteOrder removes all of
     * them at once.
     */
    public void saveOrder(String sdk_order) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("orderId", sdk_order);
        db.replace("sdkOrder", null, contentValues);
    }

    /**
     * Returns order ids in the database's default row order, or null if the table is empty.
     */
    public List<String> getOrders() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> datas = null;

        Cursor cursor = db.query("sdkOrder", null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            String order = cursor.getString(cursor.getColumnIndexOrThrow("orderId"));
            if (datas == null)
                datas = new ArrayList<String>();
            datas.add(order);
        }
        cursor.close();
        return datas;
    }

    /**
     * The order id is matched with LIKE, so the same wildcard and case rules as deleteOrder apply.
     */
    public void deletePurchase(String orderId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("purcharse", "orderid LIKE ?", new String[]{orderId});
    }
}
