package com.cydevel.bookformat

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

var speechRate = 1f
/**
 * Labels run from slowest to fastest. Their index is the dialog position that picks the saved key
 * and the rate.
 */
val rateLabels = arrayOf(
    "Very Slow",
    "Slow",
    "Normal",
    "Fast",
    "Very Fast"
)

class settingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // supportActionBar is null when the theme has no action bar, and then !! throws.
        supportActionBar!!.title = "Settings"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val speechClick = findViewById<LinearLayout>(R.id.speechClick)
        val rateView = findViewById<TextView>(R.id.rateView)

        val otherRateLayout = findViewById<LinearLayout>(R.id.otherRatethisapp)

        val sharedpreferences = this.getSharedPreferences("values", MODE_PRIVATE)


        // The saved keys are verySlow, slow, normal, fast and veryFast. A value that matches none
        // of them, including the default read here, leaves the label from the layout and leaves
        // speechRate as it was.
        val savedRate = sharedpreferences.getString("name_key1", "nor")

        // Matching is case-sensitive. Each key maps to a label index and a rate, for example fast
        // gives index 3 and 1.3f. These pairs must agree with the Submit branches below.
        if (savedRate.equals("normal", ignoreCase = false)) {
            rateView.text = rateLabels.get(2)
            speechRate = 1f
        } else if (savedRate.equals("verySlow", ignoreCase = false)) {
            rateView.text = rateLabels.get(0)
            speechRate = 0.3f
        } else if (savedRate.equals("slow", ignoreCase = false)) {
            rateView.text = rateLabels.get(1)
            speechRate = 0.6f
        } else if (savedRate.equals("fast", ignoreCase = false)) {
            rateView.text = rateLabels.get(3)
            speechRate = 1.3f
        } else if (savedRate.equals("veryFast", ignoreCase = false)) {
            rateView.text = rateLabels.get(4)
            speechRate = 1.6f
        }


        // Submit starts disabled and is enabled only once a row is tapped, so a list row is
        // checked when Submit runs.
        speechClick.setOnClickListener {
            val builder = MaterialAlertDialogBuilder(this)
            //sets a title for the alert dialog
            builder.setTitle("Which is your favorite?")
            //sets items for single choice (rateLabels are items - String[])
            //second parameter -1 means no item is checked initially
            builder.setSingleChoiceItems(rateLabels, -1) { _, _ -> }
            //sets positive button with text and onclick
            builder.setPositiveButton("Submit") { dialog: DialogInterface, which ->
                //need to typecast into corresponding dialog types to get checked items
                val selectedItemPosition =
                    (dialog as AlertDialog).listView.checkedItemPosition

                // what should happen when positive button is clicked
                when (selectedItemPosition) {
                    // Each branch saves the key that onCreate reads back and sets the rate at
                    // once, so the new speed takes effect without reopening this screen.
                    0 -> {
                        rateView.text = rateLabels[selectedItemPosition]
                        val editor = sharedpreferences.edit()
                        editor.putString("name_key1", "verySlow")
                        editor.apply()
                        editor.commit()
                        speechRate = 0.3f
                    }
                    1 -> {
                        rateView.text = rateLabels[selectedItemPosition]
                        val editor = sharedpreferences.edit()
                        editor.putString("name_key1", "slow")
                        editor.apply()
                        editor.commit()
                        speechRate = 0.6f
                    }
                    2 -> {
                        rateView.text = rateLabels[selectedItemPosition]
                        val editor = sharedpreferences.edit()
                        editor.putString("name_key1", "normal")
                        editor.apply()
                        editor.commit()
                        speechRate = 1f
                    }
                    3 -> {
                        rateView.text = rateLabels[selectedItemPosition]
                        val editor = sharedpreferences.edit()
                        editor.putString("name_key1", "fast")
                        editor.apply()
                        editor.commit()
                        speechRate = 1.3f
                    }
                    4 -> {
                        rateView.text = rateLabels[selectedItemPosition]
                        val editor = sharedpreferences.edit()
                        editor.putString("name_key1", "veryFast")
                        editor.apply()
                        editor.commit()
                        speechRate = 1.6f
                    }
                }
            }

            //sets negative button with text and functionality
            builder.setNegativeButton("No", null)
            //sets neutral button with text and functionality
            builder.setNeutralButton("Cancel", null)
            //can't set cancelable -> IF YOU NEED USER TO SELECT ITEM
            //SO THAT THEY CHECK WHICH THEY NEED TO CLICK
            builder.setCancelable(false)
            //creates the dialog
            val dialog = builder.create()
            dialog.show()
            //show() should be called before dialog.getButton() -> otherwise null exception
            //get specified button and there should add functionality
            //you can set visible, invisible, functionality, text to a button in the dialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false

            //list view in the alert dialog
            val listView = dialog.listView
            // Tapping any row turns Submit on.
            listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = position != -1
                }
        }
        otherRateLayout.setOnClickListener {

            // The market scheme opens the store app. If no activity handles it, the catch below
            // opens the web store page for the same package.
            val uri: Uri = Uri.parse("market://details?id=$packageName")
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)



            // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK open it as a separate task.
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

            try {


                startActivity(myAppLinkToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }

        }
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate acts as Back. Every item is still passed on to the
        // superclass, and its result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }



}
