// Stand-in for the service-facade SDK: the default push service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IPushService;

public class PushServiceImpl implements IPushService {
}
