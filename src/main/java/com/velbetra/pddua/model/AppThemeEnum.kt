/*
 * Two app themes, WHITE and BLACK, declared as enum constants.
 */
package com.velbetra.pddua.model

enum class AppThemeEnum {
    WHITE,
    BLACK
}
