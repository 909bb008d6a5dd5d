/*
 * Runs the video feeds against the local API server that VideoTestBase starts. Two tests go
 * through MainActivity: one on the channel tab and one on the playlist screen reached through the
 * nav graph. Each loads a first page, fetches the next with the token CAUQ15, and shows one toast
 * per model message after the view is rebuilt. Another test drives VideoViewModel directly for
 * each source type and its load-more call. The last checks that an unknown channel and an empty
 * key each end in a toast.
 */
package com.tr.telrilix

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tr.telrilix.video.VideoViewModel
import com.tr.telrilix.video.YoutubeListData
import com.tr.telrilix.video.youtube.VideoDetailActivity
import com.tr.telrilix.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoFeedTest : VideoTestBase() {

    /**
     * Any non-empty key passes the server's key check; this value only matters where the recorded
     * request URLs are matched against it.
     */
    private val key = "demo-api-key"

    @Test
    fun channelFeedShowsItsFirstPageAppendsTheNextOnScrollTogglesBookmarksAndOpensThePlayer() {
        val activity = launchMain().get()
        activity.selectTab(R.id.videoFirstFragment)
        val list = activity.findViewById<RecyclerView>(R.id.videoRecyclerView)
        // The adapter counts one more than the videos the model holds: the last test finds 15 in
        // this same model after its first load, so 16 means the first page has arrived.
        waitFor { list.adapter!!.itemCount == 16 }
        assertTrue(requested("channels?part=id&key=demo-api-key&id=UCbackroadradio01"))
        assertTrue(requested("channelId=UCbackroadradio01"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressLayout3).visibility)

        list.layOut(1920)
        list.scrollToPosition(15)
        list.layOut(1920)
        // Laying out, scrolling to the last row and laying out again brings row 15 on screen,
        // which must request the next page; 19 means three more videos came after offset 15.
        waitFor { list.adapter!!.itemCount == 19 }
        assertTrue(requested("pageToken=CAUQ15"))

        list.scrollToPosition(0)
        list.layOut(1920)
        val row = list.getChildAt(0)
        val title = row.findViewById<TextView>(R.id.titleTxt).text.toString()
        val icon = row.findViewById<ImageView>(R.id.videoBookmarkImageView)
        // The first tap stores a single bookmark of type video holding this row's item and swaps
        // the icon; the second tap removes it, leaving the store empty.
        icon.performClick()
        val stored = SharedHelper.getBookmarkDTO().values.single()
        assertEquals("video", stored.type)
        assertEquals(title, stored.video.snippet.title)
        assertTrue(icon.shows(R.drawable.icon_bookmarked))
        icon.performClick()
        assertTrue(SharedHelper.getBookmarkDTO().isEmpty())

        row.findViewById<View>(R.id.videoLayout).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(title, (intent.getSerializableExtra("video") as YoutubeListData.Item).snippet.title)

        activity.leaveAndComeBack()
        assertEquals(1, toastsFor(androidx.lifecycle.ViewModelProviders.of(activity).get("videoFirst", VideoViewModel::class.java).toast))
    }

    @Test
    fun playlistFeedThroughTheNavGraphPagesAndReshufflesOnPull() {
        val activity = launchMain().get()
        val list = activity.open(R.id.videoSecondFragment).findViewById<RecyclerView>(R.id.videoRecyclerView)
        waitFor { list.adapter!!.itemCount == 16 }
        assertTrue(requested("playlistItems?part=snippet&maxResults=15&key=demo-api-key&playlistId=PLporchsessions01"))
        // The default tall layout already holds the last row, so the next page comes without any
        // scrolling; 18 means two more videos.
        list.layOut()
        waitFor { list.adapter!!.itemCount == 18 }
        assertTrue(requested("playlistId=PLporchsessions01&pageToken=CAUQ15"))
        val titles = list.texts(R.id.titleTxt).toSet()
        assertEquals(17, titles.size)
        // pull calls the refresh listener as the end of the gesture would; the titles are compared
        // as sets because the refresh may change their order.
        activity.getCurrentFragment()!!.requireView().findViewById<SwipeRefreshLayout>(R.id.videoSongSwipeRefreshLayout).pull()
        assertEquals(titles, list.texts(R.id.titleTxt).toSet())

        activity.leaveAndComeBack()
        assertEquals(1, toastsFor(androidx.lifecycle.ViewModelProviders.of(activity).get("videoSecond", VideoViewModel::class.java).toast))
    }

    private fun VideoViewModel.loaded(count: Int) = waitFor { youtubeList.value?.size == count }

    @Test
    fun eachSourceTypeRequestsWhatItShouldAndPagesOn() {
        VideoViewModel().apply {
            requestVideoChannel(key, "UCfiddlehall02")
            loaded(6)
            assertTrue(youtubeList.value!!.all { it.snippet.title.startsWith("Fiddle Hall Live") })
        }
        VideoViewModel().apply {
            requestVideos(key, "hall live")
            loaded(6)
            assertTrue(requested("search?part=snippet&type=video&maxResults=15&key=demo-api-key&q=hall%20live"))
        }
        VideoViewModel().apply {
            requestPlaylist(key, "PLporchsessions01")
            loaded(15)
            // loadMorePlaylist is given only the key, so it pages on from the playlist and token
            // kept by the requestPlaylist call before it.
            loadMorePlaylist(key)
            loaded(17)
            assertEquals("fh000000006", youtubeList.value!![0].id.videoId)
        }
        VideoViewModel().apply {
            requestVideoUser(key, "backroadradio")
            loaded(15)
            assertTrue(requested("forUsername=backroadradio"))
            loadMoreChannel(key)
            loaded(18)
        }
        // An empty q leaves no word to match on the server, so every catalogue video qualifies: a
        // first page of 15, then 24 after loadMoreSearch.
        VideoViewModel().apply {
            requestVideos(key, "")
            loaded(15)
            loadMoreSearch(key)
            loaded(24)
        }
    }

    @Test
    fun anUnknownChannelOrAMissingKeyEndsInTheFeedsErrorToast() {
        val activity = launchMain().get()
        activity.selectTab(R.id.videoFirstFragment)
        val model = androidx.lifecycle.ViewModelProviders.of(activity).get("videoFirst", VideoViewModel::class.java)
        waitFor { model.youtubeList.value != null }
        ShadowToast.reset()
        model.requestVideoChannel(key, "UCnobody")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(15, model.youtubeList.value!!.size)

        ShadowToast.reset()
        // With an empty key, the server answers 403 before it looks at the path, and that status
        // reaches the toast text.
        model.requestVideos("", "road")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("403"))
    }
}
