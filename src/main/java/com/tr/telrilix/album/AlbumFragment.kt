/*
 * Hosts the album list screen. When the view is created, it gets the activity-scoped
 * MainViewModel, attaches an AlbumAdapter and observes albumInfos, pushing each non-null list into
 * the adapter. On every resume, it reads an album JSON asset and passes the text to loadAlbumList.
 * Tapping an album opens SongDetailActivity with that album and a song-file name as extras.
 */
package com.tr.telrilix.album

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.tr.telrilix.R
import com.tr.telrilix.bookmark.MainViewModel
import com.tr.telrilix.song.SongDetailActivity
import com.tr.telrilix.util.FileUtils

class AlbumFragment : Fragment() {

    lateinit var mainViewModel: MainViewModel
    lateinit var albumAdapter: AlbumAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_album, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If activity is null here, mainViewModel stays uninitialized and the observe call below
        // throws.
        activity?.let {
            mainViewModel = ViewModelProviders.of(it).get(MainViewModel::class.java)
        }

        albumAdapter = AlbumAdapter(view.context)

        val albumListRecyclerView = requireView().findViewById<RecyclerView>(R.id.albumListRecyclerView)
        albumListRecyclerView.adapter = albumAdapter
        // Bound to viewLifecycleOwner, so updates stop when the fragment's view is destroyed.
        mainViewModel.albumInfos.observe(viewLifecycleOwner,
                                         Observer<List<AlbumInfo>> { albums ->
                                             albums?.let {
                                                 albumAdapter.setData(it)
                                             }
                                         })

        albumAdapter.itemClickListener = { albumInfo ->
            startActivity(Intent(context, SongDetailActivity::class.java).apply {
                putExtra("albuminfo", albumInfo)
                putExtra("filename", getString(R.string.allsongjsonfilename))
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the asset is read again, for example after returning from
        // SongDetailActivity; with no context it throws NullPointerException.
        val jsonFromAsset = FileUtils.getJsonFromAsset(context?.assets?.open("loubegaalbumset.json") ?: throw NullPointerException())
        mainViewModel.loadAlbumList(jsonFromAsset)
    }
}
