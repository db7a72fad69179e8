package com.norbevan.book.model.listener;

public interface OnPropertyChangeListener {

    void onChanged(Object data);

    /**
     * A listener added again from the same source replaces the earlier one. By default the source
     * is the listener's own class, so a screen that adds the same anonymous listener on every view
     * creation keeps only the newest.
     */
    default Class getSourceClass() {
        return getClass();
    }
}
