/*
 * Turns a stored JSON record back into the matching ActionData subclass, chosen by its
 * "actionType" ordinal.
 */
package com.norbevan.book.model.changes;

import org.json.JSONObject;

public class ActionDataFactory {

    /**
     * Returns null if "actionType" is missing or out of range, so callers must check for null. For
     * example, actionType 1 gives SWAP and then a SwapActionData. Bad entity fields never reach
     * this catch, because the subclass constructors catch their own errors.
     */
    public ActionData getActionData(JSONObject data) {
        try {
            ActionTypeEnum ate = ActionTypeEnum.values()[data.getInt("actionType")];
            switch (ate) {
                case STATUS: {
                    return new StatusActionData(data);
                }
                case SWAP: {
                    return new SwapActionData(data);
                }
                default: {
                    return null;
                }
            }
        } catch (Exception e){
            return null;
        }
    }

}
