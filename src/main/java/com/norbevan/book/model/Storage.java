package com.norbevan.book.model;

/**
 * Marker for the classes that keep the app's data.
 */
public interface Storage {
}
