package com.norbevan.book.model;

/**
 * The ordinal is the index of the theme's radio button, so the order stays.
 */
public enum ThemeEnum {
    LIGHT,
    DARK,
    SYSTEM
}
