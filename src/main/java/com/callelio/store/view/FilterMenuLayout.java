package com.callelio.store.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Floating expandable button declared in a layout. The menu attached to it puts its item icons
 * above the main button; clicking the main button shows or hides them.
 */
public class FilterMenuLayout extends LinearLayout {

    private FilterMenu mMenu;
    private TextView mMainButton;

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mMainButton = new TextView(context);
        mMainButton.setText("+");
        mMainButton.setTextSize(26);
        mMainButton.setTextColor(Color.WHITE);
        mMainButton.setGravity(Gravity.CENTER);
        mMainButton.setBackground(circle(Color.parseColor("#FF6A00")));
        mMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu != null) {
                    mMenu.toggle(true);
                }
            }
        });
        int size = dp(56);
        addView(mMainButton, new LayoutParams(size, size));
    }

    int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    void setMenu(FilterMenu menu) {
        mMenu = menu;
    }

    /** Puts an item icon above the main button, in the order the items were added. */
    void addItemView(View item) {
        int size = dp(44);
        LayoutParams lp = new LayoutParams(size, size);
        lp.bottomMargin = dp(8);
        addView(item, getChildCount() - 1, lp);
    }
}
