// Stand-in for the service-facade SDK: the default log service implementation.
package com.qihoo.common.core.service.base;

import com.qihoo.common.core.service.ILogService;

public class LogServiceImpl implements ILogService {
}
