/*
 * Keeps its own list of added TextWatchers next to the EditText's, so clearTextChangedListeners
 * can remove every one without the caller holding references.
 */
package com.callelio.store.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * EditText that remembers the watchers added to it, so a recycled list row can drop them all.
 */
public class CLEditText extends EditText {

    /**
     * Null until the first watcher is added.
     */
    private ArrayList<TextWatcher> mListeners;

    public CLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                // Calls super directly. Going through the override would remove from mListeners
                // while this loop iterates it and throw ConcurrentModificationException.
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
        }
    }
}
