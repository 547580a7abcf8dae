/*
 * Drops clicks that FastClickUtils reports as coming too quickly and passes every other click to
 * clickCallback.
 */
package com.dralarex.bankexam.listener;

import android.view.View;

import com.dralarex.bankexam.utils.FastClickUtils;

public abstract class DoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        //双击判断
        if (FastClickUtils.isFastClick()) {
            return;
        }
        clickCallback();
    }

    public abstract void clickCallback();
}
