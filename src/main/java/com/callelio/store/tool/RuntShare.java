/*
 * Static helpers that build share payloads for QQ, Qzone, WeChat and Weibo from a title, link,
 * text and image. The QQ and Qzone paths pack fields into a Bundle and post the SDK call to the
 * Tencent ThreadManager main handler, using the client held in MainActivity.mQQ and doing nothing
 * when it is null. The WeChat path sends through MainActivity.mWeichat, so that field must be set
 * before calling. The Weibo helper builds a multi-message request with text, image and webpage
 * parts.
 */
package com.callelio.store.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.callelio.store.R;
import com.callelio.store.activites.MainActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class RuntShare {
    /**
     * Listener passed to both shareToQQ and shareToQzone.
     */
    private static IUiListener qqShareListener;

    /**
     * Typed Context but later cast to Activity inside the posted task, so callers must pass an
     * Activity or that task throws ClassCastException on the main thread.
     */
    public static void putParamsToShareQQ(final Context activity, String title, String targetUrl, String content, String imgUrl) {
        Log.i("RuntShare", String.format("activity:%s, title:%s,targetUrl:%s, content:%s, imgUrl:%s, appName:%s, shareType:%s", activity, title, targetUrl, content, imgUrl, activity.getResources().getString(R.string.app_name), 5));
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", content);
        params.putString("imageUrl", imgUrl);
        // App name is read from resources and sent along so the QQ share can show where it came
        // from.
        params.putString("appName", activity.getResources().getString(R.string.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", -1);

        shareQQ(params, activity);
    }

    private static void shareQQ(final Bundle params, final Context activity) {
        // Posting to the main handler runs the share on the UI thread whichever thread calls this
        // method; the null check turns the share into a no-op when MainActivity has no QQ client.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (MainActivity.mQQ != null) {
                    MainActivity.mQQ.shareToQQ((Activity) activity, params, qqShareListener);
                    Log.i("RuntShare", "shareQQ mTencent" + MainActivity.mQQ);
                }
                Log.i("RuntShare", "shareQQ mTencent" + MainActivity.mQQ);

            }
        });
    }

    public static void putParamsToShareQQZone(final Context activity, String title, String targetUrl, String content, ArrayList<String> imgUrls) {
        Log.i("RuntShare", String.format("activity:%s, title:%s,targetUrl:%s, content:%s, imgUrl:%s", activity, title, targetUrl, content, imgUrls));
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", content);
        // Qzone takes a list of image URLs under the same imageUrl key where the QQ share puts a
        // single string.
        params.putStringArrayList("imageUrl", imgUrls);
        params.putInt("req_type", 1);

        shareQQZone(params, activity);
    }

    /**
     * Same posting and null-check pattern as shareQQ, but calling shareToQzone; the Context is
     * cast to Activity here too.
     */
    private static void shareQQZone(final Bundle params, final Context activity) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (MainActivity.mQQ != null) {
                    MainActivity.mQQ.shareToQzone((Activity) activity, params, qqShareListener);
                }
            }

        });
    }

    /**
     * toWhat 0 sends to a WeChat chat session; any other value, e.g. 1, posts to the timeline
     * (Moments).
     */
    public static void putParamsToshareWeichat(Context context, int toWhat, String title, String url, String content, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // Bitmap becomes the card thumbnail shown beside the title and description.
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds labels the request so a later response can be matched to
        // it; two calls in the same millisecond get the same label.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = toWhat == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Throws NullPointerException if MainActivity.mWeichat has not been set yet.
        MainActivity.mWeichat.sendReq(req);
    }

    public static void putParamsToshareSina(Context context, String title, Bitmap thumb, String description) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

         // Text part is always empty; title and description travel in the webpage part instead.
         TextObject textObject = new TextObject();
         textObject.text ="";
         weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        // One thumb bitmap fills both the image part and the webpage thumbnail.
        imageObject.setImageObject(thumb);
        weiboMessage.imageObject = imageObject;

        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a freshly generated GUID as the webpage identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        mediaObject.setThumbImage(thumb);
        mediaObject.defaultText = "Webpage 默认文案";
        weiboMessage.mediaObject = mediaObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // Request is labelled by the current millisecond time, the same scheme as the WeChat path.
        request.multiMessage = weiboMessage;
    }

    private static TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }
}
