// Stand-in for the service-facade SDK: the default location service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.ILocationService;

public class LocationServiceImpl implements ILocationService {
}
