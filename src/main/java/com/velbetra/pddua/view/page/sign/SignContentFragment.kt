/*
 * Lists sign sections in a RecyclerView and filters that list by a search query. On the first
 * activity creation it builds one entry per string in the sign_content array resource and hands
 * the list to a SignContentRecyclerViewAdapter. A search trims the query, passes it to the
 * adapter, then runs a background task that scans every section's signs through the DataManager
 * for a case-insensitive substring match. Back on the main thread, the task swaps the adapter's
 * list and shows either the list or the no-results text. Scroll position is kept as layout manager
 * state in a Bundle.
 */
package com.velbetra.pddua.view.page.sign

import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velbetra.pddua.R
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.sign.SignSectionLink
import com.velbetra.pddua.view.base.SearchFragment

class SignContentFragment : SearchFragment() {

    lateinit var data: ArrayList<SignSectionLink>
    private lateinit var mLayoutManager: LinearLayoutManager
    private var mAdapter: SignContentRecyclerViewAdapter? = null
    private var viewObject: View? = null
    private lateinit var dataManager: DataManager

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and then returned again on later calls, so the RecyclerView
        // keeps the adapter set earlier; onActivityCreated depends on this when it skips setup.
        if (viewObject == null) {
            viewObject = inflater.inflate(R.layout.sign_content_layout, null)
        }
        return viewObject
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup runs only while data is uninitialized, so repeated activity creation keeps the
        // current list, adapter and manager.
        if (!this::data.isInitialized) {
            dataManager = controller.dataManager
            mLayoutManager = LinearLayoutManager(this.controller)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = mLayoutManager
            data = createData()
            mAdapter = SignContentRecyclerViewAdapter(data, controller)
            view.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        }
    }

    inner class SearchTask : AsyncTask<String, Void, ArrayList<SignSectionLink>>() {
        override fun doInBackground(vararg params: String): ArrayList<SignSectionLink> {
            val result = ArrayList<SignSectionLink>()
            val sQuery = params[0]
            // An empty query returns the full section list unchanged, which restores the
            // unfiltered view.
            if (sQuery.isEmpty()) {
                return data
            }
            // Each match becomes a link holding its section's title and index, the sign, and the
            // sign's position in that section. For example, a match on the third sign of section 2
            // gives SignSectionLink(theme, 2, sign, 2).
            data.forEach { theme ->
                dataManager.getSigns(theme.themeEnum)!!.forEachIndexed { index, sign ->
                    val contains = sign.content.contains(sQuery, true)
                    if (contains) {
                        result.add(SignSectionLink(theme.theme, theme.index, sign, index))
                    }
                }
            }
            return result
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: ArrayList<SignSectionLink>) {
            super.onPostExecute(result)
            // mAdapter stays null until onActivityCreated has run; in that case the result is
            // dropped.
            if (mAdapter != null) {
                mAdapter!!.setData(result)
                mAdapter!!.notifyDataSetChanged()
                if (result.isEmpty()) {
                    view.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    view.findViewById<TextView>(R.id.noResultsTextView).visibility = View.VISIBLE
                } else {
                    view.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.noResultsTextView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * The section index is the string's position in the array. A null sign with -1 marks a
     * section-only entry, which the adapter shows as a title without content or image.
     */
    private fun createData(): ArrayList<SignSectionLink> {
        val keys = resources.getStringArray(R.array.sign_content)
        val list = ArrayList<SignSectionLink>()
        keys.forEachIndexed { index, theme ->
            list.add(
                    SignSectionLink(
                            theme,
                            index,
                            null,
                            -1
                    )
            )
        }
        return list
    }

    /**
     * Only the layout manager's saved state goes into the bundle; the list contents and the query
     * are not stored.
     */
    override fun saveToBundle(bundle: Bundle) {
        val listState = view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager?.onSaveInstanceState()
        bundle.putParcelable(SIGN_CONTENT_SCROLL_POSITION, listState)
    }

    override fun loadFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            // Any exception while reading or restoring the state is caught and ignored, leaving
            // the current scroll position.
            try {
                val listState: Parcelable = bundle.getParcelable<Parcelable>(SIGN_CONTENT_SCROLL_POSITION)
                view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager?.onRestoreInstanceState(listState)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Closing runs an empty search, which puts the full section list back.
     */
    override fun onClose(): Boolean {
        search("")
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Only clearing the text searches on change; non-empty text is searched only on submit.
        if (newText.isEmpty()) {
            search(newText)
        }
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)
        return true
    }

    fun search(query: String) {
        val sQuery = query.trim()
        val task = SearchTask()
        // The adapter gets the trimmed query before the task starts, and passes it to each sign's
        // getContent when rows are bound.
        mAdapter?.setSearchQuery(sQuery)
        task.execute(sQuery)
    }

    override fun getScreenTitle() = "ЗНАКИ"

    companion object {
        var SIGN_CONTENT_SCROLL_POSITION = "SIGN_CONTENT_SCROLL_POSITION"
            private set
    }
}
