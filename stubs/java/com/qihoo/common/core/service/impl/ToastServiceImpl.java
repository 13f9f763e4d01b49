// Stand-in for the service-facade SDK: the default toast service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IToastService;

public class ToastServiceImpl implements IToastService {
}
