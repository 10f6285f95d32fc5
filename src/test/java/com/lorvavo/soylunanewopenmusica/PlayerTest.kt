/*
 * Drives ViewContentActivity entries through Robolectric's MediaPlayer and WebView shadows.
 * Article pages load in the WebView with the player hidden. Mp3 entries play at once, with pause,
 * seek, next, previous, repeat and shuffle controls, and the page's AudioInterface plays its own
 * audio. playFor advances looper time so progress updates and track completion run, and every
 * created player is recorded in order for assertions on state, source and position.
 */
package com.lorvavo.soylunanewopenmusica

import android.os.Looper
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.lorvavo.soylunanewopenmusica.util.AudioInterface
import com.lorvavo.soylunanewopenmusica.util.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h880dp")
class PlayerTest {

    /** Every MediaPlayer the app creates: the entry screen's player first, then AudioInterface's. */
    private val players = ArrayList<ShadowMediaPlayer>()

    @Before
    fun registerMedia() {
        // Shadows are added in creation order, so index 0 is the entry screen's player.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        for (path in listOf("audio/song1.mp3", "audio/song2.mp3")) {
            // ShadowMediaPlayer needs media info registered for each data source it plays. 185000
            // ms is 3:05, and the second argument gives no preparation delay.
            ShadowMediaPlayer.addMediaInfo(hosted(path), ShadowMediaPlayer.MediaInfo(185000, 0))
        }
    }

    @After
    fun restore() {
        // HTML_TYPE is a shared static, so it is reset after each test.
        Constant.HTML_TYPE = Constant.HTML_ONLINE
        serveContent()
    }

    private fun title(entry: ViewContentActivity) = entry.findViewById<Toolbar>(R.id.toolbar).title.toString()
    private fun icon(entry: ViewContentActivity, id: Int) = shadowOf(entry.findViewById<ImageView>(id).drawable).createdFromResId
    private fun click(entry: ViewContentActivity, id: Int) = entry.findViewById<View>(id).performClick()
    private fun pageUrl(entry: ViewContentActivity) = shadowOf(entry.findViewById<WebView>(R.id.webViewContent)).lastLoadedUrl
    /**
     * Advances the main looper clock, running every callback due within that time, such as
     * progress updates and track completion.
     */
    private fun playFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun articleShowsItsHostedPageWithoutPlayerAndBackTearsDown() {
        val entry = openLyric(0)
        assertEquals("Lyric 1", title(entry))
        assertEquals(View.GONE, entry.findViewById<View>(R.id.linear_musicplayer).visibility)
        // Online pages load from HTML_URL_HOSTING plus the entry's path.
        assertEquals(Constant.HTML_URL_HOSTING + "lyrics/lyric1.html", pageUrl(entry))

        entry.onBackPressed()
        assertTrue(entry.isFinishing)
        // Back removes the WebView from its layout as well as finishing.
        assertEquals(0, entry.findViewById<ViewGroup>(R.id.webviewLayout).childCount)
    }

    @Test
    fun offlineArticleShowsItsAssetPage() {
        Constant.HTML_TYPE = Constant.HTML_OFFLINE
        // Offline pages load from the assets folder under the same path.
        assertEquals("file:///android_asset/lyrics/lyric1.html", pageUrl(openLyric(0)))
    }

    @Test
    fun mp3PlaysAtOncePausesResumesAndIsReleasedOnBack() {
        val entry = openHit(0)
        val player = players[0]
        assertEquals(View.VISIBLE, entry.findViewById<View>(R.id.linear_musicplayer).visibility)
        assertEquals(hosted("hits/hit1.mp3"), player.dataSource)
        // Playback starts without any tap.
        assertEquals(State.STARTED, player.state)
        assertEquals(Constant.HTML_URL_HOSTING + "hits/hit1.html", pageUrl(entry))

        click(entry, R.id.btPlay)
        assertEquals(State.PAUSED, player.state)
        // While paused, the button shows the play icon; while playing, the pause icon.
        assertEquals(R.drawable.bt_playmusic, icon(entry, R.id.btPlay))
        click(entry, R.id.btPlay)
        assertEquals(State.STARTED, player.state)
        assertEquals(R.drawable.bt_pausemusic, icon(entry, R.id.btPlay))

        entry.onBackPressed()
        assertTrue(entry.isFinishing)
        // END means the player was released.
        assertEquals(State.END, player.state)
    }

    @Test
    fun recreatingTheScreenReleasesItsPlayersAndStopsTheTimer() {
        // The page script's play creates a second player, recorded after the entry's.
        val entry = openHit(0)
        (shadowOf(entry.findViewById<WebView>(R.id.webViewContent)).getJavascriptInterface("AudioInterface") as AudioInterface).play("audio/song1.mp3")
        // The destructuring relies on creation order: the entry's player first, then the page's.
        val (track, page) = players
        entry.recreate()
        // Lets a second of scheduled callbacks run after recreate(), so updates still queued by
        // the old screen run against the released players.
        playFor(1)
        assertEquals(State.END, track.state)
        assertEquals(State.END, page.state)
    }

    @Test
    fun timeLabelsAndSeekBarFollowThePlayerAndADragSeeks() {
        val entry = openHit(0)
        playFor(66)
        // After 66 s of looper time the current label reads 1:05; the 185000 ms track reads 3:05.
        assertEquals("1:05", entry.findViewById<TextView>(R.id.musicCurrDurationLabel).text)
        assertEquals("3:05", entry.findViewById<TextView>(R.id.musicTotalDurationLabel).text)
        val seekBar = entry.findViewById<SeekBar>(R.id.playerProgressBar)
        // 65 s of 185 s is 35.1%, shown as progress 35.
        assertEquals(35, seekBar.progress)

        // The activity's SeekBar callbacks are called directly, because setting progress from code
        // fires no tracking callbacks.
        entry.onStartTrackingTouch(seekBar)
        seekBar.progress = 50
        entry.onStopTrackingTouch(seekBar)
        shadowOf(Looper.getMainLooper()).idle()
        // 50% of 185 s is 92.5 s; the expected 92000 shows the seek lands on whole seconds.
        assertEquals(92000, players[0].currentPositionRaw)
    }

    @Test
    fun nextAndPreviousMoveThroughTheListWithToastsAtTheEnds() {
        val first = openHit(0)
        click(first, R.id.btPrev)
        // Previous on the first entry shows a toast and stays on Hit 1.
        assertEquals(first.getString(R.string.msgplayer_noprev), ShadowToast.getTextOfLatestToast())
        assertEquals("Hit 1", title(first))
        click(first, R.id.btNext)
        assertEquals("Hit 2", title(first))
        // Next reuses players[0] with a new source rather than creating another player.
        assertEquals(hosted("hits/hit2.mp3"), players[0].dataSource)
        assertEquals(Constant.HTML_URL_HOSTING + "hits/hit2.html", pageUrl(first))
        click(first, R.id.btPrev)
        assertEquals("Hit 1", title(first))

        val last = openHit(5)
        click(last, R.id.btNext)
        // Next on the last entry shows the nonext toast yet still wraps to Hit 1.
        assertEquals(last.getString(R.string.msgplayer_nonext), ShadowToast.getTextOfLatestToast())
        assertEquals("Hit 1", title(last))
        click(last, R.id.btNext)
        assertEquals("Hit 2", title(last))
    }

    @Test
    fun repeatAndShuffleToggleWithToastsAndExcludeEachOther() {
        val entry = openHit(0)
        click(entry, R.id.btRepeat)
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.bt_repeatmusic_focused, icon(entry, R.id.btRepeat))
        click(entry, R.id.btShuffle)
        assertEquals(entry.getString(R.string.msgplayer_suffleON), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.bt_shufflemusic_focused, icon(entry, R.id.btShuffle))
        // Turning shuffle on turns repeat off.
        assertEquals(R.drawable.bt_repeatmusic, icon(entry, R.id.btRepeat))
        click(entry, R.id.btShuffle)
        assertEquals(entry.getString(R.string.msgplayer_suffleOFF), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.bt_shufflemusic, icon(entry, R.id.btShuffle))
        click(entry, R.id.btRepeat)
        click(entry, R.id.btRepeat)
        // Repeat is turned on, then off, and the second click gives the repeatOFF toast.
        assertEquals(entry.getString(R.string.msgplayer_repeatOFF), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun completionMovesOnWrappingRepeatsOrShuffles() {
        val entry = openHit(5)
        // 186 s passes the 185 s track end, so completion moves from the last entry, Hit 6, around
        // to Hit 1.
        playFor(186)
        assertEquals("Hit 1", title(entry))

        click(entry, R.id.btRepeat)
        // With repeat on, completion replays Hit 1.
        playFor(186)
        assertEquals("Hit 1", title(entry))

        // Shuffle also turns repeat off. The shuffled pick is random, so only the following next
        // is checked, wrapping Hit 6 to Hit 1.
        click(entry, R.id.btShuffle)
        playFor(186)
        val picked = title(entry).removePrefix("Hit ").toInt()
        click(entry, R.id.btNext)
        assertEquals(if (picked == 6) "Hit 1" else "Hit ${picked + 1}", title(entry))
    }

    @Test
    fun pageScriptPlaysPausesResumesAndStopsAudio() {
        // Lyrics entry 2 is "Page player", whose audio comes from the page's AudioInterface;
        // players.last() is that interface's player.
        val entry = openLyric(2)
        val audio = shadowOf(entry.findViewById<WebView>(R.id.webViewContent)).getJavascriptInterface("AudioInterface") as AudioInterface
        audio.play("audio/song1.mp3")
        val player = players.last()
        assertEquals(hosted("audio/song1.mp3"), player.dataSource)
        assertEquals(State.STARTED, player.state)

        playFor(10)
        audio.pause()
        assertEquals(State.PAUSED, player.state)
        audio.play("audio/song1.mp3")
        assertEquals(State.STARTED, player.state)
        // Playing the same path after a pause resumes at 10 s instead of restarting.
        assertEquals(10000, player.currentPositionRaw)

        audio.play("audio/song2.mp3")
        assertEquals(hosted("audio/song2.mp3"), player.dataSource)
        // A different path reloads the same player object and starts from position 0.
        assertEquals(0, player.currentPositionRaw)
        audio.stop()
        assertEquals(State.STOPPED, player.state)
    }
}
