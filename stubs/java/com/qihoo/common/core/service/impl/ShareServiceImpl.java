// Stand-in for the service-facade SDK: the default share service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IShareService;

public class ShareServiceImpl implements IShareService {
}
