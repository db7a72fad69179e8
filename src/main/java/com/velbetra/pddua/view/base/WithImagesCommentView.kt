/*
 * Renders a collapsible comment block with a description text and up to fifteen sign images
 * arranged in five rows of three. Setup inflates the layout, collects the child views into ordered
 * lists and starts the block collapsed. Tapping the title toggles the content only for pro
 * accounts. update() fills the text, shows only the image rows and slots it needs, and wires each
 * image to open its sign's details. The host context must be MainActivity, which supplies the
 * account check, settings, theme and sign lookup.
 */
package com.velbetra.pddua.view.base

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.R
import com.velbetra.pddua.model.sign.SignSharedViewModel
import com.velbetra.pddua.viewstate.ViewStateEnum
import com.squareup.picasso.Picasso

class WithImagesCommentView : RelativeLayout {

    var tittleTextView: TextView? = null
    var contentTextView: TextView? = null
    var contentContainer: LinearLayout? = null
    lateinit var arrowImageView: ImageView

    /**
     * Set by casting the context in setup, so creating this view in any other context throws
     * ClassCastException.
     */
    lateinit var controller: MainActivity

    /**
     * True means the content is shown; setup flips it once, so a new view starts collapsed.
     */
    var state: Boolean = true
    /**
     * Filled only by the XML constructors, one entry per non-empty attribute, in the index order
     * those constructors call setupFromXML.
     */
    var imageResourceIndexList: ArrayList<Int> = ArrayList()
    var imageViewList: ArrayList<ImageView> = ArrayList()
    var imgContainerList: ArrayList<LinearLayout> = ArrayList()

    var mainContainer: View? = null
    var expertCommentContainer: View? = null

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup(context)
        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // throws.
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentView, 0, 0)
        try {
            setupFromXML(2, ta)
            setupFromXML(3, ta)
            setupFromXML(9, ta)
            setupFromXML(10, ta)
            setupFromXML(11, ta)
            setupFromXML(12, ta)
            setupFromXML(13, ta)
            setupFromXML(14, ta)
            setupFromXML(15, ta)
            setupFromXML(16, ta)
            setupFromXML(4, ta)
            setupFromXML(5, ta)
            setupFromXML(6, ta)
            setupFromXML(7, ta)
            setupFromXML(8, ta)
        } finally {
            ta.recycle()
        }
    }

    /**
     * Same attribute reading as the two-argument constructor; defStyle goes only to the
     * superclass, while obtainStyledAttributes is given 0 for both style arguments.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup(context)
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentView, 0, 0)
        try {
            setupFromXML(2, ta)
            setupFromXML(3, ta)
            setupFromXML(9, ta)
            setupFromXML(10, ta)
            setupFromXML(11, ta)
            setupFromXML(12, ta)
            setupFromXML(13, ta)
            setupFromXML(14, ta)
            setupFromXML(15, ta)
            setupFromXML(16, ta)
            setupFromXML(4, ta)
            setupFromXML(5, ta)
            setupFromXML(6, ta)
            setupFromXML(7, ta)
            setupFromXML(8, ta)
        } finally {
            ta.recycle()
        }
    }

    // Adds the id of the drawable named by the given attribute, if it is set
    fun setupFromXML(id : Int, ta: TypedArray) {
        // Any exception is swallowed, so an unreadable attribute adds nothing and the remaining
        // attributes are still read.
        try {
            val resourceName = ta.getString(id)
            if (resourceName != null && !resourceName.equals("")) {
                // getIdentifier returns 0 when no drawable has that name.
                val resourceId = resources.getIdentifier(
                    resourceName,
                    "drawable",
                    context.packageName
                );

                imageResourceIndexList.add(resourceId)

            }
        } catch (e: Exception) {
        }

    }

    fun setup(context: Context) {
        controller = context as MainActivity

        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // find its children.
        RelativeLayout.inflate(context, R.layout.pdd_image_comment_layout , this)
        tittleTextView = findViewById(R.id.tittleTextView)
        contentTextView = findViewById(R.id.contentTextView)
        contentContainer = findViewById(R.id.contentContainer)
        arrowImageView = findViewById(R.id.arrowImageView)

        mainContainer = findViewById(R.id.mainContainer)
        expertCommentContainer = findViewById(R.id.expertCommentContainer)

        // Slot order matters: update() puts the n-th linked image into the n-th view of this list.
        imageViewList.add(findViewById(R.id.s0ImageView)) //1
        imageViewList.add(findViewById(R.id.s1ImageView)) //2
        imageViewList.add(findViewById(R.id.s2ImageView)) //3
        imageViewList.add(findViewById(R.id.s3ImageView)) //4
        imageViewList.add(findViewById(R.id.s4ImageView)) //5
        imageViewList.add(findViewById(R.id.s5ImageView)) //6
        imageViewList.add(findViewById(R.id.s6ImageView)) //7
        imageViewList.add(findViewById(R.id.s7ImageView)) //8
        imageViewList.add(findViewById(R.id.s8ImageView)) //9
        imageViewList.add(findViewById(R.id.s9ImageView)) //10
        imageViewList.add(findViewById(R.id.s10ImageView)) //11
        imageViewList.add(findViewById(R.id.s11ImageView)) //12
        imageViewList.add(findViewById(R.id.s12ImageView)) //13
        imageViewList.add(findViewById(R.id.s13ImageView)) //14
        imageViewList.add(findViewById(R.id.s14ImageView)) //15

        imgContainerList.add(findViewById(R.id.c0)) //1-3
        imgContainerList.add(findViewById(R.id.c1)) //4-6
        imgContainerList.add(findViewById(R.id.c2)) //7-9
        imgContainerList.add(findViewById(R.id.c3)) //10-12
        imgContainerList.add(findViewById(R.id.c4)) //13-15

        // Flips state from true to false, so the content starts GONE and the arrow rotated to -90.
        updateVisibility()
    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The listener is set again on every measure pass, each time replacing the previous one.
        tittleTextView?.setOnClickListener {
            if (controller.isProAccount()) {
                updateVisibility()
            } else {
                controller.showProAccountDialog()
            }
        }
    }

    fun updateVisibility() {
        changeState(!state)
    }

    fun changeState(newState: Boolean) {
        // Equal states do nothing, so the rotation animation is not restarted needlessly.
        if (state != newState) {
            state = newState
            contentContainer?.visibility = if (state) View.VISIBLE else View.GONE
            arrowImageView.animate().rotation(if (state) 0f else -90f).start()
        }
    }

    /**
     * Hides every row and slot first, then shows only what the given names need, so no images from
     * an earlier call stay visible.
     */
    fun  update(description : String, linkedImgInDescriptionList : ArrayList<String>) {
        var count = linkedImgInDescriptionList.size

        contentTextView?.text = description

        for (imgContainer in imgContainerList) {
            imgContainer.visibility = View.GONE
        }

        if (count == 0) {
        } else {
            // each container row holds three images
            val imgRowCount = (count - 1) / 3
            for (i in 0..imgRowCount) {
                imgContainerList[i].visibility = View.VISIBLE
            }
        }

        for (imageView in imageViewList) {
            imageView.visibility = View.GONE
        }

        // i advances for every name, including unresolved ones, so each slot always matches its
        // list position and an unknown name leaves a hidden gap.
        var i = 0
        for (linkedImg in linkedImgInDescriptionList) {
            val imageView = imageViewList[i]
            val resourceId = this.resources.getIdentifier(linkedImg, "drawable", context.packageName)
            if ((resourceId) == 0) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE

                // Picasso loads the drawable resource asynchronously into this slot.
                Picasso.get().load(resourceId).into(imageView)
                imageView.setOnClickListener {
                    // The click selects the sign in the activity-scoped SignSharedViewModel before
                    // switching to SIGN_DETAILS, so the details screen can read it; if getSign
                    // returns null, the tap does nothing.
                    val mainActivity = context as MainActivity
                    val currentSign = mainActivity.getSign(linkedImg)
                    if (currentSign != null) {
                        val model = ViewModelProviders.of(mainActivity).get(SignSharedViewModel::class.java)
                        model.select(currentSign)
                        mainActivity.setState(ViewStateEnum.SIGN_DETAILS)
                    }
                }
            }
            i++
        }

        // The base size of 14 is scaled by the user setting: a fontScale of 1.5 gives 21, which
        // setTextSize reads as sp.
        val fontSize = 14f * controller.settings.fontScale
        contentTextView?.setTextSize(fontSize)

        updateColorsAccordingTheme()
    }


    /**
     * Light themes get a black border, a light grey panel and a black arrow; any other theme gets
     * the white and dark grey set.
     */
    private fun updateColorsAccordingTheme() {
        if (controller.isWhiteTheme()) {
            mainContainer?.setBackgroundResource(R.drawable.black_border)
            expertCommentContainer?.setBackgroundResource(R.color.grey_200)
            arrowImageView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
        } else {
            mainContainer?.setBackgroundResource(R.drawable.white_border)
            expertCommentContainer?.setBackgroundResource(R.color.grey_800)
            arrowImageView.setImageResource(R.drawable.ic_arrow_down_white)
        }
    }
}
