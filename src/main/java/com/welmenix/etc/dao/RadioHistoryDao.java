/*
 * Keeps the listening history in the tb_radio_history table of radio.db, using the same lazy
 * single instance and reopen-on-closed handle as the favourites store. Each history entry is one
 * row built from a RadioHistoryBean without the isLike field. Rows are read back in table order
 * and deleted by dataId.
 */
package com.welmenix.etc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class RadioHistoryDao {
    private static RadioHistoryDao instance = null;
    private SQLiteDatabase database;
    private RadioDbHelper dbHelper;

    private RadioHistoryDao() {
        dbHelper = new RadioDbHelper(BaseApplication.getInstance());
        // The field is always null at this point, so construction always opens the writable
        // handle, which also creates or upgrades radio.db if needed.
        if (database == null || !database.isOpen())
            database = dbHelper.getWritableDatabase();
    }

    public static RadioHistoryDao getInstance() {
        if (instance == null) {
            instance = new RadioHistoryDao();
        } else {
            // Replaces a handle closed elsewhere, so every public method below can assume an open
            // database.
            if (instance.database == null || !instance.database.isOpen()) {
                instance.database = instance.dbHelper.getWritableDatabase();
            }
        }
        return instance;
    }

    /**
     * 添加一条收听历史
     *
     * @param bean 要收听的电台的实体类
     */
    public boolean addHistory(RadioHistoryBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("scheduleID", bean.getScheduleID());
        contentValues.put("radioName", bean.getRadioName());
        contentValues.put("imageUrl", bean.getImageUrl());
        contentValues.put("programName", bean.getProgramName());
        contentValues.put("time", bean.getTime());
        contentValues.put("dataId", bean.getDataId());
        try {
            // Nothing checks for an existing dataId, so replaying a station adds another row
            // rather than updating the old one.
            database.insert("tb_radio_history", null, contentValues);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取所有收听历史的实体类列表
     */
    public List<RadioHistoryBean> listHistory() {
        String sql = "select * from tb_radio_history";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            // readHistory closes the cursor when it finishes. Only the failure path closes it
            // here, and that path returns null rather than an empty list.
            return readHistory(cursor);
        } catch (Exception e) {
            cursor.close();
            return null;
        }
    }

    private List<RadioHistoryBean> readHistory(Cursor cursor) {
        List<RadioHistoryBean> list = new ArrayList<RadioHistoryBean>();
        // Rows come back in the order SQLite returns them for an unordered select, and an empty
        // table yields an empty list.
        while (cursor.moveToNext()) {
            long scheduleID = cursor.getLong(cursor.getColumnIndex("scheduleID"));
            String radioName = cursor.getString(cursor.getColumnIndex("radioName"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            String programName = cursor.getString(cursor.getColumnIndex("programName"));
            // time is stored as text and returned as text.
            String time = cursor.getString(cursor.getColumnIndex("time"));
            long dataId = cursor.getLong(cursor.getColumnIndex("dataId"));
            RadioHistoryBean bean = new RadioHistoryBean();
            bean.setScheduleID(scheduleID);
            bean.setImageUrl(imageUrl);
            bean.setRadioName(radioName);
            bean.setProgramName(programName);
            bean.setTime(time);
            bean.setDataId(dataId);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据id删除收听历史
     */
    public boolean removeHistory(long dataId) {
        // Removes every row with this dataId and returns true whether or not any row matched.
        database.delete("tb_radio_history", "dataId" + "=?", new String[]{dataId + ""});
        return true;
    }
}
