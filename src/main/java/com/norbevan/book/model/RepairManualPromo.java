package com.norbevan.book.model;

import org.json.JSONObject;

/**
 * An entry of the repair manual promo list, kept as read.
 */
public class RepairManualPromo {
    private final JSONObject data;

    public RepairManualPromo(JSONObject jsonObject) {
        data = jsonObject;
    }
}
