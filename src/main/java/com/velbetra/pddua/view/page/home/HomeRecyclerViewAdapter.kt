/*
 * Binds a mixed list of search results (PDD sections, signs and fines) into rows inflated from
 * search_result_layout, picking the matching update overload by each item's runtime type. Every
 * overload sets the same views of the ViewHolder, including visibility, because a recycled holder
 * may last have shown a different result type. Tapping a row stores the item in an activity-scoped
 * shared ViewModel and then switches MainActivity to the matching page state. The current search
 * query is passed into the content getters at bind time, so rows reflect a new query only when
 * they are next bound.
 */
package com.velbetra.pddua.view.page.home

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.SearchResult
import com.velbetra.pddua.model.fine.FineSectionLink
import com.velbetra.pddua.model.fine.FineSectionLinkSharedViewModel
import com.velbetra.pddua.model.pdd.PddSectionLink
import com.velbetra.pddua.model.pdd.PddSectionLinkSharedViewModel
import com.velbetra.pddua.model.sign.SignSectionLink
import com.velbetra.pddua.model.sign.SignSectionLinkSharedViewModel
import com.velbetra.pddua.viewstate.ViewStateEnum

import java.util.ArrayList

class HomeRecyclerViewAdapter(private var data: ArrayList<SearchResult>, private val controller: MainActivity):RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_result_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchResult = data[position]

        // Each branch smart-casts the result, so the call resolves to the update overload for that
        // subtype.
        when(searchResult){
            is PddSectionLink->update(searchResult, holder)
            is SignSectionLink->update(searchResult, holder)
            is FineSectionLink->update(searchResult, holder)
        }
    }


    fun update(item:PddSectionLink, holder: ViewHolder){
        // Theme indices past the PDD pages belong to road markings
        val isPddItem = item.themeIndex<DataManager.PDD_PAGES_COUNT
        // Shown numbering is one-based: themeIndex 0 displays as "1.".
        holder.indexTextView.text = "${item.themeIndex+1}."
        holder.themeTextView.text = item.theme
        holder.typeTextView.text = controller.getString(if(isPddItem) R.string.pdd else R.string.razmetka)
        holder.contentTextView.visibility = View.VISIBLE
        holder.separatorView.visibility = View.VISIBLE
        // The separator colour is taken from the activity's theme at bind time.
        holder.separatorView.setBackgroundResource(if(controller.isWhiteTheme()) R.color.dark_alpha else R.color.white_semi_alpha)
        holder.contentTextView.text = item.row!!.getContent(controller, sQuery)
        // Image and alert are hidden here because a recycled holder may still show them from a
        // sign or fine row.
        holder.img.visibility = View.GONE
        holder.alertTextView.visibility = View.GONE


        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The ViewModel is scoped to the activity, so the page shown after setState reads
                // the same instance and its selected item.
                val model = ViewModelProviders.of(controller).get(PddSectionLinkSharedViewModel::class.java)
                model.select(item)
                // select runs before setState, so the selection is already stored when the page
                // changes; markings share the PDD ViewModel but open a different state.
                controller.setState(if(isPddItem) ViewStateEnum.PDD_PAGE else ViewStateEnum.RAZMETKA)
            }
        })
    }



    fun update(item:SignSectionLink, holder:ViewHolder){
        holder.indexTextView.text = "${item.index+1}."
        holder.themeTextView.text = item.theme
        holder.typeTextView.text = controller.getString(R.string.signs)
        holder.contentTextView.visibility = View.VISIBLE
        holder.separatorView.visibility = View.VISIBLE
        holder.separatorView.setBackgroundResource(if(controller.isWhiteTheme()) R.color.dark_alpha else R.color.white_semi_alpha)
        holder.contentTextView.text = item.sign?.getContent(controller, sQuery)

        // Only the first image name is shown, resolved at runtime as a drawable resource name in
        // the app's package; an empty imgList hides the ImageView.
        if(item.sign!!.imgList.size>0) {
            holder.img.visibility = View.VISIBLE
            holder.img.setImageResource(controller.resources.getIdentifier(item.sign!!.imgList[0], "drawable", controller.packageName))
        }else{
            holder.img.visibility = View.GONE
        }

        holder.alertTextView.visibility = View.GONE

        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val model = ViewModelProviders.of(controller).get(SignSectionLinkSharedViewModel::class.java)
                model.select(item)
                controller.setState(ViewStateEnum.SIGN_PAGE)
            }
        })
    }



    fun update(item:FineSectionLink, holder: ViewHolder){
        // Fines have no number, so the index is cleared to drop any value left by a recycled row.
        holder.indexTextView.text = ""
        holder.themeTextView.text = item.fine?.getTopic(controller, sQuery)
        holder.typeTextView.text = controller.getString(R.string.fines)
        holder.contentTextView.visibility = View.VISIBLE
        holder.separatorView.visibility = View.VISIBLE
        holder.separatorView.setBackgroundResource(if(controller.isWhiteTheme()) R.color.dark_alpha else R.color.white_semi_alpha)
        holder.contentTextView.text = item.fine?.getDescription(controller, sQuery)
        holder.img.visibility = View.GONE

        // Only fine rows show the alert text, which carries the fine description for the current
        // query.
        holder.alertTextView.visibility = View.VISIBLE
        holder.alertTextView.text = item.fine?.getFineDescription(controller, sQuery)


        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val model = ViewModelProviders.of(controller).get(FineSectionLinkSharedViewModel::class.java)
                model.select(item)
                controller.setState(ViewStateEnum.FINES)
            }
        })
    }



    /**
     * Replaces the list reference only; getItemCount and binding use the new list from then on.
     */
    fun setData(data:ArrayList<SearchResult>){this.data = data}
    override fun getItemCount(): Int = data.size

    /**
     * Starts empty and is handed to every content getter during binding.
     */
    var sQuery = ""
    fun setSearchQuery(searchQuery:String){sQuery = searchQuery}

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their values.
     */
    class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        var themeTextView:TextView = view.findViewById(R.id.themeTextView)
        var indexTextView:TextView = view.findViewById(R.id.indexTextView)
        var typeTextView:TextView = view.findViewById(R.id.typeTextView)
        var contentTextView:TextView = view.findViewById(R.id.contentTextView)
        var alertTextView:TextView = view.findViewById(R.id.alertTextView)
        var img: ImageView = view.findViewById(R.id.img)
        var separatorView:View = view.findViewById(R.id.separatorView)
    }


}
