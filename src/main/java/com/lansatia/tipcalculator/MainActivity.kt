/*
 * Computes a tip and a total from a typed bill amount and divides the total among a chosen number
 * of people. The display is refreshed whenever the bill text, the selected tip preset or the split
 * count changes. Each of these inputs funnels into calculateValues, which reads the shared fields
 * currentTipPercentage and currentSplitCount that onCheckedChanged and setupTipRadioButtons
 * maintain. The three preset percentages are reloaded from shared preferences on every resume, and
 * the settings screen is opened when the first preset is unset. The screen also hides the soft
 * keyboard on outside touches and loads a banner ad.
 */
package com.lansatia.tipcalculator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.lansatia.tipcalculator.utils.SharedPreferencesUtil

import info.hoang8f.android.segmented.SegmentedGroup

class MainActivity : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {

    private lateinit var billAmountEditText: EditText
    private lateinit var tipAmountTextView: TextView
    private lateinit var totalTextView: TextView
    private lateinit var gratuityRadioGroup: SegmentedGroup
    private lateinit var splitBillRadioGroup: SegmentedGroup
    private lateinit var splitBillTextView: TextView
    private lateinit var settingsButton: ImageButton
    private lateinit var tip1RadioButton: RadioButton
    private lateinit var tip2RadioButton: RadioButton
    private lateinit var tip3RadioButton: RadioButton
    private lateinit var perPersonTextView: TextView
    private lateinit var mAdView: AdView

    /**
     * Divisor for the per-person total. It starts at 1 and the subtract branch never lowers it
     * below 1, so calculateValues never divides by zero.
     */
    var currentSplitCount = 1
    var tipAmount: Float? = null
    /**
     * Percentage applied to the bill, copied from tip1Amt, tip2Amt or tip3Amt when the matching
     * tip button is checked.
     */
    var currentTipPercentage: Int = 0

    /**
     * Preset percentages filled by setupTipRadioButtons. A value of -1 or less is treated as not
     * configured.
     */
    var tip1Amt: Int = 0
    var tip2Amt: Int = 0
    var tip3Amt: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        billAmountEditText = findViewById(R.id.billAmount)
        tipAmountTextView = findViewById(R.id.gratuityAmount)
        totalTextView = findViewById(R.id.total)
        gratuityRadioGroup = findViewById(R.id.gratuity_radio_group)
        splitBillRadioGroup = findViewById(R.id.split_bill_radio_group)
        splitBillTextView = findViewById(R.id.split_bill_count_text_view)
        settingsButton = findViewById(R.id.settings)
        tip1RadioButton = findViewById(R.id.gratuity_radio_1)
        tip2RadioButton = findViewById(R.id.gratuity_radio_2)
        tip3RadioButton = findViewById(R.id.gratuity_radio_3)
        perPersonTextView = findViewById(R.id.per_person_subscript)

        gratuityRadioGroup.setOnCheckedChangeListener(this)
        splitBillRadioGroup.setOnCheckedChangeListener(this)

        // Shows the starting count of 1 before any input has been made.
        updateSplitBillCount()

        settingsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startSettingsActivity()
            }
        })

        billAmountEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recalculates on every keystroke, so partial input still updates the display as
                // it is typed.
                calculateValues()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        // Hide the soft keyboard when the user touches outside of the input
        val parentLayout = findViewById<RelativeLayout>(R.id.parent_layout)

        parentLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                if (event?.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard()
                }
                // Lets the layout run its own touch handling after the keyboard is hidden, and
                // reports the event as consumed when there is no view.
                return v?.onTouchEvent(event) ?: true
            }
        })

        // Initializes the Mobile Ads SDK before the banner request is made.
        MobileAds.initialize(this) {}

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun onResume() {
        super.onResume()
        // Presets are reloaded here rather than in onCreate so that values saved in
        // SettingsActivity show up on return.
        setupTipRadioButtons()
    }

    /**
     * Handles both segmented groups. The split buttons act as momentary add and subtract buttons:
     * clearCheck unchecks them so the same button can be pressed again. RadioGroup.clearCheck
     * calls this listener again with -1, which matches no branch and only recalculates.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.gratuity_radio_1 -> currentTipPercentage = tip1Amt
            R.id.gratuity_radio_2 -> currentTipPercentage = tip2Amt
            R.id.gratuity_radio_3 -> currentTipPercentage = tip3Amt
            R.id.split_bill_radio_add -> {
                currentSplitCount++
                splitBillRadioGroup.clearCheck()
            }
            R.id.split_bill_radio_subtract -> {
                // Stops the count from dropping to 0.
                if (currentSplitCount >= 2) {
                    currentSplitCount--
                }
                splitBillRadioGroup.clearCheck()
            }
        }

        calculateValues()
    }

    /**
     * Empty text clears both outputs, and text that does not parse as a number counts as 0. For
     * example, a bill of 50 with a 15 percent tip and a split of 2 gives a tip of 7.50 and a total
     * of (50 + 7.5) / 2 = 28.75.
     */
    private fun calculateValues() {
        if (billAmountEditText.text.isNotEmpty()) {
            val billAmount = billAmountEditText.text.toString().toFloatOrNull() ?: 0f
            tipAmount = getTipValue(billAmount, currentTipPercentage)
            tipAmountTextView.text = String.format("%.2f", tipAmount)

            val total = (billAmount + tipAmount!!) / currentSplitCount
            totalTextView.text = String.format("%.2f", total)
            // The "per person" label appears only when the bill is split. INVISIBLE keeps its
            // layout space.
            if (currentSplitCount > 1) {
                perPersonTextView.visibility = View.VISIBLE
            } else {
                perPersonTextView.visibility = View.INVISIBLE
            }
        } else {
            tipAmountTextView.text = ""
            totalTextView.text = ""
        }
        // Runs on both branches so the count label always matches currentSplitCount after a split
        // change.
        updateSplitBillCount()
    }

    private fun updateSplitBillCount() {
        splitBillTextView.setText("" + currentSplitCount)
    }

    private fun setupTipRadioButtons() {
        tip1Amt = SharedPreferencesUtil.readIntFromPreferences(this, "TIP1")!!
        tip2Amt = SharedPreferencesUtil.readIntFromPreferences(this, "TIP2")!!
        tip3Amt = SharedPreferencesUtil.readIntFromPreferences(this, "TIP3")!!

        // Reselects the first preset on every resume, which also resets any earlier tip choice. An
        // unset first preset sends the user to settings instead.
        if (tip1Amt > -1) {
            tip1RadioButton.setText(tip1Amt.toString())
            gratuityRadioGroup.check(R.id.gratuity_radio_1)
            currentTipPercentage = tip1Amt
            calculateValues()
        } else {
            startSettingsActivity()
        }

        if (tip2Amt > -1) {
            tip2RadioButton.setText(tip2Amt.toString())
        }

        if (tip3Amt > -1) {
            tip3RadioButton.setText(tip3Amt.toString())
        }
    }

    private fun startSettingsActivity() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus is null when no view has focus, in which case a null token is passed.
        inputManager.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
    }

    /**
     * Works in float, so 80 with an 18 percent tip gives 80 * 18 / 100 = 14.4.
     */
    private fun getTipValue(billValue: Float, tipPercentage: Int): Float {
        return (billValue * tipPercentage) / 100
    }

}
