/*
 * Seven sign themes; SignSectionLink looks them up by ordinal position.
 */
package com.velbetra.pddua.model.sign

enum class SignThemeEnum {
    THEME_0,
    THEME_1,
    THEME_2,
    THEME_3,
    THEME_4,
    THEME_5,
    THEME_6
}
