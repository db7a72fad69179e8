/*
 * Shows the details of the sign held in a shared view model: its HTML content text, a comment view
 * with linked images, and up to nine images laid out in three rows. onCreateView collects the
 * image views and row containers and hides them all. onActivityCreated then observes the selected
 * sign, and each change calls updateComponents, which fills the views again. updateComponents
 * depends on onCreateView having run and on the fragment's view existing.
 */
package com.velbetra.pddua.view.page.sign

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velbetra.pddua.R
import com.velbetra.pddua.Tools
import com.velbetra.pddua.model.sign.Sign
import com.velbetra.pddua.model.sign.SignSharedViewModel
import com.velbetra.pddua.view.base.BaseFragment
import com.velbetra.pddua.view.base.WithImagesCommentView
import com.squareup.picasso.Picasso

class SignDetailsFragment: BaseFragment() {
    /**
     * Set by the observer before each call to updateComponents, which reads it.
     */
    lateinit var sign: Sign
    /**
     * Image slots in layout order; slot i shows the sign's i-th image.
     */
    lateinit var imgList: ArrayList<ImageView>
    /**
     * Row containers; row r holds slots 3r to 3r+2.
     */
    lateinit var linkedContainerList: ArrayList<LinearLayout>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {
        val view = inflater.inflate(R.layout.sign_details_layout, null)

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

        // Kept hidden until a sign is observed.
        imgList.forEach {
            it.visibility = View.GONE
        }

        linkedContainerList.forEach {
            it.visibility = View.GONE
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the controller rather than this fragment, so the selection comes from the
        // controller-level instance; the observer follows this fragment's lifecycle.
        val model = ViewModelProviders.of(controller).get(SignSharedViewModel::class.java)
        model.selected.observe(this, object : Observer<Sign> {
            override fun onChanged(t: Sign?) {
                // A null value posted to selected throws here.
                sign = t!!
                updateComponents()
            }

        })
    }

    private fun updateComponents() {
        val content = view!!.findViewById<TextView>(R.id.contentTextView)
        content.text = Tools.fromHtml(controller, sign.content)

        val commentView = view!!.findViewById<WithImagesCommentView>(R.id.commentView)
        commentView.update(sign.description, sign.linkedImgInDescriptionList)

        // Reset on every update so images from an earlier sign stay hidden when the new sign has
        // fewer.
        imgList.forEach {
            it.visibility = View.GONE
        }

        val imgCount = sign.imgList.size

        linkedContainerList.forEach {
            it.visibility = View.GONE
        }

        if (imgCount > 0) {

            // each container row holds up to three images
            val lastRowIndex = (imgCount-1)/3

            // Shows as many rows as the images need, rounding up: 4 images give lastRowIndex = 1, so
            // rows 0 and 1 appear. The sign is assumed to have at most 9 images and 3 rows, matching
            // the views found in onCreateView.
            for (i in 0..lastRowIndex) {
                linkedContainerList[i].visibility = View.VISIBLE
            }

            // Image 4 goes to slot linkedImg4, which sits in row 1, shown above.
            for ((index, imgName) in sign.imgList.withIndex()) {
                val imgView = imgList[index]
                // Looks the drawable up by name at runtime; getIdentifier returns 0 when no
                // resource has that name.
                val resId = controller.resources.getIdentifier(imgName, "drawable", controller.packageName)

                imgView.visibility = View.VISIBLE
                Picasso.get().load(resId).into(imgView)
            }
        }

        val hasDescription = (sign.description.length != 0)
        view!!.findViewById<WithImagesCommentView>(R.id.commentView).visibility = if (hasDescription) View.VISIBLE else View.GONE

        // Runs after the description-based visibility has been set.
        if (getController().isProAccount()) {
            view!!.findViewById<WithImagesCommentView>(R.id.commentView).updateVisibility()
        }

        val fontScale = controller.settings.fontScale
        // The 14 base is scaled by the user setting, so a fontScale of 1.5 gives 21; setTextSize
        // reads this as sp.
        val fontSize = 14f * fontScale

        view!!.findViewById<TextView>(R.id.contentTextView).textSize = fontSize
    }

    override fun getScreenTitle(): String {
        return "ЗНАК"
    }
}
