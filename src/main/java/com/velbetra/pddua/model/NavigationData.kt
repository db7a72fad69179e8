/*
 * Mutable holder that pairs a data string and a locale with a ViewStateEnum type.
 */
package com.velbetra.pddua.model

import com.velbetra.pddua.viewstate.ViewStateEnum

class NavigationData (var data: String, var locale: String, var type: ViewStateEnum)
