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
        String baseUrl = System.getProperty("ngu.api.url", DEFAULT_BASE_URL);
        // Retrofit refuses a base URL without a trailing slash.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
