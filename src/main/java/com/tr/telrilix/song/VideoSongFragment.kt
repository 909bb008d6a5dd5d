/*
 * Shows the songs listed in a bundled JSON asset as a shuffled, bookmarkable RecyclerView list.
 * The JSON file name comes from a string resource, and the file is read from assets and passed to
 * the activity-scoped MainViewModel through loadSongList. Its songlist LiveData then feeds
 * YoutubeSongAdapter, and its first non-null value hides the progress layout. Tapping a row opens
 * SongDetailActivity, pull-to-refresh reshuffles the list, and onResume rebinds the rows so
 * bookmark icons match the stored bookmarks.
 */
package com.tr.telrilix.song

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tr.telrilix.R
import com.tr.telrilix.bookmark.MainViewModel
import com.tr.telrilix.util.FileUtils

class VideoSongFragment : Fragment() {

    private lateinit var viewModel: MainViewModel
    private lateinit var adapter: YoutubeSongAdapter
    private var query = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.activity?.let {
            // Scoping to the activity lets this fragment share one MainViewModel instance with
            // other fragments of the same activity.
            viewModel = ViewModelProviders.of(it).get(MainViewModel::class.java)
        }

        this.query = getString(R.string.video1_query)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack duplicate toast observers.
        viewModel.toast.observe(viewLifecycleOwner, Observer {
            Toast.makeText(this.context, it, Toast.LENGTH_SHORT).show()
        })

        val context = this.context!!
        val mLayoutManager = LinearLayoutManager(this.context)
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager =
            mLayoutManager

        adapter = YoutubeSongAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = adapter
        // The adapter is created before this observer is registered, so it exists when a list
        // arrives; a null value leaves the spinner showing.
        viewModel.songlist.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.progressLayout3).visibility = View.GONE
                adapter.addAll(it)
            }
        })

        adapter.setItemClick(object : YoutubeSongAdapter.ItemClick {
            override fun itemClick(item: ContentData.Item) {
                val intent = Intent(context, SongDetailActivity::class.java)
                // The detail screen gets the asset file name along with the chosen item.
                intent.putExtra("video", item)
                intent.putExtra("filename", getString(R.string.songjsonfilename))
                startActivity(intent)
            }
        })

        // Pull-to-refresh only reshuffles the already loaded list
        requireView().findViewById<SwipeRefreshLayout>(R.id.videoSongSwipeRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Shuffling is synchronous, so the spinner is cleared at once.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.videoSongSwipeRefreshLayout).isRefreshing =
                        false
                    adapter.shuffleVideos()
                    adapter.notifyDataSetChanged()
                }
            })

        val songJsonFileName = getString(R.string.songjsonfilename)
        // The asset stream is opened here and turned into a JSON string by FileUtils before it
        // goes to the view model.
        val json =
            FileUtils.getJsonFromAsset(this.activity?.assets?.open(songJsonFileName)!!)
        viewModel.loadSongList(json)
    }

    override fun onResume() {
        super.onResume()
        // Rebinding reruns the adapter's checkBookmark for each visible row, which picks up
        // bookmarks that were added or removed on another screen.
        adapter.notifyDataSetChanged()
    }
}
