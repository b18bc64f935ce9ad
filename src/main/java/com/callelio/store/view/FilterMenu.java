/*
 * Holds icon resources and the ImageViews it creates for them inside a FilterMenuLayout, tracks
 * whether the menu is expanded, and reports item clicks, expand and collapse to one listener.
 * Builder gathers icons, the layout and the listener. build() creates the item views only when a
 * layout was attached; without one, toggle still flips the state and fires callbacks but shows
 * nothing.
 */
package com.callelio.store.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.callelio.store.interfacese.IMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a FilterMenuLayout: one icon each, hidden until the menu is expanded.
 */
public class FilterMenu implements IMenu {

    private Context mContext;
    private List<Integer> mItems;
    private List<View> mItemViews = new ArrayList<View>();
    private OnMenuChangeListener mListener;
    private boolean mExpanded = false;

    /**
     * Private, so instances come only from Builder.
     */
    private FilterMenu(Context context, List<Integer> items, OnMenuChangeListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override
    public void setMenuLayout(FilterMenuLayout layout) {
        // Registers with the layout before adding item views. Item padding is 10 dp, converted by
        // the layout.
        layout.setMenu(this);
        int pad = layout.dp(10);
        for (int i = 0; i < mItems.size(); i++) {
            // A final copy of the index for the click listener, reporting the item's position in
            // add order.
            final int position = i;
            ImageView item = new ImageView(mContext);
            item.setImageResource(mItems.get(i));
            item.setBackground(FilterMenuLayout.circle(Color.parseColor("#3F8FD2")));
            item.setPadding(pad, pad, pad, pad);
            // Items start hidden, matching mExpanded being false.
            item.setVisibility(View.GONE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing first means onMenuCollapse fires before onMenuItemClick, and the
                    // listener sees the menu closed.
                    collapse(false);
                    if (mListener != null) {
                        mListener.onMenuItemClick(v, position);
                    }
                }
            });
            layout.addItemView(item);
            mItemViews.add(item);
        }
    }

    @Override
    public void toggle(boolean animation) {
        if (mExpanded) {
            collapse(animation);
        } else {
            expand(animation);
        }
    }

    @Override
    public void collapse(boolean animation) {
        // Items are hidden at once whatever the animation flag says.
        mExpanded = false;
        for (View item : mItemViews) {
            item.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onMenuCollapse();
        }
    }

    @Override
    public void expand(boolean animation) {
        mExpanded = true;
        for (View item : mItemViews) {
            item.setVisibility(View.VISIBLE);
            // Each item fades from transparent to opaque over 200 ms.
            if (animation) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(200);
                item.startAnimation(fade);
            }
        }
        if (mListener != null) {
            mListener.onMenuExpand();
        }
    }

    public interface OnMenuChangeListener {
        void onMenuItemClick(View view, int position);

        void onMenuCollapse();

        void onMenuExpand();
    }

    public static class Builder {

        private Context mContext;
        private List<Integer> mItems = new ArrayList<Integer>();
        private FilterMenuLayout mLayout;
        private OnMenuChangeListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addItem(int drawableRes) {
            mItems.add(drawableRes);
            return this;
        }

        public Builder attach(FilterMenuLayout layout) {
            mLayout = layout;
            return this;
        }

        public Builder withListener(OnMenuChangeListener listener) {
            mListener = listener;
            return this;
        }

        public FilterMenu build() {
            FilterMenu menu = new FilterMenu(mContext, mItems, mListener);
            if (mLayout != null) {
                menu.setMenuLayout(mLayout);
            }
            return menu;
        }
    }
}
