/*
 * DeepLinkHandler posts it with the tab's index in its own TABS list, so position 0 is weather and
 * 4 is script.
 */
package com.belrinex.plugin.weather.event;

/**
 * EventBus event asking the main screen to show the page at position.
 */
public class TabSwitchEvent {

    private final int position;

    public TabSwitchEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
