/*
 * Thin wrappers over android.util.Log that write only while the DEBUG flag is true, using either a
 * given tag or the fixed LOGTAG; dumpCursor prints a row count and then every column of every row
 * through logi.
 */
package com.callelio.store.utils;

import android.database.Cursor;
import android.util.Log;

public class LogUtils {

    private static final String LOGTAG = "newmedia";
    public static final String TAG = "com.example.multithreading.download";
    /**
     * Gates every method here; it is private and never reassigned in this class, so logging stays
     * on.
     */
    private static boolean  DEBUG = true;

    /**
     * @param tag       日志标签
     * @param msg       日志内容
     */
    public static void loge(String tag,String msg){
        if (DEBUG){
            Log.e(tag, msg);
        }
    }
    public static void loge(String msg){
        if (DEBUG){
            loge(LogUtils.LOGTAG, msg);
        }
    }
    public static void logd(String msg){
        if (DEBUG) {
            Log.d(LogUtils.LOGTAG, msg);
        }
    }
    public static void logi(String tag,String msg){
        if (DEBUG){
            Log.i(tag, msg);

        }
    }
    public static void logi(String msg){
        if (DEBUG){
            Log.i(LogUtils.LOGTAG, msg);
        }
    }
    /**
     * Walks every row, leaving the cursor past the last one; positions print from 0, and an empty
     * cursor prints only the count.
     */
    public static void dumpCursor(Cursor cursor){

        LogUtils.logi("共    "+cursor.getCount()+"条数据 ");
        if ( cursor.moveToFirst()) {
            do {

                LogUtils.logi("--------第 "+cursor.getPosition()+" ------------");
                int columnCount = cursor.getColumnCount();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < columnCount; i++) {
                    builder.append(cursor.getColumnName(i))
                            .append("=")
                            .append(cursor.getString(i))
                            .append("     ");
                }
                LogUtils.logi(builder.toString());
            } while (cursor.moveToNext());

        }
    }





}
