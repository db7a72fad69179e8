/*
 * Shares the most recently selected rules link through LiveData: select stores the item, and
 * observers see it through the read-only selected property.
 */
package com.velbetra.pddua.model.pdd

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * Class to share the selected section link.
 */
class PddSectionLinkSharedViewModel : ViewModel() {
    private val selectedData = MutableLiveData<PddSectionLink>()

    val selected: LiveData<PddSectionLink>
        get() = selectedData

    fun select(item: PddSectionLink) {
        selectedData.value = item
    }
}
