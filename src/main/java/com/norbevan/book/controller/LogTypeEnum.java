package com.norbevan.book.controller;

/**
 * Kind of a log line.
 */
public enum LogTypeEnum {
    DEBUG
}
