package com.norbevan.book.web.model;

/**
 * The server's usual answer: error is null on success, result holds the value as text.
 */
public class BaseResponseWebData {
    private String error;
    private String result;

    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
