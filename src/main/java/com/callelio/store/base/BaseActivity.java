package com.callelio.store.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.dialog.RuntShareDialog;
import com.callelio.store.dialog.RuntViewTipDialog;
import com.callelio.store.interfacese.RuntDialogTipOnclickListener;
import com.callelio.store.tool.ImageLoader;
import com.callelio.store.tool.RuntShare;
import com.callelio.store.tool.RuntToolBitmap;

import java.util.ArrayList;
import java.util.Map;

/**
 * Activity基类：登录信息、标题栏、进度对话框、提示对话框和分享
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	public static final String TITLE_MYINCOME = "我的收入";
	public static final String FILL_INFORMATION = "填写信息";

	/** mBaseHandler: show the progress dialog with obj */
	public static final int SHOW_PROGRESS = 69906;
	/** mBaseHandler: hide the progress dialog and show obj if it is a text */
	public static final int HIDE_PROGRESS = 69907;

	/** The activity in front (set in onCreate and onResume). */
	public static Context mContext;
	/** Login token and shop id, from prefs "shared". */
	public static String token;
	public static String uid;

	/** Shared by all screens, so any screen can end the spinner another one showed. */
	private static RuntCustomProgressDialog progressDialog;

	protected String shop_url;
	protected String weshop_explain;
	protected String headImg;
	protected String backImg;
	protected boolean isHeadImg;
	protected SharedPreferences preferences;

	protected ImageView right_set;
	protected ImageView two_btn;
	protected View searchBtn;

	protected Dialog tipDialog;
	protected ImageLoader mImageLoader;
	protected Handler mBaseHandler;

	private RuntShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		preferences = getSharedPreferences("shared", MODE_PRIVATE);
		token = preferences.getString("token", "");
		uid = preferences.getString("id", "");
		shop_url = preferences.getString("shop_url", "");
		weshop_explain = preferences.getString("weshop_explain", "");
		headImg = preferences.getString("portrait_img", "");
		backImg = preferences.getString("bg_img", "");

		mImageLoader = new ImageLoader();
		tipDialog = new RuntViewTipDialog(this, R.style.gzwDialogTheme);
		mBaseHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PROGRESS:
					showProgressDialog(msg.obj == null ? null : msg.obj.toString());
					break;
				case HIDE_PROGRESS:
					hideProgressDialog();
					if (msg.obj instanceof String) {
						Toast.makeText(BaseActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		// A dialog may not outlive its screen.
		if (progressDialog != null && progressDialog.getOwnerActivity() == this) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/** Subclasses set up their views here; they call it themselves after injection. */
	protected void initComponent() {
	}

	/**
	 * Sets up the included title bar: the title from the "title" extra and the back button; 109
	 * adds the up/down-all button, 183 the close button (both reported to onClick).
	 */
	protected void setTitleBar(int type) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.left_btn).setOnClickListener(this);
		searchBtn = findViewById(R.id.iv_title_search);
		switch (type) {
		case 109:
			View upDown = findViewById(R.id.up_down_all_btn);
			upDown.setVisibility(View.VISIBLE);
			upDown.setOnClickListener(this);
			break;
		case 183:
			View close = findViewById(R.id.txt_close);
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	/** Shows the modal spinner with the text; may be called from any thread. */
	public void showProgressDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new RuntCustomProgressDialog(BaseActivity.this);
				progressDialog.setOwnerActivity(BaseActivity.this);
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	/** Hides the spinner if one shows; may be called from any thread. */
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		});
	}

	/**
	 * For a RuntHTTPApi result: on result "1" sends handler the message what with data (or
	 * data[key]); otherwise hides the spinner and shows msg (or the network error).
	 */
	public void handleResult(Map<String, Object> result, int what, String key, Handler handler) {
		if (result != null && result.get("result") != null && result.get("result").toString().equals("1")) {
			Object data = result.get("data");
			Message msg = handler.obtainMessage(what);
			msg.obj = key == null ? data : ((Map<?, ?>) data).get(key);
			handler.sendMessage(msg);
		} else {
			Message msg = mBaseHandler.obtainMessage(HIDE_PROGRESS);
			if (result == null || result.get("msg") == null) {
				msg.obj = getResources().getString(R.string.network_error);
			} else {
				msg.obj = result.get("msg").toString();
			}
			mBaseHandler.sendMessage(msg);
		}
	}

	/** Asks for confirmation: OK calls listener.okClick(), cancel closes the dialog. */
	public void showTipDialog(String title, String content, RuntDialogTipOnclickListener listener) {
		RuntViewTipDialog dialog = (RuntViewTipDialog) tipDialog;
		dialog.setMessage(title, content);
		dialog.setOnclickListener(listener);
		dialog.show();
	}

	/** Web page to WeChat: toWhat 0 a chat, otherwise Moments. */
	public void putParamsToshareWeichat(int toWhat, String title, String url, String description, Bitmap thumb) {
		RuntShare.putParamsToshareWeichat(this, toWhat, title, url, description, thumb);
	}

	public void putParamsToShareQQ(String title, String targetUrl, String summary, String imageUrl) {
		RuntShare.putParamsToShareQQ(this, title, targetUrl, summary, imageUrl);
		// QQ reports nothing back, so the spinner ends once the share is handed over.
		hideProgressDialog();
	}

	public void putParamsToShareQQZone(String title, String targetUrl, String summary, String imageUrl) {
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		RuntShare.putParamsToShareQQZone(this, title, targetUrl, summary, imageUrls);
		hideProgressDialog();
	}

	/**
	 * Share sheet for an item: keys "title", "content", "img"/"imgs" (picture URL) and optional
	 * "url".
	 */
	public void showShareDialog(Map<String, String> params) {
		final String title = params.get("title");
		final String content = params.get("content");
		final String img = params.get("img");
		final String imgs = params.get("imgs");
		final String url = params.get("url");
		shareDialog = new RuntShareDialog(this, R.style.ActionSheetDialogStyle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				int id = v.getId();
				if (id == R.id.btn_share_qq) {
					putParamsToShareQQ(title, url, content, img);
				} else if (id == R.id.btn_share_qqzone) {
					putParamsToShareQQZone(title, url, content, imgs);
				} else if (id == R.id.btn_share_weichat || id == R.id.btn_share_weichatline) {
					final int toWhat = id == R.id.btn_share_weichat ? 0 : 1;
					// The thumbnail is downloaded off the UI thread.
					new Thread() {
						@Override
						public void run() {
							putParamsToshareWeichat(toWhat, title, url, content, RuntToolBitmap.getBitmapFromUrl(img));
						}
					}.start();
				}
			}
		});
		shareDialog.show();
	}
}
