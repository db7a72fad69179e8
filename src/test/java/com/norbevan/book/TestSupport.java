package com.norbevan.book;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * What a new process gives the app: its static state (singletons and caches) is cleared, as after
 * a process restart, and the content providers of its manifest are created, as Android does at a
 * process start (Robolectric does not). The app's stored data (preferences, files, database) stays,
 * and so does the Application object that Robolectric made for the test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetAppState() {
        stopSessionTimer();
        File root = new File("target/classes/com/norbevan/book");
        reset(root, "com.norbevan.book");
        createProviders();
    }

    /**
     * The old process's session timer (a java.util.Timer that the app never stops, as a process
     * end does) would go on counting and writing its usage time into the new process's storage.
     */
    private static void stopSessionTimer() {
        try {
            Class<?> cls = Class.forName("com.norbevan.book.controller.UserSessionController");
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            Object old = instance.get(null);
            if (old != null) {
                Field foreground = cls.getDeclaredField("appInForeground");
                foreground.setAccessible(true);
                foreground.setBoolean(old, false);
            }
        } catch (ReflectiveOperationException ignored) {
            // no session controller yet
        }
    }

    @SuppressWarnings("unchecked")
    private static void createProviders() {
        Application application = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(File dir, String pkg) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                reset(file, pkg + "." + name);
            } else if (name.endsWith(".class") && !name.equals("R.class") && !name.startsWith("R$")
                    && !name.startsWith("App.") && !name.startsWith("App$")) {
                resetClass(pkg + "." + name.substring(0, name.length() - ".class".length()));
            }
        }
    }

    private static void resetClass(String className) {
        try {
            Class<?> cls = Class.forName(className, false, TestSupport.class.getClassLoader());
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive() || field.getType() == String.class) {
                    continue;
                }
                field.setAccessible(true);
                if (!Modifier.isFinal(modifiers)) {
                    field.set(null, null);
                } else if (field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                }
            }
        } catch (Throwable ignored) {
            // classes that cannot be loaded here hold no state worth clearing
        }
    }
}
