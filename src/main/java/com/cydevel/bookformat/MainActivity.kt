/*
 * Lets the user type a word, hear it spoken by Android's text-to-speech and keep it in a SQLite
 * list shown newest first. Tapping a row speaks it again, and SwipeToDelete is attached as the
 * list's swipe handler. onCreate wires the parts in order: views, banner ad, the saved accent and
 * rate from the "values" preferences, the database helper, the speak button, the list and its tap
 * handler, then the navigation drawer. The accent lives in the file-level speechLocale and the
 * rate in speechRate, and each fresh speech engine reads both when its init callback runs. The
 * options menu switches the accent, clears all words or shares the store link, and onDestroy
 * releases the engine and the banner.
 */
package com.cydevel.bookformat

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.material.navigation.NavigationView

import java.util.Locale

/**
 * Shared by every TextToSpeech init callback in this file. onCreate sets it from the saved accent
 * and the UK/US menu items change it, so the next tap picks up the new accent without a restart.
 */
internal var speechLocale: Locale = Locale.UK

class MainActivity : AppCompatActivity() {
    var click = 0
    /**
     * Stays null until initRecyclerView runs. showWord and the tap registration call it through
     * ?., so any call made earlier does nothing.
     */
    var adapter: WordAdapter? = null
    lateinit var toggle: ActionBarDrawerToggle
    lateinit var langView: TextView
    lateinit var sqLiteHelper: SQLiteHelper
    lateinit var edit: EditText
    lateinit var recyclerView: RecyclerView
    lateinit var button: ImageButton
    lateinit var tts: TextToSpeech
    lateinit var adView: AdView
    private var tappedWord: WordModel? = null
    lateinit var mAdView: AdView
    private var updateButton: Button? = null

    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // initView must come first because it assigns the lateinit views read below, and touching
        // one unassigned would throw. ad_initialization needs the content view already set to find
        // banner_container.
        initView()
        ad_initialization()

        val share: SharedPreferences = getSharedPreferences("values", MODE_PRIVATE)
        // A missing key falls back to "UK". The comparison is case-sensitive, so any stored value
        // other than exactly "UK" selects Locale.US, and the stored text is shown in langView as
        // it is.
        val savedLanguage = share.getString("name_key", "UK")
        if (savedLanguage.equals("UK", false)) {
            langView.text = savedLanguage
            speechLocale = Locale.UK

        } else {
            langView.text = savedLanguage
            speechLocale = Locale.US

        }
        // Maps the stored rate name to a TextToSpeech multiplier where 1.0 is normal speed, for
        // example "slow" gives 0.6 and "veryFast" gives 1.6. A name matching no branch leaves
        // speechRate at whatever it already held.
        val savedRate = share.getString("name_key1", "normal")


        if (savedRate.equals("normal", false)) {
            speechRate = 1.0f
        } else if (savedRate.equals("verySlow", false)) {
            speechRate = 0.3f
        } else if (savedRate.equals("slow", false)) {
            speechRate = 0.6f
        } else if (savedRate.equals("fast", false)) {
            speechRate = 1.3f
        } else if (savedRate.equals("veryFast", false)) {
            speechRate = 1.6f
        }
        // Created before the list is filled, because showWord and addWord read from it.
        sqLiteHelper = SQLiteHelper(this)
        // Each tap builds a new TextToSpeech engine, which can't be used before its init callback
        // runs. Speaking and saving happen only after SUCCESS, so a failed init neither speaks nor
        // stores the text. The previous engine is shut down first, so it never reports.
        button.setOnClickListener {
            if (::tts.isInitialized) tts.shutdown()
            tts = TextToSpeech(
                applicationContext
            ) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(speechLocale)
                    // Typed text is always spoken at rate 1.0, while tapped words below use the
                    // saved speechRate.
                    tts.setSpeechRate(1.0f)
                    tts.setPitch(1.0f)
                    // QUEUE_ADD appends to this engine's queue, and since the engine was just
                    // created, that queue starts empty.
                    tts.speak(
                        edit.text.toString(),
                        TextToSpeech.QUEUE_ADD,
                        null
                    )
                    // Runs inside the callback after speak has queued the text. The field is
                    // cleared only when the insert succeeds, and an empty field speaks nothing and
                    // is then rejected with a toast.
                    addWord()
                }

            }
        }

        // The adapter must exist before showWord fills it and before setOnClickItem registers the
        // tap handler. Otherwise both ?. calls below would silently skip.
        initRecyclerView()
        showWord()

        adapter?.setOnClickItem {
            Toast.makeText(this, it.name, Toast.LENGTH_SHORT).show()
            tappedWord = it
            // Captured in a local so the callback speaks the tapped word even if tappedWord changes
            // before the engine is ready.
            val tappedName = it.name
            // Follows the same engine lifecycle as the speak button: shut down the previous
            // engine, then speak only on SUCCESS.
            if (::tts.isInitialized) tts.shutdown()
            tts = TextToSpeech(
                applicationContext
            ) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(speechLocale)
                    tts.setSpeechRate(speechRate)
                    tts.setPitch(1.0f)
                    tts.speak(
                        tappedName,
                        TextToSpeech.QUEUE_ADD,
                        null
                    )
                }
            }
        }


        val drawerLayout: DrawerLayout = findViewById(R.id.drawerLayout)
        val navView: NavigationView = findViewById(R.id.nav_view)

        // The toggle links the drawer to the action bar's home button. syncState aligns its icon
        // with the drawer's current open or closed state, and onOptionsItemSelected hands presses
        // to it first.
        toggle =
            ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Returning true marks the item as handled, even for ids not listed in the when.
        navView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.settings -> {

                    val settingsIntent = Intent(this, settingActivity::class.java)
                    startActivity(settingsIntent)
                }

                R.id.moreApss -> {

                    val moreAppsUri = Uri.parse("https://play.google.com/store/search?q=pub:Example Studio")

                    val moreAppsIntent = Intent(Intent.ACTION_VIEW, moreAppsUri)
                    startActivity(moreAppsIntent)
                }
                R.id.Rateme -> {
                    // Tries the market: scheme first. If no app handles it, startActivity throws
                    // ActivityNotFoundException and the web store page opens instead.
                    val uri: Uri = Uri.parse("market://details?id=$packageName")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store screen off this app's back stack, and
                    // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                    goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    )
                    try {
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                            )
                        )
                    }
                }


                R.id.share -> {
                    var bShareUri = applicationContext.packageName
                    try {

                        bShareUri = "market://details?id=$bShareUri"
                    } catch (anfe: ActivityNotFoundException) {
                        bShareUri =
                            "https://play.google.com/store/apps/details?id=$bShareUri"
                    }
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    // The shared text is the store link to this app's package, sent as plain text
                    // through a chooser.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, bShareUri)
                    shareIntent.type = "text/plain"
                    startActivity(Intent.createChooser(shareIntent, "Share URL via..."))

                }

                R.id.privacy -> {
                    val privacyUri =
                        Uri.parse("https://privacy.example/privacy-policy.html")
                    val privacyIntent = Intent(Intent.ACTION_VIEW, privacyUri)
                    startActivity(privacyIntent)
                }

                R.id.feedback -> {
                    val intent = Intent(Intent.ACTION_SEND)
                    // EXTRA_EMAIL takes an array of recipients, and the message/rfc822 type steers
                    // the chooser toward mail apps.
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback English Pronunciation")
                    intent.type = "message/rfc822"
                    startActivity(
                        Intent.createChooser(
                            intent,
                            "Choose only Email :"
                        )
                    )

                }

            }

            true
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.mainthreedot, menu)

        return true
    }



    @SuppressLint("ShowToast")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle sees the home button first. If it consumes the press, no menu branch
        // runs.
        if (toggle.onOptionsItemSelected(item)) {
            return true
        }
        when (item.itemId) {
            R.id.deleteAll -> {
                val builder = AlertDialog.Builder(this)
                builder.setMessage("Are you sure to delete all the words?")
                builder.setCancelable(true)
                // Words are deleted only on Yes. showWord then reloads the now empty table into
                // the adapter, so the list clears at once.
                builder.setPositiveButton(
                    "Yes"
                ) { dialog, _ ->
                    sqLiteHelper.deleteAllDataFromTable()
                    Toast.makeText(this, "Ab Naacho", Toast.LENGTH_SHORT).show()
                    showWord()
                    dialog.dismiss()
                }
                builder.setNegativeButton(
                    "No"
                ) { dialog, _ -> dialog.dismiss() }
                val alertDialog = builder.create()
                alertDialog.show()
                return true
            }
            R.id.englishUK -> {
                // Changes the accent for the next engine init and saves it under name_key, the key
                // onCreate reads on the next launch. The label in langView updates immediately.
                speechLocale = Locale.UK
                langView.text = "UK"
                val sharedPreference =
                    getSharedPreferences("values", Context.MODE_PRIVATE)
                val editor = sharedPreference.edit()
                editor.putString("name_key", "UK")
                editor.apply()
                editor.commit()
                return true
            }
            R.id.englishUS -> {

                // Mirrors the UK branch with "US", which onCreate maps back to Locale.US because
                // it is not "UK".
                speechLocale = Locale.US
                langView.text = "US"
                val sharedPreference =
                    getSharedPreferences("values", Context.MODE_PRIVATE)
                val editor = sharedPreference.edit()
                editor.putString("name_key", "US")
                editor.apply()
                editor.commit()
                return true
            }
            // Builds the same share text and chooser as the drawer's share item.
            R.id.shareDot -> {
                var bShareUri = applicationContext.packageName
                try {
                    bShareUri = "market://details?id=$bShareUri"
                } catch (anfe: ActivityNotFoundException) {
                    bShareUri =
                        "https://play.google.com/store/apps/details?id=$bShareUri"
                }
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, bShareUri)
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, "Share URL via..."))
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    private fun initView() {
        button = findViewById(R.id.btn)
        edit = findViewById(R.id.edit)
        recyclerView = findViewById(R.id.recyclerView)
        langView = findViewById(R.id.langView)

    }

    /**
     * Called from the speech callback, so it reads the field at that moment, and the saved text
     * matches the text just handed to speak.
     */
    private fun addWord() {
        val name: String = edit.text.toString()
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter the words", Toast.LENGTH_SHORT).show()
        } else {
            val word = WordModel(name = name)
            val status = sqLiteHelper.insertWord(word)
            // insertWord returns the new row id, or -1 on failure, so any value from 0 up counts
            // as saved.
            if (status > -1) {
                clearEditText()
                showWord()
            } else {
                Toast.makeText(this, "Not added in the database", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Empties the field and keeps focus there for the next word.
     */
    private fun clearEditText() {
        edit.setText("")
        edit.requestFocus()
    }

    /**
     * Loads every row and reverses the list, so the row getAllWord returns last appears first. For
     * example, rows [a, b, c] reach the adapter as [c, b, a].
     */
    private fun showWord() {
        val words = sqLiteHelper.getAllWord()
        Log.e("ppppp", "${words.size}")
        words.reverse()

        adapter?.addItems(words)

    }


    /**
     * Called from onCreate before showWord. The adapter is assigned just above the !!, and
     * SwipeToDelete receives the same adapter the list shows.
     */
    fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = WordAdapter()
        recyclerView.adapter = adapter
        // implementing the ItemTouchHelper
        val itemTouchHelper = ItemTouchHelper(SwipeToDelete(adapter!!))
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Initializes the ad SDK, then adds a 50-high banner to banner_container and requests an ad.
     * adView is assigned here, before onDestroy reads it.
     */
    private fun ad_initialization() {

        AudienceNetworkAds.initialize(this)
        adView = AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        // Add the ad view to your activity layout
        adContainer.addView(adView)
        // Request an ad
        adView.loadAd()
    }

    /**
     * The banner and the last speech engine are released before super.onDestroy, together with
     * the activity.
     */
    override fun onDestroy() {
        if (::tts.isInitialized) tts.shutdown()

        if (adView != null) {
            adView.destroy()
        }
        super.onDestroy()
    }


}
