package com.norbevan.book.model;

/**
 * Kind of an entity; the ordinal is stored in "id:ordinal" strings and action JSON, so append only.
 */
public enum EntityTypeEnum {
    PARAGRAPH,
    CHAPTER
}
