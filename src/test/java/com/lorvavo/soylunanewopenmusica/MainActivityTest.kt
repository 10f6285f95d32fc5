/*
 * Exercises MainActivity after a normal launch with default content. It covers the toolbar title
 * and the two tabs kept in step with the ViewPager, the rate and more-apps menu items with their
 * web-store fallback, and the back-press rating dialog. It also checks how often banner and
 * interstitial ads load and show, counted from messages logged under the Ads tag.
 */
package com.lorvavo.soylunanewopenmusica

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The market URI targets a store app; webStoreUrl is what rating must open when no app handles
     * it.
     */
    private val storeUrl = "market://details?id=com.lorvavo.soylunanewopenmusica"
    private val webStoreUrl = "http://play.google.com/store/apps/details?id=com.lorvavo.soylunanewopenmusica"
    private lateinit var main: MainActivity

    /**
     * Every test starts from a freshly launched main screen.
     */
    @Before
    fun start() {
        serveContent()
        main = launchMain().get()
    }

    /**
     * Counts only log entries under the "Ads" tag whose message matches exactly.
     */
    private fun adLogs(message: String) = ShadowLog.getLogsForTag("Ads").count { it.msg == message }

    @Test
    fun toolbarAndTabsFollowThePagerBothWays() {
        assertEquals(main.getString(R.string.app_name), main.findViewById<Toolbar>(R.id.toolbar).title)
        val tabs = main.findViewById<ViewGroup>(R.id.tabHost)
        val pager = main.findViewById<ViewPager>(R.id.pager)
        assertEquals(listOf(main.getString(R.string.tabs_title_1), main.getString(R.string.tabs_title_2)),
                (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        assertTrue(tabs.getChildAt(0).isSelected)

        // A tab click moves the pager and the selection; setting the pager below moves the
        // selection back, so the sync works both ways.
        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        assertTrue(tabs.getChildAt(1).isSelected)

        pager.currentItem = 0
        assertTrue(tabs.getChildAt(0).isSelected)
        assertFalse(tabs.getChildAt(1).isSelected)
    }

    @Test
    fun menuRatesInTheStoreAndShowsMoreApps() {
        shadowOf(main).clickMenuItem(R.id.menu_rateapp)
        // Compares the whole intent URI, so the action must match as well as the data.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)).toUri(0), shadowOf(main).nextStartedActivity.toUri(0))

        shadowOf(main).clickMenuItem(R.id.menu_moreapp)
        assertEquals(Uri.parse(main.getString(R.string.more_app)), shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun rateFallsBackToTheWebStoreWithoutAStoreApp() {
        val app = RuntimeEnvironment.getApplication()
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
        // activity resolves. Only the web URL gets a resolver, so the market intent fails and the
        // app must retry with the web URL.
        shadowOf(app).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(webStoreUrl)), browser)

        shadowOf(main).clickMenuItem(R.id.menu_rateapp)
        assertEquals(Uri.parse(webStoreUrl), shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun backOpensTheRatingDialogWhoseButtonsRateOrExit() {
        // Back does not finish the activity; it shows a dialog.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog.isShowing)
        assertFalse(main.isFinishing)
        val rate = dialog.findViewById<View>(R.id.moreapp)
        val exit = dialog.findViewById<View>(R.id.feedback)
        // The rate button (id moreapp) and exit button (id feedback) appear only once the dialog's
        // progress step ends and progressBar is gone.
        idleUntil { rate.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, exit.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.progressBar).visibility)

        rate.performClick()
        assertEquals(Uri.parse(storeUrl), shadowOf(main).nextStartedActivity.data)
        // Exit dismisses the dialog and finishes the activity.
        exit.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(main.isFinishing)
    }

    @Test
    fun adsShowAnInterstitialAtLaunchAndEveryThirdClickAndTheBanner() {
        // One interstitial is shown during launch.
        assertEquals(1, adLogs("InterstitialAd shown"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adView).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.adNative).visibility)
        assertEquals(1, adLogs("AdView loaded"))

        var clicks = 0
        val click = object : ActionClickItem { override fun runClick() { clicks++ } }
        // The first two clicks run the action at once and load no new interstitial, so "loaded"
        // stays 1. The third click loads and shows a second one, taking "loaded" from 1 to 2 and
        // "shown" to 2.
        main.actionItemClicked(click)
        main.actionItemClicked(click)
        idleUntil { true }
        assertEquals(2, clicks)
        assertEquals(1, adLogs("InterstitialAd loaded"))
        main.actionItemClicked(click)
        idleUntil { true }
        assertEquals(3, clicks)
        assertEquals(2, adLogs("InterstitialAd loaded"))
        assertEquals(2, adLogs("InterstitialAd shown"))
    }
}
