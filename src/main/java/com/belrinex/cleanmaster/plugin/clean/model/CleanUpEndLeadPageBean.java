/*
 * Keeps both values as strings exactly as given; nothing here parses them or checks the 0 to 4
 * range.
 */
package com.belrinex.cleanmaster.plugin.clean.model;

/**
 * Which page a clean-up result page ("0".."4") leads to: {"result_page","lead_page"}.
 */
public class CleanUpEndLeadPageBean {
    private String result_page;
    private String lead_page;

    public String getResult_page() {
        return result_page;
    }

    public String getLead_page() {
        return lead_page;
    }
}
