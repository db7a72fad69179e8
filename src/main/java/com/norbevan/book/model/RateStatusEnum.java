package com.norbevan.book.model;

/**
 * A user's vote on an entity; the server sends the ordinal.
 */
public enum RateStatusEnum {
    NEUTRAL,
    LIKE,
    DISLIKE
}
