package com.melvezo.veta.services;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melvezo.veta.models.APIError;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the API and reads its error bodies.
 */
public class ServiceGenerator {

    public static final String API_BASE_URL = "https://hub.example/api/v1/";

    /**
     * System property that points the app at another API, e.g. the stand-in on this machine.
     */
    public static final String API_URL_PROPERTY = "veta.api.url";

    private static final Gson gson = new Gson();

    /**
     * One HTTP client for every service, so all requests share its connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Callbacks touch the views, so they run on the main thread, on any host.
     */
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, API_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainThread)
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Reads an error body such as {"error": "..."}.
     */
    public static APIError parseError(Response<?> response) {
        return gson.fromJson(response.errorBody().charStream(), APIError.class);
    }
}
