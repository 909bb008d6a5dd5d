/*
 * Shows the songs from the asset JSON named by songjson1filename, using the activity-shared
 * MainViewModel. onViewCreated attaches a YoutubeSongAdapter, observes songlist, and calls
 * loadSongList last. When songlist emits, the progress layout is hidden and the list goes to the
 * adapter. A row tap opens SongDetailActivity with the item and this asset's name. Pull-to-refresh
 * reorders the adapter in place, and onResume forces a redraw of all rows.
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

class VideoSong2Fragment : Fragment() {

    private lateinit var viewModel: MainViewModel
    private var query = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            viewModel = ViewModelProviders.of(it).get(MainViewModel::class.java)
        }



        val mSwipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.videoSongSwipeRefreshLayout)

        query = getString(R.string.video1_query)

        viewModel.toast.observe(viewLifecycleOwner, Observer { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() })

        val mLayoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager = mLayoutManager

        // The adapter is a lateinit declared further down, and it must be assigned here before the
        // observer, click, refresh and onResume code uses it.
        adapter = YoutubeSongAdapter(context!!)

        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = adapter

        viewModel.songlist.observe(viewLifecycleOwner, Observer {
            // A null emission keeps the progress layout visible.
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.progressLayout3).visibility = View.GONE
                adapter.addAll(it)
            }
        })


        adapter.setItemClick(object : YoutubeSongAdapter.ItemClick {
            override fun itemClick(item: ContentData.Item) {

                val intent = Intent(context, SongDetailActivity::class.java)
                intent.putExtra("video", item)
                intent.putExtra("filename", getString(R.string.songjson1filename))
                startActivity(intent)
            }
        })

        // Pull-to-refresh just reshuffles the current list
        mSwipeRefreshLayout.setOnRefreshListener {
            // The spinner is stopped at once because the reshuffle finishes synchronously and
            // nothing loads.
            mSwipeRefreshLayout.isRefreshing = false
            adapter.shuffleVideos()
            // The explicit notify redraws every row in its new order.
            adapter.notifyDataSetChanged()
        }



        // The !! throws if the fragment is detached. The JSON is reread on every view creation.
        val json = FileUtils.getJsonFromAsset(activity?.assets!!.open(getString(R.string.songjson1filename)))

        viewModel.loadSongList(json)

    }

    private lateinit var adapter: YoutubeSongAdapter

    /**
     * Runs after onViewCreated, so the adapter is already set. It rebinds the rows, for example
     * after returning from the detail screen.
     */
    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged();
    }
}
