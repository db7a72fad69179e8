/*
 * Two ways to show a book: one paragraph at a time, or as a list.
 */
package com.norbevan.book.model.book;

public enum BookViewTypeEnum {
    BY_PARAGRAPH,
    LIST;
}
