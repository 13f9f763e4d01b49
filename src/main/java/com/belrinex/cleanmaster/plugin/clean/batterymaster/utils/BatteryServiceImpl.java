package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import com.qihoo.common.core.service.IBatteryService;

/**
 * The app's battery service, bound to BatteryService.impl at start.
 */
public class BatteryServiceImpl implements IBatteryService {
}
