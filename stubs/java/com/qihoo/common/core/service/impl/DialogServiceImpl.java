// Stand-in for the service-facade SDK: the default dialog service implementation.
package com.qihoo.common.core.service.impl;

import com.qihoo.common.core.service.IDialogService;

public class DialogServiceImpl implements IDialogService {
}
