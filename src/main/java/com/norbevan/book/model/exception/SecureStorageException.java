/*
 * Checked exception that carries only a message text, with no cause.
 */
package com.norbevan.book.model.exception;

public class SecureStorageException extends Exception {

    public SecureStorageException(String message) {
        super(message);
    }
}
