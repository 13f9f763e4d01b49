// Stand-in for the service-facade SDK: the battery service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of BatteryService.impl; the app calls no member through it.
 */
public interface IBatteryService {
}
