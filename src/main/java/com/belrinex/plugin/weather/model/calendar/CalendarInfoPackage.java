/*
 * CalendarFragment reads every field of CalendarInfo, which Gson fills from snake_case keys.
 */
package com.belrinex.plugin.weather.model.calendar;

import com.belrinex.plugin.weather.model.BaseNetData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {"code":0,"data":{...}}: facts about one day of the calendar.
 */
public class CalendarInfoPackage extends BaseNetData {
    @SerializedName("data")
    public CalendarInfo info;

    /**
     * date and weekday are shown as the server formats them; nothing here parses them.
     */
    public static class CalendarInfo {
        @SerializedName("date")
        public String date;
        @SerializedName("weekday")
        public String weekday;
        /**
         * Missing numeric keys stay 0, and a missing leap_year stays false, which shows as a
         * common year.
         */
        @SerializedName("day_of_year")
        public int dayOfYear;
        @SerializedName("week_of_year")
        public int weekOfYear;
        @SerializedName("days_in_month")
        public int daysInMonth;
        @SerializedName("leap_year")
        public boolean leapYear;
        @SerializedName("zodiac")
        public String zodiac;
        @SerializedName("constellation")
        public String constellation;
        /**
         * Null when absent; CalendarFragment treats null and empty alike.
         */
        @SerializedName("festivals")
        public List<String> festivals;
    }
}
