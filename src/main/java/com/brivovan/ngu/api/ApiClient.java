package com.brivovan.ngu.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's API. The base URL is read from the system property
 * "ngu.api.url" on every call, so nothing is cached between calls.
 */
public class ApiClient {

    private static final String DEFAULT_BASE_URL = "http://app-backend.example/api/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("ngu.api.url", DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
