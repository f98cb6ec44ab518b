/*
 * Builds and caches the single Retrofit-generated ApiService used for network calls. getApiService
 * creates it on first use from BASE_URL, an OkHttp client from createHttpClient, and the converter
 * and call adapter factories held in static fields, then returns that same instance on every later
 * call. createHttpClient sets the timeouts, adds AuthInterceptor and installs the socket factory
 * and trust manager from SslUtils.createDefaultConfig.
 */
package com.torravel.shanduo.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * API客户端单例
 * 配置了Scalars+Gson+RxJava2 CallAdapter
 */
public class ApiClient {
    /**
     * Read only when the service is first built, so changing it after the first getApiService call
     * does not affect the cached service.
     */
    public static String BASE_URL = "https://app.example/";
    private static ApiService apiService = null;

    /**
     * Registered before Gson, so String and primitive bodies are converted as plain text while all
     * other types fall through to Gson.
     */
    private static Converter.Factory scalarsConverterFactory = ScalarsConverterFactory.create();
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();

    /**
     * 获取 ApiService 实例（单例）
     * @return ApiService
     */
    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .client(createHttpClient())
                    .baseUrl(BASE_URL)
                    .addConverterFactory(scalarsConverterFactory)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /** 创建 HTTP 客户端：超时 + 拦截器 + SSL配置 */
    public static OkHttpClient createHttpClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);   // 读超时30s
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);  // 写超时30s
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS); // 连接超时10s
        builder.addInterceptor(new AuthInterceptor());

        // SSL配置
        SslUtils.SslConfig sslConfig = SslUtils.createDefaultConfig();
        builder.sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager);

        return builder.build();
    }
}
