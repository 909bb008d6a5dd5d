/*
 * Starts VideoDetailActivity directly with an item built in the test, then checks it against the
 * player fragment stub and the local API server. The video is loaded and playing, and the title is
 * cut where its bracket begins. The comment list reaches three items, the bookmark icon toggles a
 * stored bookmark with a toast each way, and share opens a chooser with the watch link. With the
 * ad stub filling, back first shows the interstitial, and the activity finishes only after it has
 * closed.
 */
package com.tr.telrilix

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.MobileAds
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.tr.telrilix.util.SharedHelper
import com.tr.telrilix.video.YoutubeListData
import com.tr.telrilix.video.youtube.VideoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest : VideoTestBase() {

    /**
     * Only the id and title are set; every other field keeps YoutubeListData.Item's defaults.
     */
    private fun start(title: String): VideoDetailActivity {
        val video = YoutubeListData.Item().apply {
            id.videoId = "br000000001"
            snippet.title = title
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity::class.java).putExtra("video", video)
        return Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun playsTheVideoWithItsCutTitleCommentsBookmarkAndShare() {
        val activity = start("Gravel Road Serenade [내일은 미스트롯] ep 3")
        val player = activity.supportFragmentManager.findFragmentById(R.id.videoPlayerView) as YouTubePlayerSupportFragment
        assertEquals("br000000001", player.videoId)
        // In the stub, isPlaying becomes true only through loadVideo, or through play once an id
        // is held, so cueVideo alone would fail this.
        assertTrue(player.isPlaying)
        assertEquals("Gravel Road Serenade", activity.findViewById<TextView>(R.id.videoTitle).text.toString().trim())

        val comments = activity.findViewById<RecyclerView>(R.id.commentRecyclerView)
        waitFor { comments.adapter!!.itemCount == 3 }
        assertTrue(comments.texts(R.id.replyContentTextView).contains("That steel guitar & that voice!"))

        val bookmark = activity.findViewById<ImageView>(R.id.bookmarkImageView)
        bookmark.performClick()
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast())
        assertEquals("video", SharedHelper.getBookmarkDTO()["br000000001"]!!.type)
        bookmark.performClick()
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast())
        assertTrue(SharedHelper.getBookmarkDTO().isEmpty())

        activity.findViewById<ImageView>(R.id.shareImageView).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.youtube.com/watch?v=br000000001", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backShowsALoadedInterstitialFirst() {
        MobileAds.fill = true
        repeat(3) { SharedHelper.canShowAd(2) }
        val activity = start("Tin Roof Rain")
        idle()
        // The stub posts opened and closed as one main-thread message, so the activity is not
        // finishing until the looper idles.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        idle()
        assertTrue(activity.isFinishing)
    }
}
