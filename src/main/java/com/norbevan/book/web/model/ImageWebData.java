/*
 * Carries one src string that, lacking setters, only reflection can fill.
 */
package com.norbevan.book.web.model;

public class ImageWebData {
    private String src;

    public String getSrc() {
        return src;
    }
}
