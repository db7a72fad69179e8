/*
 * Binds a list of PddPageRowObject rows into RecyclerView rows, each with search-aware content
 * text, a collapsible comment, one free image, up to five extra images for pro accounts and linked
 * sign images grouped in up to four containers. onBindViewHolder drives each row. It sets text
 * through the row's getContent and getDescription with the shared query, then calls the image
 * helpers, which hide every slot before showing the ones the row fills. setData and setSearchQuery
 * only store values, so the caller has to notify the adapter for rows to be rebound. Tapping a
 * linked image selects its sign in the activity-scoped SignSharedViewModel and moves the activity
 * to the sign details state.
 */
package com.velbetra.pddua.view.page.pdd

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.pdd.PddPageRowObject
import com.velbetra.pddua.model.sign.SignSharedViewModel
import com.velbetra.pddua.view.base.WithImagesCommentView
import com.velbetra.pddua.view.base.autofit.AutoFittedImageView
import com.velbetra.pddua.viewstate.ViewStateEnum
import com.squareup.picasso.Picasso

import java.util.ArrayList

class PddPageRecyclerViewAdapter(private var data: ArrayList<PddPageRowObject>, private val controller: MainActivity) : RecyclerView.Adapter<PddPageRecyclerViewAdapter.ViewHolder>() {

    /**
     * Shared by every row: it goes into getContent and getDescription, and while it is empty the
     * comment is never auto-expanded.
     */
    var sQuery :String = ""

    /**
     * Each slot is looked up once per inflated row, and every image and container slot starts
     * GONE, so nothing shows until a bind reveals it.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var contentTextView: TextView = view.findViewById(R.id.contentTextView)
        var commentView: WithImagesCommentView = view.findViewById(R.id.commentView)
        var imgList = ArrayList<AutoFittedImageView>()
        var linkedImgList = ArrayList<ImageView>()
        var linkedContainerList= ArrayList<LinearLayout>()
        var freeImg : AutoFittedImageView

        init {
            imgList.add(view.findViewById(R.id.img0))
            imgList.add(view.findViewById(R.id.img1))
            imgList.add(view.findViewById(R.id.img2))
            imgList.add(view.findViewById(R.id.img3))
            imgList.add(view.findViewById(R.id.img4))
            imgList.forEach { img ->
                img.visibility = View.GONE
            }
            linkedImgList.add(view.findViewById(R.id.linkedImg0))
            linkedImgList.add(view.findViewById(R.id.linkedImg1))
            linkedImgList.add(view.findViewById(R.id.linkedImg2))
            linkedImgList.add(view.findViewById(R.id.linkedImg3))
            linkedImgList.add(view.findViewById(R.id.linkedImg4))
            linkedImgList.add(view.findViewById(R.id.linkedImg5))
            linkedImgList.add(view.findViewById(R.id.linkedImg6))
            linkedImgList.add(view.findViewById(R.id.linkedImg7))
            linkedImgList.add(view.findViewById(R.id.linkedImg8))
            linkedImgList.add(view.findViewById(R.id.linkedImg9))
            linkedImgList.add(view.findViewById(R.id.linkedImg10))
            linkedImgList.add(view.findViewById(R.id.linkedImg11))
            linkedImgList.forEach { img ->
                img.visibility = View.GONE
            }
            linkedContainerList.add(view.findViewById(R.id.lc0))
            linkedContainerList.add(view.findViewById(R.id.lc1))
            linkedContainerList.add(view.findViewById(R.id.lc2))
            linkedContainerList.add(view.findViewById(R.id.lc3))
            linkedContainerList.forEach { container ->
                container.visibility = View.GONE
            }
            freeImg = view.findViewById(R.id.freeImg0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.pdd_page_row_layout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = data[position]

        if (currentItem != null) {
            holder.contentTextView.text = currentItem.getContent(controller, sQuery)
            holder.contentTextView.textSize = 14f * controller.settings.fontScale
            holder.commentView.update(currentItem.description, currentItem.linkedImgInDescriptionList)
            holder.commentView.contentTextView?.let {
                it.text = currentItem.getDescription(controller, sQuery)
            }
            // Holders are reused, so the comment is collapsed on every bind. It is expanded only
            // when the query matches the description but not the content.
            holder.commentView.changeState(false)
            if (currentItem.description.length == 0) {
                holder.commentView.visibility = View.GONE
            } else {
                holder.commentView.visibility = View.VISIBLE
                if (sQuery.length > 0) {
                    var containInDescription = false
                    // Only pro accounts check the description. For other accounts
                    // containInDescription stays false and the comment stays collapsed.
                    if (controller.isProAccount())
                        containInDescription =
                            currentItem.description.contains(sQuery, true)
                    val containInContent = currentItem.content.contains(sQuery, true)
                    if (containInDescription && !containInContent)
                        holder.commentView.changeState(true)
                }
            }

            updateLinkedImages(holder, currentItem)
            updateFreeImages(holder, currentItem)
            if (controller.isProAccount())
                updateImages(holder, currentItem)
        }
    }

    /**
     * With no freeImg the slot is hidden. Otherwise the image goes to the slot's own update
     * method.
     */
    private fun updateFreeImages(holder: ViewHolder, currentItem: PddPageRowObject) {
        if (currentItem.freeImg == null) {
            holder.freeImg.visibility = View.GONE
        } else {
            currentItem.freeImg?.let{
                holder.freeImg.update(it)
            }
        }
    }

    /**
     * Hides all five slots first so a reused holder shows nothing from an earlier row. Then it
     * fills slots in list order and skips any entry past the fifth, so a row with 7 images shows
     * the first 5.
     */
    private fun updateImages(holder: ViewHolder, currentItem: PddPageRowObject) {
        holder.imgList.forEach { img ->
            img.visibility = View.GONE
        }
        var i = 0
        currentItem.imgList.forEach { img ->
            if (i < 5) {
                holder.imgList[i].update(img)
                i++
            }
        }
    }

    private fun updateLinkedImages(holder: ViewHolder, currentItem: PddPageRowObject) {
        // Each entry is a drawable resource name. Entry i always goes to linkedImgList slot i, and
        // each container holds three consecutive slots.
        var size = currentItem.linkedImgAfterContentList.size
        holder.linkedContainerList.forEach { container ->
            container.visibility = View.GONE
        }
        holder.linkedImgList.forEach { imgView ->
            imgView.visibility = View.GONE
        }
        // The containers needed are (size - 1) / 3 + 1. For size 7 that is 6 / 3 = 2, so
        // containers 0 to 2 show. The size 0 check is needed because (0 - 1) / 3 is 0 in integer
        // division, which would reveal container 0 for a row with no images.
        if (size != 0) {
            for (i in 0..(size - 1) / 3) {
                holder.linkedContainerList[i].visibility = View.VISIBLE
            }
        }
        for (i in 0..size - 1) {
            val imgView = holder.linkedImgList[i]
            val imgSrc = currentItem.linkedImgAfterContentList[i]
            // getIdentifier returns 0 when the app has no drawable with that name. That slot then
            // stays hidden, while its container may still be visible.
            val imageId = controller.resources
                    .getIdentifier(imgSrc, "drawable", controller.packageName)
            if (imageId == 0) {
                imgView.visibility = View.GONE
            } else {
                Picasso.get().load(imageId).into(imgView)
                imgView.visibility = View.VISIBLE
                // A new listener replaces the one from the holder's previous bind. If getSign
                // finds nothing for the name, the tap does nothing.
                imgView.setOnClickListener {
                    controller.getSign(imgSrc)?.let { sign ->
                        val model = ViewModelProviders.of(controller).get(SignSharedViewModel::class.java)
                        // The sign is selected before the state change, so the shared model
                        // already holds it when SIGN_DETAILS is set.
                        model.select(sign)
                        controller.setState(ViewStateEnum.SIGN_DETAILS)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getData(): ArrayList<PddPageRowObject> {
        return data
    }

    /**
     * Only swaps the list reference. Item count and bindings change once the adapter is notified.
     */
    fun setData(data: ArrayList<PddPageRowObject>) {
        this.data = data
    }

    fun setSearchQuery(searchQuery: String) {
        sQuery = searchQuery
    }
}
