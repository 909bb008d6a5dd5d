/*
 * Opens the video search screen through the nav graph and checks it against the local API server.
 * The empty layout shows until the first keyword chip is tapped. The results then replace it and
 * page on once the last row is scrolled in. A typed query sent with the search key replaces those
 * results, a result opens VideoDetailActivity, and the model keyed search still shows one toast
 * after the view is rebuilt.
 */
package com.tr.telrilix

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.tr.telrilix.video.VideoViewModel
import com.google.android.flexbox.FlexboxLayout
import com.tr.telrilix.video.youtube.VideoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoSearchTest : VideoTestBase() {

    @Test
    fun keywordChipAndSearchKeyShowResultsThatPageOnScroll() {
        val activity = launchMain().get()
        val screen = activity.open(R.id.videoSearchFragment)
        val list = screen.findViewById<RecyclerView>(R.id.videoRecyclerView)
        val empty = screen.findViewById<View>(R.id.emptyLayout)
        assertEquals(View.VISIBLE, empty.visibility)

        screen.findViewById<FlexboxLayout>(R.id.flexBoxLayout).getChildAt(0).performClick()
        waitFor { list.adapter!!.itemCount == 16 }
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, list.visibility)
        list.layOut(1920)
        list.scrollToPosition(15)
        list.layOut(1920)
        waitFor { list.adapter!!.itemCount == 25 }

        val searchBar = screen.findViewById<EditText>(R.id.searchBar)
        searchBar.setText("Fiddle hall")
        searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The count falls from 25 to 7, so the typed query replaces the earlier results rather
        // than adding to them.
        waitFor { list.adapter!!.itemCount == 7 }
        assertEquals(6, list.texts(R.id.titleTxt).count { it.startsWith("Fiddle Hall Live") })

        list.getChildAt(0).findViewById<View>(R.id.videoLayout).performClick()
        assertEquals(VideoDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.leaveAndComeBack()
        assertEquals(1, toastsFor(ViewModelProviders.of(activity).get("search", VideoViewModel::class.java).toast))
    }
}
