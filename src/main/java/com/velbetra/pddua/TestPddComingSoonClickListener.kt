/*
 * Dismisses the held installDialog when the view it is attached to is clicked.
 */
package com.velbetra.pddua

import android.app.Dialog
import android.view.View

internal class TestPddComingSoonClickListener(private val installDialog: Dialog): View.OnClickListener {

    override fun onClick(v: View?) {
        this.installDialog.dismiss()
    }
}
