package com.norbevan.book.model;

/**
 * Text size of the book; the scale multiplies the base text size.
 */
public enum FontSizeEnum {
    SMALL(0.85),
    NORMAL(1.0),
    LARGE(1.2),
    HUGE(1.4);

    private final double scale;

    FontSizeEnum(double scale) {
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }
}
