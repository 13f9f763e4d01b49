// Stand-in for the service-facade SDK: the appinfo service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of AppInfoService.impl; the app calls no member through it.
 */
public interface IAppInfoService {
}
