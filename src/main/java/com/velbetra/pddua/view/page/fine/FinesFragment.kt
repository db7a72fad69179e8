/*
 * Shows the list of fines in a RecyclerView and rebuilds it each time the shared view model
 * publishes a section link, which says which row to scroll to. The full list is read once from the
 * activity's data manager. Searches filter that list off the main thread, and the result goes to
 * the adapter along with the trimmed query. A menu button shows or hides three other buttons:
 * scroll to top, and raise or lower the font scale, a shared setting the adapter reads when it
 * binds rows. Scroll state can be saved to and restored from a bundle, and each stop of scrolling
 * bumps a counter in shared preferences.
 */
package com.velbetra.pddua.view.page.fine

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.fine.Fine
import com.velbetra.pddua.model.fine.FineSectionLink
import com.velbetra.pddua.model.fine.FineSectionLinkSharedViewModel
import com.velbetra.pddua.view.base.SearchFragment

open class FinesFragment : SearchFragment() {
    private var isExpanded = false
    protected lateinit var dataManager: DataManager
    private var mAdapter: FinesRecyclerViewAdapter? = null
    private lateinit var fineSectionLink: FineSectionLink
    lateinit var data: ArrayList<Fine>

    private var mLayoutManager: LinearLayoutManager? = null
    private var scrollToIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {
        return inflater.inflate(R.layout.fine, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dataManager = controller.dataManager
        data = dataManager.getFinesData()

        // The observer fires with the current value and again on each change, and initView needs
        // both the view and fineSectionLink, so list setup waits until a link is posted.
        ViewModelProviders.of(controller).get(FineSectionLinkSharedViewModel::class.java).selected.observe(this, object : Observer<FineSectionLink> {
            override fun onChanged(link: FineSectionLink?) {
                // A posted null throws here.
                fineSectionLink = link!!

                initView()
            }
        })
    }

    /**
     * This runs on every emission. Each run replaces the layout manager and adapter, and the list
     * jumps to the link's row.
     */
    fun initView() {
        scrollToIndex = fineSectionLink.scrollToIndex
        updateComponents()
        addListeners()
    }

    protected fun addListeners() {
        view!!.findViewById<FloatingActionButton>(R.id.topButton).setOnClickListener { mLayoutManager!!.scrollToPositionWithOffset(0, 0) }
        view!!.findViewById<FloatingActionButton>(R.id.zoomInImageView).setOnClickListener {
            // The scale moves in steps of 0.1 and is clamped to the range 0.5 to 2. For example,
            // 1.95 + 0.1 = 2.05 is stored as 2.0. The adapter multiplies 14 by this scale, so text
            // ranges from 7 to 28.
            controller.settings.fontScale = controller.settings.fontScale + 0.1f
            controller.settings.fontScale = Math.min(controller.settings.fontScale, 2f)
            updateFontSize()
        }
        view!!.findViewById<FloatingActionButton>(R.id.zoomOutImageView).setOnClickListener {
            controller.settings.fontScale = controller.settings.fontScale - 0.1f
            controller.settings.fontScale = Math.max(controller.settings.fontScale, 0.5f)
            updateFontSize()
        }
        view!!.findViewById<FloatingActionButton>(R.id.closeOpenButton).setOnClickListener {
            isExpanded = !isExpanded
            updateFabComponents()
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // This is a read-increment-write each time scrolling settles. A missing key counts
                // as 0, so the first stop stores 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val value = controller.sharedPreferences.getInt(MainActivity.KEY_SCROLL_COUNT_IN_PDD_SECTION, 0) + 1

                    controller.sharedPreferences.edit().putInt(MainActivity.KEY_SCROLL_COUNT_IN_PDD_SECTION, value).apply()
                }
            }
        })
    }

    private fun updateFontSize() {
        mAdapter?.notifyDataSetChanged()
    }
    private fun updateFabComponents() {
        view!!.findViewById<FloatingActionButton>(R.id.closeOpenButton).setImageResource(if (isExpanded) R.drawable.ic_close else R.drawable.ic_menu)
        view!!.findViewById<FloatingActionButton>(R.id.topButton).visibility = if (isExpanded) View.VISIBLE else View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.zoomInImageView).visibility = if (isExpanded) View.VISIBLE else View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.zoomOutImageView).visibility = if (isExpanded) View.VISIBLE else View.GONE
    }

    protected fun updateComponents() {
        // The new adapter starts with the full list and an empty query, so any filtered result
        // shown before is dropped.
        mLayoutManager = LinearLayoutManager(controller)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        mAdapter = FinesRecyclerViewAdapter(data, controller)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollToIndex)

        updateFabComponents()
    }

    override fun saveToBundle(bundle: Bundle) {
        // If there is no recycler view or layout manager, null is stored under the key, and
        // loadFromBundle then restores nothing.
        val listState = view!!.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager?.onSaveInstanceState()

        bundle.putParcelable(FINES_PAGE_SCROLL_POSITION, listState)
    }

    override fun loadFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            try {
                // A missing or null entry throws here and is swallowed by the catch below, which
                // makes restore a no-op.
                val listState = bundle.getParcelable<Parcelable>(FINES_PAGE_SCROLL_POSITION)!!

                view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.onRestoreInstanceState(listState);
            } catch (e: Exception) {
                // no saved scroll state to restore
            }
        }
    }

    override fun getScreenTitle(): String = controller.getString(R.string.fines)

    /**
     * Closing the search view shows all fines again. Returning false leaves the default close
     * behaviour in place.
     */
    override fun onClose(): Boolean {
        search("")
        return false
    }

    /**
     * Typing only filters once the box is cleared. Other text waits for submit.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (newText.length == 0) {
            search(newText)
        }
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)

        return true
    }

    fun search(query: String) {
        val searchStr = query.trim()

        val searchTask = SearchTask()
        // The query reaches the adapter before the task finishes, so rows bound in between
        // highlight with the new query over the old data.
        mAdapter?.setSearchQuery(searchStr)
        searchTask.execute(searchStr)
    }

    inner class SearchTask : AsyncTask<String, Void, ArrayList<Fine>>() {
        override fun doInBackground(vararg params: String): ArrayList<Fine> {
            var data = ArrayList<Fine>()

            val searchStr = params[0]

            if (searchStr.length == 0) {
                // An empty query returns the fragment's own list, not a copy, so the adapter then
                // holds the same list object.
                data = this@FinesFragment.data
            } else {
                for (element in this@FinesFragment.data) {
                    if (element.isInQuery(searchStr)) {
                        data.add(element)
                    }
                }
            }

            return data
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: ArrayList<Fine>) {
            super.onPostExecute(result)

            // If no adapter exists yet (no link posted), the result is dropped and visibility is
            // left as it was.
            mAdapter?.apply {
                setData(result)
                notifyDataSetChanged()

                // An empty result hides the list and shows the no-results text in its place.
                if (result.isEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.noResultsTextView)!!.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.noResultsTextView)!!.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * This is the bundle key under which the layout manager's saved state is kept.
         */
        val FINES_PAGE_SCROLL_POSITION = "FINES_PAGE_SCROLL_POSITION"
    }
}
