package com.tr.telrilix

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.tr.telrilix.bookmark.Board
import com.tr.telrilix.song.ContentData
import com.tr.telrilix.util.SharedHelper
import com.tr.telrilix.util.ConsentSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookmarkTest {

    @Before
    fun setUp() = resetApp()

    @Test
    fun listsBookmarkedSongsNewestFirstAndOpensThePlayer() {
        val activity = launchMain().get()
        activity.selectTab(R.id.videoBookmarkFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bookmarkEmptyLayout).visibility)

        activity.selectTab(R.id.videoSongFragment)
        val home = activity.findViewById<RecyclerView>(R.id.videoRecyclerView).apply { layOut() }
        listOf("Midnight Freight Train", "Dusty Road Home").forEach {
            home.row(R.id.titleTxt, it).findViewById<ImageView>(R.id.videoBookmarkImageView).performClick()
        }

        activity.selectTab(R.id.videoBookmarkFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bookmarkEmptyLayout).visibility)
        val list = activity.findViewById<RecyclerView>(R.id.myBookmarkRecyclerView)
        assertEquals(listOf("Dusty Road Home", "Midnight Freight Train"), list.texts(R.id.titleTextView))

        SharedHelper.bookmarkSongDTO(Board(boardKey = "b1"))
        SharedHelper.removeBookmark(Board(boardKey = "b1"))
        assertEquals(listOf("Midnight Freight Train", "Dusty Road Home"), SharedHelper.getBookmarkDTO().values.map { it.songvideo.title })

        list.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("hmRdDust001", (intent.getSerializableExtra("video") as ContentData.Item).videoId)
    }

    @Test
    fun policyTextShowsThePolicyAndConsentTextAsksAndKeepsTheChoice() {
        val activity = launchMain().get()
        activity.selectTab(R.id.videoBookmarkFragment)

        activity.findViewById<TextView>(R.id.policyTextView).performClick()
        idle()
        val policy = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(policy.isShowing)
        assertTrue(policy.view.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.startsWith("This app keeps"))

        activity.findViewById<TextView>(R.id.consent_setting_textview).performClick()
        idle()
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, consent.listView.adapter.count)
        consent.listView.performItemClick(null, 1, 1)
        val stored = activity.getSharedPreferences("consent", Context.MODE_PRIVATE).getInt("consent_status", -1)
        assertEquals(ConsentSDK.NON_PERSONALIZED, stored)
    }
}
