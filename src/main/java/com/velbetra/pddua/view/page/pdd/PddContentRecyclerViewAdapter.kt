/*
 * Binds PddSectionLink items to rows that show a numbered section title and, for search hits, the
 * matching row's content. The fragment replaces the list through setData and sets the current
 * query through setSearchQuery. It must also call notifyDataSetChanged itself. Tapping a row
 * stores the link in an activity-scoped shared ViewModel and switches the activity to the page
 * state.
 */
package com.velbetra.pddua.view.page.pdd

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.pdd.PddSectionLink
import com.velbetra.pddua.model.pdd.PddSectionLinkSharedViewModel
import com.velbetra.pddua.viewstate.ViewStateEnum

class PddContentRecyclerViewAdapter(private var data: ArrayList<PddSectionLink>, private val controller: MainActivity):
        RecyclerView.Adapter<PddContentRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var themeTextView : TextView = view.findViewById(R.id.themeTextView)
        var indexTextView : TextView = view.findViewById(R.id.indexTextView)
        var contentTextView : TextView = view.findViewById(R.id.contentTextView)
        var separatorView : View = view.findViewById(R.id.separatorView)
    }

    var sQuery: String = ""
    fun setSearchQuery(searchQuery: String) {
        sQuery = searchQuery
    }

    /**
     * Only the reference is replaced. The caller must notify the adapter for the change to show.
     */
    fun setData(data: ArrayList<PddSectionLink>) {
        this.data = data
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PddContentRecyclerViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pdd_content_row_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: PddContentRecyclerViewAdapter.ViewHolder, position: Int) {
        val currentItem = data[position]
        // The number shown is one-based, so themeIndex 0 displays "1.".
        holder.indexTextView.text = "${currentItem.themeIndex+1}."
        holder.themeTextView.text = currentItem.theme
        // Visibility is set in both branches because recycled holders may carry the state of a
        // previous item.
        if (currentItem.row == null) {
            holder.contentTextView.visibility = View.GONE
            holder.separatorView.visibility = View.GONE
        }
        else {
            holder.contentTextView.visibility = View.VISIBLE
            holder.separatorView.visibility = View.VISIBLE

            val sepColorID = if(controller.isWhiteTheme()) R.color.dark_alpha else R.color.white_semi_alpha
            holder.separatorView.setBackgroundResource(sepColorID)
            // The current search query is passed with the activity when the row's content text is
            // built.
            holder.contentTextView.text = currentItem.row!!.getContent(controller, sQuery)
        }

        holder.itemView.setOnClickListener{
            // The ViewModel is scoped to the activity, so the selected link stays available after
            // the state change replaces this list.
            val model = ViewModelProviders.of(controller).get(PddSectionLinkSharedViewModel::class.java)
            model.select(currentItem)
            controller.setState(ViewStateEnum.PDD_PAGE)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
