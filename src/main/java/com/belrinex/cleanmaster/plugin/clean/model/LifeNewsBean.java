/*
 * Carries the lock-screen briefing switch as parsed from an answer. The fields use the keys' exact
 * names, underscores included. Nothing here interprets the values.
 */
package com.belrinex.cleanmaster.plugin.clean.model;

/**
 * Lock-screen briefing switch: {"start","end","show_max","is_off","pageType"}.
 */
public class LifeNewsBean {
    /**
     * start and end are kept as the strings the answer sends; this class parses neither.
     */
    private String start;
    private String end;
    private int show_max;
    private int is_off;
    private int pageType;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getShow_max() {
        return show_max;
    }

    public int getIs_off() {
        return is_off;
    }

    public int getPageType() {
        return pageType;
    }
}
