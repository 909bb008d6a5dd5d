/*
 * Shows a scrolling video list from an activity-scoped VideoViewModel and picks the kind of
 * request from the video1_type string resource. onViewCreated does all the wiring: it gets the
 * view model, observes its toast and youtubeList LiveData, builds the RecyclerView adapter, and
 * registers load-more, item-click and pull-to-refresh callbacks on it. Lists flow from youtubeList
 * into the adapter, while load-more and refresh calls go back to the view model. The first page is
 * requested only while the list is null or empty, so returning to the fragment reuses what is
 * already loaded.
 */
package com.tr.telrilix

import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class VideoFirstFragment : Fragment() {

    private lateinit var viewModel : VideoViewModel
    private var query = ""
    private lateinit var adapter: YoutubeViewAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lifecycleOwner = viewLifecycleOwner
        val videoSwipeRefreshLayout : SwipeRefreshLayout = view.findViewById(R.id.videoSongSwipeRefreshLayout)

        activity?.let {
            // The activity scope and the key "videoFirst" keep this list across view recreation
            // and apart from the "search" instance; viewModel is set only when an activity is
            // attached, and every later line needs it.
            viewModel = ViewModelProviders.of(it).get("videoFirst", VideoViewModel::class.java)
        }

        // Used as the query for every first-page request and for the fallback load-more call.
        query = getString(R.string.video1_query)

        viewModel.toast.observe(lifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
                Log.e("hhh", s)
            }
        })

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).run {
            this.layoutManager = layoutManager
        }

        adapter = YoutubeViewAdapter(context!!)
        adapter.setLinearLayoutManager(layoutManager)
        adapter.setRecyclerView(requireView().findViewById(R.id.videoRecyclerView))
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = adapter

        viewModel.youtubeList.observe(lifecycleOwner, object : Observer<List<YoutubeListData.Item>> {
            override fun onChanged(it: List<YoutubeListData.Item>?) {
                // A null value is ignored; a non-null list hides the progress layout, clears the
                // adapter's more-loading flag and is passed to addAll.
                it?.let {
                    requireView().findViewById<LinearLayout>(R.id.progressLayout3).visibility = View.GONE
                    adapter.setIsMoreLoading(false)
                    adapter.addAll(it)
                }
            }
        })

        // The source type in video1_type decides which paging call is used
        adapter.setOnLoadMoreListener(object : YoutubeViewAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Any type other than channel, query or playlist falls back to requestVideoUser
                // with the stored query.
                if( getString(R.string.video1_type) == "channel"){
                    viewModel.loadMoreChannel(getString(R.string.video_key))
                } else if ( getString(R.string.video1_type) == "query"){
                    viewModel.loadMoreSearch(getString(R.string.video_key))
                } else if( getString(R.string.video1_type) == "playlist"){
                    viewModel.loadMorePlaylist(getString(R.string.video_key))
                } else{
                    viewModel.requestVideoUser(getString(R.string.video_key), query)
                }
            }

        })
        adapter.setItemClick(object : YoutubeViewAdapter.ItemClick{
            override fun itemClick(item: YoutubeListData.Item) {
                val intent = Intent(context, VideoDetailActivity::class.java)
                intent.putExtra("video", item)
                startActivity(intent)
            }

        })

        videoSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The indicator is cleared at once, so it does not stay on screen while
                // shuffleVideos runs.
                videoSwipeRefreshLayout.isRefreshing = false
                viewModel.shuffleVideos()
            }
        })

        // Only request the first page when nothing has been loaded yet
        if (viewModel.youtubeList.value?.isEmpty() == null || viewModel.youtubeList.value?.isEmpty()!!) {
            if(getString(R.string.video1_type) == "channel"){
                viewModel.requestVideoChannel(getString(R.string.video_key), query)
            } else if (getString(R.string.video1_type) == "query"){
                viewModel.requestVideos(getString(R.string.video_key), query)
            } else if (getString(R.string.video1_type) == "playlist"){
                viewModel.requestPlaylist(getString(R.string.video_key), query)
            } else{
                viewModel.requestVideoUser(getString(R.string.video_key), query)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // adapter was set in onViewCreated, which runs before onResume; every bound row is rebound
        // each time the fragment resumes.
        adapter.notifyDataSetChanged()
    }
}
