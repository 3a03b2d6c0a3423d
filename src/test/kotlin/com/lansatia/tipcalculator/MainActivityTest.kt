/*
 * Runs MainActivity under Robolectric from its launcher intent, after storing the tip percentages
 * in preferences under TIP1 to TIP3. Each test builds a fresh activity with launch, then uses
 * helpers that set the bill, click a view or read a TextView. The tests check the formatted tip
 * and total, the segment labels, the split count, which activities start, the soft keyboard and
 * the banner.
 */
package com.lansatia.tipcalculator

import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.lansatia.tipcalculator.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Starts the app as Android does, at the manifest's launcher activity. */
    private fun launch(vararg tips: Int): ActivityController<MainActivity> {
        // Stores each given tip as TIP1, TIP2 and TIP3 in argument order before the activity is
        // built, so onCreate sees them. With no arguments nothing is written, so reads of those
        // keys return -1, which firstStartWithoutTipsOpensSettings relies on.
        tips.forEachIndexed { i, tip -> SharedPreferencesUtil.writeIntToPreferences(app, "TIP${i + 1}", tip) }
        // The !! makes the test fail at once if the manifest has no launcher activity, and the
        // next line checks that the launcher is MainActivity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so the screen accepts input
        // when the controller is returned.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.type(bill: String) = findViewById<EditText>(R.id.billAmount).setText(bill)

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun typingABillShowsTipAndTotalAndAnEmptyBillClearsThem() {
        // The first segment, 15, is selected, so a bill of 40 gives a tip of 40 × 0.15 = 6.00 and
        // a total of 46.00.
        val activity = launch(15, 20, 25).get()
        activity.type("40")
        assertEquals("6.00", activity.text(R.id.gratuityAmount))
        assertEquals("46.00", activity.text(R.id.total))
        // A lone dot is expected to count as a zero bill and show 0.00, while an empty field
        // clears both results.
        activity.type(".")
        assertEquals("0.00", activity.text(R.id.total))
        activity.type("")
        assertEquals("", activity.text(R.id.gratuityAmount))
        assertEquals("", activity.text(R.id.total))
    }

    @Test
    fun tipSegmentsShowStoredPercentagesAndResumeSelectsTheFirst() {
        val controller = launch(10, 15, 20)
        val activity = controller.get()
        assertEquals(listOf("10", "15", "20"),
            listOf(R.id.gratuity_radio_1, R.id.gratuity_radio_2, R.id.gratuity_radio_3).map { activity.text(it) })
        activity.type("100")
        activity.click(R.id.gratuity_radio_3)
        assertEquals("20.00", activity.text(R.id.gratuityAmount))
        // Pausing and resuming is expected to select the first segment again, so the tip goes back
        // to 100 × 10% = 10.00.
        controller.pause().resume()
        assertEquals(R.id.gratuity_radio_1, activity.findViewById<RadioGroup>(R.id.gratuity_radio_group).checkedRadioButtonId)
        assertEquals("10.00", activity.text(R.id.gratuityAmount))
    }

    @Test
    fun splitSegmentsChangeTheCountAndDivideOnlyTheTotal() {
        val activity = launch(20, 15, 25).get()
        activity.type("50")
        assertEquals("1", activity.text(R.id.split_bill_count_text_view))
        // The count can't go below one, so subtracting at one leaves it at one.
        activity.click(R.id.split_bill_radio_subtract)
        assertEquals("1", activity.text(R.id.split_bill_count_text_view))
        activity.click(R.id.split_bill_radio_add)
        activity.click(R.id.split_bill_radio_add)
        assertEquals("3", activity.text(R.id.split_bill_count_text_view))
        // With a bill of 50 and a first tip of 20%, the tip stays whole at 10.00, while the total
        // of 60.00 is split three ways to 20.00.
        assertEquals("10.00", activity.text(R.id.gratuityAmount))
        assertEquals("20.00", activity.text(R.id.total))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.per_person_subscript).visibility)
        activity.click(R.id.split_bill_radio_subtract)
        activity.click(R.id.split_bill_radio_subtract)
        assertEquals("1", activity.text(R.id.split_bill_count_text_view))
        assertEquals("60.00", activity.text(R.id.total))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.per_person_subscript).visibility)
    }

    @Test
    fun firstStartWithoutTipsOpensSettings() {
        val activity = launch().get()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsButtonOpensSettings() {
        val activity = launch(15, 20, 25).get()
        // The null check shows that launching with stored tips started nothing, so the activity
        // found next comes from the click.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        activity.click(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun touchOutsideTheBillFieldHidesTheKeyboard() {
        val activity = launch(15, 20, 25).get()
        val bill = activity.findViewById<EditText>(R.id.billAmount)
        bill.requestFocus()
        val keyboard = activity.getSystemService(InputMethodManager::class.java)
        keyboard.showSoftInput(bill, 0)
        assertTrue(shadowOf(keyboard).isSoftInputVisible)
        activity.findViewById<View>(R.id.parent_layout)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 500f, 0))
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
    }

    @Test
    fun calculatorLoadsABannerIntoItsAdView() {
        val activity = launch(15, 20, 25).get()
        // The AdView shows "Ad" only if MobileAds was initialised before loadAd ran, so this
        // checks that the activity does both, in that order.
        assertEquals("Ad", activity.text(R.id.adView))
    }
}
