/*
 * Estimates a blood alcohol level in per mille from body mass, sex, stomach state and up to four
 * drinks, each entered as strength in percent and volume. calculate checks the mass, turns blank
 * drink fields into "0", sums pure alcohol and applies the formula. showResultDialog then shows
 * the level together with the time until it reaches zero and until it falls below 0.20.
 */
package com.velbetra.pddua.view.page

import android.app.Dialog
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.velbetra.pddua.R
import com.velbetra.pddua.view.base.BaseFragment

public class AlcotesterFragment : BaseFragment() {

    companion object {
        /**
         * Lowest accepted mass; the setter is private, and calculate rejects anything smaller.
         */
        var MIN_MASS = 20f
            private set
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {
        return inflater.inflate(R.layout.alcotester_layout, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateComponents()
        addListeners()
    }

    private fun addListeners() {
        view!!.findViewById<Button>(R.id.calculateButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calculate()
            }
        })
    }

    private fun calculate() {
        // An empty mass field, or one without a number (a lone point or sign), shows a hint instead
        // of a result.
        if (view!!.findViewById<EditText>(R.id.massEditText).text.toString().toFloatOrNull() == null) {
            Toast.makeText(controller, R.string.choose_your_mass, Toast.LENGTH_LONG).show()
            return
        }

        val mass = view!!.findViewById<EditText>(R.id.massEditText).text.toString().toFloat()
        // For example, mass 15 shows the warning and nothing is computed.
        if (mass < MIN_MASS) {
            Toast.makeText(controller, R.string.min_mass_warning, Toast.LENGTH_LONG).show()
            return
        }

        val manRadioButton = view!!.findViewById<RadioButton>(R.id.manButton)
        // beta is 0.7 when the man button is checked, otherwise 0.6; r is 0.9 on an empty stomach,
        // otherwise 0.7.
        val beta = if (manRadioButton.isChecked) 0.7f else 0.6f
        val emptyStomachRadioButton = view!!.findViewById<RadioButton>(R.id.emptyStomachButton)
        val r = if (emptyStomachRadioButton.isChecked) 0.9f else 0.7f

        var volume = 0f
        val componentEditTexts = arrayOf(
                view!!.findViewById<EditText>(R.id.percent0EditText),
                view!!.findViewById<EditText>(R.id.volume0EditText),
                view!!.findViewById<EditText>(R.id.percent1EditText),
                view!!.findViewById<EditText>(R.id.volume1EditText),
                view!!.findViewById<EditText>(R.id.percent2EditText),
                view!!.findViewById<EditText>(R.id.volume2EditText),
                view!!.findViewById<EditText>(R.id.percent3EditText),
                view!!.findViewById<EditText>(R.id.volume3EditText)
        )

        // i takes 0, 2, 4 and 6: each even index holds a drink's percent and the next index holds
        // its volume.
        for (i in 0..7 step 2) {
            // Empty fields, and fields without a number, are written back as "0", so the user sees
            // what was used.
            if (componentEditTexts[i].text.toString().toFloatOrNull() == null) componentEditTexts[i].setText("0")
            if (componentEditTexts[i + 1].text.toString().toFloatOrNull() == null) componentEditTexts[i + 1].setText("0")
            // Pure alcohol for one drink is percent / 100 times volume, e.g. 40 percent of 100
            // adds 40.
            volume += componentEditTexts[i].text.toString().toFloat() / 100 * componentEditTexts[i + 1].text.toString().toFloat()
        }

        // Example: volume 40, empty stomach (r 0.9), man (beta 0.7), mass 80 gives 36 / 56 ≈
        // 0.643.
        val maxPromiles = (volume * r) / (mass * beta)

        showResultDialog(maxPromiles)
    }

    private fun showResultDialog(maxPromiles: Float) {
        val dialog = Dialog(controller)
        // The title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.setContentView(R.layout.alcotester_result_layout)

        // Two decimals in the default locale, so 0.643 is shown as 0.64.
        dialog.findViewById<TextView>(R.id.maxPromileTextView).text = String.format("%.2f", maxPromiles)
        dialog.show()

        dialog.findViewById<Button>(R.id.okButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })

        val kurvaVivetrivaniyaIndex = 0.15f
        val minutesInOneHour = 60f

        // Levels fall by 0.15 per hour. Whole hours come from truncating, and minutes from the
        // remainder as a fraction of 0.15. For 0.643: 4.29 gives 04, and 0.043 / 0.15 × 60 ≈ 17
        // gives 17, so the result reads 04:17.
        val hoursToZero = maxPromiles / kurvaVivetrivaniyaIndex
        val minutesToZero = (maxPromiles % kurvaVivetrivaniyaIndex / kurvaVivetrivaniyaIndex * minutesInOneHour)
        dialog.findViewById<TextView>(R.id.hoursToZeroTextView).text = String.format("%02d", hoursToZero.toInt())
        dialog.findViewById<TextView>(R.id.minutesToZeroTextView).text = String.format("%02d", minutesToZero.toInt())

        // Time to reach 0.20, clamped at zero so that lower levels show 00:00. For 0.643: 0.443 /
        // 0.15 = 2.95 gives 02, and 0.143 / 0.15 × 60 ≈ 57 gives 57.
        val maxPromillesWihoutAlcohol = Math.max(0.0f, maxPromiles - 0.20f)
        val hoursToLegal = maxPromillesWihoutAlcohol / kurvaVivetrivaniyaIndex
        val minutesToLegal = (maxPromillesWihoutAlcohol % kurvaVivetrivaniyaIndex / kurvaVivetrivaniyaIndex * minutesInOneHour)
        dialog.findViewById<TextView>(R.id.hoursToAllowedTextView).text = String.format("%02d", hoursToLegal.toInt())
        dialog.findViewById<TextView>(R.id.minutesToAllowedTextView).text = String.format("%02d", minutesToLegal.toInt())

        // The separator takes the opposite shade of the theme: dark on the white theme, light
        // otherwise.
        var bgColor = ContextCompat.getColor(controller, R.color.white_quater_alpha)
        if (controller.isWhiteTheme()) bgColor = ContextCompat.getColor(controller, R.color.black_quater_alpha)
        dialog.findViewById<View>(R.id.separator0View).setBackgroundColor(bgColor)
    }

    private fun updateComponents() {

    }
}
