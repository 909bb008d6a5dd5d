package com.tr.telrilix

import androidx.recyclerview.widget.RecyclerView
import com.tr.telrilix.song.SongDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlbumTest {

    @Before
    fun setUp() = resetApp()

    @Test
    fun listsTheAlbumsAndATapOpensAPlayerWithASongList() {
        val activity = launchMain().get()
        val list = activity.open(R.id.albumFragment).findViewById<RecyclerView>(R.id.albumListRecyclerView)
        assertEquals(listOf("Back Roads", "Porch Sessions", "Honky Tonk Nights"), list.texts(R.id.albumNameTextView))

        list.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SongDetailActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(SongDetailActivity::class.java, intent).setup().get()
        assertEquals(7, player.findViewById<RecyclerView>(R.id.songRecyclerView).texts(R.id.songNameTextView).size)
    }
}
