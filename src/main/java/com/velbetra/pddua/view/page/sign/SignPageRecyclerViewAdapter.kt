package com.velbetra.pddua.view.page.sign

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.sign.Sign
import com.velbetra.pddua.view.base.WithImagesCommentView
import com.squareup.picasso.Picasso

class SignPageRecyclerViewAdapter
    (private var data: Array<Sign>, private val controller: MainActivity) :
	RecyclerView.Adapter<SignPageRecyclerViewAdapter.ViewHolder>() {

	var sQuery : String = ""

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val rowLayout = LayoutInflater.from(parent.context).inflate(R.layout.sign_page_row_layout, parent, false)
		return ViewHolder(rowLayout)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val item = data[position]

		item?.let {

			holder.contentTextView.text = item.getContent(controller, sQuery)
			holder.commentView.update(item.description, item.linkedImgInDescriptionList)
			holder.commentView.contentTextView?.let { textView ->
				textView.text = item.getDescription(controller, sQuery)
			}


			// setup images states
			// view holder has an area for 9 images but only the needed amount is made visible

			// hide all elem
			for (imageView in holder.imgList) {
				// Recycled holders keep the visibility set for an earlier sign, so every image and
				// row is hidden before the needed ones are shown.
				imageView.visibility = View.GONE
			}
			val imgSize = item.imgList.count()

			for (container in holder.linkedContainerList) {
				container.visibility = View.GONE
			}

			if (imgSize > 0) {
				// Make visible only area what is needed
				val viewsCount = (imgSize - 1) / 3

				if (viewsCount >= 0) {
					// Images sit three per row container, so rows 0..(imgSize - 1) / 3 are shown,
					// e.g. 4 images give 1, showing rows 0 and 1.
					for (i in 0..viewsCount) {
						holder.linkedContainerList[i].visibility = View.VISIBLE
					}
				}

				// load images
				var imgIndex = 0

				// imgList must hold at most 9 names, one per ImageView in the holder.
				for (imgName in item.imgList) {
					val iView = holder.imgList[imgIndex]
					// Names are looked up as drawables, and getIdentifier returns 0 when no match
					// exists.
					val resourceId = controller.resources.getIdentifier(imgName, "drawable", controller.packageName)
					iView.visibility = View.VISIBLE
					Picasso.get().load(resourceId).into(iView)
					imgIndex++
				}
			}

			// Collapse first so a holder expanded for a previous search result starts closed.
			holder.commentView.changeState(false) // by default commentView is collapsed, but make sure that state is not cached

			if (item.description.isEmpty()) {
				// Hide comments view if no data exist
				holder.commentView.visibility = View.GONE
			} else {
				holder.commentView.visibility = View.VISIBLE

				// If search query is activated then user interact with this sign card from search results view
				if (sQuery.isNotEmpty()) {
					// If match found in comment (pro accounts only) --> open collapsed view automatically
					val isExpand : Boolean
					val isContainsQuery = controller.isProAccount() && item.description.contains(sQuery, true)
					val isInMainContent : Boolean = item.content.contains(sQuery, true)
					// Auto-expand only when the match is in the description alone, since a match
					// in the main text is already visible.
					isExpand = isContainsQuery && !isInMainContent

					if (isExpand) {
						holder.commentView.changeState(true)
					}
				}
			}


			// Setup font size

			// Default font size is 14
			val textSize = (14f * controller.settings.fontScale)
			// The setter takes sp, so a font scale of 1.5 gives 21sp.
			holder.contentTextView.textSize = textSize
		}
	}

	override fun getItemCount(): Int {
		return data.count()
	}

	fun setData(data: Array<Sign>) {
		// Only swaps the array, so the caller must notify the adapter to redraw.
		this.data = data
	}

	fun setSearchQuery(searchQuery: String) {
		sQuery = searchQuery
	}

	class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		var contentTextView: TextView = view.findViewById(R.id.contentTextView)
		var commentView: WithImagesCommentView = view.findViewById(R.id.commentView)

		var imgList: ArrayList<ImageView>
		var linkedContainerList: ArrayList<LinearLayout>

		init {
			imgList = ArrayList()
			imgList.add(view.findViewById(R.id.linkedImg0))
			imgList.add(view.findViewById(R.id.linkedImg1))
			imgList.add(view.findViewById(R.id.linkedImg2))
			imgList.add(view.findViewById(R.id.linkedImg3))
			imgList.add(view.findViewById(R.id.linkedImg4))
			imgList.add(view.findViewById(R.id.linkedImg5))
			imgList.add(view.findViewById(R.id.linkedImg6))
			imgList.add(view.findViewById(R.id.linkedImg7))
			imgList.add(view.findViewById(R.id.linkedImg8))

			linkedContainerList = ArrayList()
			linkedContainerList.add(view.findViewById(R.id.lc0))
			linkedContainerList.add(view.findViewById(R.id.lc1))
			linkedContainerList.add(view.findViewById(R.id.lc2))

			for (imageView in imgList) {
				imageView.visibility = View.GONE
			}
			for (container in linkedContainerList) {
				container.visibility = View.GONE
			}
		}
	}
}
