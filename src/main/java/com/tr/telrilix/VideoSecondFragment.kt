/*
 * Shows a list of videos from an activity-scoped view model, registered under the key
 * "videoSecond". When the view is created, it connects the recycler view, adapter and observers,
 * then asks for a first page only if the shared list is empty. The string resource video2_type
 * picks the request: "channel", "query" and "playlist" each map to a view-model call, and any
 * other value falls back to a user request. The adapter's load-more callback follows the same
 * mapping, tapping an item opens a detail activity, and pull-to-refresh shuffles the loaded
 * videos.
 */
package com.tr.telrilix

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

import com.tr.telrilix.video.VideoViewModel
import com.tr.telrilix.video.YoutubeListData
import com.tr.telrilix.video.YoutubeViewAdapter
import com.tr.telrilix.video.youtube.VideoDetailActivity

class VideoSecondFragment : Fragment() {

    private lateinit var viewModel: VideoViewModel
    private lateinit var adapter: YoutubeViewAdapter
    lateinit var YOTUBUE_KEY: String
    /**
     * Set from a string resource in onViewCreated before any request uses it.
     */
    private var query =""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let{
            // Scoping to the host activity with a key keeps this list separate from other
            // VideoViewModel instances there, and lets it outlive this fragment's view.
            viewModel = ViewModelProviders.of(it).get("videoSecond", VideoViewModel::class.java)
        }

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.videoSongSwipeRefreshLayout)

        query = getString(R.string.video2_query)

        // Each message the view model posts becomes a short toast while this view is alive.
        viewModel.toast.observe(viewLifecycleOwner, Observer {s->
            Toast.makeText(context,s,Toast.LENGTH_SHORT).show()


        })



        val layoutManager = LinearLayoutManager(context)
        // The same layout manager is handed to the adapter below.
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager = layoutManager



        YOTUBUE_KEY = getString(R.string.video_key)
        adapter = YoutubeViewAdapter(context!!)
        adapter.setLinearLayoutManager(layoutManager)
        adapter.setRecyclerView(requireView().findViewById<RecyclerView>(R.id.videoRecyclerView))
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = adapter


        // Null values are ignored. Each non-null list hides the progress layout, resets the
        // adapter's loading flag and appends the list to what is already shown.
        viewModel.youtubeList.observe(viewLifecycleOwner, Observer {list ->

            if(list != null)
            {
                requireView().findViewById<LinearLayout>(R.id.progressLayout3).visibility = View.GONE
                adapter.setIsMoreLoading(false)
                adapter.addAll(list)

            }

        })

        // The fallback branch calls requestVideoUser with the stored query, not a load-more
        // method.
        adapter.setOnLoadMoreListener(object: YoutubeViewAdapter.OnLoadMoreListener{
            override fun onLoadMore() {
                if(getString(R.string.video2_type) == "channel"){
                    viewModel.loadMoreChannel(getString(R.string.video_key))
                }else if(getString(R.string.video2_type) == "query"){

                    viewModel.loadMoreSearch(getString(R.string.video_key))
                }else if(getString(R.string.video2_type) == "playlist"){
                    viewModel.loadMorePlaylist(getString(R.string.video_key))
                }else
                    viewModel.requestVideoUser(getString(R.string.video_key),this@VideoSecondFragment.query)
            }
        })

        adapter.setItemClick(object :YoutubeViewAdapter.ItemClick{
            override fun itemClick(item: YoutubeListData.Item) {
                // The tapped item goes into the intent under the extra key "video".
                val intent = Intent(context, VideoDetailActivity::class.java).apply{
                    putExtra("video", item)
                }
                startActivity(intent)
            }

        })

        // The spinner is stopped at once, and the videos already loaded are reordered without a
        // new request.
        swipeRefreshLayout.setOnRefreshListener {

            swipeRefreshLayout.isRefreshing = false
            viewModel.shuffleVideos()
        }

        // Request the first page only when nothing has been loaded yet
        val videoList = viewModel.youtubeList.value
        // A null value, meaning nothing was ever posted, counts as empty. A list already held by
        // the activity-scoped view model is reused and sent again through the observer above.
        if(videoList?.isEmpty() ?: true)
        {
            if(getString(R.string.video2_type) == "channel"){
                viewModel.requestVideoChannel(getString(R.string.video_key),this.query)
            }else if(getString(R.string.video2_type) == "query"){

                viewModel.requestVideos(getString(R.string.video_key),this.query)
            }else if(getString(R.string.video2_type) == "playlist"){
                viewModel.requestPlaylist(getString(R.string.video_key),this.query)
            }else
                viewModel.requestVideoUser(getString(R.string.video_key),this.query)
        }


    }



}
