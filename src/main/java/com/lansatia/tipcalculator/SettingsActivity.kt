/*
 * Lets the user edit the three tip preset percentages stored under TIP1, TIP2 and TIP3 in shared
 * preferences, which MainActivity reads again on its next resume. The fields are prefilled from
 * stored values of 0 or more. Save writes all three values and closes the screen, but only when
 * every field is non-empty; otherwise a toast shows the validation error.
 */
package com.lansatia.tipcalculator

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.InterstitialAd
import com.lansatia.tipcalculator.utils.SharedPreferencesUtil

class SettingsActivity : AppCompatActivity() {

    private lateinit var tip1TextView: EditText
    private lateinit var tip2TextView: EditText
    private lateinit var tip3TextView: EditText
    private var currencySection: LinearLayout? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var selectedCurrency: TextView? = null
    private lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        saveButton = findViewById(R.id.save_button)
        tip1TextView = findViewById(R.id.tipAmount1)
        tip2TextView = findViewById(R.id.tipAmount2)
        tip3TextView = findViewById(R.id.tipAmount3)

        // Fills the fields from stored values before the user can edit them, so an unchanged field
        // saves its old value again.
        setupViewFromPreferences()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Closing only after a successful save returns the user to MainActivity, whose
                // onResume picks up the new presets.
                if (validateInput()) {
                    savePreferences()
                    finish()
                } else {
                    Toast.makeText(this@SettingsActivity, getString(R.string.validation_error), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun validateInput(): Boolean {
        // Checks only that each field has text. The text is parsed to Int later, in
        // savePreferences.
        if (tip1TextView.text.isNotEmpty() && tip2TextView.text.isNotEmpty() && tip3TextView.text.isNotEmpty()) {
            return true
        }
        return false
    }

    /**
     * The action-bar Up arrow acts like Back and leaves without saving.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun savePreferences() {
        // Each field is parsed with toInt and stored under the key that MainActivity reads for the
        // matching button.
        SharedPreferencesUtil.writeIntToPreferences(this, "TIP1", tip1TextView.text.toString().toInt())
        SharedPreferencesUtil.writeIntToPreferences(this, "TIP2", tip2TextView.text.toString().toInt())
        SharedPreferencesUtil.writeIntToPreferences(this, "TIP3", tip3TextView.text.toString().toInt())

    }

    private fun setupViewFromPreferences() {
        val tip1 = SharedPreferencesUtil.readIntFromPreferences(this, "TIP1")
        val tip2 = SharedPreferencesUtil.readIntFromPreferences(this, "TIP2")
        val tip3 = SharedPreferencesUtil.readIntFromPreferences(this, "TIP3")

        // Stored values of -1 or less leave the field empty, as on first use.
        if (tip1!! > -1) {
            tip1TextView.setText(tip1.toString())
        }

        if (tip2!! > -1) {
            tip2TextView.setText(tip2.toString())
        }

        if (tip3!! > -1) {
            tip3TextView.setText(tip3.toString())
        }
    }
}
