/*
 * Shows the signs of one theme in a RecyclerView, with text search and floating buttons that
 * change the font scale or jump to the top. The theme and scroll target come from one of two
 * sources. If controller.navigationData holds text, it is matched against sign content and then
 * cleared; otherwise they come from a SignSectionLink that the fragment observes on a view model
 * shared with the controller. initView takes the scroll index, updateComponents loads the theme
 * into a new adapter, and addListeners wires the buttons. Each search filters the full sign array
 * in a SearchTask and replaces the adapter's data with the result.
 */
package com.velbetra.pddua.view.page.sign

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

import com.velbetra.pddua.R
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.sign.Sign
import com.velbetra.pddua.model.sign.SignSectionLink
import com.velbetra.pddua.model.sign.SignSectionLinkSharedViewModel
import com.velbetra.pddua.model.sign.SignThemeEnum
import com.velbetra.pddua.view.base.SearchFragment

class SignPageFragment : SearchFragment() {

    companion object {
        /**
         * Bundle key under which saveToBundle stores the list state and loadFromBundle reads it
         * back.
         */
        var SIGN_PAGE_SCROLL_POSITION = "SIGN_PAGE_SCROLL_POSITION"
            private set
    }

    /**
     * Kept across view recreation, so onCreateView returns the same view instead of inflating a
     * new one.
     */
    private var viewObject: View? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private lateinit var signSectionLink: SignSectionLink
    private var scrollToIndex: Int = 0
    private var mAdapter: SignPageRecyclerViewAdapter? = null
    private var dataManager: DataManager? = null
    /**
     * Full sign list of the current theme. Searches always filter this array, not the adapter's
     * filtered data, so an empty query brings every sign back.
     */
    lateinit var data: Array<Sign>

    /**
     * Whether the button menu is open. It starts closed, so updateFabComponents first hides the
     * top and zoom buttons.
     */
    private var isExpanded: Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {


        // Inflating once means the layout manager is created once as well and stays tied to the
        // reused view.
        if (viewObject == null) {
            viewObject = inflater.inflate(R.layout.sign_page_layout, null)

            mLayoutManager = LinearLayoutManager(controller)
        }
        return viewObject

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(mLayoutManager)

        dataManager = controller.dataManager

        // Navigation text takes priority; without it the fragment waits for a selection from the
        // view model.
        when {
            controller.navigationData == null
            -> {

                //find out when sign needed from viewModel
                val model = ViewModelProviders.of(controller).get(SignSectionLinkSharedViewModel::class.java)
                // The retained fragment outlives its view: the observer of an earlier view goes
                // first, so one selection rebuilds the adapter once.
                model.selected.removeObservers(this)
                model.selected.observe(this, Observer<SignSectionLink> { t -> this.signSectionLink = t!!; this.initView() })


            }

            else
            -> {

                // dataManager was set just above, which createSignSectionLink needs before it
                // runs.
                signSectionLink = this.createSignSectionLink(controller.navigationData!!.data)

                initView()

                // Cleared so that a later onActivityCreated follows the view-model path instead of
                // repeating this lookup.
                controller.navigationData = null

            }
        }

    }

    fun initView() {

        // A value of -1 means no sign matched, and updateComponents then skips scrolling.
        scrollToIndex = this.signSectionLink.scrollToIndex

        updateComponents()
        addListeners()

    }

    /**
     * Scans themes in enum order and each theme's signs in order, returning the first sign whose
     * content starts with data, ignoring case, either plain or after the highlight markup. k is
     * the sign's position within its theme and becomes the scroll index. For example, a match on
     * the third sign of the second theme gives ordinal 1 and index 2. themeNames is indexed by
     * ordinal, so the array needs one entry per enum constant. With no match, the first theme is
     * shown without scrolling.
     */
    private fun createSignSectionLink(data: String): SignSectionLink {

        val themeNames = resources.getStringArray(R.array.pdd_content)
        for (themeEnum in SignThemeEnum.values()) {

            var k = 0

            val signs = dataManager!!.getSigns(themeEnum)

            for (sign in signs!!) {

                if (sign.content.startsWith(data, true) || sign.content.startsWith("<b><font color=#FF4081>$data", true)) {
                    return SignSectionLink(themeNames[themeEnum.ordinal], themeEnum.ordinal, sign, k)

                }
                k++

            }

        }

        return SignSectionLink(themeNames[0], 0, null, -1)

    }

    protected fun addListeners() {
        view!!.findViewById<FloatingActionButton>(R.id.topButton).setOnClickListener(object:View.OnClickListener {

            override fun onClick(view: View) {

                mLayoutManager!!.scrollToPositionWithOffset(0, 0)

            }

        })
        view!!.findViewById<FloatingActionButton>(R.id.zoomInImageView).setOnClickListener(object:View.OnClickListener {

            override fun onClick(view: View) {

                // Steps of 0.1 are clamped to at most 2. For example, 1.95 becomes 2.05 and is cut
                // back to 2. The zoom-out handler below clamps the other end at 0.5.
                controller.settings.fontScale = controller.settings.fontScale +0.1f
                controller.settings.fontScale = Math.min(controller.settings.fontScale, 2f)
                updateFontSize()
            }

        })
        view!!.findViewById<FloatingActionButton>(R.id.zoomOutImageView).setOnClickListener(object:View.OnClickListener {

            override fun onClick(view: View) {

                controller.settings.fontScale = controller.settings.fontScale -0.1f
                controller.settings.fontScale = Math.max(controller.settings.fontScale, 0.5f)
                updateFontSize()
            }

        })

        view!!.findViewById<FloatingActionButton>(R.id.closeOpenButton).setOnClickListener(object:View.OnClickListener {

            override fun onClick(view: View) {

                isExpanded = !isExpanded
                updateFabComponents()

            }

        })


    }

    private fun updateFontSize() {

        // Rebinds every row so they are drawn again after a scale change. Nothing happens before
        // an adapter exists.
        if (mAdapter != null) mAdapter!!.notifyDataSetChanged()

    }

    private fun updateFabComponents() {

        view!!.findViewById<FloatingActionButton>(R.id.closeOpenButton).setImageResource(if (isExpanded) R.drawable.ic_close else R.drawable.ic_menu)
        view!!.findViewById<FloatingActionButton>(R.id.topButton).visibility = if (isExpanded) View.VISIBLE else View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.zoomInImageView).visibility = if (isExpanded) View.VISIBLE else View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.zoomOutImageView).visibility =  if (isExpanded) View.VISIBLE else View.GONE


    }

    private fun updateComponents() {

        // Throws if the data manager has no list for this theme.
        data = dataManager!!.getSigns(this.signSectionLink.themeEnum)!!.toTypedArray()

        // A new adapter starts from the full list, so any earlier search filter is dropped.
        mAdapter = SignPageRecyclerViewAdapter(data, controller)

        view!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(mAdapter)

        if (scrollToIndex != -1) view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollToIndex)

        controller.navigationData = null

        updateFabComponents()


    }


    /**
     * Stores null if the RecyclerView has no layout manager.
     */
    override fun saveToBundle(bundle: Bundle) {

        var listState: Parcelable? = null
        val layoutManager = view!!.findViewById<RecyclerView>(R.id.recyclerView)?.getLayoutManager()

        if (layoutManager != null) listState = layoutManager.onSaveInstanceState()

        bundle.putParcelable(SIGN_PAGE_SCROLL_POSITION, listState)

    }

    override fun loadFromBundle(bundle: Bundle?) {

        if (bundle != null) {

            // Any exception, including a missing entry that fails the non-null Parcelable type, is
            // swallowed, and the list keeps its current position.
            try {
                val listState: Parcelable = bundle.getParcelable(SIGN_PAGE_SCROLL_POSITION)
                val layoutManager = view!!.findViewById<RecyclerView>(R.id.recyclerView).getLayoutManager()
                if (layoutManager != null) layoutManager.onRestoreInstanceState(listState)

            } catch (e: Exception) {
            }

        }

    }

    override fun getScreenTitle(): String {

        // The title stays empty until a section link has arrived.
        if (this::signSectionLink.isInitialized) {
            return signSectionLink.theme.toUpperCase()

        } else return ""

    }

    override fun onClose(): Boolean {
        // Restores the full list. Returning false lets the search view carry out its default close
        // behaviour.
        search("")
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        println("** S: $newText")
        // Typing filters nothing; only clearing the field restores the full list, while a
        // non-empty query waits for submit.
        if (newText.length == 0) search(newText)

        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {

        this.search(query)

        return true
    }


    fun search(query: String) {

        // The trimmed query goes to the adapter before the background filter starts.
        val searchText = query.trim()
        val searchTask = SearchTask()
        if (mAdapter != null) mAdapter!!.setSearchQuery(searchText)

        searchTask.execute(searchText)

    }


    inner class SearchTask : AsyncTask<String, Void, Array<Sign>>() {

        protected override fun doInBackground(vararg params: String): Array<Sign> {

            var array: Array<Sign>

            val arrayList = ArrayList<Sign>()

            // An empty query returns the full array itself, without copying.
            if (params[0].isEmpty()) {
                array = data//if empty then show all
            } else with(params[0]) {

                for (allItem in data) {

                    if (allItem == null) continue

                    // Matching ignores case. Every account matches on content, and pro accounts
                    // also match on description.
                    val applicableForPro = if (controller.isProAccount) allItem.getDescription().contains(this, true) else false
                    val applicableForFree = allItem.getContent().contains(this, true)
                    if (applicableForPro || applicableForFree) arrayList.add(allItem)


                }

                array = (arrayList.toTypedArray())
            }

            return array
        }


        override fun onPreExecute() {
            super.onPreExecute()

        }

        override fun onPostExecute(searchResults: Array<Sign>) {

            super.onPostExecute(searchResults)


            // The page may have been left while the search ran, and then it has no view to update.
            if (mAdapter != null && view != null) {

                mAdapter!!.setData(searchResults)
                mAdapter!!.notifyDataSetChanged()


                // An empty result hides the list and shows the no-results text instead.
                if (searchResults.isEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.noResultsTextView).visibility = View.VISIBLE

                } else {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.noResultsTextView).visibility = View.GONE


                }

            }


        }

    }

}
