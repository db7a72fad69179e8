/*
 * Pairs an ActionData with its ActionTypeEnum so that changes can be compared as a unit.
 */
package com.norbevan.book.model.changes;

import com.norbevan.book.model.Entity;

public class FavoritesDataChanges {

    private ActionData actionData;
    private ActionTypeEnum actionType;

    /**
     * The entity argument is not stored; only the action data and type are kept.
     */
    public FavoritesDataChanges(Entity entity, ActionData actionData, ActionTypeEnum actionType) {
        this.actionData = actionData;
        this.actionType = actionType;
    }

    public ActionData getActionData() {
        return actionData;
    }

    public ActionTypeEnum getActionType() {
        return actionType;
    }

    /**
     * Two changes are equal when their types match and their action data are equal. This side's
     * actionData must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FavoritesDataChanges)) return false;
        FavoritesDataChanges changes = (FavoritesDataChanges) obj;
        if (this.actionType != changes.getActionType()) return false;
        return this.actionData.equals(changes.getActionData());
    }
}
