package com.norbevan.book.model;

/**
 * A checked promo code with the discount in percent that the server gave for it.
 */
public class PromoCode {
    private final String code;
    private final int discount;

    public PromoCode(String code, int discount) {
        this.code = code;
        this.discount = discount;
    }

    public String getCode() {
        return code;
    }

    public int getDiscount() {
        return discount;
    }
}
