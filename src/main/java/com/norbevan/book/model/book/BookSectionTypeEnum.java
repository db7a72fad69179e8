/*
 * The four book sections that a chapter or paragraph can belong to.
 */
package com.norbevan.book.model.book;

public enum BookSectionTypeEnum {
    RULES,
    SIGNS,
    MARKING,
    FINES
}
