/*
 * Builds each child row as a vertical LinearLayout with the subclass's second-level view on top
 * and, below it, an indented box of third-level views that is filled only when the row's key is in
 * mExpanded. Tapping a second-level view toggles that key and redraws the whole list, and each
 * third-level view passes its tap to the listener given in the constructor. Expansion is keyed by
 * positions, not by items, so it stays with a position when the data changes.
 */
package com.callelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An ExpandableListView adapter with a third level. The groups are the first level and the
 * children the second; each child row shows its second-level view and, once that view is tapped,
 * its third-level rows below it. A tap on a third-level row calls the listener with the
 * third-level index as position.
 */
public abstract class ThreeLevelExpandableAdapter extends BaseExpandableListAdapter {
	protected Context mContext;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	// 已展开第三级的二级行，键为 "一级位置,二级位置"
	private Set<String> mExpanded = new HashSet<String>();

	public ThreeLevelExpandableAdapter(Context context, AdapterView.OnItemClickListener listener) {
		this.mContext = context;
		this.mOnItemClickListener = listener;
	}

	/**
	 * 第三级的行数
	 */
	public abstract int getThreeLevelCount(int firstLevelPosition, int secondLevelPosition);

	/**
	 * 第二级的行视图
	 */
	public abstract View getSecondLevleView(int firstLevelPosition, int secondLevelPosition,
			boolean isExpanded, View convertView, ViewGroup parent);

	/**
	 * 第三级的行视图
	 */
	public abstract View getThreeLevleView(int firstLevelPosition, int secondLevelPosition,
			int threeLevelPosition, View convertView, ViewGroup parent);

	public abstract Object getGrandChild(int groupPosition, int childPosition, int grandChildPosition);

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, final ViewGroup parent) {
		final LinearLayout row;
		LinearLayout threeBox;
		View oldSecond = null;
		List<View> oldThree = new ArrayList<View>();
		// A fresh row is built only when there is nothing to recycle. A recycled row must be one
		// this method built, with the second-level view at index 0 and the third-level box at
		// index 1.
		if (convertView == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			threeBox = new LinearLayout(mContext);
			threeBox.setOrientation(LinearLayout.VERTICAL);
			// This converts 24 dp to pixels; for example, density 3.0 gives 72 px.
			int indent = (int) (24 * mContext.getResources().getDisplayMetrics().density);
			threeBox.setPadding(indent, 0, 0, 0);
		} else {
			row = (LinearLayout) convertView;
			oldSecond = row.getChildAt(0);
			threeBox = (LinearLayout) row.getChildAt(1);
			// The old third-level views are saved before the box is cleared, so they can be handed
			// back to the subclass as convertView by index.
			for (int i = 0; i < threeBox.getChildCount(); i++) {
				oldThree.add(threeBox.getChildAt(i));
			}
			// Both layouts are emptied so that the recycled views returned below have no parent
			// and can be added again without throwing.
			row.removeAllViews();
			threeBox.removeAllViews();
		}

		// For example, group 2 and child 5 give the key "2,5".
		final String key = groupPosition + "," + childPosition;
		boolean isExpanded = mExpanded.contains(key);
		final View second = getSecondLevleView(groupPosition, childPosition, isExpanded, oldSecond, row);
		// 点击二级行：展开或收起它的第三级
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the key was absent, so one tap expands the row and the
				// next tap collapses it.
				if (!mExpanded.remove(key)) {
					mExpanded.add(key);
				}
				notifyDataSetChanged();
			}
		});
		row.addView(second);
		row.addView(threeBox);

		// A collapsed row asks for no third-level views and leaves the box empty.
		int count = isExpanded ? getThreeLevelCount(groupPosition, childPosition) : 0;
		for (int i = 0; i < count; i++) {
			final int threeLevelPosition = i;
			View three = getThreeLevleView(groupPosition, childPosition, i,
					i < oldThree.size() ? oldThree.get(i) : null, threeBox);
			three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the position and the id carry the third-level index, and the group and
					// child positions are not passed. The cast holds when the parent is an
					// AdapterView such as ExpandableListView.
					mOnItemClickListener.onItemClick((AdapterView<?>) parent, v, threeLevelPosition,
							threeLevelPosition);
				}
			});
			threeBox.addView(three);
		}
		return row;
	}
}
