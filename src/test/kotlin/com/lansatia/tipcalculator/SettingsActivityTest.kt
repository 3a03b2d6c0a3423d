/*
 * Tests SettingsActivity under Robolectric: it shows the stored tips, saves all three fields only
 * when none is empty, and closes on save or on the up arrow. Tips are written and read through
 * SharedPreferencesUtil with the same TIP1 to TIP3 keys the calculator uses. One test also opens
 * MainActivity to check that the saved values reach its tip segments.
 */
package com.lansatia.tipcalculator

import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private val fields = listOf(R.id.tipAmount1, R.id.tipAmount2, R.id.tipAmount3)

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.tips() = fields.map { findViewById<EditText>(it).text.toString() }

    @Test
    fun savedTipsAreStoredAndShownOnTheCalculator() {
        SharedPreferencesUtil.writeIntToPreferences(app, "TIP1", 12)
        val settings = open()
        // Only TIP1 is stored, so the other two fields read -1 and are expected to show blank.
        assertEquals(listOf("12", "", ""), settings.tips())
        listOf("18", "20", "25").zip(fields).forEach { (tip, id) -> settings.findViewById<EditText>(id).setText(tip) }
        settings.findViewById<View>(R.id.save_button).performClick()
        assertTrue(settings.isFinishing)
        assertEquals(listOf(18, 20, 25), listOf("TIP1", "TIP2", "TIP3").map { SharedPreferencesUtil.readIntFromPreferences(app, it) })
        assertEquals(listOf("18", "20", "25"), open().tips())
        // Built without the launcher intent; with all three tips stored, it shows them in its
        // segments.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("18", "20", "25"),
            listOf(R.id.gratuity_radio_1, R.id.gratuity_radio_2, R.id.gratuity_radio_3)
                .map { main.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun saveWithAnEmptyFieldShowsTheValidationMessageAndStays() {
        val settings = open()
        settings.findViewById<EditText>(R.id.tipAmount1).setText("10")
        settings.findViewById<EditText>(R.id.tipAmount2).setText("15")
        settings.findViewById<View>(R.id.save_button).performClick()
        assertEquals(app.getString(R.string.validation_error), ShadowToast.getTextOfLatestToast())
        assertFalse(settings.isFinishing)
        // TIP1 still reads -1, so nothing was saved, not even the two filled fields, because one
        // field was empty.
        assertEquals(-1, SharedPreferencesUtil.readIntFromPreferences(app, "TIP1"))
    }

    @Test
    fun upArrowClosesSettings() {
        val settings = open()
        // clickMenuItem returns true only if the activity handled the home item.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home))
        assertTrue(settings.isFinishing)
    }
}
