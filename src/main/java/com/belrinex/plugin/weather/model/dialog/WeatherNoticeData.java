/*
 * Gson model for the notice-dialog response: it inherits the common fields of BaseNetData and maps
 * the JSON "data" object to a Notice holding a title, tip text, button text, icon, a timeGap value
 * and a start/end TimeRange.
 */
package com.belrinex.plugin.weather.model.dialog;

import com.google.gson.annotations.SerializedName;
import com.belrinex.plugin.weather.model.BaseNetData;

public class WeatherNoticeData extends BaseNetData {
    /**
     * Left null by Gson when the response has no "data" object.
     */
    @SerializedName("data")
    public Notice notice;

    public class Notice {
        /**
         * 显示时机
         */
        @SerializedName("timeGap")
        public int timeGap;
        /**
         * 提醒话题
         */
        @SerializedName("title")
        public String title;
        /**
         * 提醒信息
         */
        @SerializedName("tip")
        public String tip;
        /**
         * 按钮文案
         */
        @SerializedName("btn_text")
        public String btnText;
        /**
         * 提示图标
         */
        @SerializedName("icon")
        public String icon;
        /**
         * 执行时间端
         */
        @SerializedName("timeRange")
        public TimeRange timeRange;
    }

    /**
     * Both bounds are plain ints taken exactly as sent; nothing in this class checks that start
     * comes before end.
     */
    public class TimeRange {
        /**
         * 执行时间段开始时间
         */
        @SerializedName("start")
        public int start;
        /**
         * 执行时间端结束时间
         */
        @SerializedName("end")
        public int end;
    }
}
