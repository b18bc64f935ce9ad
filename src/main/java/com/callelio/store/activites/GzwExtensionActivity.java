/*
 * Menu screen that routes the user to the supplier, distributor or partner flows. The supplier row
 * defers to GzwUtils.isSupplier, and the distributor row opens NewFenXRActivity directly. The
 * partner row calls checkIsParenter, which asks the server for the user's partner status and picks
 * the next screen from the result code. onRestart clears the shared RuntBimp.bmpCover collection
 * each time the activity comes back.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的拓展界面
 */
public class GzwExtensionActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate. Inside this class it hides the static mContext of
	 * BaseActivity, so every use here refers to this instance.
	 */
	private Context mContext;
	private RelativeLayout supplierButton,distributorButton,partnerButton;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_extend);
		mContext = this;
		
		supplierButton = (RelativeLayout) findViewById(R.id.extend_1);
		distributorButton = (RelativeLayout) findViewById(R.id.extend_2);
		partnerButton = (RelativeLayout) findViewById(R.id.extend_3);
		setTitleBar(100);
	
		supplierButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GzwUtils.isSupplier(mContext,"1");
			}
		});

		distributorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NewFenXRActivity.class);
				intent.putExtra("title", "我是分销人");
				startActivity(intent);
			}
		});

		partnerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIsParenter();
			}
		});
	}
	public void checkIsParenter() {
		Map<String, String> params = new HashMap<String, String>();
		// Uses the token field inherited from BaseActivity rather than GzwUtils.getToken.
		params.put("token", token);
		AUtils.post("https://www.store.example/weshop/index.php?g=AppInterface&m=supply&a=isPartner1", params, new AUtils.Callback() {

			@Override
			public void response(String url, byte[] data) {
				try {
					String json = new String(data, "utf-8");
					JSONObject obj = new JSONObject(json);
					// The result is compared as a string. "1" opens the partner home. "-2" and
					// "-5" open the partner introduction with pay_failed set to "2" or "1". "-4"
					// shows a Toast and reopens the application form. "-1" and "-3" only show a
					// Toast. Any other value does nothing.
					if (obj.getString("result").equals("1")) {
						Intent intent = new Intent(mContext, WoshihehuorenActivity.class);
						intent.putExtra("title", "我是合伙人");
						startActivity(intent);
					} else if (obj.getString("result").equals("-1")) {
						Toast.makeText(mContext, "商店不存在！", Toast.LENGTH_SHORT).show();
					} else if (obj.getString("result").equals("-2")) {
						Intent intent = new Intent(mContext, ParenterIntroductionActivity.class);
						intent.putExtra("title", "合伙人简介");
						intent.putExtra("pay_failed", "2");
						mContext.startActivity(intent);
					} else if (obj.getString("result").equals("-3")) {
						Toast.makeText(mContext, "正在申请中！", Toast.LENGTH_SHORT).show();
					} else if (obj.getString("result").equals("-4")) {
						Toast.makeText(mContext, "合伙人申请被拒绝,请重新申请！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(mContext, RequestParenterActivity.class);
						intent.putExtra("title", "申请成为合伙人");
						startActivity(intent);
					} else if (obj.getString("result").equals("-5")) {
						Toast.makeText(mContext, "您已提交合伙人资料\r\n请选择支付方式", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, ParenterIntroductionActivity.class);
						intent.putExtra("title", "合伙人简介");
						intent.putExtra("pay_failed", "1");
						startActivity(intent);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean isCanncel(String url) {
				return false;
			}
		});
	}
	@Override
	protected void onRestart() {
		RuntBimp.bmpCover.clear();
		super.onRestart();
	}
}
