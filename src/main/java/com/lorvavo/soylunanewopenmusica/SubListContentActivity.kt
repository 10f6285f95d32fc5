/*
 * Shows the content items of one category picked out of the full list passed in by the Intent,
 * with ads mixed in. onCreate finds the views, then setRecyclerViewContent filters the items,
 * gives them icons and places ads, and only after that picks an adapter by list length. In
 * native-ad mode with a long list, ad views are placed inside the shared mRecyclerViewItems list,
 * sized once layout is done, and loaded one after another. A tap opens ViewContentActivity with
 * the chosen item and the full list.
 */
package com.lorvavo.soylunanewopenmusica

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import com.lorvavo.soylunanewopenmusica.adapter.ListContentAdapter
import com.lorvavo.soylunanewopenmusica.adapter.RecyclerViewAdapterVer1
import com.lorvavo.soylunanewopenmusica.adapter.RecyclerViewAdapterVer2
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity
import com.lorvavo.soylunanewopenmusica.util.Constant
import com.lorvavo.soylunanewopenmusica.util.FilterAction
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.NativeExpressAdView

class SubListContentActivity() : AppCompatActivity(), FilterAction, View.OnClickListener{

    /**
     * Row icons handed out in turn, so matching items repeat this four-icon cycle.
     */
    private val resContentIcon = intArrayOf(R.drawable.arrow1, R.drawable.arrow2,
                                                    R.drawable.arrow3, R.drawable.arrow4)

    /**
     * Holds ContentEntity rows and, in native-ad mode, NativeExpressAdView placeholders, which is
     * why its type is Any; the adapters and onClick index into it directly.
     */
    private val mRecyclerViewItems = ArrayList<Any>()

    private lateinit var toolbar: Toolbar
    private lateinit var mRecyclerView: RecyclerView
    private var listContentAdapter: ListContentAdapter? = null

    private lateinit var adBanner: AdView
    private lateinit var adNative: NativeExpressAdView
    private lateinit var linearAds: LinearLayout

    /**
     * Next index into resContentIcon; it wraps back to 0 after 3.
     */
    private var resIdPosition: Int = 0

    private var titleCategory: String? = null
    private var modeFilter: Int = 0

    private var listAllContent : ArrayList<ContentEntity>? = null
    private lateinit var filteredSubContent : ArrayList<ContentEntity>
    private lateinit var selectedSubContent: ContentEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sublistcontent)

        // Must be present: setRecyclerViewContent dereferences it with !!, so a missing extra
        // throws there.
        listAllContent = intent.getParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT)
        titleCategory = intent.getStringExtra(Constant.KEY_TITLE_CATEGORY)


        toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        toolbar.setTitle(titleCategory)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView
        mRecyclerView.setHasFixedSize(true)

        val manager = LinearLayoutManager(this)
        mRecyclerView.setLayoutManager(manager)

        // These lookups must run before setRecyclerViewContent, which loads or hides these views.
        linearAds = findViewById<LinearLayout>(R.id.ad_linear) as LinearLayout
        adBanner = findViewById<AdView>(R.id.adView) as AdView
        adNative = findViewById<NativeExpressAdView>(R.id.adNative) as NativeExpressAdView

        // Must come before the size check below, because it is what sets the lateinit
        // filteredSubContent.
        setRecyclerViewContent()

        // Long lists get RecyclerViewAdapterVer1, the only case where ad views were added to the
        // item list; short lists use RecyclerViewAdapterVer2.
        if(filteredSubContent.size > Constant.MAX_ITEM_SHOW_LISTNATIVE) {
            mRecyclerView.setAdapter(RecyclerViewAdapterVer1(this, mRecyclerViewItems, this))
        } else {
            mRecyclerView.setAdapter(RecyclerViewAdapterVer2(this, mRecyclerViewItems, this))
        }
    }

    override fun onClick(view: View) {
        // The row's layout position is used as its index in mRecyclerViewItems.
        val itemPosition = mRecyclerView.getChildLayoutPosition(view)
        selectedSubContent = mRecyclerViewItems.get(itemPosition) as ContentEntity

        val intent = Intent(this, ViewContentActivity::class.java)
        intent.putExtra(Constant.KEY_CONTENT_TITLE, selectedSubContent)
        // The full list travels on, so the next screen gets the same data this one was started
        // with.
        intent.putParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT, listAllContent)
        startActivity(intent)
    }

    override fun setCurrentListContent(currentListContent: ArrayList<ContentEntity>) {
    }

    override fun doFilter(modeFilter: Int) {
        this.modeFilter = modeFilter

    }

    /**
     * Keeps items whose category equals the title, e.g. the fifth match gets arrow1 again after
     * four icons. The resIcon is set on the shared entity objects, so the same objects later
     * passed on in onClick carry it.
     */
    fun setRecyclerViewContent() {
        filteredSubContent = ArrayList<ContentEntity>()

        for (i in 0..listAllContent!!.size - 1) {
            if(listAllContent!![i].category == titleCategory) {

                if(resIdPosition > 3) {
                    resIdPosition = 0
                }
                listAllContent!![i].resIcon = resContentIcon[resIdPosition]
                filteredSubContent.add(listAllContent!![i])
                resIdPosition = resIdPosition + 1

                mRecyclerViewItems.add(listAllContent!![i])
            }
        }

        // Banner mode loads only the fixed banner; otherwise the banner is hidden and native ads
        // are either inline or a single fixed view.
        if (Constant.ADS_TYPE == Constant.ADS_BANNER) {
            adBanner.loadAd(AdRequest.Builder().build())
            adNative.setVisibility(View.GONE)
        } else {
            adBanner.setVisibility(View.GONE)

            if(filteredSubContent.size > Constant.MAX_ITEM_SHOW_LISTNATIVE) {
                // Insert an ad placeholder every ITEMS_PER_AD positions
                var i = 0
                // The size is read again on every pass and grows with each insertion. With 5 items
                // and a step of 4: insert at 0 (size 6), insert at 4 (size 7), then 8 > 7 stops.
                while (i <= mRecyclerViewItems.size) {
                    val ad = NativeExpressAdView(this)
                    mRecyclerViewItems.add(i, ad)
                    i += Constant.ITEMS_PER_AD
                }

                setUpAndLoadNativeExpressAds()
                // Inline ads take over, so the fixed ad container is hidden.
                linearAds.setVisibility(View.GONE)
            } else {
                adNative.loadAd(AdRequest.Builder().build())
            }
        }
    }

    private fun setUpAndLoadNativeExpressAds() {
        // Posted so it runs after layout, when the card view has a measured width.
        mRecyclerView.post {
            val density = resources.displayMetrics.density

            var i = 0
            while (i <= mRecyclerViewItems.size) {
                val adView = mRecyclerViewItems[i] as NativeExpressAdView

                val cardView = findViewById<CardView>(R.id.ad_card_view) as CardView
                val adWidth = cardView.width - cardView.paddingLeft - cardView.paddingRight
                val adHeight = Constant.NATIVE_EXPRESS_AD_HEIGHT

                // AdSize takes dp, so pixels are divided by density: a 1080 px width at density
                // 3.0 gives 360.
                adView.setAdSize(AdSize((adWidth / density).toInt(), adHeight))
                adView.setAdUnitId(getString(R.string.admob_native_mainmenu))

                i += Constant.ITEMS_PER_AD
            }
            // Starts the one-by-one loading chain at the first placeholder.
            loadNativeExpressAd(0)
        }
    }

    /**
     * Loads the ad at index, and only when it loads or fails moves ITEMS_PER_AD further, so
     * requests never overlap; it stops once index passes the end of the list.
     */
    private fun loadNativeExpressAd(index: Int) {

        if (index >= mRecyclerViewItems.size) {
            return
        }

        val adView = mRecyclerViewItems[index]
        // Every step-aligned slot should hold an ad view, because the insertion loop placed them
        // at the same step.
        if (adView !is NativeExpressAdView) {
            throw ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.")
        }

        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                loadNativeExpressAd(index + Constant.ITEMS_PER_AD)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.e("MainActivity",
                        "The previous Native Express ad failed to load. Attempting to"
                                + " load the next Native Express ad in the items list.")
                loadNativeExpressAd(index + Constant.ITEMS_PER_AD)
            }
        })
        adView.loadAd(AdRequest.Builder().build())

    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // Handles the up arrow enabled in onCreate by acting like Back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(menuItem)
    }
}
