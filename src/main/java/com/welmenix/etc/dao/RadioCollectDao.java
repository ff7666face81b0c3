/*
 * Keeps the favourite-station list in the tb_radio_collect table of radio.db. A single instance is
 * created lazily, and its writable handle is reopened by getInstance whenever that handle has been
 * closed. Each method uses the handle directly: one RadioHistoryBean is written as one row, every
 * row is read back into a bean, rows are deleted by dataId, and isCollected scans for a dataId.
 * The isLike column exists only after RadioDbHelper's version-2 step, and this class reads and
 * writes it.
 */
package com.welmenix.etc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class RadioCollectDao {
    private static RadioCollectDao instance = null;
    private SQLiteDatabase database;
    private RadioDbHelper dbHelper;

    private RadioCollectDao() {
        dbHelper = new RadioDbHelper(BaseApplication.getInstance());
        // Opening the writable handle lets RadioDbHelper run onCreate or onUpgrade first, so the
        // table and its isLike column are in place before any query.
        if (database == null || !database.isOpen()) database = dbHelper.getWritableDatabase();
    }

    public static RadioCollectDao getInstance() {
        if (instance == null) {
            instance = new RadioCollectDao();
        } else {
            // A handle closed elsewhere is replaced here, so callers should always go through
            // getInstance rather than keep an old reference.
            if (instance.database == null || !instance.database.isOpen()) {
                instance.database = instance.dbHelper.getWritableDatabase();
            }
        }
        return instance;
    }

    /**
     * 添加一条收藏历史
     *
     * @param bean 收藏的电台的实体类
     */
    public boolean addCollect(RadioHistoryBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("scheduleID", bean.getScheduleID());
        contentValues.put("radioName", bean.getRadioName());
        contentValues.put("imageUrl", bean.getImageUrl());
        contentValues.put("programName", bean.getProgramName());
        contentValues.put("time", bean.getTime());
        contentValues.put("dataId", bean.getDataId());
        contentValues.put("isLike", bean.getIsLike());
        try {
            // The table has no unique constraint on dataId, so adding the same station twice
            // stores two rows.
            database.insert("tb_radio_collect", null, contentValues);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取所有收藏电台的实体类列表
     */
    public List<RadioHistoryBean> listCollects() {
        String sql = "select * from tb_radio_collect";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            // On success readCollects closes the cursor itself. On an exception the cursor is
            // closed here and null is returned instead of a list, so callers must check for null.
            return readCollects(cursor);
        } catch (Exception e) {
            cursor.close();
            return null;
        }
    }

    private List<RadioHistoryBean> readCollects(Cursor cursor) {
        List<RadioHistoryBean> list = new ArrayList<RadioHistoryBean>();
        // The cursor starts before the first row, so an empty table yields an empty list, not
        // null.
        while (cursor.moveToNext()) {
            long scheduleID = cursor.getLong(cursor.getColumnIndex("scheduleID"));
            String radioName = cursor.getString(cursor.getColumnIndex("radioName"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            String programName = cursor.getString(cursor.getColumnIndex("programName"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            long dataId = cursor.getLong(cursor.getColumnIndex("dataId"));
            int isLike = cursor.getInt(cursor.getColumnIndex("isLike"));
            RadioHistoryBean bean = new RadioHistoryBean();
            bean.setScheduleID(scheduleID);
            bean.setImageUrl(imageUrl);
            bean.setRadioName(radioName);
            bean.setProgramName(programName);
            bean.setTime(time);
            bean.setDataId(dataId);
            bean.setIsLike(isLike);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据id删除收藏历史
     */
    public boolean removeCollect(long id) {
        // Deletes every row with this dataId, duplicates included, and returns true even if no row
        // matched.
        database.delete("tb_radio_collect", "dataId" + "=?", new String[]{id + ""});
        return true;
    }


    /**
     * 根据dataId查询是否已收藏
     */
    public boolean isCollected(long dataId) {
        String sql = "select * from tb_radio_collect";
        Cursor cursor = database.rawQuery(sql, null);
        // After the loop, id holds the matching dataId or the last row's dataId. Example: with
        // rows 5 and 9, asking for 9 breaks at 9 and gives true, while asking for 7 ends with id 9
        // and gives false. With no rows, id stays 0, so the result is true only when dataId is 0.
        long id = 0;
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex("dataId"));
            if (dataId == id) break;
        }
        cursor.close();
        return dataId == id;
    }
}
