/*
 * Starts MainActivity from the launcher intent and checks the state at start-up. The notification
 * count is cleared, and the bottom navigation holds five destinations in this order with labels
 * shown. The first screen is the video song fragment listing four titles. The splash starts
 * visible and is hidden once the interstitial stub answers: either it fails to load (fill is false
 * after resetApp), or it loads, is shown and closes at once.
 */
package com.tr.telrilix

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.tr.telrilix.song.VideoSongFragment
import com.tr.telrilix.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = resetApp()

    @Test
    fun startsFromTheLauncherAndHidesTheSplashOnceTheInterstitialFails() {
        SharedHelper.setNotificationCount(4)
        val activity = launchMain().get()

        // The count was set to 4 before launch, so 0 means starting the activity reset it.
        assertEquals(0, SharedHelper.getNotificationCount())
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        assertEquals(listOf(R.id.videoSongFragment, R.id.videoSong2Fragment, R.id.songSearchFragment, R.id.videoBookmarkFragment, R.id.videoFirstFragment),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, nav.labelVisibilityMode)
        assertTrue(activity.getCurrentFragment() is VideoSongFragment)
        val titles = activity.findViewById<RecyclerView>(R.id.videoRecyclerView).texts(R.id.titleTxt)
        assertEquals(setOf("Dusty Road Home", "Down by the Muddy River", "Porch Light Waltz", "Midnight Freight Train"), titles.toSet())

        val splash = activity.findViewById<View>(R.id.splashLayout)
        assertEquals(View.VISIBLE, splash.visibility)
        // The ad stub answers through a message posted to the main looper, so the splash can only
        // hide once waitFor idles that looper.
        waitFor { splash.visibility == View.GONE }
    }

    @Test
    fun aLoadedInterstitialIsShownAndTheSplashHidesWhenItCloses() {
        MobileAds.fill = true
        val splash = launchMain().get().findViewById<View>(R.id.splashLayout)
        waitFor { splash.visibility == View.GONE }
    }
}
