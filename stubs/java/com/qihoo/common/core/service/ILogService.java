// Stand-in for the service-facade SDK: the log service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of LogService.impl; the app calls no member through it.
 */
public interface ILogService {
}
