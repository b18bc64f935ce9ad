/*
 * Shows a plain screen, plus a nested screen where a shop owner switches guarantee trading on or
 * off. The nested activity reads the shop name, service phone and notice from the launching intent
 * and shows the agreement text. On each tap of the switch image, it sends those fields with the
 * token, id and new assure value from a background thread. The worker posts message 1 to the
 * handler, which repaints the switch through setColor. The flag and type fields are shared between
 * the UI thread and that worker.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.MapOrderSer;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.tool.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class RuntBuildingActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_building_layout);
		setTitleBar(100);
	}
	
	public static class RuntAgreementAcitivity extends BaseActivity{
		private boolean flag;
		private Map<String, String> params;
		private MapOrderSer map;
		private ImageView imgBtn;
		private String shop_name,phone,notice;
		private TextView txtType;
		private TextView txtContent;
		private Bundle bundle;
		/**
		 * Holds the assure value last requested, 1 or 2; the worker reads it after the server
		 * replies to decide what flag should be.
		 */
		int type = 1;
		/**
		 * Built during field setup on the UI thread, so setColor runs where views may be touched;
		 * any message other than 1 is ignored.
		 */
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					setColor();
					break;
				}
			}
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.runt_agreement_layout);
			setTitleBar(100);
			params = new HashMap<String, String>();
			bundle = getIntent().getExtras();
			// The intent must carry a MapOrderSer under "params"; the three values taken from its
			// map are resent on every tap.
			map = (MapOrderSer) bundle.get("params");
			shop_name = map.getMap().get("data[shop_nickname]");
			phone = map.getMap().get("data[shop_service_phone]");
			notice = map.getMap().get("data[inform]");
			txtContent = (TextView)findViewById(R.id.txt_content);
			txtType = (TextView)findViewById(R.id.txt_agreement_type);
			imgBtn = (ImageView)findViewById(R.id.img_btn);
			// Defaults to false (off) when the extra is absent; setColor below needs this and the
			// views found above to be set first.
			flag = getIntent().getBooleanExtra("flag", false);
			setColor();
			txtContent.setText( "1、担保交易是替买卖双方暂时保管货款的安全交易服务，不对交易商品的品质、质量或服务等负责；\n" +
					"\n" +
					"2、我的商店不对卖方发布的商品信息做任何保证或承诺，包括但不限于商品来源的合法性、商品权利瑕疵、商品质量瑕疵、卖家对商品描述的真实性等问题；\n" +
					"\n" +
					"3、我的商店不负责审核卖方发布的商品信息中的图片、文字、Logo等是否基于合法权益，如该类信息涉及侵犯第三方知识产权等相关权益，我的商店不承担任何责任；\n" +
					"\n" +
					"4、我的商店为买卖双方提供的担保交易，仅为确保买方能够确实收到交易中约定的商品，而不对商品质量、品质、真实性等负责。任何与商品质量、品质以及其他有关的交易纠纷，请买卖双方自行协商解决；\n" +
					"\n" +
					"5、买卖双方在担保交易中，均应提供真实有效的联系方式，任意一方提供的联系方式不实或无效，即视为放弃担保交易的保护；\n" +
					"\n" +
					"6、买卖双方通过担保交易方式达成交易后，交易款将进入卖方账号并处于暂时冻结状态，卖方不可使用或提取。直至买方进行确认收货操作，或在约定的期限内未进行处理，系统自动确认收货后，交易款解除冻结状态，交易款自动结算至卖方我的商店账户\n" +
					"\n" +
					"7、买方进行确认收货操作后，担保交易服务结束。不再受理买卖双方针对该笔交易的任何纠纷和争议。买方付款后，确认收货之前三个自然日为投诉期限，因该笔交易的任何纠纷和争议买方应在该期限内提出；\n" +
					"\n" +
					"8、买方未进行确认收货操作的，且在约定的期限内，双方不提出任何争议，则担保交易服务截止。该笔交易不再受到担保交易的保护，不再受理买卖双方针对该笔交易的任何纠纷和争议；\n" +
					"\n" +
					"9、买方付款后三个自然日内未收到商品的，在与卖方沟通无果的情况下，在付款三个自然日后可向我的商店提出争议，由我的商店帮助买方与卖方进行沟通协调或进行相应的处理；\n" +
					"\n" +
					"10、至担保交易服务截止前，买方不提出任何争议，则担保交易服务截止时，认定为买方已确认收货并同意付款，交易款自动结算至卖方我的商店账户；\n" +
					"\n" +
					"11、如买卖双方对收发货的确认发生纠纷，应尽量协商解决。如协商不成，应在担保交易服务截止前向我的商店提出争议；\n" +
					"\n" +
					"12、双方对交易提出争议后，我的商店有权要求双方出示相关证据，并根据国家相关法规协调双方解决。仍不能解决的，买卖双方可提请仲裁机构或法律解决；\n" +
					"\n" +
					"13、担保交易约定的期限为：卖方发货后的7个自然日内。卖方发货时间以卖方提供的发货快递单时间为准，无快递单或经买卖双方协商一致现场交易的，则以双方在我的商店确认的交易时间为准。\n" +
					"\n" +
					"");
			
			imgBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The same params map is reused, so each tap overwrites these keys rather than
					// adding new ones.
					params.put("data[shop_nickname]",shop_name);
					params.put("data[shop_service_phone]",phone);
					params.put("data[inform]",notice);
					params.put("token", token);
					params.put("id", uid);
					// flag flips before the request returns; type records the requested value, 1
					// for turning off and 2 for turning on. The stored state is written before the
					// server answers, and put back if it refuses.
					if(flag){
						flag = false;
						type = 1;
						params.put("data[assure]", "1");
						updateInfo(params);
						SharedPreferencesUtil.writeState("1",mContext);
					}else{
						flag = true;
						type=2;
						params.put("data[assure]", "2");
						updateInfo(params);
						SharedPreferencesUtil.writeState("2",mContext);
					}
				}
			});

					
		}
		
		//修改
		private void updateInfo(final Map<String, String> params){
			// With null params nothing is sent, no dialog appears and the switch keeps its tapped
			// state.
			if(params!=null){
				showProgressDialog(getResources().getString(R.string.saving_info));
				new Thread(){
					public void run() {
						// Runs off the UI thread; success is recognised only when the result entry
						// equals the string "1".
						Map<String,Object> reMap = RuntHTTPApi.toReApi("g=AppInterface&m=Shop&a=updateShopInfo", params);
						Message msg = new Message();
						msg.what=1;
						// On success flag is set again from type; on failure it and the stored state go
						// back to the value before the tap, and either way message 1 repaints the switch.
						if (reMap.get("result").equals("1")) {
							if(type==1){
								flag = false;
							}else {
								flag = true;
							}
							// On success the dialog closes before the repaint is queued; on
							// failure the order is reversed.
							hideProgressDialog();
							handler.sendMessage(msg);
						} else {
							// Example: a tap to turn on sets type to 2, so on failure flag becomes
							// 2 == 1, which is false, restoring the earlier off state.
							flag = type == 1;
							handler.sendMessage(msg);
							hideProgressDialog();
							// Toasts need a looper, so show it on the UI thread; the stored state is
							// put back there too, after the tap's own write
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Writes "1" when flag is false and "2" when it is true, so a
									// failed turn-on stores "1" again.
									SharedPreferencesUtil.writeState(flag ? "2" : "1", mContext);
									Toast.makeText(getApplicationContext(), "开通担保交易失败!", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
					
				}.start();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
		}
		
		/**
		 * Picks the drawable and label from flag alone; it must run on the UI thread because it
		 * changes views.
		 */
		public void setColor(){
			if(flag){
				imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn_on));
				txtType.setText(getResources().getString(R.string.danbao_stred));
			}else {
				imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn_off));
				txtType.setText(getResources().getString(R.string.danbao_str));
			}
		}
		
	}
}
