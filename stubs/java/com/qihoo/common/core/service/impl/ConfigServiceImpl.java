// Stand-in for the service-facade SDK: the default config service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IConfigService;

public class ConfigServiceImpl implements IConfigService {
}
