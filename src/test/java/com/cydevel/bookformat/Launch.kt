package com.cydevel.bookformat

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start under Robolectric, its Android host here: `mvn -B -q test -Dtest=Launch`. Not
 * named as a test, so the test run leaves it out. Finds the launcher activity as Android would,
 * starts it and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get() as AppCompatActivity
        shadowOf(Looper.getMainLooper()).idle()
        println("Title: " + activity.supportActionBar!!.title)
        println("Language: " + activity.findViewById<TextView>(R.id.langView).text)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until list.childCount) {
            println("Word: " + list.getChildAt(i).findViewById<TextView>(R.id.wordText).text)
        }
        println("Words listed: " + list.adapter!!.itemCount)
    }
}
