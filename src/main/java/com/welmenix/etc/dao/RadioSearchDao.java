/*
 * Keeps the radio search history in the tb_radio_search_history table of radio.db, using the same
 * lazy single instance and reopen-on-closed handle as the other radio stores. Entries store a
 * bean's station and programme fields but no time, so beans read back from it have no time set.
 * Single entries are deleted by radio name, and clearSearchHistory deletes them all.
 */
package com.welmenix.etc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class RadioSearchDao {
    private static RadioSearchDao instance = null;
    private SQLiteDatabase database;
    private RadioDbHelper dbHelper;

    private RadioSearchDao() {
        dbHelper = new RadioDbHelper(BaseApplication.getInstance());
        if (database == null || !database.isOpen())
            database = dbHelper.getWritableDatabase();
    }

    public static RadioSearchDao getInstance() {
        if (instance == null) {
            instance = new RadioSearchDao();
        } else {
            if (instance.database == null || !instance.database.isOpen()) {
                instance.database = instance.dbHelper.getWritableDatabase();
            }
        }
        return instance;
    }

    /**
     * 清除所有搜索历史
     */
    public void clearSearchHistory(){
        // Checks the static instance's handle rather than this object's. The two are the same
        // object when reached through getInstance. If the handle is closed, nothing is deleted.
        if (instance != null && instance.database != null && instance.database.isOpen()){
            // A null where clause deletes every row in the table.
            instance.database.delete("tb_radio_search_history",null,null);
        }
    }

    /**
     * 添加一条搜索历史
     *
     * @param bean 要收听的电台的实体类
     */
    public boolean addSearch(RadioHistoryBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("scheduleID", bean.getScheduleID());
        contentValues.put("radioName", bean.getRadioName());
        contentValues.put("imageUrl", bean.getImageUrl());
        contentValues.put("programName", bean.getProgramName());
        // No time is written because this table has no time column.
        contentValues.put("dataId", bean.getDataId());
        try {
            database.insert("tb_radio_search_history", null, contentValues);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取所有搜索历史的实体类列表
     */
    public ArrayList<RadioHistoryBean> listSearches() {
        String sql = "select * from tb_radio_search_history";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            // The cast holds because readSearches always builds an ArrayList. An exception returns
            // null after closing the cursor.
            return (ArrayList<RadioHistoryBean>) readSearches(cursor);
        } catch (Exception e) {
            cursor.close();
            return null;
        }
    }

    private List<RadioHistoryBean> readSearches(Cursor cursor) {
        List<RadioHistoryBean> list = new ArrayList<RadioHistoryBean>();
        while (cursor.moveToNext()) {
            long scheduleID = cursor.getLong(cursor.getColumnIndex("scheduleID"));
            String radioName = cursor.getString(cursor.getColumnIndex("radioName"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            String programName = cursor.getString(cursor.getColumnIndex("programName"));
            long dataId = cursor.getLong(cursor.getColumnIndex("dataId"));
            RadioHistoryBean bean = new RadioHistoryBean();
            bean.setRadioName(radioName);
            bean.setDataId(dataId);
            bean.setScheduleID(scheduleID);
            bean.setImageUrl(imageUrl);
            bean.setProgramName(programName);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据电台名称删除搜索历史
     */
    public boolean removeSearch(String name) {
        // Every row with this name is removed. A null name becomes the text "null" through
        // concatenation, so it matches only rows stored with that text.
        database.delete("tb_radio_search_history", "radioName" + "=?", new String[]{name + ""});
        return true;
    }
}
