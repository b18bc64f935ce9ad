/*
 * Reports whether the phone has a usable active network, showing a short toast when there is none.
 */
package com.callelio.store.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

/**
 * 网络判断
 */
public class ConnectionCheck {

    /**
     * 判断手机网络是否可用
     */
    public static boolean NetWorkStatus(Context context) {
        // 创建一个网络连接对象,用于检测网络的可操作性
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        boolean flag = false;
        // No active network means the user sees a toast and gets false; otherwise the result is
        // the network's own availability flag, with no toast even when that flag is false.
        if (cwjManager.getActiveNetworkInfo() != null) {
            flag = cwjManager.getActiveNetworkInfo().isAvailable();
        } else {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

}
