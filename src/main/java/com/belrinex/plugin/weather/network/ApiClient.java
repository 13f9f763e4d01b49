/*
 * Lazily builds one OkHttp client and one Retrofit instance and reuses them on later calls;
 * getRetrofit pulls in getHttpClient, so the interceptors and JSON converter set here apply to
 * every service made from it.
 */
package com.belrinex.plugin.weather.network;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.plugin.weather.network.interceptor.CommonInterceptor;
import com.qihoo.base.env.DebugEnv;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    public static OkHttpClient getHttpClient(){
        if(httpClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new CommonInterceptor(CleanApplication.getAppContext()));
            // Added after CommonInterceptor, so in debug builds the body-level log shows each
            // request as CommonInterceptor has left it.
            if(DebugEnv.isDebug()){
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            httpClient = builder.build();
        }
        return httpClient;
    }

    public static synchronized Retrofit getRetrofit(){
        if(retrofit == null){
            retrofit = new Retrofit.Builder()
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(System.getProperty("stub.server", "https://backend.example"))
                    .build();
        }
        return retrofit;
    }
}
