package com.zallerel.douyibao.views;

/**
 * Implemented by the content view of a PullToRefreshLayout. The layout asks it, on every move of
 * a drag, whether the header may be pulled down or the footer pulled up.
 */
public interface Pullable {

    /**
     * @return true when the content sits at its top, so a downward drag pulls the header
     */
    boolean canPullDown();

    /**
     * @return true when the content sits at its bottom, so an upward drag pulls the footer
     */
    boolean canPullUp();
}
