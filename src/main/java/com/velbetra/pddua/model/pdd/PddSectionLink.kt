/*
 * Search result naming a rules theme and its index, the matched row and a scroll position.
 */
package com.velbetra.pddua.model.pdd

import com.velbetra.pddua.model.SearchResult

class PddSectionLink(
    var theme: String,
    var themeIndex: Int,
    var row: PddPageRowObject?,
    var scrollToIndex: Int
) : SearchResult {}
