package com.tr.telrilix

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tr.telrilix.bookmark.MainViewModel
import com.tr.telrilix.song.ContentData
import com.tr.telrilix.song.SongDetailActivity
import com.tr.telrilix.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SongListTest {

    @Before
    fun setUp() = resetApp()

    private fun MainActivity.tapFirstSong(): Intent {
        val row = findViewById<RecyclerView>(R.id.videoRecyclerView).apply { layOut() }.getChildAt(0)
        row.findViewById<android.view.View>(R.id.videoLayout).performClick()
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(SongDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(row.findViewById<TextView>(R.id.titleTxt).text.toString(), (intent.getSerializableExtra("video") as ContentData.Item).title)
        return intent
    }

    @Test
    fun homeListShowsItsSongsReshufflesTogglesBookmarksAndOpensThePlayer() {
        val activity = launchMain().get()
        val list = activity.findViewById<RecyclerView>(R.id.videoRecyclerView)
        val songs = setOf("Dusty Road Home", "Down by the Muddy River", "Porch Light Waltz", "Midnight Freight Train")
        assertEquals(songs, list.texts(R.id.titleTxt).toSet())

        activity.findViewById<SwipeRefreshLayout>(R.id.videoSongSwipeRefreshLayout).pull()
        assertEquals(songs, list.texts(R.id.titleTxt).toSet())

        val row = list.row(R.id.titleTxt, "Porch Light Waltz")
        val icon = row.findViewById<ImageView>(R.id.videoBookmarkImageView)
        assertTrue(icon.shows(R.drawable.icon_bookmark))
        icon.performClick()
        assertEquals("Porch Light Waltz", SharedHelper.getBookmarkDTO()["hmPorch0004"]!!.songvideo.title)
        assertTrue(icon.shows(R.drawable.icon_bookmarked))
        icon.performClick()
        assertFalse(SharedHelper.getBookmarkDTO().containsKey("hmPorch0004"))
        assertTrue(icon.shows(R.drawable.icon_bookmark))

        assertEquals("songs_home.json", activity.tapFirstSong().getStringExtra("filename"))
        activity.leaveAndComeBack()
        assertEquals(1, toastsFor(ViewModelProviders.of(activity).get(MainViewModel::class.java).toast))
    }

    @Test
    fun secondListShowsItsOwnFileAndOpensThePlayerWithIt() {
        val activity = launchMain().get()
        activity.selectTab(R.id.videoSong2Fragment)
        val list = activity.findViewById<RecyclerView>(R.id.videoRecyclerView)
        assertEquals(setOf("Worn Out Boots", "Honky Tonk Saturday", "Cornfield Lullaby"), list.texts(R.id.titleTxt).toSet())
        activity.findViewById<SwipeRefreshLayout>(R.id.videoSongSwipeRefreshLayout).pull()
        assertEquals(3, list.texts(R.id.titleTxt).size)
        assertEquals("songs_more.json", activity.tapFirstSong().getStringExtra("filename"))
        activity.leaveAndComeBack()
        assertEquals(1, toastsFor(ViewModelProviders.of(activity).get(MainViewModel::class.java).toast))
    }
}
