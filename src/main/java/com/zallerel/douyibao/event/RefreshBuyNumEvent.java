/*
 * Holds one text string as an event payload; it has no setter.
 */
package com.zallerel.douyibao.event;

public class RefreshBuyNumEvent {
    private String text;

    public RefreshBuyNumEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

}
