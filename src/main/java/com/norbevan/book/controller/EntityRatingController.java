package com.norbevan.book.controller;

import android.content.Context;

import androidx.core.util.Consumer;

import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.entity.EntityRateStatusWebData;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Likes and dislikes of entities, and the current user's vote, cached by entity id.
 */
public class EntityRatingController {

    private final HashMap<Integer, EntityRateStatusWebData> rateStatuses = new HashMap<>();

    /**
     * Loads the statuses of the comma-separated ids into the cache.
     */
    public void loadData(String ids, EntityTypeEnum type, OnCompletedListener listener) {
        WebManager.getInstance().getEntitiesRateStatus(ids, type, DataControllerHelper.getUser()).enqueue(new Callback<List<EntityRateStatusWebData>>() {
            @Override
            public void onResponse(Call<List<EntityRateStatusWebData>> call, Response<List<EntityRateStatusWebData>> response) {
                List<EntityRateStatusWebData> result = response.body();
                if (result == null) {
                    listener.onFailed("Server side response is null");
                    return;
                }
                for (EntityRateStatusWebData rateStatus : result) {
                    rateStatuses.put(rateStatus.getEntityId(), rateStatus);
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Call<List<EntityRateStatusWebData>> call, Throwable t) {
                listener.onFailed(t.getMessage());
            }
        });
    }

    /**
     * Null when the entity's status is not known.
     */
    public EntityRateStatusWebData getEntityRateStatus(int entityId) {
        return rateStatuses.get(entityId);
    }

    /**
     * The callback always runs, so the caller can hide its loader: with the new status, or on a
     * failure with the cached one. A server error is first checked for an ended session.
     */
    public void sendNewRateStatusToServer(RateStatusEnum newRateStatus, Paragraph paragraph, Context context, Consumer<EntityRateStatusWebData> callback) {
        WebManager.getInstance().setEntityRateStatus(paragraph.getId(), paragraph.getType(), newRateStatus, DataControllerHelper.getUser()).enqueue(new Callback<EntityRateStatusWebData>() {
            @Override
            public void onResponse(Call<EntityRateStatusWebData> call, Response<EntityRateStatusWebData> response) {
                EntityRateStatusWebData result = response.body();
                if (result != null && result.getError() == null) {
                    rateStatuses.put(paragraph.getId(), result);
                    callback.accept(result);
                } else {
                    UserSessionController.getInstance().checkSessionValid(result == null ? null : result.getError());
                    callback.accept(rateStatuses.get(paragraph.getId()));
                }
            }

            @Override
            public void onFailure(Call<EntityRateStatusWebData> call, Throwable t) {
                callback.accept(rateStatuses.get(paragraph.getId()));
            }
        });
    }
}
