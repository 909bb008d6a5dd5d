package com.tr.telrilix

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.MobileAds
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.tr.telrilix.song.ContentData
import com.tr.telrilix.song.SongDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SongPlayerTest {

    @Before
    fun setUp() = resetApp()

    private fun start(song: ContentData.Item?, file: String): SongDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SongDetailActivity::class.java).putExtra("filename", file)
        song?.let { intent.putExtra("video", it) }
        return Robolectric.buildActivity(SongDetailActivity::class.java, intent).setup().get()
    }

    private fun SongDetailActivity.marked(): List<String> {
        val grey = ContextCompat.getColor(this, R.color.grey_04)
        return findViewById<RecyclerView>(R.id.songRecyclerView).apply { layOut() }.rows()
            .filter { (it.findViewById<android.view.View>(R.id.rowBackgroundLayout).background as ColorDrawable).color == grey }
            .map { it.findViewById<TextView>(R.id.songNameTextView).text.toString() }
    }

    @Test
    fun playsTheSongListsTheFileAndPlaysATappedRow() {
        val activity = start(ContentData.Item("h4", "hmPorch0004", "Porch Light Waltz"), "songs_home.json")
        val player = activity.supportFragmentManager.findFragmentById(R.id.albumPlayerView) as YouTubePlayerSupportFragment
        assertEquals("hmPorch0004", player.videoId)
        assertTrue(player.isPlaying)
        assertEquals("Porch Light Waltz", activity.findViewById<TextView>(R.id.songTitle).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.songRecyclerView)
        assertEquals(listOf("Dusty Road Home", "Down by the Muddy River", "Porch Light Waltz", "Midnight Freight Train"), list.texts(R.id.songNameTextView))
        assertEquals(listOf("Porch Light Waltz"), activity.marked())

        list.row(R.id.songNameTextView, "Midnight Freight Train").performClick()
        assertEquals("hmTrain0005", player.videoId)
        assertTrue(player.isPlaying)
        assertEquals("Midnight Freight Train", activity.findViewById<TextView>(R.id.songTitle).text.toString())
        assertEquals(listOf("Midnight Freight Train"), activity.marked())
    }

    @Test
    fun backLeavesAtOnceWithoutAnAdAndAfterTheAdWithOne() {
        val plain = start(null, "songs_home.json")
        plain.onBackPressed()
        assertTrue(plain.isFinishing)

        MobileAds.fill = true
        val withAd = start(null, "songs_more.json")
        withAd.onBackPressed()
        assertFalse(withAd.isFinishing)
        idle()
        assertTrue(withAd.isFinishing)
    }
}
