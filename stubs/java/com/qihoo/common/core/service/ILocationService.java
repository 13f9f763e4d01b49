// Stand-in for the service-facade SDK: the location service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of LocationService.impl; the app calls no member through it.
 */
public interface ILocationService {
}
