/*
 * Shares the most recently selected fine link through LiveData: select stores the item, and
 * observers see it through the read-only selected property.
 */
package com.velbetra.pddua.model.fine

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/** Class to share the selected section link. */
class FineSectionLinkSharedViewModel : ViewModel() {
    private val selectedData = MutableLiveData<FineSectionLink>()

    val selected: LiveData<FineSectionLink>
        get() = selectedData

    fun select(item: FineSectionLink) {
        selectedData.value = item
    }
}
