/*
 * A PDD page whose rows come from dataManager.getRazmetkaData. A section link resolves to the
 * index of the first row whose content starts with the requested text.
 */
package com.velbetra.pddua.view.page

import android.os.Bundle
import com.velbetra.pddua.R
import com.velbetra.pddua.model.pdd.PddPageRowObject
import com.velbetra.pddua.model.pdd.PddSectionLink
import com.velbetra.pddua.view.page.pdd.PddPageFragment

public class RazmetkaPddPageFragment : PddPageFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateComponents()
        addListeners()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.razmetka_screen_title)
    }

    override  fun createPddSectionLink(data: String): PddSectionLink {
        val dataForPage = getDataForPage()
        for (i in 0..dataForPage.size - 1) {
            val row = dataForPage[i]
            val highlightPrefix = "<b><font color=#FF4081>"
            // Case-insensitive prefix match, tried on the plain content and again after the
            // highlight tag, so highlighted rows match too.
            if (row.content.startsWith(data, true) || row.content.startsWith(highlightPrefix + data, true)) {
                // The matching row's index goes into the last argument, e.g. a match in row 3
                // gives 3; no match gives -1.
                return PddSectionLink("", 0, null, i)
            }
        }
        return PddSectionLink("", 0, null, -1)
    }

    override fun getDataForPage(): ArrayList<PddPageRowObject> {
        return dataManager.getRazmetkaData()
    }
}
