// Stand-in for the service-facade SDK: the thread service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of ThreadService.impl; the app calls no member through it.
 */
public interface IThreadService {
}
