/*
 * Binds each Fine to a row, passing the current search query to the Fine's text getters so the
 * texts reflect the query, and scales four text views by the activity's font setting. The fragment
 * swaps the data and query through the setters, then calls notifyDataSetChanged itself, because
 * neither setter refreshes the list.
 */
package com.velbetra.pddua.view.page.fine

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.fine.Fine
import com.velbetra.pddua.view.base.autofit.AutoFittedImageView

class FinesRecyclerViewAdapter(private var data: ArrayList<Fine>, private val controller: MainActivity): RecyclerView.Adapter<FinesRecyclerViewAdapter.ViewHolder>() {
    var sQuery = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.fine_row_layout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes whatever list setData last supplied.
        val fine = data[position]

        holder.topicTextView.text = fine.getTopic(controller, sQuery)
        holder.descriptionTextView.text = fine.getDescription(controller, sQuery)

        // An empty image name hides the image view. Any other name is passed to update.
        if (fine.img.isNotEmpty()) {
            holder.img.update(fine.img)
        } else {
            holder.img.visibility = View.GONE
        }

        holder.fineDescriptionTextView.text = fine.getFineDescription(controller, sQuery)

        // The size is 14 times the scale. For example, a scale of 1.3 gives 18.2, which the
        // TextView setter reads as sp.
        val size = 14f * controller.settings.fontScale

        holder.fineDescriptionTextView.textSize = size;
        holder.descriptionTextView.textSize = size;
        holder.topicTextView.textSize = size;
        holder.finesLabel.textSize = size;

        // The divider colour follows the activity's theme, so each bind picks up a theme change.
        holder.bottomDivider.setBackgroundResource(if (controller.isWhiteTheme()) R.color.black_quater_alpha else R.color.white_quater_alpha)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var topicTextView: TextView = view.findViewById(R.id.topicTextView)
        var descriptionTextView: TextView = view.findViewById(R.id.descriptionTextView)
        var img: AutoFittedImageView = view.findViewById(R.id.img)
        var finesLabel: TextView = view.findViewById<TextView>(R.id.finesLabel)!!
        var fineDescriptionTextView: TextView = view.findViewById(R.id.fineDescriptionTextView)
        var bottomDivider: View = view.findViewById(R.id.bottomDivider)
    }

    /**
     * This replaces the list without notifying. The caller must call notifyDataSetChanged
     * afterwards.
     */
    fun setData(data: ArrayList<Fine>) {
        this.data = data
    }

    /**
     * The query takes effect only when rows are next bound.
     */
    fun setSearchQuery(searchQuery: String) {
        sQuery = searchQuery
    }
}
