/*
 * Checks the main screen's options menu and navigation drawer, and the screens and links they
 * start. Each test gets its own MainActivity in the activity field and presses items by id through
 * the toolbar's menu or the drawer's menu. It then reads what was started, one intent at a time
 * and in start order, with nextStarted. chosen unwraps a chooser to check its title and the intent
 * inside. checkRateLinks is shared with the settings tests, because both screens have a rate
 * entry.
 */
package com.cydevel.bookformat

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/**
 * Pops the oldest started intent not yet read, so each call sees the next start.
 */
fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Checks a chooser that was started: its title and the intent it offers. */
fun chosen(title: String): Intent {
    val chooser = nextStarted()
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE))
    // The chooser carries the real intent under EXTRA_INTENT, which the caller then checks for
    // action, type and extras.
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
}

/** A rate tap opens the store app's page where one is installed, and the web page otherwise. */
fun checkRateLinks(activity: Activity, tap: () -> Unit) {
    val market = "market://details?id=com.cydevel.bookformat"
    val web = "http://play.google.com/store/apps/details?id=com.cydevel.bookformat"
    // Registers an activity that answers ACTION_VIEW for exactly this link. The component's
    // package is the link text only so that each handler stays distinct.
    fun installHandler(link: String) = shadowOf(activity.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(link)),
        ResolveInfo().apply { activityInfo = shadowOf(activity.packageManager).addActivityIfNotPresent(ComponentName(link, "Main")) }
    )
    // With checkActivities on, an intent that no registered activity resolves is not recorded as
    // started, so only links given a handler can open.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    // At first only the web link resolves, so the tap must end on the web page.
    installHandler(web)
    tap()
    assertEquals(Uri.parse(web), nextStarted().data)

    // Once the store link resolves too, the tap must open it instead, with at least these three
    // flags set. The and-mask ignores any other flags.
    installHandler(market)
    tap()
    val intent = nextStarted()
    assertEquals(Uri.parse(market), intent.data)
    val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    assertEquals(flags, intent.flags and flags)
}

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started activity and
     * menu.
     */
    private val activity = startMain()
    private val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu

    /**
     * The action bar is the Toolbar with this id, and its menu holds the inflated options items.
     */
    private fun toolbar(activity: MainActivity = this.activity) = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)

    /**
     * Fails the test unless the drawer menu has this id and handles it.
     */
    private fun drawerItem(id: Int) = assertTrue(menu.performIdentifierAction(id, 0))

    private fun optionsItem(id: Int, activity: MainActivity = this.activity) =
        toolbar(activity).menu.performIdentifierAction(id, 0)

    @Test
    fun optionsMenuOffersItsFourItems() {
        assertEquals(
            listOf("Delete all", "English UK", "English US", "Share"),
            toolbar().menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }
        )
    }

    @Test
    fun deleteAllAsksFirstKeepsWordsOnNoAndEmptiesTheListOnYes() {
        store("first", "second")
        val activity = startMain()
        // No is answered first, so the words must still be stored when the item runs again for
        // Yes. Either answer closes the dialog.
        for (answer in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            assertEquals(listOf("first", "second"), storedWords())
            optionsItem(R.id.deleteAll, activity)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Are you sure to delete all the words?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
            dialog.getButton(answer).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }
        // Only Yes shows this toast and empties both the database and the list.
        assertEquals("Ab Naacho", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), storedWords())
        assertEquals(emptyList<String>(), rows(activity))
    }

    @Test
    fun accentChoiceIsShownUsedForTheNextWordAndKept() {
        // The choice updates the label and the saved key at once, applies to the engine of the
        // next spoken word, and is read back by a new activity.
        optionsItem(R.id.englishUS)
        assertEquals("US", activity.langView.text.toString())
        assertEquals("US", prefs().getString("name_key", null))
        activity.edit.setText("tomato")
        activity.button.performClick()
        engineStarts(activity.tts)
        assertEquals(Locale.US, shadowOf(activity.tts).currentLanguage)
        assertEquals("US", startMain().langView.text.toString())

        optionsItem(R.id.englishUK)
        assertEquals("UK", activity.langView.text.toString())
        // Choosing UK also sets the top-level speechLocale.
        assertEquals(Locale.UK, speechLocale)
        assertEquals("UK", startMain().langView.text.toString())
    }

    @Test
    fun shareOffersTheStoreLinkFromMenuAndDrawer() {
        // The menu's chooser is read before the drawer item runs, since nextStarted returns starts
        // in order.
        optionsItem(R.id.shareDot)
        val fromMenu = chosen("Share URL via...")
        drawerItem(R.id.share)
        for (intent in listOf(fromMenu, chosen("Share URL via..."))) {
            assertEquals(Intent.ACTION_SEND, intent.action)
            assertEquals("text/plain", intent.type)
            assertEquals("market://details?id=com.cydevel.bookformat", intent.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun homeIconOpensTheDrawer() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        val home = ArrayList<View>()
        // The navigation button is found by its content description, and single fails unless there
        // is exactly one.
        toolbar().findViewsWithText(home, "Open navigation drawer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        home.single().performClick()
        // Robolectric doesn't draw by itself: draw frames, as the display would, so the drawer slides.
        val canvas = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        // Each pass moves the clock by one 16 ms frame before drawing, so the drawer's slide can
        // advance. Sixty frames make just under one second.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            activity.window.decorView.draw(canvas)
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun drawerItemsOpenTheirScreensAndLinks() {
        drawerItem(R.id.settings)
        // Settings opens settingActivity by class name, and the next two items open fixed web
        // links.
        assertEquals(settingActivity::class.java.name, nextStarted().component!!.className)
        drawerItem(R.id.moreApss)
        assertEquals(Uri.parse("https://play.google.com/store/search?q=pub:Example Studio"), nextStarted().data)
        drawerItem(R.id.privacy)
        assertEquals(Uri.parse("https://privacy.example/privacy-policy.html"), nextStarted().data)
        drawerItem(R.id.feedback)
        // Feedback goes through a chooser of a message/rfc822 send intent with one recipient and a
        // fixed subject.
        val mail = chosen("Choose only Email :")
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf("feedback@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Feedback English Pronunciation", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The drawer's rate item must follow the same store-or-web fallback.
        checkRateLinks(activity) { drawerItem(R.id.Rateme) }
    }
}
