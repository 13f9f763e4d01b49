// Stand-in for the service-facade SDK: the config service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of ConfigService.impl; the app calls no member through it.
 */
public interface IConfigService {
}
