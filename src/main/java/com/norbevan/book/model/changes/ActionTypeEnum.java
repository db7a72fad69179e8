/*
 * The kinds of change. Ordinals are stored in JSON, so their order must stay fixed.
 */
package com.norbevan.book.model.changes;

public enum ActionTypeEnum {
    STATUS,
    SWAP,
}
