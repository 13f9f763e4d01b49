// Stand-in for the service-facade SDK: the default network service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.INetworkService;

public class NetworkServiceImpl implements INetworkService {
}
