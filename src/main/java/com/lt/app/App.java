/*
 * Keeps the running Application in a static field set in onCreate, which the static getConfig and
 * loadConfig read, so they work only after onCreate has run. loadConfig fetches the JSON at the
 * config_url resource on a new thread, parses it into an AppConfig with Gson and keeps it. Later
 * calls hand on the kept config at once, on the caller's thread.
 */
package com.lt.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.eyzyy.app.R;
import com.google.gson.Gson;
import com.lt.app.model.AppConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class App extends Application {

    public interface ConfigCallback {
        void onConfigLoaded(AppConfig config);
    }

    private static App instance;
    private AppConfig config;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public SharedPreferences getPrefs() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    /** A purchase state: nothing in the app sets it. */
    public boolean isAdRemoved() {
        return getPrefs().getBoolean("k_ad_removed", false);
    }

    public static AppConfig getConfig() {
        return instance.config;
    }

    /** Hands on the kept config, or loads it from config_url; calls back on the main thread, null on failure. */
    public static void loadConfig(final ConfigCallback callback) {
        // Calls made before a first load has finished each start their own fetch.
        if (instance.config != null) {
            callback.onConfigLoaded(instance.config);
            return;
        }
        final String url = instance.getString(R.string.config_url);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            AppConfig loaded = null;
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                loaded = new Gson().fromJson(reader, AppConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final AppConfig result = loaded;
            // Storing and calling back both run on the main looper, so config is only written
            // there. A failed load leaves config null, so the next call fetches again.
            mainHandler.post(() -> {
                if (result != null) {
                    instance.config = result;
                }
                callback.onConfigLoaded(result);
            });
        }).start();
    }
}
