/*
 * Holds one text string as an event payload; it has no setter.
 */
package com.zallerel.douyibao.event;

public class SetChargeGoldEvent {
private String text;

public String getText() {
        return this.text;
    }
public SetChargeGoldEvent(String text) {
        this.text = text;
    }
}
