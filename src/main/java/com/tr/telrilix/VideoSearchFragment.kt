/*
 * Lets the user search videos by typed text or by tapping keyword chips, and shows the results
 * from a VideoViewModel scoped to the activity under the key "search". onViewCreated sets up the
 * view model, its toast and youtubeList observers, the RecyclerView adapter, the chips and the
 * search-bar action. Both the search bar and the chips end in searchQuery, which sends
 * requestVideos with the key read from resources. Results come back through youtubeList into the
 * adapter, and scrolling to the end asks for the next search page.
 */
package com.tr.telrilix

import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.tr.telrilix.util.hideSoftKeyboard
import com.tr.telrilix.util.InputmethodUtil
import com.tr.telrilix.video.VideoViewModel
import com.tr.telrilix.video.YoutubeListData
import com.tr.telrilix.video.YoutubeViewAdapter
import com.tr.telrilix.video.youtube.VideoDetailActivity

class VideoSearchFragment : Fragment() {

    private lateinit var viewModel : VideoViewModel
    private lateinit var adapter: YoutubeViewAdapter
    /**
     * Filled from the video_key resource in onViewCreated; searchQuery reads it, so no search may
     * start before that assignment.
     */
    lateinit var YOTUBUE_KEY: String
    private var query = ""
    /**
     * Each entry becomes one chip in the flexbox layout, in array order.
     */
    private var keywords:Array<String> = arrayOf("")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lifecycleOwner = viewLifecycleOwner

        activity?.let {
            viewModel = ViewModelProviders.of(it).get("search", VideoViewModel::class.java)
        }

        viewModel.toast.observe(lifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
            }
        })
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).run {
            this.layoutManager = layoutManager
        }

        YOTUBUE_KEY = getString(R.string.video_key)

        adapter = YoutubeViewAdapter(context!!)
        adapter.setLinearLayoutManager(layoutManager)
        adapter.setRecyclerView(requireView().findViewById(R.id.videoRecyclerView))
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = adapter

        // The first non-null list reveals the results and hides the empty-state layout; a null
        // value changes nothing.
        viewModel.youtubeList.observe(lifecycleOwner, object : Observer<List<YoutubeListData.Item>>{
            override fun onChanged(it: List<YoutubeListData.Item>?) {
                it?.let{
                    requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.GONE
                    adapter.setIsMoreLoading(false)
                    adapter.addAll(it)
                }
            }
        })

        // Must run after the view exists, because addKeyword finds the flexbox through
        // requireView().
        keywords.forEach { addKeyword(it)}

        requireView().findViewById<EditText>(R.id.searchBar).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action is consumed; returning false for any other
                // action lets the EditText handle it as usual.
                when(actionId){
                    EditorInfo.IME_ACTION_SEARCH->{
                        InputmethodUtil.hideKeyboard(activity)
                        val keyword = requireView().findViewById<EditText>(R.id.searchBar)
                        searchQuery(keyword.text.toString())
                        return true
                    }
                    else -> return false
                }
            }
        })

        adapter.setOnLoadMoreListener(object : YoutubeViewAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Paging always continues a search, since every first request in this fragment
                // goes through requestVideos.
                viewModel.loadMoreSearch(getString(R.string.video_key))
            }
        })

        adapter.setItemClick(object : YoutubeViewAdapter.ItemClick{
            override fun itemClick(item: YoutubeListData.Item) {
                val intent = Intent(context, VideoDetailActivity::class.java)
                intent.putExtra("video", item)
                startActivity(intent)
            }

        })


    }

    /**
     * Converts pixels to dp with the system display density and truncates the result: at density
     * 2.0, 45.dp is 22 and 45.px is 90.
     */
    val Int.dp: Int
        get() = (this / Resources.getSystem().displayMetrics.density).toInt()

    val Int.px: Int
        get() = (this * Resources.getSystem().displayMetrics.density).toInt()

    private fun addKeyword(keyword: String) {

        val btn = TextView(context)
        val layoutParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // These margins and the padding below are raw pixels, so their size on screen changes with
        // density.
        layoutParam.setMargins(6, 6, 6, 6)

        btn.layoutParams = layoutParam
        btn.background = ContextCompat.getDrawable(context!!, R.drawable.rounded_corners_keyword)
        btn.setPadding(20, 10, 20, 10)
        btn.text = keyword
        // 3.5*4 is 14.0, and the float textSize setter takes scaled pixels, which gives 14sp text.
        btn.textSize = (3.5*4).toFloat()
        btn.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        btn.setTypeface(Typeface.DEFAULT_BOLD)
        btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                InputmethodUtil.hideKeyboard(activity)
                // Putting the keyword into the search bar keeps the bar in step with the search
                // being run.
                requireView().findViewById<EditText>(R.id.searchBar).setText(keyword)
                searchQuery(keyword)
            }
        })

        requireView().findViewById<FlexboxLayout>(R.id.flexBoxLayout).addView(btn)


    }

    /**
     * Results are not returned here; they arrive later through the youtubeList observer.
     */
    private fun searchQuery(query: String){
        viewModel.requestVideos(YOTUBUE_KEY, query)
        val keyword = requireView().findViewById<EditText>(R.id.searchBar)
        keyword.hideSoftKeyboard()
    }
}
