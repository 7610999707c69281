/*
 * Reads and writes SQLHelper's channel table using raw where clauses and arguments supplied by the
 * caller, and takes a database from the helper on each call. Query results come back as maps from
 * column name to string, ordered by orderId. ChannelManage parses those maps back into ChannelItem
 * values.
 */
package com.telnenia.zhyj.pannel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel table through SQLHelper. Rows are listed in the order of orderId.
 */
public class ChannelDao implements ChannelDaoInface {
    private SQLHelper helper;

    public ChannelDao(SQLHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean addCache(ChannelItem item) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SQLHelper.ID, item.getId());
        values.put(SQLHelper.NAME, item.getName());
        values.put(SQLHelper.ORDERID, item.getOrderId());
        values.put(SQLHelper.SELECTED, item.getSelected());
        // insert returns -1 on failure, so false means no row was written; _id is filled in by the
        // table's autoincrement.
        return db.insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
    }

    @Override
    public boolean updateCache(ContentValues values, String where, String[] whereValue) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns true when at least one row changed; a where clause matching nothing gives false
        // rather than an error.
        return db.update(SQLHelper.TABLE_CHANNEL, values, where, whereValue) > 0;
    }

    @Override
    public Map<String, String> viewCache(String where, String[] whereValue) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Map<String, String> map = new HashMap<>();
        // The limit "1" together with ordering by orderId returns only the matching row with the
        // lowest orderId; with no match the map stays empty.
        Cursor cursor = db.query(false, SQLHelper.TABLE_CHANNEL, null, where, whereValue,
                null, null, SQLHelper.ORDERID, "1");
        // finally closes the cursor even when reading a column throws.
        try {
            if (cursor.moveToFirst()) {
                readRow(cursor, map);
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    @Override
    public List<Map<String, String>> listCache(String where, String[] whereValue) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Map<String, String>> list = new ArrayList<>();
        // A null where clause lists every row of the table.
        Cursor cursor = db.query(false, SQLHelper.TABLE_CHANNEL, null, where, whereValue,
                null, null, SQLHelper.ORDERID, null);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                readRow(cursor, map);
                list.add(map);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean deleteCache(String where, String[] whereValue) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns false when nothing matched; a null where clause deletes every row.
        return db.delete(SQLHelper.TABLE_CHANNEL, where, whereValue) > 0;
    }

    @Override
    public void clearFeedTable() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes all rows and reports no count.
        db.delete(SQLHelper.TABLE_CHANNEL, null, null);
    }

    /**
     * Copies every column, including _id, with integer columns read as their text. SQL NULL
     * becomes an empty string, so a present column never maps to null; Integer.parseInt on such a
     * value throws NumberFormatException.
     */
    private void readRow(Cursor cursor, Map<String, String> map) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String value = cursor.getString(i);
            map.put(cursor.getColumnName(i), value == null ? "" : value);
        }
    }
}
