// Stand-in for the service-facade SDK: the default stat service implementation.
package com.qihoo.common.core.service.base;

import com.qihoo.common.core.service.IStatService;

public class StatServiceImpl implements IStatService {
}
