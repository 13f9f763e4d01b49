/*
 * Creating the object touches the battery history singleton, so the history exists from the moment
 * the service is built.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent.BatteryHistoryManager;
import com.qihoo.common.core.service.IBatteryService;

/**
 * The app's battery service, bound to BatteryService.impl at start. From then on the battery
 * level is recorded, so the battery chart and the remaining time have their history.
 */
public class BatteryServiceImpl implements IBatteryService {

    public BatteryServiceImpl() {
        BatteryHistoryManager.getInstance();
    }
}
