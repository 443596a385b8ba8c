/*
 * Checks the settings screen: the saved speech rate shown on start, the rate dialog opened from
 * the speechClick row, the rate link and the up arrow. Rates are saved under "name_key1" as names
 * and read back into the top-level speechRate, so tests check the label, the saved name and
 * speechRate together. One test goes on to the main screen to see the new rate reach TextToSpeech.
 * openRateDialog clicks the row, runs posted work and returns the newest dialog, and it must be
 * called before the dialog's list or buttons are read.
 */
package com.cydevel.bookformat

import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun startSettings() = Robolectric.buildActivity(settingActivity::class.java).setup().get().also { idle() }

    private fun rateLabel(activity: settingActivity) = activity.findViewById<TextView>(R.id.rateView).text.toString()

    private fun openRateDialog(activity: settingActivity): AlertDialog {
        activity.findViewById<android.view.View>(R.id.speechClick).performClick()
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun screenShowsTitleUpArrowAndTheSavedRate() {
        // With no rate saved, the label reads Normal and speechRate keeps the value set here.
        speechRate = 1.3f
        var activity = startSettings()
        assertEquals("Settings", activity.supportActionBar!!.title)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertEquals("Normal", rateLabel(activity))
        assertEquals(1.3f, speechRate)

        // The saved name "slow" shows as Slow and sets 0.6.
        prefs().edit().putString("name_key1", "slow").commit()
        activity = startSettings()
        assertEquals("Slow", rateLabel(activity))
        assertEquals(0.6f, speechRate)
    }

    @Test
    fun submittedRateIsSavedShownAndUsedForTheNextTappedWord() {
        val activity = startSettings()
        val dialog = openRateDialog(activity)
        // The dialog lists the five rateLabels in order with none checked, and Submit stays
        // disabled until an entry is chosen.
        assertEquals(rateLabels.toList(), (0 until 5).map { dialog.listView.adapter.getItem(it).toString() })
        assertEquals(-1, dialog.listView.checkedItemPosition)
        val submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        assertFalse(submit.isEnabled)
        // Choosing the last entry and submitting saves "veryFast", relabels the row as Very Fast
        // and sets 1.6.
        dialog.listView.performItemClick(dialog.listView.getChildAt(4), 4, 4)
        assertTrue(submit.isEnabled)
        submit.performClick()
        idle()
        assertEquals("veryFast", prefs().getString("name_key1", null))
        assertEquals("Very Fast", rateLabel(activity))
        assertEquals(1.6f, speechRate)

        store("word")
        val main = startMain()
        // A word tapped on a new main screen is spoken at 1.6, kept as 160 hundredths.
        main.recyclerView.getChildAt(0).performClick()
        engineStarts(main.tts)
        assertEquals(160, rateOf(main.tts))
    }

    @Test
    fun noAndCancelChangeNothing() {
        prefs().edit().putString("name_key1", "fast").commit()
        val activity = startSettings()
        // Each pass opens a fresh dialog, picks the first entry, then leaves through No or the
        // neutral button. The saved "fast", its label and 1.3 must all stay unchanged.
        for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)) {
            val dialog = openRateDialog(activity)
            dialog.listView.performItemClick(dialog.listView.getChildAt(0), 0, 0)
            dialog.getButton(button).performClick()
            idle()
            assertFalse(dialog.isShowing)
            assertEquals("fast", prefs().getString("name_key1", null))
            assertEquals("Fast", rateLabel(activity))
            assertEquals(1.3f, speechRate)
        }
    }

    @Test
    fun rateThisAppOpensTheStorePage() {
        val activity = startSettings()
        // The settings row must follow the same store-or-web fallback as the drawer's rate item.
        checkRateLinks(activity) { activity.findViewById<android.view.View>(R.id.otherRatethisapp).performClick() }
    }

    @Test
    fun upArrowGoesBack() {
        val activity = startSettings()
        // The up arrow sends the home id, and handling it finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
