/*
 * Adapts a list of withdrawal records, each a map, into rows showing the amount and the time. Row
 * views are reused through a ViewHodler kept in the view's tag. Tapping a row opens
 * GzwDepositDetailsActivity for that record's id.
 */
package com.callelio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.activites.GzwDepositDetailsActivity;

import java.util.List;
import java.util.Map;

/**
 * 收益与提现
 */
public class GzwIncomeDepositAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private Handler handler = new Handler();

	public GzwIncomeDepositAdapter(Context context,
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
	
	/**
	 * Each map must hold money, time and id; a missing key makes toString throw. The row is
	 * refilled for the given position on every call, because a recycled view still shows an older
	 * position's data.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gzw_income_deposit_item, null);
			vh.income_deposit_all = (RelativeLayout) convertView.findViewById(R.id.income_deposit_all);
			vh.income_deposit_time = (TextView) convertView.findViewById(R.id.income_deposit_time);
			vh.income_deposit_money = (TextView) convertView.findViewById(R.id.income_deposit_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		
			// A money value of 12.5 is shown as +12.5元.
			vh.income_deposit_money.setText("+"+data.get(position).get("money").toString()+"元");
			vh.income_deposit_time.setText(data.get(position).get("time").toString());
			
			vh.income_deposit_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row index is read back from the tag set below rather than from the
					// captured position. It picks the record whose id is passed on.
					int position = Integer.parseInt(v.getTag().toString());
					String bankAccountId = data.get(position).get("id").toString();
					Intent intent = new Intent(context, GzwDepositDetailsActivity.class);
					intent.putExtra("bankAccountId",bankAccountId);
					intent.putExtra("title", "提现详情");
					context.startActivity(intent);
				}
			});
		
			vh.income_deposit_all.setTag(position);
		return convertView;
	}

	class ViewHodler {
		RelativeLayout income_deposit_all;
		TextView income_deposit_time;
		TextView income_deposit_money;
	}
}
