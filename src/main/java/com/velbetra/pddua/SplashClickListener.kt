/*
 * Click handler that ends the splash overlay. It stops the text's animation, hides the text at
 * once, and fades the logo and both locker frames to transparent together over 500 ms. Only the
 * logo fade has a listener; when it ends, it dismisses the splash dialog and then calls the
 * activity's splashScreenHidden, so the logo's timing alone decides when the dialog goes away.
 */
package com.velbetra.pddua

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

internal class SplashClickListener(private val activity: MainActivity, private val text: TextView,
                                   private val alphaAnimation: Animation, private val logo: ImageView,
                                   private val dialog: Dialog,
                                   private val topLocker: FrameLayout,
                                   private val bottomLocker: FrameLayout): View.OnClickListener {

    override fun onClick(v: View?) {
        // Clearing the view's animation and then cancelling and resetting the Animation object
        // stops it from running on the text that is about to become invisible.
        this.text.clearAnimation()

        this.alphaAnimation.cancel()
        this.alphaAnimation.reset()

        this.logo.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(object: AnimatorListenerAdapter() {
                    // Animator listeners also get onAnimationEnd after a cancel, so the dialog is
                    // dismissed and the activity notified even if the logo fade is interrupted.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        dialog.dismiss()
                        this@SplashClickListener.activity.splashScreenHidden()
                    }
                })
                .start()

        this.topLocker.animate()
                .alpha(0f)
                .setDuration(500)
                .start()

        this.bottomLocker.animate()
                .alpha(0f)
                .setDuration(500)
                .start()

        // Hidden at once rather than faded; INVISIBLE keeps the text's layout space, so nothing
        // shifts while the other views fade.
        this.text.visibility = View.INVISIBLE
    }
}
