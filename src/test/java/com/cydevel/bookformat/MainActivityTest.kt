/*
 * Drives the main screen under Robolectric. Each test starts MainActivity through startMain, seeds
 * or reads the preferences file and the word database directly, then checks the screen, the
 * toasts, the TextToSpeech shadow and the database. No speech is produced: the tests fire the
 * engine's start callback themselves with engineStarts, so every check on spoken text, locale or
 * rate comes after that call. Saved words appear newest first on screen, while getAllWord returns
 * them in insertion order. The helpers at the top are also used by the menu and settings tests.
 */
package com.cydevel.bookformat

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Locale

/**
 * Opens the "values" preferences file, where the app keeps the accent under "name_key" and the
 * rate name under "name_key1". Tests write with commit so the value is on disk before the next
 * activity reads it.
 */
fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("values", Context.MODE_PRIVATE)

/**
 * setup runs the activity through create, start, resume and visible. The idle after it runs work
 * the activity posted before the caller looks.
 */
fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/**
 * Advances the paused main looper's clock by one second and runs every task due by then, including
 * delayed posts and animations.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/**
 * Reads through a fresh helper, so it shows what the database holds, in the order getAllWord
 * returns them.
 */
fun storedWords() = SQLiteHelper(RuntimeEnvironment.getApplication()).getAllWord().map { it.name }

/** The words the list shows, top first. */
fun rows(activity: MainActivity) = (0 until activity.recyclerView.childCount).map {
    activity.recyclerView.getChildAt(it).findViewById<TextView>(R.id.wordText).text.toString()
}

/** Plays the engine's part: a device's engine reports its start to the listener. */
fun engineStarts(tts: TextToSpeech, status: Int = TextToSpeech.SUCCESS) {
    // The shadow keeps the listener given to the TextToSpeech constructor. Calling it with ERROR
    // shows what the activity does when the engine fails.
    shadowOf(tts).onInitListener.onInit(status)
}

/** The rate TextToSpeech.setSpeechRate keeps for the engine, in hundredths. */
fun rateOf(tts: TextToSpeech) = ReflectionHelpers.getField<Bundle>(tts, "mParams").getInt("rate")

/**
 * Inserts each word as its own row, in argument order. The last argument therefore gets the
 * highest id and shows at the top of the list.
 */
fun store(vararg words: String) = words.forEach {
    SQLiteHelper(RuntimeEnvironment.getApplication()).insertWord(WordModel(it))
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun mainScreenShowsSavedLanguageWordsNewestFirstAndBanner() {
        // With nothing saved, the accent label reads UK.
        var activity = startMain()
        assertEquals("UK", activity.langView.text.toString())
        assertTrue(activity.findViewById<LinearLayout>(R.id.banner_container).getChildAt(0) is AdView)

        prefs().edit().putString("name_key", "US").commit()
        store("first", "second")
        activity = startMain()
        assertEquals("US", activity.langView.text.toString())
        assertEquals(Locale.US, speechLocale)
        // "first" is stored before "second", so the list shows "second" on top.
        assertEquals(listOf("second", "first"), rows(activity))
    }

    @Test
    fun speakButtonSpeaksAndStoresTheTypedWordOnceTheEngineStarts() {
        val activity = startMain()
        activity.edit.setText("apple")
        activity.button.performClick()
        // The engine fails, so the word is neither spoken nor stored, and the field keeps "apple"
        // for the next try.
        engineStarts(activity.tts, TextToSpeech.ERROR)
        assertEquals(null, shadowOf(activity.tts).lastSpokenText)
        assertEquals(emptyList<String>(), storedWords())

        val failedEngine = activity.tts
        // Each click builds a new engine and shuts down the previous one, even one that never
        // started. The two clicks check that both the failed engine and the unstarted one were
        // released.
        activity.button.performClick()
        val replacedEngine = activity.tts
        activity.button.performClick()
        assertTrue(shadowOf(failedEngine).isShutdown && shadowOf(replacedEngine).isShutdown)
        // Only the third engine starts. It speaks the text still in the field, queued behind
        // earlier speech, with the UK accent and rate 100 hundredths, that is 1.0, and then the
        // field is cleared.
        engineStarts(activity.tts)
        assertEquals("apple", shadowOf(activity.tts).lastSpokenText)
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(activity.tts).queueMode)
        assertEquals(Locale.UK, shadowOf(activity.tts).currentLanguage)
        assertEquals(100, rateOf(activity.tts))
        assertEquals("", activity.edit.text.toString())

        activity.edit.setText("banana")
        activity.button.performClick()
        engineStarts(activity.tts)
        // The idle lets posted work run before the database and the list are read.
        idle()
        assertEquals(listOf("apple", "banana"), storedWords())
        assertEquals(listOf("banana", "apple"), rows(activity))

        // An empty field gives a toast and stores nothing, even after the engine starts.
        activity.button.performClick()
        engineStarts(activity.tts)
        assertEquals("Please enter the words", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("apple", "banana"), storedWords())
    }

    @Test
    fun tappedRowIsShownAndSpokenAtTheSavedRate() {
        // speechRate is a top-level value, so it is set first to give the next check a known
        // start. A saved rate name the app doesn't know leaves it unchanged.
        speechRate = 1.3f
        prefs().edit().putString("name_key1", "unknown").commit()
        startMain()
        assertEquals(1.3f, speechRate)

        prefs().edit().putString("name_key1", "verySlow").commit()
        store("first", "second")
        // The controller is kept so the activity can be destroyed at the end.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
        val activity = controller.get()
        assertEquals(0.3f, speechRate)
        // Child 0 is the newest word, "second". The tap shows it in a toast and speaks it once the
        // engine starts.
        activity.recyclerView.getChildAt(0).performClick()
        assertEquals("second", ShadowToast.getTextOfLatestToast())
        val firstEngine = activity.tts
        engineStarts(firstEngine)
        assertEquals("second", shadowOf(firstEngine).lastSpokenText)
        // Tapping another row replaces the engine: the old one is shut down, and the new one
        // speaks only "first". The rate 0.3 from "verySlow" is stored as 30.
        activity.recyclerView.getChildAt(1).performClick()
        assertTrue(shadowOf(firstEngine).isShutdown)
        engineStarts(activity.tts)
        assertEquals(listOf("first"), shadowOf(activity.tts).spokenTextList)
        assertEquals(30, rateOf(activity.tts))
        // Destroying the activity shuts down its current engine.
        controller.destroy()
        assertTrue(shadowOf(activity.tts).isShutdown)
    }

    @Test
    fun swipedRowLeavesTheListButStaysStored() {
        store("first", "second", "third")
        val activity = startMain()
        // The rows show third, second, first, so child 1 is "second". The touch runs along its
        // vertical middle.
        val row = activity.recyclerView.getChildAt(1)
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) = activity.recyclerView.dispatchTouchEvent(
            MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0)
        )
        // The drag moves right by one row width in ten steps, 10 ms apart on the looper clock,
        // which gives the swipe both distance and speed. Every event shares the down time start.
        touch(MotionEvent.ACTION_DOWN, 10f)
        for (step in 1..10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            touch(MotionEvent.ACTION_MOVE, 10f + step * row.width / 10f)
        }
        touch(MotionEvent.ACTION_UP, 10f + row.width)
        idle()
        assertEquals(listOf("third", "first"), rows(activity))
        // A swipe only removes the row from the list: all three words stay in the database.
        assertEquals(listOf("first", "second", "third"), storedWords())
    }

    @Test
    fun sqliteHelperCallsReturnWhatTheirCallersRead() {
        val helper = SQLiteHelper(RuntimeEnvironment.getApplication())
        assertEquals(emptyList<WordModel>(), helper.getAllWord())
        // The database starts empty, so the first two inserts return row ids 1 and 2.
        assertEquals(1L, helper.insertWord(WordModel("first")))
        assertEquals(2L, helper.insertWord(WordModel("second")))
        assertEquals(listOf("first", "second"), helper.getAllWord().map { it.name })
        // updateWords and deleteWordsbyid return how many rows changed. That is 1 for a stored
        // row, and 0 for a model never stored or an id already deleted.
        assertEquals(1, helper.updateWords(helper.getAllWord()[1].apply { name = "edited" }))
        assertEquals(0, helper.updateWords(WordModel("none")))
        assertEquals(1, helper.deleteWordsbyid(1))
        assertEquals(0, helper.deleteWordsbyid(1))
        assertEquals(listOf("edited"), helper.getAllWord().map { it.name })
        helper.deleteAllDataFromTable()
        assertEquals(emptyList<WordModel>(), helper.getAllWord())
    }
}
