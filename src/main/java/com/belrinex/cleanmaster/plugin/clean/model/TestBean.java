package com.belrinex.cleanmaster.plugin.clean.model;

/**
 * Entry of the activation answer; the app only logs that the answer came.
 */
public class TestBean {
}
