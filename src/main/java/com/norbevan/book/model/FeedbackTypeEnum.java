/*
 * Lists feedback categories, each bound to a string resource id. toString looks that text up
 * through the current activity, so it returns the localized label and needs an activity to be
 * available.
 */
package com.norbevan.book.model;

import com.norbevan.book.App;
import com.norbevan.book.R;

public enum FeedbackTypeEnum {
    NONE(R.string.select),
    PAYMENT_PROBLEM(R.string.payment_problem),
    PRO_VERSION_CONNECTION_PROBLEM(R.string.pro_version_connection_problem),
    TECHNICAL_PROBLEM(R.string.technical_problem),
    LEARNING_QUESTION(R.string.learning_question),
    OTHER(R.string.other);

    private final int textId;

    FeedbackTypeEnum(int textId) {
        this.textId = textId;
    }

    public int getTextId() {
        return textId;
    }

    @Override
    public String toString() {
        return App.getCurrentActivity().getString(textId);
    }
}
