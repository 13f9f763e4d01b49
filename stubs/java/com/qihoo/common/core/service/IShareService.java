// Stand-in for the service-facade SDK: the share service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of ShareService.impl; the app calls no member through it.
 */
public interface IShareService {
}
