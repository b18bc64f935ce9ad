/*
 * Builds and shows a bottom sheet of tappable text rows inside a Dialog styled by
 * ActionSheetDialogStyle, and reports the tapped row's index through a callback. One row is
 * inflated per item into the content layout, and an optional exit row comes last. The window is
 * then pinned to the bottom edge at full width before showing.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callelio.store.R;

/**
 * 底部弹出的选择菜单
 */
public class RuntMMAlert {

	/**
	 * Receives the tapped row's index: 0 to items.length - 1 for items, and items.length for the
	 * exit row.
	 */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * Shows the items (and, if exit is not null, one more button with that text) at the bottom of
	 * the screen; a tap dismisses the sheet and reports the index of the tapped row.
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		View layout = LayoutInflater.from(context).inflate(R.layout.runt_mm_alert, null);
		TextView txtTitle = (TextView) layout.findViewById(R.id.runt_mm_alert_title);
		LinearLayout content = (LinearLayout) layout.findViewById(R.id.runt_mm_alert_content);
		// The title view is made visible only for a non-empty title; otherwise it keeps the
		// visibility set in the layout.
		if (title != null && !title.equals("")) {
			txtTitle.setText(title);
			txtTitle.setVisibility(View.VISIBLE);
		}

		// Example: three items and exit "取消" give count 4, and index 3 is the exit row; with exit
		// null only the three items appear.
		int count = exit == null ? items.length : items.length + 1;
		for (int i = 0; i < count; i++) {
			final int which = i;
			// Passing content with attachToRoot false applies the parent's layout params without
			// adding the row; addView below adds it.
			TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.runt_mm_alert_item,
					content, false);
			item.setText(i < items.length ? items[i] : exit);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the callback runs, so the callback sees it
					// already closing.
					dialog.dismiss();
					alertDo.onClick(which);
				}
			});
			content.addView(item);
		}

		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Width is changed through the window attributes after setContentView, so the sheet spans
		// the screen instead of wrapping its content.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
