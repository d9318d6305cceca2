/*
 * Builds and caches two Retrofit instances over OkHttp clients that share the same dispatcher and
 * timeout settings: getClient decodes bodies with a lenient Gson converter, and getClientString
 * uses ToStringConverterFactory. Each instance is built on the first call to its method and
 * returned unchanged afterwards, so a service_url passed on a later call has no effect.
 */
package com.app.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final  String APP_URL = "https://biowaste-service.example/";
    public static final String SERVICE_URL = APP_URL + "WS/";

    /**
     * Cached Gson-backed instance, which stays null until getClient first runs.
     */
    private static Retrofit retrofit = null;

    /**
     * Held apart from retrofit so that the two converter setups never share an instance.
     */
    private static Retrofit retrofitS = null;

    public static Retrofit getClient(String service_url) {

        if (retrofit == null) {
            OkHttpClient httpClient = new OkHttpClient();
            Dispatcher dispatcher = new Dispatcher();
            // Lets up to 20 calls run at once through this client.
            dispatcher.setMaxRequests(20);

            // Connect and read each wait up to two minutes, and writes wait up to 65 seconds.
            httpClient = httpClient.newBuilder()
                    .dispatcher(dispatcher)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(65, TimeUnit.SECONDS)
                    .build();
            // Lenient mode lets Gson accept JSON that strict parsing would reject.
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(service_url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient)
                    .build();
        }

        return retrofit;
    }

    /**
     * Same client settings as getClient, but bodies go through ToStringConverterFactory instead of
     * Gson.
     */
    public static Retrofit getClientString(String service_url) {

        if (retrofitS == null) {
            OkHttpClient httpClient = new OkHttpClient();
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(20);

            httpClient = httpClient.newBuilder()
                    .dispatcher(dispatcher)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(65, TimeUnit.SECONDS)
                    .build();
            retrofitS = new Retrofit.Builder()
                    .baseUrl(service_url)
                    .addConverterFactory(new ToStringConverterFactory())
                    .client(httpClient)
                    .build();
        }

        return retrofitS;
    }
}
