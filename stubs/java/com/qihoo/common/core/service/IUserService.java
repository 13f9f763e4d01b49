// Stand-in for the service-facade SDK: the user service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of UserService.impl; the app calls no member through it.
 */
public interface IUserService {
}
