/*
 * Makes the fragment the search listener while it is resumed. onResume shows the search item and
 * attaches this fragment to the activity's SearchView. onPause hides the item and detaches the
 * listeners before the base pause runs.
 */
package com.velbetra.pddua.view.base

import android.support.v7.widget.SearchView

abstract class SearchFragment : BaseFragment(), SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    override fun onPause() {
        // Exceptions are swallowed so pausing always proceeds, even when search is missing.
        try {
            controller.searchItem!!.isVisible = false
            controller.searchView!!.setOnQueryTextListener(null)
            controller.searchView!!.setOnCloseListener(null)
        } catch (e: Exception) {
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (controller.searchItem != null) {

            controller.searchItem!!.isVisible = true
            controller.searchView!!.setOnQueryTextListener(this)
            controller.searchView!!.setOnCloseListener(this)
        }
    }
}
