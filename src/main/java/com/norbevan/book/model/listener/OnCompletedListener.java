package com.norbevan.book.model.listener;

public interface OnCompletedListener {

    void onSuccess(Object data);

    /**
     * Callers that only care about success leave this out.
     */
    default void onFailed(String error) {
    }
}
