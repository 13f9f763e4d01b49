// Stand-in for the service-facade SDK: the default appinfo service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IAppInfoService;

public class AppInfoServiceImpl implements IAppInfoService {
}
