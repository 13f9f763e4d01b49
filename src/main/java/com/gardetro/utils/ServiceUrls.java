package com.gardetro.utils;

import java.util.HashMap;

public class ServiceUrls {

    /**
     * Builds a new bean on each call. The key holds the base ending in "/" and the url holds the
     * path, which getHost_url joins.
     */
    public static ServiceUrlBean createServiceUrl() {
        if ("pocket".equals("pocket")){
            return new ServiceUrlBean(base("http://service.example/"), "CleanMaster/sendUpload_weatherpocket");
        }else {
            return new ServiceUrlBean(base("http://service.example/"), "CleanMaster/sendUpload_weatherlazy");
        }
    }

    public static HashMap<String, String> newParamMap() {
        return new HashMap<>();
    }

    /**
     * The system property "stub.server" (a base ending in "/", e.g. "http://127.0.0.1:8808/") takes
     * the place of every base URL, so that a local stand-in answers; without it the given base is used.
     */
    private static String base(String url) {
        return System.getProperty("stub.server", url);
    }
}
