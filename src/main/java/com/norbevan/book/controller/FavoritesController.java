/*
 * Sends favorite status changes through DataController and keeps a locally stored order of
 * favorites under FAVORITES_SORT. makeAction wraps a single change in a list and hides the
 * activity's loader when the call completes. localSort first merges the given entities into the
 * stored order, with new ones placed first and vanished ones dropped, and then returns the
 * entities in that order. swap exchanges two stored positions. Entities are matched by their id
 * and type pair.
 */
package com.norbevan.book.controller;

import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.changes.ActionData;
import com.norbevan.book.model.changes.StatusActionData;
import com.norbevan.book.model.listener.OnCompletedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesController {

    /**
     * Returns without calling onCompletedListener when there is no current activity. The activity
     * must be a MainActivity or the cast throws. The loader is hidden on both outcomes, but this
     * method never shows it.
     */
    private void makeAction(DataProviderEnum type, ActionData data, boolean ignoreFailure,
                            OnCompletedListener onCompletedListener) {
        final MainActivity activity = (MainActivity) App.getCurrentActivity();
        if (activity == null) {
            return;
        }

        final List<ActionData> actionDatas = new ArrayList<>();
        actionDatas.add(data);
        DataController.getInstance().updateDataSynchronized(type, actionDatas, ignoreFailure, new OnCompletedListener() {
            @Override
            public void onSuccess(Object res) {
                activity.setLoaderVisibility(false);
                onCompletedListener.onSuccess(res);
            }

            @Override
            public void onFailed(String err) {
                activity.setLoaderVisibility(false);
                // When ignoreFailure is set, a failure is reported as success with null, and
                // no session check is made.
                if (ignoreFailure) {
                    onCompletedListener.onSuccess(null);
                } else {
                    // The error is passed to the session check before the caller's listener sees
                    // it.
                    UserSessionController.getInstance().checkSessionValid(err);
                    onCompletedListener.onFailed(err);
                }
            }
        });
    }

    public void changeStatus(DataProviderEnum type, Entity entity, boolean status,
                             OnCompletedListener onCompletedListener) {
        // Failures are reported as failures here.
        changeStatus(type, entity, status, false, onCompletedListener);
    }

    public void changeStatus(DataProviderEnum type, Entity entity, boolean status, boolean ignoreFailure,
                             OnCompletedListener onCompletedListener) {
        makeAction(type, new StatusActionData(entity, status), ignoreFailure,
                onCompletedListener);
    }

    /**
     * Both paragraphs must be in the stored order. If either is missing, indexOf gives -1 and
     * Collections.swap throws.
     */
    public void swap(Paragraph before, Paragraph after) {
        List<Entity> sortData = getLocalSortData();
        int firstIndex = indexOf(before, sortData);
        int secondIndex = indexOf(after, sortData);
        Collections.swap(sortData, firstIndex, secondIndex);
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.FAVORITES_SORT, sortData);
    }

    /**
     * With stored order [A, B] and entities [B, C], the stored order becomes [C, B] and the result
     * is [C, B], built from the objects in entities.
     */
    public List<? extends Entity> localSort(List<? extends Entity> entities) {

        List<Entity> result = new ArrayList<>();

        updateSortData(entities);

        List<Entity> sortData = getLocalSortData();
        for (int i = 0; i < sortData.size(); ++i) {
            Entity entity = sortData.get(i);
            int index = indexOf(entity, entities);
            if (index > -1) {
                result.add(entities.get(index));
            }
        }

        return result;
    }

    /**
     * Keeps stored entries that are still present, using the objects from entities, and drops the
     * rest. Each new entity is inserted at index 0, so new D then E end up as [E, D, ...].
     */
    private void updateSortData(List<? extends Entity> entities) {
        List<Entity> sortData = getLocalSortData();

        List<Entity> oldFiltered = new ArrayList<>();
        for (int i = 0; i < sortData.size(); ++i) {
            Entity entity = sortData.get(i);
            int index = indexOf(entity, entities);
            if (index > -1) {
                oldFiltered.add(entities.get(index));
            }
        }

        List<Entity> newSortData = new ArrayList<>(oldFiltered);
        for (Entity entity : entities) {
            if (indexOf(entity, newSortData) == -1) {
                newSortData.add(0, entity);
            }
        }

        DataController.getInstance().updateDataOnLocal(
                DataProviderEnum.FAVORITES_SORT, newSortData);
    }

    /**
     * Compares id and type rather than equals, and returns the first match or -1.
     */
    private int indexOf(Entity entity, List<? extends Entity> list) {
        for (int i = 0; i < list.size(); ++i) {
            Entity entity2 = list.get(i);
            if (entity.getId() == entity2.getId() && entity.getType() == entity2.getType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Casts whatever is stored under FAVORITES_SORT to a list of entities.
     */
    private List<Entity> getLocalSortData() {
        return (List<Entity>) DataController.getInstance().getDataFromLocal(
                DataProviderEnum.FAVORITES_SORT);
    }

}
