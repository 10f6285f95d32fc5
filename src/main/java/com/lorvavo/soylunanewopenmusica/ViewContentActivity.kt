/*
 * Shows one content item in a WebView and, when the item's type is the MP3 type, plays its audio
 * with a MediaPlayer driven by play/pause, previous, next, repeat and shuffle buttons. onCreate
 * reads the selected item and the whole list from the intent, finds the item's index by name,
 * loads its page and starts playback. Later moves go through playByPositionContent, which swaps
 * the selected item, restarts audio with playMusic, reloads the page and refreshes the favourite
 * icon. The state field and contentPosition are shared by every button handler and by
 * onCompletion, and a Handler reposts jobTimerTask to keep the seek bar and time labels current.
 */
package com.lorvavo.soylunanewopenmusica

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.lorvavo.soylunanewopenmusica.entity.ContentEntity
import com.lorvavo.soylunanewopenmusica.util.AudioInterface
import com.lorvavo.soylunanewopenmusica.util.Constant
import com.lorvavo.soylunanewopenmusica.util.DatabaseHandler
import com.lorvavo.soylunanewopenmusica.util.Utilities
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.NativeExpressAdView

import java.io.IOException
import java.util.Random

class ViewContentActivity : AppCompatActivity(), SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    /**
     * Created only in onCreate for MP3 items, so it stays null for other types; onBackPressed and
     * onDestroy release it and set it back to null.
     */
    private var mp: MediaPlayer? = null
    /**
     * Holds one of the companion constants. It becomes STATE_PLAY only after a successful start,
     * so a failed load leaves STATE_STOP and the play button then calls playMusic again.
     */
    private var state: Int = STATE_STOP
    private val utility: Utilities = Utilities()
    private val mHandler = Handler()
    // refreshes the time labels and the seek bar every 100 ms
    private val jobTimerTask: Runnable = object : Runnable {
        override fun run() {
            // Each tick dereferences mp, so the task depends on mp being non-null; this is why
            // onBackPressed and onDestroy remove it from mHandler when they release mp.
            val totalDuration = mp!!.duration.toLong()
            val currentDuration = mp!!.currentPosition.toLong()

            val totalDurationStr: String = utility.convertMilliSecondsToTimer(totalDuration)
            musicTotalDurationLabel!!.text = totalDurationStr

            val currentDurationStr: String = utility.convertMilliSecondsToTimer(currentDuration)
            musicCurrDurationLabel!!.text = currentDurationStr

            // The value is written straight into progress, which playMusic scales to a maximum of
            // 100.
            val progress: Int = utility.getProgressPercentage(currentDuration, totalDuration)
            seekBarPlayer!!.progress = progress

            // Reposting itself keeps the loop alive until removeCallbacks(jobTimerTask) clears it,
            // as the seek-bar touch handlers, onBackPressed and onDestroy do.
            mHandler.postDelayed(this, 100)
        }
    }

    /**
     * Replaced by playByPositionContent on every move. Its name, copied to titleContent, is the
     * key used for the position lookup and for the favourite rows.
     */
    private var contentSelected: ContentEntity? = null
    private var pathContent: String? = null
    private var titleContent: String? = null
    private var contentCategory: String? = null
    private var contentType: String? = null
    private var contentMp3: String? = null
    private var webViewContent: WebView? = null
    private var btPlay: ImageView? = null
    private var btNext: ImageView? = null
    private var btPrev: ImageView? = null
    private var btShuffle: ImageView? = null
    private var btRepeat: ImageView? = null
    private var seekBarPlayer: SeekBar? = null
    private var musicCurrDurationLabel: TextView? = null
    private var musicTotalDurationLabel: TextView? = null
    private var isRepeat: Boolean = false
    private var isShuffle: Boolean = false
    /**
     * The list that contentPosition indexes into. Previous, next, shuffle and completion all pick
     * their item from it.
     */
    private var listAllContent: ArrayList<ContentEntity>? = null
    private var allContents: ArrayList<ContentEntity>? = null
    /**
     * Kept in 0..size-1: previous stops at 0, next and completion wrap to 0 after the last index,
     * and shuffle draws below the list size.
     */
    private var contentPosition: Int = 0
    /**
     * Captured once in onCreate. The next button compares against it, while onCompletion reads the
     * list size directly.
     */
    private var sizeContent: Int = 0
    private var linearMusicPlayer: LinearLayout? = null
    private var toolbar: Toolbar? = null
    private var pathURL: String? = null
    private var menu: Menu? = null
    private var clickedNext: Boolean = false
    private var db: DatabaseHandler? = null
    private var webviewLayout: LinearLayout? = null
    private var audioInterface: AudioInterface? = null

    internal val myHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contentdetail)

        // Both extras are required, because the !! calls below throw if the item or the list is
        // missing.
        contentSelected = intent.getParcelableExtra<ContentEntity>(Constant.KEY_CONTENT_TITLE)
        titleContent = contentSelected!!.name
        pathContent = contentSelected!!.path
        contentCategory = contentSelected!!.category

        contentType = contentSelected!!.type
        contentMp3 = contentSelected!!.pathMp3


        listAllContent = intent.getParcelableArrayListExtra<ContentEntity>(Constant.KEY_LIST_ALLCONTENT)
        // The item is matched by name, so the first match wins. For a list [A, B, B] with the
        // second B selected, this gives index 1, and a name with no match gives 0.
        contentPosition = getCurrentPosition(titleContent)
        sizeContent = listAllContent!!.size

        db = DatabaseHandler(this@ViewContentActivity)

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        toolbar!!.setTitle(titleContent)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val adViewB = findViewById<View>(R.id.adView) as AdView
        val adViewN = findViewById<View>(R.id.adNative) as NativeExpressAdView
        // Exactly one ad view is loaded and the other is hidden, depending on ADS_TYPE.
        if (Constant.ADS_TYPE == Constant.ADS_BANNER) {
            //show banner ads
            val adRequest = AdRequest.Builder().build()
            adViewB.loadAd(adRequest)
            adViewN.visibility = View.GONE

        } else {
            //show native ads
            val adRequest = AdRequest.Builder().build()
            adViewN.loadAd(adRequest)
            adViewB.visibility = View.GONE
        }


        linearMusicPlayer = findViewById<View>(R.id.linear_musicplayer) as LinearLayout

        // The player controls are wired only for MP3 items. For other types mp and the buttons
        // stay null, and the player layout is hidden.
        if (contentType == Constant.CONTENTTYPE_MP3) {
            linearMusicPlayer!!.setVisibility(View.VISIBLE)
            mp = MediaPlayer()
            seekBarPlayer = findViewById<View>(R.id.playerProgressBar) as SeekBar
            seekBarPlayer!!.setOnSeekBarChangeListener(this@ViewContentActivity)
            // The end of a track is routed to onCompletion, which decides what plays next.
            mp!!.setOnCompletionListener ( this@ViewContentActivity );
            state = STATE_STOP
            btRepeat = findViewById<View>(R.id.btRepeat) as ImageView
            btPrev = findViewById<View>(R.id.btPrev) as ImageView
            btPlay = findViewById<View>(R.id.btPlay) as ImageView
            btNext = findViewById<View>(R.id.btNext) as ImageView
            btShuffle = findViewById<View>(R.id.btShuffle) as ImageView

            btRepeat!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v : View?){
                    // Repeat and shuffle exclude each other. Turning repeat on clears isShuffle
                    // and resets the shuffle icon, while turning it off leaves shuffle as it was.
                    if (isRepeat){
                        isRepeat = false
                        Toast.makeText ( getApplicationContext (), getString(R.string.msgplayer_repeatOFF), Toast.LENGTH_SHORT ).show();
                        btRepeat!!.setImageResource(R.drawable.bt_repeatmusic)

                    }else{
                        isRepeat = true

                        Toast.makeText ( getApplicationContext (), "Repeat is ON", Toast.LENGTH_SHORT ).show();
                        // make shuffle to false
                        isShuffle = false
                        btRepeat!!.setImageResource(R.drawable.bt_repeatmusic_focused)
                        btShuffle!!.setImageResource(R.drawable.bt_shufflemusic)
                    }
                }

            })

            btPrev!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v : View?){

                    // check if song is running
                    if (contentPosition > 0){
                        // A loaded track is stopped first. An IllegalStateException from stop is
                        // logged and ignored, and the move goes ahead either way.
                        if ( state == STATE_PLAY || state == STATE_PAUSE )
                        {
                            try
                            {
                                mp!!.stop ();
                                state = STATE_STOP;
                            }
                            catch ( e : IllegalStateException )
                            {
                                e.printStackTrace();
                            }
                        }
                        contentPosition = contentPosition - 1
                        playByPositionContent(contentPosition)

                    }else{

                        Toast.makeText ( getApplicationContext (), getString(R.string.msgplayer_noprev), Toast.LENGTH_SHORT ).show();
                    }
                }
            })
            btPlay!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v : View?){
                    // check if song is running
                    if ( state == STATE_PLAY )
                    {
                        // if currently playing, then pause it
                        try
                        {
                            mp!!.pause ();
                            state = STATE_PAUSE;
                            btPlay!!.setImageResource(R.drawable.bt_playmusic)
                        }
                        catch ( e : IllegalStateException )
                        {
                            e.printStackTrace ();
                        }
                    }
                    else if ( state == STATE_PAUSE )
                    {
                        // if pause then resume the player
                        try
                        {
                            mp!!.start ();
                            state = STATE_PLAY;
                            btPlay!!.setImageResource(R.drawable.bt_pausemusic)
                        }
                        catch ( e : IllegalStateException )
                        {
                            e.printStackTrace ();
                        }
                    }
                    else
                    {
                        // if state is stop then make new song and play
                        playMusic();
                    }

                }

            })

            btNext!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v : View?){
                    // At the last item this wraps to index 0.
                    if (contentPosition < sizeContent - 1){
                        // check if song is running
                        if ( state == STATE_PLAY || state == STATE_PAUSE )
                        {
                            try
                            {
                                mp!!.stop ();
                                state = STATE_STOP;
                            }
                            catch ( e : IllegalStateException )
                            {
                                e.printStackTrace();
                            }
                        }
                        contentPosition = contentPosition + 1
                        playByPositionContent(contentPosition)

                    }else{
                        Toast.makeText ( getApplicationContext (), getString(R.string.msgplayer_nonext), Toast.LENGTH_SHORT ).show();
                        contentPosition = 0
                        playByPositionContent(contentPosition)
                    }
                }
            })
            btShuffle!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v : View?){
                    // This mirrors the repeat toggle: turning shuffle on clears isRepeat and
                    // resets its icon.
                    if (isShuffle){
                        isShuffle = false
                        Toast.makeText ( getApplicationContext (), getString(R.string.msgplayer_suffleOFF), Toast.LENGTH_SHORT ).show();
                        btShuffle!!.setImageResource(R.drawable.bt_shufflemusic)
                    }else{
                        isShuffle = true
                        Toast.makeText ( getApplicationContext (), getString(R.string.msgplayer_suffleON), Toast.LENGTH_SHORT ).show();
                        isRepeat = false
                        btShuffle!!.setImageResource(R.drawable.bt_shufflemusic_focused)
                        btRepeat!!.setImageResource(R.drawable.bt_repeatmusic)
                    }

                }

            })

        } else {
            linearMusicPlayer!!.setVisibility(View.GONE)
        }
        // These views are looked up for every content type, so the labels read 0:00 even when the
        // player layout is hidden.
        musicCurrDurationLabel = findViewById<View>(R.id.musicCurrDurationLabel) as TextView
        musicTotalDurationLabel = findViewById<View>(R.id.musicTotalDurationLabel) as TextView
        seekBarPlayer = findViewById<View>(R.id.playerProgressBar) as SeekBar
        musicCurrDurationLabel!!.text = "0:00"
        musicTotalDurationLabel!!.text = "0:00"




        // set webview open start
        webviewLayout = findViewById<View>(R.id.webviewLayout) as LinearLayout
        webViewContent = findViewById<View>(R.id.webViewContent) as WebView
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webViewContent!!.webViewClient = WebViewClient()
        webViewContent!!.settings.defaultTextEncodingName = "utf-8"
        webViewContent!!.resumeTimers()
        webViewContent!!.settings.javaScriptEnabled = true //enable Java Script
        audioInterface = AudioInterface(this)
        // Exposes audioInterface to page JavaScript under the name AudioInterface. The same
        // instance is released in onDestroy.
        webViewContent!!.addJavascriptInterface(audioInterface!!, "AudioInterface")
        webViewContent!!.settings.javaScriptCanOpenWindowsAutomatically = true // enable Java Script to Open window automatically
        webViewContent!!.settings.builtInZoomControls = false
        webViewContent!!.settings.allowFileAccess = true
        // offline / online
        if (Constant.HTML_TYPE == Constant.HTML_ONLINE) {
            pathURL = Constant.HTML_URL_HOSTING + pathContent!!
        } else {
            pathURL = Constant.PATH_ASSET + pathContent!!
        }
        webViewContent!!.loadUrl(pathURL)

        // give the web view focus when it is touched
        webViewContent!!.setOnTouchListener(object: View.OnTouchListener{

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Focus is requested on both down and up, so the web view takes input focus, for
                // example for keyboard entry in the page.
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                        if (!v!!.hasFocus()) {
                            v.requestFocus()
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles clicks.
                return false
            }


        })

        // Autoplay comes last, after mp, the buttons, the seek bar and the labels all exist.
        if (contentType == Constant.CONTENTTYPE_MP3) {
            playMusic()
        }

    }

    /**
     * Resets mp before setting a new source, so it can be called in any player state. An error
     * from setting the source, preparing or starting is logged and swallowed, leaving STATE_STOP.
     */
    private fun playMusic() {
        // The source is taken from contentSelected, so callers must set it first, as
        // playByPositionContent does.
        var pathAudio = contentSelected!!.pathMp3
        try {

            // State is set to stop before reset, so if any step below throws, the play button's
            // else branch retries the load.
            state = STATE_STOP
            mp!!.reset()
            if (Constant.HTML_TYPE == Constant.HTML_OFFLINE) {
                // The asset is opened as a descriptor with an offset and length, because it may
                // sit inside the package file. The descriptor is closed once the player has taken
                // the source.
                var afd = getAssets().openFd(pathAudio)
                mp!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length);
                afd.close();
            } else {
                // online
                mp!!.setDataSource(Constant.HTML_URL_HOSTING + pathAudio)
            }
            // prepare() is synchronous, so start() runs only after the source is ready or prepare
            // has thrown.
            mp!!.prepare()
            mp!!.start()
            state = STATE_PLAY
            toolbar!!.setTitle(contentSelected!!.name)
            btPlay!!.setImageResource(R.drawable.pause)
            seekBarPlayer!!.setProgress(0)
            // The seek bar works in 0..100 units. jobTimerTask writes progress on this scale, and
            // onStopTrackingTouch converts it back to a position.
            seekBarPlayer!!.setMax(100)
            // Starts the 100 ms refresh loop.
            updateSeekBarPlayer()

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    /**
     * Repeat takes priority over shuffle, which takes priority over sequential play; the toggles
     * clear each other, so at most one flag is set. In sequential play with 4 items, position 3
     * wraps to 0.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {

        // check for repeat is ON or OFF
        if ( isRepeat ){

            // repeat is on play same song again
            playMusic ();
        }
        else if ( isShuffle )
        {
            // shuffle is on - play a random song
            // Picks any index from 0 to size - 1. With 5 items this is nextInt(5), giving 0..4,
            // and the current item may be picked again.
            contentPosition = Random().nextInt(listAllContent!!.size)
            playByPositionContent( contentPosition );
        }
        else
        {
            // play next
            if(contentPosition < listAllContent!!.size-1){
                contentPosition = contentPosition + 1
                playByPositionContent(contentPosition)
            }else{
                // play the first song
                contentPosition = 0
                playByPositionContent(contentPosition)
            }
        }

    }
    /**
     * playPosition must lie in 0..size-1, since get throws otherwise. Only the selected item,
     * name, path and page URL change here, and then audio, page and favourite icon are refreshed
     * in that order.
     */
    private fun playByPositionContent(playPosition : Int){


        contentSelected = listAllContent!!.get(playPosition);
        titleContent = contentSelected!!.name
        pathContent = contentSelected!!.path

        if (Constant.HTML_TYPE == Constant.HTML_ONLINE) {
            pathURL = Constant.HTML_URL_HOSTING + pathContent!!
        } else {
            pathURL = Constant.PATH_ASSET + pathContent!!
        }
        playMusic()
        webViewContent!!.loadUrl(pathURL)
        // The favourite icon is resynced for the new name. This needs menu, which is set in
        // onCreateOptionsMenu.
        FirstFav()


    }

    fun updateSeekBarPlayer() {
        // update progress bar
        mHandler.postDelayed(jobTimerTask, 100);
    }

    /**
     * Linear scan by name. When nothing matches it returns 0, the same result as a match on the
     * first item.
     */
    private fun getCurrentPosition(titleContent: String?): Int {
        var i = 0
        var currentPosition = 0
        for (c in listAllContent!!) {
            if (c.name == titleContent) {
                currentPosition = i
                break
            }
            i++
        }
        return currentPosition
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_detail, menu)

        this.menu = menu

        // The first icon sync happens here, because menu exists only after inflation.
        FirstFav()

        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Detaches the view from its layout, clears it, loads a blank page, pauses it and destroys it.
     * Afterwards webViewContent is null.
     */
    fun destroyWebView() {
        webviewLayout!!.removeAllViews()
        webViewContent!!.clearHistory()
        webViewContent!!.clearCache(true)
        webViewContent!!.loadUrl("about:blank")
        webViewContent!!.onPause()
        webViewContent!!.removeAllViews()
        webViewContent!!.destroyDrawingCache()
        webViewContent!!.pauseTimers()
        webViewContent!!.destroy()
        webViewContent = null
    }

    /**
     * Back tears down the WebView and the player itself and then finishes, so onDestroy later
     * finds mp already null.
     */
    override fun onBackPressed() {

        destroyWebView();
        if (mp != null) {
            mp!!.reset ();
            mp!!.release ();
            mp = null;
            mHandler.removeCallbacks ( jobTimerTask );
        }
        finish ();

    }

    /**
     * Releases both players and stops the timer when the screen goes without a back press, as on
     * rotation.
     */
    override fun onDestroy() {
        // The timer is removed before release so that no tick reads mp afterwards. The safe calls
        // allow for onBackPressed having released mp already, or for non-MP3 items where mp was
        // never created.
        mHandler.removeCallbacks(jobTimerTask)
        mp?.release()
        mp = null
        audioInterface?.release()
        super.onDestroy()
    }


    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_fav -> {
                // Toggles by name. With no row the item is added, and with a first row of the same
                // name it is removed.
                val favRow = db!!.getFavRow(titleContent!!)
                if (favRow.isEmpty())
                    AddtoFav()
                else if (favRow.get(0).name == titleContent)
                    RemoveFav()
                return true
            }
        }



        return super.onOptionsItemSelected(menuItem)
    }
    /**
     * Stores the whole contentSelected. Menu item 0 is treated as the favourite item, and its icon
     * switches to the highlighted drawable.
     */
    fun AddtoFav() {
        db!!.AddtoFavorite(contentSelected!!)
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show()

        menu!!.getItem(0).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.fav_hover, null))
    }

    /**
     * Deletes by name and restores the plain icon on menu item 0.
     */
    fun RemoveFav() {
        db!!.RemoveFav(titleContent!!)
        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show()
        menu!!.getItem(0).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.fav, null))
    }
    /**
     * Uses the same lookup as the toggle but only sets the icon, with no database change.
     */
    fun FirstFav() {
        val favRow = db!!.getFavRow(titleContent!!)
        if (favRow.isEmpty())
            menu!!.getItem(0).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.fav, null))
        else if (favRow.get(0).name == titleContent)
            menu!!.getItem(0).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.fav_hover, null))
    }

    /**
     * Stops the refresh loop while the user drags, so ticks do not move the thumb under the
     * finger.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {

        mHandler.removeCallbacks(jobTimerTask);
    }

    override  fun onStopTrackingTouch(seekBar : SeekBar ) {

        mHandler.removeCallbacks(jobTimerTask);
        // The released 0..100 progress and the track duration go to progressToTimer, mp seeks to
        // the result, and the refresh loop restarts.
        var totalDuration = mp!!.duration;
        var currentPosition = utility.progressToTimer ( seekBar.progress, totalDuration );

        // forward or backward to certain seconds
        mp!!.seekTo ( currentPosition );

        // update timer progress again
        updateSeekBarPlayer ();
    }



    /**
     * Left empty, because seeking is applied only on release in onStopTrackingTouch.
     */
    override  fun onProgressChanged(seekBar: SeekBar , progress : Int, fromTouch : Boolean ) {
    }

    companion object {

        /**
         * Player states kept in state: stopped or not loaded, playing, and paused.
         */
        private val STATE_STOP = 0
        private val STATE_PLAY = 1
        private val STATE_PAUSE = 2
    }

}
