package com.tr.telrilix

import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tr.telrilix.song.VideoSongFragment
import com.tr.telrilix.util.BackDialogAdmob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExitTest {

    @Before
    fun setUp() = resetApp()

    @Test
    fun backOnHomeShowsTheExitDialogWhoseButtonsShareAndFinish() {
        val activity = launchMain().get()
        activity.onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as BackDialogAdmob
        assertTrue(dialog.isShowing)
        assertEquals("Leave the app?", dialog.findViewById<TextView>(R.id.backDialogTitle).text.toString())

        dialog.findViewById<TextView>(R.id.backDialogShareButton).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("Country Song Videos"))
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.tr.telrilix"))

        dialog.findViewById<TextView>(R.id.backDialogFinishButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backOnSearchBookmarksAndSecondListGoesHome() {
        val activity = launchMain().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        listOf(R.id.songSearchFragment, R.id.videoBookmarkFragment, R.id.videoSong2Fragment).forEach {
            activity.selectTab(it)
            activity.onBackPressed()
            idle()
            assertTrue(activity.getCurrentFragment() is VideoSongFragment)
            assertEquals(R.id.videoSongFragment, nav.selectedItemId)
        }
    }
}
