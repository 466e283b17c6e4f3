package com.zallerel.douyibao.views;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * Tab host of the main screen. It is the support library's FragmentTabHost: setup with the
 * activity's FragmentManager and the id of the content frame, then one tab per fragment class
 * with addTab(newTabSpec(tag).setIndicator(view), FragmentClass.class, args). Switching a tab
 * detaches the previous tab's fragment and attaches (or first creates) the chosen one.
 */
public class TabFragmentHost extends FragmentTabHost {

    public TabFragmentHost(Context context) {
        super(context);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
