package com.googl2e.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in under the name the app imports: it hands on to Material's TabLayout, which does the
 * work.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
