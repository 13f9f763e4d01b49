package com.gardetro.utils;

import java.util.HashMap;

public class ServiceUrls {

    /**
     * Builds a new bean on each call. The key holds the base ending in "/" and the url holds the
     * path, which getHost_url joins.
     */
    public static ServiceUrlBean createServiceUrl() {
        if ("pocket".equals("pocket")){
            return new ServiceUrlBean("http://service.example/", "CleanMaster/sendUpload_weatherpocket");
        }else {
            return new ServiceUrlBean("http://service.example/", "CleanMaster/sendUpload_weatherlazy");
        }
    }

    public static HashMap<String, String> newParamMap() {
        return new HashMap();
    }
}
