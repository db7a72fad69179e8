/*
 * Three user roles; DEFAULT is the first constant, at ordinal zero.
 */
package com.norbevan.book.model;

public enum UserTypeEnum {
    DEFAULT, TEACHER, MODERATOR;
}
