// Stand-in for the service-facade SDK: the stat service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of StatService.impl; the app calls no member through it.
 */
public interface IStatService {
}
