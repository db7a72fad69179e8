package com.norbevan.book.model;

/**
 * Marker for the classes that send analytics; event names are written where they are sent.
 */
public interface AnalyticsParams {
}
