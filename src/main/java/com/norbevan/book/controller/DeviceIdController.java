package com.norbevan.book.controller;

import android.content.Context;
import android.provider.Settings;

import androidx.core.util.Consumer;

import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceIdController {

    /**
     * Asks the server whether it has seen this device before. The id is ANDROID_ID, which stays
     * the same when the app is reinstalled, so a reinstall is no new install. Any answer other
     * than "true", a failure included, gives false.
     */
    public void isNewInstall(Context context, Consumer<Boolean> callback) {
        String installId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        WebManager.getInstance().isNewInstall(installId).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData result = response.body();
                callback.accept(result != null && result.getError() == null && "true".equals(result.getResult()));
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                callback.accept(false);
            }
        });
    }
}
