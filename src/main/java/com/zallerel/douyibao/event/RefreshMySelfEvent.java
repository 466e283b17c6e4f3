/*
 * Carries no data, so only the class itself identifies the event.
 */
package com.zallerel.douyibao.event;

public class RefreshMySelfEvent {
}
