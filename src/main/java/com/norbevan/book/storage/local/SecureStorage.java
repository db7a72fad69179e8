/*
 * Offers the same typed preference access as DefaultStorage, backed by encrypted SharedPreferences
 * when possible. A persisted flag in NotSecureLocalPropertyController records that encryption
 * failed once. Once set, every later instance goes straight to plain preferences without retrying,
 * so values written in either mode are only visible in that mode.
 */
package com.norbevan.book.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norbevan.book.App;
import com.norbevan.book.controller.NotSecureLocalPropertyController;
import com.norbevan.book.model.Storage;
import com.norbevan.book.model.exception.SecureStorageException;

public class SecureStorage implements Storage {

    private SharedPreferences storage;

    public SecureStorage(String fileName) {
        boolean isCannotBeInitialized = new NotSecureLocalPropertyController()
                .getBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED");
        // Plain preferences under the same file name are used here, skipping the key store.
        if (isCannotBeInitialized) {
            storage = App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        } else {
            // Creation is tried up to three times with the same settings, and the first success
            // ends the chain.
            try {
                storage = EncryptedSharedPreferences.create(
                        fileName,
                        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                        App.getContext(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    storage = EncryptedSharedPreferences.create(
                            fileName,
                            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                            App.getContext(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (Exception ignored2) {
                    // This and the next print call both print the first failure, not the retry's
                    // own exception.
                    e.printStackTrace();
                    try {
                        storage = EncryptedSharedPreferences.create(
                                fileName,
                                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                                App.getContext(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        );
                    } catch (Exception ignored3) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after all three attempts fail. The flag is set before falling back, so
            // later instances skip encryption, and the failure is reported to Crashlytics.
            if (storage == null) {
                new NotSecureLocalPropertyController()
                        .setProperty("IS_SECURE_STORAGE_CANNOT_INITIALIZED", true);
                FirebaseCrashlytics.getInstance().recordException(new SecureStorageException("Secure storage is not initialized"));
                storage = App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * As with DefaultStorage, edits from this editor need apply or commit.
     */
    public SharedPreferences.Editor getEditor() {
        return storage.edit();
    }

    public int loadInt(String key, int defaultValue) {
        return storage.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        // Writes go through apply, so they are visible at once in memory and saved to disk
        // asynchronously.
        storage.edit().putInt(key, value).apply();
    }

    public String loadString(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        storage.edit().putString(key, value).apply();
    }

    public long loadLong(String key, long defaultValue) {
        return storage.getLong(key, defaultValue);
    }

    public boolean loadBoolean(String key, boolean defaultValue) {
        return storage.getBoolean(key, defaultValue);
    }
}
