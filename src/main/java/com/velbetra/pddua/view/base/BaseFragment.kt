/*
 * Base class for the app's screens, bound to MainActivity as controller. When the enter animation
 * ends, or at once if there is none, init sets the screen title and marks isInited. onResume shows
 * the drawer icon in the CONTENT state and otherwise a back arrow that calls onBackPressed. It
 * then sends a screen view to the analytics tracker under the class name. Subclasses override
 * getScreenTitle, clearFields, init and the bundle hooks.
 */
package com.velbetra.pddua.view.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.google.android.gms.analytics.HitBuilders
import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.viewstate.ViewStateController
import com.velbetra.pddua.viewstate.ViewStateEnum

open class BaseFragment : Fragment() {
    var isInited = false
    protected var mView: View? = null
    protected lateinit var controller: MainActivity

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Activity) {
            // Casts without checking, so a host activity that is not MainActivity throws here.
            this.controller = context as MainActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets controller again from the host activity, then clears fields before any init runs.
        controller = activity as MainActivity
        clearFields()
    }

    override fun onResume() {
        super.onResume()
        // Both !! calls in this method throw if MainActivity has not yet set viewStateController
        // or tracker by resume.
        val viewStateController: ViewStateController = controller.viewStateController!!
        if (viewStateController.currentState === ViewStateEnum.CONTENT) {
            controller.toggle.setDrawerIndicatorEnabled(true)
            controller.toggle.setToolbarNavigationClickListener(null)
        } else {
            controller.toggle.setDrawerIndicatorEnabled(false)
            controller.toggle.setToolbarNavigationClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    controller.onBackPressed()
                }

            })
            // Needed so the navigation button shows as up while the drawer indicator is off.
            controller.getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        val tracker = controller.tracker!!
        tracker.setScreenName(this.javaClass.simpleName)
        tracker.send(HitBuilders.AppViewBuilder().build())
    }

    open fun getScreenTitle(): String {
        // Default title for screens that do not override this.
        return "МЕНЮ"
    }

    protected open fun clearFields() {

    }

    /**
     * With nextAnim 0 there is no transition, so the entering fragment runs init at once and null
     * keeps the default behaviour.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim == 0) {
            if (enter) init()
            return null
        } else {
            val animation = AnimationUtils.loadAnimation(activity, nextAnim)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    // A null context means the fragment was detached during the animation, so init
                    // is skipped.
                    if (enter && context != null) {
                        init()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationStart(animation: Animation) {

                }

            })
            return animation
        }
    }

    protected open fun init() {
        controller.updateScreenTitle(getScreenTitle())
        isInited = true
    }

    open fun loadFromBundle(toLoad: Bundle?) {
    }

    open fun saveToBundle(bundle: Bundle) {
    }

    fun saveToSP() {
    }
}
