/*
 * Shares one Random; nextInt needs a positive bound and returns 0 to bound minus 1.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
