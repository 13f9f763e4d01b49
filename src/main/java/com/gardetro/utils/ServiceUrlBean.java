/*
 * Holds a service key, host and path. getHost_url joins key and path with no separator.
 * ServiceUrls.createServiceUrl passes a base address as the key, so there getHost_url gives the
 * base followed by the path.
 */
package com.gardetro.utils;

import java.io.Serializable;

/**
 * 服务地址
 */
public class ServiceUrlBean implements Serializable {
    private final String TAG = getClass().getName();

    private String service_key;
    private String service_host;
    private String service_url;

    /**
     * Leaves key and host null, so getHost_url then starts with the text "null".
     */
    public ServiceUrlBean(final String pfUrl) {
        this.service_url = pfUrl;
    }

    public ServiceUrlBean(final String key, final String url) {
        this.service_key = key;
        this.service_url = url;
    }

    public ServiceUrlBean(final String key, final String host, final String url) {
        this.service_key = key;
        this.service_host = host;
        this.service_url = url;
    }

    public String getService_key() {
        return service_key;
    }

    public void setService_key(String service_key) {
        this.service_key = service_key;
    }

    public String getService_host() {
        return service_host;
    }

    public void setService_host(String host) {
        this.service_host = host;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getHost_url() {
        return service_key + service_url;
    }
}
