package com.belrinex.cleanmaster.plugin.clean.model;

/**
 * Entry of the update-check answer; the app does not read its fields.
 */
public class UpdateInfoBean {
}
