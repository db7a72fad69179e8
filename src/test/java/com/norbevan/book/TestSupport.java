package com.norbevan.book;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * What a new process gives the app: its static state (singletons and caches) is cleared, as after
 * a process restart. The app's stored data (preferences, files, database) stays, and so does the
 * Application object that Robolectric made for the test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetAppState() {
        File root = new File("target/classes/com/norbevan/book");
        reset(root, "com.norbevan.book");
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
