package com.norbevan.book.model.listener;

public interface OnProgressListener {

    /**
     * Progress in percent, 0 to 100.
     */
    void onProgress(int progress);
}
