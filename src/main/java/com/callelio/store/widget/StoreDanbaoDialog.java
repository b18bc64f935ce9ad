package com.callelio.store.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.activites.RuntAgreementAcitivity;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.MapOrderSer;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺保障对话框；担保交易一项打开担保交易协议及开关
 */
public class StoreDanbaoDialog extends Dialog {

	public StoreDanbaoDialog(final Context context, int theme, final String assure) {
		super(context, theme);
		setContentView(R.layout.store_danbao_dialog);

		findViewById(R.id.store_danbao_trade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store screen that opens this dialog holds the shop's current texts.
				Activity store = (Activity) context;
				Map<String, String> params = new HashMap<String, String>();
				params.put("data[shop_nickname]", ((TextView) store.findViewById(R.id.tv_store_shop_name)).getText().toString());
				params.put("data[inform]", ((TextView) store.findViewById(R.id.tv_store_shop_notice)).getText().toString());
				params.put("data[shop_service_phone]", ((TextView) store.findViewById(R.id.tv_store_shop_phone)).getText().toString());
				params.put("token", BaseActivity.token);
				params.put("id", BaseActivity.uid);
				MapOrderSer ser = new MapOrderSer();
				ser.setMap(params);

				Intent intent = new Intent(context, RuntAgreementAcitivity.class);
				intent.putExtra("title", context.getString(R.string.store_danbao_trade));
				intent.putExtra("params", ser);
				// The shop's "assure" is "2" while guaranteed trading is on.
				intent.putExtra("flag", "2".equals(assure));
				store.startActivityForResult(intent, 1130);
				dismiss();
			}
		});
	}
}
