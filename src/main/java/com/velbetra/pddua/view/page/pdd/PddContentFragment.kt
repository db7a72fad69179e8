/*
 * Shows the list of rule sections in a RecyclerView and filters it by a search query. On first
 * activity creation it builds one link per string in R.array.pdd_content and hands the list to
 * PddContentRecyclerViewAdapter. search() trims the query, passes it to the adapter and starts a
 * SearchTask that scans each section's rows off the main thread. The task's onPostExecute swaps
 * the adapter's list and toggles between the list and the no-results text. Scroll position is
 * saved to and restored from a bundle through the layout manager's state.
 */
package com.velbetra.pddua.view.page.pdd

import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velbetra.pddua.R
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.pdd.PddSectionLink
import com.velbetra.pddua.view.base.SearchFragment

import kotlinx.android.synthetic.main.pdd_content_layout.*

class PddContentFragment: SearchFragment() {

    private var viewObject: View? = null

    // Each entry gets its array position as themeIndex, a null row and a row index of -1, which
    // marks it as a whole section rather than a matched row.
    fun createData(): ArrayList<PddSectionLink> {
        val list = resources.getStringArray(R.array.pdd_content)
        val result = ArrayList<PddSectionLink>()
        for ((index, str) in list.withIndex()) {
            result.add(PddSectionLink(str, index, null, -1))
        }
        return result
    }

    lateinit var data: ArrayList<PddSectionLink>
    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: PddContentRecyclerViewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {
        // The inflated view is cached, so a later onCreateView on the same instance returns the
        // same view and keeps its list set up.
        if (viewObject == null) {
            viewObject = inflater.inflate(R.layout.pdd_content_layout, null)
        }
        return viewObject
    }


    private lateinit var dataManager: DataManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // data is only initialized here, so this block runs once per fragment instance and later
        // calls keep the existing adapter and list.
        if(!this::data.isInitialized) {
            dataManager = controller.dataManager
            controller.loadLocale()
            mLayoutManager = LinearLayoutManager(controller)
            recyclerView.layoutManager = mLayoutManager
            data = createData()
            mAdapter = PddContentRecyclerViewAdapter(data, controller)
            recyclerView.adapter = mAdapter

        }
    }

    override fun saveToBundle(bundle: Bundle) {
        bundle.putParcelable(PDD_CONTENT_SCROLL_POSITION, recyclerView?.layoutManager?.onSaveInstanceState())
    }

    override fun loadFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            try {
                // If nothing was saved under the key, this non-null assignment throws and the
                // catch leaves the current scroll position unchanged.
                val lstate: Parcelable = bundle.getParcelable(PDD_CONTENT_SCROLL_POSITION)
                recyclerView.layoutManager?.onRestoreInstanceState(lstate)
            }
            catch (e: Exception) { }
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.pdd)
    }


    inner class SearchTask: AsyncTask<String, Void, ArrayList<PddSectionLink>>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): ArrayList<PddSectionLink>{
            // An empty query returns all sections, otherwise every matching row of every section
            var searchingResult = ArrayList<PddSectionLink>()
            val query : CharSequence = (params[0])
            // This returns the fragment's own list, not a copy, so the adapter ends up sharing it
            // with data.
            if (query.length == 0) searchingResult = this@PddContentFragment.data
            else {
                for (link in this@PddContentFragment.data) {
                    // Each section's rows are loaded by themeIndex, and a null result throws here.
                    // A match is case-insensitive, so "Stop" matches "stop", and each matching row
                    // becomes its own link carrying the row and its index.
                    val pageContentList = this@PddContentFragment.dataManager.getPddPageData(link.themeIndex)!!
                    for ((iRow, row) in pageContentList.withIndex()) {
                        if (row.getContent().contains(query, true)) {
                            searchingResult.add(PddSectionLink(link.theme, link.themeIndex, row, iRow))
                        }
                    }
                }
            }
            return searchingResult
        }

        override fun onPostExecute(result: java.util.ArrayList<PddSectionLink>) {
            super.onPostExecute(result)
            // If no adapter exists yet, the result is dropped and the visibility of both views
            // stays as it was.
            if (mAdapter != null) {
                mAdapter!!.setData(result)
                mAdapter!!.notifyDataSetChanged()
                if (result.isEmpty()){
                    recyclerView.visibility = View.GONE
                    noResultsTextView!!.visibility = View.VISIBLE
                }
                else {
                    recyclerView.visibility = View.VISIBLE
                    noResultsTextView!!.visibility = View.GONE
                }
            }
        }


    }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Only a cleared field triggers a search, which restores the full list. Typed text waits
        // for submit.
        if (newText.length == 0) {
            search(newText)
        }
        return true
    }

    override fun onClose(): Boolean {
        search("")
        // Returning false leaves the close action to the default handling after the list is reset.
        return false
    }

    fun search(query: String) {
        val trimedQuery = query.trim()
        val sTask = SearchTask()
        // The adapter gets the query before the task starts, so rows bound after the result
        // arrives use the same trimmed query.
        if (mAdapter != null) {
            mAdapter!!.setSearchQuery(trimedQuery)
        }
        sTask.execute(trimedQuery)
    }


    companion object {
        val PDD_CONTENT_SCROLL_POSITION = "PDD_CONTENT_SCROLL_POSITION"
    }

}
