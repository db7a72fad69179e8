/*
 * A single shared listener that ignores every dialog click it receives.
 */
package com.velbetra.pddua

import android.content.DialogInterface

internal object NoOpClickListener: DialogInterface.OnClickListener {

    override fun onClick(dialog : DialogInterface?, which : Int) {
        // Noop
    }
}
