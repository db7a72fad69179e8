/*
 * Writes each tapped list index into the shared IntRef, so any code holding that same reference
 * can read the latest choice.
 */
package com.velbetra.pddua

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class LanguageSelectListener (private val language: Ref.IntRef): DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, index: Int) {
        this.language.element = index
    }
}
