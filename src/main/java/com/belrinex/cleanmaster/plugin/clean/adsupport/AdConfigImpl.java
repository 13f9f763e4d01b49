/*
 * Supplies configuration values to the ad library through the single-letter methods of the a_2
 * interface. a() builds one entry per platform key, each with the same display name and its own
 * Bundle of options, and keeps only the non-null results. b() builds the placement entries, each
 * from a platform key, a placement name, an empty string and a Bundle of size and type options.
 * The remaining methods return the package name, the channel, two identifiers from
 * BroadcastActions, a false flag and hard-coded version values.
 */
package com.belrinex.cleanmaster.plugin.clean.adsupport;

import android.content.Context;
import android.os.Bundle;

import com.belrinex.cleanmaster.plugin.clean.utils.BroadcastActions;
import com.belrinex.cleanmaster.plugin.clean.utils.ChannelUtils;
import com.sdk.ad.b.a_2;
import com.sdk.ad.b_2;
import com.sdk.ad.base.b.b;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告 SDK 配置类
 */
public class AdConfigImpl implements a_2 {

    /**
     * Held for the object's lifetime and read by d(), g(), h() and i(); the constructor stores it
     * as given.
     */
    private Context context;

    public AdConfigImpl(Context context) {
        this.context = context;
    }

    /**
     * 设置广告平台
     */
    @Override
    public List<com.sdk.ad.base.b.a_2> a() {
        List<com.sdk.ad.base.b.a_2> list = new ArrayList<com.sdk.ad.base.b.a_2>();
        String name = "懒人天气";
        if ("pocket".equals("pocket")) {
            name = "口袋天气";
        }
        {
            //穿山甲
            Bundle args = new Bundle();

            //是否使用 TextureView 播放
            args.putBoolean("use_texture_view", false);

            //是否允许展示通知
            args.putBoolean("allow_show_notify", false);

            //是否允许锁屏展示
            args.putBoolean("allow_showpage_screenlock", false);

            //是否支持多进程
            args.putBoolean("support_multi_process", false);

            // A null result is dropped rather than added, so the returned list can have fewer than
            // three entries, down to empty.
            com.sdk.ad.base.b.a_2 CsjAd = com.sdk.ad.a_2.a(
                    "csj",
                    "YOUR_CSJ_APP_ID",
                    name,
                    false,
                    false,
                    args
            );
            if (CsjAd != null) {
                list.add(CsjAd);
            }
        }
        //增加优量汇
        {
            com.sdk.ad.base.b.a_2 GdtAd = com.sdk.ad.a_2.a("gdt",
                    "",
                    name,
                    false,
                    false,
                    new Bundle());
            if (GdtAd != null) {
                list.add(GdtAd);
            }
        }
        //增加百度广告
        {
            com.sdk.ad.base.b.a_2 baiduAd = com.sdk.ad.a_2.a("baidu",
                    "",
                    name,
                    false,
                    false,
                    new Bundle());
            if (baiduAd != null) {
                list.add(baiduAd);
            }
        }

        return list;
    }

    /**
     * 配置各广告位
     */
    @Override
    public List<b> b() {
        // Each add below is unconditional, so the list always has 13 entries, in the order of the
        // add calls.
        List<b> list = new ArrayList<b>();
        {
            /**
             * 开屏广告
             */
            Bundle args = new Bundle();
            args.putInt("ad_width", 1080);//开屏广告宽
            args.putInt("ad_height", 1920);//开屏广告高
            args.putInt("splash_timeout", 5 * 1000);//超时时间
            // The third argument is an empty string for every placement in this method.
            b item = b_2.a().a("csj", "splash_1", "", args);
            list.add(item);
        }

        {
            // This one Bundle, with width 600 and height 257, is passed to all nine placements
            // from main_1 through weather_main.
            Bundle args1 = new Bundle();
            args1.putInt("ad_width", 600);
            args1.putInt("ad_height", 257);
            args1.putInt("ad_pos_type", 3);
            b item1 = b_2.a().a("csj", "main_1", "", args1);
            list.add(item1);

            //日历广告
            b item2 = b_2.a().a("csj", "main_calendar", "", args1);
            list.add(item2);

            //卸载弹窗
            b item3 = b_2.a().a("csj", "uninstall_popup", "", args1);
            list.add(item3);

            //应用安装弹窗
            b item4 = b_2.a().a("csj", "install_pop", "", args1);
            list.add(item4);

            b item5 = b_2.a().a("csj", "zwb_mjb", "", args1);
            list.add(item5);

            //充电弹窗
            b item6 = b_2.a().a("csj", "power_charge", "", args1);
            list.add(item6);

            b item7 = b_2.a().a("csj", "dispower_charge", "", args1);
            list.add(item7);

            //日历弹窗
            b item8 = b_2.a().a("csj", "calendar_pop", "", args1);
            list.add(item8);

            // 同一个 Bundle 被以上各广告位共用，此处修改对它们同样生效
            args1.putInt("ad_pos_type", 0);
            // This is the only placement under the second platform key; every other placement uses
            // the first.
            b item9 = b_2.a().a("gdt", "weather_main", "", args1);
            list.add(item9);
        }

        {
            /**
             * 激励广告
             *
             */
            Bundle args2 = new Bundle();
            args2.putInt("ad_width", 1080);
            args2.putInt("ad_height", 1920);
            args2.putInt("reward_amount", 3);
            args2.putInt("ad_pos_type", 5);
            //解锁视频
            b item0 = b_2.a().a("csj", "unlock_video", "", args2);
            list.add(item0);

            b item01 = b_2.a().a("csj", "still_video", "", args2);
            list.add(item01);
        }


        {
            /**
             * 插屏广告
             *
             */
            Bundle args3 = new Bundle();
            args3.putInt("ad_pos_type", 7);
            args3.putInt("ad_width", 400);
            args3.putInt("ad_height", 300);
            args3.putInt("ad_count", 1);
            b item4 = b_2.a().a("csj", "main_interstitial", "", args3);
            list.add(item4);
        }

        return list;
    }

    /**
     * 包名
     */
    @Override
    public String d() {
        return context.getPackageName();
    }

    /**
     * 渠道名称
     */
    @Override
    public String g() {
        return ChannelUtils.getChannel(context);
    }

    @Override
    public String h() {
        // Both identifiers are computed by BroadcastActions from the stored context on each call;
        // nothing is cached here.
        return BroadcastActions.getUniqueId(context);
    }

    @Override
    public String i() {
        return BroadcastActions.getPushToken(context);
    }

    @Override
    public boolean c() {
        // Hard-coded false; no condition or setting is read.
        return false;
    }

    /**
     * 版本号
     */
    @Override
    public int e() {
        // The version values are literals, not read from package info. e() and f() therefore
        // report 10601 and 1.6.1 whatever version the installed package declares.
        return 10601;
    }

    /**
     * 版本名称
     */
    @Override
    public String f() {
        return "1.6.1";
    }
}
