/*
 * Reduces TextWatcher to a single callback: after every edit, textChange receives the whole
 * current text as a String. The before and during hooks do nothing.
 */
package com.dralarex.bankexam.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听，文字改变后回调 textChange
 */
public abstract class MyTextWatch implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChange(s.toString());
    }

    public abstract void textChange(String s);
}
