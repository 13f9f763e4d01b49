// Stand-in for the service-facade SDK: the network service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of NetworkService.impl; the app calls no member through it.
 */
public interface INetworkService {
}
