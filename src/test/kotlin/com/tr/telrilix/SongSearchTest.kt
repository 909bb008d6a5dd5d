/*
 * Drives the song search tab of MainActivity under Robolectric. With no query, all seven titles
 * show and the empty layout stays gone. The search key and the search button each filter titles
 * regardless of case, and a tapped result starts an activity whose filename extra is
 * songs_all.json. A blank query brings all seven back, and one message of the main model shows one
 * toast after the view is rebuilt.
 */
package com.tr.telrilix

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.tr.telrilix.bookmark.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SongSearchTest {

    @Before
    fun setUp() = resetApp()

    @Test
    fun searchKeyAndButtonFilterAllSongsCaseInsensitively() {
        val activity = launchMain().get()
        activity.selectTab(R.id.songSearchFragment)
        val list = activity.findViewById<RecyclerView>(R.id.videoRecyclerView)
        val searchBar = activity.findViewById<EditText>(R.id.searchBar)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyLayout).visibility)
        // texts lays the list out tall enough for every row to exist, so 7 here is the whole list.
        assertEquals(7, list.texts(R.id.titleTxt).size)

        searchBar.setText("ROAD")
        searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("Dusty Road Home"), list.texts(R.id.titleTxt))

        searchBar.setText("boots")
        activity.findViewById<View>(R.id.songSearchButton).performClick()
        assertEquals(listOf("Worn Out Boots"), list.texts(R.id.titleTxt))

        list.getChildAt(0).findViewById<View>(R.id.videoLayout).performClick()
        assertEquals("songs_all.json", shadowOf(activity).nextStartedActivity.getStringExtra("filename"))

        searchBar.setText("")
        activity.findViewById<View>(R.id.songSearchButton).performClick()
        assertEquals(7, list.texts(R.id.titleTxt).size)

        activity.leaveAndComeBack()
        // By now the song screen's view has been created twice, and one message must still show
        // only once.
        assertEquals(1, toastsFor(ViewModelProviders.of(activity).get(MainViewModel::class.java).toast))
    }
}
