/*
 * The home page shows a menu of sections whose icons, arrows and separators follow the
 * controller's light or dark theme, and it searches the PDD, sign, razmetka and fine data for
 * text. onCreateView inflates the layout once and caches it. onActivityCreated then builds the
 * results list and adapter, colours the menu, and wires each menu entry to a controller state.
 * Every query goes through search(), which stores the trimmed text in searchQuery, hands it to the
 * adapter and starts a SearchTask. The task collects matches off the main thread, and
 * onPostExecute switches between the menu, the results list and the no-results text depending on
 * searchQuery and the result.
 */
package com.velbetra.pddua.view.page.home

import android.arch.lifecycle.ViewModelProviders
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.velbetra.pddua.R
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.SearchResult
import com.velbetra.pddua.model.fine.FineSectionLink
import com.velbetra.pddua.model.fine.FineSectionLinkSharedViewModel
import com.velbetra.pddua.model.pdd.PddSectionLink
import com.velbetra.pddua.model.sign.SignSectionLink
import com.velbetra.pddua.model.sign.SignThemeEnum
import com.velbetra.pddua.view.base.SearchFragment
import com.velbetra.pddua.viewstate.ViewStateEnum

import kotlinx.android.synthetic.main.home_layout.view.*

class HomeFragment : SearchFragment() {

    // The empty list the adapter is first built with; an empty-query search returns this same list
    // instead of searching.
    lateinit var data: ArrayList<SearchResult>
    // Assigned only in setupSearchResultComponent, and SearchTask reads it, so a search must not
    // start before onActivityCreated has run.
    lateinit private var dataManager: DataManager
    private var mAdapter: HomeRecyclerViewAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var viewObject: View? = null
    // The last query after trimming; empty means the menu is showing rather than results.
    private var searchQuery: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {
        // The layout is inflated only the first time; later calls return the cached view, so its
        // widgets and adapter stay as they were.
        viewObject ?: run {
            viewObject = inflater.inflate(R.layout.home_layout, null)
        }
        return viewObject
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // updateComponents runs before addListeners, and both run after onCreateView because they
        // reach widgets through view!!.
        updateComponents()
        addListeners()
    }

    private fun setupSearchResultComponent() {
        // searchQuery starts empty, so the first setup always runs. If the cached view comes back
        // while a query is active, the current adapter and results are kept rather than replaced
        // with an empty list.
        if (searchQuery.isEmpty()) {
            dataManager = controller.dataManager
            mLayoutManager = LinearLayoutManager(controller)
            view!!.recyclerView.layoutManager = mLayoutManager
            data = ArrayList()
            mAdapter = HomeRecyclerViewAdapter(data, controller)
            view!!.recyclerView.adapter = mAdapter
        }
    }

    private fun updateComponents() {
        setupSearchResultComponent()
        // This line and the ones below pick the light or dark variant of each resource from
        // controller.isWhiteTheme().
        view!!.pddImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_pdd else R.drawable.dark_ic_pdd)
        view!!.signsImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_signs else R.drawable.dark_ic_signs)
        view!!.razmetkaImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_razmetka else R.drawable.dark_ic_razmetka)
        view!!.adminFinesImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_admin_fines else R.drawable.dark_ic_admin_fines)
        view!!.osagoAndEvroprotocolImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_osago_and_evroprotocol else R.drawable.dark_ic_osago_and_evroprotocol)
        view!!.alcotesterImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_alcotester else R.drawable.dark_ic_alcotester)
        view!!.aidKitImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_aid_kit else R.drawable.dark_ic_aid_kit)
        view!!.aidKitTextView.setTextColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))

        // All seven separators use the same quarter-alpha colour as the aid kit label.
        view!!.separator0View.setBackgroundColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))
        view!!.separator1View.setBackgroundColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))
        view!!.separator2View.setBackgroundColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))
        view!!.separator3View.setBackgroundColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))
        view!!.separator4View.setBackgroundColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))
        view!!.separator5View.setBackgroundColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))
        view!!.separator6View.setBackgroundColor(ContextCompat.getColor(controller, if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha))

        // Every arrow uses the same pair of drawables; only the theme decides which one is shown.
        view!!.pddArrowImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_arrow_right else R.drawable.dark_ic_arrow_right)
        view!!.signsArrowImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_arrow_right else R.drawable.dark_ic_arrow_right)
        view!!.razmetkaArrowImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_arrow_right else R.drawable.dark_ic_arrow_right)
        view!!.adminFinesArrowImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_arrow_right else R.drawable.dark_ic_arrow_right)
        view!!.osagoAndEvroprotocolArrowImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_arrow_right else R.drawable.dark_ic_arrow_right)
        view!!.alcotesterArrowImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_arrow_right else R.drawable.dark_ic_arrow_right)
        view!!.aidKitArrowImageView.setImageResource(if (controller.isWhiteTheme()) R.drawable.ic_arrow_right else R.drawable.dark_ic_arrow_right)
    }

    private fun addListeners() {
        view!!.pddContainer.setOnClickListener {
            controller.setState(ViewStateEnum.PDD_CONTENT)
        }

        view!!.signsContainer.setOnClickListener {
            controller.setState(ViewStateEnum.SIGN_CONTENT)
        }

        view!!.razmetkaContainer.setOnClickListener {
            controller.setState(ViewStateEnum.RAZMETKA)
        }

        view!!.adminFinesContainer.setOnClickListener {
            // The model is taken from the controller, so whatever page shares it sees the link
            // selected here. A link with no fine and index -1 replaces any link chosen earlier
            // before the state switches.
            val model = ViewModelProviders.of(controller).get(FineSectionLinkSharedViewModel::class.java)
            model.select(FineSectionLink(null, -1))
            controller.setState(ViewStateEnum.FINES)
        }

        view!!.osagoAndEvroprotocolContainer.setOnClickListener {
            controller.setState(ViewStateEnum.OSAGO_EVROPROTOCOL)
        }

        view!!.alcotesterContainer.setOnClickListener {
            controller.setState(ViewStateEnum.ALCOTESTER)
        }

        view!!.aidKitContainer.setOnClickListener {
            // This entry only shows a toast and leaves the state as it is.
            Toast.makeText(controller, controller.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // This is asked again on every resume, not only on first display.
        controller.tryShowPromoteExamDialog()
    }

    override fun onClose(): Boolean {
        // Closing the search view clears the results. Returning false leaves the search view's
        // default close handling in place.
        search("")
        return false
    }

    // Only a cleared query resets the results while typing; a real search runs on submit
    override fun onQueryTextChange(newText: String): Boolean {
        if (newText.isEmpty())
            search(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)
        return true
    }

    fun search(query: String) {
        // Trimming makes "  stop " search for "stop", and it makes a whitespace-only query count
        // as empty.
        searchQuery = query.trim()
        val task = SearchTask()
        // The adapter gets the query before the results arrive.
        mAdapter?.setSearchQuery(searchQuery)
        // Each call starts its own task with the query as the only parameter; earlier tasks are
        // not cancelled.
        task.execute(searchQuery)
    }

     inner class SearchTask : AsyncTask<String, Void, ArrayList<SearchResult>>() {

        override fun doInBackground(vararg params: String): ArrayList<SearchResult> {
            val query = params[0]
            var data = ArrayList<SearchResult>()
            // onPostExecute ignores the result when searchQuery is empty, so the fragment's list
            // is returned without any lookup.
            if (query.isEmpty()) {
                data = this@HomeFragment.data
            } else {
                // Each entry gives a section index and its rows. The index is also used in
                // pddThemeList, so that array needs an entry for every section.
                val pdd = this@HomeFragment.dataManager.getPddData()
                val pddThemeList = this@HomeFragment.resources.getStringArray(R.array.pdd_content)
                for ((sectionIndex, page) in pdd) {
                    var rowIndex = 0
                    for (row in page) {
                        // The match is case-insensitive and by substring: "stop" matches "STOP
                        // line".
                        if (row.content.contains(query, true)) {
                            data.add(PddSectionLink(pddThemeList[sectionIndex], sectionIndex, row, rowIndex))
                        }
                        // The counter goes up for every row, matched or not, so it holds the row's
                        // position in its page.
                        rowIndex++
                    }
                }
                val signsThemeList = this@HomeFragment.resources.getStringArray(R.array.sign_content)
                // Themes are numbered by enum order, and that number indexes signsThemeList, so
                // the sign_content array must follow the same order.
                for ((sectionIndex, theme) in SignThemeEnum.values().withIndex()) {
                    var signIndex = 0
                    // The !! throws on the background thread if any theme has no sign list.
                    for (sign in this@HomeFragment.dataManager.getSigns(theme)!!) {
                        if (sign.content.contains(query, true)) {
                            data.add(SignSectionLink(signsThemeList[sectionIndex], sectionIndex, sign, signIndex))
                        }
                        signIndex++
                    }
                }
                var rowIndex = 0
                for (row in this@HomeFragment.dataManager.getRazmetkaData()) {
                    if (row.content.contains(query, true)) {
                        // Razmetka rows reuse PddSectionLink with an empty title and the fixed
                        // RAZMETKA_PAGE_INDEX in place of a section.
                        data.add(PddSectionLink("", DataManager.RAZMETKA_PAGE_INDEX, row, rowIndex))
                    }
                    rowIndex++
                }
                for ((sectionIndex, fine) in this@HomeFragment.dataManager.getFinesData().withIndex()) {
                    // Fines decide a match through their own isInQuery rather than a content
                    // check.
                    if (fine.isInQuery(query))
                        data.add(FineSectionLink(fine, sectionIndex))
                }
            }
            // Results come out grouped as PDD rows, then signs, then razmetka, then fines, each in
            // source order.
            return data
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: ArrayList<SearchResult>) {
            super.onPostExecute(result)
            // The page may have been left while the search ran: with no view there is nothing to
            // update.
            if (this@HomeFragment.view == null) return
            // The check reads the fragment's current query, not the one this task ran with. With
            // no query the menu returns and both result widgets are hidden.
            if (this@HomeFragment.searchQuery.isEmpty()) {
                this@HomeFragment.view!!.contentView.visibility = View.VISIBLE
                this@HomeFragment.view!!.recyclerView.visibility = View.GONE
                this@HomeFragment.view!!.noResultsTextView.visibility = View.GONE
            } else {
                // Without an adapter nothing changes and the menu stays visible.
                if (this@HomeFragment.mAdapter != null) {
                    this@HomeFragment.view!!.contentView.visibility = View.GONE
                    // The adapter gets the new list first and is then told to redraw.
                    this@HomeFragment.mAdapter?.setData(result)
                    this@HomeFragment.mAdapter?.notifyDataSetChanged()
                    // An empty result hides the list and shows the no-results text; otherwise the
                    // reverse.
                    if (result.isEmpty()) {
                        this@HomeFragment.view!!.recyclerView.visibility = View.GONE
                        this@HomeFragment.view!!.noResultsTextView.visibility = View.VISIBLE
                    } else {
                        this@HomeFragment.view!!.recyclerView.visibility = View.VISIBLE
                        this@HomeFragment.view!!.noResultsTextView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
