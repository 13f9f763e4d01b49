/*
 * Supplies the endpoint for each request as a ServiceUrlBean made of a base URL and a path, with
 * every base passed through base() so that one system property can point all of them at another
 * server at once.
 */
package com.belrinex.cleanmaster.plugin.clean.utils.net;

import com.gardetro.utils.ServiceUrlBean;

public class ServiceUrls {

    public static ServiceUrlBean getWeatherUrl() {
        if ("pocket".equals("pocket")) {
            return new ServiceUrlBean(base("https://service.alpha-host.example/"), "CleanMaster/sendUpload_weatherpocket");
        } else {
            return new ServiceUrlBean(base("https://service.alpha-host.example/"), "CleanMaster/sendUpload_weatherlazy");
        }
    }
    /**
     * 获取检查更新接口
     */
    public static ServiceUrlBean getUpdateUrl() {
        // Five of the seven endpoints share this base; the data endpoint and the activation
        // endpoint each use a separate host.
        return new ServiceUrlBean(base("https://app.beta-store.example/"), "AppStore/getIsUpdate");
    }

    public static ServiceUrlBean getClearToolUrl() {
        return new ServiceUrlBean(base("https://app.beta-store.example/"), "index/clearTool");
    }

    public static ServiceUrlBean getDataUrl() {
        return new ServiceUrlBean(base("https://data.beta-store.example/"), "data?key=YOUR_API_KEY");
    }

    public static ServiceUrlBean getSwitchUrl() {
        return new ServiceUrlBean(base("https://app.beta-store.example/"), "cleanPackage/getSwitch");
    }

    public static ServiceUrlBean getVideoAppsUrl() {
        return new ServiceUrlBean(base("https://app.beta-store.example/"), "CleanPackage/getVideoApps");
    }

    public static ServiceUrlBean getResultPageUrl() {
        return new ServiceUrlBean(base("https://app.beta-store.example/"), "CleanPackage/getResultPageConf");
    }

    /**
     * The system property "stub.server" (a base ending in "/", e.g. "http://127.0.0.1:8808/") takes
     * the place of every base URL, so that a local stand-in answers; without it the given base is used.
     */
    private static String base(String url) {
        return System.getProperty("stub.server", url);
    }
}
