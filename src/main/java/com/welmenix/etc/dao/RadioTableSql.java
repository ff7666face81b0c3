/*
 * Builds the CREATE TABLE statements that RadioDbHelper.onCreate runs for the three radio tables.
 * Each table has an autoincrement id that the stores never read, plus columns that the stores
 * write through ContentValues keys and read by name through getColumnIndex, so a renamed column
 * must be renamed in those stores too. "if not exists" makes running a statement again harmless.
 */
package com.welmenix.etc.dao;

public class RadioTableSql {

    static String historyTableSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE if not exists tb_radio_history(id integer primary key autoincrement,");
        builder.append("scheduleID").append(" integer,");
        builder.append("radioName").append(" text,");
        builder.append("imageUrl").append(" text,");
        builder.append("programName").append(" text,");
        builder.append("dataId").append(" integer,");
        builder.append("time").append(" text)");
        return builder.toString();
    }

    /**
     * isLike is deliberately left out because RadioDbHelper's version-2 step adds it with ALTER
     * TABLE. Adding it here would make that ALTER fail with a duplicate column on new installs.
     */
    static String collectTableSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE if not exists tb_radio_collect(id integer primary key autoincrement,");
        builder.append("scheduleID").append(" integer,");
        builder.append("radioName").append(" text,");
        builder.append("imageUrl").append(" text,");
        builder.append("programName").append(" text,");
        builder.append("dataId").append(" integer,");
        builder.append("time").append(" text)");
        return builder.toString();
    }

    /**
     * This table has no time column, which matches RadioSearchDao, as it neither writes nor reads
     * time.
     */
    static String searchTableSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE if not exists tb_radio_search_history(id integer primary key autoincrement,");
        builder.append("scheduleID").append(" integer,");
        builder.append("radioName").append(" text,");
        builder.append("imageUrl").append(" text,");
        builder.append("programName").append(" text,");
        builder.append("dataId").append(" integer)");
        return builder.toString();
    }

}
