package com.solvolio.app.zwtlp.bus.event;

/**
 * Posted when a home tab is selected, with the tab's title.
 */
public class TabTitleEvent {
    /**
     * Final, so a posted event's title cannot change after posting.
     */
    public final String title;

    public TabTitleEvent(String title) {
        this.title = title;
    }
}
