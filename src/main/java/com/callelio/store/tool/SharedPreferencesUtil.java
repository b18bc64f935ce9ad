/*
 * Reads and writes single string settings in the private SharedPreferences file named test, with
 * one write/read pair per key. Every writer opens the file, puts one string and calls commit,
 * which saves synchronously and blocks the calling thread until done. Every reader returns an
 * empty string when its key was never written. All pairs share one file, so keys must stay
 * distinct: a new pair reusing a key such as state, url or str would silently overwrite an
 * existing value.
 */
package com.callelio.store.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对SharedPreferences的封装工具类
 */

public class SharedPreferencesUtil {

    /**
     * 保存boss类型到本地
     */
    public static void writeBossPay(String state, Context context) {
        // Android caches the preferences object per file name, so opening it on each call returns
        // the same shared instance.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("bosspay", state);
        // commit blocks until the value is written and returns a success flag that this method
        // does not pass back.
        editor.commit();
    }




    /**
     * 读取boss类型
     */
    public static String readBossPay(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Empty default stands for never written, so callers cannot tell it apart from an
        // explicitly saved empty string.
        String state = mySharedPreferences.getString("bosspay", "");
        return state;
    }
    /**
     * 保存partnerpay到本地
     */
    public static void writePartnerPay(String state, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Key partnerpay is separate from bosspay, so the two values never overwrite each other.
        editor.putString("partnerpay", state);
        editor.commit();
    }

    /**
     * 读取partnerpay
     */
    public static String readPartnerPay(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Returns the empty string until writePartnerPay has run at least once.
        String state = mySharedPreferences.getString("partnerpay", "");
        return state;
    }

    /**
     * 保存状态到本地
     */
    public static void writeState(String state, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Key state is generic; any other writer in this class using the same key would replace
        // it.
        editor.putString("state", state);
        editor.commit();
    }

    /**
     * 读取状态
     */
    public static String readState(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Returns whatever writeState last committed, or the empty string if it never ran.
        String state = mySharedPreferences.getString("state", "");
        return state;
    }

    /**
     * 保存引导页是否需要显示到本地
     */
    public static void writeGuidePages(String guide, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Stored as a string rather than a boolean, so readers must compare text to decide.
        editor.putString("guide", guide);
        editor.commit();
    }

    /**
     * 读取引导页是否需要显示
     */
    public static String readGuidePages(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Empty result means no value was ever saved, a case callers must handle on its own.
        String state = mySharedPreferences.getString("guide", "");
        return state;
    }


    /**
     * 保存当前时间到本地
     */
    public static void writeTime(String currentTime, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Time arrives already as a string; nothing here parses or checks its format.
        editor.putString("currentTime", currentTime);
        editor.commit();
    }

    /**
     * 读取当前时间
     */
    public static String readTime(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test",
                Context.MODE_PRIVATE);
        // Returned exactly as written, or empty if never saved.
        String currentTime = mySharedPreferences.getString("currentTime", "");
        return currentTime;
    }

    /**
     * 保存下载链接到本地
     */
    public static void writeDownloadUrl(String url, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // A second write under key url replaces the first; only the latest link is kept.
        editor.putString("url", url);
        editor.commit();
    }


    /**
     * 读取下载链接
     */
    public static String readDownloadUrl(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Empty string when no download link has been stored.
        String url = mySharedPreferences.getString("url", "");
        return url;
    }

    /**
     * 保存手机号
     */
    public static void writePhone(String phone, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Saved unchanged under key phone; no formatting or checking is applied.
        editor.putString("phone", phone);
        editor.commit();
    }

    /**
     * 读取手机号
     */
    public static String readPhone(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Returns the last committed phone value, or empty if none.
        String phone = mySharedPreferences.getString("phone", "");
        return phone;
    }


    /**
     * 保存相机状态
     */
    public static void writeCameraState(String state, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Camera state kept as free text under cameraState; this class gives it no fixed values.
        editor.putString("cameraState", state);
        editor.commit();
    }

    /**
     * 读取相机状态
     */
    public static String readCameraState(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Empty string when no camera state has been saved.
        String state = mySharedPreferences.getString("cameraState", "");
        return state;
    }


    /**
     * 保存是否弹出检查更新
     */
    public static void writeCheckUpdateState(String state, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Kept as text under checkUpdateState, separate from the other flags.
        editor.putString("checkUpdateState", state);
        editor.commit();
    }

    /**
     * 读取是否检查更新
     */
    public static String readCheckUpdateState(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Empty result means the flag was never written.
        String state = mySharedPreferences.getString("checkUpdateState", "");
        return state;
    }

    /**
     * 保存选择状态
     */
    public static void writeSelectState(String state, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Each write replaces the previous selectState value; only one state is kept.
        editor.putString("selectState", state);
        editor.commit();
    }

    /**
     * 读取选择状态
     */
    public static String readSelectState(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Returns the last selectState committed, or empty.
        String state = mySharedPreferences.getString("selectState", "");
        return state;
    }

    /**
     * 保存登录密码
     */
    public static void writeLoginPwd(String pwd, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Value stored exactly as passed, under key pwd.
        editor.putString("pwd", pwd);
        editor.commit();
    }

    /**
     * 读取登录密码
     */
    public static String readLoginPwd(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Empty string when no value has been saved under pwd.
        String pwd = mySharedPreferences.getString("pwd", "");
        return pwd;
    }


    /**
     * 保存规格值
     */
    public static void writeGuiGeValue(String value, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Key is the generic str, so no other writer in this file may reuse it without clobbering
        // this value.
        editor.putString("str", value);
        editor.commit();
    }

    /**
     * 读取规格值
     */
    public static String readGuiGeValue(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Reads key str, the same key writeGuiGeValue writes, defaulting to empty.
        String value = mySharedPreferences.getString("str", "");
        return value;
    }


    /**
     * 保存类型ID
     */
    public static void writeTypeIdMe(String typeId, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Stored under key typeId; a later call replaces the earlier ID.
        editor.putString("typeId", typeId);
        editor.commit();
    }

    /**
     * 读取类型ID
     */
    public static String readTypeIdMe(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Returns the saved typeId, or the empty string if none was written.
        String typeId = mySharedPreferences.getString("typeId", "");
        return typeId;
    }

    /**
     * 保存类型名字
     */
    public static void writeTypeName(String typeName, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Stored under typeName, a key separate from typeId, so the name and ID are saved
        // independently.
        editor.putString("typeName", typeName);
        editor.commit();
    }

    /**
     * 读取类型名字
     */
    public static String readTypeName(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Returns the saved typeName, or empty if never written.
        String typeName = mySharedPreferences.getString("typeName", "");
        return typeName;
    }

}
