// Stand-in for the service-facade SDK: the plugin service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of PluginService.impl; the app calls no member through it.
 */
public interface IPluginService {
}
