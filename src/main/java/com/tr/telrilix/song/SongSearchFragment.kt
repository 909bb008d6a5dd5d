/*
 * Search screen over a song list read from the asset JSON named by allsongjsonfilename.
 * onViewCreated gets the activity-scoped MainViewModel, attaches a YoutubeSongAdapter, observes
 * songFilteredlist and finally hands the JSON to loadAllSong. Both the keyboard search action and
 * the search button hide the keyboard and call filterVideos. Results come back through the
 * songFilteredlist observer, which shows the list and hides the empty layout. Tapping a row opens
 * SongDetailActivity with the item and the asset file name.
 */
package com.tr.telrilix.song

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tr.telrilix.R
import com.tr.telrilix.bookmark.MainViewModel
import com.tr.telrilix.util.FileUtils
import com.tr.telrilix.util.InputmethodUtil
import com.tr.telrilix.util.hideSoftKeyboard

class SongSearchFragment : Fragment() {

    lateinit var YOTUBUE_KEY: String
    private lateinit var adapter: YoutubeSongAdapter
    private lateinit var viewModel: MainViewModel
    private var keywords = arrayOf("")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // Activity scope shares this MainViewModel and its LiveData with other fragments of
            // the same activity. If activity is null, the lateinit viewModel stays unset and the
            // next line throws.
            viewModel = ViewModelProviders.of(it).get(MainViewModel::class.java)
        }


        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // toasts are not doubled after the view is recreated.
        viewModel.toast.observe(viewLifecycleOwner, Observer { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() })

        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager = mLayoutManager

        YOTUBUE_KEY = getString(R.string.video_key)
        adapter = YoutubeSongAdapter(context!!)

        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = adapter

        viewModel.songFilteredlist.observe(viewLifecycleOwner, Observer {
            // A null value leaves the empty layout showing, while any non-null list, even an empty
            // one, switches to the RecyclerView.
            if (it != null) {
                requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.GONE
                adapter.addAll(it)
            }
        })

        requireView().findViewById<EditText>(R.id.searchBar).setOnEditorActionListener {
                _ , actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                InputmethodUtil.hideKeyboard(activity)
                val query = requireView().findViewById<EditText>(R.id.searchBar).text.toString()
                filterQuery(query)
                // Returning true consumes the search action; other editor actions return false and
                // get default handling.
                true

            } else {
                false
            }
        }

        requireView().findViewById<Button>(R.id.songSearchButton).setOnClickListener {
            InputmethodUtil.hideKeyboard(activity)
            val query = requireView().findViewById<EditText>(R.id.searchBar).text.toString()
            filterQuery(query)
        }

        adapter.setItemClick(object : YoutubeSongAdapter.ItemClick {
            override fun itemClick(item: ContentData.Item) {

                val intent = Intent(context, SongDetailActivity::class.java)
                // The item travels to the detail screen by serialization.
                intent.putExtra("video", item)
                // Passes the name of the same asset this screen loaded, so the detail screen
                // receives both the item and its source file.
                intent.putExtra("filename", getString(R.string.allsongjsonfilename))
                startActivity(intent)
            }
        })

        // The !! throws if the fragment is detached. The file is reread and loadAllSong is called
        // again each time the view is recreated.
        val json = FileUtils.getJsonFromAsset(activity?.assets!!.open(getString(R.string.allsongjsonfilename)))

        viewModel.loadAllSong(json)

    }

    /**
     * Filters first, then hides the keyboard from the search field, which the callers have already
     * tried through InputmethodUtil.
     */
    private fun filterQuery(query: String) {
        viewModel.filterVideos(query)
        val view = requireView().findViewById<EditText>(R.id.searchBar)
        view.hideSoftKeyboard()
    }

}
