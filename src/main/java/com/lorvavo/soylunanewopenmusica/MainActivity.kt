/*
 * Hosts a two-tab screen whose tabs and swipeable pages stay in step, and places ads around it.
 * onCreate binds the views, wires the pager and tab host to select each other, and requests a
 * first full-screen interstitial that shows as soon as it loads. actionItemClicked runs a given
 * click action and requests another interstitial on every third call. Public helpers switch the
 * bottom ad area between a banner and a native ad, or hide it. Back opens a rating dialog instead
 * of closing, and only that dialog's exit button finishes the activity.
 */
package com.lorvavo.soylunanewopenmusica

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController

import it.neokree.materialtabs.MaterialTab
import it.neokree.materialtabs.MaterialTabHost
import it.neokree.materialtabs.MaterialTabListener

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity(), MaterialTabListener {

    internal var toolbar: Toolbar? = null
    internal lateinit var tabHost: MaterialTabHost
    private var mAdapter: TabsPagerAdapter? = null
    private var viewPager: ViewPager? = null
    /**
     * Tab titles, filled in onCreate; index i becomes tab position i, which onTabSelected passes
     * straight to the pager as a page index.
     */
    private val tabs = arrayOfNulls<String>(2)
    private var menu: Menu? = null
    /**
     * Counts clicks since the last interstitial request; actionItemClicked keeps it within 0..2.
     */
    private var clickCount = 0
    private var actionClickItem: ActionClickItem? = null
    private var mAdViewNative: NativeExpressAdView? = null
    private var mVideoController: VideoController? = null


    private var adBanner: AdView? = null
    private var adNative: NativeExpressAdView? = null
    private var linearAds: LinearLayout? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var doubleBackToExitPressedOnce: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        this.toolbar = findViewById(R.id.toolbar) as Toolbar
        // setSupportActionBar must run before supportActionBar is read, since the !! calls below
        // throw if no action bar has been set.
        setSupportActionBar(this.toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        supportActionBar!!.setIcon(R.drawable.ic_launcher)
        this.toolbar!!.setTitle(getString(R.string.app_name))
        setSupportActionBar(this.toolbar)
        this.toolbar = findViewById(R.id.toolbar) as Toolbar
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // These lookups must run before any bottom-ad helper is called, because those helpers
        // dereference the fields with !!.
        linearAds = findViewById(R.id.ad_linear) as LinearLayout
        adBanner = findViewById(R.id.adView) as AdView
        adNative = findViewById(R.id.adNative) as NativeExpressAdView
        this.tabHost = findViewById(R.id.tabHost) as MaterialTabHost

        this.viewPager = findViewById(R.id.pager) as ViewPager


        this.mAdapter = TabsPagerAdapter(supportFragmentManager)
        this.viewPager!!.setAdapter(this.mAdapter)
        // Swipes update the selected tab here, while onTabSelected moves the pager on tab taps,
        // keeping the two in step in either direction.
        this.viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@MainActivity.tabHost.setSelectedNavigationItem(position)
            }
        })

        this.tabs[0] = getString(R.string.tabs_title_1)
        this.tabs[1] = getString(R.string.tabs_title_2)
        for (tabName in this.tabs) {
            this.tabHost.addTab(this.tabHost.newTab().setText(tabName).setTabListener(this))
        }
        // Requests the first interstitial at launch; its listener shows it the moment it loads.
        generateInterstitialAd()

    }

    /**
     * Replaces mInterstitialAd with a fresh instance on each call and starts loading it; nothing
     * waits for the result, because the listener shows the ad from its callback.
     */
    private fun generateInterstitialAd() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.setAdUnitId(getString(R.string.inters_ad_unit_id))
        this.mInterstitialAd!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Reads the field at callback time and shows the ad only if it reports itself
                // loaded.
                if (this@MainActivity.mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
                    this@MainActivity.mInterstitialAd!!.show()
                }
            }

            override fun onAdFailedToLoad(i: Int) {
                if (this@MainActivity.mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
                    this@MainActivity.mInterstitialAd!!.show()
                }
            }
        })

        val adRequest = AdRequest.Builder()
                .build()
        mInterstitialAd!!.loadAd(adRequest)
    }

    /**
     * Switches the bottom area to the native ad and sends it a new request on every call; the
     * banner is only hidden.
     */
    fun showNativeOnBottom() {
        adBanner!!.setVisibility(View.GONE)
        adNative!!.setVisibility(View.VISIBLE)
        val adRequestBuilder = AdRequest.Builder()

        adNative!!.loadAd(adRequestBuilder.build())
    }

    fun showBannerOnBottom() {
        adBanner!!.setVisibility(View.VISIBLE)
        val adRequestBuilder = AdRequest.Builder()
        adBanner!!.loadAd(adRequestBuilder.build())
        adNative!!.setVisibility(View.GONE)
    }

    /**
     * Shows the whole bottom container; which child ad is visible stays as showNativeOnBottom or
     * showBannerOnBottom last left it.
     */
    fun showAdsBottom() {
        linearAds!!.setVisibility(View.VISIBLE)


    }

    fun hideAdsBottom() {
        linearAds!!.setVisibility(View.GONE)
    }

    /**
     * Runs the click right away, then counts it. Starting from 0, three calls leave the counter at
     * 1, 2 and then 3; 3 is over 2, so it resets to 0 and a new interstitial is requested, giving
     * one request per three clicks.
     */
    fun actionItemClicked(actionClickItem: ActionClickItem) {
        this.actionClickItem = actionClickItem
        actionClickItem.runClick()
        clickCount++
        if (clickCount > 2) {
            clickCount = 0
            generateInterstitialAd()
        }
    }

    override fun onTabSelected(tab: MaterialTab) {
        this.viewPager!!.setCurrentItem(tab.getPosition())
    }



    override fun onTabReselected(tab: MaterialTab) {

    }

    override fun onTabUnselected(tab: MaterialTab) {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        when (id) {
            R.id.menu_overflow -> return true
            R.id.menu_rateapp -> {
                val appPackageName = getPackageName()
                // Tries the store app first; if no activity handles that scheme, the
                // ActivityNotFoundException branch opens the store's web page instead.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)))
                }

                return true
            }
            R.id.menu_moreapp -> {
                val moreappUrl = getString(R.string.more_app)
                val intent = Intent(Intent.ACTION_VIEW,

                        Uri.parse(moreappUrl)
                )
                startActivity(intent)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    override fun onResume() {
        super.onResume()


    }

    /**
     * Back never closes the activity directly; it only opens the rating dialog, whose feedback-id
     * button is the way out.
     */
    override fun onBackPressed() {
        showDialogAlert()

    }

    /**
     * Builds a new dialog on each call. With a banner unit id set, the dialog's banner is loaded,
     * and only once it loads do the buttons and ad area appear and the progress bar hide; a failed
     * load is only logged, so the layout stays as inflated. With an empty id the ad area is
     * hidden.
     */
    fun showDialogAlert() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_rate)

        val feedback = dialog.findViewById(R.id.feedback) as Button
        val moreapp = dialog.findViewById(R.id.moreapp) as Button
        val progressBar=dialog.findViewById(R.id.progressBar) as ProgressBar
        val bannerAdUnitId = getString(R.string.banner_ad_unit_id)
        val layout = dialog.findViewById(R.id.linearAds) as LinearLayout


        if (bannerAdUnitId.isNotEmpty()) {
            val mAdView = dialog.findViewById(R.id.adView_rate_app) as AdView
            mAdView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    feedback.setVisibility(View.VISIBLE)
                    moreapp.setVisibility(View.VISIBLE)

                    layout.setVisibility(View.VISIBLE)
                    progressBar.setVisibility(View.GONE)
                    Log.e("Ads", "onAdLoaded rate")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.e("Ads", "onAdFailedToLoad rate")
                }
            })

            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)


        } else {
            layout.setVisibility(View.GONE)
        }

        val lp = WindowManager.LayoutParams()
        // Copies the window's current attributes so that only width, height and gravity change;
        // the MATCH_PARENT width makes the dialog span the screen, centred.
        lp.copyFrom(dialog.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.getWindow()!!.setAttributes(lp)

        // The moreapp-id button opens this app's store listing, with the same web fallback as the
        // menu entry.
        moreapp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val appPackageName = getPackageName()


                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)))
                }

            }
        })
        // The feedback-id button closes the dialog and then finishes the activity, which is how
        // pressing back ends up leaving the screen.
        feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                finish()

            }
        })
        dialog.show()
    }



    companion object {

        // Logtag of webview
        val LOG_TAG = "YourWebView"
    }
}
