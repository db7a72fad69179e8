/*
 * Search result pointing to a fine and the index to scroll to.
 */
package com.velbetra.pddua.model.fine

import com.velbetra.pddua.model.SearchResult

class FineSectionLink(var fine: Fine?, var scrollToIndex: Int) : SearchResult {}
