/*
 * Adapts income and withdrawal records, each a map, into list rows. A row shows a cover image,
 * name, order id, amount, a refund or income label and a formatted time. Views are recycled
 * through a ViewHodler kept in the row's tag, and every field is rewritten on each getView call. A
 * tap opens GzwDepositDetailsActivity or IncomeRecordDetailsActivity depending on the record's
 * inOutType, and passes record_id.
 */
package com.callelio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.activites.GzwDepositDetailsActivity;
import com.callelio.store.activites.IncomeRecordDetailsActivity;
import com.callelio.store.tool.ImageLoader;
import com.callelio.store.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

/**
 * 收益记录
 */
public class GzwIncomeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private Handler handler = new Handler();

	public GzwIncomeRecordAdapter(Context context,
			List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gzw_income_record_item, null);
			vh.income_details_all = (RelativeLayout) convertView.findViewById(R.id.income_details_all);
			vh.income_record_img = (ImageView) convertView
					.findViewById(R.id.income_record_img);
			vh.income_record_name = (TextView) convertView
					.findViewById(R.id.income_record_name);
			vh.income_record_money = (TextView) convertView
					.findViewById(R.id.income_record_money);
			vh.income_record_time = (TextView) convertView
					.findViewById(R.id.income_record_time);
			vh.income_record_status = (TextView) convertView
					.findViewById(R.id.income_record_status);
			vh.income_record_id = (TextView) convertView.findViewById(R.id.order_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}


			// A new BitmapUtils is made on each call. The placeholder is set first so a recycled
			// row never keeps the previous record's picture while the new one loads.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			String url = data.get(position).get("itemPortrait").toString();
			// Tagging the image view with its URL lets findViewWithTag below find it inside this
			// row.
			vh.income_record_img.setTag(url);
			vh.income_record_img.setImageResource(R.drawable.defaultcovers);
			if (url != null && !url.equals("")) {
				ImageView goods_img = (ImageView) convertView.findViewWithTag(url);
				new ImageLoader();
				if (goods_img != null) {
					bitmapUtils.display(goods_img,url);
				}
			} else {
				vh.income_record_img.setImageResource(R.drawable.defaultcovers);
			}

			vh.income_record_id.setText(data.get(position).get("order_id").toString());
			vh.income_record_name.setText(data.get(position).get("itemName").toString());
			vh.income_record_money.setText("￥"+data.get(position).get("money").toString());
			// A busi_type equal to the string "3" is labelled 退款, and every other value is
			// labelled 收入.
			if(data.get(position).get("busi_type").equals("3")){
				vh.income_record_status.setText("退款");
			}else{

				vh.income_record_status.setText("收入");
			}
		// createTime is parsed as a long and passed to DateUtils with the yyyy-MM-dd HH:mm:ss
		// pattern. If parsing or formatting throws, the row shows an empty time.
		String record_time = data.get(position).get("createTime").toString();
		Log.i("获取的时间",record_time);
			String time = "";
		try {
			time = DateUtils.formatData("yyyy-MM-dd HH:mm:ss", Long.parseLong(record_time));
		} catch (Exception e) {
		}
		vh.income_record_time.setText(time);


		vh.income_details_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index comes from the tag set after this listener, so the click uses the
				// record at this row's current position.
				int position = Integer.parseInt(v.getTag().toString());
				String bankAccountId = data.get(position).get("record_id").toString();

				String inOutType = data.get(position).get("inOutType").toString();
				Log.i("记录类型",inOutType);
				// Only an inOutType of exactly 提现 opens the withdrawal details; any other type
				// opens the income details. Both receive record_id under the bankAccountId key.
				if(inOutType.equals("提现")) {
					Intent intent = new Intent(context, GzwDepositDetailsActivity.class);
					intent.putExtra("bankAccountId", bankAccountId);
					intent.putExtra("title", "提现详情");
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, IncomeRecordDetailsActivity.class);
					intent.putExtra("bankAccountId", bankAccountId);
					intent.putExtra("title", "收入详情");
					context.startActivity(intent);
				}
			}
		});

		vh.income_details_all.setTag(position);
		return convertView;
	}

	class ViewHodler {
		RelativeLayout income_details_all;
		ImageView income_record_img;
		TextView income_record_name;
		TextView income_record_money;
		TextView income_record_time;
		TextView income_record_status;
		TextView income_record_id;
	}
}
