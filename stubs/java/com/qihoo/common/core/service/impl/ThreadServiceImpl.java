// Stand-in for the service-facade SDK: the default thread service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IThreadService;

public class ThreadServiceImpl implements IThreadService {
}
