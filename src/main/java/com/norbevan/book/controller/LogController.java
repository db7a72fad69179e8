package com.norbevan.book.controller;

/**
 * Writes a log line in the form the code's own debug prints use, e.g. "NORBEVAN: DEBUG: text".
 */
public class LogController {

    public static void log(LogTypeEnum type, String message) {
        System.out.println("NORBEVAN: " + type + ": " + message);
    }
}
