/*
 * Shares the chosen section link between observers: select sets the LiveData value on the main
 * thread, and getSelected exposes it read-only.
 */
package com.velbetra.pddua.model.sign

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class SignSectionLinkSharedViewModel : ViewModel() {
    private val selected = MutableLiveData<SignSectionLink>()
    fun select(item: SignSectionLink) {
        selected.value = item
    }

    fun getSelected(): LiveData<SignSectionLink> {
        return selected
    }
}
