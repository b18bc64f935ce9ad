package com.callelio.store.holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callelio.store.R;

/**
 * The views of one row of the goods category dialog (layout runt_item_good_type): the clickable
 * row, the category name and its check mark.
 */
public class RuntGoodTypeHolder {
	public View relType;
	public TextView txtType;
	public CompoundButton togType;

	public RuntGoodTypeHolder(View convertView) {
		relType = convertView.findViewById(R.id.rel_type);
		txtType = (TextView) convertView.findViewById(R.id.txt_type);
		togType = (CompoundButton) convertView.findViewById(R.id.tog_type);
	}
}
