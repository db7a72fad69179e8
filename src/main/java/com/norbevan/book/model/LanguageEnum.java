package com.norbevan.book.model;

/**
 * App languages. toString gives the language code, which is also a Locale's toString, the book's
 * asset folder and the value the server and the exam app exchange.
 */
public enum LanguageEnum {
    UA("uk", "Українська"),
    RU("ru", "Русский");

    private final String code;
    private final String fullName;

    LanguageEnum(String code, String fullName) {
        this.code = code;
        this.fullName = fullName;
    }

    /**
     * Accepts the code ("uk") or the constant name ("UA"), in any case. Anything else, null
     * included, gives null.
     */
    public static LanguageEnum fromName(String name) {
        if (name == null) {
            return null;
        }
        for (LanguageEnum language : values()) {
            if (language.code.equalsIgnoreCase(name.trim()) || language.name().equalsIgnoreCase(name.trim())) {
                return language;
            }
        }
        return null;
    }

    public static LanguageEnum[] getSupportedLanguages() {
        return new LanguageEnum[]{UA, RU};
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public String toString() {
        return code;
    }
}
