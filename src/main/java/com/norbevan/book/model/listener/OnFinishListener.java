/*
 * Callback delivering two untyped values, a result and an extra.
 */
package com.norbevan.book.model.listener;

public interface OnFinishListener {

    void onFinish(Object result, Object extra);
}
