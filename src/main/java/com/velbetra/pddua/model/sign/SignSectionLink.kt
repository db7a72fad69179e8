/*
 * Search result linking to a sign theme section; construction throws unless index is 0 to 6.
 */
package com.velbetra.pddua.model.sign

import com.velbetra.pddua.model.SearchResult

class SignSectionLink(var theme: String, var index: Int, var sign: Sign?, var scrollToIndex: Int) : SearchResult {
    var themeEnum: SignThemeEnum = SignThemeEnum.values()[index]
}
