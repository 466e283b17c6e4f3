/*
 * Holds one text string as an event payload; FragmentIndianaAll reloads its first page when this
 * event arrives.
 */
package com.zallerel.douyibao.event;

public class RefreshIndianaEvent {
private String text;

public String getText() {
        return this.text;
    }
public RefreshIndianaEvent(String text) {
        this.text = text;
    }
}
