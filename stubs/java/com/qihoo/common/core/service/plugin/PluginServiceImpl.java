// Stand-in for the service-facade SDK: the default plugin service implementation.
package com.qihoo.common.core.service.plugin;

import com.qihoo.common.core.service.IPluginService;

public class PluginServiceImpl implements IPluginService {
}
