package com.peltador.pk.eighthclassresult.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peltador.pk.eighthclassresult.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit client of the app's server. Callers create their service with
 * getClient(context).create(ApiService.class).
 */
public class ServiceLocator {

    private static Retrofit retrofit;

    /**
     * The base URL is R.string.main_url. The scalars converter comes first so that String bodies
     * are read as plain text, and every other type goes through Gson. Callbacks run on the main
     * thread, as the screens update their views from them.
     */
    public static synchronized Retrofit getClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getApplicationContext().getResources().getString(R.string.main_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
