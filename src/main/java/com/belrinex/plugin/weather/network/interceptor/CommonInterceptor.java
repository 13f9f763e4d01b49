/*
 * OkHttp runs intercept for each request; the URL is rebuilt with five extra parameters and the
 * request is sent on with only its URL changed.
 */
package com.belrinex.plugin.weather.network.interceptor;

import android.content.Context;

import com.gardetro.utils.DeviceInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the app's common query parameters (package, version code and name, model, brand) to every
 * request.
 */
public class CommonInterceptor implements Interceptor {
    /**
     * Kept for the interceptor's whole life, so each request reads package and version info from
     * it.
     */
    private final Context context;

    public CommonInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Built on the existing URL, so the request's own parameters stay; addQueryParameter
        // appends, so a name already present appears twice.
        HttpUrl url = chain.request().url().newBuilder()
                .addQueryParameter("pname", context.getPackageName())
                .addQueryParameter("vc", DeviceInfo.getVersionCode(context))
                .addQueryParameter("v", DeviceInfo.getVersionName(context))
                .addQueryParameter("md", DeviceInfo.getModel())
                .addQueryParameter("br", DeviceInfo.getManufacturer())
                .build();
        // Method, headers and body carry over through newBuilder; only the URL differs.
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
