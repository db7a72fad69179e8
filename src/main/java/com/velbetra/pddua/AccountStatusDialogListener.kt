/*
 * Closes the given dialog whenever the view it is attached to is clicked.
 */
package com.velbetra.pddua

import android.app.Dialog
import android.view.View

internal class AccountStatusDialogListener(private val dialog: Dialog): View.OnClickListener {

    override fun onClick(v: View?) {
        this.dialog.dismiss()
    }
}
