/*
 * Drives MainActivity and SubListContentActivity against served content folders and checks the
 * lists they build. It covers category rows, a category's entries with cycling arrow icons, the
 * intent a tapped entry sends, pull-to-refresh, offline loading from assets, the no-network and
 * server-error paths, and native ad placement. Several tests change the static Constant.HTML_TYPE
 * and Constant.ADS_TYPE fields, which restore() resets.
 */
package com.lorvavo.soylunanewopenmusica

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.NativeExpressAdView
import com.lorvavo.soylunanewopenmusica.adapter.RecyclerViewAdapterVer1
import com.lorvavo.soylunanewopenmusica.adapter.RecyclerViewAdapterVer2
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity
import com.lorvavo.soylunanewopenmusica.util.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The tall-screen qualifier gives the RecyclerView room to lay out enough children for the
 * getChildAt reads below. RecyclerView creates child views only for rows that fit on screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h880dp")
class ContentListTest {

    /**
     * Constant fields are process-wide statics, so a changed value would carry into later tests.
     * serveContent() is called again with no argument because some tests serve a missing folder.
     */
    @After
    fun restore() {
        Constant.HTML_TYPE = Constant.HTML_ONLINE
        Constant.ADS_TYPE = Constant.ADS_BANNER
        serveContent()
    }

    /**
     * Reads, through Robolectric's drawable shadow, which resource the row icon was created from.
     * Here row counts laid-out children, not adapter positions.
     */
    private fun icon(list: RecyclerView, row: Int) =
            shadowOf(list.getChildAt(row).findViewById<ImageView>(R.id.ivIconContent).drawable).createdFromResId

    /**
     * Icons repeat every four rows: rows 0 to 3 get arrow1 to arrow4, and row 4 starts over at
     * arrow1.
     */
    private fun assertArrowsCycle(list: RecyclerView) =
            assertEquals(listOf(R.drawable.arrow1, R.drawable.arrow2, R.drawable.arrow3, R.drawable.arrow4, R.drawable.arrow1),
                    (0..4).map { icon(list, it) })

    /**
     * Checks that the intent opens ViewContentActivity, carries the tapped entry under
     * KEY_CONTENT_TITLE, and carries a list of listSize entries under KEY_LIST_ALLCONTENT.
     */
    private fun assertOpensEntry(intent: Intent, name: String, listSize: Int) {
        assertEquals(ViewContentActivity::class.java.name, intent.component!!.className)
        assertEquals(name, intent.getParcelableExtra<ContentEntity>(Constant.KEY_CONTENT_TITLE)!!.name)
        assertEquals(listSize, intent.getParcelableArrayListExtra<ContentEntity>(Constant.KEY_LIST_ALLCONTENT)!!.size)
    }

    private fun contentList(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun categoriesListedThenTheSubListOfTheTappedOne() {
        serveContent()
        val main = launchMain().get()
        val list = contentList(main)
        val appName = main.getString(R.string.app_name)
        // Each category row shows the app name where an entry row shows its category.
        assertEquals(listOf("Songs / $appName", "Lyrics / $appName"), rows(list))
        assertEquals(listOf(R.drawable.menu1, R.drawable.menu2), (0..1).map { icon(list, it) })

        val sub = start<SubListContentActivity>(tapRow(main, 0))
        val subList = sub.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("Songs", sub.supportActionBar!!.title)
        // The 8 Songs entries get the ad-capable RecyclerViewAdapterVer1.
        assertEquals(8, subList.adapter!!.itemCount)
        assertTrue(subList.adapter is RecyclerViewAdapterVer1)
        assertEquals("Song 1 / Songs", rows(subList)[0])
        assertArrowsCycle(subList)

        // 11 equals the 8 Songs entries plus the 3 Lyrics entries listed in
        // shortCategoryUsesTheSimpleAdapter. So the list handed to the entry screen spans more
        // than the tapped category.
        assertOpensEntry(tapRow(sub, 1), "Song 2", 11)

        // The home action finishes the sub screen.
        sub.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(sub.isFinishing)
    }

    @Test
    fun shortCategoryUsesTheSimpleAdapter() {
        serveContent()
        val main = launchMain().get()
        val sub = start<SubListContentActivity>(tapRow(main, 1))
        val subList = sub.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("Lyric 1 / Lyrics", "Lyric 2 / Lyrics", "Page player / Lyrics"), rows(subList))
        assertTrue(subList.adapter is RecyclerViewAdapterVer2)
    }

    @Test
    fun oneCategoryListsItsEntriesAndATapOpensTheEntry() {
        // With a single category, the main screen lists that category's 6 entries directly instead
        // of category rows.
        serveContent("src/test/resources/onecategory")
        val main = launchMain().get()
        val list = contentList(main)
        assertEquals("Hit 1 / Hits", rows(list)[0])
        assertEquals(6, list.adapter!!.itemCount)
        assertArrowsCycle(list)

        assertOpensEntry(tapRow(main, 2), "Hit 3", 6)
    }

    @Test
    fun pullToRefreshReloadsWithoutDoublingRows() {
        serveContent()
        val main = launchMain().get()
        val list = contentList(main)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // mListener is private and has no getter, so reflection fetches it to fire a refresh
        // without a swipe gesture.
        val adapter = list.adapter
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The reload installs a new adapter, so waiting for that swap marks the end of the reload.
        idleUntil { list.adapter !== adapter }
        // Still 2 after reloading, so a refresh replaces the rows rather than appending to them.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(2, rows(list).size)
    }

    @Test
    fun offlineListsTheSameRowsFromAssets() {
        // The served folder does not exist, so matching rows can only come from the bundled
        // assets. HTML_OFFLINE must be set before launch.
        serveContent("target/no-such-folder")
        Constant.HTML_TYPE = Constant.HTML_OFFLINE
        val main = launchMain().get()
        val appName = main.getString(R.string.app_name)
        assertEquals(listOf("Songs / $appName", "Lyrics / $appName"), rows(contentList(main)))
    }

    @Test
    fun noNetworkGivesAToastAndNoLoad() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes the app see no connection from its first start.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast())
        // No adapter was ever set, so no load took place.
        assertNull(contentList(main).adapter)
    }

    @Test
    fun serverErrorGivesAToastAndAnAlert() {
        // A missing folder makes the content fetch fail.
        serveContent("target/no-such-folder")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Server Connection Error", ShadowToast.getTextOfLatestToast())
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Server Connection Error", shadowOf(alert).title)
        val icon = alert.findViewById<ImageView>(android.R.id.icon)
        assertEquals(R.drawable.fail, shadowOf(icon.drawable).createdFromResId)
        // The failed load leaves the list without an adapter.
        assertNull(contentList(main).adapter)
    }

    @Test
    fun nativeAdsGoIntoLongListsAndUnderShortOnes() {
        serveContent()
        Constant.ADS_TYPE = Constant.ADS_NATIVE
        val main = launchMain().get()
        // In native mode the main screen shows adNative and hides the banner adView.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adNative).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.adView).visibility)

        val sub = start<SubListContentActivity>(tapRow(main, 0))
        val subList = sub.findViewById<RecyclerView>(R.id.recycler_view)
        // Counts wait for three NativeExpressAdView loads before the list is inspected.
        idleUntil { ShadowLog.getLogsForTag("Ads").count { it.msg == "NativeExpressAdView loaded" } == 3 }
        // 10 is the 8 Songs entries plus two ad items.
        assertEquals(10, subList.adapter!!.itemCount)
        // Row 0 is an ad card wrapping the NativeExpressAdView, so the first song moves to row 1.
        val adCard = subList.getChildAt(0)
        assertEquals(R.id.ad_card_view, adCard.id)
        assertTrue((adCard as ViewGroup).getChildAt(0) is NativeExpressAdView)
        assertEquals("Song 1", subList.getChildAt(1).findViewById<TextView>(R.id.tvContenName).text)
        // In this long list, the ad_linear area below the list stays hidden.
        assertEquals(View.GONE, sub.findViewById<View>(R.id.ad_linear).visibility)
    }
}
