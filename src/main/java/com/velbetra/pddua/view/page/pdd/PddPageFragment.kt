/*
 * Shows one section's rows in a RecyclerView and can filter them with a text search. The section
 * and the starting row come from one of three sources: a held bookmark, navigation text that is
 * matched against row content, or the link selected in a shared view model. Floating buttons
 * scroll to the top and change the font scale. Searches run in an AsyncTask over the full row
 * list, and the result replaces the adapter's rows. On pause, the first visible row is saved as a
 * bookmark.
 */
package com.velbetra.pddua.view.page.pdd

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

import com.velbetra.pddua.FileManager
import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.Bookmark
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.pdd.PddPageRowObject
import com.velbetra.pddua.model.pdd.PddSectionLink
import com.velbetra.pddua.model.pdd.PddSectionLinkSharedViewModel
import com.velbetra.pddua.view.base.SearchFragment

import java.util.ArrayList

open class PddPageFragment : SearchFragment() {

    companion object {
        /**
         * Bundle key under which the layout manager's scroll state is saved and restored.
         */
        val PDD_PAGE_SCROLL_POSITION = "PDD_PAGE_SCROLL_POSITION"
    }

    //data
    private var bookmark: Bookmark? = null
    protected lateinit var dataManager: DataManager
    private lateinit var pddSectionLink: PddSectionLink

    //view
    protected var scrollToIndex = -1
    private var mRecyclerView: RecyclerView? = null
    /**
     * Full row list of the current section; search results are always taken from this list, and an
     * empty query brings it back unchanged.
     */
    lateinit var data: ArrayList<PddPageRowObject>
    private var mAdapter: PddPageRecyclerViewAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var noResultsTextView: TextView? = null
    /**
     * Flipped by the close/open button; while false, the top and zoom buttons are hidden.
     */
    private var isExpanded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {
        val view = inflater.inflate(R.layout.pdd_page_layout, null)

        mRecyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        noResultsTextView = view.findViewById<View>(R.id.noResultsTextView) as TextView
        mLayoutManager = LinearLayoutManager(controller)
        mRecyclerView!!.layoutManager = mLayoutManager

        return view
    }

    /**
     * Sources are checked in a fixed order: bookmark, then navigation data, then the shared view
     * model. Each one-shot source is cleared on the controller after use, so a later creation does
     * not apply it again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dataManager = controller.dataManager

        if (controller.bookmark == null) {
            if (controller.navigationData == null) {
                // The observer runs on every new selection while this fragment is alive, and each
                // run rebuilds the adapter through initView.
                ViewModelProviders.of(controller).get(PddSectionLinkSharedViewModel::class.java).selected.observe(this, Observer<PddSectionLink> { link ->
                    pddSectionLink = link!!
                    initView()
                })
            } else {
                pddSectionLink = createPddSectionLink(controller.navigationData!!.data!!)
                initView()
                controller.navigationData = null
            }
        } else {
            bookmark = controller.bookmark
            val themeIndex = bookmark!!.themeIndex
            val theme = resources.getStringArray(R.array.pdd_content)[themeIndex]
            // The bookmark carries no row object, so only its saved position is used as the scroll
            // target.
            pddSectionLink = PddSectionLink(theme, themeIndex, null, bookmark!!.firstVisibleItemPosition)
            initView()
            controller.bookmark = null
        }
    }

    /**
     * Needs pddSectionLink to be set and the view to exist, because addListeners dereferences view
     * with !!.
     */
    fun initView() {
        scrollToIndex = pddSectionLink.scrollToIndex
        updateComponents()
        addListeners()
    }

    /**
     * Pages are scanned in index order, and the first row whose content starts with the text wins.
     * The match ignores case and also accepts the text after the coloured bold prefix. With no
     * match, the result falls back to page 0 with index -1, so updateComponents does not scroll.
     */
    open fun createPddSectionLink(data: String): PddSectionLink {
        val themes = resources.getStringArray(R.array.pdd_content)
        for (themeIndex in 0 until DataManager.PDD_PAGES_COUNT) {
            val mainData = getDataForPage(themeIndex)
            for ((itemIndex, rowObject) in mainData.withIndex()) {
                val content = rowObject.content
                if (content.startsWith(data, true) || content.startsWith("<b><font color=#FF4081>$data", true))
                    return PddSectionLink(themes[themeIndex], themeIndex, rowObject, itemIndex)
            }
        }
        return PddSectionLink(themes[0], 0, null, -1)
    }

    protected fun addListeners() {
        view!!.findViewById<FloatingActionButton>(R.id.topButton).setOnClickListener {
            mLayoutManager!!.scrollToPositionWithOffset(0, 0)
        }

        view!!.findViewById<FloatingActionButton>(R.id.zoomInImageView).setOnClickListener {
            // Each tap adds 0.1, capped at 2.0; for example, 1.95 becomes 2.05 and is then clamped
            // to 2.0.
            controller.settings.fontScale += 0.1f
            controller.settings.fontScale = Math.min(controller.settings.fontScale, 2.0f)
            updateFontSize()
        }

        view!!.findViewById<FloatingActionButton>(R.id.zoomOutImageView).setOnClickListener {
            // Each tap subtracts 0.1, with a floor of 0.5.
            controller.settings.fontScale -= 0.1f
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
                // Counts only scrolls that come to rest. The stored count is read (0 if absent),
                // increased by one and written back.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val scrollCount = controller.sharedPreferences.getInt(MainActivity.KEY_SCROLL_COUNT_IN_PDD_SECTION, 0) + 1
                    controller.sharedPreferences.edit().putInt(MainActivity.KEY_SCROLL_COUNT_IN_PDD_SECTION, scrollCount).apply()
                }
            }
        })
    }

    private fun updateFontSize() {
        // notifyDataSetChanged makes every shown row bind again after the scale changes.
        mAdapter?.notifyDataSetChanged()
    }

    private fun updateFabComponents() {
        view!!.findViewById<FloatingActionButton>(R.id.closeOpenButton).setImageResource(if (isExpanded) R.drawable.ic_close else R.drawable.ic_menu)
        view!!.findViewById<FloatingActionButton>(R.id.topButton).visibility = if (isExpanded) View.VISIBLE else View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.zoomInImageView).visibility = if (isExpanded) View.VISIBLE else View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.zoomOutImageView).visibility = if (!isExpanded) View.GONE else View.VISIBLE
    }

    /**
     * The !! throws if the data manager has no rows for this index.
     */
    private fun getDataForPage(themeIndex: Int) = dataManager.getPddPageData(themeIndex)!!

    /**
     * A new adapter over the full list is built each time, which drops any search filter. An index
     * of -1 means no scroll.
     */
    protected fun updateComponents() {
        data = getDataForPage()
        mAdapter = PddPageRecyclerViewAdapter(data, controller)
        mRecyclerView!!.adapter = mAdapter
        if (scrollToIndex != -1)
            mRecyclerView!!.scrollToPosition(scrollToIndex)
        updateFabComponents()
    }

    /**
     * Open so that a subclass can supply different rows; updateComponents always goes through this
     * overload.
     */
    open fun getDataForPage(): ArrayList<PddPageRowObject> {
        return getDataForPage(pddSectionLink.themeIndex)
    }

    override fun saveToBundle(bundle: Bundle) {
        // Requires the view to exist, since mRecyclerView is dereferenced with !!.
        bundle.putParcelable(PDD_PAGE_SCROLL_POSITION, mRecyclerView!!.layoutManager?.onSaveInstanceState())
    }

    override fun loadFromBundle(bundle: Bundle?) {
        try {
            if (bundle != null) {
                // A missing key yields null, and assigning it to the non-null type throws. That
                // exception and any other are swallowed, leaving the scroll position as it is.
                val state: Parcelable = bundle.getParcelable(PDD_PAGE_SCROLL_POSITION)
                mRecyclerView!!.layoutManager?.onRestoreInstanceState(state)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Empty until a section link has been set.
     */
    override fun getScreenTitle() = if (::pddSectionLink.isInitialized) pddSectionLink.theme!!.toUpperCase() else ""

    override fun onPause() {
        try {
            if (::data.isInitialized) {
                // The first visible row is read from the rows shown (search results while a search
                // is open), and its position is then taken in the full list. With nothing laid out
                // the shown position is -1: the read throws, the exception is swallowed, and no
                // bookmark is written.
                val pddPageRowObject = mAdapter!!.getData()[mLayoutManager!!.findFirstVisibleItemPosition()]
                // indexOf gives -1 if the row is not found in the full list.
                val firstVisiblePosition = data.indexOf(pddPageRowObject)
                if (pddPageRowObject != null) {
                    bookmark = Bookmark(pddPageRowObject, firstVisiblePosition, pddSectionLink.themeIndex)
                    // Its themeIndex and firstVisibleItemPosition are what the bookmark branch of
                    // onActivityCreated reads when controller.bookmark holds a bookmark.
                    FileManager.saveObject(controller, "BOOKMARK", bookmark!!)
                }
            }
        } catch (e: Exception) {
        }

        super.onPause()
    }

    /**
     * Clearing the search brings back the full list. Returning false leaves the SearchView's
     * default close handling in place.
     */
    override fun onClose(): Boolean {
        search("")
        return false
    }

    /**
     * Typing does not filter; only an emptied field searches as you type, which restores the full
     * list. Other text waits for submit.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (newText.isEmpty())
            search(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)
        return true
    }

    /**
     * The query is trimmed, so "  stop " searches for "stop". The adapter receives the query
     * before the new task starts.
     */
    fun search(query: String) {
        val transformedQuery = query.trim()
        val searchTask = SearchTask()
        mAdapter?.setSearchQuery(transformedQuery)
        searchTask.execute(transformedQuery)
    }

    inner class SearchTask : AsyncTask<String, Void, ArrayList<PddPageRowObject>>() {

        /**
         * Matching ignores case, so "stop" matches "Stop line". Descriptions are searched only for
         * pro accounts; content is always searched. An empty query returns the same list object as
         * data.
         */
        override fun doInBackground(vararg keywords: String): ArrayList<PddPageRowObject> {
            val searchResults = ArrayList<PddPageRowObject>()
            val text = keywords[0]

            if (text.isEmpty()) {
                return data
            } else {
                for (pddPageRowObject in data) {
                    if (pddPageRowObject != null) {
                        val matchDescription = if (controller.isProAccount) pddPageRowObject.description!!.contains(text, true) else false
                        val matchContent = pddPageRowObject.content.contains(text, true)
                        if (matchDescription || matchContent) {
                            searchResults.add(pddPageRowObject)
                        }
                    }
                }
                return searchResults
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs on the main thread. With no adapter nothing changes; an empty result hides the list
         * and shows the no-results text.
         */
        override fun onPostExecute(searchResults: ArrayList<PddPageRowObject>) {
            super.onPostExecute(searchResults)
            if (mAdapter != null) {
                mAdapter!!.setData(searchResults)
                mAdapter!!.notifyDataSetChanged()
                if (searchResults.isEmpty()) {
                    mRecyclerView!!.visibility = View.GONE
                    noResultsTextView!!.visibility = View.VISIBLE
                } else {
                    mRecyclerView!!.visibility = View.VISIBLE
                    noResultsTextView!!.visibility = View.GONE
                }
            }
        }
    }
}
