// Stand-in for the service-facade SDK: the dialog service contract an implementation is bound under.
package com.qihoo.common.core.service;

/**
 * Marker type of DialogService.impl; the app calls no member through it.
 */
public interface IDialogService {
}
