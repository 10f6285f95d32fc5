/*
 * Checks favorites through the UI and through DatabaseHandler. The toolbar's menu_fav item adds
 * and removes the entry shown on the entry screen. The main screen's Favorites tab reloads on
 * resume and opens entries, and its adapter filters by name. The db field reads the same store the
 * activities write, as the assertions after each toggle show, and each test expects that store to
 * start empty.
 */
package com.lorvavo.soylunanewopenmusica

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.lorvavo.soylunanewopenmusica.adapter.ListContentAdapter
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity
import com.lorvavo.soylunanewopenmusica.util.Constant
import com.lorvavo.soylunanewopenmusica.util.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    private val db = DatabaseHandler(RuntimeEnvironment.getApplication())

    private fun favorites() = db.allData.map { it.name }

    private fun save(vararg names: String) = names.forEach {
        // Only the names differ; path and category are the same for every saved row.
        db.AddtoFavorite(ContentEntity().apply { name = it; path = "lyrics/lyric1.html"; category = "Lyrics" })
    }

    private fun toggle(entry: ViewContentActivity): Int {
        // Returns the icon after the click, so the result reflects the new favorite state.
        shadowOf(entry).clickMenuItem(R.id.menu_fav)
        return favIcon(entry)
    }

    private fun favIcon(entry: ViewContentActivity) =
            shadowOf(entry.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).icon).createdFromResId

    private fun favoriteRows(main: MainActivity): List<String> {
        val list = main.findViewById<ListView>(R.id.lsv_fav)
        return (0 until list.adapter.count).map {
            // getView with a null convertView builds every row, so rows outside the visible area
            // are counted too.
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tvContenName).text.toString()
        }
    }

    @Test
    fun toggleAddsThenRemovesTheShownEntry() {
        val entry = openLyric(0)
        assertEquals(R.drawable.fav, favIcon(entry))
        // fav_hover marks the entry as a favorite.
        assertEquals(R.drawable.fav_hover, toggle(entry))
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Lyric 1"), favorites())

        // Adds a second row named "Lyric 1", so the store now holds two rows with the same name.
        save("Lyric 1")
        // One toggle empties the store, so removal deletes every row with the shown name, here
        // both copies.
        assertEquals(R.drawable.fav, toggle(entry))
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), favorites())
    }

    @Test
    fun toggleFollowsTheEntryMovedTo() {
        val entry = openHit(0)
        toggle(entry)
        entry.findViewById<View>(R.id.btNext).performClick()
        // Hit 2 was never saved, so the icon reverts: it tracks the entry now shown, not the one
        // first opened.
        assertEquals(R.drawable.fav, favIcon(entry))
        assertEquals(R.drawable.fav_hover, toggle(entry))
        assertEquals(listOf("Hit 1", "Hit 2"), favorites())
        // Removes only Hit 2, leaving the Hit 1 row saved earlier.
        assertEquals(R.drawable.fav, toggle(entry))
        assertEquals(listOf("Hit 1"), favorites())
    }

    @Test
    fun favoritesTabShowsEmptyStateThenReloadsOnResumeAndOpensAFavorite() {
        serveContent()
        val controller = launchMain()
        val main = controller.get()
        // With no favorites, the tab shows textView1 and hides the list container.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.textView1).visibility)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.linear).visibility)

        // Main is paused before other screens open and resumed after back, so its resume path runs
        // the reload as when a user returns.
        controller.pause()
        // Row 1 on the main screen is the Lyrics category, and row 1 there is Lyric 2.
        val entry = start<ViewContentActivity>(tapRow(start<SubListContentActivity>(tapRow(main, 1)), 1))
        toggle(entry)
        entry.onBackPressed()
        controller.resume()
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.textView1).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.linear).visibility)
        assertEquals(listOf("Lyric 2"), favoriteRows(main))
        val list = main.findViewById<ListView>(R.id.lsv_fav)
        val row = list.adapter.getView(0, null, list)
        assertEquals("Lyrics", row.findViewById<TextView>(R.id.tvContenName_category).text)
        // The first favorite row gets arrow1, like the first row of a content list.
        assertEquals(R.drawable.arrow1, shadowOf(row.findViewById<ImageView>(R.id.ivIconContent).drawable).createdFromResId)

        shadowOf(list).performItemClick(0)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals("Lyric 2", opened.getParcelableExtra<ContentEntity>(Constant.KEY_CONTENT_TITLE)!!.name)
        // The opened entry receives only the favorites as its list, not the whole content.
        assertEquals(listOf("Lyric 2"), opened.getParcelableArrayListExtra<ContentEntity>(Constant.KEY_LIST_ALLCONTENT)!!.map { it.name })
    }

    @Test
    fun filterNarrowsFavoritesByNameAndEmptyTextRestoresThem() {
        // Rows are saved before launch so the tab loads them at start.
        save("Song 1", "Lyric 1", "Song 2")
        serveContent()
        val main = launchMain().get()
        val adapter = main.findViewById<ListView>(R.id.lsv_fav).adapter as ListContentAdapter
        // "SONG" matches "Song 1" and "Song 2", so the match ignores case.
        adapter.filter("SONG")
        assertEquals(listOf("Song 1", "Song 2"), favoriteRows(main))
        adapter.filter("zzz")
        assertEquals(emptyList<String>(), favoriteRows(main))
        adapter.filter("")
        // Empty text brings back all three rows in their saved order.
        assertEquals(listOf("Song 1", "Lyric 1", "Song 2"), favoriteRows(main))
    }
}
