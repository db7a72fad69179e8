/*
 * Shares the chosen Sign the same way: select must run on the main thread, and getSelected
 * observers receive the latest sign.
 */
package com.velbetra.pddua.model.sign

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class SignSharedViewModel : ViewModel() {
    private val selected = MutableLiveData<Sign>()
    fun select(item: Sign) {
        selected.value = item
    }

    fun getSelected(): LiveData<Sign> {
        return selected
    }
}
