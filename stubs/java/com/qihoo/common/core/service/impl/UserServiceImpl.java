// Stand-in for the service-facade SDK: the default user service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IUserService;

public class UserServiceImpl implements IUserService {
}
