package com.callelio.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Search box: a search icon and the text field etInput, whose IME action is "search".
 */
public class MySearchView extends LinearLayout {

    public EditText etInput;

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        addView(icon, new LayoutParams(size, size));
        etInput = new EditText(context);
        etInput.setSingleLine(true);
        etInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etInput.setHint("请输入搜索内容");
        addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text);
    }
}
