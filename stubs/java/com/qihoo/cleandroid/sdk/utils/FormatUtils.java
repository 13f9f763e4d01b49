// Stand-in for the cleaning SDK: size formatting.
package com.qihoo.cleandroid.sdk.utils;

import java.util.Locale;

public class FormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** [0] the number ("0" for nothing, e.g. "12.3"), [1] the unit ("B", "KB", "MB", "GB"). */
    public static String[] getFormatSizeSource(long size) {
        if (size <= 0) {
            return new String[]{"0", "B"};
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number;
        if (unit == 0 || value >= 100) {
            number = String.valueOf(Math.round(value));
        } else if (value >= 10) {
            number = String.format(Locale.US, "%.1f", value);
        } else {
            number = String.format(Locale.US, "%.2f", value);
        }
        return new String[]{number, UNITS[unit]};
    }

    /** e.g. "12.3MB". */
    public static String formatTrashSize(long size) {
        String[] source = getFormatSizeSource(size);
        return source[0] + source[1];
    }
}
