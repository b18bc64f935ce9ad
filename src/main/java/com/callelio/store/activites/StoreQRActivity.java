/*
 * Shows a store's QR code and lets the user share or save it. init reads the image link, store
 * link and name from the intent and normalizes both links. It starts a background download of the
 * image into the bitmap field and shows a QR drawn locally from the store link. onClick sends the
 * share icons to the QQ, Qzone or WeChat helpers, which use the static clients on MainActivity,
 * and the download icon writes the downloaded bitmap to external storage. QQ and Qzone results
 * come back through qqShareListener as toasts.
 */
package com.callelio.store.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.tool.RuntToolBitmap;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 商店二维码
 */
public class StoreQRActivity extends BaseActivity {

	//声明控件
	@ViewInject(value = R.id.iv_store_QR_code)
	private ImageView ivStoreQR_code;		//二维码图片
	@ViewInject(value = R.id.iv_store_QR_qq)
	private ImageView ivStoreQR_qq;			//好友图标
	@ViewInject(value = R.id.iv_store_QR_qq_loop)
	private ImageView ivStoreQR_qq_loop;	//qq空间图标
	@ViewInject(value = R.id.iv_store_QR_wechat)
	private ImageView ivStoreQR_wechat;		//微信好友图标
	@ViewInject(value = R.id.iv_store_QR_wechat_loop)
	private ImageView ivStoreQR_wechat_loop;//微信朋友圈图标
	@ViewInject(value = R.id.iv_store_QR_downloads)
	private ImageView ivStoreQR_downloads;	//下载图片
	
	private LinearLayout title_qr_back;		//自定义返回按钮
	
	//声明一些辅助变量
	private String imgUrl;	//传过来的二维码图片链接地址
	private String storeUrl;	//传过来的商店链接地址
	private String storeName;	//传过来的商店名
	/**
	 * Written by the download thread started in init and read by the save click. It is null until
	 * that download ends, and stays null if the download fails.
	 */
	private Bitmap bitmap;	//二维码图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_store_qr_code);
		//设置标题
		setTitleBar(100);
		//注入对象
		ViewUtils.inject(this);
		
		//获取标题栏中控件
		title_qr_back = (LinearLayout)findViewById(R.id.title_qr_layout).findViewById(R.id.left_btn);
		//设置点击事件
		title_qr_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//初始化
		init();
	}

	/**初始化控件**/
	private void init() {
		//获取上个界面的传值
		Intent intentData = getIntent();
		imgUrl = intentData.getStringExtra("Qrcode_url");
		storeUrl = intentData.getStringExtra("Shop_url");
		storeName = intentData.getStringExtra("storeName");
		//补全链接
		if(!imgUrl.startsWith("http")){
			imgUrl = "http://" + imgUrl;
		}
		imgUrl = imgUrl + "/";
		// Unlike the image link, the store link gets a scheme only when "http" appears nowhere in
		// it.
		if(!storeUrl.contains("http")){
			storeUrl = "http://" + storeUrl;
		}
		// Nothing waits for this download or shows its result; it only fills bitmap.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 根据链接获取二维码图片
				bitmap = returnBitmap(imgUrl);
			}
		}).start();
		//加载图片
		ivStoreQR_code.setImageBitmap(RuntToolBitmap.createQR(storeUrl));
		
		//设置控件点击事件
		ivStoreQR_qq.setOnClickListener(this);
		ivStoreQR_qq_loop.setOnClickListener(this);
		ivStoreQR_wechat.setOnClickListener(this);
		ivStoreQR_wechat_loop.setOnClickListener(this);
		ivStoreQR_downloads.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_store_QR_qq:
			// This click starts its own thread, but the QQ helper still posts the actual share
			// back to the main thread.
			new Thread(){
				public void run() {
					// 参数分别代表：标题，可点击的地址，内容，图片地址
					putParams2ShareQQ(storeName, imgUrl, "扫描二维码", imgUrl);
				};
			}.start();
			
			break;
		// Both WeChat cases send the image link as the page and a QR built from the store link as
		// the thumbnail; 0 selects chat and 2 selects moments.
		case R.id.iv_store_QR_wechat:
			new Thread(){
				public void run() {
					putParams2shareWechat(0, storeName, imgUrl, "扫描二维码", RuntToolBitmap.createQR(storeUrl));
				};
			}.start();
			break;
		case R.id.iv_store_QR_qq_loop:
			// Called straight on the UI thread; the helper posts to the main handler anyway.
			putParams2ShareQQZone(storeName, imgUrl, "扫描二维码", imgUrl);
			break;
		case R.id.iv_store_QR_wechat_loop:
			new Thread(){
				public void run() {
					putParams2shareWechat(2, storeName, imgUrl, "扫描二维码", RuntToolBitmap.createQR(storeUrl));
				};
			}.start();
			break;
		case R.id.iv_store_QR_downloads:
			// Saves into a fixed folder under external storage, and the success toast shows that
			// same path.
			if (SavaImage(bitmap, Environment.getExternalStorageDirectory().getPath()+"/MytoreCasch")) {
				ToastUtils.show(mContext, "已保存至"+Environment.getExternalStorageDirectory().getPath()+"/MytoreCasch");
			} else {
				ToastUtils.show(mContext, "保存失败");
			}
			break;
		}
		
	}
	
	/**
	 * Returns null when the URL is malformed, when connecting or reading throws, or when the
	 * stream does not decode to an image; errors are only printed.
	 */
	private Bitmap returnBitmap(String url) {
		URL fileUrl = null;
		Bitmap bitmap = null;
		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			if (fileUrl != null) {
				conn = (HttpURLConnection) fileUrl.openConnection();
			}
			if (conn != null) {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * False when the picture could not be written (not downloaded yet, or its download failed).
	 */
	public boolean SavaImage(Bitmap bitmap, String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdir creates only the last folder, so its parent must already exist.
			file.mkdir();
		}
		FileOutputStream fileOutputStream = null;
		try {
			// Each save is named after the current time in milliseconds, so saves made in
			// different milliseconds get different files.
			fileOutputStream = new FileOutputStream(path + "/" + System.currentTimeMillis() + ".png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * QQ分享接口,支持单张图片和文字和url分享
	 * 
	 * @param title 标题
	 * @param targetUrl 可点击的地址
	 * @param content 内容
	 * @param imgUrl 图片url或者本地路径
	 */
	public void putParams2ShareQQ(String title, String targetUrl, String content,
			String imgUrl) {
		Bundle params = new Bundle();
		params.putString("title", title);
		// A null or empty link falls back to a fixed default page; any other link gets a scheme if
		// it lacks one.
		if (targetUrl == null || targetUrl.equals("")) {
			targetUrl = "http://www.qq.com";
		} else {
			if(!targetUrl.startsWith("http")){
				targetUrl = "http://" + targetUrl;
			}
		}
		params.putString("targetUrl", targetUrl);
		params.putString("summary", content);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", mContext.getResources().getString(R.string.app_name));
		params.putInt("req_type", 1);

		params.putInt("cflag", 0);
		shareQQ1(params, mContext);
	}
	/**
	 * Shared by the QQ and Qzone shares; each outcome is logged and shown as a toast on the base
	 * class's context.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.i("qqShareListener", "onCancel");
			ToastUtils.show(BaseActivity.mContext, "取消分享");
		}
		@Override
		public void onComplete(Object response) {
			Log.i("qqShareListener", "onComplete" + response.toString());
			ToastUtils.show(BaseActivity.mContext, "qq分享成功");
		}
		@Override
		public void onError(UiError e) {
			Log.i("qqShareListener", "onError" + e.errorMessage);
			ToastUtils.show(BaseActivity.mContext, "qq分享失败，" + e.errorMessage);
		}
	};
	private void shareQQ1(final Bundle params,final Context activity) {
		// Posts to the main handler so the share runs on the UI thread even when called from the
		// worker thread started in onClick. When MainActivity.mQQ is null nothing is shared and
		// only the log line runs.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (MainActivity.mQQ != null) {
					// The context is cast to Activity, so callers must pass an activity.
					MainActivity.mQQ.shareToQQ((Activity) activity, params, qqShareListener);
					Log.i("RuntShare", "shareQQ mTencent" + MainActivity.mQQ);
				}
				Log.i("RuntShare", "shareQQ mTencent" + MainActivity.mQQ);
			}
		});

	}

	/**
	 * 微信分享网页
	 * @param toWhat 分享到微信朋友0 or 朋友圈2
	 */
	@SuppressWarnings("deprecation")
	public void putParams2shareWechat(int toWhat,String title, String targetUrl, String content,
			Bitmap thumb) {

		Log.i("RuntShare", String.format(
				"title:%s,targetUrl:%s, content:%s, Bitmap:%s size:%s, toWhat:%s",
				title, targetUrl, content, thumb, RuntToolBitmap
						.getBitmapsize(thumb), toWhat));
		WXWebpageObject webpage = new WXWebpageObject();

		if (targetUrl == null || targetUrl.equals("")) {
			targetUrl = "http://www.qq.com";
		} else {
			if(!targetUrl.startsWith("http")){
				targetUrl = "http://" + targetUrl;
			}
		}
		webpage.webpageUrl = targetUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);

		// An empty title and an empty description each get the same fallback text.
		if (title == null || title.equals("")) {
			title = "没写标题";
		}
		msg.title = title;

		if (content == null || content.equals("")) {
			content = "没写标题";

		}
		msg.description = content;
		// 缩略图过大时按比例缩小
		if (RuntToolBitmap.getBitmapsize(thumb) > 500000) {

			double ratio = thumb.getHeight();
			ratio = ratio / thumb.getWidth();

			thumb = RuntToolBitmap
					.zoomImage(thumb, 300, ratio * 300);

		}
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the current time in milliseconds, so requests sent in different
		// milliseconds get different ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any value other than 0, including the 2 passed for moments, selects the timeline scene.
		req.scene = (toWhat == 0) ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		MainActivity.mWeichat.sendReq(req);
		Log.i("RuntShare", String.format(
				"shareWeichat title:%s,targetUrl:%s, content:%s, Bitmap:%s, toWhat:%s",
				title, targetUrl, content, thumb, toWhat));

	}

	/**
	 * QQ空间分享图文接口,支持图片和文字和url分享
	 * 
	 * @param title
	 *            标题
	 * @param targetUrl
	 *            可点击的地址
	 * @param content
	 *            内容
	 * @param imgUrls
	 *            图片url或者本地路径 "," 分割
	 */
	public void putParams2ShareQQZone(String title, String targetUrl,
			String content, String imgUrls) {
		Log.i("RuntShare", String.format(
				" title:%s,targetUrl:%s, content:%s, imgUrl:%s", title,
				targetUrl, content, imgUrls));

		if (targetUrl == null || targetUrl.equals("")) {
			targetUrl = "http://www.qq.com";
		} else {
			if(!targetUrl.startsWith("http")){
				targetUrl = "http://" + targetUrl;
			}
		}

		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", content);
		// The comma-separated links become a list; a single link with no commas gives a
		// one-element list.
		String[] urls = imgUrls.split(",");
		ArrayList<String> list = new ArrayList<String>();
		Collections.addAll(list, urls);
		params.putStringArrayList("imageUrl", list);
		params.putInt("req_type", 1);
		shareQQLoop(params, mContext);
	}
	private void shareQQLoop(final Bundle params,final Context activity) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// As with QQ, a null client means the share does nothing.
				if (MainActivity.mQQ != null) {
					MainActivity.mQQ.shareToQzone((Activity) activity, params, qqShareListener);
				}

			}
		});

	}
}
