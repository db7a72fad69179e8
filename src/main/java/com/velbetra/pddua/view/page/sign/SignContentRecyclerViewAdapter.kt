/*
 * Binds SignSectionLink entries to rows showing a one-based number and a title. For entries that
 * carry a sign, a row also shows the sign's content, a themed separator and its first image.
 * Tapping a row publishes that entry through an activity-scoped SignSectionLinkSharedViewModel and
 * switches the activity to the SIGN_PAGE state. The fragment replaces the list and query through
 * setData and setSearchQuery and then calls notifyDataSetChanged itself.
 */
package com.velbetra.pddua.view.page.sign

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.sign.SignSectionLink
import com.velbetra.pddua.model.sign.SignSectionLinkSharedViewModel
import com.velbetra.pddua.viewstate.ViewStateEnum

class SignContentRecyclerViewAdapter(
        private var data: ArrayList<SignSectionLink>,
        private val controller: MainActivity
) : RecyclerView.Adapter<SignContentRecyclerViewAdapter.ViewHolder>() {
    var sQuery = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignContentRecyclerViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.sign_content_row_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The stored index is zero-based, so index 0 is shown as "1.". In search results this is
        // the section's index, not the sign's.
        val index = item.index + 1
        holder.indexTextView.text = "$index."
        holder.themeTextView.text = item.theme
        // Views are set visible or gone in both branches because recycled holders keep whatever
        // visibility a previous item left.
        if (item.sign == null) {
            holder.contentTextView.visibility = View.GONE
            holder.separatorView.visibility = View.GONE
            holder.img.visibility = View.GONE
        } else {
            holder.contentTextView.visibility = View.VISIBLE
            holder.separatorView.visibility = View.VISIBLE
            // The separator colour follows the activity's theme: dark_alpha on the white theme,
            // white_semi_alpha otherwise.
            val backgroundId = if (controller.isWhiteTheme())
                R.color.dark_alpha
            else
                R.color.white_semi_alpha
            holder.separatorView.setBackgroundResource(backgroundId)
            holder.contentTextView.text = item.sign?.getContent(controller, sQuery)
            // Only the first image name is shown. It is resolved at runtime by name as a drawable
            // in the app's package.
            if (item.sign!!.imgList.size > 0) {
                holder.img.visibility = View.VISIBLE
                val imgName = item.sign!!.imgList[0]
                val id = controller.resources.getIdentifier(
                        imgName,
                        "drawable",
                        controller.packageName
                )
                holder.img.setImageResource(id)
            } else {
                holder.img.visibility = View.GONE
            }
        }
        holder.itemView.setOnClickListener { _ ->
            val model = ViewModelProviders.of(controller).get(SignSectionLinkSharedViewModel::class.java)
            model.select(item)
            controller.setState(ViewStateEnum.SIGN_PAGE)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The new list is not announced here; the caller must notify the adapter.
     */
    fun setData(data: ArrayList<SignSectionLink>) {
        this.data = data
    }

    fun setSearchQuery(searchQuery: String) {
        sQuery = searchQuery
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var themeTextView: TextView = view.findViewById(R.id.themeTextView)
        var indexTextView: TextView = view.findViewById(R.id.indexTextView)
        var contentTextView: TextView = view.findViewById(R.id.contentTextView)
        var img: ImageView = view.findViewById(R.id.img)
        var separatorView : View = view.findViewById(R.id.separatorView)
    }
}
