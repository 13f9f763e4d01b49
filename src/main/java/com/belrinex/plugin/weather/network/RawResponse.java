package com.belrinex.plugin.weather.network;

/**
 * Marks a model that is parsed as the body stands, without the code/errno envelope check.
 */
public interface RawResponse {
}
