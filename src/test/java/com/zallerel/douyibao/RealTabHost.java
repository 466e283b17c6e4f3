package com.zallerel.douyibao;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts each tab's indicator on the tab host itself, over the content; these empty
 * shadows take the place of its TabHost and TabSpec shadows (robolectric.properties), so the real TabHost puts them
 * into its TabWidget.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
