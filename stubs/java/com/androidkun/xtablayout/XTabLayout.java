// Stand-in for the XTabLayout library (com.androidkun.xtablayout), written for this app from its calls; the material TabLayout does the work.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip; XTabLayout.Tab and XTabLayout.OnTabSelectedListener are TabLayout's own.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    /**
     * The library's xTab attributes go unread here, because TabLayout reads only its own.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
