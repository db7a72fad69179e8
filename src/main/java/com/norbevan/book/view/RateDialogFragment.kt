/*
 * Shows an untitled, non-cancelable dialog with five star images that the user taps to choose a
 * rating from 1 to 5, then rates, postpones or cancels. onViewCreated collects the stars in screen
 * order, paints them from the current rating and then wires the listeners. Each star click stores
 * its position plus one and repaints. The rate button refuses a zero rating with a toast;
 * otherwise it passes the rating to RateMeController and dismisses.
 */
package com.norbevan.book.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.norbevan.book.R
import com.norbevan.book.controller.AnalyticsController
import com.norbevan.book.controller.RateMeController

public class RateDialogFragment : DialogFragment() {
    /**
     * Star views in order star0 to star4, so a list index plus one is the rating that star stands
     * for.
     */
    private var stars: ArrayList<ImageView>? = null
    /**
     * 0 means no star chosen yet; only star clicks change it, and nothing here writes it into the
     * Bundle.
     */
    private var rating: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must be requested before the dialog gets its content view.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.rate_layout, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancel disabled, back presses and outside touches don't close the dialog, so it
        // closes only through cancel, later, or rate with a rating above zero.
        isCancelable = false
        stars = ArrayList()
        stars?.add(this.view!!.findViewById<ImageView>(R.id.star0ImageView)!!)
        stars?.add(this.view!!.findViewById<ImageView>(R.id.star1ImageView)!!)
        stars?.add(this.view!!.findViewById<ImageView>(R.id.star2ImageView)!!)
        stars?.add(this.view!!.findViewById<ImageView>(R.id.star3ImageView)!!)
        stars?.add(this.view!!.findViewById<ImageView>(R.id.star4ImageView)!!)
        updateComponents()
        addListeners()
    }

    private fun updateComponents() {
        // Star i is filled when i < rating, so rating 3 fills indices 0, 1 and 2 and leaves 3 and
        // 4 as borders.
        for (i in stars!!.indices) {
            stars?.get(i)?.setImageResource(if (i < rating) R.drawable.ic_star else R.drawable.ic_star_border)
        }
    }

    private fun addListeners() {
        view!!.findViewById<TextView>(R.id.cancelButton)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()

                // Cancel sends an analytics event; "later" sends none.
                AnalyticsController.getInstance().trackEventWithoutValue("RATE_DIALOG_CANCEL")
            }
        })

        view!!.findViewById<Button>(R.id.laterButton)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        view!!.findViewById<Button>(R.id.rateButton)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A zero rating keeps the dialog open and shows a hint instead of reporting.
                if (rating == 0) {
                    Toast.makeText(requireContext(), R.string.rating_item_1, Toast.LENGTH_SHORT).show()
                } else {
                    RateMeController.getInstance().rate(rating)
                    dismiss()
                }
            }
        })

        for (i in stars!!.indices) {
            stars?.get(i)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The loop variable is captured per listener, so tapping the third star (i =
                    // 2) sets rating 3.
                    rating = i + 1
                    updateComponents()
                }
            })
        }
    }
}
