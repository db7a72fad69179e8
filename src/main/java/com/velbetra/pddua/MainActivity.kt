/*
 * Main activity that hosts every screen and coordinates them. Before any view exists, onCreate
 * reads preferences, the saved locale and the theme. It then wires the drawer items to a
 * ViewStateController, which swaps fragments through replaceFragment. Pro status is the OR of
 * purchases reported by BillingManager and a free period. That period ends once enough foreground
 * seconds and PDD scrolls have accumulated. One-time prompts (rating, bookmark, exam promotion)
 * are gated by flags and counters stored in SharedPreferences. The free-period Timer is started in
 * onResume and cancelled in onPause and onDestroy, so only foreground time is counted.
 */
package com.velbetra.pddua

import android.app.Dialog
import android.app.DialogFragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.crashlytics.android.Crashlytics
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.velbetra.pddua.billing.BillingManager
import com.velbetra.pddua.model.AppThemeEnum
import com.velbetra.pddua.model.Bookmark
import com.velbetra.pddua.model.DataManager
import com.velbetra.pddua.model.NavigationData
import com.velbetra.pddua.model.Settings
import com.velbetra.pddua.model.pdd.PddPageRowObject
import com.velbetra.pddua.model.sign.Sign
import com.velbetra.pddua.model.sign.SignThemeEnum
import com.velbetra.pddua.view.base.BaseFragment
import com.velbetra.pddua.view.page.RateDialogFragment
import com.velbetra.pddua.viewstate.ViewStateController
import com.velbetra.pddua.viewstate.ViewStateEnum

import io.fabric.sdk.android.Fabric

import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Also acts as the NavigationView item listener, so drawer menu clicks arrive in
 * onNavigationItemSelected.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Receives billing callbacks; it is created in onCreate just before BillingManager, which
     * needs it in its constructor.
     */
    private lateinit var mUpdateListener: UpdateListener
    /**
     * Nullable, so onResume and onDestroy check it before use, while the purchase methods assume
     * it exists.
     */
    private var mBillingManager: BillingManager? = null

    var viewStateController: ViewStateController? = null
    lateinit var toggle: ActionBarDrawerToggle
    var searchItem: MenuItem? = null
    var searchView: SearchView? = null
    var accountStatusButton: MenuItem? = null
    var localeButton: MenuItem? = null
    var locale: Locale? = null
    var tracker: Tracker? = null
    var navigationData: NavigationData? = null

    lateinit var settings: Settings
    /**
     * Counts calls to tryShowPromoteExamDialog and is reset to 0 when the dialog is shown; it is
     * not persisted, so a new activity instance starts again from 0.
     */
    var promoteExamTryCount = 0
    /**
     * Foreground milliseconds added by updateTiming in TIMING_STEP increments; it survives
     * recreation only through the saved instance Bundle.
     */
    private var sessionTime: Long = 0

    private var instance: MainActivity? = null
    private var proAccountDialog: Dialog? = null
    private var freePeriodCancelDialog: Dialog? = null
    private var rateDialog: DialogFragment? = null
    /**
     * Set only through changeProAccountStatus, from billing results.
     */
    private var mIsProAccount: Boolean = false
    /**
     * Loaded in loadData with a default of true, so a first launch starts inside the free period
     * until freePeriodCanceled stores false.
     */
    private var mIsFreePeriod: Boolean = false
    private var freePeriodTimer: Timer? = null

    lateinit var sharedPreferences: SharedPreferences
    private lateinit var appTheme: AppThemeEnum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())

        // Must be assigned before loadData, which reads every stored value from it.
        sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE)
        settings = Settings(this)
        // loadData sets appTheme and locale; both must be known before setTheme and
        // setContentView, because views already inflated keep the old style.
        loadData()

        val theme =
            if (this.appTheme == AppThemeEnum.WHITE) R.style.WhiteTheme_NoActionBar else R.style.BlackTheme_NoActionBar
        this.setTheme(theme)

        setContentView(R.layout.activity_main)
        toolbar.title = "МЕНЮ"
        setSupportActionBar(toolbar)

        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics)
        trackUsedTheme()

        // Links the toolbar's drawer icon to the drawer's open and close events; syncState aligns
        // the icon with the drawer's current position.
        toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)

        // Fills the companion SCREEN_WIDTH and SCREEN_HEIGHT that getScreenWidth and
        // getScreenHeight return.
        this.initScreenSize()

        // The activity was started with navigation extras. "type" must be the exact name of a
        // ViewStateEnum constant, or valueOf throws. The locale from the extras is applied for
        // this instance only and is not saved through FileManager.
        if (intent.hasExtra("data")) {
            navigationData = NavigationData(
                intent.getStringExtra("data"),
                intent.getStringExtra("locale"),
                ViewStateEnum.valueOf(intent.getStringExtra("type"))
            )
            intent.removeExtra("data")
            backToTestButton.visibility = View.VISIBLE
            locale = Locale(navigationData?.locale)
            changeResoucesByLocale(locale)
        } else {
            backToTestButton.visibility = View.GONE
        }
        // The controller gets the saved Bundle so it can restore the state that
        // onSaveInstanceState stored through save.
        viewStateController = ViewStateController(this, savedInstanceState)
        addListeners()

        // The splash appears only on a fresh start that carries no navigation extras, not after
        // recreation.
        if (savedInstanceState == null && navigationData == null) {
            setupSplash()
        }

        if (savedInstanceState != null) {
            sessionTime = savedInstanceState.getLong(KEY_SESSION_TIME, 0)
        }

        // Billing has not reported yet, so at this point isProAccount reflects only the stored
        // free-period flag.
        updateProAccountUI()

        mUpdateListener = UpdateListener()
        mBillingManager = BillingManager(this, mUpdateListener)

        updateNavigationDrawerUI()
    }

    /**
     * The send call is wrapped in try/catch, so an analytics failure is only printed and does not
     * abort onCreate.
     */
    private fun trackUsedTheme() {
        val hitBuilder = HitBuilders.EventBuilder()
            .setCategory("UI")
            .setAction("THEME")
        try {
            tracker?.send(hitBuilder.setLabel(appTheme.toString()).build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The drawer logo and separator colour are chosen per theme. The separator uses a dark tint on
     * the white theme and a light one on the black theme.
     */
    private fun updateNavigationDrawerUI() {
        val logoRes = if (this.isWhiteTheme()) R.drawable.velbetra_logo else R.drawable.dark_velbetra_logo
        logoImageView.setImageResource(logoRes)

        val bgColor = if (this.isWhiteTheme()) R.color.dark_alpha else R.color.white_semi_alpha
        separatorView.setBackgroundResource(bgColor)

        updateChooseThemeUI()
    }

    /**
     * Both radios take pddTextView's current text colour, so they match the drawer text in either
     * theme; only the checked state depends on appTheme.
     */
    private fun updateChooseThemeUI() {
        if (this.isWhiteTheme()) {
            whiteThemeRadioButton.setTextColor(pddTextView.currentTextColor)
            blackThemeRadioButton.setTextColor(pddTextView.currentTextColor)

            whiteThemeRadioButton.isChecked = true
            blackThemeRadioButton.isChecked = false
        } else {
            whiteThemeRadioButton.setTextColor(pddTextView.currentTextColor)
            blackThemeRadioButton.setTextColor(pddTextView.currentTextColor)

            whiteThemeRadioButton.isChecked = false
            blackThemeRadioButton.isChecked = true
        }
    }

    /**
     * Runs on the UI thread, posted from updateTiming. Storing false means later launches start
     * without a free period. The dialog and the event are skipped when a purchase already makes
     * the user pro.
     */
    private fun freePeriodCanceled() {
        mIsFreePeriod = false
        sharedPreferences.edit().putBoolean("mIsFreePeriod", mIsFreePeriod).apply()

        if (!isProAccount()) {
            updateProLabel()
            setState(ViewStateEnum.CONTENT)
            this.showFreePeriodCancelDialog()

            tracker?.send(
                HitBuilders.EventBuilder().setCategory("PRO").setAction("FREE_PERIOD_CANCEL").setLabel("SHOW_DIALOG")
                    .build()
            )
        }
    }


    /**
     * Not cancelable, so the user must pick a button. The purchase buttons do not dismiss it
     * themselves; UpdateListener.onPurchasesUpdated dismisses it once a known SKU arrives. Keeping
     * the Dialog in a field also makes tryShowPromoteExamDialog stop offering its promotion.
     */
    fun showFreePeriodCancelDialog() {
        freePeriodCancelDialog = Dialog(this)
        freePeriodCancelDialog?.setCancelable(false)
        freePeriodCancelDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        freePeriodCancelDialog?.window!!.attributes.windowAnimations = R.style.DialogAnimation

        freePeriodCancelDialog?.setContentView(R.layout.free_period_cancel_layout)
        freePeriodCancelDialog?.findViewById<TextView>(R.id.noButton)?.setOnClickListener {
            freePeriodCancelDialog?.dismiss()

            tracker?.send(
                HitBuilders.EventBuilder()
                    .setCategory("PRO")
                    .setAction("FREE_PERIOD_CANCEL_DIALOG")
                    .setLabel("CANCEL")
                    .build()
            )
        }

        freePeriodCancelDialog?.findViewById<TextView>(R.id.threeMonthsSubscribeButton)?.setOnClickListener {
            threeMonthsSubscribe()

            tracker?.send(
                HitBuilders.EventBuilder()
                    .setCategory("PRO")
                    .setAction("FREE_PERIOD_CANCEL_DIALOG")
                    .setLabel("THREE_MONTH_SUBSCRIBE")
                    .build()
            )
        }

        freePeriodCancelDialog?.findViewById<TextView>(R.id.yearSubscribeButton)?.setOnClickListener {
            yearSubscribe()

            tracker?.send(
                HitBuilders.EventBuilder()
                    .setCategory("PRO")
                    .setAction("FREE_PERIOD_CANCEL_DIALOG")
                    .setLabel("YEAR_SUBSCRIBE")
                    .build()
            )
        }

        freePeriodCancelDialog?.findViewById<TextView>(R.id.buyButton)?.setOnClickListener {
            buy()

            tracker?.send(
                HitBuilders.EventBuilder()
                    .setCategory("PRO")
                    .setAction("FREE_PERIOD_CANCEL_DIALOG")
                    .setLabel("BUY")
                    .build()
            )
        }

        freePeriodCancelDialog?.show()
    }

    /**
     * Cancelable upsell with the same purchase options. It is kept in proAccountDialog so
     * onPurchasesUpdated can close it after a successful purchase.
     */
    fun showProAccountDialog() {
        tracker?.send(HitBuilders.EventBuilder().setCategory("PRO").setAction("PRO_DIALOG").setLabel("SHOW").build())

        proAccountDialog = Dialog(this)
        proAccountDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        proAccountDialog?.window!!.attributes.windowAnimations = R.style.DialogAnimation

        proAccountDialog?.setContentView(R.layout.to_subscribe_layout)
        proAccountDialog?.findViewById<TextView>(R.id.noButton)?.setOnClickListener {
            proAccountDialog?.dismiss()

            tracker?.send(HitBuilders.EventBuilder().setCategory("PRO").setAction("PRO_DIALOG").setLabel("CANCEL").build())
        }

        proAccountDialog?.findViewById<TextView>(R.id.threeMonthsSubscribeButton)?.setOnClickListener {
            this.threeMonthsSubscribe()
            tracker?.send(
                HitBuilders.EventBuilder().setCategory("PRO").setAction("PRO_DIALOG").setLabel("THREE_MONTH_SUBSCRIBE").build()
            )
        }

        proAccountDialog?.findViewById<TextView>(R.id.yearSubscribeButton)?.setOnClickListener {
            this.yearSubscribe()

            tracker?.send(HitBuilders.EventBuilder().setCategory("PRO").setAction("PRO_DIALOG").setLabel("YEAR_SUBSCRIBE").build())
        }

        proAccountDialog?.findViewById<TextView>(R.id.buyButton)?.setOnClickListener {
            this.buy()

            tracker?.send(HitBuilders.EventBuilder().setCategory("PRO").setAction("PRO_DIALOG").setLabel("BUY").build())
        }

        proAccountDialog?.show()
    }

    /**
     * All four conditions must hold. For example, with 5 counted sessions, no rating, no earlier
     * display and a connected network, the dialog shows; with 4 sessions it does not. Sessions are
     * counted only when 10 minutes separate them, as updateSessionCount enforces.
     */
    fun tryShowRateDialog() {
        val isRated = sharedPreferences.getBoolean(KEY_IS_RATED, false)
        val isRateDialogShowed = sharedPreferences.getBoolean(KEY_IS_RATE_DIALOG_SHOWED, false)
        val sessionCount = this.getSessionCount()

        println("***: session: $sessionCount")

        if (!isRated && !isRateDialogShowed && sessionCount >= 5 && this.isNetworkAvailable()) {
            this.showRateDialog()
        }
    }

    /**
     * The flag is stored before showing, so the automatic path shows it at most once. The drawer's
     * rate item calls this method directly and bypasses every check in tryShowRateDialog.
     */
    fun showRateDialog() {
        sharedPreferences.edit().putBoolean(KEY_IS_RATE_DIALOG_SHOWED, true).apply()

        rateDialog = RateDialogFragment()
        // RateDialogFragment is an android.app.DialogFragment, so it goes through the framework
        // fragmentManager rather than supportFragmentManager.
        rateDialog?.show(fragmentManager, "RateDialog")

        tracker?.send(HitBuilders.EventBuilder().setCategory("RATING").setAction("SHOW").build())
    }

    /**
     * Full-screen dialog with a transparent background over the main layout, showing a blinking
     * tap hint. SplashClickListener receives the dialog and both locker views, so it owns the hide
     * animation and dismissal when the logo is tapped.
     */
    private fun setupSplash() {
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.splash_layout)
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        val logoImg = dialog.findViewById<ImageView>(R.id.logoImageView)!!
        val tapToContinueTextView = dialog.findViewById<TextView>(R.id.tapToContinueTextView)!!
        val topLocker = dialog.findViewById<FrameLayout>(R.id.topLocker)!!
        val bottomLocker = dialog.findViewById<FrameLayout>(R.id.bottomLocker)!!

        tapToContinueTextView.visibility = View.VISIBLE
        val alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha)
        tapToContinueTextView.startAnimation(alphaAnimation)

        logoImg.setOnClickListener(SplashClickListener(this, tapToContinueTextView, alphaAnimation, logoImg, dialog, topLocker, bottomLocker))
        dialog.show()
    }

    /**
     * Runs after the splash has gone; the bookmark offer is the next step of startup.
     */
    fun splashScreenHidden() {
        this.tryShowBookmarkDialog()
    }

    var bookmark: Bookmark? = null

    /**
     * The Bookmark is read through FileManager under "BOOKMARK". The field stays set only when the
     * dialog is about to offer it; otherwise it is cleared so readers of bookmark see null.
     */
    private fun tryShowBookmarkDialog() {
        bookmark = FileManager.loadObject(this, "BOOKMARK", null) as Bookmark?
        if (bookmark != null && !sharedPreferences.getBoolean(KEY_DO_NOT_SHOW_BOOKMARK, false)) {
            this.showBookmarkDialog()
        } else {
            bookmark = null
        }
    }

    /**
     * "Yes" leaves bookmark set and switches to PDD_PAGE, so that state can read it. "No" and "do
     * not show" clear it, and only "do not show" persists the opt-out.
     */
    private fun showBookmarkDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation

        dialog.setContentView(R.layout.bookmark_layout)

        dialog.findViewById<TextView>(R.id.noButton).setOnClickListener {
            bookmark = null
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.yesButton).setOnClickListener {
            dialog.dismiss()
            goToBookmark()
        }

        dialog.findViewById<TextView>(R.id.doNotShowButton).setOnClickListener {
            bookmark = null
            dialog.dismiss()

            sharedPreferences.edit().putBoolean(KEY_DO_NOT_SHOW_BOOKMARK, true).apply()
        }

        dialog.setCancelable(false)
        dialog.show()
    }

    private fun goToBookmark() {
        this.setState(ViewStateEnum.PDD_PAGE)
    }


    /**
     * Each navigation item closes an open drawer first, then changes state or starts an external
     * activity. The pro item and the theme radios leave the drawer open.
     */
    private fun addListeners() {
        logoImageView.setOnClickListener({
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            openUrl(VELBETRA_SITE_URL)
        })

        homeTextView.setOnClickListener({
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            setState(ViewStateEnum.CONTENT)
        })

        pddTextView.setOnClickListener({
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            setState(ViewStateEnum.PDD_CONTENT)
        })

        testPddTextView.setOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            tracker?.send(HitBuilders.EventBuilder().setCategory("PROMOTION").setAction("EXAM").setLabel("INSTALL").build())
            this.runAppOrOpenPlayMarket(EXAM_APP)
        }

        signsTextView.setOnClickListener({
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            setState(ViewStateEnum.SIGN_CONTENT)
        })

        razmetkaTextView.setOnClickListener({
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            setState(ViewStateEnum.RAZMETKA)
        })

        finesTextView.setOnClickListener({
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            setState(ViewStateEnum.FINES)
        })

        rateTextView.setOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            this.showRateDialog()
        }

        shareTextView.setOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            this.share()
        }

        signsExamContainer.setOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            this.runAppOrOpenPlayMarket(SINGS_EXAM_APP)
        }

        backToTestButton.setOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            this.finish()
        }

        privacyPolicyTextView.setOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            setState(ViewStateEnum.PRIVACY_POLICY)
        }

        proAccountTextView.setOnClickListener {
            if (mIsProAccount) {
                this.unSubscribe()
            } else {
                showProAccountDialog()
            }
        }

        telegramTextView.setOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            this.openUrl(TELEGRAM_CHANEL_URL)
        }

        // Both theme radios go through changeTheme, which ignores a click on the already active
        // theme.
        whiteThemeRadioButton.setOnClickListener {
            this.changeTheme(AppThemeEnum.WHITE)
        }

        blackThemeRadioButton.setOnClickListener {
            this.changeTheme(AppThemeEnum.BLACK)
        }
    }

    /**
     * The new theme name is stored, then the app restarts, because the theme is applied only in
     * onCreate before setContentView.
     */
    private fun changeTheme(newAppTheme: AppThemeEnum) {
        if (this.appTheme == newAppTheme) {
            return
        }

        this.appTheme = newAppTheme
        sharedPreferences.edit().putString(KEY_THEME, appTheme.toString()).apply()
        updateChooseThemeUI()
        restartApp()
    }

    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onSupportNavigateUp(): Boolean {
        this.onBackPressed()
        return true
    }

    /**
     * A stored theme name that matches no AppThemeEnum constant makes valueOf throw; a missing one
     * falls back to WHITE.
     */
    private fun loadData() {
        mIsFreePeriod = sharedPreferences.getBoolean("mIsFreePeriod", true)
        this.loadLocale()
        dataManager.loadData(this)

        val themeStr = sharedPreferences.getString(KEY_THEME, AppThemeEnum.WHITE.toString())
        appTheme = AppThemeEnum.valueOf(themeStr)
    }


    fun loadLocale() {
        // FileManager returns the stored Locale, or Locale.getDefault() when nothing was saved, so
        // the cast expects a Locale either way.
        locale = FileManager.loadObject(this, "locale", Locale.getDefault()) as Locale

        this.changeResoucesByLocale(locale)
    }

    /**
     * Changes the JVM default locale and the base context's resource configuration. It runs in
     * onCreate and again in every onResume, so string lookups keep the chosen language after the
     * system resets the configuration.
     */
    private fun changeResoucesByLocale(locale: Locale?) {
        Locale.setDefault(locale)

        val config = Configuration()
        config.locale = locale
        val res = baseContext.resources
        res.updateConfiguration(config, res.displayMetrics)
    }

    /**
     * Property initializers run when the object is constructed, so dataManager exists before
     * onCreate calls loadData, even though it is declared further down.
     */
    val dataManager = DataManager()

    /**
     * Builds one JSON object for each of the 88 string resources page0_1_1 to page0_1_88, adding
     * the matching page0_c1_i text when it exists. getIdentifier returns 0 for a missing name,
     * which yields an empty description. The array is then handed to an ACTION_SEND chooser as
     * plain text.
     */
    fun createJsonText() {
        val jsonArray = JSONArray()

        for (i in 1..88) {

            val jsonObject = JSONObject()

            val idGeneral = this.getResources().getIdentifier("page0_1_$i", "string", this.getPackageName())
            // This lookup has no 0 guard, so a missing page0_1_i resource makes getString throw
            // Resources.NotFoundException.
            val content = this.getResources().getString(idGeneral)
            jsonObject.put(PddPageRowObject.CONTENT, content)
            jsonObject.put(PddPageRowObject.LINKED_IMG_AFTER_CONTENT_LIST, JSONArray())
            jsonObject.put(PddPageRowObject.IMG_LIST, JSONArray())

            val id = this.getResources().getIdentifier("page0_c1_$i", "string", this.getPackageName())
            val description = if (id == 0) "" else this.getResources().getString(id)
            jsonObject.put(PddPageRowObject.DESCRIPTION, description)
            jsonObject.put(PddPageRowObject.LINKED_IMG_IN_DESCRIPTION_LIST, JSONArray())

            jsonArray.put(jsonObject)
        }

        val i = Intent(Intent.ACTION_SEND)
        i.setType("text/plain")
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf("developer@example.com"))
        i.putExtra(Intent.EXTRA_SUBJECT, "subject of email")
        i.putExtra(Intent.EXTRA_TEXT, jsonArray.toString())
        // When no app can handle ACTION_SEND, the exception is caught and a toast is shown
        // instead.
        try {
            startActivity(Intent.createChooser(i, "Send mail..."))
        } catch (ex: android.content.ActivityNotFoundException) {
            Toast.makeText(this@MainActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Back first closes an open drawer; only otherwise does the controller handle it as screen
     * navigation.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            viewStateController?.onBackPressed()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        // The search item starts hidden. The locale button is labelled with the language a tap
        // would switch to, so it shows "RU" while Ukrainian is active.
        searchItem = menu.findItem(R.id.action_search)
        searchView = searchItem!!.actionView as SearchView
        searchItem!!.isVisible = false
        localeButton = menu.findItem(R.id.localeButton)
        localeButton!!.setTitle(if (this.isUA()) "RU" else "UA")

        accountStatusButton = menu.findItem(R.id.accountStatusButton)
        updateProLabel()

        println("** S: onCreateOptionsMenu")
        // Re-applies the current state once the menu items exist, since searchItem and the other
        // menu fields are null until this method runs.
        this.setState(viewStateController?.currentState)
        return true
    }

    /**
     * Null-safe because it can run before onCreateOptionsMenu has assigned accountStatusButton.
     */
    private fun updateProLabel() {
        accountStatusButton?.setTitle(if (this.isProAccount()) "PRO" else "FREE")
    }

    /**
     * Returns true for every item, including ids it does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.localeButton -> {
                this.changeLanguage()
            }
            R.id.accountStatusButton -> {
                showAccountStatusDialog()
            }
        }

        return true
    }

    /**
     * Toggles between the two languages: a "uk_UA" locale makes isUA true, so "ru" is saved, and
     * the reverse. The app is then restarted so onCreate loads the new locale.
     */
    private fun changeLanguage() {
        locale = Locale(if (this.isUA() == true) "ru" else "uk")
        println("***D: ${locale!!.getDisplayLanguage()}")

        FileManager.saveObject(this, "locale", locale)
        restartApp()
    }

    /**
     * The selected index is held in a captured var that each radio click updates. The positive
     * button maps index 0 to "uk" and anything else to "ru", then saves and restarts.
     */
    private fun showLanguageDialog() {
        // Item 0 is Ukrainian, item 1 is Russian
        var language = if (this.isUA() == false) 1 else 0

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.language))
        builder.setSingleChoiceItems(R.array.language, language,
            DialogInterface.OnClickListener { dialog, item ->

                language = item
            })

        builder.setPositiveButton(getString(R.string.choice), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                locale = Locale(if (language == 0) "uk" else "ru")
                FileManager.saveObject(this@MainActivity, "locale", locale)

                di.dismiss()
                restartApp()
            }
        })
        builder.setNeutralButton(getString(R.string.close), NoOpClickListener)

        val alert = builder.create()
        alert.show()
    }

    /**
     * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP, so onCreate runs again and
     * reads the saved theme and locale.
     */
    private fun restartApp() {
        val context = baseContext
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)

    }

    /**
     * Only the pdd and sign menu ids change state; the drawer closes for every item.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.pdd -> this.setState(ViewStateEnum.PDD_CONTENT)
            R.id.sign -> this.setState(ViewStateEnum.SIGN_CONTENT)
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }


    /**
     * There is no animation when leaving the SPLASH state. Forward moves slide the new fragment in
     * from the right, and backward moves slide it in from the left. viewStateController must
     * already exist.
     */
    fun replaceFragment(fragment: BaseFragment, isForward: Boolean) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        if (viewStateController!!.currentState != ViewStateEnum.SPLASH) {
            if (isForward) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            }
        }

        fragmentTransaction.replace(R.id.frame_container, fragment)
        fragmentTransaction.commit()

    }

    /**
     * Exceptions thrown by the controller during a transition are printed and swallowed, so the
     * current screen stays as it was.
     */
    fun setState(newState: ViewStateEnum?) {
        try {
            viewStateController?.setCurrentState(newState, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stores the controller state and the free-period time counted so far, so recreation does not
     * restart the free period at 0.
     */
    override fun onSaveInstanceState(toSave: Bundle) {
        super.onSaveInstanceState(toSave)
        viewStateController?.save(toSave)

        toSave.putLong(KEY_SESSION_TIME, sessionTime)
    }

    /**
     * Display size in pixels, stored in static companion fields shared by all instances.
     */
    private fun initScreenSize() {
        val wm = windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        SCREEN_WIDTH = size.x
        SCREEN_HEIGHT = size.y
    }


    /**
     * Two passes over every theme. The first pass accepts only a sign whose single image equals
     * imgSrc; the second accepts any sign whose list contains it. For example, if sign A has [x,
     * y] and sign B has [x], getSign("x") returns B even when A comes earlier. A theme whose signs
     * are null is skipped, and the result is null when nothing matches.
     */
    fun getSign(imgSrc: String): Sign? {
        var result: Sign? = null

        for (theme in SignThemeEnum.values()) {
            for (sign in dataManager.getSigns(theme) ?: continue) {
                if (sign.imgList.size == 1 && sign.imgList[0] == imgSrc) {
                    result = sign
                    break
                }
            }

            if (result != null) {
                break
            }
        }

        if (result == null) {
            for (signThemeEnum in SignThemeEnum.values()) {
                for (sign in dataManager.getSigns(signThemeEnum) ?: continue) {
                    if (sign.imgList.contains(imgSrc)) {
                        result = sign
                        break
                    }
                }

                if (result != null) {
                    break
                }
            }
        }

        return result
    }

    fun updateScreenTitle(screenTitle: String) {
        toolbar.title = screenTitle
    }

    /**
     * "uk_UA" and "uk" give true, while "uk_RU" and "ru" give false. A null locale becomes the
     * string "null", which also gives false.
     */
    fun isUA(): Boolean {
        return locale.toString().contains("uk") && locale.toString() != "uk_RU"
    }

    /**
     * Shares a store link built from this app's package name as plain text.
     */
    fun share() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "http://play.google.com/store/apps/details?id=" + this.packageName
        )
        shareIntent.type = "text/plain"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.share_chooser_label)
            )
        )
    }

    /**
     * Opens the app if it has a launch intent. Otherwise it tries the market: scheme and, when no
     * store app handles that, falls back to the web store page.
     */
    fun runAppOrOpenPlayMarket(app: String) {
        val intent = packageManager.getLaunchIntentForPackage(app)

        if (intent != null) {
            startActivity(intent)
        } else {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$app")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app)))
            }
        }
    }

    /**
     * Counts as installed only when the package has a launch intent.
     */
    fun isInstalled(app: String): Boolean {
        val intent = packageManager.getLaunchIntentForPackage(app)
        return intent != null
    }

    /**
     * Only a rating of 5 opens the store page; lower ratings get a toast. Every rating is sent
     * with its value, marks the app as rated and hides the drawer's rate item.
     */
    fun rate(rating: Int) {
        if (rating == 5) {
            tracker?.send(HitBuilders.EventBuilder().setCategory("RATING").setAction("SUBMIT_5").build())
            this.openAppMarketPage()
        } else {
            Toast.makeText(this, getString(R.string.reward_item_2), Toast.LENGTH_SHORT).show()
        }

        tracker?.send(
            HitBuilders.EventBuilder()
                .setCategory("RATING")
                .setAction("CLICK")
                .setLabel("SUBMIT")
                .setValue(rating.toLong())
                .build()
        )

        sharedPreferences.edit().putBoolean(KEY_IS_RATED, true).apply()
        updateRateUI()
    }

    /**
     * Runs on every resume and after rate, so the drawer item disappears as soon as KEY_IS_RATED
     * is stored.
     */
    private fun updateRateUI() {
        val isRated = sharedPreferences.getBoolean(KEY_IS_RATED, false)
        rateTextView.visibility = if (isRated) View.GONE else View.VISIBLE
    }

    /**
     * Tries the market: URI first, then the https store page, and shows a toast only when both
     * fail.
     */
    private fun openAppMarketPage() {
        val appPackageName = this.packageName
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$appPackageName")
        if (!tryStartActivity(intent)) {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            if (!tryStartActivity(intent)) {
                Toast.makeText(
                    this,
                    "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Turns a missing handler into false instead of an exception, so callers can try another URI.
     */
    protected fun tryStartActivity(aIntent: Intent): Boolean {
        return try {
            startActivity(aIntent)
            true
        } catch (e: ActivityNotFoundException) {
            // Market could not be launched for any reason
            false
        }

    }


    fun getScreenWidth(): Int {
        return SCREEN_WIDTH
    }

    fun getScreenHeight(): Int {
        return SCREEN_HEIGHT
    }

    /**
     * Moves the toolbar up by its bottom coordinate, placing it fully above the screen;
     * showToolbar animates it back to 0.
     */
    fun hideToolbar() {
        this.toolbar.animate().translationY((-this.toolbar.getBottom()).toFloat()).setInterpolator(AccelerateInterpolator()).start()
    }

    fun showToolbar() {
        this.toolbar.animate().translationY(0f).setInterpolator(DecelerateInterpolator()).start()
    }

    /**
     * The visit button appends "uk" or "ru", chosen by isUA, to the partner base URL and closes
     * the dialog first.
     */
    fun showTestPddCommingSoonDialog() {
        val installDialog = Dialog(this)
        installDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        installDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation

        installDialog.setContentView(R.layout.test_pdd_comming_soon_layout)
        installDialog.findViewById<TextView>(R.id.noButton).setOnClickListener(TestPddComingSoonClickListener(installDialog))

        val visitButton = installDialog.findViewById<Button>(R.id.visitSiteButton) as Button
        visitButton.setOnClickListener({
            installDialog.dismiss()
            openUrl(GREEENWAY_SITE_URL + if (isUA()) "uk" else "ru")
        })

        installDialog.show()
    }

    /**
     * For example, on the 4th call the dialog appears if it was never shown, the exam app is not
     * installed and freePeriodCancelDialog was never created; the counter then resets. The flag
     * set in showPromoteExamDialog makes this happen at most once in total.
     */
    fun tryShowPromoteExamDialog() {
        this.promoteExamTryCount++

        if (!sharedPreferences.getBoolean(KEY_EXAM_PROMOTION_SHOWED, false) && !this.isInstalled(EXAM_APP) &&
            promoteExamTryCount >= 4 && freePeriodCancelDialog == null
        ) {
            this.showPromoteExamDialog()
            this.promoteExamTryCount = 0
        }
    }

    /**
     * The shown flag is persisted right after show(), whatever the user chooses.
     */
    fun showPromoteExamDialog() {
        tracker?.send(HitBuilders.EventBuilder().setCategory("PROMOTION").setAction("EXAM").setLabel("SHOW").build())

        var installDialog: Dialog? = Dialog(this)
        installDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        installDialog?.window!!.attributes.windowAnimations = R.style.DialogAnimation

        installDialog?.setContentView(R.layout.promote_exam_layout)
        installDialog?.findViewById<TextView>(R.id.noButton)?.setOnClickListener {
            installDialog?.dismiss()

            tracker?.send(HitBuilders.EventBuilder().setCategory("PROMOTION").setAction("EXAM").setLabel("CANCEL").build())
        }

        installDialog?.findViewById<Button>(R.id.installButton)?.setOnClickListener {
            this.runAppOrOpenPlayMarket(EXAM_APP)

            tracker?.send(HitBuilders.EventBuilder().setCategory("PROMOTION").setAction("EXAM").setLabel("INSTALL").build())
        }

        installDialog?.show()

        sharedPreferences.edit().putBoolean(KEY_EXAM_PROMOTION_SHOWED, true).apply()
    }

    /**
     * Locale is re-applied first. Purchases are refreshed only when BillingManager reports an OK
     * client response. Any old free-period timer is cancelled before a new one starts, so only one
     * ticks; its first tick runs immediately (delay 0) and then every TIMING_STEP ms.
     */
    override fun onResume() {
        super.onResume()
        this.changeResoucesByLocale(locale)

        if (mBillingManager != null
            && mBillingManager!!.getBillingClientResponseCode() == BillingClient.BillingResponse.OK
        ) {
            mBillingManager!!.queryPurchases()
        }

        if (mIsFreePeriod) {
            freePeriodTimer?.cancel()
            freePeriodTimer = Timer()
            freePeriodTimer?.schedule(object : TimerTask() {
                override fun run() {
                    this@MainActivity.updateTiming()
                }
            }, 0L, TIMING_STEP)
        }

        // Counts a new session only when enough time has passed since the last counted one, so
        // frequent resumes do not inflate the count used by tryShowRateDialog.
        updateSessionCount()
        this.updateRateUI()
    }

    /**
     * Runs on the Timer thread and adds 1000 ms per tick. Both conditions are needed. With
     * FREE_PERIOD at 90000, the 90th tick reaches the time limit, but the period ends only once
     * the stored scroll count is at least 35. The UI work is posted to the main thread, and
     * cancelling here stops further ticks.
     */
    private fun updateTiming() {
        sessionTime += TIMING_STEP
        if (mIsFreePeriod) {
            if (sharedPreferences.getInt(KEY_SCROLL_COUNT_IN_PDD_SECTION, 0) > FREE_PERIOD_MIN_SCROLL_COUNT &&
                sessionTime >= FREE_PERIOD
            ) {
                runOnUiThread(Runnable { freePeriodCanceled() })
                freePeriodTimer?.cancel()
            }
        }
    }

    /**
     * Releases the billing connection and stops the timer thread before the activity goes away.
     */
    override fun onDestroy() {
        if (mBillingManager != null) {
            mBillingManager!!.destroy()
        }
        freePeriodTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Stopping the timer here means free-period time accrues only while the activity is in the
     * foreground.
     */
    override fun onPause() {
        freePeriodTimer?.cancel()
        super.onPause()
    }

    private fun unSubscribe() {
        TODO("not implemented")
    }


    /**
     * When mIsProAccount is already true, the same SKU is also passed as the list of old SKUs;
     * otherwise a plain subscription flow starts. Both branches require the BillingManager created
     * in onCreate.
     */
    fun threeMonthsSubscribe() {
        if (mIsProAccount) {
            val oldSkus = ArrayList<String>()
            oldSkus.add("pro_subs")
            mBillingManager!!.initiatePurchaseFlow("pro_subs", oldSkus, BillingClient.SkuType.SUBS)
        } else {
            mBillingManager!!.initiatePurchaseFlow("pro_subs", BillingClient.SkuType.SUBS)
        }
    }

    /**
     * Same pattern as threeMonthsSubscribe, using the yearly subscription SKU.
     */
    fun yearSubscribe() {
        if (mIsProAccount) {
            val oldSkus = ArrayList<String>()
            oldSkus.add("year_pro_subs")
            mBillingManager!!.initiatePurchaseFlow("year_pro_subs", oldSkus, BillingClient.SkuType.SUBS)
        } else {
            mBillingManager!!.initiatePurchaseFlow("year_pro_subs", BillingClient.SkuType.SUBS)
        }
    }

    /**
     * One-time in-app purchase rather than a subscription.
     */
    fun buy() {
        mBillingManager!!.initiatePurchaseFlow("pro_sku", BillingClient.SkuType.INAPP)
    }

    /**
     * A purchase or an active free period both count as pro for the UI and for gating.
     */
    fun isProAccount(): Boolean {
        return mIsProAccount || mIsFreePeriod
    }

    /**
     * Does nothing when the value is unchanged, so the UI updates only on actual transitions.
     */
    fun changeProAccountStatus(newValue: Boolean) {
        if (newValue == mIsProAccount) {
            return
        }

        mIsProAccount = newValue
        this.updateProAccountUI()
        this.updateProLabel()
    }

    /**
     * The upsell item in the drawer is hidden while the user counts as pro, including during the
     * free period.
     */
    private fun updateProAccountUI() {
        proAccountTextView.visibility = if (this.isProAccount()) View.GONE else View.VISIBLE
    }

    // A new session is counted only if at least 10 minutes passed since the last one.
    @Synchronized
    fun updateSessionCount(): Boolean {
        if (sharedPreferences == null) {
            return false
        }

        val currentTime = System.currentTimeMillis()

        // The first launch time is written once, when the key is still missing (read as 0).
        if (sharedPreferences.getLong(KEY_FIRST_LAUNCH_DATE, 0) == 0L) {
            sharedPreferences.edit().putLong(KEY_FIRST_LAUNCH_DATE, currentTime).apply()
        }

        // A stored 0 means no session yet, which is normalised to -1 so that the 10-minute check
        // is skipped.
        val lastSessionDate = sharedPreferences.getLong(
            KEY_LAST_SESSION_DATE,
            0
        ).let { if (it > 0) it else -1 }

        val session = this.getSessionCount()

        // Example: last counted session at 12:00 and now 12:09 gives 9 minutes, so false is
        // returned and the last date is left alone. The gap is therefore measured from the last
        // counted session, not from the last resume.
        if (lastSessionDate != -1L && Tools.toMinutes(Tools.getDuration(lastSessionDate, currentTime)) < 10)
            return false

        // Two separate apply calls store the incremented count and the new session time.
        sharedPreferences.edit().putLong(KEY_SESSION_COUNT, session + 1).apply()

        sharedPreferences.edit().putLong(KEY_LAST_SESSION_DATE, currentTime).apply()

        return true
    }

    private fun getSessionCount(): Long {
        return sharedPreferences.getLong(KEY_SESSION_COUNT, 0)
    }

    /**
     * Checks only the active network's connected flag; a null active network counts as offline.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }


    /**
     * Bridges BillingManager results to pro status.
     */
    private inner class UpdateListener : BillingManager.BillingUpdatesListener {
        override fun onBillingClientSetupFinished() {
            println("***: onBillingClientSetupFinished")
        }

        override fun onConsumeFinished(token: String, result: Int) {
        }

        /**
         * Pro status is first reset to false, then set to true if any purchase has one of the
         * three known SKUs. An empty list, or one without those SKUs, therefore drops pro status;
         * on a match both upsell dialogs are closed.
         */
        override fun onPurchasesUpdated(purchases: List<Purchase>) {
            this@MainActivity.changeProAccountStatus(false)
            println("***: onPurchasesUpdated: ${purchases.size}")
            for (purchase in purchases) {
                when (purchase.sku) {
                    "pro_sku", "pro_subs", "year_pro_subs" -> {
                        changeProAccountStatus(true)
                        proAccountDialog?.dismiss()
                        freePeriodCancelDialog?.dismiss()
                    }
                }
            }
        }
    }

    fun isWhiteTheme(): Boolean {
        return appTheme == AppThemeEnum.WHITE
    }

    /**
     * Pro users, including those in the free period, see a description dialog with one close
     * button; everyone else sees the upsell.
     */
    private fun showAccountStatusDialog() {
        if (this.isProAccount()) {
            val dialog = Dialog(this)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation

            dialog.setContentView(R.layout.pro_account_description_dialog)

            dialog.findViewById<TextView>(R.id.yesButton).setOnClickListener {
                dialog.dismiss()
            }


            dialog.show()
        } else {
            showProAccountDialog()
        }
    }

    /**
     * The screen sizes are static and written by initScreenSize. They are shared by every activity
     * instance and read through getScreenWidth and getScreenHeight.
     */
    companion object {
        var SCREEN_HEIGHT: Int = 0
        var SCREEN_WIDTH: Int = 0

        val SINGS_EXAM_APP = "com.norbevan.signsukraineexamlight"
        val VELBETRA_SITE_URL = "https://developer.example/"
        val GREEENWAY_SITE_URL = "https://partner.example/test-pdd/"
        val EXAM_APP = "com.velbetra.pddexamua"
        val TELEGRAM_CHANEL_URL = "https://t.me/example_channel"

        /**
         * Foreground milliseconds: 90 seconds of ticks counted by updateTiming.
         */
        val FREE_PERIOD = 90000L
        val FREE_PERIOD_TEST = 15 * 1000L
        /**
         * The timer period, and also the amount added to sessionTime on each tick.
         */
        val TIMING_STEP = 1000L

        val KEY_FIRST_LAUNCH_DATE = "KEY_FIRST_LAUNCH_DATE"
        val KEY_LAST_SESSION_DATE = "KEY_LAST_SESSION_DATE"
        val KEY_SESSION_COUNT = "KEY_SESSION_COUNT"
        val KEY_IS_RATE_DIALOG_SHOWED = "KEY_IS_RATE_DIALOG_SHOWED"
        val KEY_IS_RATED = "KEY_IS_RATED"
        val KEY_SESSION_TIME = "KEY_SESSION_TIME"
        val KEY_THEME = "KEY_SESSION_TIME"
        val KEY_DO_NOT_SHOW_BOOKMARK = "KEY_DO_NOT_SHOW_BOOKMARK"
        val KEY_EXAM_PROMOTION_SHOWED = "KEY_EXAM_PROMOTION_SHOWED"
        val KEY_SCROLL_COUNT_IN_PDD_SECTION = "KEY_SCROLL_COUNT_IN_PDD_SECTION"

        /**
         * updateTiming compares with >, so at least 35 stored scrolls are needed before the free
         * period can end.
         */
        val FREE_PERIOD_MIN_SCROLL_COUNT = 34
    }
}
