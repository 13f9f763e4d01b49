// Stand-in for the service-facade SDK: the toast service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of ToastService.impl; the app calls no member through it.
 */
public interface IToastService {
}
