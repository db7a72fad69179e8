/*
 * Base type for a recorded change that serializes to JSON and recognizes its own reverse.
 */
package com.norbevan.book.model.changes;

import org.json.JSONObject;

public abstract class ActionData {

    public abstract JSONObject toJson();

    public abstract boolean isAntiAction(ActionData actionData);

}
