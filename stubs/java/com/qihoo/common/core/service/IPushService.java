// Stand-in for the service-facade SDK: the push service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of PushService.impl; the app calls no member through it.
 */
public interface IPushService {
}
