/*
 * Two-state switch, ON or OFF, for the video show setting.
 */
package com.norbevan.book.model;

public enum VideoShowTypeEnum {
    ON, OFF
}
