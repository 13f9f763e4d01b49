/*
 * Gson fills fortune from "data" and its fields from snake_case keys; absent keys leave strings
 * null.
 */
package com.belrinex.plugin.weather.model.calendar;

import com.belrinex.plugin.weather.model.BaseNetData;
import com.google.gson.annotations.SerializedName;

/**
 * {"code":0,"data":{...}}: the fortune of one zodiac animal.
 */
public class ZodiacFortuneInfoPackage extends BaseNetData {
    @SerializedName("data")
    public ZodiacFortune fortune;

    public static class ZodiacFortune {
        @SerializedName("zodiac")
        public String zodiac;
        @SerializedName("fortune")
        public String fortune;
        @SerializedName("lucky_color")
        public String luckyColor;
        /**
         * Stays 0 when the key is absent, the same as a real zero.
         */
        @SerializedName("lucky_number")
        public int luckyNumber;
    }
}
