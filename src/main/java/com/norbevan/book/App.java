/*
 * Keeps the application object in a static field once onCreate runs, and a weak reference to the
 * foreground activity that MainActivity sets and clears, so code with no Context can reach both;
 * the weak reference does not keep a destroyed activity alive.
 */
package com.norbevan.book;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class App extends Application {
    private static App instance;
    private static WeakReference<Activity> currentActivityRef;

    public static void setCurrentActivity(MainActivity activity) {
        if (activity == null) {
            currentActivityRef = null;
        } else {
            currentActivityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this assignment has run.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public static AppCompatActivity getCurrentAppCompatActivity() {
        // Null when no activity is set, when it has been collected, or when it is not an
        // AppCompatActivity.
        var currentActivity = currentActivityRef == null ? null : currentActivityRef.get();
        return currentActivity instanceof AppCompatActivity ? (AppCompatActivity) currentActivity : null;
    }
}
