/*
 * Callback taking one untyped payload, which the receiver casts itself.
 */
package com.norbevan.book.model.listener;

public interface OnEventListener {

    void onEvent(Object data);
}
